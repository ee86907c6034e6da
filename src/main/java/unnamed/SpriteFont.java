/*
 * Draws text from a bitmap sheet: a character's index in the charSet string picks both its sheet
 * frame and its width in widths. A non-zero colour code switches to a sprite cut from a recoloured
 * copy of the sheet. That sprite is held in a two-slot cache, so switching between two colours
 * does not tint again, and code 0 returns to the original sprite. charWidth and measure follow the
 * spacing that paintText draws with.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final public class SpriteFont extends TextRenderer {

    private byte[] charWidths;

    private Sprite sprite;

    private Sprite defaultSprite;

    /**
     * Indexed like cachedCodes; cacheIndex marks the slot of the current tinted sprite.
     */
    private Sprite[] cachedSprites;

    private int[] cachedCodes;

    private Graphics graphics;

    private int frameWidth;

    private int frameHeight;

    private int cacheIndex;

    private Image sheet;

    private String chars;

    public SpriteFont(Image sheet, int frameWidth, int frameHeight, byte[] widths, String charSet, Graphics graphics) {
        try {
            this.sheet = sheet;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.charWidths = widths;
            this.graphics = graphics;
            this.chars = charSet;
            this.defaultSprite = new Sprite(sheet, frameWidth, frameHeight);
            this.sprite = this.defaultSprite;
            this.cachedSprites = new Sprite[2];
            this.cachedCodes = new int[2];
            for (int i = 0; i < 2; ++i) {
                this.cachedSprites[i] = null;
                this.cachedCodes[i] = 0;
            }
            // Starting at 1 puts the first new colour into slot 0.
            this.cacheIndex = 1;
        } catch (Exception loadError) {
            // The constructor does not declare IOException, so it is thrown unchecked
            throw SpriteFont.<RuntimeException>rethrow(new IOException("Error loading font: " + loadError));
        }
    }

    @Override
    public final void paintText(Graphics graphics, String text, int x, int y, int colorCode) {
        try {
            this.setColor(colorCode);
            // The passed Graphics replaces the stored one, so later drawText calls without a
            // Graphics paint there too.
            this.graphics = graphics;
            for (int i = 0, len = text.length(); i < len; ++i) {
                char ch = text.charAt(i);
                int frame = this.chars.indexOf(ch);
                if (frame != -1) {
                    this.sprite.setFrame(frame);
                    this.sprite.setPosition(x, y);
                    this.sprite.paint(graphics);
                    // Each glyph advances by its width plus one pixel; a space outside chars
                    // advances 3, and any other unknown character is skipped without moving x.
                    x += this.charWidths[frame] + 1;
                } else if (ch == ' ') {
                    x += 3;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A space outside chars reports 2; measure adds its one-pixel gap, matching the 3 that
     * paintText advances.
     */
    @Override
    public final int charWidth(char ch) {
        int idx;
        if ((idx = this.chars.indexOf(ch)) != -1) {
            return this.charWidths[idx];
        }
        if (ch == ' ') {
            return 2;
        }
        return 0;
    }

    @Override
    public final int getColor() {
        if (this.sprite == this.defaultSprite) {
            return 0;
        }
        return this.cachedCodes[this.cacheIndex];
    }

    @Override
    public final Graphics getGraphics() {
        return this.graphics;
    }

    @Override
    public final int getLineHeight() {
        return this.sprite.getHeight();
    }

    @Override
    public final int measure(String text) {
        int width = 0;
        int gapCount = 0;
        for (int i = 0, len = text.length(); i < len; ++i) {
            width += this.charWidth(text.charAt(i));
            // Characters not in the set are skipped by paintText, so they get no gap either.
            if (this.chars.indexOf(text.charAt(i)) != -1 || text.charAt(i) == ' ') {
                ++gapCount;
            }
        }
        // Gaps fall only between glyphs, so n glyphs get n - 1: "ab" with widths 4 and 5 measures
        // 4 + 5 + 1 = 10, though paintText moves x by 11.
        if (gapCount > 0) {
            --gapCount;
        }
        return width + gapCount;
    }

    @Override
    public final void setColor(int colorCode) {
        if (colorCode == 0) {
            this.sprite = this.defaultSprite;
            return;
        }
        // A hit only switches slot; a miss tints the sheet into the slot other than the current
        // one. Colours A, B, A, C put A in slot 0 and B in slot 1, reuse slot 0, then replace B
        // with C in slot 1.
        if (this.cachedCodes[0] == colorCode || this.cachedCodes[1] == colorCode) {
            if (this.cachedCodes[0] == colorCode) {
                this.cacheIndex = 0;
            } else {
                this.cacheIndex = 1;
            }
        } else {
            this.cacheIndex = 1 - this.cacheIndex;
            this.cachedSprites[this.cacheIndex] = null;
            this.cachedSprites[this.cacheIndex] = new Sprite(
                    tintImage(colorCode, this.sheet),
                    this.frameWidth, this.frameHeight);
            this.cachedCodes[this.cacheIndex] = colorCode;
        }
        this.sprite = this.cachedSprites[this.cacheIndex];
    }

    @Override
    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Falls back to the untinted sheet when tinting fails, so text in that colour is still drawn.
     */
    private static Image tintImage(int colorTint, Image source) {
        Image result = source;
        try {
            int pixelCount = source.getWidth() * source.getHeight();
            int[] pixels = new int[pixelCount];
            source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            for (int i = 0; i < pixels.length; ++i) {
                // Every pixel with non-zero alpha keeps its alpha and takes colorTint as its RGB,
                // so colorTint must fit in the low 24 bits; fully transparent pixels stay as they
                // are.
                int alpha = pixels[i] >> 24 & 255;
                if (alpha != 0) {
                    pixels[i] = (alpha << 24) + colorTint;
                }
            }
            result = Image.createRGBImage(pixels, source.getWidth(), source.getHeight(), true);
        } catch (Throwable err) {
        }
        return result;
    }

    /**
     * The cast to T is erased, so a checked exception passes through code that does not declare
     * it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
