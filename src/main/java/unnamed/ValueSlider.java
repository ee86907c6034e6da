package unnamed;

import javax.microedition.lcdui.Graphics;

public class ValueSlider extends PagedList {
    private int bigStep = 34;
    private int smallStep = 8;
    private int step;

    public ValueSlider(GameScreen screen, Graphics graphics, int posX, int posY, int w, int h, int speed, int startPos) {
        super(screen, graphics, posX, posY, w, h, speed, startPos);
        // Speed 0 uses the big step of 34; otherwise the step is twice the speed, so speed 5 steps
        // 10.
        if (speed == 0) {
            step = bigStep;
        } else {
            step = speed * 2;
        }

        enabled = false;
        loop = false;
    }

    public final void onKeyAction(int key) {
        double actualPosition = 0.0D;
        switch (key) {
            // Key 1 moves back and key 6 moves forward, clamped between 0 and getMaxPosition.
            case 1:
                actualPosition = getPosition() - (double) step;

                if (actualPosition < 0.0D) {
                    actualPosition = 0.0D;
                }
                break;

            case 6:
                actualPosition = getPosition() + (double) step;

                if (actualPosition > getMaxPosition()) {
                    actualPosition = getMaxPosition();
                }
                break;
        }
        animateTo(getPosition(), actualPosition, defaultFriction);
    }

    public final void scrollPage(boolean averageSpeed) {
        // true goes to the start, false to the end.
        double actualPosition = averageSpeed ? 0.0D : getMaxPosition();
        animateTo(getPosition(), actualPosition, defaultFriction);
    }

    public final void onKeyRepeat(int key) {
        double actualPosition = 0.0D;
        for (int pauseTime = 0; owner.repeating;) {
            int timer;
            // While the key is held, the first 26 repeats move 8 and later ones move 16, clamped
            // to the range each time.
            if (pauseTime++ > 25) {
                timer = smallStep << 1;
            } else {
                timer = smallStep;
            }
            actualPosition = getPosition() + (double) (key == 1 ? -timer : timer);

            if (actualPosition > getMaxPosition()) {
                actualPosition = getMaxPosition();
            } else if (actualPosition < 0.0D) {
                actualPosition = 0.0D;
            }
            setPosition(actualPosition);
            onSettled(true);
        }

        // After release, one more animated step follows, stopping at either end, unless the
        // position already sits at one.
        if (actualPosition != getMaxPosition() && actualPosition != 0.0D) {
            animateTo(getPosition(), Math.max(0.0D, Math.min(getMaxPosition(),
                    getPosition() + (double) (key == 1 ? -step : step))), defaultFriction);
        }
    }

    public final synchronized void onSettled(boolean repeat) {
        super.onSettled(repeat);
    }
}
