/*
 * Drives a paper attempt end to end: choosing a paper row, reading its instructions, answering in
 * the question screen and checking the scored result. A shared test base supplies the helpers that
 * open screens, wait on the looper and read text. Static fields and preferences carry state
 * between screens, so several tests set them before a screen opens. Other tests change the
 * screen's timer fields mid-test to reach expiry and the time-taken arithmetic without waiting in
 * real time.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.slidinglayer.SlidingLayer;

public class AttemptTest extends AppCase {

    /**
     * Options are counted from 1 here while the group's children are counted from 0, so option 2
     * clicks child 1.
     */
    private static void tap(viewpaper1 screen, int option) {
        ((RadioGroup) screen.findViewById(R.id.questions)).getChildAt(option - 1).performClick();
    }

    private static int checked(viewpaper1 screen) {
        // Returns -1 when no option is checked, which the clearing checks below rely on.
        return ((RadioGroup) screen.findViewById(R.id.questions)).getCheckedRadioButtonId();
    }

    private static int cellColour(viewpaper1 screen, int question) {
        GridView grid = (GridView) screen.findViewById(R.id.gridView1);
        // Builds a fresh grid cell for the 0-based question index and reads its solid background
        // colour, so the state colour can be checked without the grid being drawn.
        return ((ColorDrawable) grid.getAdapter().getView(question, null, grid).getBackground()).getColor();
    }

    private static int colour(viewpaper1 screen, int id) {
        return screen.getResources().getColor(id);
    }

    @Test
    public void aPaperIsAttemptedFromItsRowAndScored() throws Exception {
        yearly list = papers("mainactivity", "year", "");
        tapRow(list, "2007").findViewById(R.id.attempt).performClick();
        Intent toInstructions = started(list);
        // The instructions below promise four questions, which this constant has to match.
        assertEquals(4, yearly.YEARMAX_QUESTIONS);
        instructions before = open(instructions.class, toInstructions);
        assertTrue(text(before, R.id.instruct).startsWith("Four questions."));
        assertEquals("Time: 00:10:00", text(before, R.id.time));
        before.findViewById(R.id.start).performClick();
        Intent toPaper = started(before);
        assertEquals("ON", toPaper.getStringExtra("timer"));
        assertEquals("-1", toPaper.getStringExtra("incorrecttext"));

        viewpaper1 screen = open(viewpaper1.class, toPaper);
        // The question text and the ad dialog arrive asynchronously, so the test waits for the
        // loaded flag and for the ad's close button before reading anything.
        waitFor(() -> screen.paperloaded == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.adclose) != null);
        assertEquals("Question 1 of 4", text(screen, R.id.quesnum));
        assertEquals("What is 12 x 12?", text(screen, R.id.quesnumber));
        assertEquals("144", text(screen, R.id.op2));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) ad.findViewById(R.id.adimage)).getDrawable() != null);
        ad.findViewById(R.id.adclose).performClick();
        // The ten-minute paper counts down only after the ad is closed, so two seconds later it
        // reads nine minutes fifty-eight.
        waitFor(() -> text(screen, R.id.timer).equals("00:09:58"));

        // Question 1 gets option 2 (correct, "144"), question 2 gets option 1 (wrong), question 3
        // is only marked, and question 4 gets option 2 (correct).
        tap(screen, 2);
        screen.findViewById(R.id.next).performClick();
        tap(screen, 1);
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.mark).performClick();
        assertEquals("Question 4 of 4", text(screen, R.id.quesnum));
        tap(screen, 2);
        screen.findViewById(R.id.submit).performClick();
        // Submitting with question 3 unanswered asks for confirmation first and reports the single
        // gap in the message.
        AlertDialog confirm = waitForDialog("Quit Test? ");
        assertEquals("You have 1 incomplete (unanswered) questions. Do you wish to Submit?",
                shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);

        // With 4 per correct and -1 per wrong answer: 3 answered, 2 correct, 1 wrong, so the score
        // is 2 x 4 - 1 = 7.
        assertEquals("=4 =3 =2 =1 =7 =4 =-1", String.join(" ", text(screen, R.id.totques), text(screen, R.id.totans),
                text(screen, R.id.totcorrect), text(screen, R.id.totincorrect), text(screen, R.id.totscore),
                text(screen, R.id.eachcorrques), text(screen, R.id.eachincorrques)));
        // Time taken is printed without leading zeros and should be a few seconds, between 2 and
        // 9.
        assertTrue(text(screen, R.id.timetaken).matches("=0:0:[2-9]"));
        // Each attempted paper is stored with a leading semicolon in one preference string.
        assertEquals(";2007", screen.getSharedPreferences(MainActivity.MY_PREF, 0).getString("paperattemptedarray", ""));
    }

    @Test
    public void answersCanBeClearedMarkedAndReachedFromTheGrid() throws Exception {
        viewpaper1 screen = paper("2007", 4, "q");
        tap(screen, 3);
        assertEquals(R.id.op3, checked(screen));
        // Tapping the checked option again unchecks it, just as the clear button does below.
        tap(screen, 3);
        assertEquals(-1, checked(screen));
        tap(screen, 1);
        screen.findViewById(R.id.clearresponse).performClick();
        assertEquals(-1, checked(screen));

        SlidingLayer layer = (SlidingLayer) screen.findViewById(R.id.slidingLayer1);
        screen.findViewById(R.id.buttonOpen).performClick();
        assertTrue(layer.isOpened());
        // Cell 0 is the current question, so it shows as visited, and cell 1 has not been seen
        // yet.
        assertEquals(colour(screen, R.color.visited), cellColour(screen, 0));
        assertEquals(colour(screen, R.color.notvisited), cellColour(screen, 1));
        screen.findViewById(R.id.close).performClick();
        assertFalse(layer.isOpened());

        tap(screen, 2);
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.mark).performClick();
        // After answering question 1 and marking question 2, their cells switch to the answered
        // and marked colours.
        assertEquals(colour(screen, R.color.answered), cellColour(screen, 0));
        assertEquals(colour(screen, R.color.marked), cellColour(screen, 1));

        screen.findViewById(R.id.buttonOpen).performClick();
        GridView grid = (GridView) screen.findViewById(R.id.gridView1);
        // Picking a grid cell closes the layer and jumps to that question, keeping its earlier
        // answer.
        grid.performItemClick(null, 0, 0);
        assertFalse(layer.isOpened());
        assertEquals("Question 1 of 4", text(screen, R.id.quesnum));
        assertEquals(R.id.op2, checked(screen));

        screen.findViewById(R.id.quesnum).performClick();
        // The question-number dialog lists the questions from 0, so item 3 is question 4.
        shadowOf(waitForDialog("Go to Question")).clickOnItem(3);
        assertEquals("Question 4 of 4", text(screen, R.id.quesnum));
        screen.findViewById(R.id.next).performClick();
        assertEquals("This is the last question!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWholePaperInstructionsTimerFontAndBackAreAtHand() throws Exception {
        // Set before the screen opens so the instructions panel shows this text.
        instructions.instructions_2 = "Read carefully.";
        ActivityController<viewpaper1> opened = paperScreen("2007", 4, "q").setup();
        viewpaper1 screen = loaded(opened.get());
        screen.findViewById(R.id.next).performClick();
        idle();

        screen.findViewById(R.id.questionpaper).performClick();
        ListView whole = (ListView) screen.findViewById(R.id.qp);
        assertEquals(4, whole.getAdapter().getCount());
        // Row 1 of the whole-paper list has a picture that loads asynchronously, and the test
        // waits for its 120-pixel width.
        ImageView picture = (ImageView) whole.getAdapter().getView(1, null, whole).findViewById(R.id.quesimage);
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 120);
        screen.findViewById(R.id.closeqp).performClick();
        assertEquals("Question 2 of 4", text(screen, R.id.quesnum));

        screen.findViewById(R.id.instruct).performClick();
        assertEquals("Read carefully.", text(screen, R.id.instruct));
        // Back first closes the instructions panel and leaves the attempt on question 2.
        screen.onBackPressed();
        assertEquals("Question 2 of 4", text(screen, R.id.quesnum));

        screen.findViewById(R.id.timer).performClick();
        // Item 2 of the timer dialog pauses the clock, and the dialog's OK button turns it back
        // on.
        shadowOf(waitForDialog("Choose Timer Status")).clickOnItem(2);
        assertEquals("Pause", screen.timerstat);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("ON", screen.timerstat);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.font_settings));
        shadowOf(waitForDialog("Choose Font Size")).clickOnItem(2);
        assertEquals(22, ((TextView) screen.findViewById(R.id.quesnumber)).getTextSize(), 0.01);
        assertEquals(22, ((RadioButton) screen.findViewById(R.id.op5)).getTextSize(), 0.01);
        // This font choice is static, so it is reset here so that later tests start at Medium.
        viewpaper1.selectedopt = "Medium";

        screen.onBackPressed();
        press(waitForDialog("Exit test?"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        // The clock must stop with the activity: after it is destroyed, the timer text stays the
        // same for 1.5 seconds.
        opened.pause().stop().destroy();
        String clock = text(screen, R.id.timer);
        Thread.sleep(1500);
        idle();
        assertEquals(clock, text(screen, R.id.timer));
    }

    @Test
    public void whenTimeIsUpTheTestGoesOnWithTheClockCountingUp() throws Exception {
        viewpaper1 screen = paper("2000", 3, "q");
        waitFor(() -> text(screen, R.id.timer).equals("00:09:59")); // with no own ad, the clock starts with the paper
        // Zeroing the remaining time forces the time-up dialog on the next tick.
        screen.hours = screen.minutes = screen.time = 0;
        AlertDialog timeUp = waitForDialog("Time Up!! ");
        assertEquals("3 Questions Not Answered", shadowOf(timeUp).getMessage().toString());
        // Choosing to go on lets the clock count up past the ten-minute limit.
        press(timeUp, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> text(screen, R.id.timer).equals("00:10:01"));
        // Cancelling the timer keeps the time taken at 0:10:1 when the paper is submitted.
        screen.t.cancel();
        // Option 3 answers question 1 correctly (4), question 2 is skipped (0) and option 1 on
        // question 3 is wrong (-1), so the score is 3.
        answerAndSubmit(screen, 3, 0, 1);
        assertEquals("=0:10:1", text(screen, R.id.timetaken));
        assertEquals("=3", text(screen, R.id.totscore));
    }

    @Test
    public void theTimeTakenBorrowsAnHourWhenTheMinutesRunOut() throws Exception {
        viewpaper1 screen = paper("2000", 3, "q");
        // The clock is paused so that the values set below stay fixed until submit.
        screen.timerstat = "Pause";
        screen.hourslimit = 2;
        screen.minuteslimit = screen.secondslimit = 0;
        screen.hours = 1;
        screen.minutes = screen.time = 30;
        answerAndSubmit(screen, 0, 0, 0);
        // The limit is 2:00:00 and 1:30:30 is left. Seconds 0 - 30 borrow a minute to give 30,
        // minutes 0 - 1 - 30 borrow an hour to give 29, and hours are 2 - 1 - 1 = 0.
        assertEquals("=0:29:30", text(screen, R.id.timetaken));
    }

    @Test
    public void aServerErrorIsToldNotCrashed() throws Exception {
        ActivityController<viewpaper1> opening = paperScreen("2007", 4, "q");
        // The URL is changed before setup so that the very first question request gets a body that
        // is not JSON.
        opening.get().QUESTION_URL = NOT_JSON;
        opening.setup();
        waitForToast("Server Error!");
    }
}
