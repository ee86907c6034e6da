/*
 * Tests the update dialog against a local data server, with the country list in front. Each update
 * runs on its own thread through a FutureTask, because the dialog blocks that thread until the
 * test answers it with the right soft key. chooseCountry does the general update at most once, and
 * stored takes a snapshot of objects and the time stamp that error cases must leave unchanged. The
 * error tests stop and restart the server in finally blocks, so later tests find it running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import application.AppData;
import application.Messages;
import application.ServerRequest;
import application.TeamListScreen;
import harness.App;
import server.DataServer;

public class UpdateDialogTest {

    /**
     * Static so that the phone is started for the first test only, although the setup runs before
     * each test.
     */
    private static boolean started;

    /** One phone for the class: the first run, its promotion closed, the country list in front. */
    @Before
    public void firstRun() throws Exception {
        if (!started) {
            started = true;
            App.start();
            App.waitFor(102);
            App.key(App.SOFT_RIGHT);
            App.waitFor(2);
        }
    }

    /** Runs an update on a thread of its own, as the program's screens do; the dialog blocks it. */
    private static FutureTask<AdData> update(final ServerRequest[] requests) {
        // The arguments are passed to runUpdate as they are; get with a timeout fails the test
        // instead of hanging if the dialog never closes.
        FutureTask<AdData> task = new FutureTask<AdData>(() -> ModalPanel.runUpdate(App.screen, requests, 0, false, true, false, -1, true));
        new Thread(task).start();
        return task;
    }

    /** The general update that follows the choice of a country, which stores the time stamp. */
    private static void chooseCountry() throws Exception {
        // Runs only while no time stamp exists, so the tests that call it can run in any order and
        // still share one general update.
        if (!RecordStoreDb.hasTimeStamp()) {
            RecordStoreDb.setSettingValue((byte) 0, "3");
            assertEquals(0, update(null).get(10, TimeUnit.SECONDS).status);
            assertTrue(RecordStoreDb.hasTimeStamp());
        }
    }

    private static String stored() throws Exception {
        StringBuffer all = new StringBuffer();
        for (byte type : new byte[] {1, 2, 10, 17}) {
            // Joins the id 1 objects of types 1, 2, 10 and 17 with #, followed by the time stamp,
            // into one string that can be compared.
            all.append(new String(RecordStoreDb.getObjectData(type, (short) 1))).append('#');
        }
        return all.append(RecordStoreDb.readTimeStamp()).toString();
    }

    @Test
    public void firstRunStoresTheBaseObjectsAndTheCountryListReadsThem() throws Exception {
        for (int[] key : new int[][] {{17, 1}, {14, 0}, {16, 1}, {18, 1}, {19, 1}, {7, 0}}) {
            assertTrue(key[0] + "/" + key[1], RecordStoreDb.containsObject((byte) key[0], (short) key[1]));
        }
        // Object 19/1 has to be kept in compressed form.
        assertTrue("19/1 stored gzipped", PackedRecord.isCompressed(RecordStoreDb.getObjectsOfType((byte) 19)[0]));
        assertEquals("Choose your country", Messages.get(117));
        assertEquals("2", RecordStoreDb.getSettingValue((byte) 6));
        Field list = TeamListScreen.class.getDeclaredField("listView");
        list.setAccessible(true);
        // listView is private, so reflection reads the list of the current scene.
        PagedList countries = (PagedList) list.get(App.screen.getCurrentState());
        String names = "";
        for (int i = 0; i < countries.getItemCount(); i++) {
            names += countries.getItem(i).text + ";";
        }
        assertEquals("Argentina;Mexico;Spain;", names);
        assertEquals(3, AppData.loadRowsWithImages().length);
    }

    @Test
    public void serverErrorsAreShownAndLeaveTheStoredDataIntact() throws Exception {
        chooseCountry();
        String before = stored();

        FutureTask<AdData> unknown = update(new ServerRequest[] {new ServerRequest((byte) 9, (short) 999)});
        App.waitFor(101);
        App.key(App.SOFT_RIGHT);
        // The right soft key closes the error the dialog shows, and only then does the update
        // thread return.
        AdData data = unknown.get(10, TimeUnit.SECONDS);
        assertEquals(-1, data.status);
        assertEquals(Messages.get(9), data.message);

        DataServer.stop();
        try {
            FutureTask<AdData> offline = update(null);
            App.waitFor(101);
            App.key(App.SOFT_RIGHT);
            data = offline.get(10, TimeUnit.SECONDS);
        } finally {
            // Started again on the port in the http.proxyPort property even when the assertions
            // fail, so later tests still find the server.
            DataServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
        }
        assertEquals(-1, data.status);
        // The refused connect shows at the connect (27) or, when the JVM connects late, at the reply (79).
        assertTrue(data.message, data.message.equals(Messages.get(27)) || data.message.equals(Messages.get(79)));
        // Neither failed update may change the stored objects or the time stamp.
        assertEquals(before, stored());
        App.waitFor(2);
    }

    @Test
    public void cancelReturnsMinus16000() throws Exception {
        chooseCountry();
        final CountDownLatch release = new CountDownLatch(1);
        DataServer.route("data.example", "/proceso/data_proceso.php", (uri, body, headers) -> {
            // The handler holds the request for up to 10 seconds, so the dialog is still waiting
            // when the right soft key cancels it.
            release.await(10, TimeUnit.SECONDS);
            return null;
        });
        try {
            FutureTask<AdData> task = update(null);
            App.waitFor(100);
            App.key(App.SOFT_RIGHT);
            AdData data = task.get(5, TimeUnit.SECONDS);
            // Cancelling gives status minus 16000 and message 85.
            assertEquals(-16000, data.status);
            assertEquals(Messages.get(85), data.message);
            App.waitFor(2);
        } finally {
            // Releases the held handler before the server is stopped and started again.
            release.countDown();
            DataServer.stop();
            DataServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
        }
    }
}
