/*
 * Tries to add one event to the device's PIM event list without blocking the caller: schedule
 * stores the date and title and starts a max-priority thread whose run reads them back. run
 * commits the event, closes the list in a finally block and swallows every exception, so the
 * caller learns nothing of the outcome.
 */
package unnamed;

import java.util.Date;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

public final class EventScheduler implements Runnable {

    private Date date;

    private String title;

    public final void schedule(Date date, String title) {
        this.date = date;
        this.title = title;
        Thread thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public final void run() {
        try {
            PIM pim = PIM.getInstance();
            EventList list = (EventList) pim.openPIMList(2, 2);
            Event event = list.createEvent();
            // Nothing is written unless field 106 is supported; the event is then committed with
            // no fields.
            if (list.isSupportedField(106)) {
                long timestamp = this.date.getTime();
                event.addDate(106, 0, timestamp);
                if (list.isSupportedField(102)) {
                    // Field 102 gets the same timestamp plus 7200000 ms, two hours later.
                    event.addDate(102, 0, timestamp + 7200000L);
                }
                if (list.isSupportedField(100)) {
                    event.addInt(100, 0, 600);
                }
                if (list.isSupportedField(107) && this.title != null && this.title.length() > 0) {
                    event.addString(107, 0, this.title);
                }
            }
            try {
                event.commit();
            } finally {
                list.close();
            }
        } catch (SecurityException se) {
        } catch (Exception exception) {
        }
    }
}
