/*
 * Drives a drill-down menu of match records. menuList holds one ImageItem list per level, and
 * titleStack holds one title for each of those levels. Choosing a record either pushes a new level
 * built from the records of its group, or starts a server action through Screens.tryAction. The
 * root level is built from ids stored as byte pairs in the record store and looked up among
 * Screens.getRecords. Moving back or to the root disables input. When the scroll finishes,
 * onScrollEnd drops the levels past the selection, pops their titles, repaints the header and soft
 * keys and turns input back on.
 */
package application;

import java.util.Calendar;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Callback;
import unnamed.ClockLabel;
import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.Interactive;
import unnamed.ItemSelectionListener;
import unnamed.Label;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ModalPanel;
import unnamed.RecordStoreDb;
import unnamed.ScrollList;
import unnamed.SoftKeyMenu;
import unnamed.TextRenderer;
import unnamed.Widget;
import unnamed.ListItem;

public class GameMenu extends Widget implements ItemSelectionListener, Interactive, Callback, Label {
	
	/**
	 * Set by load and cleared by unload. Painting, setText and the fill methods all copy regions
	 * from it, so load must run before them.
	 */
	private Image background = null;
	private ScrollList menuList;
	private TextRenderer font;
	/**
	 * Raw bytes holding one two-byte id for each root entry.
	 */
	private byte[] entryIds;
	/**
	 * Holds one title per level in menuList. The root title is pushed by loadEntries, and each
	 * later push is paired with a new level.
	 */
	private Stack titleStack = new Stack();
	private static int itemHeight;
	private Image selectionImage;
	private Image markImage;
	/**
	 * A value of -1 means no countdown. The header draws the countdown only when the value is
	 * above 0.
	 */
	private long remainingDays = -1;
	private ClockLabel overlay;

	public GameMenu(GameScreen screen, byte alias) {
		super(screen, alias);
		itemHeight = 24;
		selectionImage = GameUtils.loadImage("main_seleccion");
		markImage = GameUtils.loadImage("main_marca");
		showsAd = true;
		// The list starts 50 pixels down. Its height leaves room for the button bar plus another
		// 40 pixels.
		menuList = new ScrollList(screen, graphics, 0, 50, AppConstants.layoutWidth, AppConstants.screenHeight - 50 - screen.getBarHeight() - 40);
		menuList.setListener(this);
		// The ids are read before loadEntries, because loadEntries walks entryIds.
		loadEntryIds();
		loadEntries();
		overlay = new ClockLabel(screen, screen.getGraphics(), this);
	}

	public final void dispose() {
	}

	public final void load() {
		
		font = Screens.getSmallFont();
		AppData.loadCache();
		background = AppData.loadImageWithFallback((byte) 14, AppData.getBackgroundImageId(), "fondo_nokia_gol");
		// The background is reloaded on every load, but records and entries are rebuilt only when
		// the screen flags that the menu needs it. The countdown is cleared after a rebuild.
		if (!screen.menuNeedsReload)
			return;
		Screens.loadRecords();
		loadEntryIds();
		loadEntries();
		remainingDays = -1;
		screen.menuNeedsReload = false;
	}
	
