/*
 * Keeps a label showing the current time, driven by a repeating timer that ticks once per second
 * with no initial delay. start and stop control that timer. On each tick the current time is
 * formatted with the app's time format. Only when that text differs from the last one shown is the
 * label updated and the top 25-pixel strip of the screen flushed.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import application.AppConstants;
import application.AppData;
import application.Screens;
import javax.microedition.lcdui.Graphics;

public final class ClockLabel implements UpdateListener
{
	private GameScreen canvas;
	private Label label;
	private String lastText = "";
	private RepeatTimer ticker;
	private Date date;
	private Calendar calendar;
	
	public ClockLabel(final GameScreen canvas, final Graphics g, final Label label)
	{
		this.canvas = canvas;
		this.ticker = new RepeatTimer(1000L, 0L, this, canvas);
		this.label = label;
		this.date = new Date();
		this.calendar = Calendar.getInstance();
	}

	public final void start()
	{
		this.ticker.start();
	}
	
	public final void stop()
	{
		this.ticker.stop();
	}
	
	public final void onUpdate()
	{
		String text = this.formatTime(System.currentTimeMillis());
		// lastText starts empty, so the first tick always sets the label; later ticks flush only
		// when the formatted text has changed.
		if (text.compareTo(this.lastText) != 0)
		{
			this.updateLabel(true);
			this.lastText = this.formatTime(System.currentTimeMillis());
		}
	}

	public final void updateLabel(final boolean flush)
	{
		this.label.setText(this.formatTime(System.currentTimeMillis()));
		
		if (flush)
			canvas.flushRegion(0, 0, AppConstants.screenWidth, 25);
	}
	
	private String formatTime(final long timestamp)
	{
		// The same Date and Calendar are reused for every call instead of allocating new ones each
		// tick.
		this.date.setTime(timestamp);
		this.calendar.setTime(this.date);
			
		return Screens.formatTime(this.calendar, AppData.getTimeFormat());
	}
}
