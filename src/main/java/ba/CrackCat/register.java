/*
 * Registers a new user. ButtonOnClick first checks for a connected Wi-Fi or mobile network, then
 * asks for confirmation when the register button is pressed. OK starts registeruser, which shows a
 * progress dialog and posts the lowercased username, name and date of birth. The server's message
 * comes back as the result and is shown as a long toast once the dialog is dismissed. Touches that
 * reach the activity itself hide the soft keyboard.
 */
package ba.CrackCat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class register extends Activity {
	
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	String REGISTER_URL = "http://www.quizvendor.example/webservice/catpaper/registeruser.php";
	String TAG_SUCCESS = "success";
	String TAG_MESSAGE = "message";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		
	}
	
	/**
	 * Only the register button's id does anything; any other view id falls to default and is
	 * ignored.
	 */
	public void ButtonOnClick(View v) {
		
		if(isInternetAvailable(this))
		{	
			switch (v.getId()) {
			case R.id.registerbtn:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle("Please confirm if all details are correct, continue?");
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							// Each OK press starts a new task instance, since an AsyncTask object
							// can run only once.
							public void onClick(DialogInterface dialog, int which) {
								(new registeruser()).execute();
							}
						});
				builder1.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancel only closes the dialog; no request is sent.
								dialog.cancel();
							}
						});
				builder1.show();
					
					break;
		
				default:
					break;
				}
		}
		else
		{
			Toast.makeText(register.this, "Please enable internet connection and try again!", Toast.LENGTH_SHORT).show();
		}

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
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		return true;
	}
	
	
	class registeruser extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(register.this);
			pDialog.setMessage("Registering New User..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			String st = "Please Check Network Connection!";
			 EditText user = (EditText)findViewById(R.id.username);
			 EditText namer = (EditText)findViewById(R.id.names);
			 EditText dober = (EditText)findViewById(R.id.dob);
			 
			 // Locale.US keeps the lowercasing independent of the device language, so a Turkish
			 // locale cannot turn "I" into a dotless i.
			 String susername = user.getText().toString().toLowerCase(Locale.US);
			 String sname = namer.getText().toString().toLowerCase(Locale.US);
			 String sdob= dober.getText().toString().toLowerCase(Locale.US);
			
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Username", susername));
				params.add(new BasicNameValuePair("Name", sname));
				params.add(new BasicNameValuePair("DOB", sdob));
				
				// send the registration request
				JSONObject json = jsonParser.makeHttpRequest(
						REGISTER_URL, "POST", params);
				// The server message is returned whether registration succeeded or failed; the
				// success tag is never checked.
				if (splashact.isinternet) {
						st= json.getString(TAG_MESSAGE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			catch (Exception e) {
				// Any non-JSON exception reports Server Error, while a JSONException keeps the
				// network message set above.
				st = "Server Error!";
			}

			return st;

		}

		@Override
		protected void onPostExecute(String result) {
			// dismiss the dialog once done
			 pDialog.dismiss();
			 
			if (result != null)
				Toast.makeText(register.this, result, Toast.LENGTH_LONG).show();
			
			
		}
	}
}
