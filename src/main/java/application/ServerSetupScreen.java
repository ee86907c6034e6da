/*
 * A setup screen with a two-row list under a header, using texts 95 and 96 for the rows and 97 for
 * the header. Selecting a row or pressing soft key 12 runs confirmAndExit. Row 0 switches to state
 * 9. The other row stores "0" in setting 8, resets the screen state and runs a full update, and
 * then may show prompt 10. Soft key 3 only shows alert 151. Pointer and key input is passed
 * straight to the list.
 */
package application;

import unnamed.GameScreen;
import unnamed.Interactive;
import unnamed.ItemSelectionListener;
import unnamed.ModalPanel;
import unnamed.PagedList;
import unnamed.RecordStoreDb;
import unnamed.SoftKeyMenu;
import unnamed.Widget;
import unnamed.ListItem;

public class ServerSetupScreen extends Widget implements ItemSelectionListener, Interactive {
	private PagedList list;

	public ServerSetupScreen(GameScreen screen, byte kind) {
		super(screen, kind);
		AppData.loadCache();
		this.list = new PagedList(screen, this.graphics, 1, 27, 238, 180, 88, 0);
		this.list.setItemListener(this);
		this.list.addRow(Messages.get(95), null, null);
		this.list.addRow(Messages.get(96), null, null);
		// The first entry is preselected when Screens.hasPointerEvents is true, otherwise the second.
		this.list.setSelected(0, (byte)(Screens.hasPointerEvents?0:1));
	}

	public final void dispose() {
		this.list = null;
	}

	public final void load() {
	}

	public final void unload() {
	}

	public final void start() {
	}

	public final void stop() {
		this.list.reset();
	}

	public final void paint() {
		Screens.drawHeader(this.graphics, Messages.get(97), 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - this.screen.getBarHeight());
		this.list.paint(true);
	}

	public final void setupSoftKeys(SoftKeyMenu menu) {
		menu.setLeftLabel(3, Screens.getLabel(3));
		menu.setRightLabel(12, Screens.getLabel(12));
	}

	public final void handleKey(int key) {
		this.list.onKey(key);
	}

	public final void handleCommand(int command, Object param) {
		if(command == 12) {
			this.confirmAndExit();
		}
		else if(command == 3) {
			Screens.showMessageAlert(151);
		}
	}

	private void confirmAndExit() {
		// Only row 0 leads to state 9. Any other selected row takes the save-and-update path.
		if(this.list.getSelected() == 0) {
			this.screen.switchState((byte)9, null);
		} else {
			try {
				// A failure while writing is only printed. The reset and update below still run.
				RecordStoreDb.setSettingValue((byte)8, "0");
				RecordStoreDb.writeSettings();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			this.screen.resetState();
			// Prompt 10 appears only when the dialog returns 0 and promo flag 2 holds 1. The cache is
			// reloaded so the slot reads current data.
			if(ModalPanel.runFullUpdate(this.screen) == 0) {
				AppData.loadCache();
				if(AppData.getPromoFlag(2) == 1) {
					Screens.showPrompt((byte)10);
				}
			}
		}

	}

	public final void onItemSelected(int index, ListItem item) {
		this.confirmAndExit();
	}

	public final void pointerPressed(int x, int y) {
		this.list.onPress(x, y);
	}

	public final void pointerDragged(int x, int y, int dx, int dy) {
		this.list.onDrag(x, y, dx, dy);
	}

	public final void pointerReleased(int x, int y) {
		this.list.onRelease(x, y);
	}

	public final void onItemFocused(int index, ListItem item, boolean animated) {
	}
}