	/**
	 * Returns the list of the currently selected level. An out-of-range selection, such as in an
	 * empty menuList, yields null.
	 */
	private ImageItem getSelected() {
		try
		{
			return (ImageItem) menuList.getSelectedItem();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		return null;
	}

	/**
	 * Frees the font and background; load must run again before anything paints.
	 */
	public final void unload() {
		font = null;
		background = null;
	}

	public final void start() {
		overlay.start();
	}

	public final void stop() {
		overlay.stop();
		menuList.stopAnimation();
		menuList.refreshLayout();
	}

	public final void paint() {
		screen.resetClip();
		GameUtils.drawImage(graphics, background, 0, 0);
		Screens.getController(screen).setAdVisible(false);
		paintHeader();
		menuList.paint(false);
		overlay.updateLabel(false);
	}

	public final void setupSoftKeys(SoftKeyMenu softKeys) {
		Menu menu;
		// Index 0 is the root level. Deeper levels get a shorter menu and a back key (7) in place
		// of exit (1).
		boolean onMainMenu = menuList.getSelectedIndex() == 0;
		if (onMainMenu) {
			menu = new Menu(screen);
			menu.addItem(new MenuItem(6, null, Screens.getLabel(6), null));
			menu.addItem(new MenuItem(8, null, Screens.getLabel(8), null));
			menu.addItem(new MenuItem(20, null, Screens.getLabel(20), null));
			menu.addItem(new MenuItem(27, null, Screens.getLabel(27), null));
			menu.addItem(new MenuItem(2, null, Screens.getLabel(2), null));
			menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
			// Item 15 is offered only when both the version number and the status code are 0.
			if (AppData.getVersionNumber() == 0 && AppData.getStatusCode() == 0) {
				menu.addItem(new MenuItem(15, null, Screens.getLabel(15), null));
			}
			// An active trial replaces the menu built above with a four-item menu.
			if (AppData.isTrialActive()) {
				menu = new Menu(screen);
				menu.addItem(new MenuItem(6, null, Screens.getLabel(6), null));
				menu.addItem(new MenuItem(8, null, Screens.getLabel(8), null));
				menu.addItem(new MenuItem(2, null, Screens.getLabel(2), null));
				menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
			}
			softKeys.reset();
			softKeys.setMenu(menu);
			softKeys.setLeftLabel(14, Screens.getLabel(14));
			softKeys.setRightLabel(1, Screens.getLabel(1));
		} else {
			menu = new Menu(screen);
			menu.addItem(new MenuItem(6, null, Screens.getLabel(6), null));
			menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
			menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
			softKeys.reset();
			softKeys.setMenu(menu);
			softKeys.setLeftLabel(14, Screens.getLabel(14));
			softKeys.setRightLabel(7, Screens.getLabel(7));
		}
		// The indicator is on below the root level. The second flag is set only on devices without
		// pointer events.
		softKeys.setIndicatorState(menuList.getSelectedIndex() > 0, !Screens.hasPointerEvents);
	}

	/**
	 * The background strip is redrawn first to erase earlier text. The anchor is TOP|RIGHT, so the
	 * text ends at the screen's right edge. Colour, font and clip are restored afterwards.
	 */
	public final void setText(String text) {
		Font oldFont = graphics.getFont();
		int oldColor = graphics.getColor();
		graphics.setColor(16777215);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL));
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		// Clips to a strip one font-height tall across the top, so only that strip is redrawn from
		// the background.
		graphics.setClip(0, 0, AppConstants.screenWidth, graphics.getFont().getHeight());
		GameUtils.drawImageRegion(graphics, background, 0, 0, AppConstants.screenWidth,
				graphics.getFont().getHeight(), 0, 0);
		graphics.drawString(text, AppConstants.screenWidth, -2, Graphics.TOP | Graphics.RIGHT);
		graphics.setColor(oldColor);
		graphics.setFont(oldFont);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final void pointerPressed(int x, int y) {
		menuList.onPointerPressed(x, y);
	}

	public final void pointerDragged(int x, int y, int dx, int dy) {
		menuList.onPointerDragged(x, y, dx, dy);
	}

	public final void pointerReleased(int x, int y) {
		menuList.onPointerReleased(x, y);
	}

	public final void handleKey(int key) {
		int action;
		switch (action = screen.getGameAction(key)) {
		case Canvas.UP:
		case Canvas.RIGHT:
		case Canvas.DOWN:
		case Canvas.FIRE:
			// RIGHT reaches the list as the code -5. UP, DOWN and FIRE pass the raw key.
			menuList.handleKey(action == Canvas.RIGHT ? -5 : key);
			return;
		case Canvas.LEFT:
			// LEFT goes back one level, the same as the back command.
			cancelSelection();
			break;
		default:
			break;
		}
	}

	private String getTitleText() {
		if (!titleStack.empty())
			return titleStack.peek().toString();
		return "";
	}

