package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the stand-in and the phone's network, and a user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /** A page the stand-in answers with something that is not JSON, as a failing server would. */
    static final String NOT_JSON = "http://www.quizvendor.example/webservice/catpaper/images/ad.jpg";
    /** A server that can't be reached. */
    static final String UNREACHABLE = "http://127.0.0.1:9/webservice/catpaper/";

    @Before
    public void startHost() throws Exception {
        Host.start();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0); // an earlier test's screens have done their work
        splashact.login_success = "0";
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Opens the screen after changing it as given, before its onCreate runs. */
    static <T extends Activity> T open(Class<T> screen, Consumer<T> before) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent());
        before.accept(controller.get());
        return controller.setup().get();
    }

    /** The intent of the screen that this one started last. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        Host.idleUntil(done);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String message) throws InterruptedException {
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    static AlertDialog waitForDialog(String title) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Fills in the edit boxes of a dialog's own view, in order. */
    static void fill(AlertDialog dialog, String... values) {
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++)
            ((EditText) fields.getChildAt(i)).setText(values[i]);
    }

    /** Runs the looper as the clock goes on, so that layout and animations happen. */
    static void settle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The paper list as the screen named by comingfrom opens it, once its rows show. */
    static yearly papers(String comingfrom, String year_area, String category) throws Exception {
        Intent intent = new Intent().putExtra("comingfrom", comingfrom).putExtra("year_area", year_area)
                .putExtra("category", category);
        yearly screen = open(yearly.class, intent);
        ListView list = (ListView) screen.findViewById(R.id.listview1);
        waitFor(() -> list.getAdapter() != null);
        settle(100);
        return screen;
    }

    static View tapRow(yearly screen, String paper) {
        ListView list = (ListView) screen.findViewById(R.id.listview1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (paper.equals(((TextView) row.findViewById(R.id.category)).getText().toString())) {
                list.performItemClick(row, i, i);
                settle(600);
                return row;
            }
        }
        throw new AssertionError("no row " + paper);
    }

    /** viewpaper1 for a paper as instructions or the solutions list start it, not yet created. */
    static ActivityController<viewpaper1> paperScreen(String name, int questions, String view) {
        yearly.yearselected = name;
        yearly.whichview = view;
        yearly.YEARMAX_QUESTIONS = questions;
        instructions.ownad = 0;
        Intent intent = new Intent().putExtra("timetext", "00:10:00").putExtra("correcttext", "4")
                .putExtra("incorrecttext", "-1").putExtra("timer", "ON");
        return Robolectric.buildActivity(viewpaper1.class, intent);
    }

    static viewpaper1 loaded(viewpaper1 screen) throws Exception {
        waitFor(() -> screen.findViewById(R.id.quesnum) != null && text(screen, R.id.quesnum).startsWith("Question"));
        return screen;
    }

    /** A paper opened in viewpaper1, once loaded. */
    static viewpaper1 paper(String name, int questions, String view) throws Exception {
        return loaded(paperScreen(name, questions, view).setup().get());
    }

    /** Answers each question with the given option (0: none), moving on with Next, then submits. */
    static void answerAndSubmit(viewpaper1 screen, int... options) throws Exception {
        for (int i = 0; i < options.length; i++) {
            if (options[i] > 0)
                ((RadioGroup) screen.findViewById(R.id.questions)).getChildAt(options[i] - 1).performClick();
            if (i < options.length - 1)
                screen.findViewById(R.id.next).performClick();
        }
        screen.findViewById(R.id.submit).performClick();
        press(waitForDialog("Quit Test? "), DialogInterface.BUTTON_POSITIVE);
    }

    static String mailedPassword(String user) throws Exception {
        String mail = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.mail"))));
        String marker = "To: " + user + "\nYour temporary password: ";
        int at = mail.lastIndexOf(marker) + marker.length();
        return mail.substring(at, mail.indexOf('\n', at));
    }

    /** Fills in the register screen for this username and confirms. */
    static void submitRegistration(String user) throws Exception {
        register screen = open(register.class);
        type(screen, R.id.username, user);
        type(screen, R.id.names, "Test User");
        type(screen, R.id.dob, "01/01/2000");
        screen.findViewById(R.id.registerbtn).performClick();
        press(waitForDialog("Please confirm if all details are correct, continue?"), DialogInterface.BUTTON_POSITIVE);
    }

    static String register() throws Exception {
        String user = "user" + System.nanoTime() + "@mail.example";
        submitRegistration(user);
        waitForToast("Registered! Your password has been mailed to " + user);
        return user;
    }

    /** A new account whose password is set, logged in through the login screen. */
    static String newUser(String password) throws Exception {
        String user = register();
        login screen = open(login.class);
        type(screen, R.id.username, user);
        type(screen, R.id.password, mailedPassword(user));
        screen.findViewById(R.id.login).performClick();
        AlertDialog newpassword = waitForDialog("Enter the new password:");
        fill(newpassword, password, password);
        press(newpassword, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Password changed!");
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        return user;
    }
}
