/*
 * Base of an action found in markup: it keeps whether to ask first and the question, while
 * subclasses set up soft keys, claim commands and perform it.
 */
package unnamed;

public abstract class MarkupAction
{

    public final boolean needsConfirm;
    public final String question;

    private MarkupAction(int type, boolean confirm, String question)
    {
        needsConfirm = confirm;
        this.question = question;
    }

    public abstract void setupSoftKeys(SoftKeyMenu softKeys);

    public abstract boolean handlesCommand(int command);

    public abstract void perform(GameScreen screen);

    MarkupAction(int type, boolean confirm, String question, DefaultRowRenderer unusedRenderer)
    {
        this(type, confirm, question);
    }
}
