/*
 * Shows an animated ad banner in a fixed strip of the screen and turns a tap on it into a click
 * report. loadFrames decodes the ad bytes into frames and shows the first one. start creates a
 * RepeatTimer whose ticks call onUpdate, which advances to the next frame and redraws when the
 * screen allows ads. onPress, onDrag and onRelease form one gesture: a press inside the frame
 * outlines it and begins a screen transition. Leaving the frame or releasing ends the transition,
 * and a release still inside reports the click through the screen's controller.
 */
package unnamed;

import application.AppConstants;
import application.AppData;
import application.Screens;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AdAnimation implements UpdateListener
{
    private Image frame;
    private GifDecoder frames;
    private RepeatTimer timer;
    private int top;
    private int bannerHeight;
    private GameScreen screen;
    private String adUrl;
    private Graphics graphics;
    private int frameIndex;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    /**
     * Frame index saved by pause; -1 means nothing is saved.
     */
    private int pendingIndex = -1;
    private boolean pressed;
    private boolean highlighted;
    private long frameDelay;

    public AdAnimation(GameScreen screen, int top, int height, long frameDelay)
    {
    	this.adUrl = null;
    	this.pressed = false;
    	this.highlighted = false;
        this.top = top;
        // The strip is 40 pixels tall here, and showFrame centres each frame vertically inside it.
        this.bannerHeight = 40;
        this.screen = screen;
        // Used both as the first delay and as the period of the RepeatTimer made in start.
        this.frameDelay = 1500L;
        this.graphics = screen.getGraphics();
        this.frameIndex = 0;
        this.pendingIndex = 0;
    }

    /**
     * Draws nothing until a frame is loaded. The clip is narrowed to the banner strip so the
     * background fill and the frame stay inside it, and the caller's clip is put back afterwards.
     * When flush is set, only the strip is pushed to the display.
     */
    public final void draw(boolean flush)
    {
        if (this.frame != null)
        {
            int clipX = this.graphics.getClipX();
            int clipY = this.graphics.getClipY();
            int clipW = this.graphics.getClipWidth();
            int clipH = this.graphics.getClipHeight();
            this.graphics.setClip(0, this.top, AppConstants.screenWidth, this.bannerHeight);
            this.screen.getCurrentState().fillBackground(0, this.top, AppConstants.screenWidth, this.bannerHeight);
            GameUtils.drawImage(this.graphics, this.frame, this.frameX, this.frameY);

            if (flush)
            {
                this.screen.flushRegion(0, this.top, AppConstants.screenWidth, this.bannerHeight);
            }

            this.screen.setClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Only one timer is created; if one already exists, start instead restores the frame index
     * saved by pause.
     */
    public final void start()
    {
        if (this.timer == null)
        {
            this.timer = new RepeatTimer(this.frameDelay, this.frameDelay, this, this.screen);
            this.timer.start();
        }
        else if (this.pendingIndex != -1)
        {
            this.frameIndex = this.pendingIndex;
        }
    }

    public final void stop()
    {
        if (this.timer != null)
        {
            this.timer.stop();
        }

        this.timer = null;
    }

    /**
     * The earlier decoder is dropped and garbage collected first, so two decoded animations are
     * not held at once. On devices without pointer events, a default image is appended twice after
     * the decoded frames, for 1500 ms each.
     */
    public final void loadFrames(byte[] bytes)
    {
        if (this.frames != null)
        {
            this.frames = null;
            System.gc();
        }

        this.frames = new GifDecoder();
        this.frames.load(bytes);

        if (!Screens.hasPointerEvents)
        {
            short imageId = AppData.getAdFrameImageId();
            Image defaultFrame = AppData.loadImage((byte)14, imageId);
            this.frames.addFrame(defaultFrame, 1500);
            this.frames.addFrame(defaultFrame, 1500);
        }

        // Frame 0 is shown at once so draw has something to paint before the first timer tick.
        this.showFrame(0);
    }

    public final void setAdUrl(String url)
    {
        this.adUrl = url;
    }

    /**
     * Accepts a press only when no transition is under way, ads may be shown, a frame is visible,
     * a click URL is set and the point lies inside the frame. A hit draws two light gray outlines
     * around the frame, flushes just that area and begins a transition that refreshAll later ends.
     */
    public final boolean onPress(int x, int y)
    {
        if (!this.screen.isTransitioning() && this.screen.canShowAd() && this.frame != null && this.adUrl != null && this.screen.canShowAd())
        {
            if (GameUtils.isInside(x, y, this.frameX, this.frameY, this.frameWidth, this.frameHeight))
            {
                this.screen.beginTransition();
                this.graphics.setColor(12632256);
                this.screen.setClip(this.frameX - 2, this.frameY - 2, this.frameWidth + 4, this.frameHeight + 4);
                this.graphics.drawRect(this.frameX - 2, this.frameY - 2, this.frameWidth + 3, this.frameHeight + 3);
                this.graphics.drawRect(this.frameX - 1, this.frameY - 1, this.frameWidth + 1, this.frameHeight + 1);
                this.screen.flushRegion(this.frameX - 2, this.frameY - 2, this.frameWidth + 4, this.frameHeight + 4);
                this.pressed = true;
                this.highlighted = true;
                return true;
            }
        }

        return false;
    }

    public final boolean onDrag(int x, int y)
    {
        if (!this.pressed)
        {
            return false;
        }

        // Moving off the frame removes the outline once. The press stays captured, so the release
        // still returns true but reports no click.
        if (this.highlighted && !GameUtils.isInside(x, y, this.frameX, this.frameY, this.frameWidth, this.frameHeight))
        {
            this.refreshAll();
            this.highlighted = false;
        }

        return true;
    }

    public final boolean onRelease(int x, int y)
    {
        if (!this.pressed)
        {
            return false;
        }

        // A click is reported only if the pointer never left the frame after the press.
        if (this.highlighted)
        {
            this.refreshAll();
            Screens.getController(this.screen).reportClick();
        }

        this.pressed = false;
        return true;
    }

    /**
     * Keeps the current frame index in pendingIndex before dropping the timer.
     */
    public synchronized final void pause()
    {
        this.pendingIndex = this.frameIndex;
        if (this.timer != null)
        {
            this.timer.stop();
        }

        this.timer = null;
    }

    /**
     * Timer callback: advances one frame, with showFrame wrapping the index, and paints and
     * flushes the strip only while the screen allows ads.
     */
    public final void onUpdate()
    {
        this.showFrame(++this.frameIndex);

        if (this.screen.canShowAd())
        {
            this.draw(true);
        }
    }

    /**
     * An index past the last frame wraps to 0. Example: on a 240-pixel-wide screen, a 200×30 frame
     * with top 280 sits at x 20, y 280 + (40 - 30) / 2 = 285. Any exception, such as frames not
     * yet being loaded, leaves frame null, which turns off both drawing and presses.
     */
    private void showFrame(int index)
    {
        try
        {
            this.frameIndex = index;

            if (this.frameIndex > this.frames.getFrameCount() - 1)
            {
                this.frameIndex = 0;
            }

            this.frame = this.frames.getFrame(this.frameIndex);

            if (this.frame != null)
            {
                this.frameX = (AppConstants.screenWidth - this.frame.getWidth()) / 2;
                this.frameY = this.top + (this.bannerHeight - this.frame.getHeight()) / 2;
                this.frameWidth = this.frame.getWidth();
                this.frameHeight = this.frame.getHeight();
            }
        }
        catch (Exception e)
        {
            this.frameIndex = 0;
            this.frame = null;
        }
    }

    /**
     * Repaints the whole current state to remove the press outline, then ends the transition begun
     * in onPress.
     */
    private void refreshAll()
    {
        this.screen.repaintState();
        this.screen.flushScreen();
        this.screen.endTransition();
    }

    public final int getTop()
    {
        return this.top;
    }

    /**
     * True between start and a later stop or pause.
     */
    public final boolean isRunning()
    {
        return this.timer != null;
    }
}
