// Stand-in for the JSR-75 PIM contact list: the phone book, read from stubs/data/contacts.txt ("name|number" a line).
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class ContactList implements PIMList {

    static final File FILE = new File("stubs/data", "contacts.txt");

    /** The contacts in the order of the file; a missing file is an empty phone book. */
    public Enumeration items() {
        Vector contacts = new Vector();
        try {
            BufferedReader in = new BufferedReader(new FileReader(FILE));
            for (String line; (line = in.readLine()) != null; ) {
                int bar = line.indexOf('|');
                if (bar > 0 && !line.startsWith("#")) {
                    contacts.addElement(new Contact(line.substring(0, bar).trim(), line.substring(bar + 1).trim()));
                }
            }
            in.close();
        } catch (IOException e) {
        }
        return contacts.elements();
    }

    public void close() {
    }
}
