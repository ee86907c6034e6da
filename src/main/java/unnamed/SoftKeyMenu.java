/*
 * Draws and drives a soft-key bar across the bottom of the screen, with a left and a right slot
 * that each hold a label and an action code. A press, by pointer or by key code -6 or -7, only
 * records the action in pendingAction; the release inside the bar fires it, either opening the
 * left pop-up Menu or passing the action to the Interactive listener. While a menu is open,
 * pointer events above the bar and game-action keys go to that menu. Host state is paused on a
 * press and resumed when the release lands outside the bar or a menu closes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import application.AppConstants;
import application.AppData;
import application.Screens;

public class SoftKeyMenu implements ActionHandler
{
  private ArrowPad arrowPad;
  
  private GameScreen host;
  
  /**
   * Set, like iconX and iconY, only when the context icon loads; otherwise it stays 0.
   */
  int iconWidth;
  
  int iconX;
  int iconY;
  
  /**
   * Its height sets the bar height; with null the bar is 0 high and sits at the very bottom.
   */
  private Image background;
  
  private int textColor;
  
  private int barY;
  
  private int barWidth;
  
  private int barHeight;
  
  private int textY;
  
  private Menu leftMenu;
  
  private Menu rightMenu;
  
  /**
   * The pop-up now shown, or null; in this class it is only ever set to leftMenu.
   */
  private Menu activeMenu;
  
  private String leftLabel;
  
  private String rightLabel;
  
  /**
   * An action of 0 means an empty slot: presses on that side are ignored, and reset sets both
   * slots to 0.
   */
  private int leftAction;
  
  private int rightAction;
  
  private Image contextIcon;
  
  private Image mainMenuIcon;
  
  private Image optionsIcon;
  
  private Image backIcon;
  
  private Image updateIcon;
  
  private Image exitIcon;
  
  /**
   * True after a pointer press inside the open menu that pressAt accepted; drags are then consumed
   * and the release goes to the menu.
   */
  boolean menuHeld;
  
  private Menu pendingMenu;
  
  /**
   * Action of the soft key pressed and not yet released, or noAction; pressSoftKey sets it,
   * pointerReleased consumes it and cancelIfOutside drops it.
   */
  private int pendingAction;
  
  private Graphics graphics;
  
  int noAction = -1;
  
  private Interactive listener;
  
  private int originX;
  
  /**
   * Ignores which menu sent the command and forwards the command and its parameter to the listener
   * given to setListener.
   */
  public void dispatch(Menu menu, int command, Object param)
  {
    this.listener.handleCommand(command, param);
  }
  
  public SoftKeyMenu(GameScreen screen, Image background, Image unusedImage, int unusedColor)
  {
    this.host = screen;
    this.graphics = this.host.getGraphics();
    this.listener = null;
    this.rightMenu = (this.leftMenu = this.activeMenu = null);
    this.rightLabel = (this.leftLabel = null);
    this.rightAction = (this.leftAction = this.noAction);
    this.pendingAction = this.noAction;
    this.background = background;
    int backgroundHeight = this.background == null ? 0 : this.background.getHeight();
    this.originX = 0;
    this.barY = (AppConstants.screenHeight - backgroundHeight);
    this.barWidth = AppConstants.screenWidth;
    this.barHeight = backgroundHeight;
    // Centres one text line in the bar: with screen height 320 and a 30-high background, barY is
    // 290, and a 14-high line gives textY 290 + 8 = 298.
    this.textY = (this.barY + (this.barHeight - Screens.getTextFont().getLineHeight()) / 2);
    // Must run after barY and barHeight are set, since the context icon position is derived from
    // them.
    loadIcons();
    this.textColor = 16777215;
    
    this.arrowPad = new ArrowPad(this, barY, this.barWidth, this.barHeight);
  }
  
  public void loadIcons()
  {
    this.contextIcon = GameUtils.loadImage("context_menu_icon");
    if (this.contextIcon != null)
    {
      this.iconWidth = this.contextIcon.getWidth();
      // Centres the context icon horizontally on the screen and vertically within the bar.
      this.iconX = ((AppConstants.screenWidth - this.iconWidth) / 2);
      int margin = (this.barHeight - this.contextIcon.getHeight()) / 2;
      this.iconY = (this.barY + margin);
    }
    AppData.loadCache();
    
    // Any icon that loads as null makes paint draw the text label for that action instead.
    this.updateIcon = AppData.loadImage((byte) 14, AppData.getUpdateIconId());
    this.mainMenuIcon = AppData.loadImage((byte) 14, AppData.getMainMenuIconId());
    this.optionsIcon = AppData.loadImage((byte) 14, AppData.getOptionsIconId());
    this.backIcon = AppData.loadImage((byte) 14, AppData.getBackIconId());
    this.exitIcon = AppData.loadImage((byte) 14, AppData.getExitIconId());
  }
  
  public void setMenu(Menu menu)
  {
    this.leftMenu = menu;
    if (menu != null)
    {
      menu.setX(0);
      // Keeps the menu's bottom edge 2 above the bar: screen 320, bar 30 and an empty menu give y
      // 288; itemAdded then lifts it by each new item's height.
      menu.setY(AppConstants.screenHeight - menu.getHeight() - this.barHeight - 2);
      menu.setListener(this);
      menu.setDispatcher(this);
    }
  }
  
  public void setLeftLabel(int action, String label)
  {
    this.leftAction = action;
    this.leftLabel = label;
  }
  
  public void setRightLabel(int action, String label)
  {
    this.rightAction = action;
    this.rightLabel = label;
  }
  
  public int getBarHeight()
  {
    return this.barHeight;
  }
  
  public void setListener(Interactive listener)
  {
    this.listener = listener;
  }
  
  public void paint()
  {
    this.host.setClip(0, this.barY, this.barWidth, this.barHeight);
    GameUtils.drawImage(this.graphics, this.background, 0, this.barY);
    
    TextRenderer font = Screens.getTextFont();
    // The text font is shared, so its colour and graphics are saved here and restored once both
    // labels are drawn.
    int savedCode = font.getColor();
    Graphics savedGraphics = font.getGraphics();
    
    font.setGraphics(this.graphics);
    font.setColor(this.textColor);
    int drawLabel = 0;
    // Actions 11, 14, 6, 7 and 1 show their icon at the left edge when it loaded; any other
    // action, or a missing icon, draws the label text at x 3.
    if (this.leftLabel != null) {
      switch (this.leftAction)
      {
      case 11: 
        if (this.mainMenuIcon != null) {
          GameUtils.drawImage(this.graphics, this.mainMenuIcon, 0, this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 14: 
        if (this.optionsIcon != null) {
          GameUtils.drawImage(this.graphics, this.optionsIcon, 0, this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 6: 
        if (this.updateIcon != null) {
          GameUtils.drawImage(this.graphics, this.updateIcon, 0, this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 7: 
        if (this.backIcon != null) {
          GameUtils.drawImage(this.graphics, this.backIcon, 0, this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 1: 
        if (this.exitIcon != null) {
          GameUtils.drawImage(this.graphics, this.exitIcon, 0, this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 2: 
      case 3: 
      case 4: 
      case 5: 
      case 8: 
      case 9: 
      case 10: 
      case 12: 
      case 13: 
      default: 
        drawLabel = 1;
      }
    }
    
    if (drawLabel != 0) {
      font.drawText(this.leftLabel, 3, this.textY);
    }
    drawLabel = 0;
    if (this.rightLabel != null) {
      // Same choice as the left slot, but icons are placed flush with the right edge of the bar.
      switch (this.rightAction)
      {
      case 11: 
        if (this.mainMenuIcon != null) {
          GameUtils.drawImage(this.graphics, this.mainMenuIcon, this.barWidth - this.mainMenuIcon.getWidth(), this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 14: 
        if (this.optionsIcon != null) {
          GameUtils.drawImage(this.graphics, this.optionsIcon, this.barWidth - this.optionsIcon.getWidth(), this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 6: 
        if (this.updateIcon != null) {
          GameUtils.drawImage(this.graphics, this.updateIcon, this.barWidth - this.updateIcon.getWidth(), this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 7: 
        if (this.backIcon != null) {
          GameUtils.drawImage(this.graphics, this.backIcon, this.barWidth - this.backIcon.getWidth(), this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 1: 
        if (this.exitIcon != null) {
          GameUtils.drawImage(this.graphics, this.exitIcon, this.barWidth - this.exitIcon.getWidth(), this.barY);
        } else {
          drawLabel = 1;
        }
        break;
      case 2: 
      case 3: 
      case 4: 
      case 5: 
      case 8: 
      case 9: 
      case 10: 
      case 12: 
      case 13: 
      default: 
        drawLabel = 1;
      }
    }
    
    if (drawLabel != 0) {
      font.drawAligned(this.rightLabel, 3, this.textY, this.barWidth - 6, 1);
    }
    font.setColor(savedCode);
    font.setGraphics(savedGraphics);
    // The open menu is drawn only while its painted flag is set; closeMenu clears it.
    if ((this.activeMenu != null) && (this.activeMenu.painted)) {
      this.activeMenu.paint(this.graphics, false);
    }
    // Drawn last, so the arrow pad lies over the bar and labels.
    this.arrowPad.paint(this.host, this.graphics);
  }
  
  public boolean pointerPressed(int x, int y)
  {
    // Any tap in the bar is reported as handled, even one on the arrow pad or on an empty slot.
    if (y >= this.barY)
    {
      if (!GameUtils.isInside(x, y, 
        this.arrowPad.getPosX(), this.arrowPad.getPosY(), this.arrowPad.getWidth(), this.arrowPad.getHeight())) {
        // The exact centre starts nothing: on a 240-wide screen, x 120 fails both x < 120 and x >
        // 120.
        if (((x < AppConstants.screenWidth / 2) && (this.leftAction != 0)) || ((x > AppConstants.screenWidth / 2) && (this.rightAction != 0)))
        {
          this.host.pauseState();
          try
          {
            Thread.sleep(50L);
          }
          catch (InterruptedException e) {}
          if (x < AppConstants.screenWidth / 2) {
            pressSoftKey(this.leftMenu, this.leftAction);
          } else {
            pressSoftKey(null, this.rightAction);
          }
        }
      }
      return true;
    }
    // Above the bar, a tap goes to the open menu if there is one; otherwise it is left to the
    // caller.
    if (this.activeMenu != null)
    {
      forwardPointer(x, y);
      return true;
    }
    return false;
  }
  
  public boolean pointerDragged(int x, int y)
  {
    // While a soft key is held, every drag is consumed and may cancel the press.
    if (this.pendingAction != this.noAction)
    {
      cancelIfOutside(x, y);
      return true;
    }
    if (this.menuHeld) {
      return true;
    }
    return false;
  }
  
  public boolean pointerReleased(int x, int y)
  {
    if (this.menuHeld)
    {
      // closeMenu runs before onTap, so host state is already resumed when the menu handles the
      // tap; activeMenu is cleared only after, since onTap is called through it.
      closeMenu(this.activeMenu);
      this.activeMenu.onTap(x, y);
      this.activeMenu = null;
      this.menuHeld = false;
      return true;
    }
    if (this.pendingAction != this.noAction)
    {
      int action = this.pendingAction;
      this.pendingAction = this.noAction;
      // Fires only when released inside the bar or when Screens.hasPointerEvents is false; otherwise
      // the host state paused on press is resumed. keyPressed passes a point inside the bar.
      if ((y >= this.barY) || (!Screens.hasPointerEvents))
      {
        this.host.flushScreen();
        if (this.activeMenu != null)
        {
          closeMenu(this.activeMenu);
          this.activeMenu = null;
        }
        else if (action == this.leftAction)
        {
          // If both slots hold the same action, the left one wins; with no leftMenu set,
          // activeMenu stays null and the action goes to the listener.
          this.activeMenu = this.leftMenu;
        }
        else if (action == this.rightAction)
        {
          this.activeMenu = null;
        }
        if (this.activeMenu != null) {
          this.activeMenu.show(this.host, this.graphics);
        } else if (this.listener != null) {
          this.listener.handleCommand(action, null);
        }
      }
      else
      {
        this.host.resumeState();
      }
      return true;
    }
    return false;
  }
  
  public void forwardPointer(int x, int y)
  {
    if (this.activeMenu == null) {
      return;
    }
    // pressAt decides whether the menu keeps the press; if it declines, the menu is closed at
    // once.
    this.menuHeld = this.activeMenu.pressAt(x, y);
    if (!this.menuHeld)
    {
      closeMenu(this.activeMenu);
      this.activeMenu = null;
    }
  }
  
  public void cancelIfOutside(int x, int y)
  {
    // Drops the held press when the pointer leaves the bar or crosses the centre into the other
    // slot; a left press dragged past screenWidth / 2 is cancelled, so its release fires nothing.
    if ((y < this.barY) || ((this.pendingAction == this.leftAction) && (x > AppConstants.screenWidth / 2))
      || ((this.pendingAction == this.rightAction) && (x < AppConstants.screenWidth / 2)))
    {
      this.pendingAction = this.noAction;
      this.host.flushScreen();
    }
  }
  
  public boolean keyPressed(int keyCode)
  {
    boolean handled = false;
    int gameAction;
    // Keys mapped to a game action are only used by an open menu; keys without one are checked as
    // soft keys.
    if ((gameAction = this.host.getGameAction(keyCode)) == 0)
    {
      if (((keyCode == -6) && (this.leftAction != 0)) || ((keyCode == -7) && (this.rightAction != 0)))
      {
        this.host.pauseState();
        
        this.host.beginTransition();
        if (keyCode == -6)
        {
          pressSoftKey(this.leftMenu, this.leftAction);
        }
        else if (keyCode == -7)
        {
          pressSoftKey(null, this.rightAction);
        }
        // Simulates the release at a point just inside the bar, so the action fires at once along
        // the same path as a pointer release.
        handled = pointerReleased(0, this.barY + 1);
      }
    }
    else if (this.activeMenu != null)
    {
      // Fire closes the menu first, but the menu still receives the key.
      if (gameAction == Canvas.FIRE) {
        closeMenu(this.activeMenu);
      }
      // Pauses host state and begins a transition before the menu reacts to the key; closeMenu
      // later ends the transition and resumes.
      this.host.pauseState();
      
      this.host.beginTransition();
      this.activeMenu.handleKey(gameAction);
      handled = true;
    }
    return handled;
  }
  
  private void pressSoftKey(Menu menu, int action)
  {
    // Vibrates for 20 only for a real action; the action is only recorded here and fires on
    // release.
    if (action != 0) {
      this.host.vibrateIfEnabled(20);
    }
    this.host.flushScreen();
    this.pendingAction = action;
  }
  
  public void reset()
  {
    // Returns the bar to empty slots with action 0, so presses are ignored until new labels are
    // set.
    this.leftMenu = (this.rightMenu = (this.activeMenu = this.pendingMenu = null));
    this.leftLabel = this.rightLabel = null;
    this.leftAction = (this.rightAction = 0);
    this.menuHeld = false;
  }
  
  public void itemAdded(Menu menu, MenuItem item)
  {
    // Grows the menu upward by each added item's height, keeping its bottom edge fixed above the
    // bar.
    menu.setY(menu.getY() - item.getHeight());
    if (menu == this.rightMenu) {
      menu.setX(AppConstants.screenWidth - menu.getWidth());
    }
  }
  
  public void setIndicatorState(boolean up, boolean down)
  {
    this.arrowPad.setArrows(up, down);
  }
  
  boolean hasActiveMenu()
  {
    return this.activeMenu != null;
  }
  
  private void closeMenu(Menu menu)
  {
    // Ends the transition and restores host state, then clears painted so paint stops drawing the
    // menu; activeMenu is left as is, so callers clear it where needed.
    this.host.endTransition();
    
    this.host.repaintState();
    this.host.resumeState();
    this.host.flushScreen();
    menu.painted = false;
  }
}
