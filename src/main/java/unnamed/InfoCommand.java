/*
 * A markup action that, when chosen, sends its fixed message to its fixed number through a new
 * SmsSender. Its kind picks one of three Messages strings as the left soft-key label, bound to
 * action 200, and it sets no pop-up menu.
 */
package unnamed;

import application.Messages;

public final class InfoCommand
  extends MarkupAction
{
  private int kind;
  private String number;
  private String message;
  
  InfoCommand(int kind, String number, String message, boolean confirm, String question)
  {
    super(0, confirm, question, null);
    this.kind = kind;
    this.number = number;
    this.message = message;
  }
  
  public final void setupSoftKeys(SoftKeyMenu softKeys)
  {
    // With no menu set, SoftKeyMenu.pointerReleased passes action 200 straight to its listener
    // instead of opening a pop-up.
    softKeys.setMenu(null);
    String label = "";
    // A kind outside 0 to 2 leaves the label empty.
    switch (this.kind)
    {
    case 0: 
      label = Messages.get(26);
      break;
    case 1: 
      label = Messages.get(92);
      break;
    case 2: 
      label = Messages.get(98);
      break;
    }
    softKeys.setLeftLabel(200, label);
  }
  
  public final boolean handlesCommand(int command)
  {
    // Claims only action 200, the one bound in setupSoftKeys.
    if (command == 200) {
      return true;
    }
    return false;
  }
  
  public final void perform(GameScreen screen)
  {
    String label = "";
    switch (this.kind)
    {
    case 0: 
      label = Messages.get(26);
      break;
    case 1: 
      label = Messages.get(92);
      break;
    case 2: 
      label = Messages.get(98);
      break;
    }
    // Each selection creates a new SmsSender and sends the message to the number.
    new SmsSender().send(screen, this.number, this.message, false);
  }
}
