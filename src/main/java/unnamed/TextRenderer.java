/*
 * Lays text out on top of glyph widths, line height, colour, Graphics and painting that subclasses
 * supply. A '|' in text separates lines: wrapText inserts them, findLineBreak stops at them, and
 * getSegment, countSegments and drawWrapped read them back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer {

    public final void drawText(String text, int x, int y) {
        this.paintText(this.getGraphics(), text, x, y, this.getColor());
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        this.paintText(g, text, x, y, this.getColor());
    }

    public abstract void paintText(Graphics g, String text, int x, int y, int colorCode);

    public final void drawAligned(String text, int x, int y, int boxWidth, int alignment) {
        // 1 right-aligns and 2 centres inside boxWidth; any other value leaves x, drawing from the
        // left.
        switch (alignment) {
            case 1: {
                x += boxWidth - this.measure(text);
                break;
            }
            case 2: {
                x += (boxWidth - this.measure(text)) / 2;
                break;
            }
        }
        this.drawText(text, x, y);
    }

    public final void drawWrapped(String text, int x, int y, int boxWidth, int maxLines) {
        int lineHeight = this.getLineHeight();
        int lineIdx;
        String segment;
        // Stops after maxLines lines or when getSegment returns null; width is never measured, so
        // only '|' breaks lines.
        for (lineIdx = 0; maxLines > 0 && (segment = getSegment(text, lineIdx)) != null; ++lineIdx, --maxLines) {
            this.drawText(segment, x, y);
            y += lineHeight;
        }
    }

    public abstract int charWidth(char ch);

    public abstract int getColor();

    public abstract Graphics getGraphics();

    public abstract int getLineHeight();

    public abstract void setColor(int colorCode);

    public abstract void setGraphics(Graphics g);

    /**
     * For "ab|cd|ef", index 1 gives "cd", index 2 gives "ef" through the no-separator branch, and
     * index 3 or a negative index gives null.
     */
    public static String getSegment(String text, int index) {
        int startIdx = 0;
        int endIdx = text.indexOf(124);
        while (index > 0 && endIdx != -1) {
            startIdx = endIdx;
            endIdx = text.indexOf(124, endIdx + 1);
            --index;
        }
        // startIdx equals endIdx only on an empty first line, whose '|' ends it and is not skipped.
        if (startIdx < text.length() && startIdx != endIdx && text.charAt(startIdx) == '|') {
            ++startIdx;
        }
        if (endIdx == -1 || index < 0) {
            return (index == 0) ? text.substring(startIdx) : null;
        }
        return text.substring(startIdx, endIdx);
    }

    /**
     * Returns where to break: after the last space read, at a '|', or the text length when all of
     * it fits; otherwise the index of the last glyph read if preferSpace is true, else -1. With
     * maxWidth 12, a=4 and space=2, "a aaa" counts 5, 8, then 13 and stops, returning 2.
     */
    public final int findLineBreak(String text, int maxWidth, boolean preferSpace) {
        int breakPos = -1;
        int accumulated = 0;
        int charIdx = 0;
        int len = text.length();
        while (charIdx < len && accumulated < maxWidth) {
            char ch = text.charAt(charIdx++);
            int w = this.charWidth(ch);
            if (w != 0) {
                accumulated += w + 1;
            }
            if (ch == '|') {
                accumulated = maxWidth;
                breakPos = charIdx - 1;
            }
            if (ch == ' ') {
                breakPos = charIdx;
            }
        }
        if (breakPos == -1 && charIdx < len && accumulated >= maxWidth && preferSpace) {
            breakPos = charIdx - 1;
        }
        if (charIdx == len && accumulated <= maxWidth) {
            breakPos = charIdx;
        }
        return breakPos;
    }

    /**
     * There is one more segment than '|' characters, so getSegment indexes from 0 to this count
     * minus 1 give a line.
     */
    public static int countSegments(String text) {
        int count = 1;
        for (int idx = text.indexOf(124); idx != -1; idx = text.indexOf(124, idx + 1)) {
            ++count;
        }
        return count;
    }

    public abstract int measure(String text);

    /**
     * Turns the last space into a '|' once a line passes maxWidth, counting each glyph as its
     * width plus 1. With maxWidth 12, a=4 and space=2, "aa aa" reaches 13 at the space, giving
     * "aa|aa"; a word wider than maxWidth gets a space inserted before its overflowing glyph.
     */
    public final String wrapText(String text, int maxWidth) {
        int lineWidth = 0;
        int breakPos = 0;
        int wordWidth = 0;
        int glyphWidth = 0;
        StringBuffer buf = new StringBuffer(text);
        for (int i = 0; i < buf.length() && maxWidth > 0 && glyphWidth < maxWidth; ++i) {
            char ch = buf.charAt(i);
            glyphWidth = this.charWidth(ch) + 1;
            lineWidth += glyphWidth;
            wordWidth += glyphWidth;
            if (wordWidth > maxWidth && ch != ' ') {
                buf.insert(i, ' ');
                ch = ' ';
            }
            if (ch == ' ' || ch == '|') {
                breakPos = i;
                wordWidth = 0;
            }
            if (lineWidth > maxWidth || ch == '|') {
                buf.setCharAt(breakPos, '|');
                lineWidth = wordWidth;
                breakPos = 0;
            }
        }
        return buf.toString();
    }
}
