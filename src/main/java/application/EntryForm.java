/*
 * Shows one record from store 21 and, when a text id is given, a text from store 7, as items in a
 * scroll list under a header. The constructor reads the ids and the title from params and checks
 * whether an enclosing FixturesScreen is live. load builds the list, and afterwards paint, keys,
 * pointer events and scroll callbacks all go through listView. Command 6 asks ModalPanel to
 * refresh the shown data, and adds four more requests when the host is live.
 */
package application;

import javax.microedition.lcdui.Canvas;

import unnamed.Callback;
import unnamed.GameScreen;
import unnamed.Interactive;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ModalPanel;
import unnamed.RecordStoreDb;
import unnamed.ScrollList;
import unnamed.SoftKeyMenu;
import unnamed.TextBase;
import unnamed.Widget;

public final class EntryForm extends Widget implements Interactive, Callback {
    private String title;
    private short recordId;
    private short textId;
    private byte[] recordData;
    private byte[] textData;
    private boolean hostIsLive = false;
    ScrollList listView;

    /**
     * params holds [0] the record id as a Short, [1] the text id as a Short (0 means no attached
     * text) and [2] the header title. A bad params array shows message 2 instead of throwing, and
     * the ids stay 0.
     */
    public EntryForm(GameScreen screen, byte kind, Object[] params) {
        super(screen, kind);

        try {
            // A wrong type throws ClassCastException and a short array throws an index exception;
            // the catch then shows the message and leaves the later fields unset, so a bad
            // params[1] leaves textId 0 and title null.
            this.recordId = ((Short)params[0]).shortValue();
            this.textId = ((Short)params[1]).shortValue();
            this.title = (String)params[2];
        } catch (Throwable e) {
            ModalPanel.showMessage(this.screen, Messages.get(2), 1, 0, 4);
        }

        try {
            // walk up to the enclosing host to find out whether it is live
            Widget host = this.screen.getCurrentState();
            // Climbs the parents of the current state until it finds a FixturesScreen or reaches
            // null; any exception leaves hostIsLive false.
            while (host != null &&
                !(host instanceof FixturesScreen)) {
                host = host.getParent();
            }
            if (host != null && host instanceof FixturesScreen) {
                this.hostIsLive = ((FixturesScreen)host).isLive;
            }
        } catch (Exception exception) {}
    }

    public final void dispose() {}

    /**
     * The list is built here, so stop, paint, key and pointer handling all need this to have
     * run first.
     */
    public final void load() {
        try {
            // The list starts at y 25, below the header drawn in paint, and fills the game area,
            // whose height depends on showsAd.
            this.listView = new ScrollList(this.screen, this.graphics, 0, 25,
                AppConstants.screenWidth, Screens.getGameAreaHeight(this.showsAd));

            // This form receives the list's callbacks, such as onScrollEnd.
            this.listView.setListener(this);

            // Each item has its own try, so a TextBase thrown while building one item still lets
            // the other be added.
            try {
                this.recordData = RecordStoreDb.getObjectData((byte)21, this.recordId);
                RecordListScreen recordScreen = new RecordListScreen(this, this.screen, this.graphics);
                recordScreen.loadData(this.recordData);
                this.listView.addItem(recordScreen);
            } catch (TextBase textBase) {}

            try {
                if (this.textId != 0) {
                    this.textData = RecordStoreDb.getObjectData((byte)7, this.textId);
                    TextEditor editor = new TextEditor(this, this.screen);
                    // The bytes become a String in the platform default encoding; the editor then
                    // lays out the text and sets its scroll limit to the laid-out height.
                    editor.text = new String(this.textData);
                    editor.field.layout(editor.text);
                    editor.setMaxScroll(editor.field.getTotalHeight());
                    editor.updateScroll();
                    this.listView.addItem(editor);
                }
            } catch (TextBase textBase) {}
        } catch (Throwable e) {
            // Any other failure while building the list becomes an IllegalStateException with
            // message 2.
            throw new IllegalStateException(Messages.get(2));
        }
    }

    public final void unload() {}

    public final void start() {}

    public final void stop() {
        // Makes the list recompute its layout.
        this.listView.refreshLayout();
    }

    public final void paint() {
        Screens.drawHeader(this.graphics, this.title, 0, 0, AppConstants.screenWidth,
            Screens.getGameAreaHeight(false));
        this.listView.paint(false);

        this.screen.flushScreen();
    }

    public final void setupSoftKeys(SoftKeyMenu softKeys) {
        Menu menu = new Menu(this.screen);

        // Adds menu commands 11 and 3; command 3 is handled in handleCommand.
        menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
        menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));

        softKeys.reset();
        softKeys.setMenu(menu);
        softKeys.setLeftLabel(14, Screens.getLabel(14));
        softKeys.setRightLabel(7, Screens.getLabel(7));
        // The up indicator shows when there is an item above the selection and the down indicator
        // when there is one below; with two items and the first selected, that gives false and
        // true.
        softKeys.setIndicatorState((this.listView.getSelectedIndex() > 0),
            (this.listView.getSelectedIndex() < this.listView.getItemCount() - 1));
    }

    public final void handleCommand(int command, Object param) {
        switch (command) {
            case 3:
                Screens.showMessageAlert(197);
                break;
            case 6:
                // When the host is live, the request list also carries codes 6, 4, 5 and 8 with id
                // 0, and the call gets -1 as its last argument; otherwise only the text and the
                // record are requested, with 0.
                if (this.hostIsLive) {
                    ModalPanel.runUpdateStatus(this.screen, new ServerRequest[] { new ServerRequest((byte)7, this.textId),
                        new ServerRequest((byte)21, this.recordId), new ServerRequest((byte)6, (short)0),
                        new ServerRequest((byte)4, (short)0), new ServerRequest((byte)5, (short)0), new ServerRequest((byte)8, (short)0) }, -1);
                    break;
                }

                ModalPanel.runUpdateStatus(this.screen, new ServerRequest[] { new ServerRequest((byte)7, this.textId), new ServerRequest((byte)21, this.recordId) }, 0);
                break;
            default:
                // Any other command goes to the shared Screens handler.
                Screens.handleCommand(command, param);
                break;
        }
    }

    /**
     * Pointer events are routed by name: pointerPressed presses, pointerDragged drags,
     * pointerReleased releases.
     */
    public final void pointerPressed(int x, int y) {
        this.listView.onPointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y, int dx, int dy) {
        this.listView.onPointerDragged(x, y, dx, dy);
    }

    public final void pointerReleased(int x, int y) {
        this.listView.onPointerReleased(x, y);
    }

    public final void handleKey(int keyCode) {
        switch (this.screen.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.DOWN:
                this.listView.handleKey(keyCode);
                break;
            case Canvas.FIRE:
                // FIRE is passed to the selected item rather than to the list.
                this.listView.getSelectedItem().onKey(keyCode);
                break;
        }
    }

    public final void onScrollEnd() {
        // After a scroll, the indicators are recomputed the same way as in setupSoftKeys and the
        // bar is repainted at once.
        this.screen.getButtonBar().setIndicatorState
            ((this.listView.getSelectedIndex() > 0),
            (this.listView.getSelectedIndex() < this.listView.getItemCount() - 1));

        this.screen.getButtonBar().paint();
        this.screen.flushScreen();
    }

    public final void beforePaintItems() {}
}
