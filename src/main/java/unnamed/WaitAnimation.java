package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import application.AppConstants;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class WaitAnimation
{
	private Sprite sprite;
	private GameScreen canvas;
	private Timer timer;
	private TimerTask timerTask;
	
	public WaitAnimation(final GameScreen canvas)
	{
		this.canvas = canvas;
		
		Image img = GameUtils.loadImage("reloj");
		if (img != null)
		{
			// The image is a strip of 10 frames.
			this.sprite = new Sprite(img, img.getWidth() / 10, img.getHeight());
			this.sprite.setPosition((AppConstants.screenWidth - this.sprite.getWidth()) / 2, (AppConstants.screenHeight - this.sprite.getHeight()) / 2);
		}
	}
	
	public final synchronized void start()
	{
		if (this.sprite == null)
			return;

		// A second start while running is ignored, so only one timer ever drives the sprite.
		if (this.timerTask != null)
			return;
		
		this.timer = new Timer();
		this.timerTask = new OwnerTimerTask(this);
		
		this.sprite.setFrame(0);
		// Draws the first frame at once, then one frame every 100 ms.
		this.timer.schedule(this.timerTask, 0L, 100L);
	}
	
	private synchronized void drawFrame(final TimerTask task)
	{
		// A tick from a stopped run can still arrive; comparing with the current task drops it.
		if (this.timerTask != task)
			return;
		
		this.canvas.resetClip();
		
		this.sprite.paint(this.canvas.getGraphics());
		this.sprite.nextFrame();
	}

	public final synchronized void stop()
	{
		if (this.sprite == null)
			return;
		
		if (this.timerTask == null)
			return;
		
		// A cancelled Timer cannot be reused, so start always makes a new one.
		this.timer.cancel();
		this.timer = null;
		this.timerTask = null;
	}
	
	// Called by the timer task to draw the next frame.
	static void onTimerTick(final WaitAnimation owner, final TimerTask task)
	{
		owner.drawFrame(task);
		// The flush waits for the event thread, so it comes after drawFrame has left the lock that stop takes there.
		owner.canvas.flushRegion(owner.sprite.getX(), owner.sprite.getY(), owner.sprite.getWidth(), owner.sprite.getHeight());
	}
}
