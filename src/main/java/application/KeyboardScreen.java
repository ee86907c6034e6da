/*
 * On-screen keyboard for typing up to 12 characters from a 4 by 9 grid of letters and digits,
 * using keys or the pointer. A row and column cursor indexes keyGrid and places the red highlight,
 * and every move repaints at once through refresh. The left soft key reads back (5) while nothing
 * is typed and delete (13) once there is text. Confirm (4) stores the text as a setting and then
 * runs a full update. load must run before paint, because the keyboard image is set only there.
 */
package application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.Interactive;
import unnamed.ModalPanel;
import unnamed.TextRenderer;
import unnamed.RecordStoreDb;
import unnamed.SoftKeyMenu;
import unnamed.Widget;

public class KeyboardScreen extends Widget implements Interactive {
   private Image keyboardImage;
   private StringBuffer typed = new StringBuffer();
   /**
    * Four rows of nine keys; handleKey wraps row within 0 to 3 and column within 0 to 8.
    */
   private char[][] keyGrid = new char[][]{{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'}, {'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R'}, {'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0'}, {'1', '2', '3', '4', '5', '6', '7', '8', '9'}};
   private int row = 0;
   private int column = 0;

   public KeyboardScreen(GameScreen screen, byte id) {
      super(screen, id);
   }

   public final void dispose() {
      this.typed = null;
      this.keyGrid = null;
   }

   public final void load() {
      // paint draws this image. It is set only here and cleared by unload.
      this.keyboardImage = GameUtils.loadImage("teclado");
   }

   public final void unload() {
      this.keyboardImage = null;
   }

   public final void start() {
   }

   public final void stop() {
   }

   public final void paint() {
      this.screen.resetClip();
      GameUtils.drawImage(this.graphics, this.keyboardImage, 0, 0);
      String title = Messages.get(33);
      TextRenderer titleFont = Screens.getTitleFont();
      GameUtils.drawText(this.graphics, title, titleFont, 16777215, 0, 4, AppConstants.screenWidth, titleFont.getLineHeight(), 2);
      String message = Messages.get(42);
      TextRenderer messageFont = Screens.getTitleFont();
      String wrapped = messageFont.wrapText(message, AppConstants.screenWidth - 32);
      messageFont.setColor(16777215);
      messageFont.drawWrapped(wrapped, 16, 29, 0, 2);
      String text = this.typed.toString();
      TextRenderer inputFont = Screens.hasPointerEvents?Screens.getTextFont():Screens.getTitleFont();
      GameUtils.drawText(this.graphics, text, inputFont, 0, 36, 104, 168, inputFont.getLineHeight(), 2);
      // Each cell is 26 wide and 28 tall from origin (3, 161). Row 1, column 2 is highlighted at x
      // = 3 + 52 = 55 and y = 161 + 28 = 189.
      GameUtils.drawBorder(this.graphics, 16711680, 3 + 26 * this.column, 161 + 28 * this.row, 25, 27, 1);
   }

   public final void setupSoftKeys(SoftKeyMenu menu) {
      menu.setLeftLabel(5, Screens.getLabel(5));
      menu.setRightLabel(4, Screens.getLabel(4));
   }

   public final void handleKey(int keyCode) {
      switch(this.screen.getGameAction(keyCode)) {
      case Canvas.UP:
         // Moving past an edge wraps to the opposite side, for example up from row 0 goes to row
         // 3.
         this.row = this.row > 0?this.row - 1:3;
         this.refresh();
         break;
      case Canvas.LEFT:
         this.column = this.column > 0?this.column - 1:8;
         this.refresh();
         break;
      case Canvas.RIGHT:
         this.column = this.column < 8?this.column + 1:0;
         this.refresh();
         break;
      case Canvas.DOWN:
         this.row = this.row < 3?this.row + 1:0;
         this.refresh();
         break;
      case Canvas.FIRE:
         this.typeKey();
         this.refresh();
         break;
      default:
         break;
      }

   }

   /**
    * Paints synchronously and flushes, so each key press shows without waiting for a later frame.
    */
   private void refresh() {
      this.paint();
      this.screen.flushScreen();
   }

   private void typeKey() {
      // Presses beyond 12 characters are ignored without feedback.
      if(this.typed.length() < 12) {
         this.typed.append(this.keyGrid[this.row][this.column]);
         // The first character turns the left soft key from back into delete.
         if(this.typed.length() == 1) {
            SoftKeyMenu menu;
            (menu = this.screen.getButtonBar()).setLeftLabel(13, Screens.getLabel(13));
            menu.paint();
         }
      }

   }

   public final void handleCommand(int command, Object argument) {
      if(command == 5) {
         this.screen.goBack();
      } else if(command == 13) {
         // Delete is offered only while text exists, and the label goes back to back (5) when the
         // last character is removed.
         this.typed.setLength(this.typed.length() - 1);
         if(this.typed.length() == 0) {
            SoftKeyMenu menu;
            (menu = this.screen.getButtonBar()).setLeftLabel(5, Screens.getLabel(5));
            menu.paint();
         }

         this.refresh();
      } else if(command == 4) {
         // With no text, message 100 is shown and nothing is saved.
         if(this.typed.length() == 0) {
            ModalPanel.showMessage(this.screen, Messages.get(100), 1, 0, 4);
            return;
         }

         try {
            // When the stored version is not 99, the database is restored and setting 5 is set to
            // 99 before the typed text goes into setting 7 and "0" into setting 8. Any failure is
            // printed and the flow still goes on to resetState.
            if(AppData.getVersionNumber() != 99) {
               RecordStoreDb.restoreDatabase();
               RecordStoreDb.setSettingValue((byte)5, String.valueOf(99));
            }

            RecordStoreDb.setSettingValue((byte)7, this.typed.toString());
            RecordStoreDb.setSettingValue((byte)8, "0");
            RecordStoreDb.writeSettings();
         } catch (Throwable e) {
            e.printStackTrace();
         }

         this.screen.resetState();
         // Only result 0 from the full update reloads the cache.
         if(ModalPanel.runFullUpdate(this.screen) == 0) {
            AppData.loadCache();
            // Choice 0 reloads the cache; a promo 2 flag of 1 then shows prompt 10.
            if(AppData.getPromoFlag(2) == 1) {
               Screens.showPrompt((byte)10);
            }
         }
      }

   }

   public final void pointerPressed(int x, int y) {
      x -= 3;
      y -= 161;
      // The active area is 234 = 9 * 26 wide and 112 = 4 * 28 tall. A tap at (60, 200) becomes
      // (57, 39), which is column 2, row 1.
      if(x >= 0 && x < 234 && y >= 0 && y < 112) {
         this.column = x / 26;
         this.row = y / 28;
         this.refresh();
      }

   }

   public final void pointerDragged(int x, int y, int dx, int dy) {
      x -= 3;
      y -= 161;
      if(x >= 0 && x < 234 && y >= 0 && y < 112) {
         // Dragging shows the cell under the pointer for one repaint and then restores the cursor,
         // so a drag never moves the selection.
         int previousColumn = this.column;
         int previousRow = this.row;
         this.column = x / 26;
         this.row = y / 28;
         this.refresh();
         this.column = previousColumn;
         this.row = previousRow;
      }

   }

   public final void pointerReleased(int x, int y) {
      x -= 3;
      y -= 161;
      if(x >= 0 && x < 234 && y >= 0 && y < 112) {
         int previousColumn = this.column;
         int previousRow = this.row;
         this.column = x / 26;
         this.row = y / 28;
         // A key is typed only when the pointer is released on the cell the cursor already holds,
         // which is the cell a press set. Releasing elsewhere just moves the cursor there.
         if(previousColumn == this.column && previousRow == this.row) {
            this.typeKey();
         }

         this.refresh();
      }

   }
}
