/*
 * TextCodec variant for HTML pages. The image URL is the value after "img src=", and the click URL
 * is the value after "href=" passed through AdLoader.unescapeAmp.
 */
package unnamed;

final class HtmlLinkRenderer extends TextCodec
{

    private final AdLoader loader;

    public HtmlLinkRenderer(AdLoader loader, int provider, String url)
    {
        super(loader, provider, url);
        this.loader = loader;
        pageUrl = url;
    }

    public final String findImageUrl(String page)
    {
        return AdLoader.extractValue(page, "img src=");
    }

    public final String findClickUrl(String page)
    {
        return AdLoader.unescapeAmp(loader, AdLoader.extractValue(page, "href="));
    }
}
