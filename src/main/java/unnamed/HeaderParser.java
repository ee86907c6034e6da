/*
 * Splits the headers= value of a response string into HeaderField name and value pairs, while the
 * other fields keep the defaults set in the constructor.
 */
package unnamed;

final class HeaderParser {
    int provider;
    String adUrl;
    int[] adKinds;
    boolean reportsViews;
    boolean reportsClicks;
    int refreshSeconds;
    int laterRefreshSeconds;
    int fastRefreshCount;
    boolean loaded;
    private final AdLoader owner;

    public HeaderParser(AdLoader loader) {
        this.owner = loader;
        adKinds = new int[4];
        loaded = false;
        // The second assignment replaces the first array, so adKinds starts as {1, 0, 0, 0}.
        adKinds = new int[]{1, 0, 0, 0};
    }

    /**
     * Returns null when headers= is absent or empty. Any exception, such as a part with no second
     * field, is swallowed, so the array can come back with null entries from the failing part on.
     */
    final HeaderField[] parseHeaders(String response) {
        HeaderField[] headers = null;
        try {
            String value;
            if ((value = AdLoader.extractValue(response, "headers=")) != null && value.length() > 0) {
                String[] parts;
                headers = new HeaderField[(parts = GameUtils.split(value, 38)).length];
                for (int i = 0; i < parts.length; i++) {
                    String[] pair = GameUtils.split(parts[i], 58);
                    headers[i] = new HeaderField(this, pair[0], pair[1]);
                }
            }
        } catch (java.lang.Exception e) {
        }
        return headers;
    }
}
