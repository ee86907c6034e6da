/*
 * Paints one line of text in a clipped box over a vertical gradient, either scrolling it when it
 * is wider than the box, blinking it, or trimming it with "...". setText measures the text and, in
 * trim mode, shortens it. start runs the repeating timer only when scrolling or blinking applies.
 * Each tick calls step to advance the offset or toggle blinking, then paint with flush. paint
 * restores the caller's clip and font color when done.
 */
package unnamed;

import application.Screens;
import javax.microedition.lcdui.Graphics;

public final class ScrollText implements UpdateListener
{
	// Display modes
	private static final int MODE_SCROLL = 0;	// Scroll the text repeatedly if it is wider than the display area.
	private static final int MODE_BLINK = 1;	// Blink the text.
	private static final int MODE_TRIM = 2;		// Trim the text if it is wider than the display area and add '...'. No scrolling and no blinking is applied.
	
	private int mode;
	private String text;
	private int left;
	private int top;
	private int height;
	private int width;
	private int textX;
	private int textColor;
	
	private TextRenderer font;
	private int scrollOffset;
	private int textWidth;
	private int topColor;
	private int bottomColor;
	private int scrollStep;
	private Graphics graphics;
	private GameScreen canvas;
	private RepeatTimer ticker;
	private boolean blinkOn;
	
	public ScrollText(final GameScreen canvas, final int initialDelay, final int updateInterval, final int scrollStep, final int textX, final int left, final int top, final int width, final int height, final int textColor)
	{
		this.canvas = canvas;
		// The stored step is at least 5, so 2 becomes 5. The trim check below reads the raw
		// argument, so passing 0 still selects trim mode.
		this.scrollStep = Math.max(5, scrollStep);
		this.ticker = new RepeatTimer(updateInterval, initialDelay, this, canvas);
		this.graphics = canvas.getGraphics();
		this.mode = MODE_SCROLL;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.textX = textX;
		this.textColor = textColor;
		this.font = Screens.getMainFont();
		
		// A requested step of 0 asks for trimmed text that does not scroll.
		if (this.mode == MODE_SCROLL && scrollStep == 0)
			this.mode = MODE_TRIM;
	}
	
	public final void setText(final int textX, final String text, final TextRenderer font)
	{
		this.textX = textX;
		this.text = text;
		this.font = font;
		this.scrollOffset = 0;
		// Measured before any trimming; step uses this width as the point where scrolling wraps.
		this.textWidth = font.measure(text);
		
		if (this.mode == MODE_TRIM)
		{
			String trimmed = this.text;
			
			// Text that already fits is kept as is, with no ellipsis.
			if (this.font.measure(trimmed) > this.width)
			{
				String ellipsis = "...";
				
				int w = this.font.measure(trimmed + ellipsis);
				
				// Removes one trailing character per pass until the shortened text plus "..." fits
				// within width.
				while (w > this.width)
				{
					trimmed = trimmed.substring(0, trimmed.length() - 1);
					w = this.font.measure(trimmed + ellipsis);
				}
				
				trimmed += ellipsis;
			}

			this.text = trimmed;
		}
	}
	
	public final void setText(final String text)
	{
		this.setText(this.textX, text, Screens.getMainFont());
	}
	
	public final void setGradientColors(final int topColor, final int bottomColor)
	{
		this.topColor = topColor;
		this.bottomColor = bottomColor;
	}
	
	public final void paint(final boolean flush)
	{
		int clipX = this.graphics.getClipX();
		int clipY = this.graphics.getClipY();
		int clipWidth = this.graphics.getClipWidth();
		int clipHeight = this.graphics.getClipHeight();
		
		this.canvas.setClip(this.left, this.top, this.width, this.height);
		
		// The font's color is saved here and put back at the end, because this method sets it to
		// textColor.
		int fontCode = this.font.getColor();
		
		GameUtils.fillVerticalGradient(this.graphics, this.topColor, this.bottomColor, this.left, this.top, this.width, this.height);
		
		if (this.text != null)
		{
			int y = this.top + (this.height - this.font.getLineHeight()) / 2;
			
			this.canvas.setClip(this.left, this.top, this.width, this.height);
			this.font.setColor(this.textColor);
			
			if (this.mode == MODE_BLINK)
			{
				// In blink mode, the text is passed only when blinkOn is false, so each tick
				// alternates what is drawn.
				this.font.drawAligned(this.blinkOn ? null : this.text, this.left + this.textX, y, this.width, 2);
			}
			else if (this.mode != MODE_TRIM && this.needsScroll())
			{
				// Shifting left by scrollOffset moves the text scrollStep pixels left on every
				// tick.
				this.font.drawText(this.graphics, this.text, this.left + this.textX - this.scrollOffset, y);
			}
			else
			{
				this.font.drawAligned(this.text, this.left + this.textX, y, this.width, 2);
			}
		}
		
		if (flush)
			canvas.flushRegion(left, top, width, height);
		
		// Restores the clip that was saved before the box clip was applied.
		this.canvas.setClip(clipX, clipY, clipWidth, clipHeight);
		this.font.setColor(fontCode);
	}
	
	public final synchronized void start()
	{
		// Skips starting when there is nothing to animate, and never restarts a timer that is
		// already running.
		if (this.isScrollable() && !this.ticker.isStarted())
		{
			this.ticker.start();
		}
	}
	
	public final boolean isScrollable()
	{
		return (this.mode == MODE_BLINK) || (this.mode == MODE_SCROLL && this.needsScroll());
	}
	
	public final synchronized void stop()
	{
		if (this.ticker.isStarted())
		{
			this.ticker.stop();
		}
	}

	public final void onUpdate()
	{
		this.step();
		this.paint(true);
	}
	
	public final void step()
	{
		if (this.mode == MODE_SCROLL)
		{
			this.scrollOffset += this.scrollStep;
			// Example: with width 100, textWidth 250 and step 5, the offset climbs 0, 5, … 255.
			// Once it passes 250 it becomes -100, so the text re-enters at the box's right edge.
			if (this.scrollOffset > this.textWidth)
			{
				this.scrollOffset = -this.width;	
			}
		}
		else if (this.mode == MODE_BLINK)
		{
			this.blinkOn = !this.blinkOn;
		}
	}
	
	public boolean needsScroll()
	{
		return this.font.measure(this.text) > this.width;
	}
}
