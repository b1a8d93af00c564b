/*
 * Runs one timed multiple-choice paper and its review screens. On start it chains three background
 * downloads (questions, then answer key, then solutions), each started from the previous step's
 * onPostExecute. They fill parallel per-question lists and an answer array, and only after the
 * last step does the screen get built; the one-second countdown starts once the optional ad dialog
 * is also closed. The learner's choices live in static lists indexed by question position:
 * saveselection writes them back from the radio group before every move, and setquestion restores
 * them. The integer paperon and the static yearly.whichview together decide which layout is
 * showing and steer the back button, the timer and the font menu. Submitting, or running out of
 * time, scores the attempt on a score card, from which results can be posted with a login,
 * overwrite and password-change flow.
 */
package ba.CrackCat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidinglayer.SlidingLayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static lists below outlive any one instance. onCreate resets answermarked, markedques and
 * visited to zeros so a new attempt does not inherit an earlier one's marks, while selectedopt
 * keeps the chosen font size across papers.
 */
public class viewpaper1 extends Activity 
{
	/**
	 * Created only when the full question list is shown; it receives the text and image data for
	 * every question at once.
	 */
	LazyAdapter adapter=null;
	
	
	//JSON Keys
	String TAG_POSTS="posts";
	/**
	 * TAG_QNO is read both from question entries and from answer-key entries; each option has its
	 * own desc, imgflag and imgurl key triple.
	 */
	String TAG_QNO="qno";
	String TAG_QDESC="qdesc";
	String TAG_QIMGFLAG="qimgflag";
	String TAG_QIMGURL="qimgurl";
	String TAG_OPT1DESC="opt1desc";
	String TAG_OPT1IMGFLAG="opt1imgflag";
	String TAG_OPT1IMGURL="opt1imgurl";
	String TAG_OPT2DESC="opt2desc";
	String TAG_OPT2IMGFLAG="opt2imgflag";
	String TAG_OPT2IMGURL="opt2imgurl";
	String TAG_OPT3DESC="opt3desc";
	String TAG_OPT3IMGFLAG="opt3imgflag";
	String TAG_OPT3IMGURL="opt3imgurl";
	String TAG_OPT4DESC="opt4desc";
	String TAG_OPT4IMGFLAG="opt4imgflag";
	String TAG_OPT4IMGURL="opt4imgurl";
	String TAG_OPT5DESC="opt5desc";
	String TAG_OPT5IMGFLAG="opt5imgflag";
	String TAG_OPT5IMGURL="opt5imgurl";
	String TAG_SOLDESC="soldesc";
	String TAG_SOLIMGFLAG="solimgflag";
	String TAG_SOLIMGURL="solimgurl";
	String TAG_QSOLNO="qsolno";
	String TAG_ANSWER="answer";
	
	
	/**
	 * Filled from the login-and-save response; after a successful login the string "false"
	 * triggers the new-password prompt.
	 */
	String emailverified;
	
	
	/**
	 * getanswerkey stores the answer-key array in this field too, so after loading it holds the
	 * key rather than the questions; the array is only read inside the parsing loops.
	 */
	private JSONArray mQuestions = null;//questions paper
	/**
	 * These lists are parallel: entry i of each belongs to the i-th question in server order, and
	 * setquestion indexes all of them with the same position, so they must stay the same length.
	 * An image flag of "1" means the matching URL is fetched and shown as a picture.
	 */
	List<String> qno1=new ArrayList<String>();
	List<String> qdesc1=new ArrayList<String>();
	List<String> qimgflag1=new ArrayList<String>();
	List<String> qimgurl1=new ArrayList<String>();
	List<String> opt1desc1=new ArrayList<String>();
	List<String> opt1imgflag1=new ArrayList<String>();
	List<String> opt1imgurl1=new ArrayList<String>();
	List<String> opt2desc1=new ArrayList<String>();
	List<String> opt2imgflag1=new ArrayList<String>();
	List<String> opt2imgurl1=new ArrayList<String>();
	List<String> opt3desc1=new ArrayList<String>();
	List<String> opt3imgflag1=new ArrayList<String>();
	List<String> opt3imgurl1=new ArrayList<String>();
	List<String> opt4desc1=new ArrayList<String>();
	List<String> opt4imgflag1=new ArrayList<String>();
	List<String> opt4imgurl1=new ArrayList<String>();
	List<String> opt5desc1=new ArrayList<String>();
	List<String> opt5imgflag1=new ArrayList<String>();
	List<String> opt5imgurl1=new ArrayList<String>();
	/**
	 * Filled by getanswerkey; answer1 holds option numbers as strings, which are later converted
	 * into actualanswers by list position, not by the qsolno value.
	 */
	List<String> qsolno1=new ArrayList<String>();
	List<String> answer1=new ArrayList<String>();
	/**
	 * Solution array; soldesc1, solimgflag1 and solimgurl1 follow the same positional rule as the
	 * question lists.
	 */
	private JSONArray mSolutions = null;//solutions
	List<String> soldesc1=new ArrayList<String>();
	List<String> solimgflag1=new ArrayList<String>();
	List<String> solimgurl1=new ArrayList<String>();
	
	/**
	 * Response keys. The loading tasks compare success as the string "1", the save tasks read it
	 * as an int, and an overwrite value of 1 makes the user confirm replacing a stored result.
	 */
	String TAG_SUCCESS = "success"; 
	String TAG_OVERWRITE = "overwrite"; 
	String TAG_MESSAGE = "message"; 
	
	
	/**
	 * One parser instance serves every loading and saving task in this activity.
	 */
	JSONParser jsonParser = new JSONParser();
	
	/**
	 * Read endpoints for the loading chain, each called with GET and a single year parameter taken
	 * from yearly.yearselected.
	 */
	String QUESTION_URL="http://www.examprep.example/webservice/catpaper/questionpaper.php"; 
	String SOLUTION_URL="http://www.examprep.example/webservice/catpaper/solution.php";
	String ANSKEY_URL="http://www.examprep.example/webservice/catpaper/answerkey.php"; 
	
	/**
	 * Set to 1 in doInBackground when the questions, solutions or answer-key response reports
	 * success. Each task resets its own flag in onPreExecute and reads it in onPostExecute to
	 * decide what happens next.
	 */
	int founddata1=0;
	int founddata2=0;
	int founddata3=0;
	int pwdchangedsuccess = 0;
	

	/**
	 * Shared by all tasks. getquestions creates it and getsolutions dismisses it, each save task
	 * makes its own, and getimage dismisses whichever dialog the field points to when its image
	 * arrives.
	 */
	private ProgressDialog pDialog;
	/**
	 * Static, so the last font size picked in the menu (Small, Medium or Large) carries over to
	 * later papers; setquestion reapplies it to every question shown.
	 */
	static String selectedopt="Medium";
	/**
	 * Last label picked in the timer dialog; it is turned into a timerstat value straight away.
	 */
	String selectedtimer;
	/**
	 * Controls each tick. "ON" counts and shows the time, "OFF" keeps counting but shows "Timer
	 * OFF", and any other value such as "Pause" makes the tick do nothing. It is replaced from the
	 * "timer" intent extra each time the countdown starts.
	 */
	String timerstat="ON";	
	boolean post2011paper=false;
    public static ArrayList<HashMap<String, String>> mQuestionList=null;
    public static ArrayList<HashMap<String, String>> mSolutionlist=null;
    
    /**
     * Rebuilt by initState every time the question layout is inflated, so it belongs to the grid
     * view currently on screen.
     */
    CustomGridAdapter gridAdapter;
    private GridView gView;
    
	/**
	 * Bound by bindViews after the question layout is set; the close and open buttons and
	 * onKeyDown use it, so they need that layout to be showing.
	 */
	private SlidingLayer mSlidingLayer;
	/**
	 * Read from default preferences by getPrefs and applied by initState. The values right, left,
	 * top and bottom pick an edge; anything else centres the layer.
	 */
	private String mStickContainerToRightLeftOrMiddle;
	private boolean mShowShadow;
	private boolean mShowOffset;

	
	/**
	 * Chosen option per question: 1 to 5 for the radio buttons, 0 for none. It is written by
	 * saveselection and compared with actualanswers when scoring.
	 */
	public static List<Integer>answermarked=new ArrayList<Integer>();
	/**
	 * Holds 1 while a question is marked for review; the mark button toggles it and the next
	 * button clears it.
	 */
	public static List<Integer>markedques=new ArrayList<Integer>();
	 /**
	  * Set to 1 by setquestion whenever a question is displayed.
	  */
	 public static List<Integer>visited=new ArrayList<Integer>();
	 /**
	  * Marks per correct and per incorrect answer come from the correcttext and incorrecttext
	  * intent extras. TOT_SCORE multiplies each count by its value, so a negative incorrect value
	  * subtracts.
	  */
	 int correctmarks=0;
	 
			/**
			 * These record which option is checked, so that a second tap on the same option can
			 * clear it. At most one is true, and setquestion, clearresponse and the option
			 * listeners keep them in step with the radio group.
			 */
			boolean togglestate0=false;
		    boolean togglestate1=false;
		    boolean togglestate2=false;
		    boolean togglestate3=false;
		    boolean togglestate4=false;

			
	 int incorrectmarks=0;
	 /**
	  * Created anew by startTimer and cancelled in onDestroy, so ticks stop with the activity.
	  */
	 Timer t;
	 TimerTask task;
	 /**
	  * Becomes true when the countdown reaches 0:0:0; from then on each tick takes the overtime
	  * branch instead of counting down.
	  */
	 boolean timeup=false;
	 /**
	  * adclosed and paperloaded form a handshake: the countdown starts on whichever of the two
	  * events happens second, closing the ad or finishing the load. When no ad is shown, onCreate
	  * sets adclosed to 1 straight away.
	  */
	 int adclosed=0;
	 int paperloaded=0;
	    /*  SAVE RESULT FILE.PHP URL  */
		String SAVE_URL = "http://examprep.example/webservice/catpaper/saveresult.php";
		
		 /*  LOGIN FILE.PHP URL */
		String LOGIN_URL = "https://examprep.example/webservice/catpaper/login.php";
		
		 /*  SAVE RESULT FILE.PHP URL WITH LOGIN */
				String LOGINSAVE_URL = "https://examprep.example/webservice/catpaper/loginsave.php";
				/* NEW PASSWORD ENTRY WHEN THE EMAIL IS NOT VERIFIED */
				String NEWPWD_URL = "https://examprep.example/webservice/catpaper/newpwd.php";
				
				/**
				 * Called with POST only after the user agrees to replace a stored result.
				 */
				String OVERWRITE_URL = "http://examprep.example/webservice/catpaper/overwrite.php";
				
				/* STRUCTURING CREDENTIALS FOR THE WEB SERVICES */
				String usernameen,passworden;
				
				/**
				 * Both entries from the change-password dialog; the request is sent only when they
				 * are equal.
				 */
				String newpwd,newpwd1;  

