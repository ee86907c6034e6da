/*
 * Loads an image for a layout element, optionally crops it, and stores its size in the inherited
 * width and height, with the height padded to whole lines of the active font. Any failure while
 * loading or cropping leaves a null image and a zero size; draw hands the image to
 * GameUtils.drawImage as it is.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import application.AppData;
import application.Screens;

final public class ImageElement extends ComponentBase {

    private Image image;

    public ImageElement(String resType, String resData, String cropData) {
        try {
            // The type test ignores case; any other type reads resData as a byte before the first
            // comma and a short after it, such as "3,120".
            if (resType.toUpperCase().equals("HARD")) {
                this.image = GameUtils.loadImage(resData);
            } else {
                int commaIndex = resData.indexOf(',');
                this.image = AppData.loadImage(
                        Byte.parseByte(resData.substring(0, commaIndex)),
                        Short.parseShort(resData.substring(commaIndex + 1)));
            }
            if (cropData != null) {
                // cropData holds four comma-separated integers
                int commaIndex = cropData.indexOf(',');
                int cropX = Integer.parseInt(cropData.substring(0, commaIndex));
                int nextStart = commaIndex + 1;
                commaIndex = cropData.indexOf(',', nextStart);
                int cropY = Integer.parseInt(cropData.substring(nextStart, commaIndex));
                nextStart = commaIndex + 1;
                commaIndex = cropData.indexOf(',', nextStart);
                this.image = GameUtils.cropImage(
                        this.image,
                        cropX,
                        cropY,
                        Integer.parseInt(cropData.substring(nextStart, commaIndex)),
                        Integer.parseInt(cropData.substring(commaIndex + 1)));
            }
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
        } catch (Throwable err) {
            // Reached on any Throwable, including a missing comma, where indexOf gives -1 and
            // substring throws, or a badly formed number.
            this.image = null;
            this.width = this.height = 0;
        } finally {
            this.alignHeight();
        }
    }

    public final void draw(Graphics g, int x, int y) {
        GameUtils.drawImage(g, this.image, x, y);
    }

    /**
     * Rounds height up to a multiple of the line height: 25 with line height 12 gives remainder 1
     * and becomes 36, while 0 stays 0.
     */
    private void alignHeight() {
        int lineHeight = Screens.getActiveFont().getLineHeight();
        int remainder = this.height % lineHeight;
        if (remainder != 0) {
            this.height += lineHeight - remainder;
        }
    }

    public final Image getImage() {
        return this.image;
    }
}
