/*
 * Lists every stored profile except the current one and switches to the one the user confirms. A
 * confirmed choice saves the profile as current, restores the record store quietly and runs a
 * fixed batch of server requests. Only when that batch returns 0 are the messages, button icons
 * and screen state reloaded. Command 3 shows an alert and command 7 goes back.
 */
package application;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.Interactive;
import unnamed.ItemSelectionListener;
import unnamed.ModalPanel;
import unnamed.PagedList;
import unnamed.RecordStoreDb;
import unnamed.SoftKeyMenu;
import unnamed.Widget;
import unnamed.ListItem;

public final class SettingsMenu extends Widget implements ItemSelectionListener, Interactive {
	private PagedList list;

	public SettingsMenu(GameScreen screen, byte kind) {
		super(screen, kind);
		AppData.loadCache();
		list = new PagedList(screen, graphics, 0, 25, AppConstants.screenWidth,
				Screens.getGameAreaHeight(false), 38, 0);
		list.setItemListener(this);
		Profile[] profiles = AppData.loadProfiles();
		// The current profile id comes from setting 6 and must parse as an integer, or the
		// constructor throws.
		int currentProfileId = Integer.parseInt(RecordStoreDb.getSettingValue((byte) 6));
		for (int i = 0; i < profiles.length; ++i)
			if (profiles[i].getId() != currentProfileId)
				list.addRow(profiles[i].getName(), null, profiles[i]);
		// The first row starts selected, with mode 0 on pointer devices and 1 otherwise.
		list.setSelected(0, Screens.hasPointerEvents ? (byte) 0 : 1);
		list.updateScroll();
	}

	public final void dispose() {
		// The list is dropped here, so stop, paint and the input handlers must not run afterwards.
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
		Screens.drawHeader(graphics, Messages.get(119), 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - screen.getBarHeight());
		list.paint(true);
	}

	public final void handleKey(int key) {
		list.onKey(key);
	}

	public final void handleCommand(int command, Object param) {
		if (command == 3) {
			Screens.showMessageAlert(152);
		} else if (command == 7) {
			screen.goBack();
		}
	}

	public final void setupSoftKeys(SoftKeyMenu softKeys) {
		softKeys.setLeftLabel(3, Screens.getLabel(3));
		softKeys.setRightLabel(7, Screens.getLabel(7));
		softKeys.setIndicatorState(false, false);
	}

	public final void onItemSelected(int index, ListItem item) {
		Profile profile = (Profile) item.tag;
		// The prompt is message 6 with "XXX" replaced by the profile name. Option 9 is the
		// confirmation.
		if (ModalPanel.showMessage(screen, GameUtils.replaceAll(Messages.get(6), "XXX", profile.getName()), 1, 9, 10) == 9) {
			// The profile is saved and the store restored before the requests run, so they are
			// sent for the new profile.
			profile.saveAsCurrent();
			RecordStoreDb.restoreQuietly();
			ServerRequest[] commands = new ServerRequest[]{new ServerRequest((byte) 17, (short) 1), new ServerRequest((byte) 14, (short) 0), new ServerRequest((byte) 16, (short) 1), new ServerRequest((byte) 18, (short) 1), new ServerRequest((byte) 19, (short) 1), new ServerRequest((byte) 7, (short) 0)};
			if (ModalPanel.runUpdateStatus(screen, commands, -1) == 0) {
				Messages.load();
				screen.getButtonBar().loadIcons();
				screen.resetState();
			}
		}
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

	public final void onItemFocused(int index, ListItem item, boolean delayed) {
	}
}
