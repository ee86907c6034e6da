/*
 * A line break mark at the very start makes an empty segment 0, with the text after it in segment
 * 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextRendererTest {

    @Test
    public void anEmptyFirstLineIsReadAsAnEmptySegment() {
        assertEquals("", TextRenderer.getSegment("|Hi", 0));
        assertEquals("Hi", TextRenderer.getSegment("|Hi", 1));
    }
}
