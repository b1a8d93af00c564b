/*
 * Draws each ChatMessage as a text bubble whose background and side follow its left flag. Rows are
 * inflated from the layout id given to the constructor, and a row the list passes back is reused.
 */
package ba.CrackCat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Chat messages drawn as bubbles, on the left or the right by each message's flag. */
public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

	private final int rowLayout;

	public ChatArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		rowLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only its text, bubble and gravity
		// are reset. Both are set in every case, so an old row never keeps the previous message's
		// side.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		ChatMessage chatMessage = getItem(position);
		TextView text = (TextView) row.findViewById(R.id.singleMessage);
		text.setText(chatMessage.message);
		text.setBackgroundResource(chatMessage.left ? R.drawable.bubble_a : R.drawable.bubble_b);
		((LinearLayout) row.findViewById(R.id.singleMessageContainer)).setGravity(chatMessage.left ? Gravity.LEFT : Gravity.RIGHT);
		return row;
	}
}
