/*
 * A modal panel for typing a whole number on a drawn keypad, with a sound toggle and a vibration
 * checkbox. Keys go to activeControl, which is one of three control objects. Those controls read
 * and change this panel's package-visible fields: input, sound, vibration and activeControl.
 * Pointer presses are hit-tested here against fixed rectangles. load must run before paint or
 * handleKey, because it sets the origin and activeControl. start calls block, handleCommand calls
 * unblock for commands 4 and 18, and getResult packs the flags and the parsed number.
 */
package application;

import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.Interactive;
import unnamed.ModalPanel;
import unnamed.RecordStoreDb;
import unnamed.SoftKeyMenu;
import unnamed.TextRenderer;

public class NumberEntryScreen extends ModalPanel implements Interactive {
    TextRenderer font;
    boolean sound;
    boolean vibration;
    int maxLength;
    private SaveRecord result;
    private int originX;
    int originY;
    private SoftKeyMenu menu;
    private Image dimOverlay;
    private Image keypadImage;
    Image checkIcon;
    private int pressCount;
    int textY;
    int buttonWidth;
    int buttonX;
    int buttonHeight;
    int buttonY;
    private Image frameImage;
    Paintable activeControl;
    DigitInputHandler digitControl = new DigitInputHandler(this);
    ToggleHandler soundControl = new ToggleHandler(this);
    CheckBoxControl vibrationControl = new CheckBoxControl(this);

    StringBuffer input;

    /**
     * Expected args: [0] Integer start value, with -1 meaning empty; [1] Integer digit limit; [2]
     * Boolean for vibration; [3] Boolean for sound.
     */
    public NumberEntryScreen(GameScreen gameScreen, Object[] args) {
      super(gameScreen);
      this.result = new SaveRecord();
      this.modal = true;
      this.font = Screens.getTitleFont();
      this.vibration = (Boolean)args[2];
      this.sound = (Boolean)args[3];
      // A start value of -1 gives an empty buffer. Any other value starts the buffer as its
      // decimal text, for example 25 gives "25".
      this.input = new StringBuffer(((Integer)args[0]).intValue() != -1 ? args[0].toString() : "");
      this.maxLength = ((Integer)args[1]).intValue();
      this.pressCount = 0;
   }

   public final void load() {
      this.dimOverlay = GameUtils.loadImage("fondo_oscurecido");
      AppData.loadCache();
      this.keypadImage = AppData.loadImage((byte)14, AppData.getKeypadImageId());
      this.checkIcon = GameUtils.loadImage("check");
      this.frameImage = AppData.loadImage((byte)14, AppData.getKeypadFrameImageId());
      Image panelImage;
      // The frame image is used for centring when present, otherwise the keypad image. The panel
      // is centred in the area above the soft-key bar. For example, a 200-wide image on a 240-wide
      // screen gives originX 20.
      if((panelImage = this.frameImage == null?this.keypadImage:this.frameImage) != null) {
         this.originX = (AppConstants.screenWidth - panelImage.getWidth()) / 2;
         this.originY = (AppConstants.screenHeight - panelImage.getHeight() - this.screen.getBarHeight()) / 2;
         this.buttonX = 159;
         this.buttonY = 63;
         this.buttonWidth = 31;
         this.buttonHeight = 15;
         // This centres one line of text in the 15-pixel button. A line height of 11 puts the text
         // at buttonY + 2.
         this.textY = this.buttonY + ((this.buttonHeight - this.font.getLineHeight()) / 2);
         this.activeControl = this.digitControl;
      }

   }

   public final void unload() {
      this.keypadImage = null;
      this.checkIcon = null;
      this.frameImage = null;
   }

   public final void dispose() {
	   this.font = null;
   }

   public final void setupSoftKeys(SoftKeyMenu softKeys) {
      // An empty field offers command 18 on the left key. Once any digit is entered, the left key
      // offers command 13, which removes the last digit.
      if(this.input.length() == 0) {
    	  softKeys.setLeftLabel(18, Screens.getLabel(18));
      } else {
    	  softKeys.setLeftLabel(13, Screens.getLabel(13));
      }

	  softKeys.setRightLabel(4, Screens.getLabel(4));
      this.menu = softKeys;
   }

   public final void paint() {
	   ModalPanel.paintBackground(this.screen, this.graphics, this.dimOverlay);
	   GameUtils.drawImage(this.graphics, this.frameImage, this.originX, this.originY);
      this.paintAll(true);
   }

   public final void paintAll(boolean repaint) {
      this.screen.resetClip();
      int x = this.originX;
      int y = this.originY;
      if(this.frameImage != null) {
    	  // the frame image moves the keypad inside it
    	  x += 9;
    	  y += 28;
      }

      GameUtils.drawImage(this.graphics, this.keypadImage, x, y);
      // The focus frame of the active control is drawn only while Screens.hasPointerEvents is false.
      if(!Screens.hasPointerEvents) {
    	  this.activeControl.paint(this.graphics);
      }

      this.digitControl.paintValue(this.graphics);
      this.soundControl.paintCheck(this.graphics);
      this.vibrationControl.paintBox(this.graphics);
      this.menu.paint();
   }

