/*
 * A paged list drawn over its owning GameMenu's background: its rows are not opaque, and each
 * background paint copies the strip of that image that lies behind the list.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.PagedList;

final class ImageItem
    extends PagedList
{
    private final GameMenu owner;

    public ImageItem(GameMenu gameMenu, GameScreen parentScreen, Graphics g, int x, int y, int width, int height, int itemHeight) {
        // the given x is ignored, the list always starts at the left edge
        super(parentScreen, g, 0, y, width, height, itemHeight, 0);

        this.owner = gameMenu;

        this.opaqueRows = false;
        this.painter = Screens.getFont();
    }

    public final void paintBackground(Graphics g) {
        // The source and destination y are equal, so the strip is copied with no vertical shift.
        GameUtils.drawImageRegion(g, GameMenu.getBackground(this.owner), 0, getY(), getWidth(), getHeight(), 0, getY());
    }
}
