package unnamed;

/**
 * Receives the pointer: moveTo a press, setBounds a drag (point, then offset from the press),
 * moveBy a release.
 */
public interface PositionListener {

    public void moveTo(int x, int y);

    public void setBounds(int x, int y, int dx, int dy);

    public void moveBy(int x, int y);
}
