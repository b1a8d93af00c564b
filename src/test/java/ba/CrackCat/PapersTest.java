/*
 * Tests the paper list: its rows, the one-row-at-a-time toolbar, the Pro and placeholder rows, and
 * the mark-completed toggle. The toggle keeps a semicolon-separated list of paper names in shared
 * preferences, and the list view shows it in its completed column. Some rows match only their own
 * list, since the area and the combined lists filter by the extras the list is opened with.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PapersTest extends AppCase {

    /**
     * Flattens each visible row to category, description, free and completed, joined by "|" and
     * ended with a newline, so whole lists can be compared as one string.
     */
    private static String rows(yearly screen) {
        ListView list = (ListView) screen.findViewById(R.id.listview1);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[] {R.id.category, R.id.description, R.id.free, R.id.completed})
                rows.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.completed ? "\n" : "|");
        }
        return rows.toString();
    }

    @Test
    public void theYearListShowsEachPaperAndRefusesAProPaper() throws Exception {
        yearly screen = papers("mainactivity", "year", "");
        assertEquals("2007|CAT 2007 paper|Free|\n2000|CAT 2000 paper|Free|\n2005|CAT 2005 paper (Pro)|Pro|\n"
                + "More...|More papers coming soon|Free|\n", rows(screen));

        View pro = tapRow(screen, "2005");
        assertEquals("Crack CAT Pro", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // A Pro paper opens the upgrade dialog instead of its toolbar and starts nothing.
        assertEquals(View.GONE, pro.findViewById(R.id.toolbar).getVisibility());
        assertNull(started(screen));

        tapRow(screen, "More...");
        assertEquals("More questions/solutions being added as you are reading this...", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
    }

    @Test
    public void aTapOpensOneRowsToolbarAtATimeAndMarkCompletedTogglesThePaper() throws Exception {
        yearly screen = papers("mainactivity", "year", "");
        View first = tapRow(screen, "2007").findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, first.getVisibility());
        View second = tapRow(screen, "2000").findViewById(R.id.toolbar);
        // Opening the second row's toolbar closes the first.
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        second.findViewById(R.id.markcompleted).performClick();
        // The short wait lets the list redraw before the rows are read.
        settle(100);
        assertEquals(";2000", screen.getSharedPreferences(MainActivity.MY_PREF, 0).getString("paperattemptedarray", ""));
        // Splitting after each newline keeps it on each row, and index 1 is the second row.
        assertEquals("2000|CAT 2000 paper|Free|Completed\n", rows(screen).split("(?<=\n)")[1]);
        second.findViewById(R.id.markcompleted).performClick();
        settle(100);
        // A second press removes the paper again, leaving an empty string.
        assertEquals("", screen.getSharedPreferences(MainActivity.MY_PREF, 0).getString("paperattemptedarray", ""));
        assertEquals("2000|CAT 2000 paper|Free|\n", rows(screen).split("(?<=\n)")[1]);

        tapRow(screen, "2000");
        assertEquals(View.GONE, second.getVisibility());
    }

    @Test
    public void theAreaListHoldsOnlyItsCategoryAndBothHoldsAll() throws Exception {
        assertEquals("Quant Set 1|Arithmetic practice|Free|\n", rows(papers("mainactivity", "area", "Quant")));
        // The combined list holds all six papers.
        assertEquals(6, ((ListView) papers("solutions", "both", "").findViewById(R.id.listview1)).getAdapter().getCount());
    }

    @Test
    public void markCompletedTellsAPaperFromOneWhoseNameHoldsItsName() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MY_PREF, 0);
        // A stored name that begins with the shown paper's name must not make it count as
        // completed.
        prefs.edit().putString("paperattemptedarray", ";Quant Set 10").commit();
        yearly screen = papers("mainactivity", "area", "Quant");
        assertEquals("Quant Set 1|Arithmetic practice|Free|\n", rows(screen));
        View toolbar = tapRow(screen, "Quant Set 1").findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.markcompleted).performClick();
        settle(100);
        // Marking appends the shorter name, and unmarking removes only that exact entry, leaving
        // the longer one.
        assertEquals(";Quant Set 10;Quant Set 1", prefs.getString("paperattemptedarray", ""));
        assertEquals("Quant Set 1|Arithmetic practice|Free|Completed\n", rows(screen));
        toolbar.findViewById(R.id.markcompleted).performClick();
        settle(100);
        assertEquals(";Quant Set 10", prefs.getString("paperattemptedarray", ""));
    }
}