			 /**
			  * Transitions: loading and the question screen set 1, instructions and the full
			  * question list set 0, the score card sets -1, the answer list sets 6 and opening one
			  * answer sets 5. The clock only moves in states 1 and 0.
			  */
			 int paperon=1;	//1-for question paper viewing screen, 0-for instructions or question list, 5-for a solution, 6-for answer list, -1-for score card
			   	/**
			   	 * Totals filled by calculatescore, then reused unchanged by setscore and by every
			   	 * save request.
			   	 */
			   	int ANS_QUESTIONS=0;
		    	int CORRECT_QUESTIONS=0;
		    	int INCORRECT_QUESTIONS=0;
		    	int TOT_SCORE=0;
		    	/**
		    	 * Highest possible score, the number of questions times correctmarks, used as the
		    	 * base of the percentage.
		    	 */
		    	int fromtotalmarks;
		    	/* for setting the actual answers into this array */
		    	int[] actualanswers=new int[yearly.YEARMAX_QUESTIONS];
		    	/**
		    	 * Index of the question on screen. Every saveselection call writes to this index,
		    	 * so callers save before they change it.
		    	 */
		    	int positionat=0;
		    	/**
		    	 * Remaining time as hours, minutes and seconds (time). The seconds value reaches
		    	 * -1 right after a tick, and the next tick borrows from minutes or hours.
		    	 */
		    	int time=0;
		    	int minutes=0;
		    	int hours=0;
		    	/**
		    	 * These start with the full limit and are turned into the time taken by
		    	 * calculatescore, which overwrites them in place.
		    	 */
		    	int minuteslimit=0, hourslimit=0, secondslimit=0;
		    	/**
		    	 * Grid labels Q1, Q2 and so on, filled by initState; the array size is fixed when
		    	 * the object is built.
		    	 */
		    	public String values[]=new String[yearly.YEARMAX_QUESTIONS];
		    	/**
		    	 * Score as a share of fromtotalmarks, floored at 0.
		    	 */
		    	float percentage;
		    	/**
		    	 * Copies of the full limit. On the time-up Cancel they reset the clock, so it can
		    	 * count up from the limit and show total elapsed time.
		    	 */
		    	int timehourorig=0,timeminorig=0,timesecorig=0;
		    	/**
		    	 * Time taken as h:m:s without zero padding, for example 1:14:30.
		    	 */
		    	String timetakenpaper;
		    	/**
		    	 * Set once the user chooses to continue past time-up. The tick then counts upward,
		    	 * and calculatescore reports the clock directly as the time taken.
		    	 */
		    	boolean flagtimeoutcont=false;
	 
