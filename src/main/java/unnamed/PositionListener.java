package unnamed;

/**
 * Receives position changes. moveTo and setBounds take absolute values; moveBy takes offsets.
 */
public interface PositionListener {

    public void moveTo(int x, int y);

    public void setBounds(int x, int y, int width, int height);

    public void moveBy(int dx, int dy);
}
