package ba.CrackCat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class progress extends Activity {

	JSONParser jsonParser = new JSONParser();		//creating an object of jsonparser for json request 

	String PROGRESS_URL = "https://www.app-server.example/webservice/catpaper/progress.php";	//progress url

	// JSON node names
	String TAG_SUCCESS = "success", TAG_MESSAGE = "message";
	String avgpercentage1,rank, totalusers;	//response variables
	private ProgressDialog pDialog;		//progress dialog
	int founddata=0;	//check variable
	boolean internetstatus = false;	//check variable

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress);	//setting layout view of the activity
		setusernamepaper();		//setting username and paper on the screen
		new getprogress().execute();		//getting progress information for the logged in user

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void ButtonOnClick(View v)
	{
		if(isInternetAvailable(progress.this))	//if network available
		{
		switch (v.getId()) {
		case R.id.yearwise:
			Intent nextIntent = new Intent(progress.this, yearly.class);
			nextIntent.putExtra("comingfrom", "progress");	//flag telling the year activity that it was opened from the progress activity
			nextIntent.putExtra("year_area", "both");
			startActivity(nextIntent);
			break;
		}
		}
		else
		{
			Toast.makeText(progress.this, "Please enable internet connection and try again!", Toast.LENGTH_SHORT).show();	//toast if internet not available
		}
		 
	}

	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// if connected with internet
		Boolean haveConnectedWifi = false;
		Boolean haveConnectedMobile = false;
	
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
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

	/**
	 * Background Async Task to fetch the user's statistics
	 * */
	class getprogress extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(progress.this);
			pDialog.setMessage("Fetching Your statistics..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}


		/**
		 * Checking progress
		 * */
		protected String doInBackground(String... args) {
			SharedPreferences s2 = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE);
			String userloginst= s2.getString("username", "");
			String st = "Please Check Network Connection!";		//initial st value
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", userloginst));

				JSONObject json = jsonParser.makeHttpRequest(PROGRESS_URL, "GET",params);	//sending the request to the server
				if (splashact.isinternet) {
					if(json.getString(TAG_SUCCESS).equalsIgnoreCase("1"))	//if data is receive successfully
					{
						founddata = 1;
						rank=json.getString("rank");	//receiving rank from JSON request
						avgpercentage1=json.getString("percentage");	//receiving percentage from JSON request
						totalusers=json.getString("totalnousers");		//receiving totalusers from JSON request
						st = json.getString(TAG_MESSAGE);		//receiving message from JSON request
					}
					else
					{
						st=json.getString(TAG_MESSAGE);		//receiving message from JSON request
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				st = "Server Error!";
			}

			return st;	//message
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String message) {
			// dismiss the dialog
			pDialog.dismiss();
			if (message != null) {		//if does not have null
				Toast.makeText(progress.this, message, Toast.LENGTH_SHORT).show();
			}
			if (splashact.isinternet && founddata==1) {
				TextView rank1=(TextView)findViewById(R.id.rank);	//rank textview
				TextView avgpercentage=(TextView)findViewById(R.id.percentage);		//percentage textview
				TextView totaluserbase=(TextView)findViewById(R.id.totaluserbase);	//total userbase textview
				if (Float.valueOf(avgpercentage1)>=0){
					if (avgpercentage1.indexOf('.') >= 0) {

						if (Float.valueOf(avgpercentage1)>=10)
							avgpercentage1=avgpercentage1.substring(0, avgpercentage1.indexOf('.') + 2);		//the digits before . and one after
						else
							avgpercentage1=avgpercentage1.substring(0, 3);		//to show only 1 digit after . and one before so total 3 characters
					}

				}
					else
						avgpercentage1 = "0";
				
				rank1.setText(rank);	//setting rank on the textview
				avgpercentage.setText(avgpercentage1+"%");	//setting percentage on the text view
				totaluserbase.setText("Out Of Total Users: "+totalusers);	//setting total user on the textview
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null)
			pDialog.dismiss();	//a dialog left showing leaks its window, and dismissing it later throws
	}

	public void setusernamepaper()
	{
		SharedPreferences s2;
		int loginst2;
			s2 = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE);
			loginst2= s2.getInt("LoginStatus", 0);
			String usernameun= s2.getString("username", "");
			TextView un=(TextView)findViewById(R.id.username);
			TextView paperno=(TextView)findViewById(R.id.paper);
			if(loginst2==1)
			{
				un.setText(usernameun);
			}
			else
				un.setText("Guest User");
			
			if(yearly.yearselected.equalsIgnoreCase("2007"))
				paperno.setText("CAT 2007");
			else if(yearly.yearselected.equalsIgnoreCase("2000"))
				paperno.setText("CAT 2000");
	}	
	
}
