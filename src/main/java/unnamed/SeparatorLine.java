/*
 * Draws a horizontal separator one font line tall, as three one-pixel lines shading from black to
 * mid gray.
 */
package unnamed;

import application.Screens;
import javax.microedition.lcdui.Graphics;

public final class SeparatorLine extends ComponentBase
{
    public SeparatorLine(int y)
    {
        super.x = 0;
        super.width = 0;
        super.height = Screens.getActiveFont().getLineHeight();
        super.y = y;
    }

    /**
     * The lines span the current clip width, not the component's, and are centred in the line
     * height: a height of 15 gives rows y + 6 to y + 8. The caller's colour is restored
     * afterwards.
     */
    public final void draw(Graphics graphics, int x, int y)
    {
        int color = graphics.getColor();
        int clipX = graphics.getClipX();
        int right = clipX + graphics.getClipWidth();
        int lineY = y + (super.height - 3) / 2;
        graphics.setColor(0);
        graphics.drawLine(clipX, lineY, right, lineY);
        graphics.setColor(4473924);
        graphics.drawLine(clipX, lineY + 1, right, lineY + 1);
        graphics.setColor(7829367);
        graphics.drawLine(clipX, lineY + 2, right, lineY + 2);
        graphics.setColor(color);
    }
}
