package unnamed;

import application.AppConstants;
import application.AppData;
import application.Messages;
import application.Screens;
import application.ServerRequest;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Timer;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scene 100: sends the requests to the data server, stores the objects of the reply and turns a
 * spinner meanwhile. The first start begins the download and blocks its caller until the
 * AdData result is final; the right soft key (command 5) cancels with status -16000. Every failure
 * gives status -1 and its text in message. The request and reply layout is written down at the top
 * of the stand-in data server (stubs/server/).
 */
public final class UpdateDialog extends ModalPanel implements Runnable, Interactive {
    private static final String DATA_URL = "http://data.example/proceso/data_proceso.php";

    private final Object[] args;
    private final ServerRequest[] requests;
    private AdData result;
    private Thread worker;
    private boolean done;
    private boolean storing;
    private Timer timer;
    private Image dimmedBackground;
    private Image frame;
    private Sprite spinner;

    /**
     * args as ModalPanel.runUpdate fills them: initial status, initial message, the requests (null
     * for a general update), the invalidate mode, two options, the kind of the scene below and a
     * context id.
     */
    public UpdateDialog(GameScreen screen, Object[] args) {
        super(screen);
        modal = true;
        this.args = args;
        requests = (ServerRequest[]) args[2];
        result = new AdData(((Integer) args[0]).intValue(), (String) args[1]);
    }

    public final void load() {
        dimmedBackground = GameUtils.loadImage("fondo_oscurecido");
        frame = GameUtils.loadImage("msgbox_fondo");
        Image strip = GameUtils.loadImage("reloj");
        if (strip != null) {
            // A strip of 10 frames, centred above the bar.
            spinner = new Sprite(strip, strip.getWidth() / 10, strip.getHeight());
            spinner.setPosition((AppConstants.screenWidth - spinner.getWidth()) / 2,
                    (AppConstants.screenHeight - screen.getBarHeight() - spinner.getHeight()) / 2);
        }
    }

    public final void setupSoftKeys(SoftKeyMenu menu) {
        menu.setRightLabel(5, Screens.getLabel(5));
        menu.setIndicatorState(false, false);
    }

    public final void paint() {
        screen.resetClip();
        paintBackground(screen, graphics, dimmedBackground);
        GameUtils.drawImage(graphics, frame, 4, 6);
        drawSpinner();
    }

