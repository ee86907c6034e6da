/*
 * Fetches a banner ad on a background thread, shows it through an AdAnimation and keeps it
 * refreshed. The first download POSTs device and app parameters to a process URL and parses the
 * fixed-width reply into a HeaderParser. Each download then builds an HtmlLinkRenderer for
 * providers 1 to 3, fetches the ad page, takes the click and image URLs from it and downloads the
 * image bytes into the view. After run's first download, a Timer repeats a BatteryMonitorTask
 * built on this loader, and view and click reports are POSTed to a hit URL. httpRequest and
 * readBody set errorCode and statusText, which downloadAd reads after each request.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import application.AppConstants;
import application.Screens;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AdLoader implements Runnable
{
    private TextCodec adSource;
    private Thread thread;
    private String processUrl;
    private String hitUrl;
    private String clickUrl;
    private String redirectUrl;
    private Timer timer;
    private int refreshCount;
    GameScreen screen;
    /**
     * 0 after a successful read and -1 after any failure; downloadAd uses it to decide success.
     */
    private int errorCode;
    private String statusText;
    AdAnimation adView;
    private HeaderParser adConfig;
    private TimerTask timerTask;

    public AdLoader(GameScreen screen)
    {
        this.thread = null;
        this.processUrl = "http://ads.example/proceso/ad_proceso.php";
        this.hitUrl = "http://ads.example/proceso/ad_control_hit.php";
        this.clickUrl = null;
        this.adView = null;
        this.errorCode = 0;
        this.statusText = "";
        this.adConfig = null;
        this.timer = null;
        this.timerTask = null;
        this.screen = screen;
        this.adConfig = new HeaderParser(this);
    }

    public final void setAdVisible(boolean visible)
    {
        if (this.adView != null)
        {
            this.adView.draw(visible);
        }
    }

    /**
     * Returns true only when the last request left errorCode at 0. On the normal path, break
     * leaves the labelled block and skips the success = false that follows the catch; an exception
     * falls through to it. Either way, a view report is sent afterwards when the config is loaded
     * and asks for views, and it is flagged as an error when errorCode is -1.
     */
    private boolean downloadAd()
    {
        boolean success = false;

        attempt:
        {
            try
            {
                byte[] data;

                if (!this.adConfig.loaded)
                {
                    data = this.httpRequest(this.processUrl, this.buildQuery(), true);
                    HeaderParser conf = new HeaderParser(this);
                    String response = new String(data);
                    // Fixed-width header (provider, timings, ad kinds, flags) followed by the ad markup
                    conf.provider = Integer.parseInt(response.substring(0, 1));
                    // Example header "106030000512310": provider 1, refresh 60 s, later refresh
                    // 300 s, 5 fast refreshes, ad kinds 1, 2 and 3, views reported, clicks not.
                    conf.refreshSeconds = Integer.parseInt(response.substring(1, 4));
                    conf.laterRefreshSeconds = Integer.parseInt(response.substring(4, 7));
                    conf.fastRefreshCount = Integer.parseInt(response.substring(7, 10));
                    // Subtracting 48 turns an ASCII digit into its value, and 49 is the character
                    // '1'.
                    conf.adKinds[0] = response.charAt(10) - 48;
                    conf.adKinds[1] = response.charAt(11) - 48;
                    conf.adKinds[2] = response.charAt(12) - 48;
                    conf.reportsViews = response.charAt(13) == 49;
                    conf.reportsClicks = response.charAt(14) == 49;
                    String tail = response.substring(15);
                    // The ad text is the quoted value after url= anywhere in the rest; the same
                    // rest is also handed to parseHeaders.
                    String adUrl = extractValue(tail, "url=");
                    conf.adUrl = adUrl;
                    String headers = response.substring(15);
                    conf.parseHeaders(headers);
                    conf.loaded = true;
                    this.adConfig = conf;
                }

                if (this.adConfig.loaded)
                {
                    int provider = this.adConfig.provider;
                    String adText = this.adConfig.adUrl;
                    TextCodec source;

                    // Providers other than 1 to 3 get no source, so data stays null and no image
                    // is requested.
                    switch (provider)
                    {
                        case 1:
                        case 2:
                        case 3:
                            source = new HtmlLinkRenderer(this, provider, adText);
                            break;
                        default:
                            source = null;
                    }

                    this.adSource = source;
                    data = null;

                    if (this.adSource != null)
                    {
                        data = this.httpRequest(this.adSource.getPageUrl(), "", false);

                        // The image URL is looked up only when the page request succeeded. A
                        // failed image request leaves data null and errorCode at -1.
                        if (this.errorCode == 0)
                        {
                            String adRef = new String(data);
                            this.clickUrl = this.adSource.findClickUrl(adRef);
                            this.redirectUrl = this.adSource.findImageUrl(adRef);
                            data = this.httpRequest(this.redirectUrl, "", false);
                        }
                        else
                        {
                            System.out.println(new StringBuffer().append("AD ERROR EN LA DESCARGA!: ").append(this.errorCode).append(", ").append(this.statusText).toString());
                        }
                    }

                    if (data != null)
                    {
                        // The view is created once, 40 pixels above the bar at the bottom, and is
                        // reused for every later ad.
                        if (this.adView == null)
                        {
                            this.adView = new AdAnimation(this.screen, AppConstants.screenHeight - this.screen.getBarHeight() - 40, 40, 1500L);
                        }

                        this.adView.loadFrames(data);
                        this.adView.setAdUrl(this.clickUrl);
                        this.adView.start();
                    }

                    if (screen.canShowAd())
                    {
                        this.setAdVisible(true);
                    }

                    success = this.errorCode == 0;
                    // Counted whether or not errorCode is 0; refresh compares this count with
                    // fastRefreshCount.
                    ++this.refreshCount;
                }

                break attempt;
            }
            catch (Exception ex)
            {
                this.errorCode = -1;
                this.statusText = new StringBuffer().append("DOWNLOAD ERROR: ").append(ex.toString()).append(" - ").append(ex.getMessage()).toString();
                GameUtils.log(new StringBuffer().append("ERROR EN DESCARGA! ").append(this.errorCode).append(", ").append(this.statusText).toString());
            }

            success = false;
        }

        if (this.adConfig.loaded && this.adConfig.reportsViews)
        {
            this.sendReport(false, this.errorCode == -1, this.redirectUrl);
        }

        return success;
    }

    /**
     * The thread is made only once, since the field is never cleared, and it runs at minimum
     * priority.
     */
    public final void start()
    {
        if (this.thread == null)
        {
            this.refreshCount = 0;
            this.thread = new Thread(this);
            this.thread.setPriority(Thread.MIN_PRIORITY);
            this.thread.start();
        }
    }

    /**
     * GET requests carry the query in the URL, and POST requests send it as a form-encoded body.
     * Only a 200 response is read; any other code sets errorCode to -1 and leaves the result null.
     * The connection is closed in every case.
     */
    private byte[] httpRequest(String url, String query, boolean post) throws IOException
    {
        HttpConnection conn = null;
        byte[] result = null;

        if (!post && query.length() > 0)
        {
            url = new StringBuffer().append(url).append("?").append(query).toString();
        }

        conn = (HttpConnection)Connector.open(url, post ? Connector.READ_WRITE : Connector.READ, true);

        try
        {
            GameUtils.log(new StringBuffer().append("AD descargaDatos: ").append(url).append(post ? new StringBuffer().append("?").append(query).toString() : "").toString());
            conn.setRequestMethod(post ? "POST" : "GET");
            conn.setRequestProperty("User-Agent", GameUtils.getDeviceModel(this.screen.getMidlet()));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out;

            if (post)
            {
                out = conn.openOutputStream();

                try
                {
                    out.write(query.getBytes());
                    out.flush();
                }
                finally
                {
                    out.close();
                }
            }

            int rc;

            if ((rc = conn.getResponseCode()) != 200)
            {
                this.errorCode = -1;
                this.statusText = new StringBuffer().append("HTTP RESPONSE CODE: ").append(rc).toString();
            }
            else
            {
                result = this.readBody(conn);
            }
        }
        finally
        {
            try
            {
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        if (result == null)
        {
            this.errorCode = -1;
            this.statusText = "DOWNLOAD ERROR: NULL data";
        }

        return result;
    }

    /**
     * Needs a positive Content-Length; an unknown or zero length yields null and an error. Reads
     * in chunks of at most 5000 bytes and yields between them, so 12000 bytes take reads of 5000,
     * 5000 and 2000. The loop stops early at end of stream; totalRead then falls short of len,
     * which counts as incomplete.
     */
    private byte[] readBody(HttpConnection conn) throws IOException
    {
        int count = 0;
        int totalRead = 0;
        int len;
        byte[] result = null;

        if ((len = (int)conn.getLength()) > 0)
        {
            InputStream in = conn.openInputStream();

            try
            {
                System.gc();
                result = new byte[len];

                for (totalRead = 0; totalRead != len && count != -1; totalRead += count)
                {
                    int bytesToRead = len - totalRead < 5000 ? len - totalRead : 5000;
                    count = in.read(result, totalRead, bytesToRead);
                    Thread.yield();
                }
            }
            finally
            {
                in.close();
            }
        }

        if (len >= 0 && totalRead == len && result != null)
        {
            this.errorCode = 0;
            this.statusText = new StringBuffer().append("DOWNLOAD OK: ").append(totalRead).append(" byte(s)").toString();
        }
        else
        {
            this.errorCode = -1;
            this.statusText = "DOWNLOAD ERROR: Incomplete data";
        }

        return result;
    }

    public final AdAnimation getAdView()
    {
        return this.adView;
    }

    /**
     * Opens the click URL through the screen and reports the click only if opening succeeded and
     * the config asks for click reports.
     */
    public final void reportClick()
    {
        if (this.screen.openUrl(this.clickUrl) && this.adConfig.reportsClicks)
        {
            this.sendReport(true, false, this.clickUrl);
        }
    }

    /**
     * The first fastRefreshCount downloads use refreshSeconds and later ones use
     * laterRefreshSeconds. With 5 fast refreshes and 60/300 s, the sixth download onward schedules
     * every 300 s. Nothing is rescheduled while a timer already exists.
     */
    public final void refresh()
    {
        if (this.adConfig != null && this.adConfig.loaded)
        {
            if (this.adView != null)
            {
                this.adView.start();
            }

            this.scheduleRefresh(this.refreshCount < this.adConfig.fastRefreshCount ? this.adConfig.refreshSeconds : this.adConfig.laterRefreshSeconds);
        }
    }

    /**
     * Cancels the refresh timer and pauses the view, which keeps its frame index; pauseAd instead
     * stops the view without saving the index.
     */
    public final void stop()
    {
        if (this.timer != null)
        {
            this.timer.cancel();
        }

        if (this.timerTask != null)
        {
            this.timerTask.cancel();
        }

        if (this.adView != null)
        {
            this.adView.pause();
        }

        this.timer = null;
        this.timerTask = null;
    }

    public final void pauseAd()
    {
        if (this.adView != null)
        {
            this.adView.stop();
        }
    }

    public final void resumeAd()
    {
        if (this.adView != null)
        {
            this.adView.start();
        }
    }

    /**
     * The string starts with an ampersand because it begins empty. VC and VI are the encoded IMEI
     * and IMSI, each with an offset taken from the stored timestamp and the clock. Example: a
     * stored value of 125 and a clock remainder of 47 mod 60 give 5 + 47 = 52 for VC and (52 + 30)
     * % 60 = 22 for VI.
     */
    private String buildQuery()
    {
        String query = "";
        TokenEncoder encoder = new TokenEncoder();
        String withVersion = new StringBuffer().append(query).append("&v=").append(Screens.getAppVersion()).toString();
        String withTab = new StringBuffer().append(withVersion).append("&r=").append(AppConstants.defaultTab).toString();
        String withUser = new StringBuffer().append(withTab).append("&u=").append(RecordStoreDb.getSettingValue((byte)1)).toString();
        String withId = new StringBuffer().append(withUser).append("&i=").append(GameUtils.getProfileId()).toString();
        String withLanguage = new StringBuffer().append(withId).append("&it=").append(GameUtils.getLocaleLanguage()).toString();
        String withCountry = new StringBuffer().append(withLanguage).append("&pais=").append(RecordStoreDb.getSettingValue((byte)0)).toString();
        String withModel = new StringBuffer().append(withCountry).append("&modelo=").append(GameUtils.getDeviceModel(this.screen.getMidlet())).toString();
        String withVc = new StringBuffer().append(withModel).append("&VC=").append(encoder.encode(GameUtils.getImei(), (int)(RecordStoreDb.readTimeStamp() % 60L + System.currentTimeMillis() % 60L % 60L))).toString();
        String withVi = new StringBuffer().append(withVc).append("&VI=").append(encoder.encode(GameUtils.getImsi(), (int)((RecordStoreDb.readTimeStamp() % 60L + System.currentTimeMillis() % 60L + 30L) % 60L))).toString();
        String withScreen = new StringBuffer().append(withVi).append("&screen=").append(this.screen.getCurrentStateId()).toString();
        String withProvider = new StringBuffer().append(withScreen).append("&id_provider=").append(this.adConfig.provider).toString();
        return withProvider;
    }

    /**
     * Repeats every limit seconds, with the first run after the same delay: 60 gives 60000 ms for
     * both. Only a call made while no timer exists takes effect.
     */
    private void scheduleRefresh(int limit)
    {
        if (this.timer == null)
        {
            this.timer = new Timer();
            this.timerTask = new BatteryMonitorTask(this);
            this.timer.schedule(this.timerTask, limit * 1000, limit * 1000);
            GameUtils.log(new StringBuffer().append("new AD timer ").append(limit).append(" secs").toString());
        }
    }

    /**
     * Thread body: one download, then the refresh timer at refreshSeconds if the config was
     * loaded.
     */
    public final void run()
    {
        this.downloadAd();

        if (this.adConfig != null && this.adConfig.loaded)
        {
            this.scheduleRefresh(this.adConfig.refreshSeconds);
        }
    }

    /**
     * Each & in the url is replaced by %26 so the url stays inside one parameter. Every exception
     * is dropped, so a failed report never reaches the caller.
     */
    private void sendReport(boolean click, boolean error, String url)
    {
        try
        {
            String query = this.buildQuery();
            String report = new StringBuffer().append(query).append("&err=").append(error ? "1" : "0").append("&click=").append(click ? "1" : "0").append("&url=").append(url == null ? "" : GameUtils.replaceAll(url, "&", "%26")).toString();
            this.httpRequest(this.hitUrl, report, true);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * True when any entry of adKinds equals the given value; false before any config exists.
     */
    public final boolean showsAdOn(int provider)
    {
        boolean found = false;

        if (this.adConfig != null)
        {
            int i;

            for (i = 0; i < this.adConfig.adKinds.length && this.adConfig.adKinds[i] != provider; ++i)
            {
            }

            found = i < this.adConfig.adKinds.length;
        }

        return found;
    }

    /**
     * Skips the attribute plus one more character, the opening quote, and reads up to the next
     * quote: for source url="abc" and attribute url= it returns abc. Returns null when the
     * attribute is absent or no closing quote follows.
     */
    public static String extractValue(String source, String attribute)
    {
        String value = null;

        try
        {
            int start;

            if ((start = source.indexOf(attribute, 0)) >= 0)
            {
                start += attribute.length() + 1;
                int end = source.indexOf('\"', start);
                value = source.substring(start, end);
            }
        }
        catch (Exception ex)
        {
            value = null;
        }

        return value;
    }

    /**
     * These static accessors give other code in the package access to a loader's private members.
     */
    static boolean tryDownload(AdLoader loader)
    {
        return loader.downloadAd();
    }

    static int getRefreshCount(AdLoader loader)
    {
        return loader.refreshCount;
    }

    static HeaderParser getAdConfig(AdLoader loader)
    {
        return loader.adConfig;
    }

    /**
     * Replaces every &amp; with &, so a&amp;b becomes a&b.
     */
    static String unescapeAmp(AdLoader loader, String text)
    {
        return GameUtils.replaceAll(text, "&amp;", "&");
    }
}