   public final void handleKey(int key) {
      // The order matters: the control first changes the shared state, then the left label is
      // brought up to date, and only then is the panel repainted and flushed.
      this.activeControl.handleKey(key);
      this.updateMenu();
      this.paintAll(true);
      this.screen.flushScreen();
   }

   public final void start() {
      this.block();
   }

   public final void stop() {
   }

   /**
    * If parsing throws, for example on empty input, count keeps its old value. The two flags are
    * copied first, so they are kept either way.
    */
   protected final Object getResult() {
      try {
         this.result.sound = this.sound;
         this.result.vibration = this.vibration;
         this.result.count = Integer.parseInt(this.input.toString());
      } catch (Throwable e) {
      }

      return this.result;
   }

   public final void handleCommand(int id, Object payload) {
      switch(id) {
      case 4:
         this.unblock();
         break;
      case 13:
         int length;
         // Command 13 removes one digit. It has no effect on an empty field. When the last digit
         // goes, the left key switches back to command 18.
         if((length = this.input.length()) > 0) {
            this.input.deleteCharAt(length - 1);
            if(this.input.length() == 0) {
            	this.menu.setLeftLabel(18, Screens.getLabel(18));
            }

            this.paintAll(true);
            this.screen.flushScreen();
         }
         break;
      case 18:
         // Command 18 empties the input and sets turnedOff before closing. The empty text then
         // makes getResult's parse throw, so count keeps its previous value.
         this.input.setLength(0);
         this.result.turnedOff = true;
         this.unblock();
      }
   }

   private void updateMenu() {
      if(this.input.length() > 0) {
    	  this.menu.setLeftLabel(13, Screens.getLabel(13));
      } else {
    	  this.menu.setLeftLabel(18, Screens.getLabel(18));
      }

   }

   public final void pointerPressed(int x, int y) {
      boolean changed = false;
      boolean found = false;
      char pressed = 0;

      digits:
      for(int row = 0; row < AppConstants.digitChars.length;) {
         for(int col = 0; col < AppConstants.digitChars[row].length; ++col) {
        	 if(GameUtils.isInside(x, y, this.originX + 51 + col * 20, this.originY + 57 + row * 22, 19, 22)) {
        		 pressed = AppConstants.digitChars[row][col];
        		 found = true;
        		 break digits;
        	 }
         }

         ++row;
      }

      // '\b' stands for the backspace key next to the keypad
      if(!found && GameUtils.isInside(x, y, this.originX + 212, this.originY + 58, 17, 22)) {
    	  pressed = '\b';
      }

      // A digit from 1 to 9 is appended while input is shorter than maxLength. A 0 is appended
      // only after at least one digit, so it can never be a leading zero. For example, with
      // maxLength 3, "12" plus 0 gives "120", while 0 on an empty field is ignored.
      if(pressed >= '1' && pressed <= '9' && this.input.length() < this.maxLength || pressed == '0' && this.input.length() > 0 && this.input.length() < this.maxLength) {
         this.input.append(pressed);
         this.updateMenu();
         changed = true;
      } else if(pressed == '\b' && this.input.length() > 0) {
         this.input.deleteCharAt(this.input.length() - 1);
         if(this.input.length() == 0) {
        	 this.menu.setLeftLabel(18, Screens.getLabel(18));
         }

         changed = true;
      } else {
    	  // Every press not accepted above is tested against the sound box and label and then the
    	  // vibration box and label. These rectangles are in absolute screen coordinates, not
    	  // relative to originX and originY.
    	  boolean inBox = GameUtils.isInside(x, y, 60, 142, 32, 31);
    	  boolean inLabel = GameUtils.isInside(x, y, 45, 190, 48, 15);
    	  if(inBox || inLabel) {
    		  this.sound = !this.sound;
    		  changed = true;
    	  } else {
    		  inBox = GameUtils.isInside(x, y, 159, 142, 32, 31);
    		  if(inBox || GameUtils.isInside(x, y, 145, 190, 63, 15)) {
    			  this.vibration = !this.vibration;
    			  changed = true;
    		  }
    	  }
      }

      if(changed) {
    	  // The short vibration, repaint and flush happen only when something actually changed.
    	  this.screen.vibrateIfEnabled(20);
    	  this.paintAll(true);
    	  this.screen.flushScreen();
      }
   }

   public final void pointerDragged(int x, int y, int dx, int dy) {
   }

   public final void pointerReleased(int x, int y) {
   }

   /**
    * Setting 12 is parsed into a SaveRecord. Any failure returns the defaults of count 0 with all
    * three flags false.
    */
   public static SaveRecord loadSettings() {
	   try {
		   return new SaveRecord(RecordStoreDb.getSettingValue((byte)12));
	   } catch (Exception e) {
		   return new SaveRecord(0, false, false, false);
	   }
   }

   /**
    * This static accessor lets the control classes reach the owning GameScreen, for example to map
    * key codes to game actions.
    */
   static GameScreen screenOf(NumberEntryScreen owner) {
	   return owner.screen;
   }
}
