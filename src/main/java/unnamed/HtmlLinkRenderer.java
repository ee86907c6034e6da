package unnamed;

final class HtmlLinkRenderer extends TextCodec
{

    private final AdLoader loader;

    public HtmlLinkRenderer(AdLoader loader, int provider, String url)
    {
        super(loader, provider, url);
        this.loader = loader;
        text = url;
    }

    public final String encode(String page)
    {
        return AdLoader.extractValue(page, "img src=");
    }

    public final String decode(String page)
    {
        return AdLoader.unescapeAmp(loader, AdLoader.extractValue(page, "href="));
    }
}
