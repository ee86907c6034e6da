package unnamed;

final class HtmlLinkRenderer extends TextCodec
{

    private final AdLoader parser;

    public HtmlLinkRenderer(AdLoader adloader, int i, String s)
    {
        super(adloader, i, s);
        parser = adloader;
        text = s;
    }

    public final String encode(String s)
    {
        return AdLoader.extractValue(s, "img src=");
    }

    public final String decode(String s)
    {
        return AdLoader.unescapeAmp(parser, AdLoader.extractValue(s, "href="));
    }
}
