// Stand-in for the JSR-75 PIM contact: a name (FORMATTED_NAME, 105) and at most one telephone number (TEL, 115).
package javax.microedition.pim;

public class Contact {

    private final String name;
    private final String tel;

    Contact(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }

    public int countValues(int field) {
        return field == 105 || (field == 115 && tel.length() > 0) ? 1 : 0;
    }

    public String getString(int field, int index) {
        if (index != 0 || countValues(field) == 0) {
            throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
        }
        return field == 105 ? name : tel;
    }
}
