package unnamed;

import application.Screens;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A graphical item within a menu.
 */
public final class MenuItem
{
	// The index associated with this item.
	private int index;
	
	// The drawn icon, can be null.
	private Image icon;
	
	// The drawn text.
	private String text;
	
	// The associated data.
	private Object data;
	
	// Item's width and height.
	private int width;
	private int height;
	
	// Current font used by the item to draw its contents.
	private TextRenderer font;
	
	// The font height of this item.
	private int fontHeight;
	
	/**
	 * Creates a new instance with the specified index and text.
	 * 
	 * @param index a numeric ID associated with this item.
	 * @param icon ignored; the item is created without an icon.
	 * @param text a non-null string to display as this item's title.
	 * @param data ignored; the item's data is always null.
	 */
	public MenuItem(final int index, final Image icon, final String text, final Object data)
	{
		if (text == null)
			throw new IllegalArgumentException("Cannot create a menu item using a null text");
		
		this.index = index;
		this.icon = null;
		this.text = text;
		this.data = null;
		
		this.font = Screens.getTitleFont();
		this.fontHeight = this.font.getLineHeight();
		
		// Compute the item dimensions.
		this.width = this.font.measure(this.text) + 8;
		this.width += this.icon != null ? this.icon.getWidth() + 4 : 0;
		
		if (Screens.hasPointerEvents)
		{
			// Take the taller of the icon and the font, then add 50%.
			if (this.icon != null && this.icon.getHeight() > this.font.getLineHeight())
				this.height = this.icon.getHeight();
			else
				this.height = this.font.getLineHeight();
				
			// Example: line height 12 gives 12 + 6 + 4 = 22 pixels.
			this.height += this.height >> 1;
			this.height += 4;
		}
		else
		{
			// Without pointer events, only the 4-pixel padding is added, without the extra 50%.
			this.height = this.font.getLineHeight() + 4;
		}
	}
	
	/**
	 * Sets the width of this item in pixels.
	 */
	protected final void setWidth(final int width)
	{
		this.width = width;
	}
	
	/**
	 * Retrieves this item's width in pixels.
	 */
	public final int getWidth()
	{
		return this.width;
	}
	
	/**
	 * Retrieves this item's height in pixels.
	 */
	public final int getHeight()
	{
		return this.height;
	}
	
	// Draws the contents of this item without drawing the background.
	protected final void drawContent(final Graphics g, int x, int y)
	{
		// The font's Graphics is switched to g and restored at the end, so other users of the font
		// keep their target.
		Graphics fontGraphics = this.font.getGraphics();
		this.font.setGraphics(g);
		this.font.setColor(0);
		
		// Centres the text line inside the item height.
		y += (this.height - this.fontHeight) / 2;
		
		x += 4;
		if (this.icon != null)
		{
			GameUtils.drawImage(g, this.icon, x, y);
			x += this.icon.getWidth() + 4;
		}
		
		this.font.drawText(this.text, x, y);
		this.font.setGraphics(fontGraphics);
	}
	
	/**
	 * Paints this menu item at the specified x and y coordinates using the
	 * specified graphics context.
	 */
	protected final void paint(final Graphics g, final int x, final int y)
	{
		// Fills the whole item in grey first; drawContent draws over it without a background.
		g.setColor(0x999999);
		g.fillRect(x, y, this.width, this.height);
		this.drawContent(g, x, y);
	}
	
	/**
	 * Retrieves the menu item index.
	 */
	static int getIndex(final MenuItem item)
	{
		return item.index;
	}
	
	/**
	 * Retrieves the data associated with this item.
	 */
	static Object getData(final MenuItem item)
	{
		return item.data;
	}
}
