/*
 * Drives a fresh start from the promotion (scene 102) to the country list (scene 2), failing if
 * either scene does not appear.
 */
package application;

import org.junit.Test;

import harness.App;

public class StartupTest {

    @Test
    public void firstStartDownloadsTheBaseSetAndShowsTheCountryList() throws Exception {
        App.start();
        App.waitFor(102);
        App.key(App.SOFT_RIGHT);
        App.waitFor(2);
    }
}
