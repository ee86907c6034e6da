/*
 * Walks a markup string tag by tag. nextToken alternates between text runs (type 2) and tags,
 * while nextTag skips text and lands on the next tag; both call scanTag from the current position,
 * store the index spans it finds and move position on. Opening tags get type 0, closing or
 * self-closing ones type 1, and -1 means no complete tag was found. The getters cut the stored
 * spans out of the source, giving null while a span is unset, and parseAttributes splits one tag's
 * text into upper-cased names and values.
 */
package unnamed;

import java.util.Hashtable;

final public class TagReader {

    private String source;

    private int position;

    private int length;

    int tagType;

    private int nameStart;

    private int nameEnd;

    private int textStart;

    private int textEnd;

    private int tagStart;

    private int tagEnd;

    private int[] tagIndexes = new int[5];

    public TagReader() {
        this.reset();
    }

    public TagReader(String source) {
        this.source = source;
        this.length = source.length();
        this.reset();
    }

    private void reset() {
        this.position = 0;
        this.textStart = this.textEnd = this.nameStart = this.nameEnd = (this.tagStart = this.tagEnd = -1);
    }

    /**
     * For "a<b>c", successive calls return 2 with text "a", 0 with name "b", 2 with text "c", then
     * -1; a text result leaves the previous tag's name and tag spans in place.
     */
    public final int nextToken() {
        int tagType = this.scanTag(this.position, this.tagIndexes);
        this.textStart = this.position;
        if (this.textStart < this.tagIndexes[3]) {
            tagType = 2;
            this.textEnd = this.tagIndexes[3];
            this.position = this.tagIndexes[3];
        } else {
            this.nameStart = this.tagIndexes[0];
            this.nameEnd = this.tagIndexes[1];
            this.position = this.tagIndexes[2];
            this.tagStart = this.tagIndexes[3];
            this.tagEnd = this.tagIndexes[4];
        }
        this.tagType = tagType;
        return tagType;
    }

    /**
     * Unlike nextToken, text before the tag is not reported; position moves past the tag's '>'.
     */
    public final int nextTag() {
        int tagType = this.scanTag(this.position, this.tagIndexes);
        this.textStart = this.position;
        this.nameStart = this.tagIndexes[0];
        this.nameEnd = this.tagIndexes[1];
        this.position = this.tagIndexes[4] + 1;
        this.tagStart = this.tagIndexes[3];
        this.tagEnd = this.tagIndexes[4];
        this.tagType = tagType;
        return tagType;
    }

    public final int getTagType() {
        return this.tagType;
    }

    public final String getTagName() {
        if (this.nameStart == -1 || this.nameEnd == -1 || this.nameStart > this.nameEnd) {
            return null;
        }
        // The +1 skips the '<', or the '/' of a closing tag; attributes stay in the name, so "<img
        // src=a/>" gives "img src=a".
        return this.source.substring(this.nameStart + 1, this.nameEnd);
    }

    public final String getText() {
        if (this.textStart == -1 || this.textEnd == -1 || this.textStart > this.textEnd) {
            return null;
        }
        return this.source.substring(this.textStart, this.textEnd);
    }

    public final String getTagText() {
        if (this.tagStart == -1 || this.tagEnd == -1 || this.tagStart > this.tagEnd) {
            return null;
        }
        return this.source.substring(this.tagStart, this.tagEnd + 1);
    }

    private int scanTag(int startFrom, int[] indices) {
        int tagType = -1;
        int pos = startFrom;
        int nameStartIdx = -1;
        int nameEndIdx = -1;
        int tagStartIdx = -1;
        int tagEndIdx = -1;
        while (pos < this.length && this.source.charAt(pos) != '<') {
            ++pos;
        }
        if (pos < this.length && this.source.charAt(pos) == '<') {
            nameStartIdx = pos;
            tagStartIdx = pos;
        }
        if (pos + 1 < this.length && this.source.charAt(pos + 1) == '/') {
            nameStartIdx = ++pos;
            tagType = 1;
        }
        while (pos < this.length && this.source.charAt(pos) != '>') {
            ++pos;
        }
        if (pos < this.length && this.source.charAt(pos) == '>') {
            nameEndIdx = pos;
            tagEndIdx = pos;
        }
        // A '/' just before '>' marks a self-closing tag: "<br/>" also gets type 1, and its name
        // ends before the '/'.
        if (pos < this.length && this.source.charAt(pos - 1) == '/') {
            nameEndIdx = pos - 1;
            tagType = 1;
        }
        if (nameStartIdx != -1 && nameEndIdx != -1 && tagType == -1) {
            tagType = 0;
        }
        boolean tagComplete = nameStartIdx != -1 && nameEndIdx != -1;
        // An unterminated "</" at the end is no tag either, so nextTag stops there.
        if (!tagComplete) {
            tagType = -1;
        }
        indices[0] = nameStartIdx;
        indices[1] = nameEndIdx;
        // With no complete tag, position and tag start both go to the end of the source, so
        // nextToken returns what is left as text, including an unclosed '<'.
        indices[2] = tagComplete ? pos + 1 : this.length;
        indices[3] = tagComplete ? tagStartIdx : this.length;
        indices[4] = tagEndIdx;
        return tagType;
    }

    /**
     * Keys are upper-cased and values trimmed; quotes are kept. A value runs to the last space
     * before the next '=' that has a space after the value's start, so "url=a?b=1" keeps "a?b=1".
     * For example, "<img src=a.png w=10/>" gives SRC="a.png" and W="10". A repeated name keeps its
     * last value.
     */
    public static Hashtable parseAttributes(String tag) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (tag == null || tag.length() < 3) {
            return table;
        }
        int eqIndex = tag.indexOf('=');
        // The loop ends when no '=' is left, or when '=' is the tag's first character.
        while (eqIndex > 0) {
            // The name starts after the last space before this '='.
            final int startIndex = tag.lastIndexOf(' ', eqIndex);
            int valueEnd = tag.indexOf('=', eqIndex + 1);
            while (valueEnd != -1 && tag.lastIndexOf(' ', valueEnd - 1) < eqIndex) {
                valueEnd = tag.indexOf('=', valueEnd + 1);
            }
            final int nextEqIndex = valueEnd;
            if (valueEnd == -1) {
                valueEnd = tag.length();
                // For the last value a trailing "/>" or ">" is cut, each check dropping one
                // character, so "w=10/>" yields "10".
                if (tag.charAt(tag.length() - 2) == '/') {
                    --valueEnd;
                }
                if (tag.charAt(tag.length() - 1) == '>') {
                    --valueEnd;
                }
            } else {
                // The value stops at the last space before the next attribute's '=', the space in
                // front of that attribute's name.
                valueEnd = tag.lastIndexOf(' ', valueEnd - 1);
            }
            String attrName = tag.substring(startIndex + 1, eqIndex).trim().toUpperCase();
            String attrValue = tag.substring(eqIndex + 1, valueEnd).trim();
            eqIndex = nextEqIndex;
            table.put(attrName, attrValue);
        }
        return table;
    }
}
