package unnamed;

import application.AppData;
import application.Screens;
import javax.microedition.lcdui.Image;

/**
 * Modal message with two soft-key buttons and scrollable text. The thread that calls start
 * waits until handleCommand receives a non-zero button.
 */
public class MessageBox extends ModalPanel implements ProgressListener, Interactive {
    private MarkupLayout messageView;
    private String message;
    private int result;
    private Image dimmedBackground;
    private Image frame;
    private Image title;
    private int firstButtonId;
    private int secondButtonId;
    private MarkupAction action;
    private Slider slider;

    /**
     * args holds the message, a title kind, and the left and right button ids, in that order. A
     * title kind of 1, or a non-Integer, picks the information title; any other Integer picks the
     * attention title.
     */
    public MessageBox(GameScreen screen, Object[] args) {
        super(screen);
        modal = true;

        message = (String) args[0];

        // No dimmed backdrop is loaded over an UpdateDialog, and paint skips painting it in the
        // same case.
        if (!(screen.getCurrentState() instanceof UpdateDialog)) {
            dimmedBackground = GameUtils.loadImage("fondo_oscurecido");
        }

        frame = GameUtils.loadImage("msgbox_fondo");

        AppData.loadCache();

        if (args[1] instanceof Integer) {
            if (((Integer) args[1]).intValue() == 1) {
                title = AppData.loadImageWithFallback(
                        (byte) 14,
                        AppData.getInfoTitleImageId(),
                        "msgbox_informacion");
            } else {
                title = AppData.loadImageWithFallback(
                        (byte) 14,
                        AppData.getAttentionTitleImageId(),
                        "msgbox_atencion");
            }
        } else {
            title = AppData.loadImageWithFallback(
                    (byte) 14,
                    AppData.getInfoTitleImageId(),
                    "msgbox_informacion");
        }

        firstButtonId = ((Integer) args[2]).intValue();
        secondButtonId = ((Integer) args[3]).intValue();
        // May be null; handleCommand and setupSoftKeys check for that before using it.
        action = ActionParser.parseAction(message);
    }

    public final void dispose() {
        dimmedBackground = null;
        frame = null;
        title = null;
    }

    public final void paint() {
        screen.resetClip();
        if (!(screen.getCurrentState() instanceof UpdateDialog)) {
            paintBackground(screen, graphics, dimmedBackground);
        }
        GameUtils.drawImage(graphics, frame, 4, 6);
        GameUtils.drawImage(graphics, title, 20, 19);
        slider.paint(false);
    }

    public final void handleKey(int key) {
        slider.onKey(key);
    }

    protected final Object getResult() {
        return new Integer(result);
    }

    /**
     * The action sees every button first. Button 0 leaves the box open. result is set before unblock
     * so the released thread reads the chosen button.
     */
    public final void handleCommand(int buttonId, Object param) {
        if (action != null && action.handlesCommand(buttonId)) {
            action.perform(screen);
        }

        if (buttonId != 0) {
            Screens.handleCommand(buttonId, param);
            result = buttonId;
            unblock();
        }
    }

    public final void setupSoftKeys(SoftKeyMenu menu) {
        menu.setLeftLabel(firstButtonId, Screens.getLabel(firstButtonId));
        menu.setRightLabel(secondButtonId, Screens.getLabel(secondButtonId));

        // This comes after the right label above, so with an action the right key shows command 5
        // instead of secondButtonId.
        if (action != null) {
            action.setupSoftKeys(menu);
            menu.setRightLabel(5, Screens.getLabel(5));
        }

        menu.setIndicatorState(false, false);
    }

    /**
     * The slider is built first because the text layout takes its content area. The scroll range
     * is the laid-out text height.
     */
    public final void load() {
        slider = new Slider(screen, screen.getGraphics(), 24, 46, 198, 153, 0);
        slider.setListener(this);
        messageView = new MarkupLayout(
                screen,
                slider.getContentX(),
                slider.getContentY(),
                slider.getInnerWidth(),
                slider.getInnerHeight(),
                slider.getInnerWidth());

        messageView.layout(message);
        slider.setMaxScroll(messageView.getTotalHeight());
        slider.updateScroll();
    }

    public final void unload() {
        messageView = null;
    }

    public final void start() {
        // Blocks the calling thread until handleCommand calls unblock.
        block();
    }

    public final void stop() {
        slider.reset();
    }

    public final void paintContent() {
        messageView.paint();
    }

    public final void pointerPressed(int x, int y) {
        slider.onPress(x, y);
    }

    public final void pointerDragged(int x, int y, int dx, int dy) {
        slider.onDrag(x, y, dx, dy);
    }

    public final void pointerReleased(int x, int y) {
        slider.onRelease(x, y);
    }

    /**
     * The slider position arrives as a double and is truncated to whole pixels.
     */
    public final void onScroll(double value) {
        messageView.setScrollY((int) value);
    }
}
