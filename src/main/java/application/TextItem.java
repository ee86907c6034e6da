package application;

final class TextItem {
    public int x;
    public int y;
    public int right;
    public int bottom;
    public String label;

    /**
     * x2 and y2 are exclusive, so right and bottom are inclusive. For example, x = 0 and x2 = 10
     * give right = 9. The label is wrapped to contentWidth.
     */
    public TextItem(int x, int y, int x2, int y2, String text) {
        this.x = x;
        this.y = y;
        this.right = x2 - 1;
        this.bottom = y2 - 1;
        this.label = Screens.getMainFont().wrapText(text, AppConstants.contentWidth);
    }
}
