/*
 * Turns a markup string into a list of positioned items (text pieces, images, grids and separator
 * lines), then paints whichever of them fall inside a scrolled window. layout reads tokens from a
 * TagReader and keeps running line state: x position, baseline y, height of the current line,
 * width left on the line, and the index where the line's items begin. Each line break closes the
 * line, centers it if needed and adds its height to totalHeight. paint, getTotalHeight and
 * scrolling only mean anything after layout has filled the item list. The static parse helpers
 * read tag attributes by consuming tokens up to the matching closing tag.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import application.AppConstants;
import application.Messages;
import application.Screens;

/**
 * Lays out and paints simple markup (B, U, IMG, GRID, BR, HR and CENTER tags)
 * inside a vertically scrolling area.
 */
public final class MarkupLayout {
    /**
     * Supplies the Graphics that paint draws with.
     */
    private GameScreen canvas;
    /**
     * Holds the ComponentBase items in layout order, with coordinates relative to the layout's own
     * origin; paint adds left, top and scrollY only at draw time.
     */
    private Vector items;
    /**
     * Width that every new line starts with during layout.
     */
    private int initialWidth = 0;
    private int left;
    private int width;
    /**
     * Set to height by the constructor; layout resets it and rebuilds it as the sum of all closed
     * line heights plus the last line.
     */
    private int totalHeight = 0;
    private int top;
    private int height;
    private int scrollY;
    private int inset;

    public MarkupLayout(GameScreen canvas, int left, int top, int width, int height, int unusedWidth) {
        this.canvas = canvas;
        this.items = new Vector(30);
        this.left = left;
        // Content starts 2 px below the given top, and paint fills its background from this
        // shifted top.
        this.top = top + 2;
        this.width = width;
        this.height = height;
        this.initialWidth = width;
        this.totalHeight = height;
    }

