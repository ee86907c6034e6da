/*
 * Shows a stored markup page in a scrollable area under a title ticker. The constructor unpacks
 * the page keys and texts. load then fetches the page bytes, parses any embedded action and lays
 * the text out; reload repeats this. The slider owns scrolling and calls back onScroll and
 * paintContent, which move and draw the markup layout. Soft keys and commands depend on
 * actionCode, and the parsed action gets first claim on commands.
 */
package application;

import unnamed.ActionParser;
import unnamed.GameException;
import unnamed.GameScreen;
import unnamed.MarkupLayout;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ModalPanel;
import unnamed.MarkupAction;
import unnamed.ProgressListener;
import unnamed.RecordStoreDb;
import unnamed.Interactive;
import unnamed.ScrollText;
import unnamed.SoftKeyMenu;
import unnamed.Slider;
import unnamed.TextRenderer;
import unnamed.Widget;

public class ResultScreen extends Widget implements ProgressListener, Interactive {
   private String text;
   private byte pageType;
   private short actionCode;
   private int helpMessageId;
   private MarkupAction subHandler;
   private Slider listView;
   private MarkupLayout stateView;
   private ScrollText textBox;
   private String bodyText;
   private String message;

   /**
    * data holds pageType (Byte), actionCode (Short), message, bodyText and an optional
    * helpMessageId (Integer). Other types make the casts throw. With null data, no fields are set
    * and no text box is built.
    */
   public ResultScreen(GameScreen screen, byte kind, Object[] data) {
      super(screen, kind);
      // The slider starts at y 25, just under the 25 px ticker, and its height depends on whether
      // an ad is shown.
      this.listView = new Slider(screen, screen.getGraphics(), 0, 25, AppConstants.screenWidth, Screens.getGameAreaHeight(super.showsAd), 0);
      this.listView.setListener(this);
      // The layout fills the slider's inner area and wraps text at its inner width.
      this.stateView = new MarkupLayout(screen, this.listView.getContentX(), this.listView.getContentY(), this.listView.getInnerWidth(), this.listView.getInnerHeight(), this.listView.getInnerWidth());
      if (data != null) {
         this.pageType = (Byte)data[0];
         this.actionCode = (Short)data[1];
         this.message = (String)data[2];
         this.bodyText = (String)data[3];
         if (data.length == 5) {
            // Extended result: helpMessageId available
            this.helpMessageId = (Integer)data[4];
         }
         if (data.length == 6) {
            // Extended result: helpMessageId available
            this.helpMessageId = (Integer)data[5];
         }
         // Starts as the bodyText. load() replaces it with stored content unless actionCode is -2 or
         // -3.
         this.text = this.bodyText;
         TextRenderer font = Screens.getTitleFont();
         int width = AppConstants.screenWidth - 21;
         AppData.loadCache();
         int scrollStep = AppData.getTitleScrollStep();
         int updateInterval = AppData.getTitleScrollDelay();
         // The ticker uses the stored scroll delay and step, and a width 21 px narrower than the
         // screen.
         this.textBox = new ScrollText(this.screen, 500, updateInterval, scrollStep, 0, 21, 0, width, 25, 16777215);
         this.textBox.setText(0, this.message, font);
         this.textBox.setGradientColors(1545253, 1594148);
      }
   }

   public final void load() {
      try {
         if (this.actionCode != -2 && this.actionCode != -3) {
            byte[] data = RecordStoreDb.getObjectData(this.pageType, this.actionCode);
            // Page bytes are decoded with the platform default charset.
            this.text = new String(data);
         }

         // Parsed before display, so that setupSoftKeys and handleCommand can use the parsed action.
         this.subHandler = ActionParser.parseAction(this.text);
         this.showText(this.text);
      } catch (GameException e) {
         // A GameException shows message 1. Any other failure, including a missing record whose
         // null data makes new String throw, shows message 2.
         this.showText(Messages.get(1));
      } catch (Throwable e) {
         this.showText(Messages.get(2));
      }
   }

