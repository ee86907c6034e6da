/*
 * Static helpers used across the program: system and app property lookups that fall back to ""
 * instead of null, image loading and drawing that swallow failures and skip null images, gradient,
 * border and titled-box painting, string replacement and splitting, byte-buffer record and field
 * splitting, and short MIDI playback. Loaded images may be null, and drawImage, drawImageRegion
 * and tileImage each check for that, so a missing file draws nothing. The only state is
 * musicPlayer, which playMidi sets and clears within one call.
 */
package unnamed;

import application.AppConstants;
import application.Screens;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameUtils {
    /**
     * Non-null only while a playMidi call is in progress; a call that finds it set returns without
     * playing.
     */
    private static Player musicPlayer = null;

    /**
     * True whenever the property exists; its value is not checked.
     */
    public static boolean supportsPim() {
        String pimVersion = System.getProperty("microedition.pim.version");
        if (pimVersion != null) {
            return true;
        }
        return false;
    }

    public static String getProfileId() {
        String value = RecordStoreDb.getSettingValue((byte) 6);
        // Setting 6 holding "-1" is returned as the empty string.
        if (value.equals("-1")) {
            return "";
        }
        return value;
    }

    public static String getLocaleLanguage() {
        try {
            String locale = System.getProperty("microedition.locale");
            // Keeps the first two characters, so "en-US" gives "en"; a missing property or one
            // shorter than two characters throws and gives "".
            return locale.substring(0, 2);
        } catch (Throwable t) {
            return "";
        }
    }

    public static Image loadImage(String baseName) {
        try {
            // Loads pngBasePath + baseName + ".png", so "logo" loads pngBasePath + "logo.png"; any
            // failure gives null, which the draw helpers here treat as nothing to draw.
            return Image.createImage(
                    new StringBuffer()
                            .append(AppConstants.pngBasePath)
                            .append(baseName)
                            .append(".png")
                            .toString());
        } catch (Throwable t) {
            return null;
        }
    }

    public static Image cropImage(Image src, int x, int y, int width, int height) {
        try {
            // Transform 0 copies the region untransformed; a region outside src, or a null src,
            // gives null.
            return Image.createImage(src, x, y, width, height, 0);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void drawImage(Graphics g, Image image, int x, int y) {
        if (image == null) {
            return;
        }
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public static void drawImageRegion(
            Graphics g,
            Image image,
            int xSrc,
            int ySrc,
            int width,
            int height,
            int xDest,
            int yDest) {
        try {
            if (image == null) {
                return;
            }
            // Exceptions from drawRegion, such as a source region outside the image, are
            // swallowed, so painting carries on after this call.
            g.drawRegion(image, xSrc, ySrc, width, height, 0, xDest, yDest, Graphics.LEFT | Graphics.TOP);
        } catch (Throwable t) {
        }
    }

    // Tiles always start at the top-left corner of the clip; startX and startY are not used.
    public static void tileImage(Graphics g, Image image, int startX, int startY, int w, int h) {
        if (image == null) {
            return;
        }

        int tileHeight = image.getHeight();
        int tileWidth = image.getWidth();

        // Replaces the caller's clip and leaves (0, 0, w, h) in place after returning.
        g.setClip(0, 0, w, h);

        // Ceiling division: w = 100 with 30-pixel tiles gives 99 / 30 + 1 = 4 columns, 120 pixels,
        // the last 20 cut off by the clip.
        int horizontalTiles = (w - 1) / tileWidth + 1;
        int verticalTiles = (h - 1) / tileHeight + 1;
        int drawX = 0;
        int drawY = 0;

        if (image != null) {
            int x = drawX;
            int y = drawY;
            for (int row = 0; row < verticalTiles; row++) {
                for (int col = 0; col < horizontalTiles; col++) {
                    drawImage(g, image, x, y);
                    x += image.getWidth();
                }

                // Each row restarts at the left edge while y moves down one tile height.
                x = drawX;
                y += image.getHeight();
            }
        }
    }

    public static final void fillVerticalGradient(
            Graphics g,
            int topColor,
            int bottomColor,
            int x,
            int y,
            int width,
            int height) {
        // Bits above the low 24 are ignored; only the red, green and blue bytes are read.
        int topRed = (topColor >> 16) & 0xFF;
        int topGreen = (topColor >> 8) & 0xFF;
        int topBlue = topColor & 0xFF;

        int bottomRed = (bottomColor >> 16) & 0xFF;
        int bottomGreen = (bottomColor >> 8) & 0xFF;
        int bottomBlue = bottomColor & 0xFF;

        int redDelta = bottomRed - topRed;
        int greenDelta = bottomGreen - topGreen;
        int blueDelta = bottomBlue - topBlue;
        int currentY = y;

        for (int step = 1; step <= height; step++) {
            // height * step / height is just step, so every strip is one pixel tall and the loop
            // issues one fillRect per row; a height of 0 or less draws nothing.
            int nextY = y + height * step / height;
            int stripHeight = nextY - currentY;
            // Colors use truncating integer division starting from step 1, so the last row is
            // exactly bottomColor but the first is already one step past topColor: red 0 to 255
            // over 4 rows gives 63, 127, 191, 255.
            int red = topRed + redDelta * step / height;
            int green = topGreen + greenDelta * step / height;
            int blue = topBlue + blueDelta * step / height;

            g.setColor(red, green, blue);
            g.fillRect(x, currentY, width, stripHeight);
            currentY = nextY;
        }
    }

    public static final void fillHorizontalGradient(
            Graphics g,
            int leftColor,
            int rightColor,
            int x,
            int y,
            int width,
            int height) {
        int leftRed = (leftColor >> 16) & 0xFF;
        int leftGreen = (leftColor >> 8) & 0xFF;
        int leftBlue = leftColor & 0xFF;

        int rightRed = (rightColor >> 16) & 0xFF;
        int rightGreen = (rightColor >> 8) & 0xFF;
        int rightBlue = rightColor & 0xFF;

        int redDelta = rightRed - leftRed;
        int greenDelta = rightGreen - leftGreen;
        int blueDelta = rightBlue - leftBlue;
        int currentX = x;

        for (int step = 1; step <= width; step++) {
            // As in the vertical version, every strip is one pixel wide and the last column gets
            // exactly rightColor; a width of 0 or less draws nothing.
            int nextX = x + width * step / width;
            int stripWidth = nextX - currentX;
            int red = leftRed + redDelta * step / width;
            int green = leftGreen + greenDelta * step / width;
            int blue = leftBlue + blueDelta * step / width;

            g.setColor(red, green, blue);
            g.fillRect(currentX, y, stripWidth, height);
            currentX = nextX;
        }
    }

    public static void drawBorder(Graphics g, int color, int x, int y, int w, int h, int strokeSize) {
        g.setColor(color);
        // Top and bottom bars span the full width; the side bars fill only the height between
        // them, h - 2 * strokeSize, so corners are painted once. With h = 6 and strokeSize 2 the
        // sides cover rows y + 2 and y + 3.
        g.fillRect(x, y, w, strokeSize);
        g.fillRect(x, y + h - strokeSize, w, strokeSize);
        g.fillRect(x, y + strokeSize, strokeSize, h - strokeSize * 2);
        g.fillRect(x + w - strokeSize, y + strokeSize, strokeSize, h - strokeSize * 2);
    }

    public static void drawPanel(Graphics g, int color, int width, int x, int y, int w, int height, int strokeSize) {
        // Only a 28-pixel-high strip is drawn: a black 2-pixel border, then color inside it;
        // width, height and strokeSize are not read.
        int headerSize = 28;
        drawBorder(g, 0, x, y, w, headerSize, 2);
        g.setColor(color);
        g.fillRect(x + 2, y + 2, w - 4, headerSize - 4);
    }

    public static void drawText(
            Graphics g,
            String text,
            TextRenderer textRenderer,
            int color,
            int x,
            int y,
            int width,
            int height,
            int anchor) {
        textRenderer.setGraphics(g);
        textRenderer.setColor(color);
        // Centers one text line vertically: height 30 with a 14-pixel line gives y + 8; an odd
        // leftover is truncated.
        int ty = y + (height - textRenderer.getLineHeight()) / 2;
        textRenderer.drawAligned(text, x, ty, width, anchor);
    }

    public static void drawTitledBox(
            Graphics g, TextRenderer textRenderer, String title, int titleHeight, int x, int y, int w, int h, int color, int bgColor) {
        // Saves the Graphics color and the renderer's surface and color so they can be restored at
        // the end; the renderer draws on g only while the title is drawn.
        int previousColor = g.getColor();
        Graphics previousSurface = textRenderer.getGraphics();
        int previousTextColor = textRenderer.getColor();

        g.setColor(0x000000);
        // drawRect covers width + 1 pixels, hence w - 1 and h - 1 for a w by h outline; the
        // following lines shrink the area by one pixel per side to stay inside it.
        g.drawRect(x, y, w - 1, h - 1);

        x++;
        y++;
        w -= 2;
        h -= 2;

        // The title bar is a fixed two-color vertical gradient titleHeight rows tall, with the
        // title drawn in white two pixels from its left edge.
        fillVerticalGradient(g, 0x5353D5, 0x2929A7, x, y, w, titleHeight);
        textRenderer.setGraphics(g);
        textRenderer.setColor(0xFFFFFF);

        int ty = y + (titleHeight - textRenderer.getLineHeight()) / 2;
        int tx = x + 2;
        textRenderer.drawText(title, tx, ty);

        textRenderer.setColor(previousTextColor);
        textRenderer.setGraphics(previousSurface);

        // The rest of the inner area below the title bar is filled white.
        int bodyHeight = h - titleHeight;
        g.setColor(0xFFFFFF);
        g.fillRect(x, y + titleHeight, w, bodyHeight);
        g.setColor(previousColor);
    }

    /**
     * Example: "aXb" with "X" to "1" gives "a1b". After a partial match, only its first character
     * is copied and the search goes on from the next one: "aab" with "ab" to "X" gives "aX".
     */
    public static String replaceAll(String source, String from, String to) {
        int sourceLength = source.length();
        int fromLength = from.length();
        StringBuffer output = new StringBuffer();
        int position = 0;

        while (position < sourceLength) {
            int matched = 0;
            boolean keepMatching = true;

            // Advances over source while it agrees with from; a mismatch or the end of either
            // string stops the attempt.
            while (position < sourceLength && matched < fromLength && keepMatching) {
                if (source.charAt(position) == from.charAt(matched)) {
                    position++;
                    matched++;
                } else {
                    keepMatching = false;
                }
            }

            if (matched == fromLength) {
                output.append(to);
                // Steps back one so the shared increment below leaves position just past the
                // match.
                position--;
            } else {
                // On a partial or failed match only the character where the attempt started is
                // copied, and position returns there, so a match starting inside the failed
                // attempt is still found.
                output.append(source.charAt(position - matched));
                position -= matched;
            }

            position++;
        }

        return output.toString();
    }

    public static String getDeviceModel(MIDlet midlet) {
        // When Screens.hasPointerEvents is set, app properties are also tried; otherwise only the two
        // system properties. Never returns null.
        String model = System.getProperty("device.model");

        if (Screens.hasPointerEvents) {
            if (model == null) {
                // Lookup order here is device.model as a system property, then as an app property,
                // then microedition.platform the same two ways; the first non-null wins.
                model = midlet.getAppProperty("device.model");
            }
            if (model == null) {
                model = System.getProperty("microedition.platform");
            }
            if (model == null) {
                model = midlet.getAppProperty("microedition.platform");
            }
        } else if (model == null) {
            model = System.getProperty("microedition.platform");
        }

        if (model == null) {
            model = "";
        }

        return model;
    }

    public static String getImei() {
        // Tries four property names in order and keeps the first non-null; if none is set the
        // result is "".
        String imei = System.getProperty("com.nokia.mid.imei");
        if (imei == null) {
            imei = System.getProperty("com.nokia.IMEI");
        }
        if (imei == null) {
            imei = System.getProperty("com.phone.IMEI");
        }
        if (imei == null) {
            imei = System.getProperty("IMEI");
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    public static String getImsi() {
        String imsi = System.getProperty("com.nokia.mid.imsi");
        if (imsi != null) {
            return imsi;
        }
        return "";
    }

    public static String getNetworkId() {
        String networkId = System.getProperty("com.nokia.mid.networkid");
        if (networkId != null) {
            return networkId;
        }
        return "";
    }

    public static String getCountryCode() {
        String countryCode = System.getProperty("com.nokia.mid.countrycode");
        if (countryCode != null) {
            return countryCode;
        }
        return "";
    }

    /**
     * Consecutive delimiters give empty parts and a leading one gives a leading "", but a trailing
     * one adds nothing: "a,,b," split on ',' gives "a", "", "b". Empty text gives an empty array.
     */
    public static String[] split(String text, int delimiter) {
        Vector parts = new Vector(10);
        int start = 0;
        int index = text.indexOf(delimiter, 0);

        while (index != -1) {
            parts.addElement(text.substring(start, index));
            start = index + 1;
            index = text.indexOf(delimiter, start);
        }

        if (start < text.length()) {
            parts.addElement(text.substring(start));
        }

        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Splits on byte value 59 whatever delimiter is passed, dropping empty runs: bytes 1, 59, 59,
     * 2 give two records, {1} and {2}. Each record is a new array holding its bytes.
     */
    public static Vector splitRecords(byte[] data, byte delimiter) {
        Vector records = new Vector(10);
        int start = 0;
        int current = 0;

        while (current < data.length) {
            start = current;

            while (current < data.length && data[current] != 59) {
                current++;
            }

            int length = current - start;

            if (length > 0) {
                byte[] record = new byte[length];
                System.arraycopy(data, start, record, 0, length);
                records.addElement(record);
            }

            current++;
        }

        return records;
    }

    /**
     * Splits on byte value 124 whatever delimiter is passed. When expectedColumns is positive the
     * result holds exactly that many entries: empty fields become null, missing trailing ones are
     * padded with null, and fields past the last column are dropped. Bytes 5, 124 with three
     * columns give {5}, null, null.
     */
    public static Vector splitFields(byte[] row, byte delimiter, int expectedColumns) {
        Vector fields = new Vector(6);
        int index = 0;
        int columnsLeft = expectedColumns;

        while (index < row.length && columnsLeft > 0) {
            int start = index;
            while (index < row.length && row[index] != 124) {
                index++;
            }

            int length = index - start;
            if (length > 0) {
                byte[] field = new byte[length];
                System.arraycopy(row, start, field, 0, length);
                fields.addElement(field);
            } else {
                fields.addElement(null);
            }

            index++;
            columnsLeft--;
        }

        while (columnsLeft > 0) {
            fields.addElement(null);
            columnsLeft--;
        }

        return fields;
    }

    // Copies from the beginning of source; start is not used.
    public static String bytesToString(byte[] source, int start, int length) {
        // Throws if length exceeds source.length; bytes are decoded with the platform's default
        // encoding.
        byte[] buffer = new byte[length];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = source[i];
        }
        return new String(buffer);
    }

    /**
     * Scans for byte value 94 from start, whatever delimiter is passed; -1 when none is found or
     * start is at or past the end.
     */
    public static int indexOfCaret(byte[] source, char delimiter, int start) {
        int index = start;
        while (index < source.length && source[index] != 94) {
            index++;
        }
        if (index < source.length) {
            return index;
        }
        return -1;
    }

    public static void playMidi(String resource) {
        if (musicPlayer == null) {
            try {
                // The stream is looked up through the Class of the resource String itself and
                // played as MIDI.
                musicPlayer = Manager.createPlayer(resource.getClass().getResourceAsStream(resource), "audio/midi");
                musicPlayer.start();
                // Blocks the calling thread for 1750 ms while the tune plays; the player is then
                // released and closed, so each call plays for at most about that long.
                Thread.sleep(1750L);
                musicPlayer.deallocate();
            } catch (Exception exception) {
            } finally {
                // A failed start or an interrupted wait releases the player too, so later calls play.
                if (musicPlayer != null) {
                    musicPlayer.close();
                    musicPlayer = null;
                }
            }
        }
    }

    public static boolean hasPointerEvents(GameCanvas canvas) {
        return canvas.hasPointerEvents();
    }

    public static boolean isInside(int px, int py, int x, int y, int w, int h) {
        int localX = px - x;
        int localY = py - y;

        // Both edges are inclusive, so a box at x = 10 with w = 20 accepts px from 10 to 30.
        if (localX >= 0 && localX <= w && localY >= 0 && localY <= h) {
            return true;
        }
        return false;
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static int getBatteryLevel() {
        String value = System.getProperty("com.nokia.mid.batterylevel");

        try {
            // A missing property makes parseInt throw, so devices that don't report a level read
            // as 100 and pass BatteryMonitorTask's above-20 check.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 100;
        }
    }
}
