// Stand-in for the JSR-75 PIM calendar event: collects its fields and writes them on commit.
package javax.microedition.pim;

import java.io.IOException;

public class Event {

    private final StringBuffer fields = new StringBuffer();

    public void addDate(int field, int attributes, long value) {
        add(field, String.valueOf(value));
    }

    public void addInt(int field, int attributes, int value) {
        add(field, String.valueOf(value));
    }

    public void addString(int field, int attributes, String value) {
        add(field, value);
    }

    private void add(int field, String value) {
        fields.append(field).append('=').append(value).append(';');
    }

    public void commit() throws IOException {
        EventList.append(fields.toString());
    }
}
