package unnamed;

import application.Messages;

public final class InfoCommand
  extends MenuItem2
{
  private int kind;
  private String text;
  private String detail;
  
  InfoCommand(int paramInt, String paramString1, String paramString2, boolean paramBoolean, String paramString3)
  {
    super(0, paramBoolean, paramString3, null);
    this.kind = paramInt;
    this.text = paramString1;
    this.detail = paramString2;
  }
  
  /**
   * Clears the menu and binds the left soft key to action 200, labelled according to kind. An
   * unknown kind leaves the label empty.
   */
  public final void activate(SoftKeyMenu paramSoftKeyMenu)
  {
    paramSoftKeyMenu.setMenu((Menu)null);
    String str = "";
    switch (this.kind)
    {
    case 0: 
      str = Messages.get(26);
      break;
    case 1: 
      str = Messages.get(92);
      break;
    case 2: 
      str = Messages.get(98);
      break;
    }
    paramSoftKeyMenu.setLeftLabel(200, str);
  }
  
  public final boolean handleKey(int paramInt)
  {
    // Claims only action 200, the one bound in activate.
    if (paramInt == 200) {
      return true;
    }
    return false;
  }
  
  public final void onSelect(GameScreen paramGameScreen)
  {
    String str = "";
    switch (this.kind)
    {
    case 0: 
      str = Messages.get(26);
      break;
    case 1: 
      str = Messages.get(92);
      break;
    case 2: 
      str = Messages.get(98);
      break;
    }
    // Each selection creates a new SmsSender and sends text and detail.
    SmsSender localSmsSender;
    (localSmsSender = new SmsSender()).send(paramGameScreen, this.text, this.detail, false);
  }
}
