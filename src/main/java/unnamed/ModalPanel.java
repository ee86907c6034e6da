package unnamed;

import application.AppConstants;
import application.Messages;
import application.SaveRecord;
import application.Screens;
import application.ServerRequest;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Widget that displays content and blocks the calling thread until the user
 * dismisses it. Implementations provide a result object via getResult().
 * 
 * The static helpers dispatch to ModalPanel subclasses, block until they are
 * dismissed, and return their result.
 */
public abstract class ModalPanel extends Widget {
    private boolean waiting;

    protected ModalPanel(GameScreen screen) {
        super(screen, (byte) - 1);
    }

    /**
     * Result produced when the modal dialog is dismissed.
     */
    protected abstract Object getResult();

    /* Modal blocking helpers (monitor) */

    protected final synchronized void block() {
        // The loop keeps waiting through spurious wakeups and interrupts; only unblock ends it.
        // waiting is set here, so an unblock that comes before block is not remembered.
        waiting = true;
        while (waiting) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Releases every thread waiting in block; callers store their result first.
     */
    protected final synchronized void unblock() {
        waiting = false;
        notifyAll();
    }

    /* Static dispatchers */

    public static final int showMessage(GameScreen screen, String message, int titleKind, int leftButton, int rightButton) {
        // Stays 0 when the panel could not be shown.
        int result = 0;

        Integer button = (Integer) dispatch(
                screen,
                (byte) 101,
                new Object[] {
                        message,
                        new Integer(titleKind),
                        new Integer(leftButton),
                        new Integer(rightButton),
                        Boolean.FALSE },
                true);

        if (button != null) {
            result = button.intValue();
        }
        return result;
    }

    public static final int showImage(GameScreen screen, Image image, int leftButton, int rightButton, String markup) {
        Integer result = (Integer) dispatch(
                screen,
                (byte) 102,
                new Object[] {
                        image,
                        new Integer(leftButton),
                        new Integer(rightButton),
                        markup },
                true);

        // 0 when the panel could not be shown.
        return result == null ? 0 : result.intValue();
    }

    public static final int runFullUpdate(GameScreen screen) {
        return runUpdateStatus(screen, null, -1);
    }

    public static final AdData runUpdate(
            GameScreen screen,
            ServerRequest[] requests,
            int invalidateMode,
            boolean isMarket,
            boolean showRetry,
            boolean syncOnly,
            int contextId,
            boolean resumeParent) {

        AdData data = new AdData(0, "");

        // Only dispatched when the current state is not modal and enabled. Otherwise the empty
        // AdData(0, "") is returned untouched.
        if (!screen.getCurrentState().modal && screen.getCurrentState().enabled) {
            int prevKind = screen.getCurrentState().getKind();
            data = (AdData) dispatch(
                    screen,
                    (byte) 100,
                    new Object[] {
                            new Integer(0),
                            "",
                            requests,
                            new Integer(invalidateMode),
                            new Boolean(isMarket),
                            new Boolean(showRetry),
                            new Integer(prevKind),
                            new Integer(contextId)
                    },
                    resumeParent);

            // null when the dialog could not be shown; switchState has told the user, so this
            // returns at once as a failure.
            if (data == null) {
                return new AdData(-1, "");
            }

            if (data.status != 0) {
                // With invalidateMode 1, status -1 returns at once: no prompts, no restore, and
                // screen.awaitingFirstUpdate keeps its value.
                if (invalidateMode == 1 && data.status == -1) {
                    return data;
                }

                if (data.storeFailed) {
                    RecordStoreDb.restoreQuietly();
                }

                // Status -16000 shows no message unless this is a sync run awaiting the first update.
                // The prompt's last argument is 1 after a failure and 4 otherwise.
                if (data.status != -16000 || (screen.awaitingFirstUpdate && syncOnly)) {
                    String url;
                    if (data.message != null && data.message.length() > 0) {
                        url = data.message;
                    } else {
                        url = Messages.get(78);
                    }
                    showMessage(screen, url, 2, 0, data.storeFailed ? 1 : 4);
                }

                if (syncOnly) {
                    showMessage(screen, Messages.get(102), 2, 0, 4);
                }

                if (!RecordStoreDb.hasTimeStamp()) {
                    showMessage(screen, Messages.get(113), 2, 0, 1);
                }

                // Non-sync runs return here, so screen.awaitingFirstUpdate is cleared only on the status
                // 0 path and in sync runs.
                if (!syncOnly) {
                    return data;
                }

            } else if (data.resetRequested || data.resetSetup) {
                Screens.resetGame(false, data.resetSetup);
            } else if (data.hasObjects) {
                screen.lockInput();
                screen.reloadState();
                screen.unlockInput();
            }

            screen.awaitingFirstUpdate = false;
        }

        return data;
    }

    public static final int runUpdateStatus(GameScreen screen, ServerRequest[] requests, int contextId) {
        AdData result = runUpdate(screen, requests, 0, false, true, false, contextId, true);
        return result.status;
    }

    /**
     * min and max are not used; the accepted count is fixed at 2 to 300.
     */
    public static SaveRecord promptRange(GameScreen screen, int min, int max, int value, boolean vibration, boolean sound) {
        int maxCount = 300;
        int minCount = 2;
        // Number of digits in the upper bound: "300" gives 3.
        int maxLength = String.valueOf(maxCount).length();

        Object[] args = new Object[] {
                new Integer(value),
                new Integer(maxLength),
                new Boolean(vibration),
                new Boolean(sound)
        };

        SaveRecord result = (SaveRecord) dispatch(screen, (byte) 104, args, true);

        // Repeats until the panel reports active, returns a count in range or cannot be shown.
        // Example: a count of 1 shows message 114 with MIN as "2" and MAX as "300", then asks again
        // with the same arguments.
        while (result != null && !result.turnedOff && (result.count < minCount || result.count > maxCount)) {
            String template = Messages.get(114);
            template = GameUtils.replaceAll(template, "MIN", String.valueOf(minCount));
            template = GameUtils.replaceAll(template, "MAX", String.valueOf(maxCount));
            showMessage(screen, template, 2, 0, 4);

            result = (SaveRecord) dispatch(screen, (byte) 104, args, true);
        }

        // null when the panel could not be shown: the offered count and flags stand, as when the
        // panel is closed unchanged, and no count offered (-1) reads as cleared.
        if (result == null) {
            result = new SaveRecord(Math.max(value, 0), sound, vibration, value == -1);
        }

        return result;
    }

    private static Object dispatch(GameScreen screen, byte kind, Object[] args, boolean resumeParent) {
        Thread.yield();

        Object result = null;

        if (screen.switchState(kind, args)) {
            // The result is read before popState, while the panel is still the current state.
            result = ((ModalPanel) screen.getCurrentState()).getResult();
            screen.popState(resumeParent);
        }

        // null when switchState does not show the screen.
        return result;
    }

    public static void paintBackground(GameScreen screen, Graphics g, Image background) {
        if (background != null) {
            // Covers the full width, down to the top of the bar.
            int tileHeight = AppConstants.screenHeight - screen.getBarHeight();
            GameUtils.tileImage(g, background, 0, 0, AppConstants.screenWidth, tileHeight);
        }
    }
}
