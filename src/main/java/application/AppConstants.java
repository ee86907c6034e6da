/*
 * Holds shared static display settings: screen size and widths derived from it, list row sizes,
 * default selection values, an image path, a digit table and two per-glyph width tables. All
 * values are public statics read directly by other code, and the non-final ones can be reassigned
 * at run time.
 */
package application;

/**
 * Application constants, resource paths and table data.
 */
public final class AppConstants
{
    /**
     * Only every dragStep-th drag event is handled; -1 until it is read from the configuration.
     */
    public static int dragStep = -1;
    public static int defaultIndex = 3;
    public static String defaultTab = "4";

    public static String pngBasePath = "/png/320x240/";

    /**
     * A 240 by 320 screen, so the width is the smaller side; the widths below copy this value.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;	
    
    /**
     * This table has 160 entries, twenty rows of eight, so valid indexes run 0 to 159 and any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    public static final byte[] glyphWidths = {
        7, 8, 6, 7, 7, 5, 7, 7,
        3, 4, 7, 2, 12, 7, 7, 8,
        7, 8, 5, 6, 5, 7, 7, 12,
        7, 7, 7, 9, 8, 6, 8, 6,
        6, 8, 8, 4, 5, 7, 6, 9,
        8, 8, 8, 7, 9, 7, 7, 8,
        8, 8, 14, 8, 7, 7, 6, 7,
        7, 8, 7, 8, 7, 8, 8, 7,
        7, 6, 5, 3, 3, 5, 2, 7,
        9, 7, 13, 9, 7, 7, 6, 5,
        4, 5, 5, 4, 5, 6, 6, 3,
        3, 3, 3, 5, 8, 7, 7, 8,
        7, 9, 13, 6, 7, 6, 7, 7,
        7, 8, 9, 9, 9, 8, 8, 9,
        12, 7, 7, 6, 7, 7, 5, 5,
        5, 5, 8, 8, 8, 8, 9, 9,
        8, 8, 8, 8, 9, 7, 7, 7,
        7, 7, 7, 12, 6, 8, 7, 8,
        7, 4, 4, 5, 5, 8, 8, 8,
        8, 8, 8, 7, 7, 8, 8, 8
    };
    /**
     * Has the same count of 160 entries as glyphWidths, so one index can look up either table.
     */
    public static final byte[] glyphWidthsAlt = {
        6, 6, 4, 6, 5, 4, 6, 6,
        3, 4, 5, 2, 9, 6, 6, 6,
        6, 6, 4, 4, 4, 6, 5, 9,
        6, 5, 5, 7, 6, 5, 6, 4,
        4, 6, 6, 4, 4, 6, 4, 7,
        6, 6, 6, 5, 6, 6, 5, 6,
        6, 6, 10, 6, 6, 5, 5, 5,
        5, 6, 5, 6, 5, 6, 6, 6,
        6, 5, 4, 3, 3, 5, 3, 6,
        5, 6, 9, 8, 5, 5, 5, 3,
        3, 4, 4, 4, 3, 5, 5, 3,
        2, 3, 3, 4, 5, 5, 5, 5,
        5, 7, 9, 5, 6, 4, 6, 6,
        5, 6, 7, 7, 7, 7, 7, 7,
        9, 5, 6, 6, 6, 6, 4, 4,
        4, 4, 7, 7, 7, 7, 7, 7,
        7, 6, 6, 6, 8, 6, 6, 6,
        6, 6, 6, 9, 5, 6, 6, 6,
        6, 4, 4, 5, 5, 6, 7, 7,
        6, 7, 7, 6, 6, 6, 6, 7
    };

    /**
     * These three are set to 240 once, when the class initializes, because screenWidth is declared
     * above them; assigning screenWidth later leaves them unchanged.
     */
    public static final int layoutWidth = screenWidth;
    public static final int canvasWidth = screenWidth;
    public static final int maxWidth = screenWidth;

    public static int columnGap = 3;
    public static int rowHeight = 15;
    private static int fontSize = 8;
    private static int headerHeight = 18;

    public static int listRowHeight = 15;
    /**
     * With a 240 wide screen this is 240 - 10 - 7 = 223.
     */
    public static final int contentWidth = screenWidth - 10 - 7;

    /**
     * A single row of ten characters ordered 1 to 9 with 0 last, so digitChars[0][0] is '1' and
     * digitChars[0][9] is '0'.
     */
    public static final char[][] digitChars = {{
            '1', '2', '3', '4', '5',
            '6', '7', '8', '9', '0'
        }
    };
}
