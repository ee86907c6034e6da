package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.App;
import unnamed.ComponentBase;
import unnamed.RecordStoreDb;
import unnamed.Slider;
import org.microemu.cldc.sms.Connection;

/** Article lists (scene 3) open pages (scene 4) whose actions send an SMS; stand-in list 3/1 of country 1. */
public class ResultScreenTest {

    /** Through the first run (promo, country 1, access choice without code) to the main menu. */
    @BeforeClass
    public static void mainMenu() throws Exception {
        App.mainMenu();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens the news list from the main menu and the page of its row; returns the page scene. */
    static ResultScreen openPage(int row) throws Exception {
        App.screen.resetState();
        App.waitFor(1);
        for (int i = 0; i < 3; i++) {
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.waitFor(3);
        for (int i = 0; i < row; i++) {
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.waitFor(4);
        return (ResultScreen) App.screen.getCurrentState();
    }

    @Test
    public void aRowOpensThePageOfItsId() throws Exception {
        assertEquals(Short.valueOf((short) 301), field(openPage(2), "actionCode"));
        assertEquals("Rio Blanco, the club", field(App.screen.getCurrentState(), "message"));
    }

    @Test
    public void theSmsActionAsksThenSendsItsNumberAndText() throws Exception {
        openPage(0);
        int before = Connection.sent().size();
        assertEquals(200, field(App.screen.getButtonBar(), "leftAction"));
        // No (right) sends nothing, then Yes (left) sends the message.
        for (int answer = App.SOFT_RIGHT; answer <= App.SOFT_LEFT; answer++) {
            App.key(App.SOFT_LEFT);
            App.waitFor(101);
            assertEquals("Subscribe to the goals of Rio Blanco by SMS?", field(App.screen.getCurrentState(), "message"));
            App.key(answer);
            App.waitFor(4);
            Thread.sleep(500);
            assertEquals(before + answer - App.SOFT_RIGHT, Connection.sent().size());
        }
        Vector sent = Connection.sent();
        String[] last = (String[]) sent.lastElement();
        assertEquals("5555", last[0]);
        assertEquals("RIO GOL", last[1]);
    }

    /** Clears the trial flag of the stored config 16/1, which hides Help. */
    static void endTrial() throws Exception {
        byte[] config = RecordStoreDb.getObjectData((byte) 16, (short) 1);
        config[66] = 0;
        AppData.saveRecord((byte) 16, (short) 1, false, false, config, 0, config.length);
    }

    /** Chooses Help, the row-th entry of the options menu, and closes its box; returns its text. */
    static String help(int row) throws Exception {
        App.key(App.SOFT_LEFT);
        for (int i = 0; i < row; i++) {
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.waitFor(101);
        String text = (String) field(App.screen.getCurrentState(), "message");
        App.key(App.SOFT_RIGHT);
        return text;
    }

    @Test
    public void helpOnTheListAndThePageOpensTheirBoxesOutsideTheTrial() throws Exception {
        endTrial();
        openPage(2);
        assertEquals(Messages.get(156), help(1));
        App.waitFor(4);
        App.key(App.SOFT_RIGHT);
        App.waitFor(3);
        assertEquals(Messages.get(201), help(1));
    }

    @Test
    public void aPageWithoutActionsOffersNone() throws Exception {
        assertNull(field(openPage(2), "subHandler"));
        assertEquals(14, field(App.screen.getButtonBar(), "leftAction"));
    }

    /** Page 105 starts with CENTER, which moves its text down a line: scrolled down, the view ends at its last line. */
    @Test
    public void aPageStartingWithCenterScrollsToItsLastLine() throws Exception {
        ResultScreen page = openPage(3);
        for (int i = 0; i < 20; i++) {
            App.key(App.DOWN);
        }
        Thread.sleep(500);
        Slider view = (Slider) field(page, "listView");
        ComponentBase last = (ComponentBase) ((Vector) field(field(page, "stateView"), "items")).lastElement();
        assertEquals(last.getY() + last.getHeight(), (int) view.getPosition() + view.getInnerHeight());
        // The 2 px band under the title, above the text's own top, holds none of the scrolled text.
        Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        int[] band = new int[view.getInnerWidth() * 2];
        ((Image) buffer.get(App.screen)).getRGB(band, 0, view.getInnerWidth(), view.getContentX(), 27, view.getInnerWidth(), 2);
        for (int i = 0; i < band.length; i++) {
            assertEquals(0xFFFFFF, band[i] & 0xFFFFFF);
        }
    }
}
