/*
 * The screen shown before a paper: it reads the instructions, time and marking from its starting
 * intent and shows them. Its button starts viewpaper1, passing on the time and marks plus the
 * timer choice. The ad fields are set just before that start, and viewpaper1 reads them as
 * statics, so they hold whatever the last press here left.
 */
package ba.CrackCat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class instructions extends Activity {

	// read by viewpaper1: its instructions view and the own ad shown before the paper starts
	public static String instructions_2 = "";
	public static int ownad = 0;
	public static String adimageurl = "";
	public static String adlinkurl = "";

	/**
	 * Kept as fields because the button handler forwards them unchanged to viewpaper1.
	 */
	String timetext, correcttext, incorrecttext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instructions);

		Bundle extras = getIntent().getExtras();
		instructions_2 = extras.getString("instructionstext");
		timetext = extras.getString("timetext");
		correcttext = extras.getString("correcttext");
		incorrecttext = extras.getString("incorrecttext");

		((TextView) findViewById(R.id.instruct)).setText(instructions_2);
		((TextView) findViewById(R.id.time)).setText("Time: " + timetext);
		((TextView) findViewById(R.id.marks)).setText("Marks: " + correcttext + " for a correct answer, " + incorrecttext + " for a wrong one");
	}

	public void ButtonOnClick(View v) {
		// Without a connection nothing is set or started, and the user stays on this screen with a
		// toast.
		if (yearly.isInternetAvailable(this)) {
			ownad = 1;
			adimageurl = "http://www.quizvendor.example/webservice/catpaper/images/ad.jpg";
			adlinkurl = "http://www.quizvendor.example";

			Intent nextIntent = new Intent(this, viewpaper1.class);
			nextIntent.putExtra("timetext", timetext);
			nextIntent.putExtra("correcttext", correcttext);
			nextIntent.putExtra("incorrecttext", incorrecttext);
			// The checkbox state travels as the string "ON" or "OFF", not as a boolean.
			nextIntent.putExtra("timer", ((CheckBox) findViewById(R.id.timeron)).isChecked() ? "ON" : "OFF");
			startActivity(nextIntent);
		} else {
			Toast.makeText(this, "Please enable internet connection and try again!", Toast.LENGTH_SHORT).show();
		}
	}
}
