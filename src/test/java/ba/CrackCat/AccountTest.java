/*
 * Account tests run against the web service through AppCase's helpers. They cover registration,
 * first login with the mailed password and the forced change to a new one, wrong passwords,
 * forgotten passwords and server failures. Each step is checked by the toast, dialog or next
 * screen it produces.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppCase {

    /**
     * Types both fields and presses login, then returns without waiting, so each caller waits for
     * the toast or dialog the server's answer brings.
     */
    private static login attempt(String user, String password) {
        login screen = open(login.class);
        type(screen, R.id.username, user);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.login).performClick();
        return screen;
    }

    @Test
    public void registeringCreatesAnAccountAndRefusesATakenUsername() throws Exception {
        // Registering the same username a second time must be refused by the server.
        String user = register();
        submitRegistration(user);
        waitForToast("Username already exists!");
    }

    @Test
    public void aNewAccountSetsItsPasswordThenLogsInStraightHome() throws Exception {
        String user = newUser("secret1");
        SharedPreferences prefs = open(progress.class).getSharedPreferences(MainActivity.MY_PREF, 0);
        assertEquals(1, prefs.getInt("LoginStatus", 0));
        assertEquals(user, prefs.getString("username", ""));

        // The username is typed in upper case and still logs in, so the login path matches
        // usernames without regard to case.
        login screen = attempt(user.toUpperCase(), "secret1");
        waitForToast("Login successful!");
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void mismatchedNewPasswordsAreRefused() throws Exception {
        String user = register();
        String temporary = mailedPassword(user);
        login screen = attempt(user, temporary);
        AlertDialog newpassword = waitForDialog("Enter the new password:");
        fill(newpassword, "first", "second");
        press(newpassword, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Passwords are different try again!");
        // A refused change starts no screen. The temporary password still leads to the
        // new-password dialog on the next attempt.
        assertNull(started(screen));
        attempt(user, temporary);
        waitForDialog("Enter the new password:");
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndLogsOut() throws Exception {
        String user = newUser("right");
        login screen = attempt(user, "wrong");
        waitForToast("Invalid username or password!");
        SharedPreferences prefs = screen.getSharedPreferences(MainActivity.MY_PREF, 0);
        assertEquals(0, prefs.getInt("LoginStatus", 1));
        assertNull(started(screen));
    }

    @Test
    public void aForgottenPasswordIsReplacedByAMailedOneThatMustBeChanged() throws Exception {
        String user = newUser("forgotten");
        login screen = open(login.class);
        screen.findViewById(R.id.forgotpwdtv).performClick();
        AlertDialog ask = waitForDialog("Enter your Email-id (Username):");
        ((EditText) shadowOf(ask).getView()).setText(user);
        press(ask, DialogInterface.BUTTON_POSITIVE);
        waitForToast("A new password has been mailed to " + user);
        // Once a new password is mailed, the password set before the reset no longer works.
        attempt(user, "forgotten");
        waitForToast("Invalid username or password!");
        attempt(user, mailedPassword(user));
        waitForDialog("Enter the new password:");
    }

    @Test
    public void aServerErrorIsToldOnEveryAccountStep() throws Exception {
        register form = open(register.class);
        // Each URL field is swapped in turn for a page that answers with something other than
        // JSON, so each account step must report a server error.
        form.REGISTER_URL = NOT_JSON;
        form.findViewById(R.id.registerbtn).performClick();
        press(waitForDialog("Please confirm if all details are correct, continue?"), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Server Error!");
        // Reset because every step expects the same toast text. Without the reset, the previous
        // toast would satisfy the next wait at once.
        ShadowToast.reset();

        String user = register();
        login screen = open(login.class);
        String loginUrl = screen.LOGIN_URL;
        screen.LOGIN_URL = NOT_JSON;
        type(screen, R.id.username, user);
        type(screen, R.id.password, mailedPassword(user));
        screen.findViewById(R.id.login).performClick();
        waitForToast("Server Error!");
        ShadowToast.reset();

        screen.FORGOTPWD_URL = NOT_JSON;
        screen.findViewById(R.id.forgotpwdtv).performClick();
        AlertDialog ask = waitForDialog("Enter your Email-id (Username):");
        ((EditText) shadowOf(ask).getView()).setText(user);
        press(ask, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Server Error!");
        ShadowToast.reset();

        // The working login URL is restored so that login reaches the new-password dialog, and
        // only the change request then fails.
        screen.LOGIN_URL = loginUrl;
        screen.NEWPWD_URL = NOT_JSON;
        screen.findViewById(R.id.login).performClick();
        AlertDialog newpassword = waitForDialog("Enter the new password:");
        fill(newpassword, "new", "new");
        press(newpassword, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Server Error!");
        assertNull(started(screen));
    }

    @Test
    public void touchingTheScreenBeforeAnyFieldIsChosenDoesNoHarm() {
        for (Activity screen : new Activity[] {open(register.class), open(login.class)}) {
            assertNull(screen.getCurrentFocus());
            // No field has focus yet, so the touch handler must cope with a null focus and still
            // report the touch as handled.
            assertTrue(screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        }
    }
}
