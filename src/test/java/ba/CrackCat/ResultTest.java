/*
 * Drives the result screen that follows a submitted paper, using helpers inherited from AppCase.
 * Each test answers paper "2007", which has four questions, and submits it, then checks what the
 * screen shows and where its buttons lead. The first test walks the answer sheet, one solution and
 * the back stack. The other two save results through the web service, once as a user who is
 * already logged in and once by logging in from the save dialog.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;

public class ResultTest extends AppCase {

    /**
     * Inflates a fresh row through the adapter with a null convertView, so no recycled view is
     * reused, and joins its three TextViews with " | ". One assertion can then check a whole row,
     * such as "Q2 | Your answer: 1 | Correct: 2".
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.quesno)).getText() + " | " + ((TextView) row.findViewById(R.id.youranswer)).getText()
                + " | " + ((TextView) row.findViewById(R.id.rightanswer)).getText();
    }

    @Test
    public void theAnswerSheetSetsEachAnswerAgainstTheRightOneAndOpensItsSolution() throws Exception {
        viewpaper1 screen = paper("2007", 4, "q");
        // An answer of 0 leaves that question blank, which the sheet shows as "Not answered" on
        // the third row.
        answerAndSubmit(screen, 2, 1, 0, 2);
        screen.findViewById(R.id.answersheet).performClick();
        ListView sheet = (ListView) screen.findViewById(R.id.listview);
        assertEquals("Q1 | Your answer: 2 | Correct: 2", row(sheet, 0));
        assertEquals("Q2 | Your answer: 1 | Correct: 2", row(sheet, 1));
        assertEquals("Q3 | Not answered | Correct: 3", row(sheet, 2));

        // Clicking position 1 opens the solution for the second question, the row that pairs
        // answer 1 with the right answer 2.
        sheet.performItemClick(null, 1, 1);
        assertEquals("Question 2 of 4", text(screen, R.id.quesnum));
        assertEquals("The picture is a rectangle.", text(screen, R.id.soltext));
        // The checked button is op2, which matches the right answer 2 on that row, not the user's
        // answer 1.
        assertTrue(((RadioButton) screen.findViewById(R.id.op2)).isChecked());
        ImageView solution = (ImageView) screen.findViewById(R.id.solimg);
        // The solution image is set after the view is shown, so the test polls until a drawable of
        // intrinsic width 120 appears instead of asserting at once.
        waitFor(() -> solution.getDrawable() != null && solution.getDrawable().getIntrinsicWidth() == 120);

        // Each back press undoes one step: the solution returns to the answer sheet, the sheet
        // returns to the score screen, and the score screen asks before it leaves for
        // MainActivity.
        screen.onBackPressed();
        assertNotNull(screen.findViewById(R.id.listview));
        screen.onBackPressed();
        assertEquals("=7", text(screen, R.id.totscore));
        screen.onBackPressed();
        press(waitForDialog("Exit ?"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserSavesAResultAndMayOverwriteIt() throws Exception {
        newUser("saver");
        viewpaper1 screen = paper("2007", 4, "q");
        answerAndSubmit(screen, 2, 2, 3, 2);
        screen.findViewById(R.id.saveresult).performClick();
        waitForToast("Result saved!");
        // A second save of the same paper makes the service report a result that is already saved,
        // so the app asks before it sends an overwrite.
        screen.findViewById(R.id.saveresult).performClick();
        press(waitForDialog("Last attempt results exist.. "), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Result overwritten!");
    }

    @Test
    public void aLoggedOutUserLogsInToSaveAndANewAccountSetsItsPassword() throws Exception {
        String user = register();
        viewpaper1 screen = paper("2007", 4, "q");
        answerAndSubmit(screen, 1, 1, 1, 1);
        SharedPreferences prefs = screen.getSharedPreferences(MainActivity.MY_PREF, 0);

        screen.findViewById(R.id.saveresult).performClick();
        AlertDialog login = waitForDialog("Login to save result:");
        fill(login, user, "not the password");
        press(login, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Invalid username or password!");
        // With a default of 1, this passes only if the failed login wrote LoginStatus as 0; the
        // later check uses a default of 0 in the same way.
        assertEquals(0, prefs.getInt("LoginStatus", 1));

        screen.findViewById(R.id.saveresult).performClick();
        login = waitForDialog("Login to save result:");
        fill(login, user, mailedPassword(user));
        press(login, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Result saved!");
        assertEquals(1, prefs.getInt("LoginStatus", 0));
        // The new account still holds its mailed temporary password, so the login-and-save reply
        // marks it unverified and the app asks for a new password at once.
        AlertDialog newpassword = waitForDialog("Enter the new password:");
        fill(newpassword, "chosen", "chosen");
        press(newpassword, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Password changed!");
    }
}