    public final void layout(String markup) {
        // When setting 1 is null or empty, the user ID placeholder is filled with message 21
        // instead.
        String userID = RecordStoreDb.getSettingValue((byte) 1);
        markup = GameUtils.replaceAll(markup, "<APP_VERSION>", Screens.getAppVersion());
        if (userID == null || userID.length() == 0) {
            userID = Messages.get(21);
        }

        markup = GameUtils.replaceAll(markup, "<USER_ID>", userID);
        int underlineDepth = 0;
        int lineWidth = this.initialWidth;
        TextRenderer defaultFont = Screens.getTitleFont();
        TextRenderer font = defaultFont;
        int centerDepth = 0;
        int lineHeight = 0;
        this.totalHeight = 0;
        int lineStart = 0;
        int lineX = 0;
        int y = 0;
        int remaining = lineWidth;
        this.items.removeAllElements();
        TagReader reader = new TagReader(markup);

        // Token type 0 is handled as an opening tag, 1 as a closing tag and 2 as text; other
        // values are ignored.
        while (reader.nextToken() != -1) {
            switch (reader.tagType) {
                case 0: {
                    String tagName = reader.getTagName();
                    // Both the opening and the closing B tag set the default title font.
                    if (tagName.toUpperCase().equals("B")) {
                        font = defaultFont;
                    } else {
                        if (tagName.toUpperCase().equals("U")) {
                            // Counts U tags as nesting depth, so text stays underlined until every
                            // U that was opened has been closed.
                            underlineDepth++;
                            continue;
                        }

                        if (tagName.toUpperCase().equals("IMG")) {
                            // parseImage reads tokens up to the closing IMG tag, so the attribute
                            // tags never reach this loop.
                            ImageElement image = parseImage(reader);
                            int imgHeight = image.getHeight();
                            int imgWidth = image.getWidth();
                            // An image wider than the space left wraps to a fresh line. That new
                            // line starts 17 px high, the same default that every break below
                            // uses.
                            if (imgWidth > remaining) {
                                this.centerLine(centerDepth, remaining, lineStart);
                                this.totalHeight += lineHeight;
                                lineHeight = 17;
                                remaining = lineWidth;
                                lineX = 0;
                                y += 17;
                                lineStart = this.items.size();
                            }

                            if (imgHeight > lineHeight) {
                                // When the image is taller than the font, the baseline drops so
                                // text sits at the image's bottom. For example, with totalHeight
                                // 40, an image 30 high and a font line of 12, y becomes 58, the
                                // image top lands at 58 + 12 - 30 = 40, and both end at 70.
                                if (imgHeight > font.getLineHeight()) {
                                    y = this.totalHeight + imgHeight - font.getLineHeight();
                                }
                                lineHeight = imgHeight;

                                // move the items already on this line down to the new baseline
                                for (int i = lineStart; i < this.items.size(); ++i) {
                                    ComponentBase item = (ComponentBase) this.items.elementAt(i);
                                    item.moveTo(item.getX(), y);
                                }
                            }

                            // Places the image's bottom on the line's text bottom, y plus the font
                            // line height.
                            image.moveTo(lineX, y + font.getLineHeight() - imgHeight);
                            remaining -= imgWidth;
                            lineX += imgWidth;
                            this.items.addElement(image);
                        } else {
                            if (tagName.toUpperCase().equals("GRID")) {
                                // A grid always takes its own block: the open line is closed and
                                // the grid sits at x 0 below it.
                                this.centerLine(centerDepth, remaining, lineStart);
                                TableGrid grid = parseGrid(reader);
                                this.totalHeight += lineHeight;
                                grid.moveTo(0, this.totalHeight);
                                this.totalHeight += grid.getHeight();
                                lineHeight = 17;
                                remaining = lineWidth;
                                lineX = 0;
                                y = this.totalHeight;
                                // The grid is added before lineStart moves past it, so a later
                                // centerLine never shifts the grid.
                                this.items.addElement(grid);
                                lineStart = this.items.size();
                            } else if (tagName.toUpperCase().equals("BR")) {
                                this.centerLine(centerDepth, remaining, lineStart);
                                this.totalHeight += lineHeight;
                                lineHeight = 17;
                                remaining = lineWidth;
                                lineX = 0;
                                // A BR always advances y by 17, while totalHeight grows by the
                                // actual height of the line it closes.
                                y += 17;
                                lineStart = this.items.size();
                            } else if (tagName.toUpperCase().equals("HR")) {
                                this.centerLine(centerDepth, remaining, lineStart);
                                this.totalHeight += lineHeight;
                                // The separator is created at the current totalHeight and pushes
                                // later content down by its own height.
                                ComponentBase separatorLine = new SeparatorLine(this.totalHeight);
                                this.items.addElement(separatorLine);
                                this.totalHeight += separatorLine.getHeight();
                                lineHeight = 17;
                                remaining = lineWidth;
                                lineX = 0;
                                y = this.totalHeight;
                                lineStart = this.items.size();
                            } else if (tagName.toUpperCase().equals("CENTER")) {
                                // The line before the tag is centered by the depth that was in
                                // force for it, and only then is the depth raised.
                                this.centerLine(centerDepth, remaining, lineStart);
                                ++centerDepth;
                                this.totalHeight += lineHeight;
                                lineHeight = 17;
                                remaining = lineWidth;
                                lineX = 0;
                                y += 17;
                                lineStart = this.items.size();
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    String tagName = reader.getTagName();
                    if (tagName.toUpperCase().equals("B")) {
                        font = defaultFont;
                    } else if (tagName.toUpperCase().equals("U")) {
                        --underlineDepth;
                    } else if (tagName.toUpperCase().equals("CENTER")) {
                        // Like the opening tag, the closing tag centers the finished line before
                        // lowering the depth, so that line still counts as centered.
                        this.centerLine(centerDepth, remaining, lineStart);
                        --centerDepth;
                        this.totalHeight += lineHeight;
                        lineHeight = 17;
                        remaining = lineWidth;
                        lineX = 0;
                        y += 17;
                        lineStart = this.items.size();
                    }
                    break;
                }
                case 2: {
                    String chunk = reader.getText();
                    // Removes every '|' from the text before it is measured.
                    chunk = GameUtils.replaceAll(chunk, "|", "");
                    boolean underlined = underlineDepth > 0;
                    int breakAt;
                    // text does not fit on the current line at all: start a new one
                    if ((breakAt = font.findLineBreak(chunk, remaining, lineX == 0)) == -1) {
                        this.totalHeight += lineHeight;
                        lineHeight = font.getLineHeight();
                        remaining = lineWidth;
                        lineX = 0;
                        y += lineHeight;
                        breakAt = font.findLineBreak(chunk, lineWidth, true);
                        lineStart = this.items.size();
                    }

                    // findLineBreak returning the full length means the whole rest fits, so the
                    // loop stops. Each pass turns the part before breakAt into one finished line.
                    while (breakAt != -1 && breakAt != chunk.length()) {
                        String line = chunk.substring(0, breakAt);
                        if (chunk.charAt(breakAt) == '|') {
                            ++breakAt;
                        }

                        chunk = chunk.substring(breakAt, chunk.length());

                        UnderlinedText piece;
                        (piece = new UnderlinedText(line, font, underlined)).moveTo(lineX, y);
                        this.items.addElement(piece);
                        if (lineHeight < piece.getHeight()) {
                            lineHeight = piece.getHeight();
                        }

                        // Centers the finished line using the space left after this last piece,
                        // not the space left before it.
                        this.centerLine(centerDepth, remaining - piece.getWidth(), lineStart);
                        this.totalHeight += lineHeight;
                        // The new line starts as high as the piece that ended the old one, not the
                        // 17 px default.
                        lineHeight = piece.getHeight();
                        remaining = lineWidth;
                        lineX = 0;
                        y += lineHeight;
                        lineStart = this.items.size();

                        breakAt = font.findLineBreak(chunk, lineWidth, true);
                    }

                    // Whatever is left stays on the open line, and the next token goes on after it
                    // at lineX.
                    if (!chunk.equals("")) {
                        UnderlinedText piece;
                        (piece = new UnderlinedText(chunk, font, underlined)).moveTo(lineX, y);
                        this.items.addElement(piece);
                        if (lineHeight < piece.getHeight()) {
                            lineHeight = piece.getHeight();
                        }

                        // remaining can go below zero if the rest is wider than the line.
                        // centerLine then treats a negative free width as 0.
                        remaining -= piece.getWidth();
                        lineX += piece.getWidth();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Makes lineHeight big enough to reach the bottom of the lowest item. For example, with
        // totalHeight 100 and an item at y 95 with height 20, it must be at least 15.
        for (int i = 0; i < this.items.size(); ++i) {
            ComponentBase item = (ComponentBase) this.items.elementAt(i);
            lineHeight = Math.max(lineHeight, item.y + item.height - this.totalHeight);
        }

        // Counts the last line, which no break has closed yet, down to the lowest item laid out.
        this.totalHeight += lineHeight;
    }

    /**
     * Fills the viewport white and draws each item that overlaps the window from scrollY to
     * scrollY + height, shifted up by scrollY.
     */
    public final void paint() {
        Graphics g = this.canvas.getGraphics();
        int count = this.items.size();
        g.setColor(16777215);
        g.fillRect(this.getX(), this.top, this.width, this.height);

        for (int i = 0; i < count; ++i) {
            ComponentBase item = (ComponentBase) this.items.elementAt(i);
            // only draw items that intersect the visible scroll window
            if (item.x <= this.width && item.y + item.height >= this.scrollY && item.y <= this.scrollY + this.height) {
                item.draw(g, this.getX() + item.x, this.top + item.y - this.scrollY);
            }
        }
    }

    /**
     * Only paint reads this value, and nothing here limits it to the content height.
     */
    public final void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public final void setLeft(int left) {
        this.left = left;
    }

    /**
     * When centering is on, shifts every item from start to the end of the list right by half the
     * given free width. For example, 40 px free gives a 20 px shift. Nested CENTER tags shift no
     * further than a single one.
     */
    private void centerLine(int centerDepth, int freeWidth, int start) {
        if (centerDepth > 0) {
            int half = freeWidth / 2;
            int offset = half < 0 ? 0 : half;

            for (int i = start; i < this.items.size(); ++i) {
                ComponentBase item = (ComponentBase) this.items.elementAt(i);
                item.moveTo(item.getX() + offset, item.getY());
            }
        }

    }

    /**
     * Returns true as soon as one IMG tag points to an image that cannot be found. A markup string
     * without IMG tags returns false.
     */
    public static final boolean hasMissingImage(String markup) {
        TagReader reader = new TagReader(markup);

        while (reader.nextToken() != -1) {
            switch (reader.tagType) {
                case 0:
                    if (reader.getTagName().toUpperCase().equals("IMG") && !imageExists(reader)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Reads the ID and TYPE attributes up to the closing IMG tag, or until the reader reports -1.
     * Each value is the text token after its attribute tag, and one more token after it is
     * skipped.
     */
    private static boolean imageExists(TagReader reader) {
        String type = "";
        String imgID = "";
        reader.nextTag();

        int rmsIndex;
        while (!reader.getTagName().toUpperCase().equals("IMG") || reader.tagType != 1) {
            if (reader.tagType == -1) {
                break;
            }

            String attr = reader.getTagName();
            if (attr.toUpperCase().equals("ID")) {
                reader.nextToken();
                imgID = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("TYPE")) {
                reader.nextToken();
                type = reader.getText();
                reader.nextToken();
            }

            reader.nextTag();
        }

        rmsIndex = -1;

        try {
            // Only the TYPE value HARD, in any letter case, is looked up as a bundled PNG resource
            // built from AppConstants.pngBasePath and the ID.
            if (type.toUpperCase().equals("HARD")) {
                InputStream stream;
                if ((stream = (new Object()).getClass().getResourceAsStream(new StringBuffer()
                        .append(AppConstants.pngBasePath).append(imgID).append(".png").toString())) != null) {
                    rmsIndex = 0;
                    stream.close();
                }
            } else {
                // Any other type expects an ID of the form byte,short (44 is the comma). A missing
                // comma or a bad number throws, and the empty catch turns that into false.
                int comma = imgID.indexOf(44);
                rmsIndex = RecordStoreDb.findObjectIndex(Byte.parseByte(imgID.substring(0, comma)),
                        Short.parseShort(imgID.substring(comma + 1)));
            }
        } catch (Exception e) {
        }

        return rmsIndex != -1;
    }

    /**
     * Collects the grid's attributes up to the closing GRID tag and builds a TableGrid from them.
     * REPEAT defaults to "0" and every other attribute to an empty string.
     */
    public static final TableGrid parseGrid(TagReader reader) {
        String code = "";
        String data = "";
        String name = "";
        String bgcolor = "";
        String fgcolor = "";
        String repeat = "0";
        reader.nextTag();

        while (!reader.getTagName().toUpperCase().equals("GRID") || reader.tagType != 1) {
            if (reader.tagType == -1) {
                break;
            }

            String attr = reader.getTagName();
            if (attr.toUpperCase().equals("CODE")) {
                reader.nextToken();
                code = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("DATA")) {
                reader.nextToken();
                data = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("NAME")) {
                reader.nextToken();
                name = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("BGCOLOR")) {
                reader.nextToken();
                bgcolor = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("FGCOLOR")) {
                reader.nextToken();
                fgcolor = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("REPEAT")) {
                reader.nextToken();
                repeat = reader.getText();
                reader.nextToken();
            }

            reader.nextTag();
        }

        try {
            return new TableGrid(code, name, data, bgcolor, fgcolor, repeat);
        } catch (Exception e) {
            // A failure in the TableGrid constructor is rethrown unchecked, which ends the layout
            // call that reached this GRID.
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Collects the image's ID, TYPE and BOUNDS up to the closing IMG tag. BOUNDS stays null when
     * the tag leaves it out, and other attributes are skipped.
     */
    public static final ImageElement parseImage(TagReader reader) {
        String type = "";
        String imgID = "";
        String bounds = null;

        reader.nextTag();

        while (!reader.getTagName().toUpperCase().equals("IMG") || reader.tagType != 1) {
            if (reader.tagType == -1) {
                break;
            }

            String attr = reader.getTagName();
            if (attr.toUpperCase().equals("ID")) {
                reader.nextToken();
                imgID = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("TYPE")) {
                reader.nextToken();
                type = reader.getText();
                reader.nextToken();
            } else if (attr.toUpperCase().equals("BOUNDS")) {
                reader.nextToken();
                bounds = reader.getText();
                reader.nextToken();
            }

            reader.nextTag();
        }

        return new ImageElement(type, imgID, bounds);
    }

    /**
     * Holds the full content height only after layout has run; before that it returns the height
     * given to the constructor.
     */
    public final int getTotalHeight() {
        return this.totalHeight;
    }

    public final void setInset(int inset) {
        this.inset = inset;
    }

    private int getX() {
        // Left edge used by paint: left minus the inset, plus a 2 px margin.
        return this.left - this.inset + 2;
    }
}
