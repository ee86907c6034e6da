package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Vertical scroll panel: a framed box with a header band of pad pixels above content that scrolls
 * by position, dragged, flung, eased by keys, with a ScrollBar in an 8 px column on the right.
 * ScrollList places these boxes side by side and shifts them with moveBy and setOffset.
 */
public class Slider {
    protected static final double defaultFriction = 0.6;
    /**
     * Friction of a fling, so a release at v pixels per tick glides about 9v pixels.
     */
    private static final double flingFriction = 0.9;
    private static final int keyStep = 34;
    protected final GameScreen owner;
    protected final Graphics graphics;
    protected TextRenderer painter;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int pad;
    protected int contentX;
    protected int contentY;
    protected int innerWidth;
    protected int innerHeight;
    protected int color = 0xFFFFFF;
    protected boolean enabled;
    protected int pressY;
    private double position;
    private double velocity;
    private double friction;
    private double pressPosition;
    /**
     * Time of the press that started the current gesture, or 0 when no press inside is held.
     */
    private long pressTime;
    private int maxScroll;
    private int offset;
    private int target = -1;
    /**
     * Same states as ScrollList: -1 idle or programmatic, 0 pressed, 1 dragging, 2 released.
     */
    private int state = -1;
    private Timer timer;
    private TimerTask task;
    private ScrollBar scrollBar;
    private ProgressListener listener;

    public Slider(GameScreen owner, Graphics graphics, int x, int y, int width, int height, int pad) {
        this.owner = owner;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.pad = pad;
        // A 2 px frame surrounds the content, and the 8 px bar column is kept on its right.
        this.contentX = x + 2;
        this.contentY = y + pad + 2;
        this.innerWidth = width - 4 - 8;
        this.innerHeight = height - pad - 4;
        this.scrollBar = new ScrollBar(owner, this.contentX + this.innerWidth, this.contentY, 8, this.innerHeight);
        this.painter = application.Screens.getMainFont();
    }

    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public final void setTrackImage(Image image) {
        this.scrollBar.setTrackImage(image);
    }

    public final int getLeft() { return this.x; }
    public final int getY() { return this.y; }
    public final int getWidth() { return this.width; }
    public final int getHeight() { return this.height; }
    public final int getContentX() { return this.contentX; }
    public final int getContentY() { return this.contentY; }
    public final int getInnerWidth() { return this.innerWidth; }
    public final int getInnerHeight() { return this.innerHeight; }

    public final int getScrollX() {
        return this.x - this.offset;
    }

    public final int getScrolledContentX() {
        return this.contentX - this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        this.scrollBar.setOffset(offset);
    }

    public void moveBy(int amount) {
        this.x += amount;
        this.contentX += amount;
        this.scrollBar.setX(this.contentX + this.innerWidth);
    }

    public final boolean isVisible(int stripWidth) {
        return getScrollX() < stripWidth && getScrollX() + this.width > 0;
    }

    public final boolean contains(int px, int py) {
        return GameUtils.isInside(px, py, getScrollX(), this.y, this.width, this.height);
    }

    public final double getPosition() {
        return this.position;
    }

    public final void setPosition(double position) {
        this.position = position;
        this.scrollBar.setValue((long) position);
        if (this.listener != null) this.listener.onScroll(position);
    }

    public final int getMaxPosition() {
        return Math.max(0, this.maxScroll - this.innerHeight);
    }

    public final void setMaxScroll(int contentHeight) {
        this.maxScroll = contentHeight;
    }

    /**
     * Call once the content height is known: sizes the bar, builds its images and brings the
     * position back into range.
     */
    public void updateScroll() {
        this.scrollBar.setRange(this.maxScroll);
        this.scrollBar.prepareImages();
        setPosition(bounded(this.position));
    }

    private double bounded(double value) {
        return value < 0 ? 0 : value > getMaxPosition() ? getMaxPosition() : value;
    }

    public boolean onPress(int x, int y) {
        if (!contains(x, y)) return false;
        // A running fling only pauses while the pointer is down.
        this.state = 0;
        this.pressY = y;
        this.pressTime = System.currentTimeMillis();
        this.pressPosition = this.position;
        return true;
    }

    public boolean onDrag(int x, int y, int dx, int dy) {
        if (this.pressTime == 0L) return false;
        this.state = 1;
        setPosition(this.pressPosition - dy);
        paint(true);
        return true;
    }

    /**
     * The speed is the drag distance over the press time in 41 ms ticks, as in ScrollList. A fast
     * release glides on; a slow one eases an overscrolled position back into range.
     */
    public boolean onRelease(int x, int y) {
        if (this.pressTime == 0L) return false;
        boolean dragged = this.state == 1;
        this.state = 2;
        long elapsed = (System.currentTimeMillis() - this.pressTime) / 41L;
        this.pressTime = 0L;
        this.velocity = dragged && elapsed > 0L ? (this.pressY - y) / (double) elapsed : 0;
        if (isFast()) {
            this.friction = flingFriction;
            this.target = -1;
            this.owner.beginTransition();
            startTimer();
        } else if (bounded(this.position) != this.position) animateTo(this.position, bounded(this.position), defaultFriction);
        else if (dragged) paint(true);
        return true;
    }

