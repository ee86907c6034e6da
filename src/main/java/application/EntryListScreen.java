package application;

import unnamed.MenuItem;
import unnamed.Interactive;
import unnamed.GameScreen;
import unnamed.MarkupLayout;
import unnamed.ItemSelectionListener;
import unnamed.Menu;
import unnamed.ModalPanel;
import unnamed.PagedList;
import unnamed.SoftKeyMenu;
import unnamed.Widget;
import unnamed.ListItem;
import unnamed.RecordStoreDb;

public class EntryListScreen extends Widget implements ItemSelectionListener, Interactive
{
    private PagedList list;
    private short category;
    private String title;
    private boolean isLatestNews;

    /**
     * The first two arguments are cast and discarded, so a wrong type still throws
     * ClassCastException. args[2] is the Short category and args[3] the String title.
     */
    public EntryListScreen(GameScreen screen, byte kind, Object[] args)
    {
        super(screen, kind);
        title = "";
        ((Byte)args[0]).byteValue();
        ((Short)args[1]).shortValue();
        category = ((Short)args[2]).shortValue();
        // Category zero selects message 200 in handleCommand, any other category message 201.
        isLatestNews = category == 0;
        title = (String)args[3];
        AppData.loadCache();
        list = new PagedList(screen, graphics, 0, 25, AppConstants.screenWidth, Screens.getGameAreaHeight(showsAd),44,
            0);
        list.setItemListener(this);
    }

    public final void load()
    {
        list.clearItems();
        // Kind 14 reads object type 22; every other kind reads type 3.
        int objectType = kind == 14 ? 22 : 3;
        MatchRecord rows[] = null;
        byte data[] = RecordStoreDb.getObjectData((byte) objectType, category);
        // One row per whole 55-byte record.
        rows = new MatchRecord[data.length / 55];
        // each record is 55 bytes: 50-byte label, short, byte, short
        for(int index = 0, pos = 0; pos < data.length; pos += 55)
        {
            rows[index] = new MatchRecord();
            rows[index].label = RecordStoreDb.readString(data, pos, 50);
            rows[index].imageId = RecordStoreDb.readShort(data, pos + 50);
            rows[index].action = RecordStoreDb.readByte(data, pos + 50 + 2);
            rows[index++].id = RecordStoreDb.readShort(data, pos + 50 + 1 + 2);
        }

        // An empty result is an error rather than an empty list.
        if(rows == null || rows.length == 0)
            throw new IllegalStateException(Messages.get(9));

        for(int index = 0; index < rows.length; index++)
        {
            WrappedTextItem item = new WrappedTextItem(this, rows[index].label,
                AppData.loadImage((byte) 13, rows[index].imageId), list.getRowWidth(), rows[index]);
            list.addItem(item);
        }

        list.updateScroll();
        // Brings back the list position saved in onItemSelected.
        list.restoreState();
    }

    public final void dispose() {}

    public final void unload()
    {
        list.clearItems();
    }

    public final void handleKey(int key)
    {
        // The banner is stopped before the key reaches the list.
        Screens.getController(screen).pauseAd();
        list.onKey(key);
    }

    public final void pointerReleased(int x, int y)
    {
        list.onRelease(x, y);
    }

    public final void pointerPressed(int x, int y)
    {
        Screens.getController(screen).pauseAd();
        list.onPress(x, y);
    }

    public final void pointerDragged(int x, int y, int dx, int dy)
    {
        list.onDrag(x, y, dx, dy);
    }

    public final void stop()
    {
        list.reset();
    }

    public final void paint()
    {
        Screens.drawHeader(graphics, title, 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - screen.getBarHeight());
        list.paint(false);
        // The banner is only drawn when showsAd is set.
        if(showsAd)
            Screens.getController(screen).setAdVisible(false);
    }

    public final void setupSoftKeys(SoftKeyMenu keys)
    {
        AppData.loadCache();
        Menu options = new Menu(screen);
        options.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
        if(!AppData.isTrialActive())
            options.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
        keys.setMenu(options);
        keys.setLeftLabel(14, Screens.getLabel(14));
        keys.setRightLabel(7, Screens.getLabel(7));
        keys.setIndicatorState(false, false);
    }

    public final void handleCommand(int code, Object arg)
    {
        if(code == 3)
        {
            Screens.showMessageAlert(isLatestNews ? 200 : 201);
            return;
        }
        Screens.handleCommand(code, arg);
    }

    public final void onItemSelected(int index, ListItem item)
    {
        // Saving the position here lets load() restore it when the list is rebuilt.
        list.saveState();
        MatchRecord record = (MatchRecord)item.tag;
        list.resetToStart();
        // Passed on to state 4: kind 7, entry id, label, current title and 156.
        Object params[] = new Object[5];
        params[0] = new Byte((byte) 7);
        params[1] = new Short(record.id);
        params[2] = record.label;
        params[3] = title;
        params[4] = new Integer(156);
        // When every requirement is met and isStoredPageComplete is false (the stored page misses
        // an image), the command runs to fetch it again and the state switches at once; otherwise
        // the action goes through tryActionQuiet, which fetches only a page that is not stored.
        if(Screens.allRequirementsMet(new ServerRequest[] {
                new ServerRequest((byte) 7, record.id) }) && !isStoredPageComplete(record.id))
        {
            ModalPanel.runUpdateStatus(screen,
                new ServerRequest[] { new ServerRequest((byte) 7, record.id)
                }, category);
            screen.switchState((byte) 4, params);
            return;
        }
        Screens.tryActionQuiet((byte) 4, new ServerRequest[] {
            new ServerRequest((byte) 7, record.id)
        }, false, params, category, false);
        return;
    }

    public final void onItemFocused(int index, ListItem item, boolean emphasized) {}

    public final void start() {}

    /**
     * Returns true when the stored markup has no missing image, and also when reading or parsing
     * throws.
     */
    private static boolean isStoredPageComplete(short id)
    {
        try {
            byte[] data = RecordStoreDb.getObjectData((byte)7, id);
            String markup = new String(data);
            return !MarkupLayout.hasMissingImage(markup);
        } catch(Exception e) {
        };
        return true;
    }
}
