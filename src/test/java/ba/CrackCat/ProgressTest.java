/*
 * Checks the progress screens against results that users save on the server: overall rank and
 * percentage, and per-paper rank, percentage, percentile and user count. Each result comes from a
 * fresh user who sits the 3-question paper and saves it, so the second user's figures depend on
 * the first user's result. A guest, a user with no result and a server error each lead to a toast.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProgressTest extends AppCase {

    /** Logs in a new user who scores the given options on the 2000 paper and saves the result. */
    private static void saveResultFor2000(int... options) throws Exception {
        newUser("progress");
        viewpaper1 screen = paper("2000", 3, "q");
        answerAndSubmit(screen, options);
        screen.findViewById(R.id.saveresult).performClick();
        waitForToast("Result saved!");
    }

    private static progressyear paperProgress() throws Exception {
        progress overall = open(progress.class);
        overall.findViewById(R.id.yearwise).performClick();
        Intent toList = started(overall);
        assertEquals("progress", toList.getStringExtra("comingfrom"));
        assertEquals("both", toList.getStringExtra("year_area"));
        // The year-wise list is opened with the same extras the button sent, and tapping a row
        // starts the paper's progress screen.
        yearly list = papers("progress", "both", null);
        tapRow(list, "2000");
        progressyear screen = open(progressyear.class, started(list));
        // Waits for the data flag and the user-base text, which arrive after the screen has
        // opened.
        waitFor(() -> screen.founddata == 1 && !text(screen, R.id.totaluserbase).isEmpty());
        return screen;
    }

    @Test
    public void ranksPercentagesAndPercentilesComeFromTheSavedResults() throws Exception {
        // Option 3 is correct on every question, so the first user scores 12 of 12 and ranks
        // first.
        saveResultFor2000(3, 3, 3);
        progress best = open(progress.class);
        waitFor(() -> text(best, R.id.rank).equals("1"));
        assertEquals("100%", text(best, R.id.percentage));
        progressyear bestOn2000 = paperProgress();
        assertEquals("Rank in this paper : 1", text(bestOn2000, R.id.rank));
        assertEquals("100%", text(bestOn2000, R.id.percentile));

        // Options 3, 0 and 1 give 4 + 0 - 1 = 3 of 12, which is 25%, and rank this user second of
        // two, at the 50th percentile.
        saveResultFor2000(3, 0, 1);
        progress second = open(progress.class);
        waitFor(() -> text(second, R.id.percentage).equals("25%"));
        assertNotEquals("1", text(second, R.id.rank));
        progressyear on2000 = paperProgress();
        assertEquals("CAT 2000", text(on2000, R.id.paper));
        assertEquals("Rank in this paper : 2", text(on2000, R.id.rank));
        assertEquals("25%", text(on2000, R.id.percentage));
        assertEquals("50%", text(on2000, R.id.percentile));
        assertEquals("Out Of Total Users: 2", text(on2000, R.id.totaluserbase));
        assertEquals("Score: 3 Out of : 12", text(on2000, R.id.scoring));
    }

    @Test
    public void aGuestAndAUserWithoutAResultGetTheServersMessage() throws Exception {
        progress guest = open(progress.class);
        assertEquals("Guest User", text(guest, R.id.username));
        waitForToast("No results saved yet!");

        newUser("noresult");
        // The per-paper screen reads its paper from this static field, since it is opened without
        // extras.
        yearly.yearselected = "2007";
        open(progressyear.class);
        waitForToast("No result saved for this paper!");
    }

    @Test
    public void aServerErrorIsToldNotCrashed() throws Exception {
        // Each screen's URL is changed before it loads so that its request gets a body that is not
        // JSON.
        open(progress.class, screen -> screen.PROGRESS_URL = NOT_JSON);
        waitForToast("Server Error!");
        ShadowToast.reset();
        open(progressyear.class, screen -> screen.PROGRESS_URL = NOT_JSON);
        waitForToast("Server Error!");
    }
}
