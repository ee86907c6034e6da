/*
 * PagedList whose position moves in fixed steps on UP and DOWN, jumps to either end on scrollPage,
 * and during key repeat moves in small steps painted at once. The single-step moves animate
 * through animateTo with defaultFriction, and every target is clamped between 0 and
 * getMaxPosition.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ValueSlider extends PagedList {
    /**
     * bigStep is used only when itemHeight is 0; smallStep drives key-repeat moves.
     */
    private int bigStep = 34;
    private int smallStep = 8;
    private int step;

    public ValueSlider(GameScreen screen, Graphics graphics, int posX, int posY, int w, int h, int itemHeight, int pad) {
        super(screen, graphics, posX, posY, w, h, itemHeight, pad);
        // Item height 0 uses the big step of 34; otherwise the step is twice the item height, so
        // height 5 steps 10.
        if (itemHeight == 0) {
            step = bigStep;
        } else {
            step = itemHeight * 2;
        }

        enabled = false;
        opaqueRows = false;
    }

    public final void onKeyAction(int action) {
        double actualPosition = 0.0D;
        // Any action other than UP or DOWN leaves the target at 0, so the slider animates back to
        // the start.
        switch (action) {
            // UP moves back and DOWN moves forward, clamped between 0 and getMaxPosition.
            case Canvas.UP:
                actualPosition = getPosition() - (double) step;

                if (actualPosition < 0.0D) {
                    actualPosition = 0.0D;
                }
                break;

            case Canvas.DOWN:
                actualPosition = getPosition() + (double) step;

                if (actualPosition > getMaxPosition()) {
                    actualPosition = getMaxPosition();
                }
                break;
        }
        animateTo(getPosition(), actualPosition, defaultFriction);
    }

    public final void scrollPage(boolean toStart) {
        double actualPosition = toStart ? 0.0D : getMaxPosition();
        animateTo(getPosition(), actualPosition, defaultFriction);
    }

    public final void onKeyRepeat(int action) {
        double actualPosition = 0.0D;
        // Runs on the calling thread as long as owner.repeating stays true. The first 26 passes
        // move by 8, later ones by 16; any action other than UP moves forward. If repeating is
        // already false, nothing moves and the final animation below is skipped.
        for (int repeatCount = 0; owner.repeating;) {
            int distance;
            if (repeatCount++ > 25) {
                distance = smallStep << 1;
            } else {
                distance = smallStep;
            }
            actualPosition = getPosition() + (double) (action == Canvas.UP ? -distance : distance);

            if (actualPosition > getMaxPosition()) {
                actualPosition = getMaxPosition();
            } else if (actualPosition < 0.0D) {
                actualPosition = 0.0D;
            }
            setPosition(actualPosition);
            paint(true);
        }

        // After release, one more animated step follows, stopping at either end, unless the
        // position already sits at one.
        if (actualPosition != getMaxPosition() && actualPosition != 0.0D) {
            animateTo(getPosition(), Math.max(0.0D, Math.min(getMaxPosition(),
                    getPosition() + (double) (action == Canvas.UP ? -step : step))), defaultFriction);
        }
    }

    /**
     * Calls to paint on this slider run one at a time.
     */
    public final synchronized void paint(boolean flush) {
        super.paint(flush);
    }
}
