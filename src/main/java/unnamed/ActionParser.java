package unnamed;

import java.util.Hashtable;

/**
 * Finds the action that a page, message or promo carries in its markup: the first tag of the form
 * <sms number=5555 text=JOIN kind=1 confirm=Send the message?/> or
 * <url href=http://host/page confirm=Open the page?/>. KIND (0 to 2, default 0) picks the SMS
 * label; with CONFIRM the action asks that question first. Layout skips these tags.
 */
public final class ActionParser {

    /**
     * Returns null when the markup holds no action tag.
     */
    public static MarkupAction parseAction(String markup) {
        TagReader reader = new TagReader(markup);
        while (reader.nextToken() != -1) {
            if (reader.tagType == 2) {
                continue;
            }
            String name = reader.getTagName().trim().toUpperCase() + " ";
            Hashtable attributes = TagReader.parseAttributes(reader.getTagText());
            boolean confirm = attributes.containsKey("CONFIRM");
            String question = (String) attributes.get("CONFIRM");
            if (name.startsWith("SMS ")) {
                String kind = (String) attributes.get("KIND");
                return new InfoCommand(kind == null ? 0 : Integer.parseInt(kind),
                        (String) attributes.get("NUMBER"), (String) attributes.get("TEXT"), confirm, question);
            }
            if (name.startsWith("URL ")) {
                return new ConfirmForm((String) attributes.get("HREF"), confirm, question);
            }
        }
        return null;
    }
}
