/*
 * Builds one centred TextView per question label and colours it from the question-state lists that
 * viewpaper1 keeps statically, checked in a fixed order of precedence.
 */
package ba.CrackCat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The grid of questions in the sliding layer: a cell a question, coloured from
 * viewpaper1's lists as marked for review, answered, visited or not visited.
 */
public class CustomGridAdapter extends BaseAdapter {

	private final Context context;
	private final String[] values;

	public CustomGridAdapter(Context context, String[] values) {
		this.context = context;
		this.values = values;
	}

	public int getCount() {
		return values.length;
	}

	public Object getItem(int position) {
		return values[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every recycled cell is a plain TextView made here, so the cast holds for any view this
		// adapter returned earlier.
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		cell.setText(values[position]);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 16, 0, 16);
		// Marked for review wins over answered, and answered wins over visited, so a question that
		// is both marked and answered shows the marked colour. Each of viewpaper1's three lists
		// must have an entry at every position below getCount.
		int colour;
		if (viewpaper1.markedques.get(position) == 1)
			colour = R.color.marked;
		else if (viewpaper1.answermarked.get(position) != 0)
			colour = R.color.answered;
		else if (viewpaper1.visited.get(position) == 1)
			colour = R.color.visited;
		else
			colour = R.color.notvisited;
		cell.setBackgroundResource(colour);
		return cell;
	}
}
