/*
 * Splash screen shown at launch. onCreate counts app openings in shared preferences and loads the
 * last seen chat count into a static field. Unless the activity was only brought to the front, it
 * starts two background tasks: one downloads an ad image, the other reads the current chat and
 * free-paper counts into static fields other screens can read. onResume schedules the move to
 * MainActivity 3.5 seconds later. That move is skipped if the user tapped the loaded ad to open
 * the website.
 */
package ba.CrackCat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class splashact extends Activity {
	private final int SPLASH_DISPLAY_LENGTH = 3500;
	
	//url to read chat records 
	final String READ_CHAT = "http://www.quizvendor.example/webservice/catpaper/lastchat.php";
	final String FREEPAPERS = "http://www.quizvendor.example/webservice/catpaper/freepapers.php"; 

	/**
	 * These statics are shared across activities; progressyear and register check isinternet
	 * before using a response.
	 */
	public static boolean isinternet = true;
	public static String login_success="0";
	public static int lastchatcount=0,currentchatcount=0,currentfreecount = 0;
	
	int adclicked = 0,imageloaded = 0;
	Handler handler = new Handler();
	String fetchurl = "http://www.quizvendor.example/webservice/catpaper/images/ad.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp1 = getSharedPreferences(MainActivity.MY_PREF,Context.MODE_PRIVATE);
		int countopen = sp1.getInt("countopen",0);
		lastchatcount = sp1.getInt("lastchatcount",0);
		// The open counter is read, incremented and written back with a synchronous commit, e.g. a
		// stored 4 becomes 5 before anything else runs.
		countopen ++;
		SharedPreferences.Editor edits = sp1.edit();
		edits.putInt("countopen", countopen);
		edits.commit();
		
		// When an existing task is brought to the front, this new instance finishes at once, so no
		// second splash or downloads start; the open counter above has still been incremented.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) 
		{
		    finish(); // already running, just brought to front
		    return; // ... but don't setContentView etc.
		}
		else
		{
		setContentView(R.layout.sp);
		
		new getimage().execute();
		new GetCurrentCount().execute();
		
		TextView quote = (TextView)findViewById(R.id.quote);
		// Math.random() * 6 cast to int gives 0 to 5. Values 1 to 4 each pick their own quote,
		// while 0 and 5 both reach the final else, so that quote appears twice as often.
		int ranquote = (int) (Math.random() * 6);
		if(ranquote == 1)
		{
			quote.setText("Practice is the best of all instructors\n\n~ Publilius Syrus");
		}
		else if(ranquote == 2)
		{
			quote.setText("The more I practice the luckier I get\n\n~ Arnold Palmer");
		}
		else if(ranquote == 3)
		{
			quote.setText("I fear not the man who has practiced 10,000 kicks once, but I fear the man who has practiced one kick 10,000 times\n\n~ Bruce Lee");
		}
		else if(ranquote == 4)
		{
			quote.setText("Don't practice until you get it right. Practice until you cant get it wrong.\n\n~ True Beauty");
		}
		else
		{
			quote.setText("There is no glory in practice, but without practice there is no glory...\n\n~ Unknown");
		}
		
		ImageView ad = (ImageView)findViewById(R.id.imageView1);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Taps before the image has been decoded are ignored, so an empty view never opens
				// the browser.
				if(imageloaded == 1)
				{
					// Setting this stops the delayed runnable from opening MainActivity; the
					// splash still finishes.
					adclicked = 1;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quizvendor.example"));
					startActivity(browserIntent);
				}
				
			}
			
		});
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		/** Finish splash activity after 3.5 seconds **/
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
				if(adclicked == 0)
				{
					/* Create an Intent that will start next activity */
					Intent mainIntent = new Intent(splashact.this, MainActivity.class);
					startActivity(mainIntent);
				}
			}
		}, SPLASH_DISPLAY_LENGTH);
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the pending finish-and-start runnable so a destroyed splash cannot launch
		// MainActivity.
		handler.removeCallbacksAndMessages(null);
	}
	
	public class GetCurrentCount extends AsyncTask<Void, Void, Void> {
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
 
		protected Void doInBackground(Void... arg0) {
			
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(READ_CHAT);
		JSONObject json1 = jParser.getJSONFromUrl(FREEPAPERS);
		
		if(splashact.isinternet)
		{
			// Both responses share one try, so an exception while reading the chat response also
			// skips the free-paper count; any count not read keeps its earlier value.
			try {

				if(json.getString("success").equalsIgnoreCase("1")){
					currentchatcount = json.getInt("maxcount");
				}
				
				if(json1.getString("success").equalsIgnoreCase("1")){
					currentfreecount = json1.getInt("freecount");
					Log.w("mytag", "currentfreecount"+currentfreecount);
				}

			} catch (Exception e) { e.printStackTrace(); }
		}
		return null;
		}
 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}// end async task
	
	
	
	/**
	 * Returns null on an IOException; BitmapFactory.decodeStream also returns null when the bytes
	 * are not a decodable image.
	 */
	public Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	public class getimage extends AsyncTask<String, Void, Bitmap> {
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
 
		@Override
		protected Bitmap doInBackground(String... params) {
			return getBitmapFromURL(fetchurl);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			ImageView splashimg = (ImageView)findViewById(R.id.imageView1);
	        splashimg.setImageBitmap(null);
	        splashimg.setImageBitmap(result);
	        // imageloaded is set only for a non-null bitmap, and that flag is what enables the ad
	        // click.
	        if(result != null)
	        	imageloaded = 1;
		} 
	}
	
}