    /**
     * Only the first call starts the download and blocks. The calls that come again while it runs
     * (soft-key presses, a resume, a pop back to this dialog) only restart the spinner. The worker
     * starts inside the monitor, so its unblock cannot come before block waits.
     */
    public final synchronized void start() {
        startSpinner();
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
            block();
        }
    }

    public final void stop() {
        stopSpinner();
    }

    public final void unload() {
        dimmedBackground = null;
        frame = null;
        spinner = null;
    }

    public final void dispose() {
        stopSpinner();
        unload();
    }

    public final void handleKey(int key) {
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerDragged(int x, int y, int dx, int dy) {
    }

    public final void pointerReleased(int x, int y) {
    }

    protected final Object getResult() {
        return result;
    }

    /**
     * Command 5 cancels, unless the objects are already being stored.
     */
    public final synchronized void handleCommand(int command, Object param) {
        if (command == 5 && !storing) {
            AdData cancelled = new AdData(0, Messages.get(85));
            cancelled.status = -16000;
            finish(cancelled);
        }
    }

    /**
     * Only the first result counts: a cancel or the worker's, whichever comes first.
     */
    private synchronized void finish(AdData data) {
        if (!done) {
            done = true;
            result = data;
            stopSpinner();
            unblock();
        }
    }

    private synchronized void startSpinner() {
        if (timer == null && !done) {
            timer = new Timer();
            timer.schedule(new TickTask(this), 0L, 100L);
        }
    }

    private synchronized void stopSpinner() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void drawSpinner() {
        Sprite sprite = spinner;
        if (sprite != null && screen.getCurrentState() == this) {
            // The frame under the spinner is drawn again, so the frames do not pile up.
            screen.setClip(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight());
            GameUtils.drawImage(graphics, frame, 4, 6);
            sprite.paint(graphics);
            sprite.nextFrame();
            screen.resetClip();
            screen.flushRegion(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight());
        }
    }

    static void paintSpinner(UpdateDialog owner) {
        owner.drawSpinner();
    }

    public final void run() {
        AdData data = new AdData(0, "");
        // The message for a failure at the current step.
        int errorMessageId = 84;
        try {
            HttpConnection conn = (HttpConnection) Connector.open(DATA_URL, Connector.READ_WRITE, true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", GameUtils.getDeviceModel(screen.getMidlet()));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            errorMessageId = 27;
            OutputStream out = conn.openOutputStream();
            errorMessageId = 31;
            out.write(buildRequest());
            out.flush();
            out.close();
            errorMessageId = 79;
            int rc = conn.getResponseCode();
            byte[] body = null;
            if (rc != 200) {
                errorMessageId = rc == 404 ? 29 : rc == 502 || rc == 503 ? 28 : rc == 408 || rc == 504 ? 32 : 27;
            } else if (conn.getLength() > 0) {
                body = new byte[(int) conn.getLength()];
                InputStream in = conn.openInputStream();
                int read = 0;
                for (int count = 0; read < body.length && count != -1; read += count) {
                    count = in.read(body, read, body.length - read < 5000 ? body.length - read : 5000);
                }
                in.close();
                errorMessageId = read < body.length ? 84 : 115;
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
            if (errorMessageId == 115) {
                store(body, data);
                return;
            }
        } catch (Throwable t) {
            GameUtils.log("UPDATE ERROR: " + t);
            errorMessageId = t instanceof OutOfMemoryError ? 30 : t instanceof SecurityException ? 81 : t instanceof InterruptedIOException ? 83 : errorMessageId;
        }
        data.status = -1;
        data.message = Messages.get(errorMessageId) + (errorMessageId == 115 ? "<br>" + Messages.get(116) : "");
        finish(data);
    }

    /**
     * The body: the parameters, each starting with '&', then the request list and, for a general
     * update, the list of cached objects.
     */
    private byte[] buildRequest() throws Exception {
        TokenEncoder encoder = new TokenEncoder();
        long stamp = RecordStoreDb.readTimeStamp();
        long now = System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new StringBuffer()
                .append("&v=").append(Screens.getAppVersion())
                .append("&u=").append(RecordStoreDb.getSettingValue((byte) 1))
                .append("&i=").append(GameUtils.getProfileId())
                .append("&it=").append(GameUtils.getLocaleLanguage())
                .append("&pais=").append(RecordStoreDb.getSettingValue((byte) 0))
                .append("&modelo=").append(GameUtils.getDeviceModel(screen.getMidlet()))
                .append("&VC=").append(encoder.encode(GameUtils.getImei(), (int) (stamp % 60L + now % 60L)))
                .append("&VI=").append(encoder.encode(GameUtils.getImsi(), (int) ((stamp % 60L + now % 60L + 30L) % 60L)))
                .append("&ts=").append(stamp)
                .append("&code=").append(RecordStoreDb.getSettingValue((byte) 7))
                .append("&st=").append(RecordStoreDb.getSettingValue((byte) 5))
                .append("&screen=").append(args[6])
                .append("&ctx=").append(args[7])
                .append(Screens.buildQueryString(requests, "t", "id"))
                .toString().getBytes());
        if (requests == null) {
            body.write(AppData.buildRequestPayload());
        }
        return body.toByteArray();
    }

    /**
     * Reads the whole reply before the first write, so a malformed reply leaves the data as it was.
     * The integrity flag is cleared around the writes; the index, then the time stamp, then the
     * flag follow them.
     */
    private void store(byte[] body, AdData data) {
        int pos = 0;
        int code = body[pos++];
        int flags = body[pos++];
        int length = RecordStoreDb.readShort(body, pos) & 0xFFFF;
        String message = new String(body, pos + 2, length);
        pos += 2 + length;
        long stamp = 0;
        for (int i = 0; i < 8; i++) {
            stamp = stamp << 8 | body[pos++] & 0xFF;
        }
        length = body[pos++] & 0xFF;
        String user = new String(body, pos, length);
        pos += length;
        int count = RecordStoreDb.readShort(body, pos) & 0xFFFF;
        pos += 2;
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = pos;
            pos += 8 + RecordStoreDb.readInt(body, pos + 4);
        }
        if (pos > body.length) {
            throw new ArrayIndexOutOfBoundsException(pos);
        }

        data.message = message;
        if (code != 0) {
            data.status = -1;
            if (message.length() == 0) {
                data.message = Messages.get(code);
            }
            finish(data);
            return;
        }
        data.resetRequested = (flags & 1) != 0;
        data.resetSetup = (flags & 2) != 0;
        data.blocksNavigation = (flags & 4) != 0;
        data.hasObjects = count > 0;
        synchronized (this) {
            storing = !done;
        }
        if (!storing) {
            return;
        }

        boolean menus = false;
        try {
            RecordStoreDb.clearFlag();
            for (int i = 0; i < count; i++) {
                int offset = offsets[i];
                byte type = body[offset];
                short id = RecordStoreDb.readShort(body, offset + 1);
                if ((body[offset + 3] & 4) != 0) {
                    int index = RecordStoreDb.findObjectIndex(type, id);
                    if (index != -1) {
                        RecordStoreDb.deleteObject(index);
                    }
                } else {
                    AppData.saveRecord(type, id, (body[offset + 3] & 1) != 0, (body[offset + 3] & 2) != 0, body, offset + 8, RecordStoreDb.readInt(body, offset + 4));
                }
                menus |= type == 1 || type == 2;
            }
            RecordStoreDb.writeObjectRecord();
            if ((flags & 8) != 0) {
                RecordStoreDb.writeTimeStamp(stamp);
            }
            RecordStoreDb.setFlag();
            if (user.length() > 0) {
                RecordStoreDb.setSettingValue((byte) 1, user);
                RecordStoreDb.writeSettings();
            }
        } catch (Throwable t) {
            GameUtils.log("UPDATE STORE ERROR: " + t);
            // failed makes the caller wipe the data, as the cleared flag would at the next start.
            data.status = -1;
            data.storeFailed = true;
            data.message = t instanceof IllegalArgumentException || t instanceof IndexOutOfBoundsException
                    ? Messages.get(115) + "<br>" + Messages.get(116) : Messages.get(t instanceof OutOfMemoryError ? 30 : 75);
        }
        if (count > 0) {
            AppData.loadCache();
            Messages.load();
            screen.getButtonBar().loadIcons();
            if (menus) {
                screen.menuNeedsReload = true;
            }
        }
        finish(data);
    }
}
