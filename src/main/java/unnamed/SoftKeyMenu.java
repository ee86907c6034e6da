package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import application.AppConstants;
import application.AppData;
import application.Screens;

public class SoftKeyMenu implements ActionHandler
{
  private ArrowPad softKeys;
  
  private GameScreen host;
  
  int iconWidth;
  
  int iconX;
  int iconY;
  
  private Image icon;
  
  private int textColor;
  
  private int barY;
  
  private int barWidth;
  
  private int barHeight;
  
  private int textY;
  
  private Menu leftMenu;
  
  private Menu rightMenu;
  
  private Menu activeMenu;
  
  private String leftLabel;
  
  private String rightLabel;
  
  private int leftAction;
  
  private int rightAction;
  
  private Image contextIcon;
  
  private Image backIcon;
  
  private Image selectIcon;
  
  private Image downIcon;
  
  private Image leftArrowIcon;
  
  private Image upIcon;
  
  boolean menuHeld;
  
  private Menu pendingMenu;
  
  private int pendingAction;
  
  private Graphics graphics;
  
  int noAction = -1;
  
  private Interactive listener;
  
  private int originX;
  
  /**
   * Forwards menu callbacks to the listener, so setListener must be called before any menu can
   * fire.
   */
  public void dispatch(Menu paramMenu, int paramInt, Object paramObject)
  {
    this.listener.handleCommand(paramInt, paramObject);
  }
  
  public SoftKeyMenu(GameScreen paramGameScreen, Image paramImage1, Image paramImage2, int paramInt)
  {
    this.host = paramGameScreen;
    this.graphics = this.host.getGraphics();
    this.listener = null;
    this.rightMenu = (this.leftMenu = this.activeMenu = null);
    this.rightLabel = (this.leftLabel = null);
    this.rightAction = (this.leftAction = this.noAction);
    this.pendingAction = this.noAction;
    this.icon = paramImage1;
    // The bar is as tall as the background image and sits flush with the bottom edge: a 320-pixel
    // screen and a 40-pixel image give barY 280. Without an image the height is 0.
    int j = this.icon == null ? 0 : this.icon.getHeight();
    this.originX = 0;
    this.barY = (AppConstants.screenHeight - j);
    this.barWidth = AppConstants.screenWidth;
    this.barHeight = j;
    // Centres one text line in the bar: barY 280, bar height 40 and line height 16 give 280 + 12 =
    // 292.
    this.textY = (this.barY + (this.barHeight - Screens.getTextFont().getLineHeight()) / 2);
    // Must run after barY and barHeight are set, because loadIcons centres the context icon inside
    // the bar.
    loadIcons();
    this.textColor = 16777215;
    
    this.softKeys = new ArrowPad(this, barY, this.barWidth, this.barHeight);
  }
  
  public void loadIcons()
  {
    this.contextIcon = GameUtils.loadImage("context_menu_icon");
    if (this.contextIcon != null)
    {
      this.iconWidth = this.contextIcon.getWidth();
      this.iconX = ((AppConstants.screenWidth - this.iconWidth) / 2);
      int i = (this.barHeight - this.contextIcon.getHeight()) / 2;
      this.iconY = (this.barY + i);
    }
    AppData.loadCache();
    
    // Any of these icons may be null; paint() then draws the label text instead.
    this.leftArrowIcon = AppData.loadImage((byte) 14, AppData.getColorIndex());
    this.backIcon = AppData.loadImage((byte) 14, AppData.getLanguageId());
    this.selectIcon = AppData.loadImage((byte) 14, AppData.getLayoutId());
    this.downIcon = AppData.loadImage((byte) 14, AppData.getFontSize());
    this.upIcon = AppData.loadImage((byte) 14, AppData.getSoundId());
  }
  
  public void setMenu(Menu paramMenu)
  {
    this.leftMenu = paramMenu;
    if (paramMenu != null)
    {
      paramMenu.setX(0);
      // Opens the menu just above the bar, with a 2-pixel gap: screenHeight - menuHeight -
      // barHeight - 2.
      paramMenu.setY(AppConstants.screenHeight - paramMenu.getHeight() - this.barHeight - 2);
      paramMenu.setListener(this);
      paramMenu.setAction(this);
    }
  }
  
  public void setLeftLabel(int paramInt, String paramString)
  {
    this.leftAction = paramInt;
    this.leftLabel = paramString;
  }
  
  public void setRightLabel(int paramInt, String paramString)
  {
    this.rightAction = paramInt;
    this.rightLabel = paramString;
  }
  
  public int getBarHeight()
  {
    return this.barHeight;
  }
  
  public void setListener(Interactive paramInteractive)
  {
    this.listener = paramInteractive;
  }
  