	private void updateRemainingDays(long entry) {
		// Times here are in minutes since the epoch, so entry must use the same unit. A past entry
		// turns the countdown off.
		long now = System.currentTimeMillis() / 60000L;
		if (entry < now) {
			remainingDays = -1;
			return;
		}
		Calendar today = RecordStoreDb.toCalendar(now);
		int dayA = today.get(Calendar.DAY_OF_MONTH);
		int monthA = today.get(Calendar.MONTH) + 1;
		int yearA = today.get(Calendar.YEAR);
		Calendar target = RecordStoreDb.toCalendar(entry);
		int dayB = target.get(Calendar.DAY_OF_MONTH);
		int monthB = target.get(Calendar.MONTH) + 1;
		int yearB = target.get(Calendar.YEAR);
		// In the same year, the result is the difference of the two day-of-year numbers.
		if (yearB == yearA) {
			remainingDays = RecordStoreDb.dayOfYear(dayB, monthB, yearB) - RecordStoreDb.dayOfYear(dayA, monthA, yearA);
			return;
		}
		// Across years, the days left in this year, the days of every whole year between, and the
		// target's day of year are added. For example, with today as day 300 of a 365-day year and
		// a target on day 5 of the next year: 365 - 300 = 65, no whole years between, plus 5 gives
		// 70.
		remainingDays = RecordStoreDb.daysInYear(yearA) - RecordStoreDb.dayOfYear(dayA, monthA, yearA);
		for (int year = yearA + 1; year < yearB; year++)
			remainingDays += RecordStoreDb.daysInYear(year);
		remainingDays += RecordStoreDb.dayOfYear(dayB, monthB, yearB);
	}

	private ImageItem createItemList() {
		// Each level is a fresh list at the same y and height as menuList, using the full layout
		// width.
		ImageItem list = new ImageItem(this, screen, graphics, 0, menuList.getY(), AppConstants.layoutWidth, menuList.getHeight(), itemHeight);
		list.setItemListener(this);
		list.setTextColor(16777215);
		list.setBorderColor(0);
		return list;
	}

	private void loadEntryIds() {
		try {
			// On failure, the previous ids are kept. On the first load they stay null, and
			// loadEntries then leaves the root list empty.
			entryIds = RecordStoreDb.getObjectData((byte) 1, (short) 1);
		} catch (Exception e) {
		}
	}

	private void loadEntries() {
		try {
			// Clearing drops every deeper level, and the title stack is reset to match. After
			// adding the root, getSelected is expected to return it.
			menuList.clear();
			menuList.addItem(createItemList());
			titleStack.removeAllElements();
			titleStack.push(Messages.get(5));
			// The index moves by 2 because each id takes two bytes. Ids with no matching record
			// are skipped.
			for (int i = 0; i < entryIds.length; i += 2) {
				short id = RecordStoreDb.readShort(entryIds, i);
				MatchRecord record = AppData.findById(Screens.getRecords(), id);
				if (record == null)
					continue;
				ImageListItem item = new ImageListItem(this, record.label, getSelected().getWidth(), itemHeight, record, selectionImage, markImage);
				styleItem(record.highlighted, item);
				getSelected().addItem(item);
			}
			getSelected().updateScroll();
			getSelected().resetToStart();
		} catch (Exception e) {
		}
	}

	private void paintHeader() {
		screen.resetClip();
		// The level title is drawn only when the current level has rows. The countdown strip is
		// always repainted from the background, so old text is erased.
		if (getSelected() != null && getSelected().getItemCount() > 0) {
			String title = getTitleText();
			GameUtils.drawImageRegion(graphics, background, 64, 34, 175, font.getLineHeight(), 64, 34);
			font.setColor(16698676);
			font.drawAligned(title, 64, 34, 175, 1);
		}
		GameUtils.drawImageRegion(graphics, background, 84, 19, 156, 12, 84, 19);
		if (remainingDays > 0) {
			// A count of 1 uses message 162. Any other count uses message 163 with "XXX" replaced
			// by the number.
			String text = font.wrapText(
					remainingDays == 1 ? Messages.get(162) : 
						GameUtils.replaceAll(Messages.get(163), "XXX", String.valueOf(remainingDays)),
					156);
			// The wrapped text separates its lines with '|'
			Vector rows = new Vector();
			int start = 0;
			// Splits on '|'. "a|b" gives "a" and "b", and text with no '|' gives one row.
			for (int i = text.indexOf('|'); start <= i; start = i + 1, i = text.indexOf('|', start))
				rows.addElement(text.substring(start, i));
			rows.addElement(text.substring(start));
			// Centres the rows in the 12-pixel strip. For example, one row with a line height of
			// 10 gives y = 19 + 1 = 20.
			int y = 19 + (12 - rows.size() * font.getLineHeight()) / 2;
			for (int i = 0; i < rows.size(); i++) {
				GameUtils.drawText(graphics, rows.elementAt(i).toString(), font, 16698676, 84, y + i * font.getLineHeight(), 156, font.getLineHeight(), 0);
			}
		}
	}

