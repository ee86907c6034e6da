package unnamed;

public final class AdData
{
    public String url;
    public boolean failed;
    public boolean loaded;
    public boolean shown;
    public boolean paused;
    public boolean finished;
    public int adType;

    public AdData(int type, String url)
    {
        this.adType = type;
        this.url = url;
        this.paused = false;
        this.finished = false;
        this.failed = false;
    }
}
