/*
 * Lets the user pick a team from the stored team list. Each row carries its TeamEntry as its tag.
 * Command 12 or a list selection passes that tag to openTeam, which asks for confirmation, saves
 * the team and then moves on according to setting 8. Key and pointer input go straight to the
 * list, and stop resets it.
 */
package application;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.ItemSelectionListener;
import unnamed.ListItem;
import unnamed.ModalPanel;
import unnamed.PagedList;
import unnamed.RecordStoreDb;
import unnamed.Interactive;
import unnamed.SoftKeyMenu;
import unnamed.Widget;

public class TeamListScreen extends Widget implements ItemSelectionListener, Interactive {
   private PagedList listView;

   public TeamListScreen(GameScreen screen, byte kind) {
      super(screen, kind);
      AppData.loadCache();
      // The list sits under a 25 px header, and false is passed for the ad when its height is
      // computed.
      this.listView = new PagedList(screen, super.graphics, 0, 25, AppConstants.screenWidth, Screens.getGameAreaHeight(false), 38, 0);
      this.listView.setItemListener(this);
      TeamEntry[] entries = AppData.loadRowsWithImages();

      for(int i = 0; i < entries.length; ++i) {
         this.listView.addRow(entries[i].getName(), entries[i].getIcon(), entries[i]);
      }

      // Always selects the first page. The second argument depends on whether
      // Screens.hasPointerEvents is set.
      this.listView.setSelected(0, Screens.hasPointerEvents ? (byte)0 : (byte)1);
      this.listView.updateScroll();
   }

   public final void dispose() {
      this.listView = null;
   }

   public final void load() {
   }

   public final void unload() {
   }

   public final void start() {
   }

   public final void stop() {
      this.listView.reset();
   }

   public final void paint() {
      Screens.drawHeader(super.graphics, Messages.get(117), 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - this.screen.getBarHeight());
      this.listView.paint(true);
   }

   public final void handleKey(int keyCode) {
      this.listView.onKey(keyCode);
   }

   public final void handleCommand(int command, Object param) {
      if (command == 12) {
         // Needs a selected item; setupSoftKeys only offers command 12 when the list has rows.
         this.openTeam(this.listView.getSelectedItem().tag);
      } else if (command == 3) {
         Screens.showMessageAlert(150);
      }

   }

   public final void setupSoftKeys(SoftKeyMenu softKey) {
      AppData.loadCache();
      // During a trial the left key carries command 0. Otherwise it carries command 3, which shows
      // message 150.
      if (AppData.isTrialActive()) {
         softKey.setLeftLabel(0, Screens.getLabel(0));
      } else {
         softKey.setLeftLabel(3, Screens.getLabel(3));
      }

      if (this.listView.getItemCount() > 0) {
         softKey.setRightLabel(12, Screens.getLabel(12));
      }

      softKey.setIndicatorState(false, false);
   }

   private void openTeam(Object tag) {
      TeamEntry team = (TeamEntry)tag;
      // Each XXX in message 6 is replaced by the team name.
      String prompt = GameUtils.replaceAll(Messages.get(6), "XXX", team.getName());
      // Only a result of 9 saves. Any other result leaves everything unchanged.
      if (ModalPanel.showMessage(this.screen, prompt, 1, 9, 10) == 9) {
         // The team is saved before setting 8 is read.
         team.save(this.screen);
         // Setting 8 equal to "1" chooses the option toggle. Any other value resets the state and
         // continues the game.
         if (RecordStoreDb.getSettingValue((byte)8).equals("1")) {
            Screens.toggleOption(true);
         } else {
            this.screen.resetState();
            Screens.continueGame();
         }
      }

   }

   public final void pointerPressed(int x, int y) {
      this.listView.onPress(x, y);
   }

   public final void pointerDragged(int x, int y, int dx, int dy) {
      this.listView.onDrag(x, y, dx, dy);
   }

   public final void pointerReleased(int x, int y) {
      this.listView.onRelease(x, y);
   }

   /**
    * Touch and list selection take the same path as command 12.
    */
   public final void onItemSelected(int pageIndex, ListItem item) {
      this.openTeam(item.tag);
   }

   public final void onItemFocused(int pageIndex, ListItem item, boolean isTouch) {
   }
}
