/*
 * A component that draws one line of black text, optionally underlined. Its size comes from the
 * font: one line high, and the text width plus one pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UnderlinedText extends ComponentBase
{
	private String text;
	private TextRenderer font;
	private boolean underlined;
	
	public UnderlinedText(final String text, final TextRenderer font, final boolean underlined)
	{
		if (text == null)
			throw new NullPointerException();
		
		this.text = text;
		this.font = font;
		this.height = font.getLineHeight();
		this.width = font.measure(text) + 1;
		this.underlined = underlined;
	}

	public final void draw(final Graphics g, final int x, final int y)
	{
		int lineHeight = font.getLineHeight();
		
		// Saves the caller's graphics color so it can be restored after the black underline.
		int color = g.getColor();
		this.font.setColor(0x000000);
		this.font.drawText(g, this.text, x, y);

		if (this.underlined)
		{
			g.setColor(0);
			// The line runs at y plus one line height, just below the text, across its measured
			// width.
			g.drawLine(x, y + lineHeight, x + this.font.measure(this.text), y + lineHeight);
				
			g.setColor(color);
		}
	}
}