    public void reset() {
        this.target = -1;
        this.velocity = 0;
        if (this.timer != null) this.timer.cancel();
        if (this.task != null) this.task.cancel();
        this.timer = null;
        this.task = null;
        this.state = -1;
    }

    public void clampPosition() {
        setPosition(bounded(this.position));
    }

    /**
     * Geometric ease: with friction f the steps sum to velocity * f / (1 - f), so that velocity
     * covers the distance, and the last step lands on to exactly.
     */
    protected void animateTo(double from, double to, double friction) {
        this.friction = friction;
        this.velocity = (to - from) / (friction / (1 - friction));
        this.target = (int) to;
        this.state = -1;
        this.owner.beginTransition();
        startTimer();
    }

    private void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.task = new ResetTask(this);
            this.timer.schedule(this.task, 0, 50);
        }
    }

    private synchronized void animate() {
        if (this.state == 0 || this.state == 1) return;
        if (isFast()) {
            this.velocity *= this.friction;
            if (isFast() || this.target == -1) setPosition(this.position + this.velocity);
            else setPosition(this.target);
            // A fling that runs past either end eases back to that end.
            if (this.target == -1 && bounded(this.position) != this.position)
                animateTo(this.position, bounded(this.position), defaultFriction);
            paint(true);
            return;
        }
        // An ease too short to start still lands on its target.
        double end = bounded(this.target == -1 ? this.position : this.target);
        reset();
        setPosition(end);
        paint(true);
        this.owner.endTransition();
    }

    static void tick(Slider slider) {
        slider.animate();
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isFast() {
        return Math.abs(this.velocity) > 0.9;
    }

    public final boolean isMoving() {
        return this.timer != null || bounded(this.position) != this.position;
    }

    /**
     * Takes a raw key code. UP and DOWN step, or keep stepping while the key repeats; FIRE acts.
     */
    public void onKey(int keyCode) {
        int action = this.owner.getGameAction(keyCode);
        if (action == Canvas.UP || action == Canvas.DOWN) {
            if (this.owner.repeating) onKeyRepeat(action);
            else onKeyAction(action);
        } else if (action == Canvas.FIRE) onFire();
    }

    public void onKeyAction(int action) {
        double next = bounded(this.position + (action == Canvas.UP ? -keyStep : keyStep));
        animateTo(this.position, next, defaultFriction);
    }

    /**
     * Blocks the calling thread, stepping every 50 ms until the key is released.
     */
    public void onKeyRepeat(int action) {
        while (this.owner.repeating) {
            try {
                setPosition(bounded(this.position + (action == Canvas.UP ? -8 : 8)));
                paint(true);
                Thread.sleep(50);
            } catch (InterruptedException ie) {
            }
        }
    }

    public void onFire() {
    }

    /**
     * Paints the box: frame, header and the 2 px under the header clipped to the box, then the
     * content through the listener clipped to the content area below those 2 px, then the bar
     * while it moves.
     */
    public synchronized void paint(boolean flush) {
        this.owner.setClip(getScrollX(), this.y, this.width, this.height);
        paintBackground(this.graphics);
        paintHeader(getScrolledContentX(), this.y + 2, this.width - 4, this.painter);
        // The content is clipped from the top that MarkupLayout clears, 2 px under contentY.
        this.owner.setClip(getScrolledContentX(), this.contentY + 2, this.innerWidth, this.innerHeight - 2);
        if (this.listener != null) this.listener.paintContent();
        if (this.state == 1 || isFast() || this.owner.repeating) paintBar(this.graphics);
        if (flush) notifyOwner();
    }

    public void paintHeader(int x, int y, int width, TextRenderer renderer) {
    }

    public void paintBackground(Graphics g) {
        int color = g.getColor();
        g.setColor(this.color);
        g.fillRect(getScrollX(), this.y, 2, this.height);
        g.fillRect(getScrollX(), this.y, this.width, 2);
        g.fillRect(getScrollX() + this.width - 2, this.y, 2, this.height);
        g.fillRect(getScrollX(), this.y + this.height - 2, this.width, 2);
        g.fillRect(getScrolledContentX() + this.innerWidth, this.contentY, 8, this.innerHeight);
        g.fillRect(getScrolledContentX(), this.contentY, this.innerWidth, 2);
        g.setColor(color);
    }

    protected void paintBar(Graphics g) {
        this.owner.setClip(getScrolledContentX() + this.innerWidth, this.contentY, 8, this.innerHeight);
        this.scrollBar.paint(g);
    }

    protected void notifyOwner() {
        this.owner.flushRegion(getScrollX(), this.y, this.width, this.height);
    }
}
