/*
 * Signs a user in against a web service and offers registration and password recovery from the
 * same screen. Taps reach ButtonOnClick, which checks connectivity first and then starts one of
 * three AsyncTasks or the register activity. Each task shows the shared progress dialog in
 * onPreExecute and posts form parameters through JSONParser in doInBackground. It then toasts the
 * returned message in onPostExecute. A successful login stores LoginStatus and username in shared
 * preferences. If the server reports the email as unverified, a dialog asks for a new password,
 * which newpassword sends for MainActivity.un. State passes between dialogs and tasks through
 * instance fields such as usern, newpwd and emailverified, so each must be set before the task
 * that reads it is executed.
 */
package ba.CrackCat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class login extends Activity {
	JSONParser jsonParser = new JSONParser();
	
	String LOGIN_URL = "https://www.app-server.example/webservice/catpaper/login.php";
	String NEWPWD_URL= "https://www.app-server.example/webservice/catpaper/newpwd.php";
	String FORGOTPWD_URL= "https://www.app-server.example/webservice/catpaper/forgotpwd.php";
	String newpwd, newpwd1;

	// JSON Response node names
	String TAG_SUCCESS = "success", TAG_MESSAGE = "message";
	/**
	 * One dialog reference shared by all three tasks; each onPreExecute replaces it and each
	 * onPostExecute dismisses whichever dialog is current at that moment.
	 */
	private ProgressDialog pDialog;

	// UI elements
	private EditText pass;
	private EditText user;
	/**
	 * emailverified holds the server's "emailverified" string from the last parsed login reply;
	 * usern holds the lowercased address typed into the forgot-password dialog.
	 */
	String emailverified, usern;
	/**
	 * Set from the "success" field of the new-password reply; a value of 1 opens MainActivity, and
	 * it keeps its previous value when no reply is parsed.
	 */
	int pwdchangedsuccess=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		user = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Dispatches on the clicked view's id; when isInternetAvailable reports no connection, nothing
	 * starts and only a toast is shown.
	 */
	public void ButtonOnClick(View v) {
		if (isInternetAvailable(this)) {
			switch (v.getId()) {
			// button click
			case R.id.login:
				new AttemptLogin().execute();
				break;
			case R.id.registerbtn:
				Intent i = new Intent(this, register.class);
				startActivity(i);
				break;
			case R.id.forgotpwdtv:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Enter your Email-id (Username):");
				// Use an EditText view to get user input.
				final EditText input = new EditText(this);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				// This call replaces the type set just above, so the field ends up as text with
				// the email-address variation.
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				builder.setView(input);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int whichButton) {
						// Lowercased with Locale.US so the same address gives the same username on
						// any device locale, matching the lowercasing done at login.
						usern = input.getText().toString().toLowerCase(Locale.US);
						// The task reads usern from the field, which is why it is assigned before
						// execute.
						new forgotpassword().execute();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						  dialog.cancel();
					}
				});
				builder.show();
				break;
			default:
				// nothing
			}
		} else {
			Toast.makeText(login.this,
					"Please enable internet connection and try again!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE reports connected; other
	 * types are ignored and an empty array yields false.
	 */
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
	 * Background Async Task to log the user in
	 * */
	class AttemptLogin extends AsyncTask<String, String, String> {
		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(login.this);
			pDialog.setMessage("Attempting login...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			// The back key can cancel the dialog, but a touch outside it cannot.
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		/**
		 * Sending the login request
		 * */
		protected String doInBackground(String... args) {
			// Default result, kept when splashact.isinternet is false so that no reply fields are
			// read.
			String st = "Please Check Network Connection!";
			// getting data from EditTexts
			String username = user.getText().toString().toLowerCase(Locale.US);
			String password = pass.getText().toString();
			// Reset before the request so a success from an earlier attempt cannot carry over when
			// this one fails or throws.
			splashact.login_success = "0";
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("password", password));

				// sending the data through a POST http request
				JSONObject json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", params);
				if (splashact.isinternet) {
					st = json.getString(TAG_MESSAGE);
					int success = json.getInt(TAG_SUCCESS);
					// Stored as a string because onPostExecute compares it with "1"; a reply with
					// success 1 gives "1".
					splashact.login_success = String.valueOf(success);
					emailverified=json.getString("emailverified");
				}
			} catch (JSONException e) {
				// st keeps any value already read, so a reply with "message" but no "success"
				// toasts the server text while login_success stays "0".
				e.printStackTrace();
			} catch (Exception e) {
				// Any non-JSON exception replaces the message with a generic server error.
				st = "Server Error!";
			}

			return st;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String message) {
			// dismiss the dialog
			pDialog.dismiss();
			if (message != null) {
				Toast.makeText(login.this, message,Toast.LENGTH_LONG).show();
			}
			// On success the lowercased username is saved along with LoginStatus 1 for other
			// screens, and it is also put in MainActivity.un for the newpassword task.
			if (splashact.login_success.equals("1")) {

				SharedPreferences sp = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putInt("LoginStatus", 1);
				edit.putString("username", user.getText().toString().toLowerCase(Locale.US));
				MainActivity.un=user.getText().toString().toLowerCase(Locale.US);
				// commit writes synchronously, so the preferences are stored before the next
				// activity is started.
				edit.commit();
				
				// Only the exact string "false" forces the password-change dialog; any other value
				// goes straight to MainActivity.
				if(emailverified.equals("false"))
				{
					AlertDialog.Builder builder1 = new AlertDialog.Builder(login.this);
					builder1.setTitle("Enter the new password:");
					// Use an EditText view to get user input.
					LinearLayout layout = new LinearLayout(login.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					final EditText input = new EditText(login.this);
					input.setHint("New Password");
					input.setInputType(InputType.TYPE_CLASS_TEXT |
					        InputType.TYPE_TEXT_VARIATION_PASSWORD);
					layout.addView(input);
					final EditText input2 = new EditText(login.this);
					input2.setHint("Re-enter new Password");
					input2.setInputType(InputType.TYPE_CLASS_TEXT |
					        InputType.TYPE_TEXT_VARIATION_PASSWORD);
					layout.addView(input2);

			        // Clearing these window flags lets the soft keyboard appear for the dialog's
			        // password fields.
			        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					builder1.setView(layout);
					builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int whichButton) {
							newpwd = input.getText().toString();
							newpwd1= input2.getText().toString();
							// A mismatch only shows a toast; the dialog closes on OK, so the user
							// must log in again to retry.
							if(newpwd.equals(newpwd1))
								new newpassword().execute();
							else
								Toast.makeText(login.this, "Passwords are different try again!",Toast.LENGTH_LONG).show();
						}
					});
					builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							  dialog.cancel();
						}
					});
					builder1.show();
					
				}
				else
				{
					// Start intent
					Intent i = new Intent(login.this, MainActivity.class);
					// If MainActivity is already in the task's stack, the activities above it are
					// removed and it is brought back.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			} else {
				// A failed login clears the stored state, so screens reading LoginStatus treat the
				// user as not signed in.
				SharedPreferences sp = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putInt("LoginStatus", 0);
				edit.putString("username", "");
				edit.commit();
			}
		}
	}

	/**
	 * Background Async Task to request a forgotten password
	 * */
	class forgotpassword extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(login.this);
			pDialog.setMessage("Processing...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		/**
		 * Sending the forgot password request
		 * */
		protected String doInBackground(String... args) {
			String st = "Please Check Network Connection!";
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The forgot-password request sends the typed address together with emailverified
				// set to "false".
				params.add(new BasicNameValuePair("username", usern));
				params.add(new BasicNameValuePair("emailverified", "false"));

				// sending the data through a POST http request
				JSONObject json = jsonParser.makeHttpRequest(FORGOTPWD_URL, "POST", params);
				// Only the message is read from this reply; its success field is not checked.
				if (splashact.isinternet) {
					st = json.getString(TAG_MESSAGE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				st = "Server Error!";
			}

			return st;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String message) {
			// dismiss the dialog
			pDialog.dismiss();
			if (message != null) {
				Toast.makeText(login.this, message,Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Background Async Task to set a new password
	 * */
	class newpassword extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(login.this);
			pDialog.setMessage("Processing...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		/**
		 * Sending the new password request
		 * */
		protected String doInBackground(String... args) {
			String st = "Please Check Network Connection!";
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Uses the username stored on successful login, not the text field, and marks the
				// email as verified along with the new password.
				params.add(new BasicNameValuePair("username", MainActivity.un));
				params.add(new BasicNameValuePair("password", newpwd));
				params.add(new BasicNameValuePair("emailverified", "true"));

				// sending the data through a POST http request
				JSONObject json = jsonParser.makeHttpRequest(NEWPWD_URL, "POST", params);
				if (splashact.isinternet) {
					st = json.getString(TAG_MESSAGE);
					pwdchangedsuccess=json.getInt(TAG_SUCCESS);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				st = "Server Error!";
			}

			return st;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String message) {
			// dismiss the dialog
			pDialog.dismiss();
			if (message != null) {
				Toast.makeText(login.this, message,Toast.LENGTH_LONG).show();
			}
			// A success of 1 opens MainActivity, without the CLEAR_TOP flag used after a normal
			// login.
			if(pwdchangedsuccess==1)
			{
				Intent i= new Intent(login.this,MainActivity.class);
				startActivity(i);
			}
		}
	}

	/**
	 * Any touch the activity receives hides the soft keyboard, and returning true consumes the
	 * event.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    return true;
	}
	
}
