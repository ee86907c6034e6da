/*
 * Lays Slider pages side by side and pages between them horizontally, while vertical drags and the
 * up, down and fire keys go to the selected page. addItem shifts each page right by the widths
 * before it, and setOffset passes one shared scroll offset to every page. selectIndex starts a
 * Timer running a RedrawTask every 50 ms, and animate applies a shrinking velocity each tick until
 * the offset reaches the target page. state is 0 after a press, 1 while dragging, 2 after release,
 * and -1 after stopAnimation or selectIndex.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollList {
    private Vector items;
    private double scrollOffset, savedOffset, savedItemPosition;
    private Graphics graphics;
    private double startOffset;
    private int touchStartX;
    private GameScreen canvas;
    private int x;
    private int y;
    private int width;
    private int height;
    private long touchTime;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private double velocity;
    private double friction;
    private int selected = -1, savedSelected = -1;
    private Callback listener;
    private int targetOffset;
    private boolean dragging;
    private boolean swiping;
    private int state = -1;
    private boolean scrollable;

    public ScrollList(GameScreen canvas, Graphics graphics, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.graphics = canvas.getGraphics();
        this.canvas = canvas;
        items = new Vector();
        scrollable = false;
    }

    public final void redrawSelected() {
        if (isValidIndex(selected)) getSelectedItem();
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    public final void addItem(Slider item) {
        item.moveBy(widthBefore(items.size()));
        items.addElement(item);
        // The first page added becomes selected, and paging by drag needs at least two pages.
        if (selected == -1) selected = 0;
        scrollable = items.size() > 1;
    }

    /**
     * Gives the left edge of page count. With pages 240 wide, index 2 starts at 480.
     */
    private int widthBefore(int count) {
        int total = 0;
        for (int k = 0; k < count; k++)
            total += getItem(k).width;
        return total;
    }

    public final Slider getItem(int index) {
        return (Slider) items.elementAt(index);
    }

    public final Slider getSelectedItem() {
        return (Slider) items.elementAt(selected);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final void paint(boolean flush) {
        // Clears the strip left bare by overscroll before the pages repaint. Only pages visible
        // within the list width are painted.
        if ((int) scrollOffset < 0) clearArea(graphics, 0, -(int) scrollOffset);
        else if (scrollOffset > getMaxOffset()) {
            int gap = width - (getMaxOffset() - (int) scrollOffset);
            clearArea(graphics, width - gap, gap);
        }
        if (listener != null) listener.beforePaintItems();
        for (int i = 0; i < items.size(); i++) {
            Slider item;
            if ((item = getItem(i)).isVisible(width)) item.paint(false);
        }
        if (flush) canvas.flushRegion(this.x, this.y, this.width, this.height);
    }

    /**
     * Up, down and fire reach the selected page only while no fling is running. Left and right
     * change page, clamped at both ends.
     */
    public final void handleKey(int keyCode) {
        switch (canvas.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.DOWN:
                if (!isFlinging() && isValidIndex(selected)) {
                    getSelectedItem().onKey(keyCode);
                    return;
                }
                break;
            case Canvas.LEFT:
                selectPrevious();
                return;
            case Canvas.RIGHT:
                selectNext();
                return;
            case Canvas.FIRE:
                if (!isFlinging() && isValidIndex(selected))
                    getSelectedItem().onKey(keyCode);
                break;
            default:
                break;
        }
    }

    public final void selectNext() {
        int next;
        if ((next = selected + 1) > items.size() - 1) next = items.size() - 1;
        selectIndex(next);
    }

    public final void selectPrevious() {
        int prev;
        if ((prev = selected - 1) < 0) prev = 0;
        selectIndex(prev);
    }

    /**
     * Presses outside the list are ignored. A press records the start x, time and offset that
     * dragging and release measure from, and during a fling the press does not reach the page.
     */
    public final void onPointerPressed(int pointerX, int pointerY) {
        if (!GameUtils.isInside(pointerX, pointerY, x, y, width, height)) return;
        int index = -1;
        state = 0;
        for (int k = 0; k < items.size(); k++)
            if (getItem(k).contains(pointerX, pointerY)) {
                index = k;
                break;
            }
        if (isValidIndex(index)) {
            selected = index;
            touchStartX = pointerX;
            touchTime = System.currentTimeMillis();
            startOffset = scrollOffset;
            if (!isFlinging()) getSelectedItem().onPress(pointerX, pointerY);
            else canvas.beginTransition();
        }
    }

    /**
     * The first clear direction locks the gesture. A mostly vertical move goes to the page as a
     * swipe; a mostly horizontal one scrolls all pages by the distance from touchStartX. A
     * horizontal move that leaves the list, or that happens with one page, snaps back to the
     * selected page and resets both flags.
     */
    public final void onPointerDragged(int pointerX, int pointerY, int dx, int dy) {
        state = 1;
        if (isValidIndex(selected)) {
            Slider item = getSelectedItem();
            if (!dragging && Math.abs(dy) > Math.abs(dx) && !isFlinging()) {
                item.onDrag(pointerX, pointerY, dx, dy);
                swiping = true;
                return;
            }
            if (!swiping && Math.abs(dx) > Math.abs(dy)) {
                if (GameUtils.isInside(pointerX, pointerY, x, y, width, height) && scrollable) {
                    item.reset();
                    item.clampPosition();
                    setOffset((int) (startOffset + (touchStartX - pointerX)));
                    paint(true);
                    dragging = true;
                    return;
                }
                selectIndex(selected);
                state = -1;
                dragging = false;
                swiping = false;
            }
        }
    }

    /**
     * Steps are skipped while the state is 0 or 1. Once velocity falls to 0.9 or less, the offset
     * snaps to targetOffset. The next tick then stops the timer and calls onScrollEnd, or repaints
     * the button bar when no listener is set or the state is 1.
     */
    private synchronized void animate() {
        if (isFlinging()) {
            if (state != 2 && state != -1) return;
            velocity *= friction;
            if (isFlinging() || targetOffset == -1) setOffset(scrollOffset + velocity);
            else setOffset(targetOffset);
            paint(true);
            return;
        }
        stopAnimation();
        if (listener == null || state == 1) { canvas.getButtonBar().paint(); canvas.flushScreen(); }
        else listener.onScrollEnd();
        redrawSelected();
        canvas.endTransition();
    }

    /**
     * A speed of 0.9 pixels per tick or less counts as stopped.
     */
    private boolean isFlinging() {
        return java.lang.Math.abs(velocity) > 0.9;
    }

    public final void clear() {
        items.removeAllElements();
        setOffset(0);
        System.gc();
        selected = -1;
    }

    /**
     * Clears the target, velocity and pointer state, and drops the timer so that selectIndex
     * creates a new one.
     */
    public final void stopAnimation() {
        targetOffset = -1;
        velocity = 0;
        if (timer != null) timer.cancel();
        if (timerTask != null) timerTask.cancel();
        timer = null;
        timerTask = null;
        state = -1;
    }

    /**
     * Puts the selected page back to its start and moves the offset straight to its left edge
     * without animation. The listener is told only if the offset changed.
     */
    public final void refreshLayout() {
        if (isValidIndex(selected)) {
            stopAnimation();
            getItem(selected).reset();
            getItem(selected).clampPosition();
            if (scrollOffset != getSelectedItem().getLeft()) {
                setOffset(getSelectedItem().getLeft());
                if (listener != null) listener.onScrollEnd();
                paint(true);
            }
        }
    }

    private void setOffset(double offset) {
        scrollOffset = offset;
        for (int i = 0; i < items.size(); i++)
            getItem(i).setOffset((int) offset);
    }

    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getWidth() { return width; }
    public final int getHeight() { return height; }

    public final int getSelectedIndex() { return selected; }

    public final void removeLastItem() {
        items.removeElement(items.lastElement());
    }

    /**
     * Velocity is pixels per 41 ms unit, using integer division. A 120-pixel drag to the left over
     * 200 ms gives elapsed 4 and velocity 30. A speed over 10, or a drag past half the width,
     * moves one page that way if one exists. A release within 41 ms gives velocity 0 and stays on
     * the page.
     */
    public final void onPointerReleased(int pointerX, int pointerY) {
        state = 2;
        if (!isValidIndex(selected)) return;
        if (dragging) {
            int nextSelected = selected;
            long currentTime = java.lang.System.currentTimeMillis();
            long elapsed;
            velocity = (elapsed = (currentTime - touchTime) / 41L) > 0L
                    ? -((pointerX - touchStartX) / elapsed) : 0;
            if ((java.lang.Math.abs(velocity) > 10 || java.lang.Math.abs(touchStartX - pointerX) > width / 2)
                    && (velocity > 0 && selected < items.size() - 1
                    || velocity < 0 && selected > 0)) {
                if (velocity > 0) nextSelected++;
                else nextSelected--;
            }
            selectIndex(nextSelected);
        } else if (!isFlinging()) getItem(selected).onRelease(pointerX, pointerY);
        dragging = false;
        swiping = false;
    }

    /**
     * Velocity is chosen so the eased steps add up to the distance. Each tick multiplies velocity
     * by 0.6 before moving, and 0.6 + 0.36 + ... = 1.5. From 0 to 240 the velocity is 160, so
     * steps of 96, 57.6 and so on close the gap. A timer that is already running is kept and picks
     * up the new target.
     */
    public final void selectIndex(int index) {
        if (isValidIndex(selected)) {
            getItem(selected).reset();
            getItem(selected).clampPosition();
        }
        if (isValidIndex(index)) {
            int target = widthBefore(index);
            double current = scrollOffset;
            double ratio = 0.6;
            if (current != target) {
                canvas.beginTransition();
                state = -1;
                friction = ratio;
                velocity = (target - current) / (ratio / (1 - ratio));
                targetOffset = target;
                if (timer == null) {
                    timer = new Timer();
                    timerTask = new RedrawTask(this);
                    if (velocity != 0)
                        timer.schedule(timerTask, 0, 50);
                }
            } else paint(true);
            selected = index;
        }
    }

    private void clearArea(Graphics g, int x, int w) {
        int color = g.getColor();
        g.setColor(255, 255, 255);
        g.setClip(x, y, w, height);
        g.fillRect(x, y, w, height);
        g.setColor(color);
    }

    /**
     * The left edge of the last page, or 0 when there are no pages.
     */
    private int getMaxOffset() {
        int maxOffset = 0;
        if (items.size() > 0) maxOffset += getItem(items.size() - 1).getLeft();
        return maxOffset;
    }

    /**
     * Needs a valid selection, because getSelectedItem throws otherwise; restoreState has the same
     * need.
     */
    public final void saveState() {
        savedSelected = selected;
        savedOffset = scrollOffset;
        savedItemPosition = getSelectedItem().getPosition();
    }

    public final void restoreState() {
        selected = savedSelected;
        setOffset(savedOffset);
        getSelectedItem().setPosition(savedItemPosition);
    }

    public final void setItem(int index, Slider item) {
        items.setElementAt(item, index);
        selected = index;
    }

    public final void scrollToItem(int index) {
        setOffset(getItem(index).getLeft());
        selected = index;
    }

    /**
     * Accepts 0 to size - 1, so every index is invalid on an empty list.
     */
    public final boolean isValidIndex(int index) {
        return index >= 0 && index <= items.size() - 1;
    }

    /**
     * Static entry point for one animate step from outside the class.
     */
    static void tickAnimation(ScrollList scrollList) { scrollList.animate(); }
}
