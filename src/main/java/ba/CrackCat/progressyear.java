/*
 * Shows one user's statistics for a chosen paper year. onCreate fills the name and paper labels
 * from shared preferences and the static yearly.yearselected, then starts getprogress. That task
 * shows a progress dialog and requests rank, percentage, percentile, user count and score on a
 * background thread, storing them in this activity's fields. onPostExecute then toasts the
 * returned message, trims the two decimal values and writes everything to the layout, but only
 * when founddata was set to 1.
 */
package ba.CrackCat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class progressyear extends Activity {
	
	JSONParser jsonParser = new JSONParser();
	String PROGRESS_URL = "http://www.quizvendor.example/webservice/catpaper/progressyear.php"; 
	String TAG_SUCCESS = "success";
	String TAG_MESSAGE = "message";
	String avgpercentage1="0",avgpercentile1="0";
	String usertotalscore,fromtotalscore;
	/**
	 * Set to 1 as soon as the server reports success, before the other fields are read;
	 * onPostExecute fills the labels only when it is 1, so a failed request leaves the layout as
	 * it was.
	 */
	int founddata = 0;
	String rank = "0",totalusers="0";
	private ProgressDialog pDialog;
	boolean internetstatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progressyear);
		
		// The labels are filled before the task starts, so name and paper are visible while the
		// progress dialog is up.
		setusernamepaper();
		(new getprogress()).execute();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null)
			pDialog.dismiss();	// a dialog left showing leaks its window, and dismissing it later throws
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	/** Method to check if Wifi or Mobile Data connection is available **/
	public static boolean isInternetAvailable(Context context) {
		Boolean haveConnectedWifi = false;
		Boolean haveConnectedMobile = false;
	
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
	
	public  void setusernamepaper()
	 {
		 	SharedPreferences lgonstatus = getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
			int loginstatuss = lgonstatus.getInt("LoginStatus",0);
			String savedusername = lgonstatus.getString("username","");
			
			TextView na = (TextView) findViewById(R.id.username);
			TextView pa = (TextView) findViewById(R.id.paper);
			
			
			// Only a stored LoginStatus of 1 counts as logged in; any other value, or none
			// (default 0), shows Guest User.
			if(loginstatuss == 1)
			{
				na.setText(savedusername);
			}
			else
			{
				na.setText("Guest User");
			}
			
			// Only the years 2007 and 2000 get a label; for any other year the paper view keeps
			// the text the layout gives it.
			if(yearly.yearselected.equalsIgnoreCase("2007"))
			{
				pa.setText("CAT 2007");
			}
			else if(yearly.yearselected.equalsIgnoreCase("2000"))
			{
				pa.setText("CAT 2000");
			}
			
	}
	
	
	class getprogress extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Back can dismiss the dialog, but touching outside it cannot.
			pDialog = new ProgressDialog(progressyear.this);
			pDialog.setMessage("Fetching Your statistics..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			// The stored username is sent even when logged out, in which case it is the empty
			// default.
			SharedPreferences lgonstatus = getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
			String userloginst = lgonstatus.getString("username", "");
			
			// This default is what gets returned when the static internet flag is false or a
			// JSONException is caught.
			String st = "Please Check Network Connection!";
			
			int success;
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", userloginst));
				params.add(new BasicNameValuePair("year", yearly.yearselected));
			
				// request the statistics for this user and year
				JSONObject json = jsonParser.makeHttpRequest(
						PROGRESS_URL, "GET", params);
				// The static flag is checked after the request; when it is false no field is read
				// and the default message is returned.
				if (splashact.isinternet) {
					// json success tag
					success = json.getString(TAG_SUCCESS).equalsIgnoreCase("1") ? 1 : 0;
					if (success == 1) {
						
						founddata = 1;
						rank = json.getString("rank");
						
						avgpercentage1 = json.getString("percentage");
						avgpercentile1 = json.getString("percentiles");
						totalusers = json.getString("totalnousers");
						usertotalscore = json.getString("totalscore");
						fromtotalscore = json.getString("fromtotal");
						st= json.getString(TAG_MESSAGE);
						
					}
					else
					{
						st= json.getString(TAG_MESSAGE);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			catch (Exception e) {
				// Any non-JSON exception reports Server Error and leaves founddata and the stored
				// values unchanged.
				st = "Server Error!";
			}

			return st;

		}

		/**
		 * Shows the fetched statistics
		 * **/
		@Override
		protected void onPostExecute(String result) {
			// dismiss the dialog once done
			 pDialog.dismiss();
			 
			if (result != null)
				Toast.makeText(progressyear.this, result, Toast.LENGTH_SHORT).show();
			
			// The fields read here were written by doInBackground; AsyncTask makes those writes
			// visible on the UI thread before onPostExecute runs.
			if(splashact.isinternet)
			{
				if(founddata == 1)
				{
					TextView rank1 = (TextView)findViewById(R.id.rank);
					TextView avgpercentage = (TextView)findViewById(R.id.percentage);
					TextView avgpercentile = (TextView)findViewById(R.id.percentile);
					TextView totaluserbase = (TextView)findViewById(R.id.totaluserbase);
					TextView scorings=(TextView)findViewById(R.id.scoring);
					
					// Values of 10 or more keep one digit after the point: in "87.456" the point
					// is at index 2, so substring(0, 4) gives "87.4". Values under 10 keep three
					// characters, so "5.678" gives "5.6". A string with no point is left as it is,
					// and a negative value becomes "0".
					if(Float.valueOf(avgpercentile1) >= 0)
					{
						int needtocutpercentile = avgpercentile1.indexOf('.');
						if(needtocutpercentile >= 0)
						{
							if(Float.valueOf(avgpercentile1) >= 10)
							{
								avgpercentile1=avgpercentile1.substring(0, needtocutpercentile + 2);
							}
							else
							{
								avgpercentile1=avgpercentile1.substring(0, 3);
							}
							
						}
					}
					else
					{
						avgpercentile1 = "0";
					}
					// The percentage is trimmed by the same rules as the percentile above.
					if(Float.valueOf(avgpercentage1) >= 0)
					{
						 
						
						int needtocutpercentage = avgpercentage1.indexOf('.');
						if(needtocutpercentage >= 0)
						{
							if(Float.valueOf(avgpercentage1) >= 10)
							{
								avgpercentage1=avgpercentage1.substring(0, needtocutpercentage + 2);
							}
							else
							{
								avgpercentage1=avgpercentage1.substring(0, 3);
							}
						}
					}
					else
					{
						avgpercentage1 = "0";
					}
					
					rank1.setText("Rank in this paper : "+rank);
					avgpercentage.setText(avgpercentage1+"%");
					avgpercentile.setText(avgpercentile1+"%");
					totaluserbase.setText("Out Of Total Users: "+totalusers);
					// Both scores are shown exactly as the server sent them.
					scorings.setText("Score: "+usertotalscore+" Out of : "+fromtotalscore);
					
				}
			}
			
		}
	}


}
