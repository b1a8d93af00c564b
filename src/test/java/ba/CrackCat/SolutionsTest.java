/*
 * Checks the solutions mode of viewpaper1. Choosing paper "2007" from the list opened for
 * solutions starts the paper screen, which shows each question's working with the right option
 * checked and locked. The test then steps past both ends of the paper, jumps with the go-to dialog
 * and changes the font size.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class SolutionsTest extends AppCase {

    @Test
    public void solutionsShowTheRightOptionAndTheWorkingQuestionByQuestion() throws Exception {
        yearly list = papers("solutions", "both", "");
        tapRow(list, "2007");
        // The list stores the mode in the static yearly.whichview, which is "s" here, and the
        // intent it started is then opened as viewpaper1.
        Intent intent = started(list);
        assertEquals("s", yearly.whichview);
        viewpaper1 screen = open(viewpaper1.class, intent);
        waitFor(() -> text(screen, R.id.quesnum).equals("Question 1 of 4"));
        assertEquals("12 x 12 = 144.", text(screen, R.id.soltext));
        RadioButton right = (RadioButton) screen.findViewById(R.id.op2);
        assertEquals(true, right.isChecked());
        // Options are disabled in this mode, so the user can't change the answer that is shown.
        assertFalse(right.isEnabled());

        screen.findViewById(R.id.previous).performClick();
        assertEquals("This is the first question!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.next).performClick();
        assertEquals("Question 2 of 4", text(screen, R.id.quesnum));
        ImageView solution = (ImageView) screen.findViewById(R.id.solimg);
        waitFor(() -> solution.getDrawable() != null && solution.getDrawable().getIntrinsicWidth() == 120);

        screen.findViewById(R.id.quesnum).performClick();
        // Item 3 is the fourth and last question, so the next press meets the end-of-paper toast
        // and previous returns to question 3.
        shadowOf(waitForDialog("Go to Question")).clickOnItem(3);
        assertEquals("Choose the word closest in meaning to rapid.", text(screen, R.id.quesnumber));
        screen.findViewById(R.id.next).performClick();
        assertEquals("This is the last question!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.previous).performClick();
        assertEquals("x = 10 - 3 = 7.", text(screen, R.id.soltext));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.font_settings));
        shadowOf(waitForDialog("Choose Font Size")).clickOnItem(0);
        // The first font choice sets the solution text to 10 pixels; the tolerance allows for the
        // float size.
        assertEquals(10, ((TextView) screen.findViewById(R.id.soltext)).getTextSize(), 0.01);
        // selectedopt is static and outlives this test, so it is set back to "Medium" for the
        // tests that follow in the same JVM.
        viewpaper1.selectedopt = "Medium";
    }
}