	/**
	 * Resets the shared per-question lists and picks the layout from yearly.whichview, then starts
	 * loading. Finally it reads the time limit and the marks from the intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The statics are cleared and refilled with one zero per question, using
		// yearly.YEARMAX_QUESTIONS as it stands now; getquestions later replaces that count with
		// the downloaded size.
		markedques.clear();
		answermarked.clear();
		visited.clear();
		for(int i=0;i<yearly.YEARMAX_QUESTIONS;i++)
		{
			markedques.add(0);
			answermarked.add(0);
			visited.add(0);
		}
		// Mode "q" is a live attempt with the question screen and sliding layer. Any other value
		// loads the review layout quizsol5 and skips the ad.
		if(yearly.whichview.equalsIgnoreCase("q"))
		{
		    // The ad is only fetched in question mode. Without it, adclosed is set to 1 so the
		    // countdown can start as soon as the paper loads.
		    if(instructions.ownad==1)
		    {
		    	new getadimage().execute();	
		    }
		    else
		    	adclosed=1;
			setContentView(R.layout.newscreen);
			getPrefs();
			bindViews();
			initState();
		}
		else
		{
			setContentView(R.layout.quizsol5);
		}
		// Starting the download before the extras are parsed does no harm: getquestions only
		// touches the UI in onPostExecute, which runs after onCreate has returned and the time
		// fields are set.
		new getquestions().execute(); 
		// The extras must be present and numeric, with timetext in H:M:S form and the two mark
		// values as integers; otherwise the parsing below throws.
		String timetext=getIntent().getExtras().getString("timetext");
		String correcttext=getIntent().getExtras().getString("correcttext");
		String incorrecttext=getIntent().getExtras().getString("incorrecttext");
		correctmarks=Integer.valueOf(correcttext);
		incorrectmarks=Integer.valueOf(incorrecttext);
		// For example "2:00:00" gives hours 2, minutes 0 and time 0 seconds; the same values
		// become both the running clock and the limit copies.
		String[] times = timetext.split(":");
		hours = Integer.valueOf(times[0]);
		minutes = Integer.valueOf(times[1]);
		time = Integer.valueOf(times[2]);
		hourslimit=hours;
		minuteslimit=minutes;
		secondslimit=time;
		timehourorig=hourslimit;
		timeminorig=minuteslimit;
		timesecorig=secondslimit;//initial values are set
		
	}
	
	/**
	 * Blocking download, called from background tasks. It returns null on an IOException, and
	 * decodeStream also yields null when the body is not an image, so callers can receive a null
	 * bitmap.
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
	
	 /**
	  * Returns true when any network whose type name is WIFI or MOBILE is connected; all of
	  * buttonClicked is gated on it.
	  */
	 public static boolean isInternetAvailable(Context context)
		{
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
	 /**
	  * Needs a layout with username and paper views, so it is called after each setContentView
	  * that shows them. LoginStatus 1 shows the stored username; any other value shows Guest User.
	  */
	 public void setusernamepaper()
	 {
		 	SharedPreferences prefs = getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
			  int loginStatus=prefs.getInt("LoginStatus", 0);
			  String usernameun=prefs.getString("username", "");
				TextView un = (TextView) findViewById(R.id.username);
				TextView paper=(TextView)findViewById(R.id.paper);
				if(loginStatus==1)
				{
				
				un.setText(usernameun);
				
				}
				else
				{
					un.setText("Guest User");
				}
				paper.setText(yearly.yearselected);
	 }
  
	 /**
	  * Schedules a tick every second. The task hops to the UI thread with runOnUiThread because it
	  * changes views and the same fields the click handlers use.
	  */
	 public void startTimer()
		{
		    t = new Timer();
		   
		    task = new TimerTask() {
		        @Override
		        public void run() {
		        	runOnUiThread(new Runnable() {
						public void run() {
							// Pause, or any value other than ON or OFF, skips the whole tick,
							// which freezes both the count and the label.
							if(timerstat.equalsIgnoreCase("ON")||(timerstat.equalsIgnoreCase("OFF")))
							{
								if(!timeup)
								{
		    			Button tv1 = (Button) findViewById(R.id.timer);
		    			
		    				// On reaching 0:0:0 it sets timeup first, so the dialog appears once.
		    				// It then counts unanswered questions from answermarked and offers to
		    				// submit or continue.
		    				if(time==0&&minutes==0&&hours==0&&(!timeup))
		    			{
		    			timeup=true;
		    			// ANS_QUESTIONS is set here for the dialog; calculatescore recomputes
		    			// every total on submit.
		    			int NOTANS_QUES=0;
		    			for(int i=0;i<yearly.YEARMAX_QUESTIONS;i++)
		    			{
		    				if(answermarked.get(i)==0)
		    				{
		    					NOTANS_QUES++;
		    				}
		    			}
		    			ANS_QUESTIONS=yearly.YEARMAX_QUESTIONS-NOTANS_QUES;
						
		    			AlertDialog.Builder builder = new AlertDialog.Builder(viewpaper1.this);
						builder.setTitle("Time Up!! ");
						if(NOTANS_QUES>0)
						{
						 builder.setMessage(NOTANS_QUES+" Questions Not Answered");
						}
						else
						{
							 builder.setMessage("All Questions are answered");
						}
						builder.setCancelable(false)
						.setPositiveButton("Submit Paper",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
										// Attempted papers are kept as one semicolon-separated
										// string. The year is appended only when
										// yearly.iscompleted does not report it, so ";A" with year
										// B becomes ";A;B".
										SharedPreferences sp=getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
										String paperattemptedarray=sp.getString("paperattemptedarray", "");
										if(!yearly.iscompleted(paperattemptedarray, yearly.yearselected))
										{
											SharedPreferences.Editor e = sp.edit();
											e.putString("paperattemptedarray", paperattemptedarray+";"+yearly.yearselected);
											e.commit();
										}
										calculatescore();
										
								
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Continuing resets the clock to the full limit and sets
										// flagtimeoutcont. Because timeup stays true, later ticks
										// take the overtime branch and count up, so the label
										// shows total time since the start.
										time=timesecorig;
										hours=timehourorig;
										minutes=timeminorig;
										flagtimeoutcont=true;
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();

		    			
		    			}
		    			else if(time==-1&&minutes==0)
		    			{
		    				// Borrowing after seconds pass zero: at -1 with 0 minutes an hour is
		    				// taken (1:0:-1 becomes 0:59:59); otherwise a minute is taken (0:46:-1
		    				// becomes 0:45:59).
		    				hours--;
		                    time=59;
		                    minutes=59;
		    			}
		                else if(time==-1)
		                {
		                	minutes--;
		                time=59;
		                }
		    			else if(time==0&&minutes==5&&hours==0)
		    			{
		    				if(!timeup)
		    				{
		    				// These toasts match exact times (0:5:0 and 0:1:0), so each fires on a
		    				// single tick.
		    				Toast.makeText(viewpaper1.this, "5 minutes reamining, please wrap up Section I!",Toast.LENGTH_SHORT).show();
		    				}
		    			}
		    				else if(time==0&&minutes==1&&hours==0)
		    		    	{
		    					if(!timeup)
		    		    		Toast.makeText(viewpaper1.this, "1 minute remaining, please wrap up Section I!",Toast.LENGTH_SHORT).show();
		    				}
		    			// The label is written only on the question screen. Hours always get a
		    			// leading zero, so 2 hours shows as 02, while minutes and seconds are
		    			// padded only below 10.
		    			if(paperon==1)
		    			{
		    			if(timerstat.equalsIgnoreCase("ON"))
		    			{
		    				if(minutes<10&&time<10)
		    			{
		    			tv1.setText("0"+hours+":"+"0"+minutes+":"+"0"+time);
		                
		    			}
		    			else if(minutes<10)
		    			{
		    				 tv1.setText("0"+hours+":"+"0"+minutes+":"+time);
		    			}
		    			else if(time<10)
		    			{
		    				tv1.setText("0"+hours+":"+minutes+":"+"0"+time);
		    				
		    			}
		    			else
		    			{
		    				tv1.setText("0"+hours+":"+minutes+":"+time);
		    				
		    			}
		    			}
		    			else
		    			{
		    				tv1.setText("Timer OFF");
		    				tv1.setBackgroundResource(R.color.silver);
		    			}
		    			}
		    			// The decrement comes after the display, so the screen shows the value
		    			// before this second is taken off. The clock keeps running on the
		    			// instructions and question-list screens but stops on the score card and
		    			// answer screens.
		    			if((paperon==1)||(paperon==0))
		    			{
		    				if(!timeup)
		    			        time--;
		    			}
	    			}
	    			else
		    		{
	    				
		    			// Overtime branch: the clock only moves once the user has chosen to
		    			// continue. Seconds carry into minutes and minutes into hours at 60.
		    			Button tv1 = (Button) findViewById(R.id.timer);
		    			
		    			if((paperon==1)||(paperon==0))
		    			{
		    				if(flagtimeoutcont)
		    				{
		    					time++;
		    					if(time==60)
		    					{
		    						time=0;
		    						minutes++;
		    					}
		    					if(minutes==60)
		    					{
		    						minutes=0;
		    						hours++;
		    					}
		    				}
		    			}
		    			if(paperon==1)
		    			{
		    			if(timerstat.equalsIgnoreCase("ON"))
		    			{
		    				if(minutes<10&&time<10)
		    			{
		    			tv1.setText("0"+hours+":"+"0"+minutes+":"+"0"+time);
		                
		    			}
		    			else if(minutes<10)
		    			{
		    				 tv1.setText("0"+hours+":"+"0"+minutes+":"+time);
		    			}
		    			else if(time<10)
		    			{
		    				tv1.setText("0"+hours+":"+minutes+":"+"0"+time);
		    				
		    			}
		    			else
		    			{
		    				tv1.setText("0"+hours+":"+minutes+":"+time);
		    				
		    			}
		    			}
		    			else
		    			{
		    				tv1.setText("Timer OFF");
		    				tv1.setBackgroundResource(R.color.silver);
		    			}
		    			}
		    		}
							
						}
						
		    		
		    	}
		    });
		        
		 }
		};
		// Fixed-rate scheduling with zero delay means the first tick, and so the first label
		// update, happens right away.
		t.scheduleAtFixedRate(task, 0, 1000); // 1000 = 1 second.
		}
	    
	/**
	 * Back navigation depends on both yearly.whichview and paperon. Leaving the running paper or
	 * the score card asks for confirmation. Inner screens step back one level: instructions or
	 * list to questions, one answer to the answer list, answer list to the score card.
	 */
	@Override
	public void onBackPressed()
	{
		
		if(yearly.whichview.equalsIgnoreCase("q"))
		{
		if(paperon==1)
		{
			
			// Confirming finishes this activity and brings MainActivity back with CLEAR_TOP, so
			// the attempt's state is dropped.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(viewpaper1.this);
			builder1.setTitle("Exit test?");
			builder1.setMessage("You will loose all progress in the test!")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									
									finish();
									Intent setIntent = new Intent(viewpaper1.this,
											MainActivity.class);
									setIntent.addCategory(Intent.CATEGORY_HOME);
									setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(setIntent);
								}
							})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder1.create();
			alert.show();
			
			
		}
		else if (paperon==0)
		{
			// Back from instructions or the full list rebuilds the question screen in the same
			// order as closeinstr and shows the question the user left.
			paperon=1;
			setContentView(R.layout.newscreen);
			getPrefs();
			bindViews();
			initState();
			setusernamepaper();
			setquestion(positionat);
		}
		else if (paperon==-1)
		{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(viewpaper1.this);
			builder1.setTitle("Exit ?");
			builder1.setMessage("Go Back to Main Screen")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									
									finish();
									Intent setIntent = new Intent(viewpaper1.this,
											MainActivity.class);
									setIntent.addCategory(Intent.CATEGORY_HOME);
									setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(setIntent);
								}
							})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder1.create();
			alert.show();
		}
		
		else if(paperon==5)
		{
			setContentView(R.layout.answerlist);
			setanswersview();
		}
		
		else if(paperon==6)
		{
			// setscore only redraws the stored totals; it does not rescore.
			setscore();
			paperon=-1;
		}
		}
		else if(yearly.whichview.equalsIgnoreCase("s")&&paperon==5)
		{
				// Review mode uses the same 5, 6 and -1 steps. paperon 1, set when the solution
				// screen first loads, falls to the final branch and leaves at once.
				setContentView(R.layout.answerlist);
				setanswersview();
		}
		else if(yearly.whichview.equalsIgnoreCase("s")&&paperon==6)
		{
				setscore();
				paperon=-1;
		}
		else if(yearly.whichview.equalsIgnoreCase("s")&&paperon==-1)
		{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(viewpaper1.this);
				builder1.setTitle("Exit ?");
				builder1.setMessage("Go Back to Main Screen")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										
										finish();
										Intent setIntent = new Intent(viewpaper1.this,
												MainActivity.class);
										setIntent.addCategory(Intent.CATEGORY_HOME);
										setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(setIntent);
									}
								})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder1.create();
				alert.show();
		}
		else
		{
			// Any state not matched above finishes the activity immediately and returns to
			// MainActivity.
			finish();
			Intent setIntent = new Intent(viewpaper1.this,
					MainActivity.class);
			setIntent.addCategory(Intent.CATEGORY_HOME);
			setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(setIntent);
		}
	  
	 
	}
	 
	 /**
	  * Lists Q1 to QN and passes the chosen and correct answers to customlistviewres. The caller
	  * must already have set the answerlist layout, since the list view is looked up here.
	  */
	 public void setanswersview()
	 {
		 paperon=6;
		 String[] questionnumbers2 = new String[yearly.YEARMAX_QUESTIONS];
		  for( int y=0;y<yearly.YEARMAX_QUESTIONS;y++)
		  {
			  questionnumbers2[y]="Q"+(y+1);
		  }
			ListView list2 = (ListView)findViewById(R.id.listview);
			 // The adapter gets the live answermarked list and the actualanswers array, so each
			 // row can compare the two.
			 list2.setAdapter(new customlistviewres(viewpaper1.this,questionnumbers2,answermarked,actualanswers));
			 
			 list2.setOnItemClickListener(new AdapterView.OnItemClickListener()
			 {
			 	@Override
			 	public void onItemClick(AdapterView<?> arg0, View view, int which, long id) {
			 		 // Opening one answer sets state 5 and sets timerstat to Pause, so no tick
			 		 // changes the clock while reviewing.
			 		 paperon=5;
			 		 setContentView(R.layout.quizsol5);
			 		 positionat=which;
			         setquestion(positionat);
			 		 setusernamepaper();
			 		 timerstat="Pause";
			 	}
			 });  
	 }
	 

    /**
     * Single onClick handler for the buttons of every layout, switched on view id. Every case,
     * including plain navigation, runs only when isInternetAvailable is true; offline, a toast is
     * all that happens.
     */
    public void buttonClicked(View v)
    {
    	if(isInternetAvailable(this))
    	{
        switch(v.getId())
        {
       
        // Instructions screen: in state 0 the countdown keeps running, though the label is not
        // updated.
        case R.id.instruct:
        	paperon=0;
        	setContentView(R.layout.instructions1);
        	 TextView ins =(TextView)findViewById(R.id.instruct);
             ins.setText(instructions.instructions_2);
        	break;
        	
        // Order matters here. getPrefs and bindViews must run before initState, which reads the
        // preferences and the bound sliding layer and grid.
        case R.id.closeinstr:
        	paperon=1;
        	setContentView(R.layout.newscreen);
			getPrefs();
			bindViews();
			initState();
			setusernamepaper();
			setquestion(positionat);
			
        	break;	
        	
        case R.id.closeqp:
        	paperon=1;
        	setContentView(R.layout.newscreen);
			getPrefs();
			bindViews();
			initState();
			setusernamepaper();
			setquestion(positionat);
			
        	break;	
        	
        // Timer dialog. On and Off both keep counting, with Off hiding the time. Pause stops the
        // ticks and opens a dialog whose button restores ON, whichever mode was active before.
        case R.id.timer:
        	AlertDialog.Builder timeropt = new AlertDialog.Builder(this);
			timeropt.setIcon(R.drawable.ic_launcher);
			timeropt.setTitle("Choose Timer Status");
			final ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(
					this,R.layout.dialogxml);
			
			arrayAdapter1.add("On");
			arrayAdapter1.add("Off");
			arrayAdapter1.add("Pause");
			timeropt.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			timeropt.setAdapter(arrayAdapter1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedtimer=arrayAdapter1.getItem(which);
					dialog.dismiss();
					Button tv1 = (Button) findViewById(R.id.timer);
					if(selectedtimer.equalsIgnoreCase("On"))
	    			{
						timerstat="ON";
						tv1.setBackgroundResource(R.drawable.buttblue);
	    			}
					else if(selectedtimer.equalsIgnoreCase("Off"))
	    			{
						timerstat="OFF";
						tv1.setBackgroundResource(R.drawable.buttblue);
	    			}
					else if(selectedtimer.equalsIgnoreCase("Pause"))
	    			{
						timerstat="Pause";
						final Dialog dialog1 = new Dialog(viewpaper1.this);
						dialog1.setContentView(R.layout.customalert);
						dialog1.setTitle("Timer Paused..");
						TextView te=(TextView)dialog1.findViewById(R.id.text);
						te.setText("Click on Button below to re-start paper");
						ImageView image = (ImageView) dialog1.findViewById(R.id.image);
						image.setImageResource(R.drawable.ic_launcher);
						Button dialogButton = (Button) dialog1.findViewById(R.id.dialogButtonOK);
						dialogButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) 
							{
								dialog1.dismiss();
								timerstat="ON";
							}
						});
						dialog1.show();
	    			}
				}
			});
			timeropt.show();

        	break;	
        	
        // Shows all questions in one list, in state 0 so the countdown keeps running; closeqp
        // returns to the current question.
        case R.id.questionpaper:
        	paperon=0;
        	setContentView(R.layout.questionpaper);
			// LazyAdapter receives the question text, image flag and image URL lists for all
			// questions.
			adapter=new LazyAdapter(this, qdesc1,qimgflag1,qimgurl1);
			ListView listview=(ListView)findViewById(R.id.qp);
			listview.setAdapter(adapter);
        	break;	
        	
        case R.id.answersheet:
        	// Switches to review mode by changing the static yearly.whichview. From here on that
        	// changes how setquestion, onBackPressed, onKeyDown and the font menu behave.
        	yearly.whichview="s";
        	
	 		 setContentView(R.layout.answerlist);
	 		 setanswersview();
	 		paperon=6;
        	break;	

        case R.id.quesnum:

	    AlertDialog.Builder ques = new AlertDialog.Builder(this);
        
	    ques.setIcon(R.drawable.ic_launcher);
	    ques.setTitle("Go to Question");
	    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
	        this,R.layout.dialogxml);
	   

	    // Entries are listed in question order, so the tapped index is the question position.
	    for (int y = 0; y < yearly.YEARMAX_QUESTIONS; y++) {
	        
	        arrayAdapter.add("Q" + (y+1)); 
	    }

	    ques.setNegativeButton("cancel",
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });

	    ques.setAdapter(arrayAdapter,
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                // In question mode the current choice is saved before jumping; review mode has
	                // nothing to save.
	                if(yearly.whichview.equalsIgnoreCase("q"))
	                {
	                saveselection(positionat);
	                positionat=which;
	                setquestion(positionat);
	                
	                }
	                else if(yearly.whichview.equalsIgnoreCase("s"))
	                {
	                	positionat=which;
		                setquestion(positionat);
	                	
	                }
	                dialog.dismiss();
	                
	            }
	        });

	   ques.show();
        	break;	
        	
        case R.id.submit:
        	// Saves the on-screen choice first, so the unanswered count below includes it.
        	saveselection(positionat);
        	int index;
        	int NOTANS_QUES=0;
        	for(index=0;index<yearly.YEARMAX_QUESTIONS;index++)
        	{
        		if(answermarked.get(index)==0)
        		{
        			NOTANS_QUES++;
        		}
        		
        	}
        	ANS_QUESTIONS=yearly.YEARMAX_QUESTIONS - NOTANS_QUES;
        	
        	AlertDialog.Builder builder2 = new AlertDialog.Builder(viewpaper1.this);
        	builder2.setTitle("Quit Test? ");
			if(NOTANS_QUES>0)
			{
				builder2.setMessage("You have " + NOTANS_QUES + " incomplete (unanswered) questions. Do you wish to Submit?");
			}
			else
			{
				builder2.setMessage("All Questions are answered.\nDo you wish to Submit?");
			}
			builder2.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				
		
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					// Same attempted-paper bookkeeping as the time-up dialog, then the attempt is
					// scored.
					SharedPreferences sp=getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
					String paperattemptedarray=sp.getString("paperattemptedarray", "");
					if(!yearly.iscompleted(paperattemptedarray, yearly.yearselected))
					{
						SharedPreferences.Editor e = sp.edit();
						e.putString("paperattemptedarray", paperattemptedarray+";"+yearly.yearselected);
						e.commit();
					}
					calculatescore();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert2 = builder2.create();
			alert2.show();
        	break;	
        	
        case R.id.clearresponse:
        	
        	// Clears the radio group and the toggle flags. answermarked keeps its old value until
        	// the next saveselection reads the now empty group and stores 0.
        	RadioGroup rbtnGrp = (RadioGroup) this.findViewById(R.id.questions);
    		rbtnGrp.clearCheck();

    		togglestate0=false;
    		togglestate1=false;
    		togglestate2=false;
    		togglestate3=false;
    		togglestate4=false;
        	break;	
        	
        case R.id.mark:
        
        	// Toggles the review mark. In question mode it then saves and advances, except on the
        	// last question, where only the toast appears.
        	if(markedques.get(positionat)==1)
        	{
        		markedques.set(positionat, 0);
        	}
        	else
        	{
        		markedques.set(positionat, 1);
        	}
        	if(yearly.whichview.equalsIgnoreCase("q"))
        	{
        	if(positionat==yearly.YEARMAX_QUESTIONS - 1)
    		{
        		Toast.makeText(viewpaper1.this, "This is the last question!", Toast.LENGTH_SHORT).show();
        		
        	}
        	else
        	{
        		
        		saveselection(positionat);
        		positionat++;
        		setquestion(positionat);
        		
        	}
        	}
        	break;	
        	
        // Closing the layer needs mSlidingLayer, so this button relies on bindViews having run for
        // the question layout.
        case R.id.close:
        	if (mSlidingLayer.isOpened()) {
				mSlidingLayer.closeLayer(true);
			}
        	break;	
        	
        case R.id.buttonOpen:
        	if (!mSlidingLayer.isOpened()) {
				mSlidingLayer.openLayer(true);
			}
        	// Saves the current choice before the grid is redrawn, so the layer reflects the
        	// latest answer.
        	saveselection(positionat);
			gridAdapter.notifyDataSetChanged();
			
        	break;	
        	
        case R.id.next:
        	if (yearly.whichview.equalsIgnoreCase("q")) 
        	{
        	
        		if (positionat==yearly.YEARMAX_QUESTIONS - 1)
        		{
        			Toast.makeText(this, "This is the last question!", Toast.LENGTH_SHORT).show();
        		
        		}
        		else
        		{
            		
            		// Next clears the review mark of the question being left, then saves and
            		// advances.
            		markedques.set(positionat, 0);
            		saveselection(positionat);
            		positionat++;
            		setquestion(positionat);
        			
        		}
        	
        	}
        		else
            	if (yearly.whichview.equalsIgnoreCase("s")) 
            	{
            	
            		if (positionat==yearly.YEARMAX_QUESTIONS - 1)
            		{
            			Toast.makeText(this, "This is the last question!", Toast.LENGTH_SHORT).show();
            		
            		}
            		else
            		{
            			positionat++;
                		setquestion(positionat);	
            		}
            	
            	}
        	break;	
        	
        case R.id.previous:
        	// Previous only acts in review mode; in question mode the button does nothing.
        	if (yearly.whichview.equalsIgnoreCase("s")) 
        	{
        	
        		if (positionat==0)
        		{
        			Toast.makeText(this, "This is the first question!", Toast.LENGTH_SHORT).show();
        		
        		}
        		else
        		{
        			positionat--;
            		setquestion(positionat);	
        		}
        	
        	}
        	break;	
        	
        case R.id.saveresult:
        	
			// Logged-in users post the result straight away. Others get a login dialog whose
			// values go into usernameen and passworden for loginsaveresult.
			SharedPreferences prefs = getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
			int loginStatus=prefs.getInt("LoginStatus", 0);
			if(loginStatus==1)
			{
				new saveresult().execute();
			}
				
			else
			{

				AlertDialog.Builder builder1 = new AlertDialog.Builder(viewpaper1.this);
				builder1.setTitle("Login to save result:");
				
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				// Set up the input
				final EditText usernameip = new EditText(this);
				final EditText passwordip = new EditText(this);
				// Both fields are limited to 50 characters.
				usernameip.setFilters(new InputFilter[] {
		                new InputFilter.LengthFilter(50) });
				passwordip.setFilters(new InputFilter[] {
		                new InputFilter.LengthFilter(50) });
				passwordip.setInputType(InputType.TYPE_CLASS_TEXT | 
				        InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// setInputType replaces rather than adds, so the email-address variation set a few
				// lines below is the type that stays.
				usernameip.setInputType(InputType.TYPE_CLASS_TEXT);
				usernameip.setHint("username");
				// Specifies the keyboard type
				usernameip.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				passwordip.setHint("password");
				layout.addView(usernameip);
				layout.addView(passwordip);
				builder1.setView(layout);


				// The credentials are copied into fields before the task starts, because the task
				// reads them from there on its worker thread.
				builder1.setPositiveButton("Login", new DialogInterface.OnClickListener() { 
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	usernameen = usernameip.getText().toString();
				    	passworden = passwordip.getText().toString();
				    	new loginsaveresult().execute();
				    }
				});
				builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    dialog.cancel();
				    }
				});
				

				builder1.show();
			}
        	break;	
        	
        
        }
    }
    	else
    	{
    		Toast.makeText(this, "Please Check Network Connection!", Toast.LENGTH_SHORT).show();
    	}
    }
	//scores the attempt and shows the score card
    public void calculatescore()
    {
    	// Time taken is the limit minus the remaining clock, borrowing as in column subtraction,
    	// and it is written into the limit fields. Example: limit 2:0:0 with 0:45:30 left gives
    	// seconds 0+60-30=30 (minutes borrow to 59, hours to 1), minutes 59-45=14 and hours 1, so
    	// 1:14:30. A clock at 0:46:-1 gives seconds 0-(-1)=1, minutes 60-46=14 and hours 1, so
    	// 1:14:1.
    	CORRECT_QUESTIONS=0;
    	int NOTANS_QUES=0;
    	if(!flagtimeoutcont)
		{
		if(secondslimit>=time)
		{
			secondslimit=secondslimit-time;
		}
		else
		{
			secondslimit=secondslimit+60-time;
			minuteslimit--;
			if(minuteslimit<0)
			{
				minuteslimit=59;
				hourslimit--;
			}
		}
		if(minuteslimit>=minutes)
		{
			minuteslimit=minuteslimit-minutes;
		}
		else
		{
			minuteslimit=minuteslimit+60-minutes;
			hourslimit--;
		}
		// Hours are only subtracted when the limit is not smaller; otherwise the value left by
		// borrowing stays.
		if(hourslimit>=hours)
		{
			hourslimit=hourslimit-hours;
		}
		timetakenpaper=hourslimit+":"+minuteslimit+":"+secondslimit;
		}
		else
		{
			// After overtime the clock already counts total elapsed time, so it is reported as it
			// is. For example, three minutes fifteen over a two-hour limit gives 2:3:15.
			timetakenpaper=hours+":"+minutes+":"+time;
		}
		// An answer counts as correct when it equals actualanswers, so a blank (0) counts as
		// correct only where the key entry is also 0. Other blanks are counted as unanswered, and
		// the rest are incorrect.
		for(int x=0;x<yearly.YEARMAX_QUESTIONS;x++)
		{
			if(answermarked.get(x)==actualanswers[x])
			{
				CORRECT_QUESTIONS++;
			}
			else
			{
				if(answermarked.get(x)==0)
				{
					NOTANS_QUES++;
				}
			}
		}
		// Example: 60 questions at 3 marks per correct and -1 per incorrect, with 40 answered and
		// 30 correct. That gives 10 incorrect, TOT_SCORE 90-10=80, fromtotalmarks 180 and a
		// percentage of about 44.4.
		ANS_QUESTIONS=yearly.YEARMAX_QUESTIONS-NOTANS_QUES;
		INCORRECT_QUESTIONS=ANS_QUESTIONS-CORRECT_QUESTIONS;
		TOT_SCORE=(CORRECT_QUESTIONS*correctmarks)+(INCORRECT_QUESTIONS*incorrectmarks);
		fromtotalmarks=yearly.YEARMAX_QUESTIONS*correctmarks;
		
		// This is float division, so a fromtotalmarks of 0 yields NaN or infinity instead of an
		// exception; the floor below only catches negative results.
		percentage=TOT_SCORE*100.0f/fromtotalmarks;
		if(percentage<0)
		{
			percentage=0;
		}
		// The score card becomes state -1, and the timer is paused so no further tick changes the
		// clock.
		paperon=-1;
		setContentView(R.layout.scorecard);
		timerstat="Pause";
		setusernamepaper();
		TextView totques=(TextView)findViewById(R.id.totques);
		TextView totans=(TextView)findViewById(R.id.totans);
		TextView totcorrect=(TextView)findViewById(R.id.totcorrect);
		TextView totincorrect=(TextView)findViewById(R.id.totincorrect);
		TextView totscore=(TextView)findViewById(R.id.totscore);
		TextView timetaken=(TextView)findViewById(R.id.timetaken);
		TextView eachcorrques=(TextView)findViewById(R.id.eachcorrques);
		TextView eachincorrques=(TextView)findViewById(R.id.eachincorrques);
		totques.setText("="+yearly.YEARMAX_QUESTIONS);
		totans.setText("="+ANS_QUESTIONS);
		totcorrect.setText("="+CORRECT_QUESTIONS);
		totincorrect.setText("="+INCORRECT_QUESTIONS);
		totscore.setText("="+TOT_SCORE);
		timetaken.setText("="+timetakenpaper);
		eachcorrques.setText("="+correctmarks);
		eachincorrques.setText("="+incorrectmarks);
    }
    
    //this is method used after solution section and for viewing the results
    public void setscore()
    {
    	// Redraws the score card from the totals kept by calculatescore. Before any scoring, every
    	// figure shows 0 and the time shows null.
    	paperon=-1;
		setContentView(R.layout.scorecard);
		timerstat="Pause";
		setusernamepaper();
		TextView totques=(TextView)findViewById(R.id.totques);
		TextView totans=(TextView)findViewById(R.id.totans);
		TextView totcorrect=(TextView)findViewById(R.id.totcorrect);
		TextView totincorrect=(TextView)findViewById(R.id.totincorrect);
		TextView totscore=(TextView)findViewById(R.id.totscore);
		TextView timetaken=(TextView)findViewById(R.id.timetaken);
		TextView eachcorrques=(TextView)findViewById(R.id.eachcorrques);
		TextView eachincorrques=(TextView)findViewById(R.id.eachincorrques);
		totques.setText("="+yearly.YEARMAX_QUESTIONS);
		totans.setText("="+ANS_QUESTIONS);
		totcorrect.setText("="+CORRECT_QUESTIONS);
		totincorrect.setText("="+INCORRECT_QUESTIONS);
		totscore.setText("="+TOT_SCORE);
		timetaken.setText("="+timetakenpaper);
		eachcorrques.setText("="+correctmarks);
		eachincorrques.setText("="+incorrectmarks);
    }
    /**
     * Maps the checked radio id to 1 to 5, or to 0 when none is checked, and stores it at
     * positionat; every caller passes positionat as pos. It needs the question layout, since it
     * reads the questions radio group.
     */
    private void saveselection(int pos)
    {
    	
    	RadioGroup rbtnGrp = (RadioGroup) this.findViewById(R.id.questions);
    	int selectedId = rbtnGrp.getCheckedRadioButtonId();
    	if (selectedId == R.id.op1)
    	{
    		answermarked.set(positionat, 1);
    	} 
    	else if (selectedId == R.id.op2)
    	{
    		answermarked.set(positionat, 2);
    	} 
    	else if (selectedId == R.id.op3)
    	{
    		answermarked.set(positionat, 3);
    	} 
    	else if (selectedId == R.id.op4)
    	{
    		answermarked.set(positionat, 4);
    	} 
    	else if (selectedId == R.id.op5)
    	{
    		answermarked.set(positionat, 5);
    	} 
    	else
    	{
    		answermarked.set(positionat, 0);
    	}
    	
    }
   

    /**
     * Fills the current layout for question pos, covering the header, the toggle listeners, the
     * text or images of the question and its five options, the restored check and, in review mode,
     * the solution. Then it scrolls and applies the font size. The questions group needs at least
     * five RadioButton children.
     */
    private void setquestion(int pos)
    {
    	
    	// Review mode disables the options so the shown answer cannot be changed.
    	visited.set(pos,1);
        TextView quesnumbertv = (TextView) this.findViewById(R.id.quesnumber);
        Button quesnum = (Button) this.findViewById(R.id.quesnum);
        quesnum.setText("Question " + (pos + 1) + " of " + yearly.YEARMAX_QUESTIONS);
        RadioGroup rbtnGrp = (RadioGroup) this.findViewById(R.id.questions);
        ImageView quesimage= (ImageView)findViewById(R.id.imageView1);
        TextView solutiontext1=(TextView)findViewById(R.id.soltext);
        if(yearly.whichview.equalsIgnoreCase("s"))
        {
        	int i;
        	for (i = 0; i < rbtnGrp.getChildCount(); i++) 
        	{
    			((RadioButton) rbtnGrp.getChildAt(i)).setEnabled(false);
    		}
        }
        ((RadioButton) rbtnGrp.getChildAt(0)).setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				RadioGroup rbtnGrp = (RadioGroup) findViewById(R.id.questions);
				// A tap on an untoggled option lets the group check it and records it as toggled;
				// a tap on the option already toggled clears the group, so tapping twice removes
				// the answer. The same logic is attached to all five options, and only question
				// mode reacts.
				if (yearly.whichview.equalsIgnoreCase("q"))
				{
					if(!togglestate0)
					{
					togglestate0=true;
					togglestate1=false;
				    togglestate2=false;
				    togglestate3=false;
				    togglestate4=false;
					}
					else
					{
						rbtnGrp.clearCheck();
						togglestate0=false;
			    		togglestate1=false;
			    		togglestate2=false;
			    		togglestate3=false;
			    		togglestate4=false;
					}
				}
			}
		});
        ((RadioButton) rbtnGrp.getChildAt(1)).setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				RadioGroup rbtnGrp = (RadioGroup) findViewById(R.id.questions);
				if (yearly.whichview.equalsIgnoreCase("q"))
				{
					if(!togglestate1)
					{
					togglestate0=false;
					togglestate1=true;
				    togglestate2=false;
				    togglestate3=false;
				    togglestate4=false;
					}
					else
					{
						rbtnGrp.clearCheck();
						togglestate0=false;
			    		togglestate1=false;
			    		togglestate2=false;
			    		togglestate3=false;
			    		togglestate4=false;
					}
				}
			}
		});
        ((RadioButton) rbtnGrp.getChildAt(2)).setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				RadioGroup rbtnGrp = (RadioGroup) findViewById(R.id.questions);
				if (yearly.whichview.equalsIgnoreCase("q"))
				{
					if(!togglestate2)
					{
					togglestate0=false;
					togglestate1=false;
				    togglestate2=true;
				    togglestate3=false;
				    togglestate4=false;
					}
					else
					{
						rbtnGrp.clearCheck();
						togglestate0=false;
			    		togglestate1=false;
			    		togglestate2=false;
			    		togglestate3=false;
			    		togglestate4=false;
					}
				}
			}
		});
        ((RadioButton) rbtnGrp.getChildAt(3)).setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				RadioGroup rbtnGrp = (RadioGroup) findViewById(R.id.questions);
				if (yearly.whichview.equalsIgnoreCase("q"))
				{
					if(!togglestate3)
					{
					togglestate0=false;
					togglestate1=false;
				    togglestate2=false;
				    togglestate3=true;
				    togglestate4=false;
					}
					else
					{
						rbtnGrp.clearCheck();
						togglestate0=false;
			    		togglestate1=false;
			    		togglestate2=false;
			    		togglestate3=false;
			    		togglestate4=false;
					}
				}
			}
		});
        ((RadioButton) rbtnGrp.getChildAt(4)).setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				RadioGroup rbtnGrp = (RadioGroup) findViewById(R.id.questions);
				if (yearly.whichview.equalsIgnoreCase("q"))
				{
					if(!togglestate4)
					{
					togglestate0=false;
					togglestate1=false;
				    togglestate2=false;
				    togglestate3=false;
				    togglestate4=true;
					}
					else
					{
						rbtnGrp.clearCheck();
						togglestate0=false;
			    		togglestate1=false;
			    		togglestate2=false;
			    		togglestate3=false;
			    		togglestate4=false;
					}
				}
			}
		});
        
        // The question text is HTML, rendered through Html.fromHtml. The image view is reset to
        // the placeholder first, so the previous question's picture does not stay while the new
        // one downloads.
        quesnumbertv.setText(Html.fromHtml(qdesc1.get(pos)));
        quesimage.setImageResource(R.drawable.noimage);
        if(qimgflag1.get(pos).equalsIgnoreCase("1"))
        {
        	 // Each image request carries a slot tag (main, 0 to 4, sol) and the position.
        	 // getimage uses them to put the bitmap in the right view and to drop it if the user
        	 // has moved on.
        	 String[] params={"main",qimgurl1.get(pos),String.valueOf(pos)};
             new getimage().execute(params);
        }
        // An option with an image gets empty text and the picture as its background; otherwise its
        // text is set and the background reset to the placeholder.
        if(opt1imgflag1.get(pos).equalsIgnoreCase("1"))
        {
        	 String[] params={"0",opt1imgurl1.get(pos),String.valueOf(pos)};
        	 ((RadioButton) rbtnGrp.getChildAt(0)).setText("");
        	 new getimage().execute(params);
        }
        else
        {
            ((RadioButton) rbtnGrp.getChildAt(0)).setText(opt1desc1.get(pos));
            ((RadioButton) rbtnGrp.getChildAt(0)).setBackgroundResource(R.drawable.noimage);
        }
        if(opt2imgflag1.get(pos).equalsIgnoreCase("1"))
        {
        	 String[] params1={"1",opt2imgurl1.get(pos),String.valueOf(pos)};
        	 ((RadioButton) rbtnGrp.getChildAt(1)).setText("");
        	 new getimage().execute(params1);
        }
        else
        {
            ((RadioButton) rbtnGrp.getChildAt(1)).setText(opt2desc1.get(pos));
            ((RadioButton) rbtnGrp.getChildAt(1)).setBackgroundResource(R.drawable.noimage);
        }
        if(opt3imgflag1.get(pos).equalsIgnoreCase("1"))
        {
        	 String[] params1={"2",opt3imgurl1.get(pos),String.valueOf(pos)};
        	 ((RadioButton) rbtnGrp.getChildAt(2)).setText("");
        	 new getimage().execute(params1);
        }
        else
        {
            ((RadioButton) rbtnGrp.getChildAt(2)).setText(opt3desc1.get(pos));
            ((RadioButton) rbtnGrp.getChildAt(2)).setBackgroundResource(R.drawable.noimage);
        }
        if(opt4imgflag1.get(pos).equalsIgnoreCase("1"))
        {
        	 String[] params1={"3",opt4imgurl1.get(pos),String.valueOf(pos)};
        	 ((RadioButton) rbtnGrp.getChildAt(3)).setText("");
        	 new getimage().execute(params1);
        }
        else
        {
            ((RadioButton) rbtnGrp.getChildAt(3)).setText(opt4desc1.get(pos));
            ((RadioButton) rbtnGrp.getChildAt(3)).setBackgroundResource(R.drawable.noimage);
        }
        if(opt5imgflag1.get(pos).equalsIgnoreCase("1"))
        {
        	 String[] params1={"4",opt5imgurl1.get(pos),String.valueOf(pos)};
        	 ((RadioButton) rbtnGrp.getChildAt(4)).setText("");
        	 new getimage().execute(params1);
        }
        else
        {
            ((RadioButton) rbtnGrp.getChildAt(4)).setText(opt5desc1.get(pos));
            ((RadioButton) rbtnGrp.getChildAt(4)).setBackgroundResource(R.drawable.noimage);
        }
        
        if(yearly.whichview.equalsIgnoreCase("q"))
        {
        	// Restores the stored answer and sets the matching toggle flag, so the next tap on
        	// that option is treated as a second tap and clears it.
        	if(answermarked.get(pos)==1)
            {
        		rbtnGrp.check(R.id.op1);
        		togglestate0=true;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=false;
            }
            else if(answermarked.get(pos)==2)
            {
            	rbtnGrp.check(R.id.op2);
            	togglestate0=false;
				togglestate1=true;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=false;
            }
            else if(answermarked.get(pos)==3)
            {
            	rbtnGrp.check(R.id.op3);
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=true;
			    togglestate3=false;
			    togglestate4=false;
            } 
            else if(answermarked.get(pos)==4)
            {
            	rbtnGrp.check(R.id.op4);
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=true;
			    togglestate4=false;
	        }
            else if(answermarked.get(pos)==5)
            {
            	rbtnGrp.check(R.id.op5);
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=true;
	        }
            else if(answermarked.get(pos)==0)
            {
            	rbtnGrp.clearCheck();
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=false;
            }
        }
        else if(yearly.whichview.equalsIgnoreCase("s"))
        {
        	// Review mode checks the correct option from actualanswers instead of the learner's
        	// answer.
        	if(actualanswers[pos]==1)
            {
        		rbtnGrp.check(R.id.op1);
        		togglestate0=true;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=false;
            }
            else if(actualanswers[pos]==2)
            {
            	rbtnGrp.check(R.id.op2);
            	togglestate0=false;
				togglestate1=true;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=false;
            }
            else if(actualanswers[pos]==3)
            {
            	rbtnGrp.check(R.id.op3);
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=true;
			    togglestate3=false;
			    togglestate4=false;
            } 
            else if(actualanswers[pos]==4)
            {
            	rbtnGrp.check(R.id.op4);
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=true;
			    togglestate4=false;
	        }
            else if(actualanswers[pos]==5)
            {
            	rbtnGrp.check(R.id.op5);
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=true;
	        }
            else if(actualanswers[pos]==0)
            {
            	rbtnGrp.clearCheck();
            	togglestate0=false;
				togglestate1=false;
			    togglestate2=false;
			    togglestate3=false;
			    togglestate4=false;
            }
        }
        // The solution text is HTML too. A flagged solution image is fetched; otherwise the
        // placeholder is shown.
        if(yearly.whichview.equalsIgnoreCase("s"))
        {
        	TextView solutiontext=(TextView)findViewById(R.id.soltext);
        	ImageView solutionimg=(ImageView)findViewById(R.id.solimg);
        	solutiontext.setText(Html.fromHtml(soldesc1.get(pos)));
        	if(solimgflag1.get(pos).equalsIgnoreCase("1"))
        	{
        		 String[] params1={"sol",solimgurl1.get(pos),String.valueOf(pos)};
            	 new getimage().execute(params1);
        	}
        	else
        	{
        		solutionimg.setImageResource(R.drawable.noimage);
        	}
        }
        // The scroll is posted so it runs after layout, when imageView1 has its final top
        // position.
        final ScrollView scrollView1 = (ScrollView)findViewById(R.id.content);
        scrollView1.post(new Runnable() {
            public void run() {
                ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
                scrollView1.scrollTo(0, imageView1.getTop());
            }
        });
        
        // Sizes 10, 15 and 22, in scaled pixels (the unit of setTextSize(float)), match the font
        // menu. In question mode they are applied only on the question screen, and the solution
        // text gets them only in review mode.
        if(selectedopt.equalsIgnoreCase("Small"))
        {
        	if(yearly.whichview.equalsIgnoreCase("q"))
            {
        		if(paperon==1)
        		{
        		quesnumbertv.setTextSize(10);
        		 ((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(10);
        		}
            }
            else if(yearly.whichview.equalsIgnoreCase("s"))
            {
            	quesnumbertv.setTextSize(10);
            	solutiontext1.setTextSize(10);
            	 ((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(10);
                 ((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(10);	
            }
        	
        }
        else if(selectedopt.equalsIgnoreCase("Medium"))	
        {
        	if(yearly.whichview.equalsIgnoreCase("q"))
            {
        		if(paperon==1)
        		{
                quesnumbertv.setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(15);
        		}
            }
            else if(yearly.whichview.equalsIgnoreCase("s"))
            {
            	solutiontext1.setTextSize(15);
            	quesnumbertv.setTextSize(15);
            	 ((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(15);
                 ((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(15);	
            }
        }	
        else if(selectedopt.equalsIgnoreCase("Large"))	
        {
        	if(yearly.whichview.equalsIgnoreCase("q"))
            {
        		if(paperon==1)
        		{
                quesnumbertv.setTextSize(22);
                ((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(22);
                ((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(22);
                ((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(22);
                ((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(22);
                ((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(22);
        		}
            }
            else if(yearly.whichview.equalsIgnoreCase("s"))
            {
            	solutiontext1.setTextSize(22);
            	quesnumbertv.setTextSize(22);
            	 ((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(22);
                 ((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(22);
                 ((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(22);
                 ((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(22);
                 ((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(22);	
            }
        }
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
    /**
     * The font dialog is offered on the running question screen or anywhere in review mode. The
     * pick is stored in the static selectedopt and applied at once, and setquestion reapplies it
     * on later questions.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.font_settings:
			if((yearly.whichview.equalsIgnoreCase("q")&&paperon==1)||yearly.whichview.equalsIgnoreCase("s"))
			{
			// The views are looked up before the dialog opens, so the sizes go to the screen that
			// was showing when the menu was used.
			final TextView tv1 = (TextView) findViewById(R.id.quesnumber);
			final RadioGroup rbtnGrp = (RadioGroup) this.findViewById(R.id.questions);
			final TextView solutiontext1=(TextView)findViewById(R.id.soltext);
			AlertDialog.Builder fontopt = new AlertDialog.Builder(this);
			fontopt.setIcon(R.drawable.ic_launcher);
			fontopt.setTitle("Choose Font Size");
			final ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(
					this,R.layout.dialogxml);
			arrayAdapter1.add("Small");
			arrayAdapter1.add("Medium");
			arrayAdapter1.add("Large");
			fontopt.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			fontopt.setAdapter(arrayAdapter1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedopt=arrayAdapter1.getItem(which);
					dialog.dismiss();
					if(selectedopt.equalsIgnoreCase("Small"))
					{
						if(yearly.whichview.equalsIgnoreCase("q"))
						{
							if(paperon==1)
							{
								tv1.setTextSize(10);
								((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(10);
								((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(10);
								((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(10);
								((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(10);
								((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(10);
							}
				         }
						else if(yearly.whichview.equalsIgnoreCase("s"))
						{
							tv1.setTextSize(10);
							solutiontext1.setTextSize(10);
							((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(10);
							((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(10);
							((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(10);
							((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(10);
							((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(10);	
						}
					}
					else if(selectedopt.equalsIgnoreCase("Medium"))
					{
						if(yearly.whichview.equalsIgnoreCase("q"))
						{
							if(paperon==1)
							{
								tv1.setTextSize(15);
								((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(15);
								((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(15);
								((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(15);
								((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(15);
								((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(15);
							}
				         }
						else if(yearly.whichview.equalsIgnoreCase("s"))
						{
							solutiontext1.setTextSize(15);
							tv1.setTextSize(15);
							((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(15);
							((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(15);
							((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(15);
							((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(15);
							((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(15);	
						}
					}
					else if(selectedopt.equalsIgnoreCase("Large"))
					{
						if(yearly.whichview.equalsIgnoreCase("q"))
						{
							if(paperon==1)
							{
								tv1.setTextSize(22);
								((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(22);
								((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(22);
								((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(22);
								((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(22);
								((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(22);
							}
				         }
						else if(yearly.whichview.equalsIgnoreCase("s"))
						{
							solutiontext1.setTextSize(22);
							tv1.setTextSize(22);
							((RadioButton) rbtnGrp.getChildAt(0)).setTextSize(22);
							((RadioButton) rbtnGrp.getChildAt(1)).setTextSize(22);
							((RadioButton) rbtnGrp.getChildAt(2)).setTextSize(22);
							((RadioButton) rbtnGrp.getChildAt(3)).setTextSize(22);
							((RadioButton) rbtnGrp.getChildAt(4)).setTextSize(22);	
						}
					}
				}
			});
			fontopt.show();
			}
			else
			{
				Toast.makeText(this, "Font options not available in this screen", Toast.LENGTH_SHORT).show();
			}
			return true;
			
		
				default:
			return super.onOptionsItemSelected(item);
		}
	}
	
    @SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Cancelling the timer stops ticks that would otherwise keep firing after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(t!=null)
			t.cancel();
	}
	/**
	 * Must follow setContentView of the question layout; initState and the sliding-layer buttons
	 * use these references.
	 */
	private void bindViews() {
		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
		gView = (GridView) findViewById(R.id.gridView1);
		
	}
	/**
	 * Reads the default shared preferences, a separate store from the MainActivity.MY_PREF file
	 * used elsewhere here. The defaults are right edge, shadow on and offset off.
	 */
	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Stick location
		mStickContainerToRightLeftOrMiddle = prefs.getString("layer_location",
				"right");
		// Shadow
		mShowShadow = prefs.getBoolean("layer_has_shadow", true);
		// Offset
		mShowOffset = prefs.getBoolean("layer_has_offset", false);
	}
	/**
	 * Positions the sliding layer at the preferred edge and sets its shadow and offset. It then
	 * builds the question grid, where tapping a cell closes the layer, saves the current choice
	 * and jumps to that question.
	 */
	private void initState() {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSlidingLayer
				.getLayoutParams();
		// Configure based on prefs.
		if (mStickContainerToRightLeftOrMiddle.equals("right")) {
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (mStickContainerToRightLeftOrMiddle.equals("left")) {
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (mStickContainerToRightLeftOrMiddle.equals("top")) {
			// Top and bottom also change the stick direction and make the layer full width, with
			// layer_width as its height.
			mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.width = RelativeLayout.LayoutParams.FILL_PARENT;
			rlp.height = getResources().getDimensionPixelSize(
					R.dimen.layer_width);
		} else if (mStickContainerToRightLeftOrMiddle.equals("bottom")) {
			mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.width = RelativeLayout.LayoutParams.FILL_PARENT;
			rlp.height = getResources().getDimensionPixelSize(
					R.dimen.layer_width);
		} else {
			// Sticks to middle
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlp.width = RelativeLayout.LayoutParams.FILL_PARENT;
		}
		// The layout params are written back so the added rules take effect.
		mSlidingLayer.setLayoutParams(rlp);

		// Shadow
		if (mShowShadow) {
			mSlidingLayer.setShadowWidthRes(R.dimen.shadow_width);
			mSlidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
		} else {
			mSlidingLayer.setShadowWidth(0);
			mSlidingLayer.setShadowDrawable(null);
		}
		// Offset
		if (mShowOffset) {
			mSlidingLayer.setOffsetWidth(getResources()
					.getDimensionPixelOffset(R.dimen.offset_width));
		} else {

			mSlidingLayer.setOffsetWidth(0);
		}
		// One label per question, so the grid order matches question position.
		int b;
		for (b = 0; b < yearly.YEARMAX_QUESTIONS; b++) 
		{
			values[b] = "Q" + ( b + 1);
		}
		
		gridAdapter = new CustomGridAdapter(this, values);
		gView.setAdapter(gridAdapter);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				if (mSlidingLayer.isOpened()) {
					mSlidingLayer.closeLayer(true);
				}
				// Saving before the position changes keeps the answer with the question it was
				// given for.
				saveselection(positionat);
				positionat = position;
				setquestion(positionat);
			}
		});
	}

	/**
	 * In question mode an open sliding layer takes the back key and is closed. Otherwise the case
	 * falls through to default and the key goes to normal handling, which ends in onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (yearly.whichview.equalsIgnoreCase("q"))
			{
			if (mSlidingLayer.isOpened()) {
				mSlidingLayer.closeLayer(true);
				return true;
			}
			}
				
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	    
  /**
   * First loading step. It fetches the paper for yearly.yearselected and appends every entry to
   * the parallel question lists. On success it sets the question count and starts getanswerkey; on
   * failure the count becomes 0 and the progress dialog closes.
   */
  class getquestions extends AsyncTask<String, String, String> {
		
		boolean failure = false;    
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog stays up through the answer-key and solutions steps and is dismissed by
			// getsolutions.
			pDialog = new ProgressDialog(viewpaper1.this);
			pDialog.setMessage("Loading Questions & Solutions..Please wait");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			founddata1=0;
		}
		@Override
		protected String doInBackground(String... args) 
		{   String st="Please Check Network Connection!";
			try 
			{
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				

				params.add(new BasicNameValuePair("year", yearly.yearselected));
				//requesting json string from the json parser class
				JSONObject json = jsonParser.makeHttpRequest(QUESTION_URL, "GET", params);
				// The response is used only when splashact.isinternet is true; otherwise the
				// default network message is returned.
				if(splashact.isinternet)
				{

					// checking  success tag
					if (json.getString(TAG_SUCCESS).equalsIgnoreCase("1")) {
						// founddata1 is set before parsing, so a JSON error partway through leaves
						// it at 1 with partly filled lists. A JSONException keeps the default
						// message, and any other exception gives "Server Error!".
						founddata1=1;
	                    mQuestions = json.getJSONArray(TAG_POSTS);
					   for (int i = 0; i < mQuestions.length(); i++) 
					   {
						   JSONObject c = mQuestions.getJSONObject(i);
						   String qno=c.getString(TAG_QNO);
						   String qdesc=c.getString(TAG_QDESC);
						   String qimgflag=c.getString(TAG_QIMGFLAG);
						   String qimgurl=c.getString(TAG_QIMGURL);
						   String opt1desc=c.getString(TAG_OPT1DESC);
						   String opt1imgflag=c.getString(TAG_OPT1IMGFLAG);
						   String opt1imgurl=c.getString(TAG_OPT1IMGURL);
						   String opt2desc=c.getString(TAG_OPT2DESC);
						   String opt2imgflag=c.getString(TAG_OPT2IMGFLAG);
						   String opt2imgurl=c.getString(TAG_OPT2IMGURL);
						   String opt3desc=c.getString(TAG_OPT3DESC);
						   String opt3imgflag=c.getString(TAG_OPT3IMGFLAG);
						   String opt3imgurl=c.getString(TAG_OPT3IMGURL);
						   String opt4desc=c.getString(TAG_OPT4DESC);
						   String opt4imgflag=c.getString(TAG_OPT4IMGFLAG);
						   String opt4imgurl=c.getString(TAG_OPT4IMGURL);
						   String opt5desc=c.getString(TAG_OPT5DESC);
						   String opt5imgflag=c.getString(TAG_OPT5IMGFLAG);
						   String opt5imgurl=c.getString(TAG_OPT5IMGURL);
					   
					       qno1.add(qno);
					       qdesc1.add(qdesc);
					       qimgflag1.add(qimgflag);
					       qimgurl1.add(qimgurl);
					       opt1desc1.add(opt1desc);
					       opt1imgflag1.add(opt1imgflag);
					       opt1imgurl1.add(opt1imgurl);
					       opt2desc1.add(opt2desc);
					       opt2imgflag1.add(opt2imgflag);
					       opt2imgurl1.add(opt2imgurl);
					       opt3desc1.add(opt3desc);
					       opt3imgflag1.add(opt3imgflag);
					       opt3imgurl1.add(opt3imgurl);
					       opt4desc1.add(opt4desc);
					       opt4imgflag1.add(opt4imgflag);
					       opt4imgurl1.add(opt4imgurl);
					       opt5desc1.add(opt5desc);
					       opt5imgflag1.add(opt5imgflag);
					       opt5imgurl1.add(opt5imgurl);
					   }
					   
				// On success the server's message is returned and toasted; otherwise st carries
				// the failure message from the response.
				return json.getString(TAG_MESSAGE);
					}else{
						st=json.getString(TAG_MESSAGE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				st = "Server Error!";
			}
			return st;

		}
		@Override
		protected void onPostExecute(String message) {
			
			if (message != null){
				Toast.makeText(viewpaper1.this, message, Toast.LENGTH_SHORT).show();
			}
			if(founddata1==1)
			{
				// The number of downloaded entries becomes the question count used by every loop
				// and list in the activity.
				yearly.YEARMAX_QUESTIONS=qno1.size();
				new getanswerkey().execute();
			}
			else
			{
				// With a count of 0 the screen is not built and no countdown starts, since
				// getanswerkey and getsolutions never run.
				yearly.YEARMAX_QUESTIONS=0;
				pDialog.dismiss();
			}

		}

	}
	/**
	 * Last loading step. It fills the solution lists and dismisses the shared progress dialog. On
	 * success it builds the screen for the current mode at positionat, which is 0 on first load.
	 */
	class getsolutions extends AsyncTask<String, String, String> {
		
		boolean failure = false;    
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			founddata2=0;
		}
		@Override
		protected String doInBackground(String... args) 
		{   String st="Please Check Network Connection!";
			try 
			{
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				

				params.add(new BasicNameValuePair("year", yearly.yearselected));
				//requesting json string from the json parser class
				JSONObject json = jsonParser.makeHttpRequest(SOLUTION_URL, "GET", params);
				if(splashact.isinternet)
				{

					// checking  success tag
					if (json.getString(TAG_SUCCESS).equalsIgnoreCase("1")) {
						founddata2=1;
	                    mSolutions = json.getJSONArray(TAG_POSTS);
	                    for (int i = 0; i < mSolutions.length(); i++) {
	                        JSONObject c = mSolutions.getJSONObject(i);
	                        String soldesc=c.getString(TAG_SOLDESC);
	                        String solimgflag=c.getString(TAG_SOLIMGFLAG);
	                        String solimgurl=c.getString(TAG_SOLIMGURL);
	                        soldesc1.add(soldesc);
	                        solimgflag1.add(solimgflag);
	                        solimgurl1.add(solimgurl);
	                        
	                    }
				return json.getString(TAG_MESSAGE);
					}else{
						st=json.getString(TAG_MESSAGE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				st = "Server Error!";
			}
			return st;

		}
		@Override
		protected void onPostExecute(String message) {
			
			pDialog.dismiss();
			if (message != null){
				Toast.makeText(viewpaper1.this, message, Toast.LENGTH_SHORT).show();
			}
			if(founddata2==1)
			{
				if(yearly.whichview.equalsIgnoreCase("q"))
				{
					// Question mode builds the question screen, then starts the countdown only if
					// the ad dialog is already closed. Otherwise the ad's close button starts it,
					// because paperloaded is set to 1 here.
					paperon=1;
					setContentView(R.layout.newscreen);
					getPrefs();
					bindViews();
					initState();
					setquestion(positionat);
					setusernamepaper();
					if(adclosed==1)
					{
					 timerstat=viewpaper1.this.getIntent().getExtras().getString("timer");
			         startTimer();
					}
					
			         paperloaded=1;
				}
				else if(yearly.whichview.equalsIgnoreCase("s"))
				{
					// Review mode shows the solution layout straight away, and no countdown is
					// started.
					paperon=1;
					setContentView(R.layout.quizsol5);
					setquestion(positionat);
					setusernamepaper();
				}
			}

		}

	}
	
	  /**
	   * Middle step: downloads the answer key into qsolno1 and answer1, then converts the answers
	   * into numbers in actualanswers.
	   */
	  class getanswerkey extends AsyncTask<String, String, String> {
			
			boolean failure = false;    
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				founddata3=0;
			}
			@Override
			protected String doInBackground(String... args) 
			{   String st="Please Check Network Connection!";
				try 
				{
					// Building Parameters
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					

					params.add(new BasicNameValuePair("year", yearly.yearselected));
					//requesting json string from the json parser class
					JSONObject json = jsonParser.makeHttpRequest(ANSKEY_URL, "GET", params);
					if(splashact.isinternet)
					{

						// checking  success tag
						if (json.getString(TAG_SUCCESS).equalsIgnoreCase("1")) {
							founddata3=1;
		                    mQuestions = json.getJSONArray(TAG_POSTS);
		                    for (int i = 0; i < mQuestions.length(); i++)
		                    {
		                        JSONObject c = mQuestions.getJSONObject(i);
		                        String qsolno=c.getString(TAG_QNO);
		                        String answer=c.getString(TAG_ANSWER);
		                        qsolno1.add(qsolno);
		                        answer1.add(answer);
		                        
		                        
		                    }
					return json.getString(TAG_MESSAGE);
						}else{
							st=json.getString(TAG_MESSAGE);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch(Exception e)
				{
					st = "Server Error!";
				}
				return st;

			}
			@Override
			protected void onPostExecute(String message) {
				
				if (message != null){
					Toast.makeText(viewpaper1.this, message, Toast.LENGTH_SHORT).show();
				}
				// getsolutions starts whether or not the key loaded. Its onPostExecute can only
				// run after this method returns, so actualanswers is filled before the screen is
				// built.
				new getsolutions().execute();
				if(founddata3==1)
				{
					String[] answerarray=new String[answer1.size()];
				    answerarray=answer1.toArray(answerarray);
			 
				    // Answers are taken by list order, one per question position. Each entry must
				    // parse as an integer, there must be at least YEARMAX_QUESTIONS of them, and
				    // actualanswers needs room for that many.
				    for(int i=0;i<yearly.YEARMAX_QUESTIONS;i++)
					{
						actualanswers[i]=Integer.valueOf(answerarray[i]);
					}
				}

			}

		}
	/**
	 * Posts the score card totals for the logged-in user named in MY_PREF. If the server reports
	 * an existing result (overwrite 1), the user is asked before overwrite posts the same data.
	 */
	class saveresult extends AsyncTask<String, String, String> {

		boolean failure = false;
		/**
		 * These stay 0 when the request or the parsing fails, so no overwrite prompt appears then.
		 */
		int success=0,overwrite=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(viewpaper1.this);
			pDialog.setMessage("Processing...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			 pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			String st="Please Check Network Connection!";

			try 
			{
				// The username is read from MY_PREF on the worker thread; LoginStatus was checked
				// as 1 before this task started.
				SharedPreferences prefs = getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
				String usernameun=prefs.getString("username", "");
				
				

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				

				params.add(new BasicNameValuePair("username",usernameun));
				params.add(new BasicNameValuePair("year_test", yearly.yearselected));
				params.add(new BasicNameValuePair("fromtotalmarks",String.valueOf(fromtotalmarks)));
				params.add(new BasicNameValuePair("correctans", String.valueOf(CORRECT_QUESTIONS)));
				params.add(new BasicNameValuePair("totalques", String.valueOf(yearly.YEARMAX_QUESTIONS)));
				params.add(new BasicNameValuePair("ansques", String.valueOf(ANS_QUESTIONS)));
				params.add(new BasicNameValuePair("totalscore", String.valueOf(TOT_SCORE)));
				params.add(new BasicNameValuePair("percentage", String.valueOf(percentage)));
				//requesting json string from the json parser class
				JSONObject json = jsonParser.makeHttpRequest(SAVE_URL, "POST", params);
				if(splashact.isinternet)
				{

					st=json.getString(TAG_MESSAGE);
					success = json.getInt(TAG_SUCCESS);
					overwrite = json.getInt(TAG_OVERWRITE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				st = "Server Error!";
			}
			return st;
		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			// While the overwrite prompt is shown, the server message is not toasted.
			if (overwrite == 1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(viewpaper1.this);
				builder.setTitle("Last attempt results exist.. ");
				builder.setMessage("Overwrite last attempt results?");
				builder.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								new overwrite().execute();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
			else {

				if (message != null) {
					Toast.makeText(viewpaper1.this, message, Toast.LENGTH_LONG).show();
				}
			}
		}
}
	
	/**
	 * Sends the login dialog's credentials together with the totals in one request. The reply
	 * carries the save outcome, the login outcome and whether the email is verified.
	 */
	class loginsaveresult extends AsyncTask<String, String, String> {

		boolean failure = false;
		int success=0,overwrite=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(viewpaper1.this);
			pDialog.setMessage("Processing...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true); 
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			String st="Please Check Network Connection!";
			// The shared login flag is reset before the request, so a failed request leaves it at
			// "0".
			splashact.login_success="0";

			try 
			{
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				

				params.add(new BasicNameValuePair("username",usernameen));
				params.add(new BasicNameValuePair("password", passworden));
				params.add(new BasicNameValuePair("year_test", yearly.yearselected));
				params.add(new BasicNameValuePair("fromtotalmarks",String.valueOf(fromtotalmarks)));
				params.add(new BasicNameValuePair("correctans", String.valueOf(CORRECT_QUESTIONS)));
				params.add(new BasicNameValuePair("totalques", String.valueOf(yearly.YEARMAX_QUESTIONS)));
				params.add(new BasicNameValuePair("ansques", String.valueOf(ANS_QUESTIONS)));
				params.add(new BasicNameValuePair("totalscore", String.valueOf(TOT_SCORE)));
				params.add(new BasicNameValuePair("percentage", String.valueOf(percentage)));
				//requesting json string from the json parser class
				JSONObject json = jsonParser.makeHttpRequest(LOGINSAVE_URL, "POST", params);
				if(splashact.isinternet)
				{

					st=json.getString(TAG_MESSAGE);
					success = json.getInt(TAG_SUCCESS);
					overwrite = json.getInt(TAG_OVERWRITE);
					// login_success is shared through splashact; onPostExecute reads it to decide
					// whether the login is stored.
					splashact.login_success=String.valueOf(success);
					emailverified=json.getString("emailverified");
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				st = "Server Error!";
			}
			return st;
		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			if (overwrite == 1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(viewpaper1.this);
				builder.setTitle("Last attempt results exist.. ");
				builder.setMessage("Overwrite last attempt results?");
				builder.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								new overwrite().execute();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
			else {

				if (message != null) {
					Toast.makeText(viewpaper1.this, message, Toast.LENGTH_LONG).show();
				}
			}
			// A successful login stores LoginStatus 1 and the username, so later saves skip the
			// dialog. A failed one stores LoginStatus 0 but still keeps the typed username.
			if(splashact.login_success.equals("1"))
            {
            	SharedPreferences sp=getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor e=sp.edit();
                e.putInt("LoginStatus", 1);
           
            	e.putString("username", usernameen);
            	MainActivity.un=usernameen; 
            	e.commit();
            	
            	
            	// An unverified email leads to a new-password prompt, and the change is sent only
            	// when both entries match.
            	if(emailverified.equals("false"))
            	{
            		 
            		AlertDialog.Builder builder1 = new AlertDialog.Builder(viewpaper1.this);
    				builder1.setTitle("Enter the new password:");
    				
    				LinearLayout layout = new LinearLayout(viewpaper1.this);
    				layout.setOrientation(LinearLayout.VERTICAL);
    				
    				// Set up the input
    				final EditText input = new EditText(viewpaper1.this);
    				input.setHint("New Password");
    				// Specify the type of input expected. 
    				
    				// Note that these are bitFLAGS, can be combined.
    				input.setInputType(InputType.TYPE_CLASS_TEXT | 
    				        InputType.TYPE_TEXT_VARIATION_PASSWORD);
    				layout.addView(input);
    				final EditText input2 = new EditText(viewpaper1.this);
    				input2.setHint("Re-enter new Password");
    				input2.setInputType(InputType.TYPE_CLASS_TEXT | 
					        InputType.TYPE_TEXT_VARIATION_PASSWORD);
    				layout.addView(input2);
    				// Clears the not-focusable and alt-focusable-IM flags on the activity window,
    				// so the password fields can take focus and bring up the input method.
    				viewpaper1.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    				
    				builder1.setView(layout);


    				builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				    @Override
    				    public void onClick(DialogInterface dialog, int which) 
    				    {
    				    	
    			    		newpwd = input.getText().toString();
    			    		newpwd1 = input2.getText().toString();
    			    		if(newpwd.equals(newpwd1))
    			    		{
    			    		new newpassword().execute();
    			    	
    			    		}
    			    		else
    			    		{
    			    			Toast.makeText(viewpaper1.this,"Passwords are different try again later!", Toast.LENGTH_LONG).show();
    			    		}
    				    }
    				});
    				builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    				    @Override
    				    public void onClick(DialogInterface dialog, int which)
    				    {
    				    	dialog.cancel();
    				    }
    				});
    				
    				builder1.show();
            	
            	}
            	
            }
            else
            {
            	SharedPreferences sp=getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor e=sp.edit();
                e.putInt("LoginStatus",0);
                e.putString("username", usernameen);
                e.commit();
            }
			// Refreshes the name label on the score card to match the new login state.
			setusernamepaper();	 
		}
}
	/**
	 * Posts the new password with emailverified set to true and sends the value in MainActivity.un
	 * as the username; the server message is toasted.
	 */
	class newpassword extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(viewpaper1.this);
			pDialog.setMessage("Processing...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			 pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			String st="Please Check Network Connection!";
			
			try 
			{

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				

				params.add(new BasicNameValuePair("username",MainActivity.un));
				params.add(new BasicNameValuePair("password", newpwd));
				params.add(new BasicNameValuePair("emailverified", "true"));
				
				
				//requesting json string from the json parser class
				JSONObject json = jsonParser.makeHttpRequest(NEWPWD_URL, "POST", params);
				if(splashact.isinternet)
				{

					st=json.getString(TAG_MESSAGE);
					
					pwdchangedsuccess = json.getInt(TAG_SUCCESS);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				st = "Server Error!";
			}
			return st;
		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			if (message != null){
				Toast.makeText(viewpaper1.this, message, Toast.LENGTH_LONG).show();
			}
			
		}

	}
	/**
	 * Sends the same totals as saveresult to the overwrite endpoint after the user agrees to
	 * replace the stored result.
	 */
	class overwrite extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(viewpaper1.this);
			pDialog.setMessage("Processing...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			 pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			String st="Please Check Network Connection!";
			
			try 
			{
				SharedPreferences prefs = getSharedPreferences(MainActivity.MY_PREF, Context.MODE_PRIVATE);
				String usernameun=prefs.getString("username", "");

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				

				params.add(new BasicNameValuePair("username",usernameun));
				params.add(new BasicNameValuePair("year_test", yearly.yearselected));
				params.add(new BasicNameValuePair("fromtotalmarks",String.valueOf(fromtotalmarks)));
				params.add(new BasicNameValuePair("correctans", String.valueOf(CORRECT_QUESTIONS)));
				params.add(new BasicNameValuePair("totalques", String.valueOf(yearly.YEARMAX_QUESTIONS)));
				params.add(new BasicNameValuePair("ansques", String.valueOf(ANS_QUESTIONS)));
				params.add(new BasicNameValuePair("totalscore", String.valueOf(TOT_SCORE)));
				params.add(new BasicNameValuePair("percentage", String.valueOf(percentage)));
				
				//requesting json string from the json parser class
				JSONObject json = jsonParser.makeHttpRequest(OVERWRITE_URL, "POST", params);
				if(splashact.isinternet)
				{

					st=json.getString(TAG_MESSAGE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				st = "Server Error!";
			}
			return st;
		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			if (message != null){
				Toast.makeText(viewpaper1.this, message, Toast.LENGTH_LONG).show();
			}
			
		}

	}
	
	 
	 
	 /**
	  * Downloads one image off the UI thread. Its params are the slot tag, the URL and the
	  * question position as a string, and the tag picks the target view.
	  */
	 public class getimage  extends AsyncTask<String, Void,Bitmap> 
	 {
		 String whichimg;
		 String fetchurl;
		 String whichpos;
		 /**
		  * These field initializers run when the task is created on the UI thread, so they hold
		  * the views of the layout showing at that moment.
		  */
		 ImageView quesimage= (ImageView)findViewById(R.id.imageView1);
		 RadioGroup rbtnGrp = (RadioGroup) findViewById(R.id.questions);
		 ImageView solutionimg=(ImageView)findViewById(R.id.solimg);
	       @Override
	       protected void onPreExecute() {
	           super.onPreExecute();
	         
	       }
	       @Override
            protected Bitmap  doInBackground(String... params) 
            {
                // The tags are kept in fields so onPostExecute knows which slot and position this
                // download belongs to.
                whichimg=params[0];
                fetchurl=params[1];
                whichpos=params[2];
               return getBitmapFromURL(fetchurl);
            }
            
            @Override
            protected void onPostExecute(Bitmap result) 
            {
                // Dismisses whatever progress dialog pDialog refers to when the image arrives.
                pDialog.dismiss();
            	super.onPostExecute(result);
            	// Option images become the RadioButton background through this drawable; question
            	// and solution images use the bitmap directly.
            	Drawable d = new BitmapDrawable(getResources(), result);
            	// only apply the image if the user is still on the question it was loaded for
            	if(whichpos.equalsIgnoreCase(String.valueOf(positionat)))
            	{
	            	if(whichimg.equalsIgnoreCase("main"))
	            	{
	            		quesimage.setImageBitmap(result);
	            	}
	            	else if(whichimg.equalsIgnoreCase("0"))
	            	{
	            		((RadioButton) rbtnGrp.getChildAt(0)).setBackgroundDrawable(d);
	            	}
	            	
	            	else if(whichimg.equalsIgnoreCase("1"))
	            	{
	            		((RadioButton) rbtnGrp.getChildAt(1)).setBackgroundDrawable(d);
	            	}
	            	else if(whichimg.equalsIgnoreCase("2"))
	            	{
	            		((RadioButton) rbtnGrp.getChildAt(2)).setBackgroundDrawable(d);
	            	}
	            	else if(whichimg.equalsIgnoreCase("3"))
	            	{
	            		((RadioButton) rbtnGrp.getChildAt(3)).setBackgroundDrawable(d);
	            	}
	            	else if(whichimg.equalsIgnoreCase("4"))
	            	{
	            		((RadioButton) rbtnGrp.getChildAt(4)).setBackgroundDrawable(d);
	            	}
	            	else if(whichimg.equalsIgnoreCase("sol"))
	            	{
	            		solutionimg.setImageBitmap(result);
	            	}
            	}
            }
       }
	 /**
	  * Downloads the ad image and shows it in a dialog that back and outside taps cannot close.
	  * Tapping the image opens instructions.adlinkurl, and the close button is the way out.
	  */
	 public class getadimage  extends AsyncTask<String, Void,Bitmap> 
	 {
	       @Override
	       protected void onPreExecute() {
	           super.onPreExecute();
	         
	       }
	       @Override
	       protected Bitmap  doInBackground(String... params) 
           {
            
              // instructions.adimageurl is read on the worker thread at download time.
              return getBitmapFromURL(instructions.adimageurl);
           }
           
           @Override
           protected void onPostExecute(Bitmap result) 
           {
               
           	super.onPostExecute(result);
           			final Dialog dialog2 = new Dialog(viewpaper1.this);
           			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
           			dialog2.setCancelable(false);
           			dialog2.setContentView(R.layout.customadalert);
           			ImageView image1 = (ImageView) dialog2.findViewById(R.id.adimage);
           			image1.setImageBitmap(result);
           			Button dialogButton = (Button) dialog2.findViewById(R.id.adclose);
           			dialogButton.setOnClickListener(new View.OnClickListener() 
           			{		
           				@Override
           				public void onClick(View v)
           				{
           					dialog2.dismiss();
           					
           					// Closing the ad starts the countdown if the paper is already loaded;
           					// otherwise adclosed lets getsolutions start it.
           					if(paperloaded==1)
           					{
           					 timerstat=viewpaper1.this.getIntent().getExtras().getString("timer");
           			         startTimer();
           					}
           			        adclosed=1;
           				}
           			});
           			dialog2.show();
           			image1.setOnClickListener(new View.OnClickListener() 
           			{		
           				@Override
           				public void onClick(View view) 
           				{					
           					// Opens the ad link with ACTION_VIEW; the dialog stays open behind it.
           					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instructions.adlinkurl)));
           				}
           			});
           	}
	 }
}
