package unnamed;

/**
 * Receives soft-key and menu commands: the command id and its data.
 */
public interface Interactive {
    public void handleCommand(int command, Object param);
}
