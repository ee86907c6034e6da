/*
 * Tests TagReader tokens and attribute parsing: nextToken returns 0 for an opening tag, 1 for a
 * closing or self-closing tag, 2 for text and -1 at the end. Attribute names come back in upper
 * case, and a value runs on through spaces and equals signs up to the next name. nextTag ends with
 * -1 when the closing tag is not terminated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class TagReaderTest {

    @Test
    public void splitsPageMarkupIntoTextAndTags() {
        TagReader reader = new TagReader("Hi <b>all</b>|<img><id>logo</id></img>");
        String[] expected = {"2 Hi ", "0 b", "2 all", "1 b", "2 |", "0 img", "0 id", "2 logo", "1 id", "1 img"};
        for (int i = 0; i < expected.length; i++) {
            int type = reader.nextToken();
            assertEquals(expected[i], type + " " + (type == 2 ? reader.getText() : reader.getTagName()));
        }
        assertEquals(-1, reader.nextToken());
    }

    @Test
    public void readsAttributesOfASelfClosingTag() {
        TagReader reader = new TagReader("<sms to=123 text=Hola amigo/>");
        assertEquals(1, reader.nextToken());
        Hashtable attributes = TagReader.parseAttributes(reader.getTagText());
        assertEquals("123", attributes.get("TO"));
        assertEquals("Hola amigo", attributes.get("TEXT"));
    }

    @Test
    public void keepsAnEqualsSignInsideAValue() {
        Hashtable attributes = TagReader.parseAttributes("<link url=http://a.example/?id=7&p=2 text=Go/>");
        assertEquals("http://a.example/?id=7&p=2", attributes.get("URL"));
        assertEquals("Go", attributes.get("TEXT"));
    }

    @Test
    public void nextTagEndsOnAnUnterminatedClosingTag() {
        TagReader reader = new TagReader("<id>logo</id");
        assertEquals(0, reader.nextTag());
        assertEquals(-1, reader.nextTag());
    }
}
