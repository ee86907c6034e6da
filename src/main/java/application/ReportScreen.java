package application;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.Interactive;
import unnamed.ItemSelectionListener;
import unnamed.PagedList;
import unnamed.RecordStoreDb;
import unnamed.SoftKeyMenu;
import unnamed.Widget;
import unnamed.ListItem;

/**
 * Sends the text it is opened with by SMS to a contact of the phone book. Contacts with a
 * telephone number are listed favourites first; the favourites are the ';'-terminated numbers
 * kept in object (50,1).
 */
public final class ReportScreen extends Widget implements ItemSelectionListener, Interactive {
	private final String text;
	private final Vector entries = new Vector();
	private final Image pinIcon;
	private PagedList list;

	public ReportScreen(GameScreen screen, byte kind, Object[] args) {
		super(screen, kind);
		text = (String) args[0];
		pinIcon = GameUtils.loadImage("check");
		list = new PagedList(screen, graphics, 0, 25, AppConstants.screenWidth,
				Screens.getGameAreaHeight(false), 38, 0);
		list.setItemListener(this);
		String favourites = "";
		try {
			favourites = new String(RecordStoreDb.getObjectData((byte) 50, (short) 1));
		} catch (Exception e) {
		}
		if (GameUtils.supportsPim()) {
			try {
				// The contact list (1), read only (1); a contact's formatted name is field 105 and its
				// telephone number field 115.
				ContactList contacts = (ContactList) PIM.getInstance().openPIMList(1, 1);
				for (Enumeration e = contacts.items(); e.hasMoreElements();) {
					Contact contact = (Contact) e.nextElement();
					if (contact.countValues(115) > 0)
						insert(new SortableEntry(this, contact.getString(105, 0), contact.getString(115, 0), favourites));
				}
				contacts.close();
			} catch (Exception e) {
			}
		}
		fillList(null);
	}

	private void insert(SortableEntry entry) {
		int i = 0;
		while (i < entries.size() && entry.compareWith((SortableEntry) entries.elementAt(i)) >= 0)
			++i;
		entries.insertElementAt(entry, i);
	}

	private void fillList(SortableEntry selected) {
		list.clearItems();
		for (int i = 0; i < entries.size(); ++i) {
			SortableEntry entry = (SortableEntry) entries.elementAt(i);
			list.addRow(SortableEntry.getName(entry), SortableEntry.isPinned(entry) ? pinIcon : null, entry);
		}
		int index = selected == null ? 0 : entries.indexOf(selected);
		list.setSelected(index, Screens.hasPointerEvents ? (byte) 0 : 1);
		list.setPosition(index * 38);
		list.updateScroll();
	}

	/**
	 * Pins or unpins the selected contact, stores the numbers of all pinned ones in (50,1), or
	 * deletes (50,1) when none is left, and lists the contacts again in the new order.
	 */
	private void togglePin() {
		SortableEntry entry = (SortableEntry) list.getSelectedItem().tag;
		entries.removeElement(entry);
		SortableEntry.setPinned(entry, !SortableEntry.isPinned(entry));
		insert(entry);
		StringBuffer favourites = new StringBuffer();
		for (int i = 0; i < entries.size(); ++i) {
			SortableEntry pinned = (SortableEntry) entries.elementAt(i);
			if (SortableEntry.isPinned(pinned))
				favourites.append(SortableEntry.getKey(pinned)).append(';');
		}
		byte[] data = favourites.toString().getBytes();
		if (data.length > 0)
			AppData.saveRecord((byte) 50, (short) 1, false, false, data, 0, data.length);
		else
			RecordStoreDb.deleteObjectByKey((byte) 50, (short) 1);
		RecordStoreDb.writeObjectRecord();
		fillList(entry);
		screen.getButtonBar().paint();
		paint();
		screen.flushScreen();
	}

	public final void dispose() {
		list = null;
	}

	public final void load() {
	}

	public final void unload() {
	}

	public final void start() {
	}

	public final void stop() {
		list.reset();
	}

	public final void paint() {
		Screens.drawHeader(graphics, Messages.get(164), 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - screen.getBarHeight());
		list.paint(true);
	}

	public final void handleKey(int key) {
		list.onKey(key);
	}

	public final void handleCommand(int command, Object param) {
		if (command == 29) {
			togglePin();
		} else {
			Screens.handleCommand(command, param);
		}
	}

	public final void setupSoftKeys(SoftKeyMenu softKeys) {
		if (list.getItemCount() > 0) {
			softKeys.setLeftLabel(29, Screens.getLabel(29));
		}
		softKeys.setRightLabel(7, Screens.getLabel(7));
		softKeys.setIndicatorState(false, false);
	}

	/**
	 * Sends the text to the chosen contact, blocking this key's thread until the send ends, then
	 * says whether it was sent.
	 */
	public final void onItemSelected(int index, ListItem item) {
		if (item != null) {
			SmsSender sender = new SmsSender(this);
			sender.sendSms(screen, SortableEntry.getKey((SortableEntry) item.tag), text);
			Screens.showMessageAlert(sender.isSent() ? 165 : 31);
		}
	}

	public final void onItemFocused(int index, ListItem item, boolean delayed) {
	}

	public final void pointerPressed(int x, int y) {
		list.onPress(x, y);
	}

	public final void pointerDragged(int x, int y, int dx, int dy) {
		list.onDrag(x, y, dx, dy);
	}

	public final void pointerReleased(int x, int y) {
		list.onRelease(x, y);
	}
}
