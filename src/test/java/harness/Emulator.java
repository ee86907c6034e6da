package harness;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless inside the test JVM, as the start command does: the 240x320 device,
 * record stores in memory and getAppProperty fed from target/app.jad. This empty MIDlet is the one
 * first started; startApp(className) then starts the program's own MIDlet in the same emulator.
 */
public final class Emulator extends MIDlet {

    private static MIDlet current;

    /** Starts the emulator once per JVM; later calls return the MIDlet running then. */
    public static synchronized MIDlet start() {
        if (current == null) {
            System.setProperty("microedition.pim.version", "1.0");
            Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                    "--appclassloader", "system", "--propertiesjad", "target/app.jad", Emulator.class.getName()});
            if (current == null) {
                throw new IllegalStateException("emulator did not start");
            }
        }
        return current;
    }

    /** Creates the named MIDlet and runs its startApp, as the emulator's launcher does. */
    public static synchronized MIDlet startApp(String className) throws Exception {
        start();
        MIDlet midlet = (MIDlet) Class.forName(className).newInstance();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return current = midlet;
    }

    protected void startApp() {
        current = this;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
