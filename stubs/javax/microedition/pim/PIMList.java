// Stand-in for the JSR-75 PIM list type that PIM.openPIMList hands out: the phone book or the calendar.
package javax.microedition.pim;

public interface PIMList {

    void close();
}
