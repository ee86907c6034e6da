package unnamed;

/**
 * Receives the pointer: pointerPressed a press, pointerDragged a drag (point, then offset from the
 * press), pointerReleased a release.
 */
public interface PositionListener {

    public void pointerPressed(int x, int y);

    public void pointerDragged(int x, int y, int dx, int dy);

    public void pointerReleased(int x, int y);
}
