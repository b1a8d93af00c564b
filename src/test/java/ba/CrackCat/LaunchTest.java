/*
 * Covers the splash screen: it shows a quote, loads an ad image and the free and chat counts, then
 * moves to home after a delay. Tapping the loaded ad sends the user to the vendor site in a
 * browser instead, and a tap before the ad has loaded does nothing.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;

public class LaunchTest extends AppCase {

    private splashact launch() throws Exception {
        // The free count is static, so it is cleared first, and a value above 0 then shows that
        // this launch has loaded it.
        splashact.currentfreecount = 0;
        splashact screen = open(splashact.class);
        ImageView ad = (ImageView) screen.findViewById(R.id.imageView1);
        waitFor(() -> ad.getDrawable() != null && splashact.currentfreecount > 0);
        return screen;
    }

    @Test
    public void splashShowsQuoteAdAndCountsThenOpensHome() throws Exception {
        splashact screen = launch();
        assertTrue(text(screen, R.id.quote).contains("~ "));
        assertEquals(4, splashact.currentfreecount);
        assertTrue(splashact.currentchatcount >= 3);
        // Running the main looper 3.5 seconds on passes the splash delay, which must open home and
        // finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingTheLoadedAdOpensTheVendorSiteInsteadOfHome() throws Exception {
        splashact screen = launch();
        screen.findViewById(R.id.imageView1).performClick();
        Intent browser = started(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.quizvendor.example", browser.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // After the ad has been tapped, the delay still finishes the splash but does not open
        // home.
        assertNull(started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAdDoesNothingBeforeItHasLoaded() {
        splashact screen = open(splashact.class);
        // Marks the ad as not loaded, so the tap must neither start a screen nor close the splash.
        screen.imageloaded = 0;
        screen.findViewById(R.id.imageView1).performClick();
        assertNull(started(screen));
        assertFalse(screen.isFinishing());
    }
}
