/*
 * Tests scrolling lists and text panes on the canvas of the started program; the class setup
 * leaves the country list in front. A fresh twelve-row list is built before each test, and the
 * test itself is the list's selection listener, recording each selected index. key and settle send
 * input and then poll until the animated movement stops, so positions are read only at rest. The
 * value tests come from the content and view heights, for example 456 minus 261 gives a maximum
 * position of 195.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import application.Screens;
import harness.App;

/** Scrolling lists and text panes on the canvas of the started program (a touch phone). */
public class PagedListTest implements ItemSelectionListener {

    private static GameScreen screen;
    /**
     * JUnit makes a new instance for each test, so this starts empty every time.
     */
    private final Vector picked = new Vector();
    private PagedList list;

    @BeforeClass
    public static void countryList() throws Exception {
        screen = App.start();
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
    }

    /** Twelve rows of 38 px in a 265 px box: the content is 456 px high, the view 261 px. */
    @Before
    public void rows() {
        list = new PagedList(screen, screen.getGraphics(), 0, 25, 240, 265, 38, 0);
        for (int i = 0; i < 12; i++) {
            list.addRow("row " + i, null, null);
        }
        // Recomputed after the rows are added so the scroll range includes all twelve;
        // resetToStart then puts the selection and position back at the top.
        list.updateScroll();
        list.setItemListener(this);
        list.resetToStart();
    }

    public void onItemSelected(int index, ListItem item) {
        picked.addElement(new Integer(index));
    }

    public void onItemFocused(int index, ListItem item, boolean animated) {
    }

    @Test
    public void keysMoveTheSelectionAndWrapAtBothEndsWithinTheRange() throws Exception {
        // 12 rows of 38 px make 456 px of content, and 456 minus the 261 px view leaves 195.
        assertEquals(195, list.getMaxPosition());
        key(list, App.DOWN);
        assertEquals(1, list.getSelected());
        assertEquals(1, list.getItem(1).getState());
        for (int i = 1; i < 11; i++) {
            key(list, App.DOWN);
        }
        assertEquals(11, list.getSelected());
        assertEquals(195.0, list.getPosition(), 0);
        key(list, App.DOWN);
        // Moving down from the last row wraps round to row 0 and scrolls back to position 0.
        assertEquals(0, list.getSelected());
        assertEquals(0.0, list.getPosition(), 0);
        key(list, App.UP);
        assertEquals(11, list.getSelected());
        assertEquals(195.0, list.getPosition(), 0);
        key(list, App.FIRE);
        // FIRE selects the current row, so the listener records index 11 and nothing else.
        assertEquals("[11]", picked.toString());
    }

    @Test
    public void keysAndDragsOnATextStopAtBothEnds() throws Exception {
        // 400 of content less the 261 px view gives the 139 px end that six DOWN steps reach and
        // stop at.
        Slider text = new Slider(screen, screen.getGraphics(), 0, 25, 240, 265, 0);
        text.setMaxScroll(400);
        text.updateScroll();
        for (int i = 0; i < 6; i++) {
            key(text, App.DOWN);
        }
        assertEquals(139.0, text.getPosition(), 0);
        text.onPress(100, 200);
        text.onDrag(100, 150, 0, -50);
        // The drag of minus 50 moves the position up by 50, from 139 to 189, which is 50 px past
        // the end.
        assertEquals(189.0, text.getPosition(), 0);
        text.onRelease(100, 150);
        settle(text);
        // Once released, the pane springs back from its overscroll to the end at 139.
        assertEquals(139.0, text.getPosition(), 0);
        for (int i = 0; i < 6; i++) {
            key(text, App.UP);
        }
        assertEquals(0.0, text.getPosition(), 0);
        text.onPress(100, 100);
        text.onDrag(100, 180, 0, 80);
        // Dragging 80 down from the top pulls the position to minus 80, and the release brings it
        // back to 0.
        assertEquals(-80.0, text.getPosition(), 0);
        text.onRelease(100, 180);
        settle(text);
        assertEquals(0.0, text.getPosition(), 0);
    }

    @Test
    public void aFlingGlidesOnAndComesToRestAtTheEndWithoutSelecting() throws Exception {
        list.onPress(100, 250);
        // The pause spreads the drag over time, so on release the list has speed and goes on
        // gliding.
        Thread.sleep(90);
        list.onDrag(100, 150, 0, -100);
        list.onRelease(100, 150);
        double released = list.getPosition();
        assertTrue(list.isMoving());
        Thread.sleep(100);
        assertTrue(list.getPosition() > released);
        settle(list);
        assertEquals(195.0, list.getPosition(), 0);
        // A fling moves the list without selecting, so the listener was never called.
        assertTrue(picked.isEmpty());
    }

