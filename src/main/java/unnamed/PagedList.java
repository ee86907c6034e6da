/*
 * Shows a scrolling list of equal-height ListItem rows inside the frame Slider provides, and turns
 * pointer taps, drags and key actions into row focus and selection. A row's screen offset is its
 * index times itemSpan minus the Slider position. toLocal maps a screen y onto the same scale, so
 * dividing by itemSpan gives the row under the pointer. currentIndex and the rows' state bytes
 * change together through setSelected, and results go to the ItemSelectionListener.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Vertical list of ListItem rows, each itemSpan high, scrolled by the Slider position.
 */
public class PagedList extends Slider {
    private Vector items;
    protected int rowWidth;
    protected int itemSpan;
    private int visibleRows;
    private int currentIndex;
    private int selectedTextColor;
    private int textColor;
    private ItemSelectionListener itemListener;
    private int savedIndex = -1;
    private double savedScroll = 0.0;
    private Timer pollTimer;
    private TimerTask pollTask;
    public boolean opaqueRows;

    public PagedList(GameScreen gameScreen, Graphics graphics, int x, int y, int width, int height, int itemHeight, int pad) {
        super(gameScreen, graphics, x, y, width, height, pad);
        this.items = new Vector();
        this.currentIndex = 0;
        this.itemSpan = itemHeight;
        // Counts a partly shown row as a full row, so height 100 and itemHeight 30 give 4.
        this.visibleRows = (int) Math.ceil((double) this.height / this.itemSpan);
        this.selectedTextColor = 0;
        this.textColor = 0;
        this.enabled = true;
        this.rowWidth = this.innerWidth;
        this.opaqueRows = true;
        this.painter.setColor(this.textColor);
    }

