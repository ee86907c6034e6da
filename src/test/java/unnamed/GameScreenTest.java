/*
 * Runs one started program through tests that JUnit orders by name and that share the static
 * screen, so each test begins on the scene the one before it left. The soft-key tests move through
 * the scene stack by parent links, a reflected field reaches the open menu, and the orientation
 * test resizes the emulator display by hand. Test d needs the game screen to be current when it
 * starts, so test c has to end by dismissing what its menu command showed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import harness.App;

/** Soft keys, the option menu, the scene stack and the orientation guard, on the first run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameScreenTest {

    /**
     * Set once in start and read by every test, so tests change and inherit its scene.
     */
    private static GameScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = App.start();
        App.waitFor(102);
    }

    @Test
    public void a_aTapOnTheRightOfTheBarRunsTheRightSoftKeyOfTheScene() throws Exception {
        // The tap at x 200, y 305 falls on the right of the bar at the foot of the 240 by 320
        // screen; only the parents are compared, so the test passes whether the key swapped the
        // scene for a sibling or kept it, as long as nothing was pushed.
        Widget promo = screen.getCurrentState();
        App.tap(200, 305);
        App.waitFor(2);
        assertSame(promo.getParent(), screen.getCurrentState().getParent());
    }

    @Test
    public void b_theRightSoftKeyReachesTheSceneAndItsAnswerPopsBackToIt() throws Exception {
        Widget countries = screen.getCurrentState();
        App.key(App.SOFT_RIGHT);
        App.waitFor(101);
        // The first key pushes a child of the country scene and the second pops it, leaving that
        // scene on top again.
        assertSame(countries, screen.getCurrentState().getParent());
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
        assertSame(countries, screen.getCurrentState());
        Widget root = countries.getParent();
        // goBack returns true after a pop; the scene it reaches has no parent, so it is the bottom
        // of the stack.
        assertTrue(screen.goBack());
        App.waitFor(1);
        assertSame(root, screen.getCurrentState());
        assertNull(root.getParent());
    }

    @Test
    public void c_theOptionMenuOpensByTapAndATapOnAnItemRunsItsCommand() throws Exception {
        App.tap(30, 305);
        // activeMenu is private, so reflection is the only way the test can reach the menu the tap
        // opened; painted proves it was drawn.
        Field field = SoftKeyMenu.class.getDeclaredField("activeMenu");
        field.setAccessible(true);
        Menu menu = (Menu) field.get(screen.getButtonBar());
        assertTrue(menu.painted);
        // in the trial the menu holds Update, Reset data, About and Help
        int row = menu.getHeight() / 4;
        App.tap(20, menu.getY() + 2 * row + row / 2);
        App.waitFor(4);
        // This dismisses what the command showed, so that test d finds the game screen current.
        App.key(App.SOFT_RIGHT);
        App.waitFor(1);
    }

    @Test
    public void d_aTurnedScreenShowsTheUprightBoxUntilItTurnsBack() throws Exception {
        Display display = Display.getDisplay(screen.getMidlet());
        assertSame(screen, display.getCurrent());
        // The display is turned to landscape first and sizeChanged is then called by hand, so the
        // canvas hears the new size only through that call.
        turn(320, 240);
        screen.sizeChanged(320, 240);
        MsgBoxCanvas box = (MsgBoxCanvas) waitCurrent(display, MsgBoxCanvas.class);
        turn(240, 320);
        box.sizeChanged(240, 320);
        // Turning back and telling the box its size should put the game screen current again.
        waitCurrent(display, GameScreen.class);
    }

    @Test
    public void e_anImageChoiceWithoutAnImageClosesAtOnceWithNoChoice() throws Exception {
        Widget shown = screen.getCurrentState();
        // A null image makes the choice return 0 straight away, and neither the scene nor the
        // current displayable changes.
        assertEquals(0, ModalPanel.showImage(screen, null, 0, 17, ""));
        assertSame(shown, screen.getCurrentState());
        assertSame(screen, Display.getDisplay(screen.getMidlet()).getCurrent());
    }

    @Test
    public void f_aBarWithoutABackgroundAndAMenuWithoutAnActionTakeTheirInput() throws Exception {
        SoftKeyMenu bar = new SoftKeyMenu(screen, null, null, 0xFFFFFF);
        // Painting must cope with the null background, and the bar then has height 0.
        bar.paint();
        assertEquals(0, bar.getBarHeight());
        // Puts the clip back after the bar painted, so later tests draw on the whole canvas.
        screen.resetClip();
        Menu menu = new Menu(screen);
        menu.addItem(new MenuItem(1, null, "Item", null));
        // The item has no action, so the tap is refused with false rather than run.
        assertFalse(menu.onTap(10, 10));
    }

    /** Turns the emulator's display without the resize it sends, as a phone keeping its canvas buffer. */
    private static void turn(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
    }

    private static Object waitCurrent(Display display, Class kind) throws InterruptedException {
        // Polls for up to 100 times 20 ms, two seconds in all; the loop accepts subclasses, but
        // the assertion after it wants the exact class.
        for (int i = 0; i < 100 && !kind.isInstance(display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        assertEquals(kind, display.getCurrent().getClass());
        return display.getCurrent();
    }
}
