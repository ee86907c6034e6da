// Stand-in for the JSR-75 PIM entry point (no registry serves it): hands out the phone book and the phone calendar.
package javax.microedition.pim;

public class PIM {

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    /** The contact list (1) or else the event list. */
    public PIMList openPIMList(int listType, int mode) {
        return listType == 1 ? (PIMList) new ContactList() : new EventList();
    }
}
