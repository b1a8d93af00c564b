package ba.CrackCat;

/** One chat message and the side of the list its bubble stands on. */
public class ChatMessage {
	public boolean left;
	public String message;

	public ChatMessage(boolean left, String message) {
		this.left = left;
		this.message = message;
	}
}
