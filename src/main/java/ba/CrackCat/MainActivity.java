/*
 * The home screen, refreshed on every resume, shows the logged-in username or "Guest User" from
 * the shared preferences, plus the chat and free-paper counts that splashact holds statically. Its
 * buttons route by view id to a paper list (by year, by an area picked from a dialog, or
 * solutions), or to progress, chat or login. Every paper list goes to yearly with three extras
 * saying where the user came from and what to filter on.
 */
package ba.CrackCat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class MainActivity extends Activity {

	// preferences file that every screen opens
	public static final String MY_PREF = "loginstatuss";
	// username of the logged in user
	public static String un = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate, so that a login made on another screen shows as
		// soon as the user returns here.
		SharedPreferences sp = getSharedPreferences(MY_PREF, MODE_PRIVATE);
		un = sp.getString("username", "");
		TextView user = (TextView) findViewById(R.id.username);
		// LoginStatus 1 means logged in. un is refreshed even for guests, and becomes an empty
		// string when no username is stored.
		if (sp.getInt("LoginStatus", 0) == 1)
			user.setText(un);
		else
			user.setText("Guest User");
		((TextView) findViewById(R.id.chatcount)).setText("New chat messages: " + (splashact.currentchatcount - splashact.lastchatcount));
		((TextView) findViewById(R.id.freecount)).setText("Free papers: " + splashact.currentfreecount);
	}

	public void ButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.yearly:
			openpapers("mainactivity", "year", "");
			break;
		case R.id.areawise:
			final String[] categories = getResources().getStringArray(R.array.categories);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose Area");
			builder.setItems(categories, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					openpapers("mainactivity", "area", categories[which]);
				}
			});
			builder.show();
			break;
		case R.id.solutions:
			openpapers("solutions", "both", "");
			break;
		case R.id.progress:
			startActivity(new Intent(this, progress.class));
			break;
		case R.id.chat:
			startActivity(new Intent(this, ChatBubbleActivity.class));
			break;
		case R.id.login:
			startActivity(new Intent(this, login.class));
			break;
		}
	}

	/**
	 * comingfrom is "mainactivity" or "solutions", and year_area is "year", "area" or "both".
	 * category is empty except for area lists, where it holds the picked entry of the categories
	 * array.
	 */
	void openpapers(String comingfrom, String year_area, String category) {
		Intent nextIntent = new Intent(this, yearly.class);
		nextIntent.putExtra("comingfrom", comingfrom);
		nextIntent.putExtra("year_area", year_area);
		nextIntent.putExtra("category", category);
		startActivity(nextIntent);
	}
}
