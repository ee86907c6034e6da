package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.Widget2;

public final class EntryRow extends Widget2
{
    public EntryInfo info;
    private boolean showExtraIcon;

    private final ItemListScreen host;

    public EntryRow(ItemListScreen h, EntryInfo i, int w, int h2)
    {
        host = h;
        info = i;
        // Fixed at construction, so later changes to info.mediaCount do not show or hide the extra
        // icon.
        showExtraIcon = info.mediaCount > 0;
        selected = true;
        width = w;
        height = h2;
    }

    public final void drawText(Graphics g, int x, int y, TextRenderer l)
    {
        // Centres the text line vertically, e.g. list height 15 and line height 9 give an offset
        // of 3.
        int lineY = y + (ItemListScreen.getListHeight(host) - l.getLineHeight()) / 2;
        // State 1 draws white text; every other state draws black.
        l.setCode(getState() == 1 ? 0xffffff : 0x000000);
        l.drawText(info.title, x + 3, lineY);
        // Online entries use the left half of the icon strip, offline entries the right half.
        drawIcon((byte)(info.online ? 0 : 1), x + 139, y + (
            ItemListScreen.getLineHeight(host) - ItemListScreen.getEquipmentIcons(host).getHeight()) / 2);
        l.drawAligned(String.valueOf(info.downloads), x + 189, lineY, 15, 2);
        l.drawAligned(String.valueOf(info.views), x + 161, lineY, 15, 2);
        if(showExtraIcon)
            drawIcon((byte)2, x + 213, y + (
                ItemListScreen.getRowSpan(host) - ItemListScreen.getInfoIcon(host).getHeight()) / 2);
    }

    private void drawIcon(byte type, int x, int y)
    {
        // The strip holds two icons side by side, so each is half its width.
        int w = ItemListScreen.getEquipmentIcons(host).getWidth() / 2;
        switch(type)
        {
        default:
            break;

        case 0:
            // left half of the icon strip
            GameUtils.drawImageRegion(ItemListScreen.getPaintGraphics(host), ItemListScreen.getEquipmentIcons(host), 0, 0, w, ItemListScreen.getEquipmentIcons(host).getHeight(), x, y);
            break;

        case 1:
            // right half of the icon strip
            GameUtils.drawImageRegion(ItemListScreen.getDrawGraphics(host), ItemListScreen.getEquipmentIcons(host), w, 0, w, ItemListScreen.getEquipmentIcons(host).getHeight(), x, y);
            break;

        case 2:
            GameUtils.drawImage(ItemListScreen.getBufferGraphics(host), ItemListScreen.getInfoIcon(host), x, y);
            break;
        }
    }
}