	/**
	 * record.action selects a server action (69, 70, 77, 78) or, for any other value, descent
	 * into group record.id. record.requestId is passed as the request id.
	 */
	public final void onItemSelected(int animationId, ListItem item) {
		MatchRecord record = (MatchRecord)item.tag;
		int action = -1;
		ServerRequest[] commands = null;
		Object[] messageArgs = null;
		boolean noPostRefresh = false;
		boolean switchToSettingsOnBack = false;
		boolean backDisabled = false;
		boolean buyBackEnabled = true;
		switch (record.action) {
		case 69:
			action = 5;
			backDisabled = true;
			commands = new ServerRequest[1];
			commands[0] = new ServerRequest((byte) 9, record.requestId);
			messageArgs = new Object[2];
			messageArgs[0] = new Short(record.requestId);
			messageArgs[1] = getTitleText();
			break;
		case 70:
			action = 6;
			// Back stays enabled only for request id 0. That case also resets the start time,
			// skips the refresh after the action, turns off buy-back and goes to settings on back.
			backDisabled = record.requestId != 0;
			if (record.requestId == 0) {
				GameScreen.setStartTime(0L);
				switchToSettingsOnBack = true;
				noPostRefresh = true;
				buyBackEnabled = false;
			}
			commands = new ServerRequest[4];
			commands[0] = new ServerRequest((byte) 6, record.requestId);
			commands[1] = new ServerRequest((byte) 4, record.requestId);
			commands[2] = new ServerRequest((byte) 5, record.requestId);
			// The fourth request, type 8, is sent only for request id 0. Otherwise that slot is
			// null.
			commands[3] = (record.requestId == 0 ? new ServerRequest((byte) 8, record.requestId, true, false) : null);
			messageArgs = new Object[2];
			messageArgs[0] = new Short(record.requestId);
			messageArgs[1] = (record.requestId == 0 ? record.label : getTitleText());
			break;
		case 78:
		case 77: 
			int command;
			if (record.action == 78) {
				action = 3;
				command = 3;
			} else {
				action = 14;
				command = 22;
			}
			backDisabled = true;
			commands = new ServerRequest[1];
			commands[0] = new ServerRequest((byte) command, record.requestId);
			if (record.requestId == 0) {
				switchToSettingsOnBack = true;
				buyBackEnabled = false;
			}
			messageArgs = new Object[4];
			messageArgs[0] = new Byte(record.action);
			messageArgs[1] = new Short(record.id);
			messageArgs[2] = new Short(record.requestId);
			// Request ids from 1 to 250 use the current level title. Id 0 and larger ids use the
			// record's own label.
			messageArgs[3] = (record.requestId != 0 && record.requestId <= 250) ? getTitleText() : record.label;
			break;
		default:
			// A group with records becomes a new level with its own title. A group with none shows
			// message 9 instead.
			if (loadItems(record.id, 0)) {
				titleStack.push(record.label);
				if (record.requestId > 0)
					updateRemainingDays(record.date);
				// Input stays disabled until onScrollEnd, after the list has moved to the new level.
				enabled = false;
				menuList.selectNext();
				return;
			}
			ModalPanel.showMessage(screen, Messages.get(9), 1, 0, 4);
		}
		// Prompt 11 is shown before the action only when promo flag 3 equals 1.
		if (action == 6 && record.requestId == 0) {
			if (AppData.getPromoFlag(3) == 1) {
				Screens.showPrompt((byte) 11);
			}
			if (Screens.tryAction((byte) action, commands, switchToSettingsOnBack, messageArgs, noPostRefresh, buyBackEnabled, backDisabled, -1, true)) {
				// On success the current state is assumed to be a FixturesScreen.
				FixturesScreen host = (FixturesScreen) screen.getCurrentState();
				host.setUpAutoUpdate(false);
			}
		} else if (action != -1) {
			Screens.tryAction((byte) action, commands, switchToSettingsOnBack, messageArgs, noPostRefresh, buyBackEnabled, backDisabled, -1, true);
		}
	}

