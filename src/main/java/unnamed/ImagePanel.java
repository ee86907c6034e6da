/*
 * Modal panel that shows one centred image with two soft keys and returns the command that closes
 * it. The constructor takes the image, soft key ids and markup from args. An image parsed from the
 * markup replaces the passed one, and an action parsed from the markup can also run. start blocks
 * only when there is an image, and handleCommand unblocks on a non-zero command, which getResult
 * then returns.
 */
package unnamed;

import application.AppConstants;
import application.Screens;
import javax.microedition.lcdui.Image;

public class ImagePanel extends ModalPanel implements Interactive
{
    private Image image;
    private int softKeyLeft;
    private int softKeyRight;
    private int result;
    private MarkupAction action;
    private Image overlay;
    private int imageX;
    private int imageY;
    private String markup;
    private int imageWidth;
    private int imageHeight;

    /**
     * args holds, in order, an Image, two Integer soft key ids and an optional markup String.
     */
    public ImagePanel(GameScreen screen, Object[] args)
    {
        super(screen);
        super.modal = true;
        this.image = (Image)args[0];
        this.softKeyLeft = ((Integer)args[1]).intValue();
        this.softKeyRight = ((Integer)args[2]).intValue();
        this.markup = args[3] != null ? (String)args[3] : "";

        try
        {
            ImageElement element = MarkupLayout.parseImage(new TagReader(this.markup));

            if (element.getImage() != null)
            {
                this.image = element.getImage();
            }

            this.action = ActionParser.parseAction(this.markup);

            if (this.image == null)
            {
                // With no image, the panel closes at once with result 0, and start then does not
                // block.
                this.result = 0;
                this.unblock();
            }
        }
        catch (Exception e)
        {
            this.result = 0;
            this.unblock();
        }

        // Without an image the panel has already been released above and has nothing to place.
        if (this.image != null)
        {
            this.imageWidth = this.image.getWidth();
            this.imageHeight = this.image.getHeight();
            // Centred over the area above the bar: a 100-pixel-tall image on a 320-pixel screen
            // with a 20-pixel bar gets y (320 - 100 - 20) / 2 = 100.
            this.imageX = (AppConstants.screenWidth - this.imageWidth) / 2;
            this.imageY = (AppConstants.screenHeight - this.imageHeight - screen.getBarHeight()) / 2;
        }
    }

    public final void dispose()
    {
        this.image = null;
    }

    public final void paint()
    {
        // The dimmed overlay is skipped when the current state is an UpdateDialog.
        if (!(this.screen.getCurrentState() instanceof UpdateDialog))
        {
            ModalPanel.paintBackground(this.screen, this.graphics, this.overlay);
        }

        GameUtils.drawImage(this.graphics, this.image, this.imageX, this.imageY);
    }

    public final void handleKey(int key)
    {
    }

    protected final Object getResult()
    {
        return new Integer(this.result);
    }

    /**
     * The markup action runs first if it handles the command. Any non-zero command then becomes
     * the result and closes the panel, while 0 leaves it open.
     */
    public final void handleCommand(int command, Object param)
    {
        if (this.action != null && this.action.handlesCommand(command))
        {
            this.action.perform(this.screen);
        }

        if (command != 0)
        {
            this.result = command;
            this.unblock();
        }
    }

    public final void setupSoftKeys(SoftKeyMenu softKeys)
    {
        softKeys.setLeftLabel(this.softKeyLeft, Screens.getLabel(this.softKeyLeft));
        softKeys.setRightLabel(this.softKeyRight, Screens.getLabel(this.softKeyRight));

        if (this.action != null)
        {
            this.action.setupSoftKeys(softKeys);
            // With an action, the right soft key is set to id 5 after the action's own setup.
            softKeys.setRightLabel(5, Screens.getLabel(5));
        }

        softKeys.setIndicatorState(false, false);
    }

    /**
     * The overlay image is held only between load and unload.
     */
    public final void load()
    {
        this.overlay = GameUtils.loadImage("fondo_oscurecido");
    }

    public final void unload()
    {
        this.overlay = null;
    }

    public final void start()
    {
        if (this.image != null)
        {
            this.block();
        }
    }

    public final void stop()
    {
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final void pointerDragged(int x, int y, int dx, int dy)
    {
    }

    public final void pointerReleased(int x, int y)
    {
    }
}
