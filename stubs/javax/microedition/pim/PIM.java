// Stand-in for the JSR-75 PIM entry point (no registry serves it): hands out the phone calendar.
package javax.microedition.pim;

public class PIM {

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    public EventList openPIMList(int listType, int mode) {
        return new EventList();
    }
}
