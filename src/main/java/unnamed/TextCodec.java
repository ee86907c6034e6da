package unnamed;

/**
 * An ad provider's page: where to fetch it, and how to pick the image and click URLs out of it.
 */
abstract class TextCodec
{
    String pageUrl;

    TextCodec(AdLoader loader, int provider, String text)
    {
        this.pageUrl = text;
    }

    /**
     * The URL of the ad page to request.
     */
    final String getPageUrl()
    {
        return this.pageUrl;
    }

    /**
     * The ad image URL in the page.
     */
    public abstract String findImageUrl(String page);

    /**
     * The click-through URL in the page.
     */
    public abstract String findClickUrl(String page);
}
