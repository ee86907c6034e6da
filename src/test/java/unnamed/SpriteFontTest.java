/*
 * Draws text with SpriteFont from the 14 by 17 glyph sheet onto a white 60 by 17 image. It checks
 * that the measured width of cab is the three glyph widths plus 2, and that the rightmost
 * non-white column falls between 15 and 22, inside that width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import application.AppConstants;
import harness.Emulator;

public class SpriteFontTest {

    @Test
    public void drawsGlyphsFromTheSheetWithinTheirWidths() throws Exception {
        Emulator.start();
        Image screen = Image.createImage(60, 17);
        // The sheet's first frames are a, b, c, so this prefix of the character set indexes them.
        SpriteFont font = new SpriteFont(Image.createImage("/png/320x240/fuentes.png"), 14, 17,
                AppConstants.glyphWidths, "abc", screen.getGraphics());
        assertEquals(6 + 7 + 8 + 2, font.measure("cab"));
        font.drawText("cab", 0, 0);
        int[] row = new int[60 * 17];
        screen.getRGB(row, 0, 60, 0, 0, 60, 17);
        int lastInk = -1;
        for (int i = 0; i < row.length; i++) {
            if ((row[i] & 0xFFFFFF) != 0xFFFFFF) {
                lastInk = Math.max(lastInk, i % 60);
            }
        }
        assertEquals(true, lastInk >= 15 && lastInk < 23);
    }
}