    public final void setItemListener(ItemSelectionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Cancels and drops both the timer and its task, so onPress can start a fresh poll and a
     * repeated call does nothing.
     */
    private void stopPolling() {
        if (this.pollTimer != null) this.pollTimer.cancel();
        if (this.pollTask != null) this.pollTask.cancel();
        this.pollTimer = null;
        this.pollTask = null;
    }

    public final synchronized boolean onPress(int x, int y) {
        boolean pressed;
        if (pressed = super.onPress(x, y)) {
            // A tap on a still list selects the row at once. While the list is moving, a poll
            // starts every 80 ms instead, and stopPolling stops it.
            if (!isFast() && !isMoving()) selectPressedRow();
            else {
                stopPolling();
                this.pollTimer = new Timer();
                this.pollTask = new PollTask(this);
                this.pollTimer.schedule(this.pollTask, 80, 80);
            }
        }
        return pressed;
    }

    public final synchronized boolean onDrag(int x, int y, int dx, int dy) {
        // A drag beyond twice application.AppConstants.dragStep on either axis drops the
        // pressed highlight, so the drag does not select.
        if (this.enabled && (java.lang.Math.abs(dx) > application.AppConstants.dragStep << 1 ||
                java.lang.Math.abs(dy) > application.AppConstants.dragStep << 1)) {
            clearActiveItem();
        }
        return super.onDrag(x, y, dx, dy);
    }

    /**
     * Only the first row found in state 1 goes back to 0, because the search stops there.
     */
    private void clearActiveItem() {
        for (int k = 0; k < getItemCount(); k++) {
            ListItem item;
            if ((item = getItem(k)) != null && item.getState() == 1) {
                item.setState((byte) 0);
                return;
            }
        }
    }

    /**
     * The release row comes from toLocal. With contentY 20 and position 45, a release at y 80
     * gives 105, which is row 3 for itemSpan 30. The listener fires only if that row is still in
     * state 1, so a drag that cleared the highlight selects nothing.
     */
    public final synchronized boolean onRelease(int x, int y) {
        boolean selected = super.onRelease(x, y);
        if (this.enabled) {
            stopPolling();
            int localY = toLocal(y);
            int index = localY / this.itemSpan;
            ListItem item;
            if ((item = getItem(index)) != null && item.getState() == 1 && item.selectable && this.itemListener != null)
                this.itemListener.onItemSelected(index, item);
        }
        return selected;
    }

    public final void reset() {
        stopPolling();
        super.reset();
    }

    public void clampPosition() {
        if (this.enabled && application.Screens.hasPointerEvents) clearActiveItem();
        super.clampPosition();
    }

    /**
     * Runs only when the Slider state is 0 and the owner is not locking input. The tapped row's
     * state cycles from -1 to 0, from 0 to 1 and from 1 to -1, and setSelected resets the previous
     * row first.
     */
    public final void selectPressedRow() {
        if (this.getState() == 0 && !this.owner.inputLocked) {
            reset();
            if (!this.enabled) {
                paint(true);
                return;
            }
            int index = toLocal(this.pressY) / this.itemSpan;
            ListItem item;
            if ((item = this.getItem(index)) != null && item.selectable) {
                this.setSelected(index, item.getState() == -1 ? (byte) 0 : item.getState() == 0 ? (byte) 1 : (byte) -1);
                paint(false);
                if (this.itemListener != null && !this.owner.inputLocked)
                    this.itemListener.onItemFocused(index, this.getItem(index), false);
                this.owner.flushScreen();
            }
        }
    }

    /**
     * Accepts 0 to getItemCount() - 1, so no index is valid on an empty list.
     */
    private boolean isValidIndex(int i) {
        return i != -1 && i >= 0 && i <= this.getItemCount() - 1;
    }

    /**
     * In the border color it fills the overscroll gap above the first row or below the end, and
     * the empty space under the last row when there are fewer rows than visibleRows. It also draws
     * a 2-pixel frame and an 8-pixel strip right of the content, then restores the caller's color.
     */
    public void paintBackground(Graphics g) {
        int color = g.getColor();
        g.setColor(this.color);
        if ((int) this.getPosition() < 0)
            g.fillRect(this.getScrollX(), this.y + this.pad + 2, this.width, (int) -this.getPosition());
        else if (this.getPosition() > (double) this.getMaxPosition()) {
            int height = (int) this.getPosition() - this.getMaxPosition();
            int y = this.y - 2 + this.height - height;
            g.fillRect(this.getScrollX(), y, this.width, height);
        }
        if (this.getItemCount() < this.visibleRows) {
            int y = this.y + this.offsetOf(this.getItemCount());
            int height = this.y + this.height - y;
            g.fillRect(this.getScrollX(), y, this.width, height);
        }
        g.fillRect(this.getScrollX(), this.y, 2, this.height);
        g.fillRect(this.getScrollX(), this.y, this.width, 2);
        g.fillRect(this.getScrollX() + this.width - 2, this.y, 2, this.height);
        g.fillRect(this.getScrollX(), this.y + this.height - 2, this.width, 2);
        g.fillRect(this.getScrolledContentX() + this.innerWidth, this.contentY, 8, this.innerHeight);
        g.setColor(color);
    }

    public final void addRow(String text, Image image, Object tag) {
        this.items.addElement(new ListItem(text, image, tag, true, this.rowWidth, this.itemSpan, this.selectedTextColor, this.textColor, this.opaqueRows));
        // The scroll range is rows times itemSpan, so 5 rows of 30 give 150.
        this.setMaxScroll(this.getItemCount() * this.itemSpan);
    }

    public final void addItem(ListItem item) {
        // The row takes on this list's row width and height, replacing its own.
        item.width = this.rowWidth;
        item.height = this.itemSpan;
        this.items.addElement(item);
        this.setMaxScroll(this.getItemCount() * this.itemSpan);
    }

    /**
     * Rows are removed before setSelected runs, so no old row is reset. While the list is enabled,
     * currentIndex becomes -1.
     */
    public final void clearItems() {
        this.items.removeAllElements();
        this.setSelected(-1, (byte) -1);
        this.setMaxScroll(0);
    }

    /**
     * Returns null instead of throwing for any index outside the list, and the null checks in this
     * class depend on that.
     */
    public final ListItem getItem(int index) {
        try {
            return (ListItem) this.items.elementAt(index);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Blocks the calling thread, taking one step every 50 ms until owner.repeating becomes false.
     * An interrupt skips only that one sleep.
     */
    public void onKeyRepeat(int action) {
        while (this.owner.repeating) {
            try {
                this.onKeyAction(action);
                this.paint(true);
                Thread.sleep(50);
            } catch (java.lang.InterruptedException ie) {
            }
        }
    }

    /**
     * A target past either end wraps around. Before the first row it selects the last row and
     * scrolls to the maximum; past the last row it selects the first row and scrolls to 0.
     * Otherwise it scrolls only to keep the selectable rows next to the target in view. Example:
     * itemSpan 30, innerHeight 90, position 0, target row 2 with row 3 selectable. Row 3's bottom
     * at 120 passes 90, so the scroll becomes (3 + 1) * 30 - 90 = 30.
     */
    public void onKeyAction(int gameAction) {
        int next;
        // Canvas.UP moves back, and every other action moves forward. Both directions skip
        // rows that are not selectable.
        if (gameAction == Canvas.UP) next = this.findPrevValid(this.currentIndex);
        else next = this.findNextValid(this.currentIndex);
        int target = next;
        // Integer.MAX_VALUE means no scroll is needed, so the list repaints in place unless the
        // Slider is fast.
        int scroll = java.lang.Integer.MAX_VALUE;
        this.setSelected(target, (byte) 1);
        if (target < 0) {
            this.setSelected(this.getItemCount() - 1, (byte) 1);
            scroll = this.getMaxPosition();
        } else {
            if (target > this.getItemCount() - 1) {
                this.selectFirst();
                scroll = 0;
            } else if (target - 1 >= 0 && this.offsetOf(this.findPrevValid(target)) < 0) {
                scroll = ((next = this.findPrevValid(target)) < 0 ? 0 : next) * this.itemSpan;
            } else if (target + 1 <= this.getItemCount() - 1 && this.offsetOf(this.findNextValid(target)) + this.itemSpan > this.innerHeight)
                scroll = (this.findNextValid(target) + 1) * this.itemSpan - this.innerHeight;
        }
        if (this.itemListener != null)
            this.itemListener.onItemFocused(this.currentIndex, this.getItem(this.currentIndex), true);
        if (scroll != java.lang.Integer.MAX_VALUE) this.animateTo(this.getPosition(), scroll, 0.6);
        else if (!this.isFast()) {
            this.paint(true);
            this.owner.endTransition();
        }
    }

    /**
     * Returns getItemCount() when no selectable row follows, which onKeyAction treats as wrapping
     * to the first row.
     */
    private int findNextValid(int from) {
        int next = from;
        int total = this.getItemCount();
        while (++next < total && !this.getItem(next).isSelectable()) ;
        return next;
    }

    /**
     * Returns -1 when no selectable row comes before, which onKeyAction treats as wrapping to the
     * last row.
     */
    private int findPrevValid(int from) {
        int prev = from;
        while (--prev >= 0 && !this.getItem(prev).isSelectable()) ;
        return prev;
    }

    public final void onFire() {
        if (this.itemListener != null)
            this.itemListener.onItemSelected(this.currentIndex, this.getItem(this.currentIndex));
    }

    /**
     * Clips to the whole frame for the background and header, then to the content area so rows
     * never draw over the frame. The bar is painted only while the Slider state is 1, the Slider
     * is fast, or the owner is repeating a key.
     */
    public synchronized void paint(boolean flush) {
        this.owner.setClip(this.getScrollX(), this.y, this.width, this.height);
        this.paintBackground(this.graphics);
        this.paintHeader(this.getScrolledContentX(), this.y + 2, this.width - 4, this.painter);
        this.owner.setClip(this.getScrolledContentX(), this.contentY, this.innerWidth, this.innerHeight);
        if (this.getItemCount() > 0)
            this.paintItems(this.graphics, this.getScrolledContentX(), this.contentY, this.getFirstVisible(), this.getLastVisible());
        if (this.getState() == 1 || this.isFast() || this.owner.repeating) this.paintBar(this.graphics);
        if (flush) this.notifyOwner();
    }

    public final void resetToStart() {
        this.selectFirst();
        this.setPosition(0.0);
    }

    public final int getFirstVisible() {
        // A negative position, as in overscroll at the top, counts as row 0. Position 45 with
        // itemSpan 30 gives row 1.
        return this.getPosition() < 0 ? 0 : (int) (this.getPosition() / this.itemSpan);
    }

    public final int getLastVisible() {
        // Adds the rows that fit below the first row's offset. Position 45, itemSpan 30 and
        // innerHeight 90 give an offset of -15 and ceil(105 / 30) = 4 rows, so rows 1 to 4, capped
        // at the last row.
        return java.lang.Math.min(this.getItemCount() - 1, this.getFirstVisible() + (int) Math.ceil((double) (this.innerHeight - this.offsetOf(this.getFirstVisible())) / this.itemSpan) - 1);
    }

    /**
     * Negative results mean the row lies above the top of the view.
     */
    protected final int offsetOf(int index) {
        return (int) -this.getPosition() + this.itemSpan * index;
    }

    protected void paintItems(Graphics g, int x, int y, int first, int last) {
        try {
            int offset = this.offsetOf(first) + this.contentY;
            for (int i = first; i <= last; i++) {
                this.getItem(i).paintItem(g, x, offset, this.painter);
                offset += this.itemSpan;
            }
        } catch (java.lang.ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
        }
    }

    /**
     * addRow passes the colors to each row it creates, so a change reaches only rows added
     * afterwards.
     */
    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public final int getSelected() {
        return this.currentIndex;
    }

    /**
     * Does nothing while the list is disabled. An out-of-range index still becomes currentIndex.
     */
    public final void setSelected(int index, byte state) {
        if (this.enabled) {
            if (this.isValidIndex(this.currentIndex)) this.getItem(this.currentIndex).setState((byte) -1);
            this.currentIndex = index;
            if (this.isValidIndex(index)) this.getItem(index).setState(state);
        }
    }

    /**
     * Unlike getItem, this needs currentIndex in range, because Vector.elementAt throws otherwise.
     */
    public final ListItem getSelectedItem() {
        return (ListItem) this.items.elementAt(this.currentIndex);
    }

    public int getItemCount() {
        try {
            return this.items.size();
        } catch (Exception exception) {
            return 0;
        }
    }

    public final int getRowWidth() {
        return this.rowWidth;
    }

    public final void setBorderColor(int color) {
        this.color = color;
    }

    private int toLocal(int y) {
        return (int) (y - this.contentY + this.getPosition());
    }

    public void selectFirst() {
        if (this.enabled) {
            // Starts at the first selectable row, in state 0 on pointer devices and state 1
            // otherwise.
            this.setSelected(findNextValid(-1), application.Screens.hasPointerEvents ? (byte) 0 : (byte) 1);
        }
    }

    public final void saveState() {
        this.savedIndex = this.currentIndex;
        this.savedScroll = this.getPosition();
    }

    public final void restoreState() {
        // A savedIndex of -1, either the initial value or a saved empty selection, falls back to
        // the first selectable row.
        this.setSelected(this.savedIndex == -1 ? findNextValid(-1) : this.savedIndex, application.Screens.hasPointerEvents ? (byte) 0 : (byte) 1);
        this.setPosition(this.savedScroll);
    }
}
