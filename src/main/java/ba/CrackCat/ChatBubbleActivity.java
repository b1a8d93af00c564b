/*
 * Shows a chat transcript as left and right bubbles that alternate, and lets a logged-in user post
 * new messages to a web service. When Wi-Fi or mobile data is connected at creation, LoadComments
 * fetches the message list and SaveCurrentCount stores the server's chat count. Sending goes
 * through sendChatMessage. It starts PostMessage directly when the stored LoginStatus is 1;
 * otherwise it opens a login dialog that runs AttemptLogin. A successful login saves LoginStatus
 * and username to shared preferences, then either posts at once or, when the reply says the email
 * is unverified, asks for a new password and runs newpassword, which posts on success. The tasks
 * share this activity's pDialog, side flag and credential fields, and each background step checks
 * splashact.isinternet before reading the JSON reply.
 */
package ba.CrackCat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatBubbleActivity extends Activity {

   

    private static final String TAG = "ChatActivity";
    private Button buttonSend;
    private ListView listView;
    private ProgressDialog pDialog;
    	/**
    	 * Shared by AttemptLogin, PostMessage and newpassword, while LoadComments and
    	 * SaveCurrentCount each build their own parser.
    	 */
    	JSONParser jsonParser = new JSONParser();
        String TAG_POSTS = "posts";
        /**
         * Written by PostMessage.doInBackground and read in its onPostExecute; AttemptLogin
         * declares its own field of the same name, which hides this one inside that task.
         */
        int success =0;
    	String TAG_SUCCESS = "success";
        String TAG_MESSAGE = "message";
        /**
         * Filled from preferences by PostMessage and used both as the request's name parameter and
         * as the first line of the local bubble.
         */
        String usernameun = "";
        /**
         * newpwd and newpwd1 hold the two entries from the new-password dialog, and newpassword
         * sends newpwd once they match.
         */
        String newpwd;
        String newpwd1;
        /**
         * Set from the login reply and compared with the string "false" to decide whether a new
         * password is required.
         */
        String emailverified;
        int pwdchangedsuccess = 0;
        
    	//JSON Node Name
        String TAG_NAME = "name";
        String TAG_DATE = "date";
    	String TAG_BLESS = "message";

    	 /**
    	  * Starts empty, so when a fetch fails, the display loop in LoadComments.onPostExecute
    	  * runs zero times.
    	  */
    	 private JSONArray mComments = new JSONArray();
    	 
        private ChatArrayAdapter chatArrayAdapter;
        String LOGINPOST_URL = "https://www.chatserver.example/webservice/catpaper/login.php";
        private EditText chatText;
        /**
         * READ_CHAT is read by SaveCurrentCount for the message count, while READMSG_URL below is
         * read by LoadComments for the messages themselves.
         */
        final String READ_CHAT = "http://www.chatserver.example/webservice/catpaper/lastchat.php";
        String NEWPWD_URL = "https://www.chatserver.example/webservice/catpaper/newpwd.php";
        
        String READMSG_URL = "http://www.chatserver.example/webservice/catpaper/readmsg.php";
        String WRITEMSG_URL = "http://www.chatserver.example/webservice/catpaper/writemsg.php";
        Intent intent;
		/**
		 * Set from the login dialog's fields in the click handler before AttemptLogin starts,
		 * because its background thread reads them from here.
		 */
		String usernameen = "";
		String passworden = "";
        /**
         * Flipped after every bubble added, whether loaded or posted, so a newly posted message
         * continues the alternation of the loaded list; the first bubble uses false.
         */
        private boolean side = false;

        /** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chat);
            
            
            buttonSend = (Button) findViewById(R.id.buttonSend);

            listView = (ListView) findViewById(R.id.listView1);

            // Both tasks deliver their results in onPostExecute on the UI thread, which only runs
            // after onCreate returns, so by then the adapter is attached to the list and chatText
            // has been found.
            chatArrayAdapter = new ChatArrayAdapter(getApplicationContext(), R.layout.activity_chat_singlemessage);
            if (isInternetAvailable(this)) {
                new LoadComments().execute();
                
                  new SaveCurrentCount().execute();  
 	
            } else {
            		// Nothing is loaded in this case, but the send button and Enter key are still
            		// wired up below.
            		Toast.makeText(this, "Please enable internet connection and try again!", Toast.LENGTH_LONG).show();
            	
            }
            
            chatText = (EditText) findViewById(R.id.chatText);
            chatText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter sends. Because sendChatMessage always returns
                    // true, that press is consumed, while the matching key-up falls through as
                    // false.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        return sendChatMessage();
                    }
                    return false;
                }
            });
            
           
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    
                	sendChatMessage();
                }
            });

            // Always-scroll mode keeps the newest bubble in view as items are added.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setAdapter(chatArrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?>adapter,View v,int position,long arg)
            {
            	 // Tapping any message hides the soft keyboard.
            	 InputMethodManager imm = (InputMethodManager)getSystemService(
            		      Context.INPUT_METHOD_SERVICE);
            		   imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            		
            }
            });
           
            
            chatArrayAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Jumps to the last row after every change, for example to index 4 when the
                    // adapter holds 5 bubbles.
                    listView.setSelection(chatArrayAdapter.getCount() - 1);
                }
            });
        }
        
    	  /**
    	   * Returns true when any network of type WIFI or MOBILE reports connected, for example
    	   * Wi-Fi disconnected but mobile connected gives true. Other network types are ignored.
    	   */
    	  public static boolean isInternetAvailable(Context context) 
    	  {      
    		Boolean haveConnectedWifi = false;
    		Boolean haveConnectedMobile = false;
            
    	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
    	    for (NetworkInfo ni : netInfo) {
    	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
    	        { if (ni.isConnected())
    	            haveConnectedWifi=true;
    	        }
    	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
    	        	
    	        { if (ni.isConnected())
    	        	haveConnectedMobile=true;
    	        }
    	    }
    	    return haveConnectedWifi || haveConnectedMobile;
    	  }

        private boolean sendChatMessage() {

       	// Defaults to 0 when no login has ever been saved, which sends the user to the login
       	// dialog.
       	int loginst = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE).getInt("LoginStatus", 0);
       
       	if(loginst == 1)
       	{
        
        new PostMessage().execute();
        
       	}
       	else
        {
       		
       		AlertDialog.Builder     builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("Please Login To Post Msg");
          

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
           
            final EditText usernameip = new EditText(this);
            final EditText passwordip = new EditText(this);
     	   
    	// Both fields accept at most 50 characters.
    	InputFilter filter1 = new InputFilter.LengthFilter(50);
    	InputFilter filter2 = new InputFilter.LengthFilter(50);
    	
    	passwordip.setFilters(new InputFilter[]{filter2});
     	usernameip.setFilters(new InputFilter[]{filter1});
     	
    	passwordip.setInputType(InputType.TYPE_CLASS_TEXT | 
    	        InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	usernameip.setInputType(InputType.TYPE_CLASS_TEXT);


          usernameip.setHint("username");
          // Replaces the plain-text input type set a few lines earlier with the email-address
          // variation.
          usernameip.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
          
          passwordip.setHint("password");
 
                 
          layout.addView(usernameip);
          layout.addView(passwordip);
          builder1.setView(layout);
          
            
             
            builder1.setPositiveButton("Login", new DialogInterface.OnClickListener(){
                 public void onClick(DialogInterface dialog, int whichButton) {
             		// The fields are copied into the shared credential fields at click time,
             		// before AttemptLogin's background thread reads them.
             		usernameen = usernameip.getText().toString();
             		passworden = passwordip.getText().toString();
             		
                 	new AttemptLogin().execute();
                 }
             });
            
            
             builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int whichButton) {
                     dialog.cancel();
                     }
             });
            
           builder1.show();

        }
       	
		// Returns true on both paths, so the Enter key is always consumed.
		return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {


   // A touch that no child view consumes hides the soft keyboard and is reported as handled.
   InputMethodManager imm = (InputMethodManager)getSystemService(
     Context.INPUT_METHOD_SERVICE);
   imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);


    return true;
    }
    class AttemptLogin extends AsyncTask<String, String, String> {

    	boolean failure = false;
    	int success = 0;
    	int overwrite = 0;

    	@Override
    	protected void onPreExecute() {
    	super.onPreExecute();
    	// Each task replaces the shared pDialog with its own, and its onPostExecute dismisses
    	// whichever dialog the field holds at that moment.
    	pDialog = new ProgressDialog(ChatBubbleActivity.this);
    	pDialog.setMessage("Attempting Login...");
    	pDialog.setIndeterminate(false);
    	pDialog.setCancelable(true);
    	pDialog.setCanceledOnTouchOutside(false);
    	pDialog.show();
    	}

    	@Override
    	protected String doInBackground(String... args) {
    		// Stays as the returned text when splashact.isinternet is false after the request.
    		String st="Please Check Network Connection!";
    		// Reset first so that onPostExecute does not act on a "1" left from an earlier login
    		// when this request yields no reply.
    		splashact.login_success = "0";
    	try {
    	// Building Parameters
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("username", usernameen));
    	params.add(new BasicNameValuePair("password", passworden));

    	JSONObject json = jsonParser.makeHttpRequest(LOGINPOST_URL ,
    	"POST", params);

    	if(splashact.isinternet)
    	{
    	// The fields are read in order: message, success, login state, emailverified. A
    	// JSONException keeps those already read, and any other exception replaces the text with a
    	// server error.
    	st= json.getString(TAG_MESSAGE);
    	success = json.getInt(TAG_SUCCESS);
        // Stored as a string, which onPostExecute compares with "1".
        splashact.login_success = String.valueOf(success);
        emailverified = json.getString("emailverified");
    	
    	}
    	} catch (JSONException e) {
    	e.printStackTrace();
    	} catch (Exception e)
    	{
    	st = "Server Error!";
    	}
    	return st;
    	}

    	protected void onPostExecute(String message) {
    	pDialog.dismiss();
    	if (message != null){
    	Toast.makeText(ChatBubbleActivity.this, message, Toast.LENGTH_LONG).show();
    	}
    	if(splashact.login_success.equals("1"))
    	{
    	SharedPreferences sp = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE); 
    	SharedPreferences.Editor edit = sp.edit();
    	edit.putInt("LoginStatus", 1);
    	edit.putString("username", usernameen);
    	MainActivity.un = usernameen;
    	// commit writes synchronously, so the stored LoginStatus and username are in place before
    	// PostMessage reads the username from preferences.
    	edit.commit();
    	
    	// Unverified accounts must set a new password before the pending message is posted.
    	// Verified ones post it immediately in the else branch, so the user does not have to press
    	// send again.
    	if(emailverified.equals("false"))
    	{

        	AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatBubbleActivity.this);
            builder1.setTitle("Enter the new password:");
                
            LinearLayout layout = new LinearLayout(ChatBubbleActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            
            final EditText input = new EditText(ChatBubbleActivity.this);
            input.setHint("New Password");
            input.setInputType(InputType.TYPE_CLASS_TEXT | 
            InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(input);
        
            final EditText input2 = new EditText(ChatBubbleActivity.this);
            input2.setHint("Re-enter new Password");
            input2.setInputType(InputType.TYPE_CLASS_TEXT | 
            InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(input2);
            
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            
            
            builder1.setView(layout);
             
            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                 public void onClick(DialogInterface dialog, int whichButton) {
                 newpwd = input.getText().toString();
                 newpwd1 = input2.getText().toString();
                 // Only identical entries start newpassword, and two empty entries count as
                 // identical. A mismatch just shows a toast and leaves the user logged in without
                 // posting.
                 if(newpwd.equals(newpwd1))
                 {
                 new newpassword().execute();
                 }
                 else
                 {
                 	Toast.makeText(ChatBubbleActivity.this, "Passwords are different try again!", Toast.LENGTH_LONG).show();
                 }
                 }
             });
            
            
             builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int whichButton) {
                     dialog.cancel();
                     }
             });
            
           builder1.show();

    	}
    	else
    	{
    		new PostMessage().execute();
    	} 
    	

    	}
    	}
    	}
        public class LoadComments extends AsyncTask<Void, Void, Boolean> {

       	 
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            	pDialog = new ProgressDialog(ChatBubbleActivity.this);
	        	pDialog.setMessage("Loading Messages...");
	        	pDialog.setIndeterminate(false);
	        	pDialog.setCancelable(true);
	        	pDialog.setCanceledOnTouchOutside(false);
	        	pDialog.show();
               
            }

 
            @Override
            protected Boolean doInBackground(Void... arg0) {

                // Creating JSON Parser instance
                JSONParser jParser = new JSONParser();
 
                // getting JSON string from URL
                JSONObject json = jParser.getJSONFromUrl(READMSG_URL);
                // Parses only when splashact.isinternet is true. Otherwise the toast is posted
                // through runOnUiThread because doInBackground runs off the UI thread.
                if(splashact.isinternet)
                {
                	
                try {                	
                    // Getting array of messages
                    mComments = json.getJSONArray(TAG_POSTS);
                        
                    
                } catch (Exception e) {
                    // Any parsing failure leaves mComments as it was, which is empty on the first
                    // load.
                    e.printStackTrace();
                }
                }
                else
                {
                	runOnUiThread(new Runnable() {
                		public void run() {
                			Toast.makeText(ChatBubbleActivity.this, "Please Check Network Connection!", Toast.LENGTH_SHORT).show();
                		}
                	});
                }
                // The Boolean result is always null and onPostExecute does not rely on it.
                return null;
            }
 
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                pDialog.dismiss();

                try{
                 

                 
                    // looping through All messages
                for(int i = 0; i < mComments.length(); i++){
                    final JSONObject c = mComments.getJSONObject(i);  
                    // Storing each json item in variable
                     
                    final String sdate = c.getString("date");
                    final String sname = c.getString("name");
                    final String smsg = c.getString("msg");
                
                  // For date "d", name "n" and msg "m", the bubble text is "d - n" followed by a
                  // newline and "m".
                  String alldata = sdate +" - "+ sname+"\n"+smsg;
                	chatArrayAdapter.add(
                            new ChatMessage(side, alldata));
        
                    chatText.setText("");
                    side = !side;		
                }
                }catch (JSONException e) {
                        // A missing key in one message ends the loop at that message, and the
                        // bubbles already added stay.
                        e.printStackTrace();
                    }
                
            }
        }

        class PostMessage extends AsyncTask<String, String, String> {
    
          @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ChatBubbleActivity.this);
	    	pDialog.setMessage("Posting Message...");
	    	pDialog.setIndeterminate(false);
	    	pDialog.setCancelable(true);
	    	pDialog.setCanceledOnTouchOutside(false);
	    	pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
        	// Reads the typed text when the background work starts, so that text is what the
        	// server receives.
        	String msgtobeposted=chatText.getText().toString();
        	// Reset so that a success from an earlier post cannot add a bubble after a failed one.
        	success = 0;

            SharedPreferences s2 =getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE); 
   
            
            // The username saved at login, or an empty string if none is stored.
            usernameun = s2.getString("username", "");
        	
            
            try{
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("msgpost",msgtobeposted));
            params.add(new BasicNameValuePair("name",usernameun));

        	
			JSONObject json = jsonParser.makeHttpRequest(WRITEMSG_URL, "POST", params);
        	
        	if(splashact.isinternet)
        	{
        		// success is read before the message text. If the message key is missing, the
        		// JSONException falls through to return null, so no toast is shown but a bubble is
        		// still added when success is 1.
        		success = json.getInt(TAG_SUCCESS);
                return json.getString(TAG_MESSAGE);
        		
        	}
        	else
        	{
        		 return "Please Check Network Connection!";
        	}
            
        	}
        	
            catch(JSONException e)
            {
            	e.printStackTrace();
            }
            catch(Exception e)
            {
            	// Non-JSON failures, such as a missing reply, are reported as a server error with
            	// success still 0.
            	return "Server Error!";
            }
           	
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
        	pDialog.dismiss();
        	 if(message != null)
             {
             	Toast.makeText(ChatBubbleActivity.this, message, Toast.LENGTH_LONG).show();
             }
            
             if(success ==1)
             {
            	 // The local bubble is built from chatText's current contents with an
            	 // awaiting-moderation marker, and the field is cleared only after this.
            	 chatArrayAdapter.add(
            	 new ChatMessage(side, usernameun+"\n"+ chatText.getText().toString()+"\n\n"+"<Awaiting Moderation>"));
 
                 chatText.setText("");
                 side = !side;
                 
             }
        }
        }
        public class SaveCurrentCount extends AsyncTask<Void, Void, Void> {



          protected void onPreExecute() {
              super.onPreExecute();
          }
         
          @Override
          protected Void doInBackground(Void... arg0) {
              // Connecting to URL
        	  JSONParser jsonParser = new JSONParser();
              JSONObject json = jsonParser.getJSONFromUrl(READ_CHAT);
              if(splashact.isinternet)
              {
              try{
                  // The success value is compared as a string, ignoring case, and only "1" updates
                  // the shared count.
                  if(json.getString("success").equalsIgnoreCase("1"))
                  {
                       
                    splashact.currentchatcount = json.getInt("maxcount");
                  }


                 
              } catch (Exception e) {
                  e.printStackTrace();
              }
              }
              return null;
          }
          @Override
          protected void onPostExecute(Void result) {
              super.onPostExecute(result);           
              // Always runs, so when the fetch failed, the count splashact already held is what
              // gets saved.
              SharedPreferences sp = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE);   
              SharedPreferences.Editor edit = sp.edit();
              edit.putInt("lastchatcount", splashact.currentchatcount);
              edit.commit();
              // Keeps the static copy in step with the stored preference.
              splashact.lastchatcount = splashact.currentchatcount;
          }
      }
        
        class newpassword extends AsyncTask<String, String, String> {
    		 
    	        boolean failure = false;
    	 
    	        /**
    	         * Before starting background thread Show Progress Dialog
    	         * */
    	        @Override
    	        protected void onPreExecute() {
    	            super.onPreExecute();
    	            pDialog = new ProgressDialog(ChatBubbleActivity.this);
    		    	pDialog.setMessage("Processing...");
    		    	pDialog.setIndeterminate(false);
    		    	pDialog.setCancelable(true);
    		    	pDialog.setCanceledOnTouchOutside(false);
    		    	pDialog.show();
    	        }
    	 
    	        @Override
    	        protected String doInBackground(String... args) {
    	        	String st="Please Check Network Connection!";
    	            
    	            try{
    	            
    	              
    	        		List<NameValuePair> params = new ArrayList<NameValuePair>();
    	        		// Sends the username that AttemptLogin put in MainActivity.un, together
    	        		// with the new password and emailverified set to "true".
    	        		params.add(new BasicNameValuePair("username", MainActivity.un));
    	        		params.add(new BasicNameValuePair("password", newpwd));
    	        		params.add(new BasicNameValuePair("emailverified", "true"));
    	        		
    	        		JSONObject json = jsonParser.makeHttpRequest(NEWPWD_URL ,
    	        		"POST", params);
    	        		
    	        		// Without a reply, st keeps the network message and pwdchangedsuccess
    	        		// keeps its previous value.
    	        		if(splashact.isinternet)
    	        		{
    	        		st= json.getString(TAG_MESSAGE);
    	        		pwdchangedsuccess = json.getInt(TAG_SUCCESS);
    	        		
    	        		}
    	        		} catch (JSONException e) {
    	        		e.printStackTrace();
    	        		} catch (Exception e)
    	        		{
    	        		st = "Server Error!";
    	        		}
    	        		return st;
    	            }
    	 
    	        protected void onPostExecute(String message) {
    	        	pDialog.dismiss();
    	        	if (message != null){
    	        	Toast.makeText(ChatBubbleActivity.this, message, Toast.LENGTH_LONG).show();
    	        	}
    	        	
    	        
    	        	
    	          // Only a successful change posts the message that was waiting behind the login.
    	          if(pwdchangedsuccess == 1)
    	          {
    	            new PostMessage().execute();
    	          }
    	    }
    	
    
    }
}
