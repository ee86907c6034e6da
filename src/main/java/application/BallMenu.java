/*
 * Shows calendar entries as a paged list, grouping them first and marking each entry with an
 * image: a check for kind 5, a suspend mark for kind 6, and an animated 13-pixel ball when the
 * entry is active at the current time. loadEntries builds the rows: each group reports how many
 * rows it needs, the counts size one ListItem array, and each group fills its own slice before
 * every row is added. paintBalls runs separately to redraw only the ball column, so the balls can
 * animate without repainting whole rows. The images are loaded once in the constructor and dropped
 * by release.
 */
package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdAnimation;
import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.PagedList;
import unnamed.TextRenderer;
import unnamed.ListItem;

public final class BallMenu extends PagedList {
    private final boolean showScores;
    private Sprite ballSprite;
    static PlayerStats sharedDate = new PlayerStats();
    private Image checkImage;
    private Image suspendImage;
    private int dateFormat;
    private int timeFormat;
    private boolean showTitle;
    private String title;

    public BallMenu(GameScreen screen, Graphics graphics, int x, int y, int width, int height, int itemHeight, boolean showScores, boolean showTitle, String title, int align) {
        super(screen, graphics, 0, 25, width, height, itemHeight, align);
        // If any image fails to load, the error is printed and construction goes on, so later
        // image fields stay null.
        try {
            this.ballSprite = new Sprite(GameUtils.loadImage("pelota"), 13, 13);
            this.checkImage = GameUtils.loadImage("check");
            this.suspendImage = GameUtils.loadImage("suspend");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        this.showScores = showScores;
        this.showTitle = showTitle;
        this.title = title;
        super.painter = Screens.getTitleFont();
        // The cache is loaded before the date and time formats are read, so both come from the
        // stored data.
        AppData.loadCache();
        this.dateFormat = AppData.getDateFormat();
        this.timeFormat = AppData.getTimeFormat();
    }

    /**
     * paintSprite and paintEntry use these images directly, so the menu must not paint after this
     * call.
     */
    public final synchronized void release() {
        this.suspendImage = null;
        this.checkImage = null;
        this.ballSprite = null;
    }

    public final synchronized void loadEntries(CalendarEntry[] entries) {
        int i;
        GroupedEntries groupedEntries = new GroupedEntries(this);
        for (i = 0; i < entries.length; i++) {
            groupedEntries.add(entries[i]);
        }
        int rowWidth = this.rowWidth;
        int rowHeight = this.itemSpan;
        // Counts rows across all groups first, so the array is sized exactly. For example, groups
        // needing 3 and 2 rows give 5 slots, and the second group fills from offset 3.
        int total = 0;
        int groupIndex;
        for (groupIndex = 0; groupIndex < groupedEntries.entries.size(); ++groupIndex) {
            total += ((EntryGroup)groupedEntries.entries.elementAt(groupIndex)).countItems();
        }

        ListItem[] items = new ListItem[total];
        int offset = 0;
        groupIndex = 0;
        while (groupIndex < groupedEntries.entries.size()) {
            EntryGroup entryGroup = (EntryGroup)groupedEntries.entries.elementAt(groupIndex);
            entryGroup.fillItems(items, offset, rowWidth, rowHeight);
            offset += entryGroup.countItems();
            ++groupIndex;
        }

        int itemIndex = 0;
        while (itemIndex < items.length) {
            this.addItem(items[itemIndex]);
            ++itemIndex;
        }
        // Runs after all rows are added, so the view starts at the top of the full list.
        this.resetToStart();
    }

    public final void clampPosition() {
        // The reset runs before the superclass clamp, so the position is clamped from a fresh
        // state.
        super.reset();
        super.clampPosition();
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Synchronized with release and loadEntries, so the sprite and the rows cannot change during a
     * frame. hasDueEntry is checked first, so nothing is drawn or animated when no entry is
     * active.
     */
    public final synchronized void paintBalls() {
        long time = System.currentTimeMillis();
        if (this.hasDueEntry()) {
            AdAnimation adAnimation = Screens.getController(this.owner).getAdView();
            // Saves the current clip so it can be restored once the narrow ball column has been
            // drawn.
            int clipX = this.graphics.getClipX();
            int clipY = this.graphics.getClipY();
            int clipWidth = this.graphics.getClipWidth();
            int clipHeight = this.graphics.getClipHeight();
            // Clips to a 13-pixel-wide strip at the scrolled content x, as tall as the list, so
            // only the ball column is touched.
            this.owner.setClip(this.getScrolledContentX(), this.contentY, 13, this.height);
            for (int i = this.getFirstVisible(); i <= this.getLastVisible(); ++i) {
                ListItem item = this.getItem(i);
                if (item != null && item instanceof EntryItem) {
                    CalendarEntry entry = ((EntryItem)item).getEntry();
                    int originX = this.getScrolledContentX();
                    // Centres the ball in its row. With itemSpan 24, (24 - 13) / 2 = 5, so the
                    // ball top sits 5 pixels below the row top.
                    int itemY = this.contentY + this.offsetOf(i) + (this.itemSpan - 13) / 2;
                    // Skip balls that would be drawn below the top of a running animation
                    if (entry.isActiveAt(time) && (adAnimation == null || !adAnimation.isRunning() || itemY + 13 <= adAnimation.getTop())) {
                        this.paintSprite(this.graphics, originX, itemY);
                    }
                }
            }
            // The frame advances once per call, after the loop, so every ball on screen shows the
            // same frame.
            this.ballSprite.nextFrame();
            this.owner.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final void paintEntry(Graphics graphics, int x, int y, int width, long time, CalendarEntry entry) {
        // Kinds 5 and 6 are checked before activity, so their images replace the ball even while
        // the entry is active.
        byte kind = entry.getKind();
        if (kind == 5) {
            GameUtils.drawImage(graphics, this.checkImage, x, y);
        } else if (kind == 6) {
            GameUtils.drawImage(graphics, this.suspendImage, x, y);
        } else if (entry.isActiveAt(time)) {
            this.paintSprite(graphics, x, y);
        }
    }

    private void paintSprite(Graphics graphics, int x, int y) {
        this.ballSprite.setPosition(x, y);
        this.ballSprite.paint(graphics);
    }

    public final void paintHeader(int x, int y, int width, TextRenderer fontRenderer) {
        if (this.showTitle) {
            // Draws a 20-pixel gradient band that the title is centred in.
            GameUtils.fillVerticalGradient(this.graphics, 4083293, 1386040, x, y, width, 20);
            int oldCode = fontRenderer.getColor();
            fontRenderer.setColor(16777215);
            // Centres the text vertically in the band. A line height of 14 gives y + 3. The
            // renderer's colour is restored afterwards.
            fontRenderer.drawAligned(this.title, x, y + (20 - fontRenderer.getLineHeight()) / 2, width, 2);
            fontRenderer.setColor(oldCode);
        }
    }

    public final CalendarEntry getCurrentEntry() {
        int i;
        // Any exception gives null. This includes no valid selection and a selected row that is
        // not an EntryItem.
        try {
            i = this.getSelected();
            return ((EntryItem)this.getItem(i)).getEntry();
        }
        catch(Exception e) {
            return null;
        }
    }

    public final boolean hasDueEntry() {
        long time = System.currentTimeMillis();
        // Checks every row against one time reading and stops at the first active entry.
        for(int i = 0; i < this.getItemCount(); ++i) {
            ListItem item = this.getItem(i);
            if(item != null && item instanceof EntryItem && ((EntryItem)item).getEntry().isActiveAt(time)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds one line per row, each ending in "\n". Rows that are neither type still add an empty
     * line. For button text containing '/', only the part after the last space is kept, so "Round
     * 1/2" becomes "1/2".
     */
    public final String buildText() {
        String result = "";
        for (int i = 0; i < this.getItemCount(); i++) {
            ListItem item = this.getItem(i);
            ButtonListItem buttonListItem;
            if (item instanceof ButtonListItem) {
                String text = ((buttonListItem = (ButtonListItem) item).text.indexOf('/') != -1) ? buttonListItem.text.substring(buttonListItem.text.lastIndexOf(' ') + 1) : buttonListItem.text;
                result = String.valueOf(result) + text;
            }
            if (item instanceof EntryItem) {
                result = String.valueOf(result) + ((EntryItem)item).getLabel();
            }
            result = String.valueOf(result) + "\n";
        }
        return result;
    }

    // Accessors used by other classes of this package
    static Graphics getGraphics(BallMenu menu) {
        return menu.graphics;
    }

    static int getTimeFormat(BallMenu menu) {
        return menu.timeFormat;
    }

    static boolean showsScores(BallMenu menu) {
        return menu.showScores;
    }

    static int getDateFormat(BallMenu menu) {
        return menu.dateFormat;
    }
}
