package ba.CrackCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

public class ChatTest extends AppCase {

    private static ListAdapter messages(ChatBubbleActivity chat) {
        return ((ListView) chat.findViewById(R.id.listView1)).getAdapter();
    }

    private static ChatBubbleActivity openChat() throws Exception {
        ChatBubbleActivity chat = open(ChatBubbleActivity.class);
        waitFor(() -> messages(chat).getCount() >= 3);
        return chat;
    }

    private static String last(ChatBubbleActivity chat) {
        return ((ChatMessage) messages(chat).getItem(messages(chat).getCount() - 1)).message;
    }

    @Test
    public void chatShowsTheMessagesInAlternatingBubblesAndMarksThemSeen() throws Exception {
        splashact.currentchatcount = 0;
        splashact.lastchatcount = 0;
        ChatBubbleActivity chat = openChat();
        ChatMessage first = (ChatMessage) messages(chat).getItem(0);
        assertEquals("2026-12-01 - moderator\nWelcome to the chat! Ask your doubts here.", first.message);
        assertNotEquals(first.left, ((ChatMessage) messages(chat).getItem(1)).left);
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
        assertEquals(author + "\nHello from the first user\n\n<Awaiting Moderation>", last(chat));
        assertEquals("", text(chat, R.id.chatText));

        newUser("reader");
        ChatBubbleActivity other = openChat();
        assertTrue(last(other).endsWith(author + "\nHello from the first user"));
        type(other, R.id.chatText, "Hello back");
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
        fill(login, user, mailedPassword(user));
        press(login, DialogInterface.BUTTON_POSITIVE);
        AlertDialog newpassword = waitForDialog("Enter the new password:");
        fill(newpassword, "mine", "mine");
        press(newpassword, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Message posted!");
        assertEquals(user + "\nFirst post\n\n<Awaiting Moderation>", last(chat));
    }
}
