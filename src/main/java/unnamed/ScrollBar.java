/*
 * Draws a vertical scroll bar whose thumb follows a value from 0 to maxValue. setRange derives
 * maxValue and the thumb height from the content height, and setValue moves the thumb, shrinking
 * it while the value overshoots either end. prepareImages stitches track and thumb images from
 * part images in Screens, and paint draws them shifted left by the offset. Nothing is drawn while
 * maxValue is 0, so setRange must come first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import application.Screens;

final public class ScrollBar {

    private int x;

    private int y;

    private int width;

    private int height;

    private int maxValue;

    private long value;

    private int thumbHeight;

    private int thumbY;

    private int scrollOffset;

    private Image trackImage = null;

    private Image thumbImage = null;

    /**
     * Static, so every instance shares it; each constructor resets it to the thumb's top plus
     * bottom part heights.
     */
    private static int minThumbHeight;

    public ScrollBar(GameScreen owner, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxValue = 0;
        this.value = 0L;
        this.thumbHeight = 0;
        this.thumbY = this.y;
        minThumbHeight = Screens.scrollTop.getHeight() + Screens.scrollBottom.getHeight();
    }

    public final int getMaxValue() {
        return this.maxValue;
    }

    public final void setOffset(int offset) {
        this.scrollOffset = offset;
    }

    public final void setValue(long value) {
        this.value = value;
        // With maxValue 0 only the value is stored, and the thumb keeps its place and size.
        if (this.maxValue > 0) {
            if (value < 0L || value > this.maxValue) {
                // The thumb shrinks by the overshoot. For example, with thumbHeight 40, value -15
                // gives 25 and maxValue+10 gives 30. It never goes below minThumbHeight.
                int thumbSize = (int) (this.thumbHeight + ((value < 0L) ? value : (-(value - this.maxValue))));
                if (thumbSize < ScrollBar.minThumbHeight) {
                    thumbSize = ScrollBar.minThumbHeight;
                }
                this.loadThumb(thumbSize);
                // An undershoot pins the shrunken thumb to the top, an overshoot to the bottom of
                // the track.
                if (value <= this.maxValue) {
                    this.thumbY = this.y;
                } else {
                    this.thumbY = this.y + this.height - thumbSize;
                }
            } else {
                // Restores the full thumb after overscroll shrank it. With no thumbImage yet, or
                // after building it failed, paint draws the fallback shape instead.
                if (this.thumbImage != null && this.thumbImage.getHeight() != this.thumbHeight) {
                    this.loadThumb(this.thumbHeight);
                }
                // The thumb moves in whole percent steps: maxValue 200, value 50, height 100 and
                // thumbHeight 40 give percent 25 and posY = y + 25 * 60 / 100 = y + 15.
                int percent = (int) (100L * this.value / this.maxValue);
                int posY = this.y + percent * (this.height - this.thumbHeight) / 100;
                if (posY < this.y) {
                    posY = this.y;
                }
                if (posY + this.thumbHeight > this.y + this.height) {
                    posY = this.y + this.height - this.thumbHeight;
                }
                this.thumbY = posY;
            }
        }
    }

    public final void setTrackImage(Image image) {
        this.trackImage = image;
    }

    /**
     * Builds the track once unless setTrackImage supplied one, and rebuilds the thumb whenever its
     * height differs from thumbHeight; does nothing while maxValue is 0.
     */
    public final void prepareImages() {
        if (this.maxValue > 0) {
            if (this.trackImage == null) {
                this.trackImage = createTrack(this.height);
            }
            if (this.thumbImage == null || this.thumbImage.getHeight() != this.thumbHeight) {
                this.thumbImage = createThumb(this.thumbHeight);
            }
        }
    }

    private void loadThumb(int height) {
        if (height > 0) {
            this.thumbImage = createThumb(height);
        }
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void paint(Graphics g) {
        if (this.maxValue > 0) {
            // Either image may be null after a failed build; the bar is then drawn as a filled
            // rounded track with a gradient thumb.
            if (this.trackImage != null && this.thumbImage != null) {
                GameUtils.drawImage(g, this.trackImage, this.getDrawX(), this.y);
                GameUtils.drawImage(g, this.thumbImage, this.getDrawX(), this.thumbY);
            } else {
                g.setColor(14393);
                g.fillRoundRect(this.getDrawX(), this.y, this.width, this.height, 4, 4);
                GameUtils.fillHorizontalGradient(g, 4891301, 10038, this.getDrawX(), this.thumbY, this.width, this.thumbHeight);
            }
        }
    }

    private int getDrawX() {
        return this.x - this.scrollOffset;
    }

    /**
     * maxValue is the part of the content that does not fit, and thumbHeight scales height by the
     * visible fraction. Content 300 over height 100 gives maxValue 200 and thumbHeight 100 *
     * (100/300) = 33, while content 80 gives maxValue 0.
     */
    public final void setRange(int contentHeight) {
        this.maxValue = (contentHeight > this.height) ? (contentHeight - this.height) : 0;
        this.thumbHeight = ((contentHeight > 0) ? ((int) (this.height * ((float) this.height / contentHeight))) : 0);
    }

    /**
     * Every row takes the top part's width, so the three parts are expected to share it;
     * totalHeight is raised to at least the top plus bottom heights.
     */
    private static Image buildTrack(int totalHeight, Image topPart, Image middlePart, Image bottomPart) {
        int width = topPart.getWidth();
        int minHeight = topPart.getHeight() + bottomPart.getHeight();
        int middleHeight = middlePart.getHeight();
        if (totalHeight < minHeight) {
            totalHeight = minHeight;
        }
        // With 4-row top and bottom parts, a 10-row middle and totalHeight 30, remaining is 22:
        // two full middle copies fill rows 4 to 23, a partial copy fills rows 24 and 25, and the
        // bottom lands at row 26.
        int remaining = totalHeight - topPart.getHeight() - bottomPart.getHeight();
        Image result = Image.createImage(width, totalHeight);
        result.getGraphics();
        int[] pixels = new int[width * totalHeight];
        copyPixels(topPart, pixels, 0);
        int offset = topPart.getWidth() * topPart.getHeight();
        // Repeat the middle part, then fill the rest with a partial copy of it
        while (remaining > middleHeight) {
            copyPixels(middlePart, pixels, offset);
            remaining -= middlePart.getHeight();
            offset += middlePart.getWidth() * middlePart.getHeight();
        }
        if (remaining > 0) {
            middlePart.getRGB(pixels, offset, middlePart.getWidth(), 0, 0, middlePart.getWidth(), remaining);
        }
        copyPixels(bottomPart, pixels, (totalHeight - bottomPart.getHeight()) * width);
        // Created with alpha processing on, so transparent pixels in the parts stay transparent.
        result = Image.createRGBImage(pixels, width, totalHeight, true);
        return result;
    }

    /**
     * Exceptions from buildTrack give null, which paint handles with its fallback shapes.
     */
    private static Image createThumb(int height) {
        Image result = null;
        try {
            result = buildTrack(height, Screens.scrollTop, Screens.scrollCenter, Screens.scrollBottom);
        } catch (Exception ex) {
        }
        return result;
    }

    public static Image createTrack(int height) {
        Image result = null;
        try {
            result = buildTrack(height, Screens.scrollBackTop, Screens.scrollBackCenter, Screens.scrollBackBottom);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Copies the whole source image into target from startPos, with the source width as
     * scanlength, so target rows must be that wide.
     */
    private static void copyPixels(Image source, int[] target, int startPos) {
        source.getRGB(target, startPos, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
    }
}