   public final void unload() {
   }

   public final void setupSoftKeys(SoftKeyMenu softKey) {
      // With actionCode -2, the promo flags choose between a menu and a single left key. With -3,
      // only the right key is shown. Any other code gets the full menu plus whatever the parsed
      // action adds.
      if (this.actionCode == -2) {
         AppData.loadCache();
         // The menu is offered only when promo flag 2 or 3 equals 1. Otherwise only a single left
         // label is shown.
         if (AppData.getPromoFlag(2) == 1 || AppData.getPromoFlag(3) == 1) {
            Menu menu = new Menu(this.screen);
            menu.addItem(new MenuItem(19, null, Screens.getLabel(19), null));
            menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
            softKey.setMenu(menu);
            softKey.setLeftLabel(14, Screens.getLabel(14));
         } else {
            softKey.setLeftLabel(11, Screens.getLabel(11));
         }

         softKey.setRightLabel(7, Screens.getLabel(7));
      } else if (this.actionCode == -3) {
         softKey.setRightLabel(7, Screens.getLabel(7));
      } else {
         AppData.loadCache();
         Menu menu = new Menu(this.screen);
         menu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
         // The command 3 entry, which shows the help message, is left out while a trial is active.
         if (!AppData.isTrialActive()) {
            menu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
         }

         softKey.setMenu(menu);
         softKey.setLeftLabel(14, Screens.getLabel(14));
         softKey.setRightLabel(7, Screens.getLabel(7));
         // The parsed action gets the soft key menu last, after the defaults above are set.
         if (this.subHandler != null) {
            this.subHandler.setupSoftKeys(softKey);
         }
      }

      softKey.setIndicatorState(false, false);
   }

   private void showText(String content) {
      this.stateView.layout(content);
      // Max scroll follows the laid-out height, so each new text changes how far the slider can
      // move.
      this.listView.setMaxScroll(this.stateView.getTotalHeight());
      this.listView.updateScroll();
   }

   public final void paint() {
      Screens.drawPanelBackground(super.graphics, 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - this.screen.getBarHeight());
      this.listView.paint(false);
      this.textBox.paint(false);
   }

   public final void handleKey(int keyCode) {
      this.listView.onKey(keyCode);
   }

   public final void start() {
      this.textBox.start();
   }

   public final void stop() {
      this.textBox.stop();
      this.listView.reset();
   }

   public final void dispose() {
      this.text = null;
   }

   public final void handleCommand(int command, Object param) {
      if (this.subHandler != null && this.subHandler.handlesCommand(command)) {
         MarkupAction handler = this.subHandler;
         // Actions that need confirmation only run when the dialog returns 9
         if (!handler.needsConfirm || ModalPanel.showMessage(this.screen, handler.question, 1, 9, 10) == 9) {
            this.subHandler.perform(this.screen);
         }
      } else {
         if (command == 6) {
            // Sends one request of type 7, keyed by this actionCode, to the update status panel.
            // The two-argument ServerRequest constructor marks it active and required.
            ServerRequest[] requests = new ServerRequest[]{new ServerRequest((byte)7, this.actionCode)};
            ModalPanel.runUpdateStatus(this.screen, requests, 0);
         } else if (command == 3) {
            // Shows helpMessageId from data, which stays 0 when data had only four entries.
            Screens.showMessageAlert(this.helpMessageId);
         } else {
            // Commands not handled above go to the shared Screens handler.
            Screens.handleCommand(command, param);
         }
      }
   }

   public final void reload() {
      this.load();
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

   public final synchronized void paintContent() {
      this.stateView.paint();
   }

   public final void onScroll(double y) {
      // The slider reports its position as a double, and the cast drops the fraction, so 12.7
      // becomes 12.
      this.stateView.setScrollY((int)y);
   }
}
