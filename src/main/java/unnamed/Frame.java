package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame and its display time in milliseconds.
 */
final class Frame {
    Image image;
    int delay;

    Frame(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
