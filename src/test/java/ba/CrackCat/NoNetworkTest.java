/*
 * Checks that each screen which tests the network, when there is none, shows a toast instead of
 * going on. Every screen is opened while the network is up and only then cut off, so the check
 * runs on the button press or on the screen's own start. A second test shows that a request to a
 * server that cannot be reached clears the internet flag and a reachable one sets it again.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoNetworkTest extends AppCase {

    private static final String ENABLE = "Please enable internet connection and try again!";

    /**
     * A button of 0 means the toast comes from opening the screen, so nothing is clicked. The
     * toast is reset afterwards so the next check cannot see it.
     */
    private static void assertToast(String message, Activity screen, int button) {
        if (button != 0)
            screen.findViewById(button).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
        ShadowToast.reset();
    }

    @Test
    public void everyScreenThatChecksTheNetworkSaysSoWhenThereIsNone() throws Exception {
        viewpaper1 paper = paper("2007", 4, "q");
        yearly list = papers("mainactivity", "year", "");
        tapRow(list, "2007");
        // The extras the instructions screen needs are built by hand, and the same intent is
        // reused below for the paper list.
        Intent toInstructions = new Intent().putExtra("instructionstext", "").putExtra("timetext", "00:10:00")
                .putExtra("correcttext", "4").putExtra("incorrecttext", "-1");
        instructions before = open(instructions.class, toInstructions);
        Host.network(false);
        ShadowToast.reset();

        assertToast("Please Check Network Connection!", paper, R.id.next);
        // The failed next press leaves the paper on its first question.
        assertEquals("Question 1 of 4", text(paper, R.id.quesnum));
        assertToast("Please Check Network Connection and try again!", list, R.id.attempt);
        assertToast(ENABLE, before, R.id.start);
        assertToast(ENABLE, open(login.class), R.id.login);
        assertToast(ENABLE, open(register.class), R.id.registerbtn);
        progress progress = open(progress.class);
        // The progress screen first shows its own no-results toast, which is cleared so that only
        // the button's toast is checked.
        waitForToast("No results saved yet!");
        ShadowToast.reset();
        assertToast(ENABLE, progress, R.id.yearwise);
        assertToast(ENABLE, open(yearly.class, toInstructions.putExtra("comingfrom", "mainactivity").putExtra("year_area", "year")), 0);
        assertToast(ENABLE, open(ChatBubbleActivity.class), 0);
    }

    @Test
    public void aServerThatCannotBeReachedIsTakenForNoInternet() {
        // Port 9 on the local host refuses the request, so no JSON comes back and the static flag
        // says there is no internet.
        assertNull(new JSONParser().makeHttpRequest("http://127.0.0.1:9/webservice/catpaper/login.php", "POST", new ArrayList<>()));
        assertFalse(splashact.isinternet);
        new JSONParser().getJSONFromUrl("http://www.quizvendor.example/webservice/catpaper/lastchat.php");
        assertEquals(true, splashact.isinternet);
    }
}