	private static void styleItem(boolean marked, ImageListItem item) {
		// Highlighted rows use the same colour as the header text. Other rows are white and get
		// selected colour 0.
		if (marked) {
			item.setTextColor(16698676);
		} else {
			item.setTextColor(16777215);
			item.setSelectedColor(0);
		}
	}

	public final void onScrollEnd() {
		// Removes every level past the selected one, along with its title. Going back to the root
		// from the third level removes two lists and two titles, leaving only the root title.
		while (menuList.getItemCount() > menuList.getSelectedIndex() + 1) {
			menuList.removeLastItem();
			titleStack.pop();
		}
		paintHeader();
		setupSoftKeys(screen.getButtonBar());
		screen.getButtonBar().paint();
		screen.flushScreen();
		enabled = true;
		overlay.start();
	}

	public final void beforePaintItems() {
		GameUtils.drawImageRegion(graphics, background, menuList.getX(), menuList.getY(), menuList.getWidth(), menuList.getHeight(), 0, menuList.getY());
	}

	public final void onItemFocused(int animationId, ListItem item, boolean delayed) {
	}

	/**
	 * Returns false when the group has no records or any step throws. In both cases menuList is
	 * left unchanged.
	 */
	private boolean loadItems(short id, int entryCount) {
		try {
			MatchRecord[] records;
			if ((records = AppData.filterByGroup(Screens.getRecords(), id)) != null && records.length > 0) {
				ImageItem list = createItemList();
				for (int i = 0; i < records.length; i++) {
					ImageListItem item = new ImageListItem(this, records[i].label, list.getWidth(), itemHeight, records[i], selectionImage, markImage);
					styleItem(records[i].highlighted, item);
					list.addItem(item);
				}
				// The first row starts selected, with mode 0 on pointer devices and 1 otherwise.
				list.setSelected(0, Screens.hasPointerEvents ? (byte) 0 : (byte) 1);
				list.updateScroll();
				menuList.addItem(list);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public final void handleCommand(int action, Object param) {
		switch (action) {
		case 1:
			// Exits only if the user picks option 9 in the confirmation.
			if (ModalPanel.showMessage(screen, Messages.get(126), 1, 9, 10) == 9) {
				screen.getMidlet().notifyDestroyed();
			}
			return;
		case 7:
			cancelSelection();
			return;
		case 3:
			screen.switchState((byte) 4, new Object[] { new Byte((byte) 0), new Short((short) -2), Messages.get(23), AppData.loadStoredText(), new Integer(-1) });
			return;
		case 11:
			remainingDays = -1;
			// Going back to the root clears the countdown and disables input until onScrollEnd.
			enabled = false;
			menuList.selectIndex(0);
			return;
		}
		// Commands not handled here are passed on to the shared handler.
		Screens.handleCommand(action, param);
	}

	private void cancelSelection() {
		// Does nothing at the root level. Otherwise the countdown is cleared and input stays off
		// until onScrollEnd.
		if (menuList.getSelectedIndex() <= 0)
			return;
		remainingDays = -1;
		enabled = false;
		menuList.selectPrevious();
	}

	public final void fillBackground(int x, int y, int width, int height) {
		GameUtils.drawImageRegion(graphics, background, 0, y, width, height, 0, y);
	}

	static Image getBackground(GameMenu menu) {
		return menu.background;
	}
}
