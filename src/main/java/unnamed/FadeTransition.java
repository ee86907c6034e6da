/*
 * Fades an image in over a screen that already shows another one. The constructor copies the
 * target's ARGB pixels. start paints the source, pauses for 200 ms and launches a thread whose run
 * redraws the target with a growing alpha. finish waits for that thread and releases the images,
 * so it must follow start.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FadeTransition implements Runnable
{
    private GameScreen screen;
    private Image target;
    private Image source;
    private int[] pixels;
    private Graphics graphics;
    private int alpha;
    private int step;
    private Thread thread;
    private int drawX;
    private int drawY;

    public FadeTransition(GameScreen screen, Image source, Image target, int x, int y)
    {
    	this.alpha = 0;
    	this.step = 3;

        this.screen = screen;
        this.graphics = screen.getGraphics();
        this.source = source;
        this.target = target;
        this.drawX = x;
        this.drawY = y;
        this.pixels = new int[this.target.getWidth() * this.target.getHeight()];
        this.target.getRGB(this.pixels, 0, this.target.getWidth(), 0, 0, this.target.getWidth(), this.target.getHeight());
    }

    public final void start()
    {
        GameUtils.drawImage(this.graphics, this.source, 0, 0);
        this.screen.flushScreen();

        try
        {
            Thread.sleep(200L);
        }
        catch (Exception e)
        {
        }

        this.thread = new Thread(this);
        this.thread.setPriority(Thread.MAX_PRIORITY);
        this.thread.start();
    }

    public final void run()
    {
        // Alpha steps through 0, 3, ..., 177, giving 60 draws. Each draw lands on top of the
        // previous one, so the target builds up in the region at drawX, drawY.
        while (this.alpha <= 180 - this.step)
        {
            // Passing -1 for both colours never matches a masked 24-bit value, so every pixel gets
            // the plain alpha, which is 0, fully transparent, on the first pass.
            this.applyAlpha(this.pixels, this.alpha, -1, -1);
            Image fadeImage = Image.createRGBImage(this.pixels, this.target.getWidth(), this.target.getHeight(), true);
            GameUtils.drawImage(this.graphics, fadeImage, this.drawX, this.drawY);
            this.screen.flushRegion(this.drawX, this.drawY, this.target.getWidth(), this.target.getHeight());
            this.alpha += this.step;
        }
    }

    // Replaces the alpha channel of every pixel with the given value
    private void applyAlpha(int[] argb, int alpha, int transparentColor, int opaqueColor)
    {
        for (int i = 0; i < argb.length; ++i)
        {
            int value = 0;
            int rgb = argb[i] & 0xffffff;

            if (transparentColor == rgb)
            {
                value = 0;
            }
            else if (opaqueColor == rgb)
            {
                value = 255;
            }
            else if (alpha > 0)
            {
                value = alpha;
            }

            argb[i] = rgb + (value << 24);
        }
    }

    /**
     * Joins the fade thread, so start must have run first; then it repaints the full screen and
     * drops the pixel and image references.
     */
    public final void finish()
    {
        try
        {
            this.thread.join();
        }
        catch (InterruptedException e)
        {
        }

        this.screen.flushScreen();
        this.pixels = null;
        this.target = null;
        this.source = null;
        System.gc();
    }
}
