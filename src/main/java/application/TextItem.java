package application;

final class TextItem {
    public int x;
    public int y;
    public int right;
    public int bottom;
    public String label;

    /**
     * firstPlayer and secondPlayer count lineup places from 1, with 0 for none, so right and
     * bottom are lineup indexes from 0, or -1 for none. The label is wrapped to contentWidth.
     */
    public TextItem(int kind, int minute, int firstPlayer, int secondPlayer, String text) {
        this.x = kind;
        this.y = minute;
        this.right = firstPlayer - 1;
        this.bottom = secondPlayer - 1;
        this.label = Screens.getMainFont().wrapText(text, AppConstants.contentWidth);
    }
}
