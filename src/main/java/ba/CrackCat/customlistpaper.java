/*
 * Fills paperrow views from three parallel arrays indexed by position, with papers setting the row
 * count. The completed mark comes from the attempted-papers string in preferences, tested for each
 * paper by yearly.iscompleted.
 */
package ba.CrackCat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** A row per paper: its name, description, a Free/Pro mark and a completed mark. */
public class customlistpaper extends ArrayAdapter<String> {

	private final Activity context;
	private final String[] papers, descriptions, free;

	public customlistpaper(Activity context, String[] papers, String[] descriptions, String[] free) {
		super(context, R.layout.paperrow, papers);
		this.context = context;
		this.papers = papers;
		this.descriptions = descriptions;
		this.free = free;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = context.getLayoutInflater().inflate(R.layout.paperrow, parent, false);
		// Read again for every row drawn, so a paper finished since the list was built shows as
		// completed on the next redraw. Any free flag other than Y, in either case, shows Pro.
		String attempted = context.getSharedPreferences(MainActivity.MY_PREF, Activity.MODE_PRIVATE)
				.getString("paperattemptedarray", "");
		((TextView) view.findViewById(R.id.category)).setText(papers[position]);
		((TextView) view.findViewById(R.id.description)).setText(descriptions[position]);
		((TextView) view.findViewById(R.id.free)).setText(free[position].equalsIgnoreCase("Y") ? "Free" : "Pro");
		((TextView) view.findViewById(R.id.completed))
				.setText(yearly.iscompleted(attempted, papers[position]) ? "Completed" : "");
		return view;
	}
}
