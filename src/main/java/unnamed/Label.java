package unnamed;

/**
 * Shows a text that changes over time, such as the clock of ClockLabel.
 */
public interface Label {
    public void setText(String text);
}
