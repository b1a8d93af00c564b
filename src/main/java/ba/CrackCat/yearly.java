/*
 * Lists exam papers fetched from a web service and lets the user open a paper, attempt it, view
 * its solutions or mark it completed. onCreate reads the saved completed-paper string and the
 * intent extras, then starts Loadpapers, whose background step updateJSONdata picks one of three
 * endpoints by year_area and fills parallel lists with one entry per paper. onPostExecute turns
 * those lists into the list adapter and wires item clicks. A click on a free row copies that
 * paper's fields into activity fields and static fields, which the next screen or ButtonOnClick
 * then reads, so ButtonOnClick expects a row to have been clicked first. Completed papers are kept
 * as one ';'-joined string in shared preferences.
 */
package ba.CrackCat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class yearly extends Activity {
	
public static ArrayList<HashMap<String, String>> mPaperList = null;
final String READ_PAPER_URL = "http://www.catpapers.example/webservice/catpaper/getpaperall.php";
final String READ_AREAPAPER_URL ="http://www.catpapers.example/webservice/catpaper/getareawiseall.php";
final String READ_BOTH_URL = "http://www.catpapers.example/webservice/catpaper/getbothoptionsall.php";
/**
 * Test id of the last clicked free row. It is static, so it outlives this activity instance, and
 * the markcompleted button uses it as the key to toggle.
 */
public static String yearselected = "";
/**
 * Set to "q" on the mainactivity path and "s" on the solutions path before the next screen opens.
 */
public static String whichview = "q";
/**
 * Parsed from the clicked paper's totalques just before the solutions or instructions screen is
 * started.
 */
public static int YEARMAX_QUESTIONS;
public ProgressDialog pd;
public static int timegiven = 0;
     
customlistpaper adapter1;
private ProgressDialog pDialog = null;
/**
 * Toolbar view of the row that is currently expanded, or null. It lets another click collapse it
 * again, and lets a click on a different row collapse the old one first.
 */
View oldtoolbarview = null;
/**
 * Saved completed papers, each added as ";"+id, so a non-empty value starts with ';', for example
 * ";2015;2016".
 */
String paperattemptedarray = "";
String instructionstext = "";
String timetext = "";
String correcttext = "";
String incorrecttext = "";
String totalquestext = "";
String testid = "";
// JSON Node names
final String TAG_SUCCESS = "success";
final String TAG_MESSAGE = "message";
final String TAG_POSTS = "posts";
final String TAG_YEAR_TESTID = "year_testid";
final String TAG_TYPE = "type";
final String TAG_YEAR_TEST = "year_test";
final String TAG_YEAR_TEST_DESC = "year_testdesc";
final String TAG_TOTALQUES = "totalques";
final String TAG_CORRECTMARKS = "correctmarks";
final String TAG_INCORRECTMARKS = "incorrectmarks";
final String TAG_INSTRUCTIONS = "instructions";
final String TAG_TIMEAVAILABLE = "timeavail";
final String TAG_FREE = "free";
// An array of all of our papers
private JSONArray mPapers = null;
/**
 * Parallel lists: index i in every list describes the same paper, which is also row i of the
 * ListView. updateJSONdata appends to them and nothing in this class clears them.
 */
List<String> instructions1 = new ArrayList<String>();
List <String> timeavail1 = new ArrayList<String>();
List <String> correctmarks1 = new ArrayList<String>();
List <String> incorrectmarks1 = new ArrayList<String>();
List <String> test_id = new ArrayList<String>();
List <String> paperdesc = new ArrayList<String>();
List <String> markcomplete = new ArrayList<String>();
List <String> totalquestions = new ArrayList<String>();
List <String> free = new ArrayList<String>();
String comingfrom = "";
String category = "";  
int whatclicked = 0;
String year_area = "";

	   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yearly);
        
        // Read before loading starts, so updateJSONdata sees the saved value.
        SharedPreferences sp = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE);             
        paperattemptedarray = sp.getString("paperattemptedarray", "");  
        
        // The extras must be present. comingfrom selects what a row click does: "progress",
        // "mainactivity" or "solutions".
        comingfrom = getIntent().getExtras().getString("comingfrom");  
        year_area = getIntent().getExtras().getString("year_area");
	    category = getIntent().getExtras().getString("category");   
		
	    // Without a connected network the task never runs and the list stays empty.
	    if (isInternetAvailable(this))
 	    { 
		    	new Loadpapers().execute(); 
		}
 	    else
 	    {
 	    	Toast.makeText(this, "Please enable internet connection and try again!", Toast.LENGTH_SHORT).show();
 	    }
	    
		
       
    }
    

    
    public class Loadpapers extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created here and dismissed in onPostExecute, so the dialog covers the whole
			// download.
			pDialog = new ProgressDialog(yearly.this);
			pDialog.setMessage("Loading Paper Options Available...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override

		protected Boolean doInBackground(Void... arg0) {
			// Runs the network call off the UI thread. The returned null is not used;
			// onPostExecute checks splashact.isinternet instead.
			updateJSONdata();
			return null;
		}

			
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			pDialog.dismiss();
			
			if (splashact.isinternet) {
		       
		        // The arrays line up by index because updateJSONdata adds to every list in the
		        // same loop step.
		        String test_id1[]  = new String[test_id.size()];
		        test_id1= test_id.toArray(test_id1);
	
		        String paperdesc1[]  = new String[paperdesc.size()];
		        paperdesc1= paperdesc.toArray(paperdesc1);
		        
		        String free1[]  = new String[free.size()];
		        free1= free.toArray(free1);
		        
		        
		        
				ListView list1 = (ListView) findViewById(R.id.listview1);
				
				adapter1 = new customlistpaper(yearly.this,test_id1,paperdesc1,free1);
		        
		        list1.setAdapter(adapter1);
		        
				
		        
		        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> arg0, View view,final int position, long id) {
		        		
		            	
		            	// Only rows whose free value equals "Y", ignoring case, open. Any other
		            	// value shows the upgrade dialog instead.
		            	if (free.get(position).equalsIgnoreCase("Y"))
		            	{
		            	
				            // Taken from the clicked row's view text, while the other fields come
				            // from the lists at the same position.
				            testid = (String)((TextView)view.findViewById(R.id.category)).getText();
						    	
					    	instructionstext = instructions1.get(position);
					    	
					    	timetext = timeavail1.get(position);
					    	
					    	correcttext = correctmarks1.get(position);
					    	
					    	incorrecttext =  incorrectmarks1.get(position);
					    	
					    	totalquestext = totalquestions.get(position);
					    	
					    	yearselected = testid;
					    	
					    	// A "More..." row only shows a message and collapses any open toolbar;
					    	// no paper is opened.
					    	if (yearselected.equalsIgnoreCase("More..."))
					    	{
					    		Toast.makeText(yearly.this, "More questions/solutions being added as you are reading this...", Toast.LENGTH_SHORT).show();
					    		
					    		if (oldtoolbarview!=null)
					            {
					                   ExpandAnimation expandAniold = new ExpandAnimation(oldtoolbarview, 500);
					                   oldtoolbarview.startAnimation(expandAniold);
					                   oldtoolbarview = null;
					            }
					    	}
					    	else
					    	{
						    	if (comingfrom.equalsIgnoreCase("progress"))
						    	{
						    		
						    		// No extras are passed; the choice travels in the static
						    		// yearselected.
						    		Intent nextIntent = new Intent(yearly.this, progressyear.class);
						            startActivity(nextIntent);
						    	}
						    	
						    	else if (comingfrom.equalsIgnoreCase("mainactivity"))
						    	{
						    		whichview = "q";
						    		// If the same row is clicked again, oldtoolbarview is cleared.
						    		// A click on another row starts an animation on the previous
						    		// toolbar and remembers the new one. ButtonOnClick handles the
						    		// buttons with ids attempt and markcompleted.
						    		View toolbar = view.findViewById(R.id.toolbar);
					                ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
					                if (oldtoolbarview!=null)
					                {
					                	ExpandAnimation expandAniold = new ExpandAnimation(oldtoolbarview, 500);
					                    oldtoolbarview.startAnimation(expandAniold);
					                }
					                toolbar.startAnimation(expandAni);
					                
					                if (oldtoolbarview==toolbar)
					                {
					                	oldtoolbarview = null;
					                }
					                else
					                { 
					                	oldtoolbarview = toolbar;
					                }
						    	}
						    	
						    	else if (comingfrom.equalsIgnoreCase("solutions"))
						    	{
						    		
						    		Intent nextIntent = new Intent(yearly.this, viewpaper1.class);
						    		// Integer.parseInt throws NumberFormatException if totalques
						    		// is not a whole number.
						    		YEARMAX_QUESTIONS = Integer.parseInt(totalquestext);
						    		whichview = "s";
						    		nextIntent.putExtra("timetext", timetext);
						    		nextIntent.putExtra("correcttext", correcttext);
						    		nextIntent.putExtra("incorrecttext", incorrecttext);
						    		startActivity(nextIntent);
						    	}
					    	}
		            	}
		            	else
		            	{
				    		
							AlertDialog.Builder builder = new AlertDialog.Builder(yearly.this);
							builder.setTitle("Crack CAT Pro");
							builder.setMessage("Download the Pro version to unlock all papers")
								   .setCancelable(false)
								   .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							        	   	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ba.CrackCatProfessional&hl=en")));
							           }
							       })
							       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							                dialog.cancel();
							           }
							       });
							AlertDialog alert = builder.create();
							alert.show();
				    	
		            	}
		            } 
		        });
		        
		        
	        
			}
			else
			{
				Toast.makeText(yearly.this, "Please Check Network Connection!", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    
    /** True when the paper is a whole ';' entry of the marked papers, in any case. */
    public static boolean iscompleted(String paperattemptedarray, String paper)
    {
    	// Example: stored ";2015;2016" and paper "2016" give ";2015;2016;", which contains
    	// ";2016;", so the result is true. Paper "201" looks for ";201;" and gets false. With an
    	// empty stored string, only ";" is searched, so any non-empty paper gives false.
    	return (paperattemptedarray+";").toLowerCase().contains((";"+paper+";").toLowerCase());
    }

    public static boolean isInternetAvailable(Context context)
    {
    	
		 // Only network type names WIFI and MOBILE are counted. Any one of them being connected
		 // gives true.
		 Boolean haveConnectedWifi = false;

		 Boolean haveConnectedMobile = false;
		 ConnectivityManager cm = (ConnectivityManager) context
		 .getSystemService(CONNECTIVITY_SERVICE);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    
    public void updateJSONdata() {
    	JSONParser jParser = new JSONParser();
    	JSONParser jsonParser = new JSONParser();
    	JSONObject json;
 
        // "year" fetches all papers, and "area" sends category as a GET parameter. Any other value
        // falls through to the combined endpoint.
        if (year_area.equalsIgnoreCase("year"))
		{
        	json = jParser.getJSONFromUrl(READ_PAPER_URL);
		
		}
		else if (year_area.equalsIgnoreCase("area"))
		{
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("category", category));   
			json = jsonParser.makeHttpRequest(READ_AREAPAPER_URL, "GET", params);
			
		}
		else
		{
			json = jParser.getJSONFromUrl(READ_BOTH_URL);
		}
        
        
        mPaperList = new ArrayList<HashMap<String, String>>();
        if (splashact.isinternet)   
        {	
	        // Any exception, including a missing key or a null response, is caught and printed.
	        // Lists keep the papers added before it. Every field of a paper is read before any
	        // list is appended, so the lists stay the same length.
	        try {
	            
	 
	            // The key is if we find "success=1" in our result.
	            if (json.getString(TAG_SUCCESS).equalsIgnoreCase("1")) {
	                // Getting Array of Papers
	                mPapers = json.getJSONArray(TAG_POSTS);
	 
	                for (int i = 0; i < mPapers.length(); i++) {
	                    JSONObject c = mPapers.getJSONObject(i);
	 
	                    // Storing each JSON item in variable
	                    String year_test = c.getString(TAG_YEAR_TEST);
	                    String year_testdesc = c.getString(TAG_YEAR_TEST_DESC);
	                    String correctmarks = c.getString(TAG_CORRECTMARKS);
	                    String incorrectmarks = c.getString(TAG_INCORRECTMARKS);
	                    String instructions = c.getString(TAG_INSTRUCTIONS);
	                    String timeavail = c.getString(TAG_TIMEAVAILABLE);   
	                    String totalques = c.getString(TAG_TOTALQUES);
	                    String freetext = c.getString(TAG_FREE);
	                    
	                   
	                    
	                    if(paperattemptedarray.toLowerCase().contains(year_test.toLowerCase()))
	                    {
	                    	 
	                    }
	                        
	                    test_id.add(year_test);
	                    paperdesc.add(year_testdesc);
	                    instructions1.add(instructions);
	                    timeavail1.add(timeavail);
		                correctmarks1.add(correctmarks);
		                incorrectmarks1.add(incorrectmarks);
		                totalquestions.add(totalques);
		                free.add(freetext);
	                }
	                
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
    }
    
     
    
	public void ButtonOnClick(View v)
	{
		
		// Button handler; the layout points both buttons here by id.
		switch(v.getId())
		{
			case R.id.attempt: 
								// Passes the fields copied from the last clicked row.
								// YEARMAX_QUESTIONS is set before the next screen starts.
								if (isInternetAvailable(this))
							    {
									Intent nextIntent = new Intent(this, instructions.class);
		    		
									nextIntent.putExtra("instructionstext", instructionstext);
									nextIntent.putExtra("timetext", timetext);
									nextIntent.putExtra("correcttext", correcttext);
									nextIntent.putExtra("incorrecttext", incorrecttext);
									YEARMAX_QUESTIONS = Integer.parseInt(totalquestext);
									
									startActivity(nextIntent);
							    }
							    else
							    {
							    	Toast.makeText(this, "Please Check Network Connection and try again!", Toast.LENGTH_SHORT).show();
							    }
								
					
			break;
			
						
			// Toggles the paper: it removes the paper if iscompleted finds it, otherwise appends
			// it. The value is re-read from preferences first, so changes made elsewhere are kept.
			case R.id.markcompleted: SharedPreferences sp = getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE);             
	                                 paperattemptedarray = sp.getString("paperattemptedarray", "");  
                                     
	                                 
	                                 SharedPreferences.Editor edit = sp.edit();
	                                 
	                                 if(iscompleted(paperattemptedarray, yearselected))
	                                 {
	                                	 
	                                	 // Example: ";2015;2016;2017" with "2016" becomes
	                                	 // ";2015;2017". The lookahead leaves an entry such as
	                                	 // "20161" intact, and Pattern.quote makes characters like
	                                	 // '.' in the id literal. replaceAll removes every
	                                	 // matching entry.
	                                	 paperattemptedarray = paperattemptedarray.replaceAll( ";"+Pattern.quote(yearselected)+"(?=;|$)", "");
	                                	 edit.putString("paperattemptedarray",paperattemptedarray);
	                                     edit.commit();   
	                                	 
	                                 }
	                                 else
	                                 {
	                                	 // Appends in the ";"+id form that iscompleted and the
	                                	 // removal pattern expect.
	                                	 edit.putString("paperattemptedarray",paperattemptedarray+";"+yearselected);
	                                     edit.commit();
	                                     
	                                 }
	                           
	                                 // Redraws the rows so the completed state shown is current.
	                                 adapter1.notifyDataSetChanged();
	                                 
	                                 getSharedPreferences(MainActivity.MY_PREF, MODE_PRIVATE).getString("paperattemptedarray", "");  
			break; 
		}
	}
  
}