  public void paint()
  {
    this.host.setClip(0, this.barY, this.barWidth, this.barHeight);
    GameUtils.drawImage(this.graphics, this.icon, 0, this.barY);
    
    TextRenderer localBaseFont = Screens.getTextFont();
    // The text font is shared, so its colour code and target Graphics are saved here and put back
    // after the labels are drawn.
    int j = localBaseFont.getCurrentCode();
    Graphics localGraphics = localBaseFont.getGraphics();
    
    localBaseFont.setGraphics(this.graphics);
    localBaseFont.setCode(this.textColor);
    // Set when no icon was drawn for the action, so the label text is drawn instead. Actions
    // without an icon of their own always fall back to text.
    int i = 0;
    if (this.leftLabel != null) {
      switch (this.leftAction)
      {
      case 11: 
        if (this.backIcon != null) {
          GameUtils.drawImage(this.graphics, this.backIcon, 0, this.barY);
        } else {
          i = 1;
        }
        break;
      case 14: 
        if (this.selectIcon != null) {
          GameUtils.drawImage(this.graphics, this.selectIcon, 0, this.barY);
        } else {
          i = 1;
        }
        break;
      case 6: 
        if (this.leftArrowIcon != null) {
          GameUtils.drawImage(this.graphics, this.leftArrowIcon, 0, this.barY);
        } else {
          i = 1;
        }
        break;
      case 7: 
        if (this.downIcon != null) {
          GameUtils.drawImage(this.graphics, this.downIcon, 0, this.barY);
        } else {
          i = 1;
        }
        break;
      case 1: 
        if (this.upIcon != null) {
          GameUtils.drawImage(this.graphics, this.upIcon, 0, this.barY);
        } else {
          i = 1;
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
        i = 1;
      }
    }
    
    if (i != 0) {
      localBaseFont.drawText(this.leftLabel, 3, this.textY);
    }
    i = 0;
    if (this.rightLabel != null) {
      switch (this.rightAction)
      {
      case 11: 
        if (this.backIcon != null) {
          // Right-side icons are aligned against the bar's right edge.
          GameUtils.drawImage(this.graphics, this.backIcon, this.barWidth - this.backIcon.getWidth(), this.barY);
        } else {
          i = 1;
        }
        break;
      case 14: 
        if (this.selectIcon != null) {
          GameUtils.drawImage(this.graphics, this.selectIcon, this.barWidth - this.selectIcon.getWidth(), this.barY);
        } else {
          i = 1;
        }
        break;
      case 6: 
        if (this.leftArrowIcon != null) {
          GameUtils.drawImage(this.graphics, this.leftArrowIcon, this.barWidth - this.leftArrowIcon.getWidth(), this.barY);
        } else {
          i = 1;
        }
        break;
      case 7: 
        if (this.downIcon != null) {
          GameUtils.drawImage(this.graphics, this.downIcon, this.barWidth - this.downIcon.getWidth(), this.barY);
        } else {
          i = 1;
        }
        break;
      case 1: 
        if (this.upIcon != null) {
          GameUtils.drawImage(this.graphics, this.upIcon, this.barWidth - this.upIcon.getWidth(), this.barY);
        } else {
          i = 1;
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
        i = 1;
      }
    }
    
    if (i != 0) {
      // Uses a box from x 3 that is barWidth - 6 wide, keeping the same 3-pixel inset as the left
      // label on both sides.
      localBaseFont.drawAligned(this.rightLabel, 3, this.textY, this.barWidth - 6, 1);
    }
    localBaseFont.setCode(j);
    localBaseFont.setGraphics(localGraphics);
    // An open menu is drawn over the bar only after it has been shown; closeMenu clears the
    // painted flag.
    if ((this.activeMenu != null) && (this.activeMenu.painted)) {
      this.activeMenu.paint(this.graphics, false);
    }
    this.softKeys.paint(this.host, this.graphics);
  }
  
  public boolean pointerPressed(int paramInt1, int paramInt2)
  {
    // Every touch on the bar is consumed, even one that hits no key, so it never reaches the
    // screen behind.
    if (paramInt2 >= this.barY)
    {
      if (!GameUtils.isInside(paramInt1, paramInt2, 
        this.softKeys.getPosX(), this.softKeys.getPosY(), this.softKeys.getWidth(), this.softKeys.getHeight())) {
        // The exact centre column belongs to neither key. Action 0 means the key is unassigned and
        // ignored.
        if (((paramInt1 < AppConstants.screenWidth / 2) && (this.leftAction != 0)) || ((paramInt1 > AppConstants.screenWidth / 2) && (this.rightAction != 0)))
        {
          this.host.pauseState();
          try
          {
            Thread.sleep(50L);
          }
          catch (InterruptedException localInterruptedException) {}
          if (paramInt1 < AppConstants.screenWidth / 2) {
            // Only records the pending action; it fires later in pointerReleased.
            openMenu(this.leftMenu, this.leftAction);
          } else {
            openMenu(null, this.rightAction);
          }
        }
      }
      return true;
    }
    // Touches above the bar go to an open menu; with no menu open they pass through.
    if (this.activeMenu != null)
    {
      forwardPointer(paramInt1, paramInt2);
      return true;
    }
    return false;
  }
  
  public boolean pointerDragged(int paramInt1, int paramInt2)
  {
    // While a key is pending, dragging off that key cancels it.
    if (this.pendingAction != this.noAction)
    {
      releaseIfOutside(paramInt1, paramInt2);
      return true;
    }
    if (this.menuHeld) {
      return true;
    }
    return false;
  }
  
  public boolean pointerReleased(int paramInt1, int paramInt2)
  {
    // A held menu press ends here: the menu is closed, then gets the release point as a tap, then
    // is dropped.
    if (this.menuHeld)
    {
      closeMenu(this.activeMenu);
      this.activeMenu.onTap(paramInt1, paramInt2);
      this.activeMenu = null;
      this.menuHeld = false;
      return true;
    }
    if (this.pendingAction != this.noAction)
    {
      int i = this.pendingAction;
      this.pendingAction = this.noAction;
      // Fires only when released inside the bar or when Screens.ready is false; otherwise the host
      // state paused on press is resumed. keyPressed passes a point inside the bar.
      if ((paramInt2 >= this.barY) || (!Screens.ready))
      {
        this.host.flushScreen();
        // A release while a menu is open closes it instead of firing. If the left and right
        // actions are equal, the left branch wins.
        if (this.activeMenu != null)
        {
          closeMenu(this.activeMenu);
          this.activeMenu = null;
        }
        else if (i == this.leftAction)
        {
          this.activeMenu = this.leftMenu;
        }
        else if (i == this.rightAction)
        {
          this.activeMenu = null;
        }
        if (this.activeMenu != null) {
          this.activeMenu.show(this.host, this.graphics);
        } else if (this.listener != null) {
          this.listener.handleCommand(i, null);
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
  
  public void forwardPointer(int paramInt1, int paramInt2)
  {
    if (this.activeMenu == null) {
      return;
    }
    // A press the menu does not take closes the menu.
    this.menuHeld = this.activeMenu.pressAt(paramInt1, paramInt2);
    if (!this.menuHeld)
    {
      closeMenu(this.activeMenu);
      this.activeMenu = null;
    }
  }
  
  public void releaseIfOutside(int paramInt1, int paramInt2)
  {
    // Cancels when the pointer leaves the bar upward, or crosses the centre into the other key's
    // half.
    if ((paramInt2 < this.barY) || ((this.pendingAction == this.leftAction) && (paramInt1 > AppConstants.screenWidth / 2))
      || ((this.pendingAction == this.rightAction) && (paramInt1 < AppConstants.screenWidth / 2)))
    {
      this.pendingAction = this.noAction;
      this.host.flushScreen();
    }
  }
  
  public boolean keyPressed(int paramInt)
  {
    boolean i = false;
    int j;
    // Game action 0 means the key has no game mapping; only then are the soft-key codes -6 and -7
    // checked.
    if ((j = this.host.getGameAction(paramInt)) == 0)
    {
      if (((paramInt == -6) && (this.leftAction != 0)) || ((paramInt == -7) && (this.rightAction != 0)))
      {
        this.host.pauseState();
        
        this.host.beginTransition();
        if (paramInt == -6)
        {
          openMenu(this.leftMenu, this.leftAction);
        }
        else if (paramInt == -7)
        {
          openMenu(null, this.rightAction);
        }
        // A soft-key press runs the whole open-and-release sequence at once through the pointer
        // path.
        i = pointerReleased(0, this.barY + 1);
      }
    }
    else if (this.activeMenu != null)
    {
      // Game action 8 closes the menu first, but the menu still receives the key.
      if (j == 8) {
        closeMenu(this.activeMenu);
      }
      this.host.pauseState();
      
      this.host.beginTransition();
      this.activeMenu.handleKey(j);
      i = true;
    }
    return i;
  }
  
  private void openMenu(Menu paramMenu, int paramInt)
  {
    // Vibrates only for an assigned action. The action then stays pending until release or cancel.
    if (paramInt != 0) {
      this.host.vibrateIfEnabled(20);
    }
    this.host.flushScreen();
    this.pendingAction = paramInt;
  }
  
  public void reset()
  {
    this.leftMenu = (this.rightMenu = (this.activeMenu = this.pendingMenu = null));
    this.leftLabel = this.rightLabel = null;
    // Actions are reset to 0 (unassigned) rather than noAction, so taps and keys ignore both sides
    // until labels are set again.
    this.leftAction = (this.rightAction = 0);
    this.menuHeld = false;
  }
  
  public void handle(Menu searchMenu, MenuItem searchItem)
  {
    searchMenu.setY(searchMenu.getY() - searchItem.getHeight());
    if (searchMenu == this.rightMenu) {
      searchMenu.setX(AppConstants.screenWidth - searchMenu.getWidth());
    }
  }
  
  public void setIndicatorState(boolean paramBoolean1, boolean paramBoolean2)
  {
    this.softKeys.setArrows(paramBoolean1, paramBoolean2);
  }
  
  boolean hasActiveMenu()
  {
    return this.activeMenu != null;
  }
  
  private void closeMenu(Menu paramMenu)
  {
    // Ends the transition and restores the host state before repainting. Clearing painted last
    // stops paint() from redrawing the closed menu.
    this.host.endTransition();
    
    this.host.activateState();
    this.host.resumeState();
    this.host.flushScreen();
    paramMenu.painted = false;
  }
}
