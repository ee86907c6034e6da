package harness;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import server.DataServer;
import unnamed.GameScreen;

/**
 * Runs the program as the start command does, inside the test JVM: the stand-in servers on a free
 * local port with the JVM's proxy pointed at them, then application.Midlet in the headless
 * emulator. Keys and taps go in on a thread of their own, since a modal scene blocks its caller.
 */
public final class App {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static GameScreen screen;
    private static MIDlet midlet;

    /** Starts the servers (unless already started) and the program; returns its canvas. */
    public static synchronized GameScreen start() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            ServerSocket probe = new ServerSocket(0);
            int port = probe.getLocalPort();
            probe.close();
            DataServer.start(port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        Field canvas = Class.forName("application.Midlet").getDeclaredField("canvas");
        canvas.setAccessible(true);
        midlet = Emulator.startApp("application.Midlet");
        screen = (GameScreen) canvas.get(midlet);
        return screen;
    }

    /** Starts the program and goes through the first run (promotion, country 1, access choice without code) to the main menu. */
    public static GameScreen mainMenu() throws Exception {
        start();
        waitFor(102);
        key(SOFT_RIGHT);
        waitFor(2);
        key(FIRE);
        waitFor(101);
        key(SOFT_LEFT);
        waitFor(8);
        key(DOWN);
        key(FIRE);
        waitFor(102);
        key(SOFT_RIGHT);
        waitFor(1);
        return screen;
    }

    /** Waits until the scene of this kind is in front; fails after ten seconds. */
    public static void waitFor(int kind) throws InterruptedException {
        for (int i = 0; i < 200 && !(screen.getCurrentStateId() == kind && screen.getCurrentState().enabled); i++) {
            Thread.sleep(50);
        }
        if (screen.getCurrentStateId() != kind) {
            throw new AssertionError("scene " + kind + " expected, scene " + screen.getCurrentStateId() + " shown");
        }
        Thread.sleep(200);
    }

    /** Presses and releases a key as the device does. */
    public static void key(final int code) throws InterruptedException {
        run(new Runnable() {
            public void run() {
                screen.keyPressed(code);
                screen.keyReleased(code);
            }
        });
    }

    /** Taps the screen at (x, y). */
    public static void tap(final int x, final int y) throws InterruptedException {
        run(new Runnable() {
            public void run() {
                screen.pointerPressed(x, y);
                try {
                    Method release = GameScreen.class.getDeclaredMethod("pointerReleased", int.class, int.class);
                    release.setAccessible(true);
                    release.invoke(screen, x, y);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Taps the screen at (x, y) as the device delivers it, on the emulator's event thread. */
    public static void touch(int x, int y) throws InterruptedException {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerReleased(x, y);
        Thread.sleep(200);
    }

    private static void run(Runnable input) throws InterruptedException {
        Thread thread = new Thread(input);
        thread.setDaemon(true);
        thread.start();
        thread.join(1000);
        Thread.sleep(200);
    }
}
