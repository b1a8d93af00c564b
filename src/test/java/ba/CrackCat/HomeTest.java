/*
 * Checks the home screen: its header counts come from the static fields the splash screen fills,
 * and each button starts a screen. The paper list is one screen reused with different extras for
 * year papers, solutions and area papers.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppCase {

    private static Intent click(MainActivity home, int button) {
        home.findViewById(button).performClick();
        // Returns the intent the click started, so each button can be checked for its target.
        return started(home);
    }

    private static void assertPapers(Intent intent, String comingfrom, String year_area, String category) {
        assertEquals(yearly.class.getName(), intent.getComponent().getClassName());
        assertEquals(comingfrom, intent.getStringExtra("comingfrom"));
        assertEquals(year_area, intent.getStringExtra("year_area"));
        assertEquals(category, intent.getStringExtra("category"));
    }

    @Test
    public void homeShowsTheCountsAndOpensEveryScreen() {
        splashact.currentchatcount = 7;
        splashact.lastchatcount = 5;
        splashact.currentfreecount = 4;
        MainActivity home = open(MainActivity.class);
        assertEquals("Guest User", text(home, R.id.username));
        // New chat messages are the current count minus the last seen one, 7 - 5 = 2.
        assertEquals("New chat messages: 2", text(home, R.id.chatcount));
        assertEquals("Free papers: 4", text(home, R.id.freecount));

        assertPapers(click(home, R.id.yearly), "mainactivity", "year", "");
        assertPapers(click(home, R.id.solutions), "solutions", "both", "");
        home.findViewById(R.id.areawise).performClick();
        // Item 1 of the area dialog picks the Verbal category, which goes to the paper list as an
        // extra.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertPapers(started(home), "mainactivity", "area", "Verbal");
        assertEquals(progress.class.getName(), click(home, R.id.progress).getComponent().getClassName());
        assertEquals(ChatBubbleActivity.class.getName(), click(home, R.id.chat).getComponent().getClassName());
        assertEquals(login.class.getName(), click(home, R.id.login).getComponent().getClassName());
    }
}
