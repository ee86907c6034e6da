package unnamed;

/**
 * An ad provider's page: where to fetch it, and how to pick the image and click URLs out of it.
 */
abstract class TextCodec
{
    String text;

    TextCodec(AdLoader loader, int provider, String text)
    {
        this.text = text;
    }

    /**
     * The URL of the ad page to request.
     */
    final String downloadAd()
    {
        return this.text;
    }

    /**
     * The ad image URL in the page.
     */
    public abstract String encode(String page);

    /**
     * The click-through URL in the page.
     */
    public abstract String decode(String page);
}
