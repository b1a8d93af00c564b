/*
 * Exercises the chat screen: it loads messages into alternating bubbles, records what has been
 * seen, posts messages that show as awaiting moderation, asks a logged-out user to log in and set
 * a password, and reports network and server failures. The tests point the activity's URL fields
 * at an unreachable host or at a body that is not JSON to reach each failure path. Users are
 * created or registered in the shared base, so each post carries a known author name.
 */
package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppCase {

    private static ListAdapter messages(ChatBubbleActivity chat) {
        return ((ListView) chat.findViewById(R.id.listView1)).getAdapter();
    }

    private static ChatBubbleActivity openChat() throws Exception {
        ChatBubbleActivity chat = open(ChatBubbleActivity.class);
        // The chat loads at least three messages, so waiting for three means the first load has
        // finished.
        waitFor(() -> messages(chat).getCount() >= 3);
        return chat;
    }

    private static String last(ChatBubbleActivity chat) {
        // Returns the text of the newest bubble, which is where a posted message appears.
        return ((ChatMessage) messages(chat).getItem(messages(chat).getCount() - 1)).message;
    }

    @Test
    public void chatShowsTheMessagesInAlternatingBubblesAndMarksThemSeen() throws Exception {
        // Both counters are static and are zeroed so the seen count written by this chat is the
        // only input.
        splashact.currentchatcount = 0;
        splashact.lastchatcount = 0;
        ChatBubbleActivity chat = openChat();
        ChatMessage first = (ChatMessage) messages(chat).getItem(0);
        assertEquals("2026-12-01 - moderator\nWelcome to the chat! Ask your doubts here.", first.message);
        // Consecutive messages sit on opposite sides.
        assertNotEquals(first.left, ((ChatMessage) messages(chat).getItem(1)).left);
        // Opening the chat saves the number of messages seen, which brings the home screen's
        // new-message count to 0.
        waitFor(() -> chat.getSharedPreferences(MainActivity.MY_PREF, 0).getInt("lastchatcount", 0) >= 3);
        assertEquals("New chat messages: 0", text(open(MainActivity.class), R.id.chatcount));
    }

    @Test
    public void aPostedMessageAwaitsModerationAndShowsUpForAnotherUser() throws Exception {
        String author = newUser("chatter");
        ChatBubbleActivity chat = openChat();
        type(chat, R.id.chatText, "Hello from the first user");
        chat.findViewById(R.id.buttonSend).performClick();
        waitForToast("Message posted!");
        // A post shows locally as author, body and a moderation note, and the input box is
        // emptied.
        assertEquals(author + "\nHello from the first user\n\n<Awaiting Moderation>", last(chat));
        assertEquals("", text(chat, R.id.chatText));
        chat.WRITEMSG_URL = UNREACHABLE + "writemsg.php";
        type(chat, R.id.chatText, "Lost on the way");
        chat.findViewById(R.id.buttonSend).performClick();
        waitForToast("Please Check Network Connection!");
        // A post that cannot reach the server adds no bubble, so the newest one is still the
        // earlier post.
        assertEquals(author + "\nHello from the first user\n\n<Awaiting Moderation>", last(chat));

        newUser("reader");
        ChatBubbleActivity other = openChat();
        // Another user sees the same post without the moderation note.
        assertTrue(last(other).endsWith(author + "\nHello from the first user"));
        type(other, R.id.chatText, "Hello back");
        // Enter in the text box sends just as the button does.
        other.findViewById(R.id.chatText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForToast("Message posted!");
        assertTrue(last(other).endsWith("Hello back\n\n<Awaiting Moderation>"));
    }

    @Test
    public void aLoggedOutUserLogsInAndSetsAPasswordBeforePosting() throws Exception {
        String user = register();
        ChatBubbleActivity chat = openChat();
        type(chat, R.id.chatText, "First post");
        chat.findViewById(R.id.buttonSend).performClick();
        AlertDialog login = waitForDialog("Please Login To Post Msg");
        // The first field of the login dialog takes an email-style address.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) ((ViewGroup) shadowOf(login).getView()).getChildAt(0)).getInputType());
        assertTrue(chat.LOGINPOST_URL.startsWith("https://") && chat.NEWPWD_URL.startsWith("https://"));
        fill(login, user, mailedPassword(user));
        press(login, DialogInterface.BUTTON_POSITIVE);
        // Logging in with the mailed password leads straight to choosing a new one, and only then
        // is the message posted.
        AlertDialog newpassword = waitForDialog("Enter the new password:");
        fill(newpassword, "mine", "mine");
        press(newpassword, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Message posted!");
        assertEquals(user + "\nFirst post\n\n<Awaiting Moderation>", last(chat));
    }

    private static void loginToPost(ChatBubbleActivity chat, String user, String password) throws Exception {
        chat.findViewById(R.id.buttonSend).performClick();
        AlertDialog login = waitForDialog("Please Login To Post Msg");
        fill(login, user, password);
        press(login, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void messagesThatCannotLoadAndAServerErrorAreToldAndNothingCrashes() throws Exception {
        ChatBubbleActivity offline = open(ChatBubbleActivity.class, c -> c.READMSG_URL = UNREACHABLE + "readmsg.php");
        waitForToast("Please Check Network Connection!");
        // The loading dialog must close even when the read fails, and the list stays empty.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, messages(offline).getCount());
        ShadowToast.reset();
        ChatBubbleActivity failing = open(ChatBubbleActivity.class, c -> c.READMSG_URL = NOT_JSON);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, messages(failing).getCount());

        String user = register();
        ChatBubbleActivity chat = openChat();
        // The count is kept so that the failed post at the end can be shown to add nothing.
        int count = messages(chat).getCount();
        String loginUrl = chat.LOGINPOST_URL;
        chat.LOGINPOST_URL = NOT_JSON;
        loginToPost(chat, user, mailedPassword(user));
        waitForToast("Server Error!");
        ShadowToast.reset();
        chat.LOGINPOST_URL = loginUrl;
        // The login URL is put back so that only the new-password step fails.
        chat.NEWPWD_URL = NOT_JSON;
        loginToPost(chat, user, mailedPassword(user));
        AlertDialog newpassword = waitForDialog("Enter the new password:");
        fill(newpassword, "mine", "mine");
        press(newpassword, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Server Error!");
        ShadowToast.reset();
        chat.WRITEMSG_URL = NOT_JSON;
        type(chat, R.id.chatText, "Into a broken server");
        chat.findViewById(R.id.buttonSend).performClick();
        waitForToast("Server Error!");
        assertEquals(count, messages(chat).getCount());
    }

    @Test
    public void touchingTheScreenOrAMessageWithNoFieldChosenDoesNoHarm() throws Exception {
        ChatBubbleActivity chat = openChat();
        chat.findViewById(R.id.chatText).clearFocus();
        // With no field focused, a touch on the screen is still handled and returns true.
        assertNull(chat.getCurrentFocus());
        assertTrue(chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        // A tap on a message does nothing harmful.
        list.performItemClick(null, 0, 0);
    }
}
