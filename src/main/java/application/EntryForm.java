package application;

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

/**
 * Shows a stored record and, optionally, a stored text in one scrolling list, and can submit both.
 */
public final class EntryForm extends Widget implements Interactive, Callback {
    private String recipient;
    private short recordId;
    private short sourceId;
    private byte[] payload;
    private byte[] extraPayload;
    private boolean hasExtra = false;
    ScrollList listView;

    /**
     * params holds [0] the record id as a Short, [1] the source id as a Short (0 means no attached
     * text) and [2] the header title. A bad params array shows message 2 instead of throwing, and
     * the ids stay 0.
     */
    public EntryForm(GameScreen screen, byte kind, Object[] params) {
        super(screen, kind);

        try {
            this.recordId = ((Short)params[0]).shortValue();
            this.sourceId = ((Short)params[1]).shortValue();
            this.recipient = (String)params[2];
        } catch (Throwable e) {
            ModalPanel.showNumberPrompt(this.screen, Messages.get(2), 1, 0, 4);
        }

        try {
            // walk up to the enclosing host to find out whether it is live
            Widget host = this.screen.getCurrentState();
            while (host != null &&
                !(host instanceof FixturesScreen)) {
                host = host.getParent();
            }
            if (host != null && host instanceof FixturesScreen) {
                this.hasExtra = ((FixturesScreen)host).isLive;
            }
        } catch (Exception exception) {}
    }

    public final void show() {}

    /**
     * The list is built here, so onEnter, onExit, key and pointer handling all need this to have
     * run first.
     */
    public final void hide() {
        try {
            this.listView = new ScrollList(this.screen, this.graphics, 0, 25,
                AppConstants.screenWidth, Screens.getGameAreaHeight(this.allowed));

            this.listView.setListener(this);

            try {
                this.payload = RecordStoreDb.getObjectData((byte)21, this.recordId);
                RecordListScreen recordScreen = new RecordListScreen(this, this.screen, this.graphics);
                recordScreen.loadData(this.payload);
                this.listView.addItem(recordScreen);
            } catch (TextBase textBase) {}

            try {
                if (this.sourceId != 0) {
                    this.extraPayload = RecordStoreDb.getObjectData((byte)7, this.sourceId);
                    TextEditor editor = new TextEditor(this, this.screen);
                    // Decodes with the platform default encoding.
                    editor.text = new String(this.extraPayload);
                    editor.field.layout(editor.text);
                    editor.setMaxScroll(editor.field.getTotalHeight());
                    editor.updateScroll();
                    this.listView.addItem(editor);
                }
            } catch (TextBase textBase) {}
        } catch (Throwable e) {
            throw new IllegalStateException(Messages.get(2));
        }
    }

    public final void activate() {}

    public final void deactivate() {}

    public final void onEnter() {
        this.listView.refreshLayout();
    }

    public final void onExit() {
        Screens.drawHeader(this.graphics, this.recipient, 0, 0, AppConstants.screenWidth,
            Screens.getGameAreaHeight(false));
        this.listView.paint(false);

        this.screen.flushScreen();
    }

    public final void handleEvent(SoftKeyMenu softKeys) {
        Menu menu = new Menu(this.screen);

        menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
        menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));

        softKeys.reset();
        softKeys.setMenu(menu);
        softKeys.setLeftLabel(14, Screens.getLabel(14));
        softKeys.setRightLabel(7, Screens.getLabel(7));
        // The first flag is set when an item is above the selection, the second when one is below
        // it.
        softKeys.setIndicatorState((this.listView.getSelectedIndex() > 0),
            (this.listView.getSelectedIndex() < this.listView.getItemCount() - 1));
    }

    public final void handleCommand(int command, Object selItem) {
        switch (command) {
            case 3:
                Screens.showMessageAlert(197);
                break;
            case 6:
                // With a live host, the two records are sent together with stores 6, 4, 5 and 8 at
                // id 0, and the result is -1. Otherwise only the two records are sent, with result
                // 0.
                if (this.hasExtra) {
                    ModalPanel.runCommandResult(this.screen, new ServerRequest[] { new ServerRequest((byte)7, this.sourceId),
                        new ServerRequest((byte)21, this.recordId), new ServerRequest((byte)6, (short)0),
                        new ServerRequest((byte)4, (short)0), new ServerRequest((byte)5, (short)0), new ServerRequest((byte)8, (short)0) }, -1);
                    break;
                }

                ModalPanel.runCommandResult(this.screen, new ServerRequest[] { new ServerRequest((byte)7, this.sourceId), new ServerRequest((byte)21, this.recordId) }, 0);
                break;
            default:
                Screens.handleCommand(command, selItem);
                break;
        }
    }

    /**
     * Pointer events are routed by name: moveTo presses, setBounds drags, moveBy releases.
     */
    public final void moveTo(int x, int y) {
        this.listView.onPointerPressed(x, y);
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.listView.onPointerDragged(x, y, width, height);
    }

    public final void moveBy(int x, int y) {
        this.listView.onPointerReleased(x, y);
    }

    /**
     * Actions 1, 2, 5 and 6 scroll the list. Action 8 goes to the selected item.
     */
    public final void handleKey(int keyCode) {
        switch (this.screen.getGameAction(keyCode)) {
            case 1:
            case 2:
            case 5:
            case 6:
                this.listView.handleKey(keyCode);
                break;
            case 8:
                this.listView.getSelectedItem().onKey(keyCode);
                break;
        }
    }

    public final void onStart() {
        this.screen.getButtonBar().setIndicatorState
            ((this.listView.getSelectedIndex() > 0),
            (this.listView.getSelectedIndex() < this.listView.getItemCount() - 1));

        this.screen.getButtonBar().paint();
        this.screen.flushScreen();
    }

    public final void onStop() {}
}
