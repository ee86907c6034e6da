package application;

final class TextItem {
    public int kind;
    public int minute;
    public int firstPlayer;
    public int secondPlayer;
    public String label;

    /**
     * firstPlayer and secondPlayer count lineup places from 1, with 0 for none; the fields
     * keep lineup indexes from 0, or -1 for none. The label is wrapped to contentWidth.
     */
    public TextItem(int kind, int minute, int firstPlayer, int secondPlayer, String text) {
        this.kind = kind;
        this.minute = minute;
        this.firstPlayer = firstPlayer - 1;
        this.secondPlayer = secondPlayer - 1;
        this.label = Screens.getMainFont().wrapText(text, AppConstants.contentWidth);
    }
}
