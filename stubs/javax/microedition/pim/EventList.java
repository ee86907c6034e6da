// Stand-in for the JSR-75 PIM event list: the phone calendar, kept as one line per event in target/pim-events.txt.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class EventList implements PIMList {

    static final File FILE = new File("target", "pim-events.txt");

    public Event createEvent() {
        return new Event();
    }

    /** The calendar keeps alarm (100), end (102), start (106) and summary (107). */
    public boolean isSupportedField(int field) {
        return field == 100 || field == 102 || field == 106 || field == 107;
    }

    public void close() {
    }

    static synchronized void append(String line) throws IOException {
        FILE.getParentFile().mkdirs();
        FileWriter out = new FileWriter(FILE, true);
        out.write(line + "\n");
        out.close();
    }

    /** The events committed so far, one "field=value;..." line each, oldest first. */
    public static synchronized Vector entries() throws IOException {
        Vector lines = new Vector();
        if (FILE.exists()) {
            BufferedReader in = new BufferedReader(new FileReader(FILE));
            for (String line; (line = in.readLine()) != null; ) {
                lines.addElement(line);
            }
            in.close();
        }
        return lines;
    }
}
