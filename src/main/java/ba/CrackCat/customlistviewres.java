/*
 * Fills answerrow views from parallel inputs. The question labels set the row count, and
 * answermarked and actualanswers must each hold an entry for every row.
 */
package ba.CrackCat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The answer sheet: a row per question with the option given (0 for none) and the right one. */
public class customlistviewres extends ArrayAdapter<String> {

	private final Activity context;
	private final String[] questionnumbers;
	/**
	 * The list is kept by reference, not copied, so changes made to it afterwards show when rows
	 * are next drawn.
	 */
	private final List<Integer> answermarked;
	private final int[] actualanswers;

	public customlistviewres(Activity context, String[] questionnumbers, List<Integer> answermarked, int[] actualanswers) {
		super(context, R.layout.answerrow, questionnumbers);
		this.context = context;
		this.questionnumbers = questionnumbers;
		this.answermarked = answermarked;
		this.actualanswers = actualanswers;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = context.getLayoutInflater().inflate(R.layout.answerrow, parent, false);
		// For example, an entry of 3 against a correct answer of 2 shows "Your answer: 3" and
		// "Correct: 2", while an entry of 0 shows "Not answered".
		int given = answermarked.get(position);
		((TextView) view.findViewById(R.id.quesno)).setText(questionnumbers[position]);
		((TextView) view.findViewById(R.id.youranswer)).setText(given == 0 ? "Not answered" : "Your answer: " + given);
		((TextView) view.findViewById(R.id.rightanswer)).setText("Correct: " + actualanswers[position]);
		return view;
	}
}
