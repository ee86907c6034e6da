/*
 * Draws one selectable list row: the title, an availability icon, two counts and, when the entry
 * has a page, an info icon. Row height, images and Graphics come from the owning ItemListScreen
 * through its static accessors.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ListItem;

public final class EntryRow extends ListItem
{
    public EntryInfo info;
    private boolean hasProfilePage;

    private final ItemListScreen host;

    public EntryRow(ItemListScreen list, EntryInfo entry, int itemWidth, int itemHeight)
    {
        host = list;
        info = entry;
        // Fixed at construction, so later changes to info.pageId do not show or hide the extra
        // icon.
        hasProfilePage = info.pageId > 0;
        selectable = true;
        width = itemWidth;
        height = itemHeight;
    }

    public final void drawText(Graphics g, int x, int y, TextRenderer renderer)
    {
        // Centres the text vertically with integer division; for example, a row height of 15 and a
        // line height of 11 give lineY = y + 2.
        int lineY = y + (ItemListScreen.getItemHeight(host) - renderer.getLineHeight()) / 2;
        // State 1 draws white text, and every other state draws black.
        renderer.setColor(getState() == 1 ? 0xffffff : 0x000000);
        renderer.drawText(info.title, x + 3, lineY);
        drawIcon((byte)(info.available ? 0 : 1), x + 139, y + (
            ItemListScreen.getItemHeight(host) - ItemListScreen.getEquipmentIcons(host).getHeight()) / 2);
        // goals is drawn at x + 189, to the right of matches at x + 161.
        renderer.drawAligned(String.valueOf(info.goals), x + 189, lineY, 15, 2);
        renderer.drawAligned(String.valueOf(info.matches), x + 161, lineY, 15, 2);
        if(hasProfilePage)
            drawIcon((byte)2, x + 213, y + (
                ItemListScreen.getItemHeight(host) - ItemListScreen.getInfoIcon(host).getHeight()) / 2);
    }

    private void drawIcon(byte type, int x, int y)
    {
        // The equipment image holds two icons side by side; with a width of 20, halfWidth is 10,
        // so case 0 copies columns 0 to 9 and case 1 copies columns 10 to 19.
        int halfWidth = ItemListScreen.getEquipmentIcons(host).getWidth() / 2;
        switch(type)
        {
        // An unknown type draws nothing.
        default:
            break;

        case 0:
            // left half of the icon strip
            GameUtils.drawImageRegion(ItemListScreen.getGraphics(host), ItemListScreen.getEquipmentIcons(host), 0, 0, halfWidth, ItemListScreen.getEquipmentIcons(host).getHeight(), x, y);
            break;

        case 1:
            // right half of the icon strip
            GameUtils.drawImageRegion(ItemListScreen.getGraphics(host), ItemListScreen.getEquipmentIcons(host), halfWidth, 0, halfWidth, ItemListScreen.getEquipmentIcons(host).getHeight(), x, y);
            break;

        case 2:
            GameUtils.drawImage(ItemListScreen.getGraphics(host), ItemListScreen.getInfoIcon(host), x, y);
            break;
        }
    }
}