    @Test
    public void aTapMakesARowCurrentAndASecondTapSelectsIt() throws Exception {
        // y 160 is 135 px below the list top at 25, and 135 divided by 38 rows is 3.55, which
        // lands on row 3.
        tap(160);
        assertEquals(3, list.getSelected());
        assertTrue(picked.isEmpty());
        tap(160);
        assertEquals("[3]", picked.toString());
    }

    @Test
    public void aSecondTapOnACountryAsksForIt() throws Exception {
        App.tap(100, 84);
        Thread.sleep(300);
        // The first tap only sets the current row, so the scene id reads 2 before the second tap
        // acts.
        assertEquals(2, screen.getCurrentStateId());
        App.tap(100, 84);
        App.waitFor(101);
        // The harness wait and the right soft key go through what the second tap started, so the
        // country list is in front for later tests.
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
    }

    @Test
    public void aColourSetOnTheListReachesTheRowsAddedAfterIt() {
        list.setTextColor(0xFF0000);
        list.addRow("row 12", null, null);
        // A colour set on the list is given to rows added after it as well.
        assertEquals(0xFF0000, list.getItem(12).getNormalColor());
    }

    @Test
    public void aBarTakesAValueBeforeItsImagesAreBuilt() {
        ScrollBar bar = new ScrollBar(screen, 230, 25, 8, 100);
        bar.setRange(250);
        bar.setValue(50);
        // The value is set before the first paint, and the paint has to take it without failing.
        bar.paint(screen.getGraphics());
    }

    /** One held step of 8 from 20, then the release step of 48 glides to the top and no further. */
    @Test
    public void aHeldKeyReleasedNearTheTopStopsAtTheTop() throws Exception {
        ValueSlider slider = new ValueSlider(screen, screen.getGraphics(), 0, 25, 240, 265, 24, 0);
        slider.setMaxScroll(1000);
        slider.updateScroll();
        slider.setPosition(20);
        final double[] lowest = {20};
        slider.setListener(new ProgressListener() {
            public void paintContent() {
            }

            public void onScroll(double position) {
                // The first scroll callback clears repeating, as if the held key had been let go,
                // and lowest keeps the smallest position seen.
                screen.repeating = false;
                lowest[0] = Math.min(lowest[0], position);
            }
        });
        screen.repeating = true;
        slider.onKeyRepeat(1);
        settle(slider);
        // The glide from 20 has to stop at exactly 0 and never go below it.
        assertEquals(0.0, lowest[0], 0);
    }

    @Test
    public void aMarqueeDrawsItsTextInItsColourAtItsOffset() throws Exception {
        ScrollText text = new ScrollText(screen, 1000, 150, 5, 30, 0, 100, 240, 20, 0xFF0000);
        text.setText("ab");
        text.paint(false);
        // The drawn pixels are in GameCanvas's private offscreen buffer, which is read here
        // through reflection over a 240 by 20 strip at y 100.
        Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        int[] rgb = new int[240 * 20];
        ((Image) buffer.get(screen)).getRGB(rgb, 0, 240, 0, 100, 240, 20);
        int left = 240;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0xFF0000) {
                left = Math.min(left, i % 240);
            }
        }
        // The text is expected centred in the 240 px box that starts at x 30; with a width of 20
        // that is 30 plus 110, so ink should begin at 140, give or take the first glyph's blank
        // columns of up to 4 px.
        int start = 30 + (240 - Screens.getMainFont().measure("ab")) / 2;
        assertTrue(left + " from " + start, left >= start && left < start + 4);
    }

    private void tap(int y) {
        list.onPress(100, y);
        list.onRelease(100, y);
    }

    private static void key(Slider slider, int code) throws InterruptedException {
        slider.onKey(code);
        settle(slider);
    }

    private static void settle(Slider slider) throws InterruptedException {
        // Waits up to 150 times 20 ms, three seconds in all, then fails if the slider is still
        // moving.
        for (int i = 0; i < 150 && slider.isMoving(); i++) {
            Thread.sleep(20);
        }
        assertFalse(slider.isMoving());
    }
}
