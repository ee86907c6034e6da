/*
 * Shows a scrollable page of table grids read from one stored record, named by a record id and
 * given a title when the screen is built. load fetches the record's bytes from RecordStoreDb under
 * type 9, parses its tagged text into TableGrid objects and wraps each grid in a list item,
 * returning to the earlier selection when it still exists. paint draws the header and the list.
 * Key and pointer input go to the ScrollList, and onScrollEnd keeps the soft-key arrows in step
 * with the selection. The refresh command runs a status update with one type-9 ServerRequest for
 * the same record id.
 */
package application;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.Callback;
import unnamed.GameScreen;
import unnamed.Interactive;
import unnamed.MarkupLayout;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ModalPanel;
import unnamed.RecordStoreDb;
import unnamed.ScrollList;
import unnamed.SoftKeyMenu;
import unnamed.TableGrid;
import unnamed.TagReader;
import unnamed.Widget;

public class ListScreen extends Widget implements Interactive, Callback {
    private ScrollList list;
    private TableGrid[] entries;
    private String title;
    private short recordId;

    public ListScreen(GameScreen gameScreen, byte kind, Object[] param) {
        super(gameScreen, kind);
        // param must hold a Short record id at index 0 and the title String at index 1; any other
        // types fail these casts.
        this.recordId = (Short) param[0];
        this.title = (String) param[1];
        // The list starts at y 25, under the header that paint draws, and its height is the game
        // area height, which depends on whether an ad is shown.
        this.list = new ScrollList(gameScreen, gameScreen.getGraphics(), 0, 25,
                AppConstants.screenWidth, Screens.getGameAreaHeight(this.showsAd));
        this.list.setListener(this);
    }

    public final void load() {
        byte[] data;
        // A missing record is treated as empty input rather than failing here.
        if ((data = RecordStoreDb.getObjectData((byte) 9, this.recordId)) == null) {
            data = new byte[0];
        }
        TagReader reader = new TagReader(RecordStoreDb.readString(data, 0, data.length));
        Vector tables = new Vector();
        // Each tag the reader reaches starts one grid that parseGrid reads from the same reader;
        // nextTag returning -1 ends the loop.
        while (reader.nextTag() != -1) {
            tables.addElement(MarkupLayout.parseGrid(reader));
        }
        this.entries = new TableGrid[tables.size()];
        tables.copyInto(this.entries);
        int i = 0;
        while (i < this.entries.length) {
            TableGrid grid = this.entries[i];
            i++;
            // Every grid is sized to the full screen width before it is wrapped in a list item.
            grid.setTotalWidth(AppConstants.screenWidth);
        }
        if (this.entries != null && this.entries.length > 0) {
            // The selection is read before clear so a reload returns to the same row. It is used
            // only if the rebuilt list still has that index: index 4 survives a 5-row list but not
            // a 3-row one.
            int selected = this.list.getSelectedIndex();
            this.list.clear();
            for (int index = 0; index < this.entries.length; index++) {
                SelectionListScreen item;
                (item = new SelectionListScreen(this, this.screen, this.screen.getGraphics(), 0, 25,
                        AppConstants.screenWidth, Screens.getGameAreaHeight(this.showsAd), 24, 44)).setSelection(this.entries[index]);
                this.list.addItem(item);
            }
            if (this.list.isValidIndex(selected)) {
                this.list.scrollToItem(selected);
            }
        } else {
            // entries is already set to an empty array when this throws, so handleKey ignores
            // every key afterwards.
            throw new IllegalStateException(Messages.get(7));
        }
    }

    public final void unload() {
    }

    public final void paint() {
        Screens.paintBackground();
        Screens.drawHeader(this.graphics, this.title, 0, 0, AppConstants.screenWidth,
                AppConstants.screenHeight - this.screen.getBarHeight());
        this.list.paint(false);
        if (this.showsAd) {
            // When this screen shows an ad, painting it hides the ad.
            Screens.getController(this.screen).setAdVisible(false);
        }
    }

    /**
     * With no grids, every key is ignored. The four navigation actions stop the banner before
     * scrolling; the case falls through to a plain return.
     */
    public final void handleKey(int keyCode) {
        if (this.entries.length == 0) {
            return;
        }
        switch (this.screen.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.DOWN: {
                Screens.getController(this.screen).pauseAd();
                this.list.handleKey(keyCode);
            }
            default: {
                return;
            }
        }
    }

    public final void dispose() {
    }

    public final void handleCommand(int command, Object param) {
        switch (command) {
            // Refresh asks for type 9 data for this record id through a modal status update.
            case 6: {
                ModalPanel.runUpdateStatus(this.screen,
                        new ServerRequest[]{new ServerRequest((byte) 9, this.recordId)}, this.recordId);
                return;
            }
            case 3: {
                Screens.showMessageAlert(202);
                return;
            }
            default: {
                Screens.handleCommand(command, param);
                return;
            }
        }
    }

    public final void setupSoftKeys(SoftKeyMenu buttonBar) {
        AppData.loadCache();
        Menu menu;
        (menu = new Menu(this.screen)).addItem(new MenuItem(6, null, Screens.getLabel(6), null));
        menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
        // Item 3 is left out while the trial is active.
        if (!AppData.isTrialActive()) {
            menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
        }
        buttonBar.setMenu(menu);
        buttonBar.setLeftLabel(14, Screens.getLabel(14));
        buttonBar.setRightLabel(7, Screens.getLabel(7));
        // The first arrow is on when a row exists above the selection, the second when one exists
        // below: with 3 rows and row 0 selected, only the second is on.
        buttonBar.setIndicatorState(this.list.getSelectedIndex() > 0, this.list.getSelectedIndex() < this.list.getItemCount() - 1);
    }

    public final void start() {
    }

    public final void stop() {
        this.list.refreshLayout();
    }

    public final void pointerPressed(int x, int y) {
        // A touch pauses the ad, as the navigation keys do.
        Screens.getController(this.screen).pauseAd();
        this.list.onPointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y, int dx, int dy) {
        this.list.onPointerDragged(x, y, dx, dy);
    }

    public final void pointerReleased(int x, int y) {
        this.list.onPointerReleased(x, y);
    }

    public final void onScrollEnd() {
        // Scrolling can change the selection, so the arrows are recomputed, the bar repainted and
        // the screen flushed.
        this.screen.getButtonBar().setIndicatorState(this.list.getSelectedIndex() > 0, this.list.getSelectedIndex() < this.list.getItemCount() - 1);
        this.screen.getButtonBar().paint();
        this.screen.flushScreen();
    }

    public final void beforePaintItems() {
    }
}
