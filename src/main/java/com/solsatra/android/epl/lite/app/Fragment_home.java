/*
 * Fragment for the home screen. It lists the current round's live matches and those near kickoff,
 * draws a return-rate chart from stored bet statistics, and starts the app's data downloads.
 * onCreateView wires the views, runs first-time setup on a first launch and starts XmlDownloadTask
 * requests with this fragment as listener. onResultsSucceeded stores each kind of result in the
 * database through FragDispatch, clears the matching updating flag and refreshes this fragment or
 * other pager fragments. Two timers reload the list every six minutes and re-download stale teams
 * hourly, and a third refreshes an open match popup every minute.
 */
package com.solsatra.android.epl.lite.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.db4o.ObjectSet;
import com.db4o.query.Predicate;
import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ResultsListener so each XmlDownloadTask started here reports back to
 * onResultsSucceeded, and OnRefreshListener so the pull-down gesture on swipeLayout calls
 * onRefresh.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class Fragment_home extends Fragment implements ResultsListener, SwipeRefreshLayout.OnRefreshListener {
	
	
	// Progress dialog shown during first-time setup. It is dismissed either when
	// onResultsSucceeded sees setup complete, or by timerDelayRemoveDialog once 60 seconds have
	// passed.
	private ProgressDialog pd;
	// Root of the inflated layout. LoadListView and setEmptyUpcomingMatchesList find the
	// no-matches label through it, so neither may run before onCreateView has assigned it.
	public View v;
	SwipeRefreshLayout swipeLayout;

	int selectedTeamId; 
		
	// Each flag is set true when a download of that kind is started and set false when its result
	// or its error arrives. onResultsSucceeded reads them to decide when to hide the refresh
	// indicator and when first-time setup has finished.
	boolean updatingTeams;
	boolean updatingMatches;
	boolean updatingMatchForms;
	boolean updatingLeagueTables;
	boolean updatingBestBets;
	boolean updatingRounds;
	// True from the moment firstTimeSetup() starts its downloads until onResultsSucceeded sees
	// teams, league tables and rounds all finished. While it is true, a second call to
	// firstTimeSetup() does nothing.
	boolean firstTimeSetup;
	

	// Handler
	Handler handler = new Handler();
	
	// Listview objects
	static MatchListArrayAdaptor proMatchAdapter;
	// liteMatchAdapter is not assigned anywhere in this class; the list always gets
	// proMatchAdapter.
	MatchListArrayAdaptor liteMatchAdapter;
	// Static, so every instance of this fragment shares it; each onCreateView points it at the
	// list in the newest view.
	static ListView lvUpcoming;
	ListView lvfavform;
	// Teams loaded from storage on a background thread in onCreateView, and replaced by
	// updateTeamsToDb. The hourly team check reads the update date of its first entry.
	private List<Team> localTeams;
	
	ViewGroup vg;
	
	// Layout's
	RelativeLayout statisticsLayout;
	LinearLayout chartlayout;
	
	// TextViews
	TextView favMatchesNoData;
	TextView statsHeader;
	TextView statsNumberOfMatches;
	TextView statsReturnRate;
	
	// The one popup window at a time. Every method that opens a popup first dismisses the window
	// held here, then replaces it.
	private PopupWindow pwindo;
	Context activityContext;
	
	// A progress bar in the activity's footer, not in this fragment's layout.
	// startRefreshAnimation and stopRefreshAnimation only change its alpha.
	ProgressBar refreshButton;
	AlarmManager alarmManager;
	RotateAnimation anim;
	
	// Timers
	Timer checkForTeamsTimer;
	// futureMatchesTimer and checkForTeamsTimer are cancelled and nulled in onDestroyView, so each
	// new view gets fresh timers. matchPopupTimer belongs to the match-details popup.
	Timer futureMatchesTimer;
	Timer matchPopupTimer;
			
	// Constructor
	public Fragment_home() {
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_home, container, false);
        
        // Looked up through the activity, because the footer refresh indicator lives in the
        // activity's layout rather than in v.
        refreshButton = (ProgressBar) getActivity().findViewById(R.id.footerbtn_refresh);
  
        lvUpcoming = (ListView) v.findViewById(R.id.id_list_viewhomeupcoming_f);
        statisticsLayout = (RelativeLayout) v.findViewById(R.id.panelstatitics);
        
        statsHeader = (TextView) v.findViewById(R.id.activity_header_statistics);
        statsNumberOfMatches = (TextView) v.findViewById(R.id.valuenumberofbets);
        statsReturnRate = (TextView) v.findViewById(R.id.valuereturnrate);
        
        chartlayout = (LinearLayout) v.findViewById(R.id.linearlayoutchart);
        
        final ScrollView scrollview = ((ScrollView) v.findViewById(R.id.activity_scrollview));
        // Posted to the view's queue so scrollTo runs after the pending layout pass, when the
        // scroll view's content has been measured.
        scrollview.post(new Runnable() {

            @Override
            public void run() {
            	ScrollView sc = (ScrollView) v.findViewById(R.id.activity_scrollview);
            	sc.scrollTo(0, 0);
            }
        });
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // The four colours cycle in the swipe indicator while a refresh is showing.
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
        
        // The FirstTimeSetup preference defaults to true and is only written as false when setup
        // completes in onResultsSucceeded. Until then, every view creation starts setup again.
        if (isFirstTimeLaunch())
        {
        	firstTimeSetup(); // Gooit ook leaguetable en rounds op...
        }
        
        // RoundsAreRetrieved is set only after the season matches have been stored. On a first
        // launch firstTimeSetup has just requested the same matches, so two requests may be in
        // flight; saveMatchesToDb updates stored matches by fixture id, so the second pass updates
        // rather than adds.
        if (!isAllRoundsRetrieved())
        	retrieveAllRounds();
        
        if(handler == null)
        {
        	handler = new Handler();
        }
        
        // Fill statschart
        fillStatisticsChart();
        
        // This local Handler, not the field, is the one the thread below posts to. It is created
        // here, on the thread running onCreateView, so LoadListView runs back on that thread after
        // the teams have been read.
        Handler handler = new Handler();        
                Thread thread =  new Thread() {
                	@Override
                    public void run() {				    		     
                		//  getDB
				    	localTeams = FragDispatch.getTeams();
				    	handler.post(new Runnable() {
				            @Override
				            public void run() {
				            	LoadListView();
				            }
				        });
                   }
               };
           // Teams are read off the UI thread, so localTeams may still be null when the timers
           // below first run.
           thread.start();
                  
           if (futureMatchesTimer == null)
                futureMatchesTimer = new Timer();
            
           // Runs at once and then every 1000*60*6 = 360,000 ms, six minutes. The task runs on the
           // timer's own thread, so it checks that the fragment is still attached and hands
           // LoadListView to the UI thread.
           futureMatchesTimer.schedule(new TimerTask() {
            	 @Override
             	public void run() {
            		if (getActivity() != null)
            		{
	            		getActivity().runOnUiThread( new Runnable() {
		 					   @Override
		 				       public void run() {
		 						   	LoadListView();
		           				}
	            		});
        			}	
                }
            }, 0, 1000*60*6);
            
           if (checkForTeamsTimer == null)
        	   checkForTeamsTimer = new Timer();
                    
           // Runs at once and then every 3,600,000 ms, one hour.
           checkForTeamsTimer.schedule(new TimerTask() {
            	 @Override
          		public void run() {
            		// Teams are re-downloaded when none are held or the first team's Date_updated
            		// is older than now minus 10,800,000 ms, three hours. For example, teams
            		// updated at 09:00 and checked at 12:30 are stale; a null list right after
            		// startup also triggers a download.
            		if (localTeams == null || localTeams.size() == 0 || localTeams.get(0).getDate_updated().before(new Date((new Date()).getTime()-1000*60*60*3)) )
            				retrieveAllTeams();
                }
            }, 0, 1000*60*60);
           
           
        // Only asks for news; the news dialog itself is shown from onResultsSucceeded.
        checkForNews();
        
        retrieveBetStatistics();
        
        // Show rating dialog?
        Random r = new Random();
        int Low = 1;
        int High = 25;
        // nextInt(25) gives 0 to 24, so diceThrow runs from 1 to 25 and equals 16 with a chance of
        // 1 in 25 per view creation. isFirstTimeLaunch is still true during a first launch,
        // because setup only clears the preference later, so the prompt never appears then.
        int diceThrow = r.nextInt(High) + Low;
        if (diceThrow == 16 && !isFirstTimeLaunch())
        {
        	showRateSolsaTraDialog();   		
        }
  
		ImageButton helpButton = (ImageButton) v.findViewById(R.id.btnhelp);
        // Opens the help page in the device's browser through an ACTION_VIEW intent.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
            	Uri uriUrl = Uri.parse("http://www.sportsapp.example/app/favourites.aspx");
            	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            	getActivity().startActivity(launchBrowser);
            }
        });
         
        return v;
    }
	
	// Shows the rating prompt unless FragDispatch reports it disabled. The neutral button does
	// nothing, so the prompt can appear again on a later lucky throw; the negative button stores
	// the disabled flag, which stops every later prompt.
	private void showRateSolsaTraDialog() {
		if (!FragDispatch.isRatingDisabled())
		{
			// Captured as a final local because the button listeners run later, after this method
			// has returned.
			final Context context = this.getActivity();
			new AlertDialog.Builder(this.getActivity())
	        .setTitle(R.string.RateSolsaTraTitle)
	        .setMessage(getString(R.string.RateSolsaTraText))
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// A market: URI for this app's own package name, opened in whatever app
	            	// handles that scheme.
	            	Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
	            	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	            	// startActivity throws when no installed app handles the market scheme; the
	            	// user then gets a toast instead of a crash.
	            	try {
	            	    context.startActivity(goToMarket);
	            	} catch (Exception e) {
	            	    showMsg("Couldn't launch the market");
	            	}
	            }})
	       .setNeutralButton("Not right now", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	       .setNegativeButton("No, nay never!", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	FragDispatch.SetRatingDisabled(true);
	            }})
	       .show();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
    // Called with fresh live match data; it patches only the rows currently on screen instead of
    // rebuilding the whole list.
    public void updateLiveScore(List<Match> liveMatches)
   	{
	    // Only update live-scores of visible rows in ListView
	    int start = lvUpcoming.getFirstVisiblePosition();
	    int end = lvUpcoming.getLastVisiblePosition();
	    boolean formChanged = false;
	    // With no rows shown (as after a first launch, filled before the current round was known)
	    // the list is rebuilt from storage.
	    boolean newLiveMatches = lvUpcoming.getChildCount() == 0;

		if (lvUpcoming.getChildCount() > 0)
		{
		    // For each incoming match, scans the visible rows for the one with the same fixture
		    // id.
		    for (Match match : liveMatches)
		   	{
		   	    for (int i = start; i <= end; i++)
		   		{
		   	    	Match oldMatch = (Match)lvUpcoming.getItemAtPosition(i);
		   	    	
					if (oldMatch != null && match.getFixtureMatch_Id() == oldMatch.getFixtureMatch_Id()) {
						View view = lvUpcoming.getChildAt(i - start);

						// A match that started or stopped being live forces a full rebuild through
						// LoadListView at the end.
						if( match.isLive() != oldMatch.isLive())
							newLiveMatches = true;
	
						((TextView)view.findViewById(R.id.timelabel)).setText(match.getTime());
						// A negative goal count means no score is known, so the shown score is
						// left as it was.
						if (match.getHomeGoals() >= 0)
							((TextView)view.findViewById(R.id.homescorelabel)).setText(String.valueOf(match.getHomeGoals()));
						if (match.getAwayGoals() >= 0)
							((TextView)view.findViewById(R.id.awayscorelabel)).setText(String.valueOf(match.getAwayGoals()));
	
						formChanged = true;
						// Stops at the first matching row; a match is expected to appear in only
						// one row.
						break;
					}
		   		}
		   	}
		}
	    // Runs only when at least one row was patched.
	    if (formChanged)
	    	proMatchAdapter.notifyDataSetChanged();
	    
	    if (newLiveMatches)
	    {
	    	LoadListView();
	    }
   	}

    // Returns false when detached, because the preferences cannot be read without an activity.
    private boolean isFirstTimeLaunch() {
    	boolean isFirstTime = false;
    	if (getActivity() != null)
    	{
    		SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
    		isFirstTime = settings.getBoolean("FirstTimeSetup",true);
    	}
    	return isFirstTime;
    }
    
    // Reads RoundsAreRetrieved, which the match-saving thread in onResultsSucceeded sets once the
    // season matches are stored. Returns false when detached, like isFirstTimeLaunch.
    private boolean isAllRoundsRetrieved() {
    	boolean isRoundsRetrieved = false;
    	if (getActivity() != null)
    	{
    		SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
    		isRoundsRetrieved = settings.getBoolean("RoundsAreRetrieved",false);
    	}
    	return isRoundsRetrieved;
    }
    
    // Builds the return-rate chart from the stored BetStatistics. When there are no statistics or
    // no round entries, the header and the whole statistics panel are hidden instead.
    private void fillStatisticsChart() {
    	BetStatistics betStatistics = FragDispatch.getBetStatistics();
    	if (betStatistics != null && betStatistics.getRoundStatistics() != null && !betStatistics.getRoundStatistics().isEmpty())
    	{
    		LineSmoother smoother = new LineSmoother();
    		
    		// Shown as wins over total bets, for example "7 / 20".
    		statsNumberOfMatches.setText(String.valueOf(betStatistics.getNumberOfWinBets()) + " / " + String.valueOf(betStatistics.getNumberOfBets()));
    		// The return rate rounded to two decimals with a percent sign, for example 104.567
    		// becomes "104.57 %".
    		statsReturnRate.setText(String.valueOf(roundTwoDecimals(betStatistics.getReturnRate())) + " %");
    		
    		List<Line> lines = new ArrayList<Line>();
    		// The curve starts at round 0 with the value 100, the same level as the flat
    		// comparison line drawn below.
    		Point oldPoint = new Point(0,100);
    		
    		for(RoundStatistics roundStat : betStatistics.getRoundStatistics())
    		{
    			// Point holds ints, so each round's return rate is rounded to a whole number, 96.6
    			// becoming 97. Each segment runs from the previous point to this one.
    			Point newPoint = new Point(roundStat.getRound(), Math.round(roundStat.getReturnRate()));
    			Line line = new Line(oldPoint, newPoint);
    			lines.add(line);
    			oldPoint = newPoint;
    		}
    		
    		// Retrieve latest round
    		int latestRound = betStatistics.getRoundStatistics().get(betStatistics.getRoundStatistics().size() - 1).getRound();
    		
    		// LineSmoother turns the chain of segments into the points that are actually plotted;
    		// their count sizes the data array.
    		List<Point> smoothedPoints = LineSmoother.getPoints(lines);
    		
    			GraphViewData[] data = new GraphViewData[smoothedPoints.size()];
    			// A flat line at 100 from x = 1 to the number of rounds plus one; with 10 round
    			// entries it runs from (1, 100) to (11, 100).
    			GraphViewData[] data100= new GraphViewData[]	{new GraphViewData(1 ,100.00) ,
									new GraphViewData(betStatistics.getRoundStatistics().size() + 1, 100.00)};
    			int i = 0;
    			for(Point point : smoothedPoints)
    			{
    				GraphViewData graphPoint = new GraphViewData(point.x ,point.y);
    				data[i] = graphPoint;
    				i++;
    			}
    			
    			// Grey series 6 px wide for the 100 line; the data series gets the chart colour at
    			// 9 px.
    			GraphViewSeries break_even_series = new GraphViewSeries("test", new GraphViewSeriesStyle(Color.rgb(170, 170, 170),6), data100);
    			
        		GraphView graphView = new LineGraphView(
        			getActivity() // context
        			, getResources().getString(R.string.details_homecharttitle) // heading
        		);
        		
        		
        		int chartcolor = getResources().getColor(R.color.chartcolor);
        		GraphViewSeries exampleSeries = new GraphViewSeries("test", new GraphViewSeriesStyle(chartcolor, 9), data);
        		
        		graphView.getGraphViewStyle().setNumVerticalLabels(3);
        		graphView.getGraphViewStyle().setNumHorizontalLabels(6);
        		graphView.addSeries(break_even_series); // data        		
        		graphView.addSeries(exampleSeries); // data
        		// The y-axis is fixed from 0 to 400, so a return rate above 400 falls outside the
        		// plot.
        		graphView.setManualYAxisBounds(400, 0);
        		
        		// X labels are rounded to whole round numbers; returning null for y labels leaves
        		// them to GraphView's own formatting.
        		graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
        	        @Override
        	        public String formatLabel(double value, boolean isValueX) {
        	            if (isValueX) {
        	               int valueAsInt = (int)Math.round(value);
        	               return String.valueOf(valueAsInt);
        	            } 
        	            return null;
        	        }
        	    });
        		
        		// Shows at most the last 13 rounds: a latest round of 20 gives a viewport from 8
        		// to 20, while a latest round of 12 or less starts at round 1.
        		int startRound = 1;
        		if (latestRound > 12)
        			startRound = latestRound - 12;
        		
        		graphView.setViewPort(startRound, latestRound);
        		
        		// Clears any earlier chart so that redrawing after a statistics download replaces
        		// the graph instead of stacking a second one.
        		chartlayout.removeAllViews();
        		chartlayout.addView(graphView);
        		statsHeader.setVisibility(View.VISIBLE);
        		statisticsLayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		statsHeader.setVisibility(View.GONE);
    		statisticsLayout.setVisibility(View.GONE);
    	}
    }

	private List<Match> getLiveAndHistoricMatches()
	{
		// The round comes from the RoundId preference and defaults to 1 when it has never been
		// stored.
		int currentRound = getCurrentRoundId();
		List<Match> matches = FragDispatch.getMatchesFromRound(currentRound);
		
		int []favMatches = new int[matches != null ? matches.size() : 0];
		List<Match> listMatchesObject = new ArrayList<Match>();
		if (matches != null)
		{
			for(int i=0;i<matches.size();i++)
			{
				// && binds tighter than ||, so a match is taken if it is live and kicks off before
				// now plus 150 minutes, or if it kicks off between 30 minutes ago and 150 minutes
				// from now. At 15:00, a non-live 16:30 match is included, a non-live 14:20 match
				// is not, and a live 14:20 match is.
				if (matches.get(i).isLive() && matches.get(i).getDate().before(new Date((new Date()).getTime()+1000*60*150)) || matches.get(i).getDate().after(new Date((new Date()).getTime()-1000*60*30)) &&											
				    matches.get(i).getDate().before(new Date((new Date()).getTime()+1000*60*150)))
				{			
					// A null time becomes an empty string before the list shows it.
					if (matches.get(i).getTime() == null)
						matches.get(i).setTime("");
					
					listMatchesObject.add(matches.get(i));
					
	        		favMatches[i] = matches.get(i).getFixtureMatch_Id();
				}
	        	
			}
			// Reverses the order in which FragDispatch.getMatchesFromRound returned the matches.
			Collections.reverse(listMatchesObject);
			
			return listMatchesObject;
		}
		
		// null only when the round has no stored match list. When none of its matches fit the time
		// window, an empty list is returned instead; LoadListView treats both cases as no matches.
		return null;
	}
		
	private void checkForNews()
	{
		// Needs a connection and a non-empty token from the app state; otherwise no request is
		// made and nothing is shown.
		if (isNetworkAvailable() && FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken())) {
			XmlDownloadTask task = new XmlDownloadTask(getActivity());
			    
			XmlDataSettings xmlDataSettings = new XmlDataSettings();
			xmlDataSettings.setMethodName(XmlDataSettings.Method.GetNews);
							
			xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.News);
			task.setOnResultsListener(this);
			task.execute(xmlDataSettings);
		} 
	}


	private void showMsg(String msg)
	{
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		// A long toast centred on the screen, with the default offsets halved.
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);  
		toast.show();
	}
	
	// Slides the row out to the right over 300 ms. A handler posted with the same 300 ms delay
	// then cancels the animation and rebuilds the list, so the row is gone from view before the
	// new list appears.
	protected void removeListItem(final View rowView, final int position, ArrayAdapter<Team> adapter, List<Team> predictions) {

		final Animation animation = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_out_right);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		
		animation.setDuration(300);
		rowView.startAnimation(animation);
		
		Handler handle= new Handler();
		
		handle.postDelayed(new Runnable()
		{
			public void run() 
			{ 
				animation.cancel();
				LoadListView();
		    }
		}, 300);

		
	}
	
	// Receives every download started by this fragment. The first matching branch handles the
	// result by which of its parts is filled: teams, matches, statistics, league standings, best
	// odds or news. Error handling, the refresh indicator and the check for finished first-time
	// setup follow, whatever branch ran.
	public void onResultsSucceeded(ObjectHandler result) {
		// The application's preferences, as a download may end after this fragment is detached.
		SharedPreferences settings = FragDispatch.appState.getSharedPreferences(FragDispatch.appState.getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
		// One editor is shared by the match-saving thread and the first-time-setup block below.
		SharedPreferences.Editor editor = settings.edit();
		
		if (result != null && result.getTeams() != null)
		{	
			// Teams are stored on a background thread. updatingTeams is cleared as soon as the
			// thread starts, not when it finishes storing.
			Thread thread =  new Thread() {
            	@Override
                public void run() {				    		     
            	    updateTeamsToDb(result);
            	}
			};
			
	        thread.start();			
			updatingTeams = false;
		}
		else if (result != null && result.getMatches() != null && result.getMatches().size() > 0)
		{	
			// Each match is inserted or updated by fixture id on a background thread; only after
			// all of them does the RoundsAreRetrieved flag get committed.
			Thread thread =  new Thread() {
            	@Override
                public void run() {	
            		for (Match match : result.getMatches())
            		{
            			saveMatchesToDb(match);
            		}
            		// Stored, so onCreateView no longer requests the season matches.
            		editor.putBoolean("RoundsAreRetrieved", true);
            		editor.commit();
            	}
			};
			
	        thread.start();			
			updatingRounds = false;
		}
		else if (result != null && result.getBetStatistics() != null)
		{	
			// Created on the thread that delivers this result, so the post below brings the chart
			// redraw back to that thread once the statistics are stored.
			final Handler handler = new Handler();
			
			Thread thread =  new Thread() {
            	@Override
                public void run() {
            		saveStatisticsToDb(result.getBetStatistics());
            		
            		handler.post(new Runnable() {
			            @Override
			            public void run() {
			            	// The fragment may have been detached while the statistics were being
			            	// stored, and fillStatisticsChart needs an activity.
			            	if (getActivity() != null)
			            		fillStatisticsChart();
			            }
			        });
            	}
			};
			
	        thread.start();			
		}
		else if (result != null && result.getTeams() == null && result.getTeamLeagueStandings() != null)
		{
			saveLeagueStandingsToDb(result.getTeamLeagueStandings());
			Fragment_league frag_league = (Fragment_league) FragDispatch.getActiveFragment(1);
			frag_league.leagueStandings = result.getTeamLeagueStandings();
			updatingLeagueTables = false;
		}
		else if (result != null && result.getBestOdds() != null && result.getBestOdds().size() > 0)
		{
			for (BestBets bestOdds : result.getBestOdds())
				saveBestOddsToDb(bestOdds);
			
			Fragment_bestbets frag_bestBets = (Fragment_bestbets) FragDispatch.getActiveFragment(3);
			updatingBestBets = false;
			frag_bestBets.LoadListView(result.getBestOdds());
			frag_bestBets.lastUpdated = new Date();
		}
		else if (result != null && result.getNews() != null && result.getNews().size() > 0 && FragDispatch.isNewsUnread(result.getNews().get(0).getId()) )
		{			
			FragmentManager fragmentManager= getFragmentManager();
	        DialogFragmentShowNews newFragment = new DialogFragmentShowNews(result.getNews().get(0).getTitle() , result.getNews().get(0).getText(), result.getNews().get(0).getDate(), result.getNews().get(0).getId());
	        
	        // The item is stored only when the dialog is actually shown, so news that arrives
	        // while the fragment is hidden is not stored here.
	        if (isVisible() && getActivity() != null && fragmentManager != null && newFragment != null)
	        {
				newFragment.show(fragmentManager, "News");
				saveNewsToDb(result.getNews().get(0));
	        }
		} 
			
		// On failure, the flag for the failed kind is cleared so that the indicator and the
		// first-time-setup check below are not left waiting. The message is shown only while the
		// fragment is visible and attached.
		if( result != null && result.getErrorOccured()) {
			switch(result.getObjectType())
			{
			case Matches:
				updatingMatches = false;
				break;
			case Rounds:
				updatingRounds = false;
				break;
			case TeamLeagueStanding:
				updatingLeagueTables = false;
				break;
			case Teams:
				updatingTeams = false;
				break;
			case MatchForm:
				updatingMatchForms = false;
				break;
			case BestOdds:
				updatingBestBets = false;
				break;
				
			}
			if (!isVisible() || getActivity() == null)
			{}
			else
			{
				showMsg(result.getErrorMessage());
			}
			
		}
		
		// Hides the footer indicator whenever neither matches nor match forms are marked as
		// downloading.
		if (!updatingMatches && !updatingMatchForms) {stopRefreshAnimation(); }
		
		// First time setup done!
		if (firstTimeSetup && !updatingTeams && !updatingLeagueTables && !updatingRounds)
		{
			Fragment_league frag_league = (Fragment_league) FragDispatch.getActiveFragment(1);
			frag_league.FillLeagueTable();
			Fragment_matches frag_matches = (Fragment_matches) FragDispatch.getActiveFragment(2);
			// The matches fragment at index 2 reloads from storage; passing null gives it no list
			// of its own.
			frag_matches.LoadListView(null);
			if (getActivity() != null)
				LoadListView();
			firstTimeSetup = false;
			stopRefreshAnimation();
			// From here on, isFirstTimeLaunch returns false and later launches skip setup.
			editor.putBoolean("FirstTimeSetup", false);;
            editor.commit();
            if (pd != null)
            {
            	pd.dismiss();
            }
		}
	}



	// Deletes every stored current standing, stores the new ones and commits once, so the stored
	// table is replaced rather than merged.
	private void saveLeagueStandingsToDb(List<TeamLeagueStanding> newTeamStandings) {
		FragDispatch.OpenDb();
		List<TeamLeagueStanding> teamStandings = FragDispatch.getCurrentLeagueStandings();
		
		if (teamStandings != null)
		{
			for (TeamLeagueStanding teamStanding : teamStandings)
			{
				FragDispatch.db.delete(teamStanding);	
			}
		}
		
		for (TeamLeagueStanding newTeamStanding : newTeamStandings)
		{
			FragDispatch.db.store(newTeamStanding);	
		}
		
		FragDispatch.db.commit();
	}

	// Create the homepage listview
	private void LoadListView(){
		// Needs an attached activity and a created view. It rebuilds the adapter and both
		// listeners from storage on every call: on resume, from each timer tick, after live
		// updates and after setup.
		List<Match> matches = getLiveAndHistoricMatches();
		
		
		// The LiteMode resource flag is passed to the height helper below.
		Boolean liteMode = getActivity().getResources().getBoolean(R.bool.LiteMode);
		
	    if (matches != null  && matches.size() > 0) 
	    {
	    	final Context context = this.getActivity();
	    	DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
	    	// A new adapter on every call, stored in the static field so that updateLiveScore
	    	// notifies the adapter currently in use.
	    	proMatchAdapter = new MatchListArrayAdaptor(getActivity(), matches, metrics);
	    	lvUpcoming.setAdapter(proMatchAdapter);	    	

		    // Sets the list's height from its rows.
		    Utility.setListViewHeightBasedOnChildrenTest(getActivity(), lvUpcoming, liteMode);
		    // A tap opens the match-details popup for the tapped match.
		    lvUpcoming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    	@Override
				    public void onItemClick(AdapterView<?> arg0, View view,
		    			int position, long id) {
		    				Match match = (Match) arg0.getAdapter().getItem(position);		    		
		    				openMatchDetailsPopup(match, context);
				    }
		    	});
		        
			// A long press vibrates for 100 ms and opens a QuickAction menu for the match.
			lvUpcoming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		            @Override
		            public boolean onItemLongClick(AdapterView<?> arg0,
		                    View view, int position, long id) {
		            	
		            	// Vibe
		            	((Vibrator)getActivity().getSystemService(Fragment_home.this.getActivity().VIBRATOR_SERVICE)).vibrate(100);
		                
		                // open QuickAction Menu
		                final Match currentMatch = (Match) arg0.getAdapter().getItem(position);
		                QuickAction mQuickAction 	= new QuickAction(context);
		                // The items come back as "Add to calendar" then "Match details", which is
		                // what positions 0 and 1 in the click handler below rely on.
		                List<ActionItem> actionItems = SetupQuickActionForMatch(currentMatch.getFixtureMatch_Id());
			    		for(ActionItem ai : actionItems){
			    			mQuickAction.addActionItem(ai);
			    		}
			    		// Setup the action item click listener
			    		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {					
			    			@Override
			    			public void onItemClick(int pos) {
			    				if(pos == 0) {
			    					AddToCalendar(currentMatch);
			    				}else if (pos == 1) {			    					
			    					openMatchDetailsPopup(currentMatch, context);
			    				}
			    			}
			    		});
			    		
						// Show the menu
			    		mQuickAction.show(view);
			    		// The animation style is set after show has been called.
			    		mQuickAction.setAnimStyle(3);
			    		
		                return true;
		            }
		
		        });
		    
		    	// A filled list replaces the no-matches label that setEmptyUpcomingMatchesList may
		    	// have shown earlier.
		    	TextView nomatcheslabel = (TextView) v.findViewById(R.id.activity_home_nomatches);
		    	nomatcheslabel.setVisibility(View.GONE);
		    	lvUpcoming.setVisibility(View.VISIBLE);
		    	
	    }
	    else
	    {
	    	// Show default "No upcoming results"
	    	setEmptyUpcomingMatchesList();
	    }
	}
	
	
	// Builds a remove and a website action for a team, but the returned list holds only the remove
	// action.
	private List<ActionItem> GetActionItemsForTeam(int team_Id)
	{
		List<ActionItem> aiList = new ArrayList<ActionItem>();
		// Build te QuickAction object
		ActionItem addremoveAction = new ActionItem();
		addremoveAction.setTitle("Remove from favorites");
		addremoveAction.setIcon(getResources().getDrawable(R.drawable.icon_delete));
	    	
		ActionItem websiteAction = new ActionItem();
		websiteAction.setTitle("Website");
		websiteAction.setIcon(getResources().getDrawable(R.drawable.icon_web));	
	    	
		aiList.add(addremoveAction);
			    	
		return aiList;
	}
	
	
	// Builds the two items of the long-press menu in LoadListView. Their order sets the positions
	// the menu reports: add to calendar is 0 and match details is 1.
	private List<ActionItem> SetupQuickActionForMatch(int fixtureMatch_Id)
	{
		List<ActionItem> aiList = new ArrayList<ActionItem>();
		// Build te QuickAction object
		ActionItem addtoCalendarAction = new ActionItem();
		addtoCalendarAction.setTitle("Add to calendar");
		addtoCalendarAction.setIcon(getResources().getDrawable(R.drawable.icon_addtocalendar));
	    	
		ActionItem gotoAction = new ActionItem();
		gotoAction.setTitle("Match details");
		gotoAction.setIcon(getResources().getDrawable(R.drawable.icon_zoomin));	
	    	
		aiList.add(addtoCalendarAction);
		aiList.add(gotoAction);
			    	
        final QuickAction mQuickAction 	= new QuickAction(getActivity());
        
        // Setup the action item click listener
   		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {					
   			@Override
   			public void onItemClick(int pos) {
   			}
   		});
   		
		return aiList;
	}
	
	// Opens the calendar's new-event screen, filled in for the match.
	private void AddToCalendar(Match match)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(match.getDate());
		Intent intent = new Intent(Intent.ACTION_EDIT);
		// ACTION_EDIT with the calendar event item MIME type asks a calendar app to edit a new
		// event.
		intent.setType("vnd.android.cursor.item/event");
		
		intent.putExtra("beginTime", cal.getTimeInMillis());
		// The event ends 11 * 10 * 60 * 1000 = 6,600,000 ms after kickoff, 110 minutes, so a 20:00
		// kickoff ends at 21:50.
		intent.putExtra("endTime", cal.getTimeInMillis() + 11 * 10 * 60 * 1000);
		intent.putExtra("allDay", false);
		// The title joins the two team names, as in "Matchday: Home vs Away".
		intent.putExtra("title", "Matchday: " + match.getHomeTeamName() + " vs " +  match.getAwayTeamName());
		startActivity(intent);
	}
	
	// Needs an attached activity. Returns true only when there is an active network and it reports
	// itself connected.
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Fragment_home.this.getActivity().CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
	}
	
	// The view's timers stop with it; the next onCreateView starts new ones.
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		futureMatchesTimer.cancel();
		futureMatchesTimer = null;
		checkForTeamsTimer.cancel();
		checkForTeamsTimer = null;
		// The popup timer is cancelled but not nulled. openMatchDetailsPopup creates a new Timer
		// whenever one already exists, so the cancelled one is never scheduled again.
		if (matchPopupTimer != null)
			matchPopupTimer.cancel();
	}
	
	@Override
	public void onResume()
	{			
		super.onResume();
		
		// Opens the database before the list reads matches from it; this runs on every resume, not
		// only the first.
		FragDispatch.OpenDb();
		
		refreshPage();
	}

	
	// Public entry point for other classes; it only rebuilds the list.
	public void refreshPage(){
		LoadListView();
	}
	
	// Linear scan that stops at the first equal element. An empty array gives false.
	public boolean contains(final int[] array, final int key) {
	    boolean result = false;
	    for(int i : array){
	        if(i == key){
	            result = true;
	            break;
	        }
	    }
	    return result;
	}
	


	// Inserts or updates one match by fixture id and commits at once, so each match is saved
	// separately.
	private void saveMatchesToDb(final Match match) {
		FragDispatch.OpenDb();
        Match dummyMatch = new Match();
        dummyMatch.setFixtureMatch_Id(match.getFixtureMatch_Id());
        // The example object carries the fixture id to match on. If several stored matches are
        // returned, the loop keeps the last one.
        ObjectSet<Match> objectSet = FragDispatch.db.queryByExample(dummyMatch);
        Match c = null;
        while (objectSet.hasNext()) {
        	c = objectSet.next();
        }

        // Only date, time, goals, season and round are copied onto a stored match; its other
        // fields keep their stored values.
        if (c != null) {
            // match found, update its attributes and save to the db
            c.setDate(match.getDate());
            c.setTime(match.getTime());
            c.setHomeGoals(match.getHomeGoals());
            c.setAwayGoals(match.getAwayGoals());
            c.setSeason(match.getSeason());
            c.setRound(match.getRound());
            
            FragDispatch.db.store(c);
        } else {
            // match not found, so save the fresh object to the db
            FragDispatch.db.store(match);
        }
        
        FragDispatch.db.commit();
	}
	
	// Inserts or updates a news item matched by id.
	private void saveNewsToDb(final News news) {
		FragDispatch.OpenDb();
		 
	        // The predicate compares ids, so the first stored item with the same id is the one
	        // updated.
	        List<News> result = FragDispatch.db.query(new Predicate<News>() {
	            public boolean match(News m) {
	                return m.getId() ==  news.getId();
	            }
	        });

	 
	        if (result != null && !result.isEmpty()) {
	            // news found, update its attributes and save to the db
	            News c = result.get(0);
	            c.setId(news.getId());
	            c.setText(news.getText());
	            c.setDate(news.getDate());
	            c.setTitle(news.getTitle());
	            FragDispatch.db.store(c);
	        } else {
	            // news not found, so save the fresh object to the db
	            FragDispatch.db.store(news);
	        }
	        
	        FragDispatch.db.commit();
	}
	
	// Keeps exactly one stored BetStatistics: all earlier ones are deleted and committed before
	// the new one is stored and committed.
	private void saveStatisticsToDb(BetStatistics betStatistics) {
		FragDispatch.OpenDb();
	 
        List<BetStatistics> result = FragDispatch.db.queryByExample(new BetStatistics());

        for (BetStatistics storedStatistics : result)
        {
            FragDispatch.db.delete(storedStatistics);
        }
        
        FragDispatch.db.commit();
        FragDispatch.db.store(betStatistics);
        FragDispatch.db.commit();
	}


	// Called from outside, through the pager; the list is rebuilt only while the fragment is
	// visible.
	public void updateUIFromPager() {
		if(isVisible()){
			LoadListView();
		}
	}

	// Same conditions as checkForNews. The result arrives in the teams branch of
	// onResultsSucceeded. This method is also called from the hourly timer thread.
	protected void retrieveAllTeams() {
		if (isNetworkAvailable() && FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken())) 
		{
			XmlDownloadTask task = new XmlDownloadTask(getActivity());
			
		    // Populate the XmlDataSettings object to download 
		    // and parse the correct type of data which in this case, it's TEAMS XML
		    XmlDataSettings xmlDataSettings = new XmlDataSettings(); 
			xmlDataSettings.setMethodName(XmlDataSettings.Method.GetAllTeamsByLeagueAndSeason);
			xmlDataSettings.setLeague(getString(R.string.leagueID));
			xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.Team); // Set to TEAM XML type
			task.setOnResultsListener(this);
		
			// We then send the settings to our task for execution (actual downloading)
			task.execute(xmlDataSettings);
         } 
	}
	
	// Requests the season statistics for the league in R.string.leagueID; the result is stored and
	// the chart is redrawn in onResultsSucceeded.
	protected void retrieveBetStatistics() {
		if (isNetworkAvailable() && FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken())) 
		{
			XmlDownloadTask task = new XmlDownloadTask(getActivity());
			
		    // Populate the XmlDataSettings object to download 
		    // and parse the correct type of data which in this case, it's the bet statistics XML
		    XmlDataSettings xmlDataSettings = new XmlDataSettings(); 
			xmlDataSettings.setMethodName(XmlDataSettings.Method.GetSeasonStatisticsByLeague);
			xmlDataSettings.setLeague(getString(R.string.leagueID));
			xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.BetStatistics); // Set to bet statistics XML type
			task.setOnResultsListener(this);
		
			// We then send the settings to our task for execution (actual downloading)
			task.execute(xmlDataSettings);
         } 
	}
	
	// Starts four downloads: teams, season matches, league standings and best odds. Results may
	// arrive in any order. Without a connection a toast is shown; without a token nothing happens
	// and firstTimeSetup stays false.
	protected void firstTimeSetup() {		
		if (!firstTimeSetup)
		{
			if (isNetworkAvailable()) 
		    {
				if (FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken())) 
				{
					// Posted, not run directly, so the progress dialog and the indicator are shown
					// after the current onCreateView call has finished.
					handler.post(new Runnable() {
			            @Override
			            public void run() 
			            {
							startRefreshAnimation();
							pd = ProgressDialog.show(getActivity(), "Working..", "First time setup, please wait", true, false);
							// After 60,000 ms, one minute, the dialog is removed even if setup has
							// not finished.
							timerDelayRemoveDialog(60000, pd);
			            }
			        });
			        						
					// Set before the downloads start, so a repeated call during setup does
					// nothing.
					firstTimeSetup = true;
					
					// All Teams
					XmlDownloadTask task = new XmlDownloadTask(getActivity());
				
					// Populate the XmlDataSettings object to download 
					// and parse the correct type of data which in this case, it's TEAMS XML
					XmlDataSettings xmlDataSettings = new XmlDataSettings(); 
					xmlDataSettings.setMethodName(XmlDataSettings.Method.GetAllTeamsByLeagueAndSeason);
					xmlDataSettings.setLeague(getString(R.string.leagueID));
					xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.Team); // Set to TEAM XML type
					task.setOnResultsListener(this);
					// We then send the settings to our task for execution (actual downloading)
					task.execute(xmlDataSettings);
					// Each flag is raised right after its request is started and is cleared by the
					// matching result or error in onResultsSucceeded.
					updatingTeams = true;

	            	// All Rounds
					XmlDataSettings xmlDataSettingsRounds = new XmlDataSettings();
					XmlDownloadTask taskRounds = new XmlDownloadTask(getActivity());
	    			taskRounds.setOnResultsListener(this);
	    			
	    			xmlDataSettingsRounds.setReturnType(XmlDataSettings.ReturnType.Match);
	    			xmlDataSettingsRounds.setMethodName(XmlDataSettings.Method.GetAllSeasonMatchesByLeague);
	    			xmlDataSettingsRounds.setLeague(getString(R.string.leagueID));
	    			taskRounds.execute(xmlDataSettingsRounds);
	    			updatingRounds = true;
					// Leaguetables
					XmlDataSettings xmlDataSettingsLeague = new XmlDataSettings();
					XmlDownloadTask taskLeague = new XmlDownloadTask(getActivity());
					taskLeague.setOnResultsListener(this);
					xmlDataSettingsLeague.setLeague(getString(R.string.leagueID));
					xmlDataSettingsLeague.setReturnType(XmlDataSettings.ReturnType.TableStandings);
					xmlDataSettingsLeague.setMethodName(XmlDataSettings.Method.GetLeagueStandingsBySeason);
					taskLeague.execute(xmlDataSettingsLeague);
					updatingLeagueTables = true;
					
					// Bestbets
					XmlDataSettings xmlDataSettingsBestBets = new XmlDataSettings();
					XmlDownloadTask taskBestBets = new XmlDownloadTask(getActivity());
					taskBestBets.setOnResultsListener(this);
					xmlDataSettingsBestBets.setLeague(getString(R.string.leagueID));
					xmlDataSettingsBestBets.setReturnType(XmlDataSettings.ReturnType.BestOdds);
					xmlDataSettingsBestBets.setMethodName(XmlDataSettings.Method.GetBestOddsByLeague);
					taskBestBets.execute(xmlDataSettingsBestBets);
					updatingBestBets = true;
		         } 
			}
			else
			{
	    		showMsg(getString(R.string.no_connection));
			}
		}
	}
	
	// The rounds-only part of firstTimeSetup. It runs without the setup flag and the progress
	// dialog, so a repeated call sends another request.
	protected void retrieveAllRounds() {		
		
		if (isNetworkAvailable()) 
	    {
			if (FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken())) 
			{
				// All Rounds
				XmlDataSettings xmlDataSettingsRounds = new XmlDataSettings();
				XmlDownloadTask taskRounds = new XmlDownloadTask(getActivity());
    			taskRounds.setOnResultsListener(this);
    			
    			xmlDataSettingsRounds.setReturnType(XmlDataSettings.ReturnType.Match);
    			xmlDataSettingsRounds.setMethodName(XmlDataSettings.Method.GetAllSeasonMatchesByLeague);
    			xmlDataSettingsRounds.setLeague(getString(R.string.leagueID));
    			taskRounds.execute(xmlDataSettingsRounds);
    			
    			updatingRounds = true;
				
	         } 
		}
		else
		{
    		showMsg(getString(R.string.no_connection));
		}
	}
	
	// Waits for time ms. If the dialog is still showing, setup has not finished, so it dismisses
	// the dialog and fills the league, matches and best-bets fragments from whatever is already
	// stored. FirstTimeSetup stays true in that case, and the next launch runs setup again.
	public void timerDelayRemoveDialog(long time, final Dialog d){
	    new Handler().postDelayed(new Runnable(){
	        public void run() {
	        	// When setup finished first, the dialog is already dismissed and this does
	        	// nothing.
	        	if (d != null && d.isShowing()){
	        		d.dismiss();
	        		Fragment_league frag_league = (Fragment_league) FragDispatch.getActiveFragment(1);
	        		frag_league.FillLeagueTable();
					Fragment_matches frag_matches = (Fragment_matches) FragDispatch.getActiveFragment(2);
	        		frag_matches.LoadListView(null);
	        		Fragment_bestbets frag_bestBets = (Fragment_bestbets) FragDispatch.getActiveFragment(3);
	        		frag_bestBets.LoadListView(null);
	        		stopRefreshAnimation();
	        	}      	         
	        }
	    }, time);
	}

	
	// Inserts or updates a best bet matched by fixture match id.
	private void saveBestOddsToDb(final BestBets bestOdds) {
		FragDispatch.OpenDb();
        // The predicate compares fixture match ids; the first stored match found is the one
        // updated.
        List<BestBets> result = FragDispatch.db.query(new Predicate<BestBets>() {
            public boolean match(BestBets m) {
                return m.getFixtureMatchID() == bestOdds.getFixtureMatchID();
            }
        });
 
        if (result != null && !result.isEmpty()) {
            // best bet found, update its attributes and save to the db
            BestBets c = result.get(0);
            c.setAwayBetStrength(bestOdds.getAwayBetStrength());
            c.setHomeBetStrength(bestOdds.getHomeBetStrength());
            c.setAwayGoals(bestOdds.getAwayGoals());
            c.setHomeGoals(bestOdds.getHomeGoals());
            c.setAwayProbability(bestOdds.getAwayProbability());
            c.setDrawProbability(bestOdds.getDrawProbability());
            c.setHomeProbability(bestOdds.getHomeProbability());
            c.setAwayTeam(bestOdds.getAwayTeam());
            c.setHomeTeam(bestOdds.getHomeTeam());
            c.setAwayTeam_Id(bestOdds.getAwayTeam_Id());
            c.setHomeTeam_Id(bestOdds.getHomeTeam_Id());
            c.setBestOddsAway(bestOdds.getBestOddsAway());
            c.setBestOddsHome(bestOdds.getBestOddsHome());
            c.setBestOddsAwayName(bestOdds.getBestOddsAwayName());
            c.setBestOddsHomeName(bestOdds.getBestOddsHomeName());
            c.setDate(bestOdds.getDate());
            c.setFairOddsAway(bestOdds.getFairOddsAway());
            c.setFairOddsHome(bestOdds.getFairOddsHome());
            c.setRound(bestOdds.getRound());
            c.setTime(bestOdds.getTime());
            c.setSeason(bestOdds.getSeason());
            c.setOdds(bestOdds.getOdds());
            // Only an updated entry gets its update date set; a new entry is stored as received.
            c.setDate_Update(new Date());
            FragDispatch.db.store(c);
        } else {
            // best bet not found, so save the fresh object to the db
        	FragDispatch.db.store(bestOdds);
        }
        
        FragDispatch.db.commit();
	}
	
	// Merges downloaded teams into the stored ones by ID. It also replaces localTeams and the team
	// list held by FragDispatch.
	private void updateTeamsToDb(ObjectHandler objectHandler) {
		// and save it to db
		FragDispatch.OpenDb();
		// Stored teams. When there are none, every downloaded team is stored as new, in the else
		// branch.
		List<Team> teams = FragDispatch.getTeams();
		List<Team> newTeams = objectHandler.getTeams();
		
		if (teams != null && teams.size() > 0)
		{
			// localTeams now refers to the stored list read above, whose matched entries are
			// updated in place below.
			localTeams = teams;
    	    for(int i=0;i<newTeams.size();i++)
    	    {
    	   	    boolean teamFound = false;
    	    	for(int j=0;j<teams.size();j++)
    			{
    	    		// Teams are matched by ID. A matched stored team gets the new values and a fresh
    	    		// Date_updated, and keeps its Selected (favourite). It is committed one team at a time.
    	    		if (teams.get(j).getID() == newTeams.get(i).getID())
    	    		{
    	    			teamFound = true;
    	    			Team updatedTeam = newTeams.get(i);
    	    			Team c = teams.get(j);
    	    			c.setDate_updated(new Date());
    	    			c.setName(updatedTeam.getName());
    	    			c.setPosition(updatedTeam.getPosition());
    	    			c.setShirtColor(updatedTeam.getShirtColor());
    	    			c.setShortsColor(updatedTeam.getShortsColor());
    	    			c.setStadium(updatedTeam.getStadium());
    	    			c.setWebsiteURL(updatedTeam.getWebsiteURL());
    	    			c.setWikipediaURL(updatedTeam.getWikipediaURL());
    	    			c.setTeamForm(updatedTeam.getTeamForm());
    	    			c.setTeamFormQuantity(updatedTeam.getTeamFormQuantity());
    	    			
    	    			FragDispatch.db.store(c);
    	    	        FragDispatch.db.commit();
    	    			// The slot is replaced by the stored object, so
    	    			// FragDispatch.updateLocalTeams gets database-backed teams instead of the
    	    			// downloaded copies.
    	    			newTeams.set(i, c);
    	    			break;
    	    		}	          
    			} 
    	    	
    	    	// A team with no stored match is stored as new, with its update date set to now.
    	    	if (!teamFound){
	    			Team team = newTeams.get(i);
	    			team.setDate_updated(new Date());
	    			FragDispatch.db.store(team);
	    	        FragDispatch.db.commit();
    	    	}
    	    }
		}
		else
		{
			for(int i=0;i<newTeams.size();i++)
   			{	    			
    			Team team = newTeams.get(i);
    			team.setDate_updated(new Date());
    			FragDispatch.db.store(team);
    	        FragDispatch.db.commit();
   			}
		}
		
		// The in-memory team list in FragDispatch gets the stored copies.
		FragDispatch.updateLocalTeams(newTeams);
	}
	
	
	// Only the alpha changes, so the indicator keeps its place in the footer layout when hidden.
	public void startRefreshAnimation(){
		refreshButton.setAlpha((float) 1.0);
	}
	
	public void stopRefreshAnimation(){
		refreshButton.setAlpha((float) 0.0);
	}


	// Click on logo, see favorite teams and add teams
	private void openTeamSelectionPopup() 
	{
		// Opens a popup that lists every stored team. A long press on a row toggles that team as a
		// favourite.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_selectteams_popup,(ViewGroup) getActivity().findViewById(R.id.layout_teams_selection_popup));
				
		List<Team> allTeams = FragDispatch.getTeams();
		
		if (allTeams != null)
		{
			ListView teamslv = (ListView) layout.findViewById(R.id.id_list_viewselteams);
			ArrayAdapter<Team> adapter = new TeamSelectionListArrayAdaptor(getActivity(), allTeams);
	        teamslv.setAdapter(adapter);
	        
        teamslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0,
                    View view, int position, long id) {
            	
            	// Vibe
            	((Vibrator)getActivity().getSystemService(Fragment_home.this.getActivity().VIBRATOR_SERVICE)).vibrate(100);
                	
                final Team currentTeam = (Team) arg0.getAdapter().getItem(position);
                // The new favourite state is the opposite of the item's current one. It is saved
                // through FragDispatch, shown in the row's checkbox and reflected in a rebuilt
                // match list.
                boolean teamIsFav = currentTeam.isSelected();
                
                FragDispatch.saveStateTeam(currentTeam.getID(), !teamIsFav);
                CheckBox favCheckBox = (CheckBox) view.findViewById(R.id.checkboxfav);
                favCheckBox.setChecked(!teamIsFav);
                    
                LoadListView();
                return true;
            }

        });
		
			final Display display = getActivity().getWindowManager().getDefaultDisplay();
		    final Point size = new Point();
		    display.getSize(size);
		
		    int width = size.x;
		    // The popup takes four fifths of the screen height: a 1920 px tall screen gives 384 px
		    // for a fifth and a 1536 px popup.
		    int fifthHeight = size.y/5;
		    int height = size.y - fifthHeight;
		    
		    // Check if there's already a window open?
		    if (pwindo != null)
		    	pwindo.dismiss();
		    
		    // Focusable, 20 px narrower than the screen and shown 140 px below the top. The
		    // background drawable set below lets outside touches and the back key dismiss it on
		    // older platform versions.
		    pwindo = new PopupWindow(layout, width-20, height, true);

		    pwindo.setAnimationStyle(R.style.AnimationPopup);
		    pwindo.setBackgroundDrawable(new BitmapDrawable());
		    pwindo.showAtLocation(layout, Gravity.TOP, 0, 140);
		 				
		}
		
		// The close button is wired even when there are no teams and no popup was opened; it then
		// only dismisses a window already held in pwindo.
		ImageButton btnClose = (ImageButton) layout.findViewById(R.id.popup_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
            	if (pwindo != null)
            		pwindo.dismiss();
            }
        });
		
	}
	
	// Shows the no-matches label and hides the list; LoadListView hides the label again once there
	// are matches.
	public void setEmptyUpcomingMatchesList()
	{
		// Show the "no matches" label and hide the list
    	TextView nomatcheslabel = (TextView) v.findViewById(R.id.activity_home_nomatches);
    	nomatcheslabel.setVisibility(View.VISIBLE);
    	if (lvUpcoming != null)
    	{
	    	lvUpcoming.setVisibility(View.GONE);
    	}
	}
	
	// This is a popup for the selected team
	@SuppressWarnings("deprecation")
	public void openTeamPopup(final Team currentTeam)
	{
		
		// Builds a popup for a team with its league standing row, form rating, website and wiki
		// links, and its next matches.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		
		List<Match> nextMatches = FragDispatch.GetNextMatches(currentTeam.getID());
		
		// Open popup
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_team_popup,(ViewGroup) getActivity().findViewById(R.id.llteampopup));
		
		// Set button listeners
		ImageView imageStandingIcon = (ImageView) layout.findViewById(R.id.imageviewleaguestanding);
		
		TextView teamName = (TextView) layout.findViewById(R.id.labelteamname);
		teamName.setText(currentTeam.getName());
		TextView stadiumName = (TextView) layout.findViewById(R.id.popup_teamfavourite_stadium);
		stadiumName.setText(currentTeam.getStadium());
		RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingbarteam);
		ImageButton websiteImageButton = (ImageButton) layout.findViewById(R.id.linkteamwebsite);
		ImageButton wikiImageButton = (ImageButton) layout.findViewById(R.id.linkteamwiki);
		
		websiteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
            	String url = currentTeam.getWebsiteURL();
            	Uri uriUrl = Uri.parse(url);
            	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            	getActivity().startActivity(launchBrowser);
            }
        });
		
		wikiImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
            	String url = currentTeam.getWikipediaURL();
            	Uri uriUrl = Uri.parse(url);
            	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            	getActivity().startActivity(launchBrowser);
            }
        });
		
		// The row values come from the stored standing, except the position, which is taken from
		// the team itself.
		TeamLeagueStanding teamLeagueStanding = FragDispatch.getTeamLeagueStandingFromTeamId(currentTeam.getID());
		
		TextView position = (TextView) layout.findViewById(R.id.labelpositionleaguestanding);
		TextView teamname = (TextView) layout.findViewById(R.id.labelteamnameleaguestanding);
		TextView played = (TextView) layout.findViewById(R.id.labelmatchesplayedleaguestanding);
		TextView won = (TextView) layout.findViewById(R.id.labelwonleaguestanding);
		TextView draw = (TextView) layout.findViewById(R.id.labeldrawleaguestanding);
		TextView defeat = (TextView) layout.findViewById(R.id.labeldefeatleaguestanding);
		TextView goaldifference = (TextView) layout.findViewById(R.id.labelgoaldifferenceleaguestanding);
		TextView points = (TextView) layout.findViewById(R.id.labelpointsleaguestanding);
		
		position.setText(String.valueOf(currentTeam.getPosition()));
		teamname.setText(teamLeagueStanding.getTeamName());
		played.setText(String.valueOf(teamLeagueStanding.getPlayed()));
		won.setText(String.valueOf(teamLeagueStanding.getWon()));
		draw.setText(String.valueOf(teamLeagueStanding.getDraw()));
		defeat.setText(String.valueOf(teamLeagueStanding.getLost()));
		goaldifference.setText(String.valueOf(teamLeagueStanding.getGoalDifference()));
		points.setText(String.valueOf(teamLeagueStanding.getPoints()));
		
		// A previous position of 0 or less shows no arrow. A higher number is a lower place, so
		// previous 3 and now 5 shows the down arrow, and equal positions show none.
		if(teamLeagueStanding.getPreviousPosition() > 0)
		{
			if (teamLeagueStanding.getPreviousPosition() < currentTeam.getPosition())
			{
				imageStandingIcon.setImageDrawable(getResources().getDrawable(R.drawable.down));
			}
			else if (teamLeagueStanding.getPreviousPosition() > currentTeam.getPosition())
			{
				imageStandingIcon.setImageDrawable(getResources().getDrawable(R.drawable.up));
			}
		}
		
		// The rating is the team's form quantity times 8; 0.5 gives 4.
		ratingBar.setRating((float)currentTeam.getTeamFormQuantity()*8);
		
		ListView lvNextMatches = (ListView) layout.findViewById(R.id.id_list_viewhomeupcoming_f);
		
		if (nextMatches != null)
		{
			// Reverses a copy, so the list returned by FragDispatch.GetNextMatches keeps its
			// order.
			List<Match> nextMatchesReversed = new ArrayList<Match>(nextMatches);
			
			Boolean liteMode = getActivity().getResources().getBoolean(R.bool.LiteMode);
			
			Collections.reverse(nextMatchesReversed);
			// In lite mode the match adapter is wrapped in AdMobsExtenderListAdaptor.
			if (liteMode)
			{
				MatchListArrayAdaptor adapter = new MatchListArrayAdaptor(getActivity(), nextMatchesReversed, metrics);
				AdMobsExtenderListAdaptor adAdapter = new AdMobsExtenderListAdaptor(getActivity(), adapter);			
				lvNextMatches.setAdapter(adAdapter);
			}
			else
			{
				ArrayAdapter<Match> adapter = new MatchListArrayAdaptor(getActivity(), nextMatchesReversed, metrics);
				lvNextMatches.setAdapter(adapter);
			}
			Utility.setListViewHeightBasedOnChildrenTest(getActivity(), lvNextMatches,liteMode);
	        
		}
		
	    final Display display = getActivity().getWindowManager().getDefaultDisplay();
	    final Point size = new Point();
	    display.getSize(size);
	
	    int width = size.x;
	    // The popup is the screen height minus 240 px, shown 140 px from the top.
	    int height = size.y-240;
	    
	    // Check if there's already a window open?
	    if (pwindo != null)
	    	pwindo.dismiss();
	    
	    pwindo = new PopupWindow(layout, width-20, height, true);
	    
	    pwindo.setAnimationStyle(R.style.AnimationPopup);
	    pwindo.setBackgroundDrawable(new BitmapDrawable());
	    pwindo.showAtLocation(layout, Gravity.TOP, 0, 140);

		ImageButton btnClose = (ImageButton) layout.findViewById(R.id.popup_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
            	if (pwindo != null)
            		pwindo.dismiss();
            }
        });
	}
	
	@SuppressLint("SimpleDateFormat")
	private String GetDisplayDate(Date datevaluefromdatabase) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.ENGLISH);
		String returntime = simpleDateFormat.format(datevaluefromdatabase);
		
		return returntime;
	}
	
	// Returns null for any action type not listed in the switch; the row then shows no image.
	private Drawable getImageFromActionType(MatchAction.ActionType actionType)
	{
		Drawable drawable = null;
		
		switch(actionType)
		{
		case Goal:
			drawable = getResources().getDrawable(R.drawable.action_goal);
			break;
		case OwnGoal:
			drawable = getResources().getDrawable(R.drawable.action_goal_own);
			break;
		case RedCard:
			drawable = getResources().getDrawable(R.drawable.action_red);
			break;
		case Substitution_IN:
			drawable = getResources().getDrawable(R.drawable.action_in);
			break;
		case Substitution_OUT:
			drawable = getResources().getDrawable(R.drawable.action_out);
			break;
		case YellowCard:
			drawable = getResources().getDrawable(R.drawable.action_yellow);
			break;
		case Penalty:
			drawable = getResources().getDrawable(R.drawable.action_goal_penalty);
			break;
		}
		
		return drawable;
	}

	// Fills every part of the match-details popup from the match and its two teams. The popup
	// timer calls it again every minute on the same layout, so each section either overwrites its
	// text or clears its container before adding rows.
	private void fillMatchPopupWindow(final Context context, final Match match, final LinearLayout layout, final LayoutInflater inflater) {
		final Team homeTeam = FragDispatch.getTeamById(match.getHomeTeam_Id(), this.getClass().getSimpleName());
		final Team awayTeam = FragDispatch.getTeamById(match.getAwayTeam_Id(), this.getClass().getSimpleName());
		
 		TextView homeTeamLabel = (TextView) layout.findViewById(R.id.hometeamlabel);
 		RatingBar homeTeamRatingBar = (RatingBar) layout.findViewById(R.id.ratingbarhometeam);
 		TextView homeTeamScore = (TextView) layout.findViewById(R.id.homescorelabel);
 		TextView awayTeamScore = (TextView) layout.findViewById(R.id.awayscorelabel);
 		TextView awayTeamLabel = (TextView) layout.findViewById(R.id.awayteamlabel);
 		RatingBar awayReamRatingBar = (RatingBar) layout.findViewById(R.id.ratingbarawayteam);
 		TextView date = (TextView) layout.findViewById(R.id.datelabel);
 		TextView time = (TextView) layout.findViewById(R.id.timelabel);
 		TextView stadium = (TextView) layout.findViewById(R.id.labelstadium);
 		TextView spectators = (TextView) layout.findViewById(R.id.labelspectator);
 		
 		// Form
 		String hometeamform = homeTeam.getTeamForm();
 		String awayteamform = awayTeam.getTeamForm();
 		
 		// Form strings are split on ';' into W, D, L or N letters, which fill the five image slots
 		// in order. "W;D;L" sets win, draw and loss in slots 1 to 3 and leaves slots 4 and 5
 		// unchanged; letters past the fifth are ignored.
 		String[] homeformbits = null;
 		String[] awayformbits = null;

 		if (hometeamform != null)
 			homeformbits = hometeamform.split(";"); 
 		if (awayteamform != null)
 			awayformbits = awayteamform.split(";");
 		
 		int imageid = 0;
	  	int countBits = 0;
 		// Home win-loss
 		ImageView Himg1 = (ImageView) layout.findViewById(R.id.formhome1);
 		ImageView Himg2 = (ImageView) layout.findViewById(R.id.formhome2);
 		ImageView Himg3 = (ImageView) layout.findViewById(R.id.formhome3);
 		ImageView Himg4 = (ImageView) layout.findViewById(R.id.formhome4);
 		ImageView Himg5 = (ImageView) layout.findViewById(R.id.formhome5);
 		
 		if (homeformbits != null)
 		for (String formBit : homeformbits)
 		{
 			// An unrecognised letter keeps the previous bit's image id, and 0 if it is the first.
 			if (formBit.equalsIgnoreCase("W"))
 				imageid = R.drawable.form_win_64;
 			if (formBit.equalsIgnoreCase("D"))
 				imageid = R.drawable.form_draw_64;
 			if (formBit.equalsIgnoreCase("L"))
 				imageid = R.drawable.form_loss_64;
 			if (formBit.equalsIgnoreCase("N"))
 				imageid = R.drawable.form_unknown_64;
 			
 			switch(countBits)
 			{
 			case(0): Himg1.setImageResource(imageid); break;
 			case(1): Himg2.setImageResource(imageid); break;
 			case(2): Himg3.setImageResource(imageid); break;
 			case(3): Himg4.setImageResource(imageid); break;
 			case(4): Himg5.setImageResource(imageid); break;
 			}
 			
 			countBits++;
 		}
 		
 		// Reset so the away form does not start from the last home image.
 		imageid = 0;
 	  	countBits = 0;
 		// Away win-loss
 		ImageView Aimg1 = (ImageView) layout.findViewById(R.id.formaway1);
 		ImageView Aimg2 = (ImageView) layout.findViewById(R.id.formaway2);
 		ImageView Aimg3 = (ImageView) layout.findViewById(R.id.formaway3);
 		ImageView Aimg4 = (ImageView) layout.findViewById(R.id.formaway4);
 		ImageView Aimg5 = (ImageView) layout.findViewById(R.id.formaway5);
 		
 		if (awayformbits != null)
 		for (String formBit : awayformbits)
 		{
 			if (formBit.equalsIgnoreCase("W"))
 				imageid = R.drawable.form_win_64;
 			if (formBit.equalsIgnoreCase("D"))
 				imageid = R.drawable.form_draw_64;
 			if (formBit.equalsIgnoreCase("L"))
 				imageid = R.drawable.form_loss_64;
 			if (formBit.equalsIgnoreCase("N"))
 				imageid = R.drawable.form_unknown_64;
 			
 			
 			switch(countBits)
 			{
 			case(0): Aimg1.setImageResource(imageid); break;
 			case(1): Aimg2.setImageResource(imageid); break;
 			case(2): Aimg3.setImageResource(imageid); break;
 			case(3): Aimg4.setImageResource(imageid); break;
 			case(4): Aimg5.setImageResource(imageid); break;
 			}
 			
 			countBits++;
 		}

 		// Probabilities are fractions. 0.4567 is shown as "45.67 %"; when either one is missing
 		// the whole panel is hidden.
 		if (match.getProbabilityHome() != null && match.getProbabilityAway() != null)
 		{
 			TextView probabilityHome = (TextView) layout.findViewById(R.id.labelprobabilityhome);
 			TextView probabilityAway = (TextView) layout.findViewById(R.id.labelprobabilityaway);
 			probabilityHome.setText(String.valueOf(roundTwoDecimals(match.getProbabilityHome() * 100f)) + " %");
 			probabilityAway.setText(String.valueOf(roundTwoDecimals(match.getProbabilityAway() * 100f)) + " %");
 		}
 		else
 		{
 			RelativeLayout probabilityPanel = (RelativeLayout) layout.findViewById(R.id.probabilitytextpanel);
 			probabilityPanel.setVisibility(View.GONE);
 		}
 		
 		if (match.getFairOddsHome() != null && match.getFairOddsAway() != null)
 		{
 			TextView fairOddsHome = (TextView) layout.findViewById(R.id.labelfairoddshome);
 			TextView fairOddsAway = (TextView) layout.findViewById(R.id.labelfairoddsaway);
 			
 			// Fair odds are shown rounded to two decimals; when either one is missing, the panel
 			// is hidden.
 			fairOddsHome.setText(String.valueOf(roundTwoDecimals(match.getFairOddsHome())));
 			fairOddsAway.setText(String.valueOf(roundTwoDecimals(match.getFairOddsAway())));
 		}
 		else
 		{
 			RelativeLayout fairOddsPanel = (RelativeLayout) layout.findViewById(R.id.fairoddspanel);
 			fairOddsPanel.setVisibility(View.GONE);
 		}
 		
 		// A live match makes the time blink, fading in over 200 ms and reversing forever.
 		// Otherwise the animation is cleared, which matters when a refresh finds that the match is
 		// no longer live.
 		if (match.isLive())
 		{
 			Animation anim = new AlphaAnimation(0.0f, 1.0f);
	        anim.setDuration(200); //You can manage the blinking time with this parameter
	        anim.setStartOffset(20);
	        anim.setRepeatMode(Animation.REVERSE);
	        anim.setRepeatCount(Animation.INFINITE);
	        time.startAnimation(anim);
 		}
 		else
 		{
 			time.clearAnimation();
 		}
 		
 		// An attendance of 0 or less hides both the number and its header.
 		if(match.getAttendance() > 0)
 			spectators.setText(String.valueOf(match.getAttendance()));
 		else
 		{
 			TextView spectatorLabel = (TextView) layout.findViewById(R.id.labelspectatorheader);
 			spectators.setVisibility(View.GONE);
 			spectatorLabel.setVisibility(View.GONE);
 		}
 		stadium.setText(homeTeam.getStadium());
 		
 		homeTeamLabel.setText(match.getHomeTeamName());
 		// A negative goal count means no score yet and is shown as empty.
 		String homeScoreGoalsText = match.getHomeGoals() < 0 ? "" : String.valueOf(match.getHomeGoals());
 		String awayScoreGoalsText = match.getAwayGoals() < 0 ? "" : String.valueOf(match.getAwayGoals());
 		
 		homeTeamScore.setText(homeScoreGoalsText);
		awayTeamLabel.setText(match.getAwayTeamName());
		awayTeamScore.setText(awayScoreGoalsText);
 		
		homeTeamRatingBar.setRating((float)homeTeam.getTeamFormQuantity()*8);
		awayReamRatingBar.setRating((float)awayTeam.getTeamFormQuantity()*8);
 		
 		date.setText(GetDisplayDate(match.getDate()));
 		time.setText(match.getTime());
 		
 		// Set the progress bar view
 		final ViewTreeObserver vto = layout.getViewTreeObserver();
 		// The probability bars are sized only after layout, because setupProgressBarView reads the
 		// positions of laid-out views. The listener removes itself, so it runs once per fill.
 		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

 		    @Override
 		    public void onGlobalLayout() 
 		    {
 		    	layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
 		    	setupProgressBarView(match, layout, getActivity());
 		    }

 		});
 		
		LinearLayout actionll = (LinearLayout) layout.findViewById(R.id.actionll);
 	
		// Events whose team is exactly "Home" go to the left column, every other event to the
		// right.
		if(match.getMatchActions() != null)
 		{
 			actionll.removeAllViews();
 			List<MatchAction> actionList = match.getMatchActions();
 			List<String> homeNameList = new ArrayList<String>();
 			List<Integer> homeTimeList = new ArrayList<Integer>();
 			List<String> awayNameList = new ArrayList<String>();
 			List<Integer> awayTimeList = new ArrayList<Integer>();
 			List<Drawable> homeImageList = new ArrayList<Drawable>();
 			List<Drawable> awayImageList = new ArrayList<Drawable>();

 			for(int i=0;i<actionList.size();i++)
 			{
 				if (actionList.get(i).getTeam().equals("Home"))
 				{
 					homeNameList.add(actionList.get(i).getName());
 					homeTimeList.add(actionList.get(i).getTime());
 					
 					homeImageList.add(getImageFromActionType(actionList.get(i).getType()));
 				}
 				else
 				{
 					awayNameList.add(actionList.get(i).getName());
 					awayTimeList.add(actionList.get(i).getTime());
 					awayImageList.add(getImageFromActionType(actionList.get(i).getType()));
 				}
 			}
 			
 			// One row per index up to the longer side. Three home events and one away event give
 			// three rows, with the away column filled only in the first.
 			int numberOfRows = Math.max(homeNameList.size(), awayNameList.size());
 			
 			for (int j=0;j<numberOfRows;j++)
 			{
 				RelativeLayout llactionRow = (RelativeLayout) inflater.inflate(R.layout.layout_actionlist,(ViewGroup) getActivity().findViewById(R.id.layoutactionmain));
 				llactionRow.setBackgroundColor(context.getResources().getColor(R.color.grey));
 				llactionRow.setAlpha(0.9f);
 				TextView actionHomeName = (TextView) llactionRow.findViewById(R.id.homeactiontext);
 				TextView actionHomeTime = (TextView) llactionRow.findViewById(R.id.timehomelabel);
 				TextView actionAwayTime = (TextView) llactionRow.findViewById(R.id.timeawaylabel);
 				TextView actionAwayName = (TextView)llactionRow.findViewById(R.id.awayactiontext);
 				ImageView actionHomeImage = (ImageView) llactionRow.findViewById(R.id.homeimageaction);
 				ImageView actionAwayImage = (ImageView) llactionRow.findViewById(R.id.awayimageaction);

 				
 				// Set the action texts
 				if(j < homeNameList.size())
 				{
 					actionHomeName.setText(homeNameList.get(j));
 					actionHomeTime.setText(String.valueOf(homeTimeList.get(j)));
 					actionHomeImage.setImageDrawable(homeImageList.get(j));
 				}
 				if(j < awayNameList.size())
 				{
 					actionAwayName.setText(awayNameList.get(j));
 					actionAwayTime.setText(String.valueOf(awayTimeList.get(j)));
 					actionAwayImage.setImageDrawable(awayImageList.get(j));
 				}
 					
	 			actionll.addView(llactionRow);
 			}
 			
 		}
 		else
 		{
 			TextView matchActionNoData = (TextView) layout.findViewById(R.id.matchactionnodata);
 			matchActionNoData.setVisibility(View.VISIBLE);
 			TextView matchActionHeader = (TextView) layout.findViewById(R.id.actionlabel);
 			matchActionHeader.setVisibility(View.GONE);
 		}
 		
 		// Home values get 4 px left padding when negative and 12 px otherwise; away values always
 		// get 12 px right padding.
 		if (match.getMatchForm() != null) 
 		{
 			TextView homeTeamFormWinsHome = (TextView) layout.findViewById(R.id.labelwinshome);
 			homeTeamFormWinsHome.setText(String.valueOf(match.getMatchForm().getHomeVictories()));
 			if (match.getMatchForm().getHomeVictories() < 0)
 				homeTeamFormWinsHome.setPadding(4, 0, 0, 0);
 			else
 				homeTeamFormWinsHome.setPadding(12, 0, 0, 0);
 			
 			TextView homeTeamFormWinsAway = (TextView) layout.findViewById(R.id.labelwinsaway);
 			homeTeamFormWinsAway.setText(String.valueOf(match.getMatchForm().getAwayVictories()));
 			homeTeamFormWinsAway.setPadding(0,0,12,0);
 			
 			TextView homeTeamFormDrawsHome = (TextView) layout.findViewById(R.id.labeldrawshome);
 			homeTeamFormDrawsHome.setText(String.valueOf(match.getMatchForm().getHomeDraws()));
 			if (match.getMatchForm().getHomeDraws() < 0)
 				homeTeamFormDrawsHome.setPadding(4, 0, 0, 0);
 			else
 				homeTeamFormDrawsHome.setPadding(12, 0, 0, 0);
 			
 			TextView homeTeamFormDrawsAway = (TextView) layout.findViewById(R.id.labeldrawsaway);
 			homeTeamFormDrawsAway.setText(String.valueOf(match.getMatchForm().getAwayDraws()));
 			homeTeamFormDrawsAway.setPadding(0,0,12,0);
 			
 			TextView homeTeamFormDefeatsHome = (TextView) layout.findViewById(R.id.labeldefeatshome);
 			homeTeamFormDefeatsHome.setText(String.valueOf(match.getMatchForm().getHomeDefeats()));
 			if (match.getMatchForm().getHomeDefeats() < 0)
 				homeTeamFormDefeatsHome.setPadding(4, 0, 0, 0);
 			else
 				homeTeamFormDefeatsHome.setPadding(12, 0, 0, 0);
 			TextView homeTeamFormDefeatsAway = (TextView) layout.findViewById(R.id.labeldefeatsaway);
 			homeTeamFormDefeatsAway.setText(String.valueOf(match.getMatchForm().getAwayDefeats()));
 			homeTeamFormDefeatsAway.setPadding(0,0,12,0);
 			
 			TextView homeTeamFormGoalDifferenceHome = (TextView) layout.findViewById(R.id.labelgoaldifferencehome);
 			homeTeamFormGoalDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeGoalsDifference()));
 			if (match.getMatchForm().getHomeGoalsDifference() < 0)
 				homeTeamFormGoalDifferenceHome.setPadding(4, 0, 0, 0);
 			else
 				homeTeamFormGoalDifferenceHome.setPadding(12, 0, 0, 0);
 			TextView homeTeamFormGoalDifferenceAway = (TextView) layout.findViewById(R.id.labelgoaldifferenceaway);
 			homeTeamFormGoalDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayGoalsDifference()));
 			homeTeamFormGoalDifferenceAway.setPadding(0,0,12,0);

 			TextView homeTeamFormShotsDifferenceHome = (TextView) layout.findViewById(R.id.labelshotsdifferencehome);
 			homeTeamFormShotsDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeShotsDifference()));
 			if (match.getMatchForm().getHomeShotsDifference() < 0)
 				homeTeamFormShotsDifferenceHome.setPadding(4, 0, 0, 0);
 			else
 				homeTeamFormShotsDifferenceHome.setPadding(12, 0, 0, 0);
 			TextView homeTeamFormShotsDifferenceAway = (TextView) layout.findViewById(R.id.labelshotsdifferenceaway);
 			homeTeamFormShotsDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayShotsDifference()));
 			homeTeamFormShotsDifferenceAway.setPadding(0,0,12,0);
 			
 			TextView homeTeamFormShotsOnTargetDifferenceHome = (TextView) layout.findViewById(R.id.labelshotsontargetdiffhome);
 			homeTeamFormShotsOnTargetDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeShotsOnTargetDifference()));
 			if (match.getMatchForm().getHomeShotsOnTargetDifference() < 0)
 				homeTeamFormShotsOnTargetDifferenceHome.setPadding(4, 0, 0, 0);
 			else
 				homeTeamFormShotsOnTargetDifferenceHome.setPadding(12, 0, 0, 0);
 			
 			TextView homeTeamFormShotsOnTargetDifferenceAway = (TextView) layout.findViewById(R.id.labelshotsontargetdiffaway);
 			homeTeamFormShotsOnTargetDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayShotsOnTargetDifference()));
 			homeTeamFormShotsOnTargetDifferenceAway.setPadding(0,0,12,0);
 			
 			TextView homeTeamFormCornersDifferenceHome = (TextView) layout.findViewById(R.id.labelcornersdiffhome);
 			homeTeamFormCornersDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeCornersDifference()));
 			if (match.getMatchForm().getHomeCornersDifference() < 0)
 				homeTeamFormCornersDifferenceHome.setPadding(4, 0, 0, 0);
 			else
 				homeTeamFormCornersDifferenceHome.setPadding(12, 0, 0, 0);
 			TextView homeTeamFormCornersDifferenceAway = (TextView) layout.findViewById(R.id.labelcornersdiffaway);
 			homeTeamFormCornersDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayCornersDifference()));
 			homeTeamFormCornersDifferenceAway.setPadding(0,0,12,0);	 			
 		}
 		else
 		{
 			// Without form data, the form layout is emptied and the no-data label becomes its only
 			// child.
 			TextView teamFormNoData = (TextView) layout.findViewById(R.id.teamformnodata);
 			teamFormNoData.setVisibility(View.VISIBLE);
 			LinearLayout teamFormLayout = (LinearLayout) layout.findViewById(R.id.layoutteamform);
 			teamFormLayout.removeAllViews();
 			teamFormLayout.addView(teamFormNoData);
 		}
 		
 		// Set by any lineup section that has data. When none has, the whole lineup panel and its
 		// header are hidden.
 		Boolean lineups = false;
 		RelativeLayout lineupLayout = (RelativeLayout) layout.findViewById(R.id.lineuplayout);
 		TextView lineUpHeader = (TextView) layout.findViewById(R.id.labellineupheader);

 		LinearLayout lineuphomell = (LinearLayout) layout.findViewById(R.id.layoutlineuphome);
 		LinearLayout lineupawayll = (LinearLayout) layout.findViewById(R.id.layoutlineupaway);

 		TextView homeLineUpGkHeader = new TextView(context);
 		homeLineUpGkHeader.setText(R.string.popup_favteammatch_lineup_goalkeeper);
 		homeLineUpGkHeader.setTextColor(getResources().getColor(R.color.white));
 		homeLineUpGkHeader.setTextSize(12);
 		homeLineUpGkHeader.setPadding(0, 10, 0, 0);
 		
		// Both lineup columns are cleared before refilling, so a timed refresh does not add
		// players twice.
		lineuphomell.removeAllViews();
      	lineupawayll.removeAllViews();
      	
      	TextView homeLineUpDefenseHeader = new TextView(context);
      	homeLineUpDefenseHeader.setText(R.string.popup_favteammatch_lineup_defense);
      	homeLineUpDefenseHeader.setTextColor(getResources().getColor(R.color.white));
      	homeLineUpDefenseHeader.setTextSize(12);
      	homeLineUpDefenseHeader.setPadding(0,10,0,0);
      	
      	TextView homeLineUpMidfielderHeader = new TextView(context);
      	homeLineUpMidfielderHeader.setText(R.string.popup_favteammatch_lineup_midfield);
      	homeLineUpMidfielderHeader.setTextColor(getResources().getColor(R.color.white));
      	homeLineUpMidfielderHeader.setTextSize(12);
      	homeLineUpMidfielderHeader.setPadding(0, 10, 0, 0);
      	
      	TextView homeLineUpForwardHeader= new TextView(context);
      	homeLineUpForwardHeader.setText(R.string.popup_favteammatch_lineup_forward);
      	homeLineUpForwardHeader.setTextColor(getResources().getColor(R.color.white));
      	homeLineUpForwardHeader.setTextSize(12);
      	homeLineUpForwardHeader.setPadding(0, 10, 0, 0);
      	
 		// The goalkeeper string is shown on one line with ';' turned into commas, while the other
 		// positions are split into one line per player.
 		if (match.getHomeLineupGoalkeeper() != null && !match.getHomeLineupGoalkeeper().isEmpty())
 		{
 			lineups = true;
 			TextView homeLineUpGkName = new TextView(context);
 			homeLineUpGkName.setText(match.getHomeLineupGoalkeeper().replace(";" , ","));
 			homeLineUpGkName.setTextColor(getResources().getColor(R.color.white));
 			homeLineUpGkName.setTextSize(10);

 			lineuphomell.addView(homeLineUpGkHeader);
 			lineuphomell.addView(homeLineUpGkName);
 		}
 		else
 			homeLineUpGkHeader.setVisibility(View.GONE);

 		if (match.getHomeLineUpDefense() != null && !match.getHomeLineUpDefense().isEmpty())
 		{
 			lineups = true;
 			lineuphomell.addView(homeLineUpDefenseHeader);
 	      	
 			String[] defense = match.getHomeLineUpDefense().split(";");
 			for (String player : defense)
 			{
 				TextView playerName = new TextView(context);
 	 			playerName.setText(player.replace(";","," ));
 	 			playerName.setTextColor(getResources().getColor(R.color.white));
 	 			playerName.setTextSize(10);
 	 			
 	 			lineuphomell.addView(playerName);

 			}
 		}
 		else
 			homeLineUpDefenseHeader.setVisibility(View.GONE);
 		if (match.getHomeLineUpMidfield() != null && !match.getHomeLineUpMidfield().isEmpty())
 		{
 			lineups = true;
 			lineuphomell.addView(homeLineUpMidfielderHeader);
      	
 			String[] midfielders = match.getHomeLineUpMidfield().split(";");
 			for (String player : midfielders)
 			{
 				TextView playerName = new TextView(context);
 	 			playerName.setText(player.replace(";","," ));
 	 			playerName.setTextColor(getResources().getColor(R.color.white));
 	 			playerName.setTextSize(10);
 	 			
 	 			lineuphomell.addView(playerName);
 			}
 		}
 		else
 			homeLineUpMidfielderHeader.setVisibility(View.GONE);

 		if (match.getHomeLineUpForward() != null && !match.getHomeLineUpForward().isEmpty())
 		{
 			lineups = true;
 			lineuphomell.addView(homeLineUpForwardHeader);
      	
 			String[] forwards = match.getHomeLineUpForward().split(";");
 			for (String player : forwards)
 			{
 				TextView playerName = new TextView(context);
 	 			playerName.setText(player.replace(";","," ));
 	 			playerName.setTextColor(getResources().getColor(R.color.white));
 	 			playerName.setTextSize(10);
 	 			
 	 			lineuphomell.addView(playerName);
 			}
 		}
 		else
 			homeLineUpForwardHeader.setVisibility(View.GONE);
      	TextView awayLineUpGkHeader = new TextView(context);
      	awayLineUpGkHeader.setText(R.string.popup_favteammatch_lineup_goalkeeper);
      	awayLineUpGkHeader.setTextColor(getResources().getColor(R.color.white));
      	awayLineUpGkHeader.setTextSize(12);
      	awayLineUpGkHeader.setPadding(0, 10, 0, 0);
      	
  		lineupawayll.removeAllViews();
      	lineupawayll.removeAllViews();

      	TextView awayLineUpDefenseHeader = new TextView(context);
   		awayLineUpDefenseHeader.setText(R.string.popup_favteammatch_lineup_defense);
   		awayLineUpDefenseHeader.setTextColor(getResources().getColor(R.color.white));
   		awayLineUpDefenseHeader.setTextSize(12);
   		awayLineUpDefenseHeader.setPadding(0, 10, 0, 0);
       	
   		TextView awayLineUpMidfielderHeader = new TextView(context);
   		awayLineUpMidfielderHeader.setText(R.string.popup_favteammatch_lineup_midfield);
   		awayLineUpMidfielderHeader.setTextColor(getResources().getColor(R.color.white));
   		awayLineUpMidfielderHeader.setTextSize(12);
   		awayLineUpMidfielderHeader.setPadding(0, 10, 0, 0);
       	
       	TextView awayLineUpForwardHeader= new TextView(context);
       	awayLineUpForwardHeader.setText(R.string.popup_favteammatch_lineup_forward);
       	awayLineUpForwardHeader.setTextColor(getResources().getColor(R.color.white));
       	awayLineUpForwardHeader.setTextSize(12);
       	awayLineUpForwardHeader.setPadding(0, 10, 0, 0);
       	
  		if (match.getAwayLineUpGoalKeeper() != null && !match.getAwayLineUpGoalKeeper().isEmpty())
 		{
 			lineups = true;
 			TextView awayLineUpGkName = new TextView(context);
 			awayLineUpGkName.setText(match.getAwayLineUpGoalKeeper().replace(";" , ","));
 			awayLineUpGkName.setTextColor(getResources().getColor(R.color.white));
 			awayLineUpGkName.setTextSize(10);
 			
 			lineupawayll.addView(awayLineUpGkHeader);
 			lineupawayll.addView(awayLineUpGkName);
 		}
 		else
 			awayLineUpGkHeader.setVisibility(View.GONE);
 		// Away defense
 		if (match.getAwayLineUpDefense() != null && !match.getAwayLineUpDefense().isEmpty())
 		{
 			lineups = true;

 			lineupawayll.addView(awayLineUpDefenseHeader);
 	      	
 			String[] defense = match.getAwayLineUpDefense().split(";");
 			for (String player : defense)
 			{
 				TextView playerName = new TextView(context);
 	 			playerName.setText(player.replace(";","," ));
 	 			playerName.setTextColor(getResources().getColor(R.color.white));
 	 			playerName.setTextSize(10);
 	 			
 	 			lineupawayll.addView(playerName);
 			}
 		}
 		else
 			awayLineUpDefenseHeader.setVisibility(View.GONE);
 		// Away midfield
 		if (match.getAwayLineUpMidfield() != null && !match.getAwayLineUpMidfield().isEmpty())
 		{
 			lineups = true;

 			lineupawayll.addView(awayLineUpMidfielderHeader);
      	
 			String[] midfielders = match.getAwayLineUpMidfield().split(";");
 			for (String player : midfielders)
 			{
 				TextView playerName = new TextView(context);
 	 			playerName.setText(player.replace(";","," ));
 	 			playerName.setTextColor(getResources().getColor(R.color.white));
 	 			playerName.setTextSize(10);
 	 			
 	 			lineupawayll.addView(playerName);
 			}
 		}
 		else
 			awayLineUpMidfielderHeader.setVisibility(View.GONE);
 		// Away forwards
 		if (match.getAwayLineUpForward() != null && !match.getAwayLineUpForward().isEmpty())
 		{
 			lineups = true;
 			lineupawayll.addView(awayLineUpForwardHeader);
      	
 			String[] forwards = match.getAwayLineUpForward().split(";");
 			for (String player : forwards)
 			{
 				TextView playerName = new TextView(context);
 	 			playerName.setText(player.replace(";","," ));
 	 			playerName.setTextColor(getResources().getColor(R.color.white));
 	 			playerName.setTextSize(10);
 	 			
 	 			lineupawayll.addView(playerName);
 			}
 		}
 		else
 			awayLineUpForwardHeader.setVisibility(View.GONE);
 		
 		if (!lineups)
 		{
 			lineupLayout.setVisibility(View.GONE);
 			lineUpHeader.setVisibility(View.GONE);
 		}
 		
 		// Previous meetings fill a list sized to its rows; without any, that header and panel are
 		// hidden.
 		if (match.getPreviousMeetings() != null && match.getPreviousMeetings().size() > 0)
 		{
 			// Fill previous matches
 			ListView previousMatcheslv = (ListView) layout.findViewById(R.id.id_list_viewprevmatches);
 			ArrayAdapter<SimpleMatch> adapter = new SimpleMatchArrayAdaptor(getActivity(), match.getPreviousMeetings());
 			previousMatcheslv.setAdapter(adapter);
 			Utility.setListViewHeightBasedOnChildrenTest(getActivity(), previousMatcheslv, getActivity().getResources().getBoolean(R.bool.LiteMode));
 		}
 		else
 		{
 			TextView prevMatchesHeader = (TextView) layout.findViewById(R.id.previousmatcheslabel);
 			prevMatchesHeader.setVisibility(View.GONE);
 			RelativeLayout prevMatchesLayout = (RelativeLayout) layout.findViewById(R.id.panelpreviousmatches);
 			prevMatchesLayout.setVisibility(View.GONE);
 		}
	}

	// Sizes the home, draw and away probability bars as shares of a total width.
	private void setupProgressBarView(Match match, LinearLayout layout, Context context) {
		View homeProbabilityBar = layout.findViewById(R.id.homeprobabilitybar);
		View drawProbabilityBar = layout.findViewById(R.id.drawprobabilitybar);
		View awayProbabilityBar = layout.findViewById(R.id.awayprobabilitybar);
		TextView homeTeamLabel = (TextView) layout.findViewById(R.id.hometeamlabel);
 		TextView awayTeamLabel = (TextView) layout.findViewById(R.id.awayteamlabel);
 		DisplayMetrics displayMetrics = new DisplayMetrics();
 		RelativeLayout homeLinearLayout = ((RelativeLayout)homeTeamLabel.getParent());
 		RelativeLayout awayLinearLayout = ((RelativeLayout)awayTeamLabel.getParent());
 		
 		// The first total is the span from the home label's parent to the away label's parent. If
 		// reading the display metrics fails, that value is kept.
 		int totalLength = awayLinearLayout.getRight() - homeLinearLayout.getLeft();
 		
 		try
		{
 			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
 			// Screen width minus 150 dp in pixels, with 0.5 added before rounding. A 1080 px
 			// screen at density 3 gives round(450.5) = 451, so the total is 629.
 			totalLength = displayMetrics.widthPixels - (int)Math.round(150 * displayMetrics.density + 0.5);
		} 
 		catch(Exception e){}
 		
 		// The bars show only when all three probabilities are present and not zero; otherwise all
 		// three are hidden.
 		if (match.getProbabilityHome() != null && match.getProbabilityHome() != 0 && 
 			match.getProbabilityDraw() != null && match.getProbabilityDraw() != 0 &&
 			match.getProbabilityAway() != null && match.getProbabilityAway() != 0)
 		{
	 		homeProbabilityBar.setVisibility(View.VISIBLE);
	 		drawProbabilityBar.setVisibility(View.VISIBLE);
	 		awayProbabilityBar.setVisibility(View.VISIBLE);
	 		
	 		// Normalises by the sum, so the three widths add up to about totalLength even if the
	 		// probabilities do not sum to 1. With 0.5, 0.25 and 0.25 and a total of 629, the
	 		// widths are 315, 157 and 157.
	 		Double probWeight = 1 / (match.getProbabilityHome() + match.getProbabilityDraw() + match.getProbabilityAway());
	 	
	 		int homeProbWidth = (int) Math.round(probWeight * totalLength * match.getProbabilityHome());
	 		int drawProbWidth = (int) Math.round(probWeight * totalLength * match.getProbabilityDraw());
	 		int awayProbWidth = (int) Math.round(probWeight * totalLength * match.getProbabilityAway());
 			
	 		homeProbabilityBar.getLayoutParams().width = homeProbWidth;
	 		drawProbabilityBar.getLayoutParams().width = drawProbWidth;
	 		awayProbabilityBar.getLayoutParams().width = awayProbWidth;
	 		
	 		// bringToFront also asks the parent for a new layout, which is when the widths set
	 		// above take effect.
	 		homeProbabilityBar.bringToFront();
	 		drawProbabilityBar.bringToFront();
	 		awayProbabilityBar.bringToFront();
 		}
 		else
 		{
 			homeProbabilityBar.setVisibility(View.GONE);
	 		drawProbabilityBar.setVisibility(View.GONE);
	 		awayProbabilityBar.setVisibility(View.GONE);
 		}
	}

	
	// Opens the match-details popup and refreshes its content every minute until the popup is
	// dismissed.
	private void openMatchDetailsPopup(final Match match, final Context context) 
	{		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_matches_popup,(ViewGroup) getActivity().findViewById(R.id.layoutmatchespopup));
		
		Display display = null;
		Point size = null;
		 		
 		fillMatchPopupWindow(context, match, layout, inflater);
 		final ScrollView scrview = ((ScrollView)layout.findViewById(R.id.detailsscrollview));
 		// Delayed 500 ms so the scroll to the top happens after the popup has been filled, shown
 		// and laid out.
 		scrview.postDelayed(new Runnable() {
            @Override
            public void run() {
		         if(scrview != null)
		         {
		             scrview.scrollTo(0, 0);
		         }
            }
        }, 500);
 		
 		display = getActivity().getWindowManager().getDefaultDisplay();
		size = new Point();
		display.getSize(size);
		int width = size.x;
		
		int fifthHeight = size.y / 5;
		int height = size.y - fifthHeight;
		
		// Check if there's already a window open?
		if (pwindo != null)
		{
			// A popup that is already open is dismissed, and its refresh timer is stopped before
			// the new popup replaces it.
			pwindo.dismiss();
			if (matchPopupTimer != null)
				matchPopupTimer.cancel();
		}
		
		pwindo = new PopupWindow(layout, width-20, height, true);
		// However the popup closes (close button, back key, outside touch), its refresh stops.
		pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (matchPopupTimer != null)
					matchPopupTimer.cancel();
			}
		});
		
		pwindo.setAnimationStyle(R.style.AnimationPopup);
		pwindo.setBackgroundDrawable(new BitmapDrawable());
		pwindo.showAtLocation(layout, Gravity.TOP, 0, 140);

		ImageButton btnClose = (ImageButton) layout.findViewById(R.id.popup_close);
		// Keeps the close button above the rest of the content so it can still be tapped.
		btnClose.bringToFront();
		btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
            	if (pwindo != null)
            		pwindo.dismiss();
            	if (matchPopupTimer != null)
            		matchPopupTimer.cancel();
            }
        });
		
		// 60,000 ms: the popup content refreshes once a minute.
		int updateFrequency = 1000 * 60; 
		// A cancelled Timer cannot be scheduled again, so a new one is created every time.
		if (matchPopupTimer == null)
			matchPopupTimer = new Timer();
		else
		{
			matchPopupTimer.cancel();
			matchPopupTimer = new Timer();
		}
		// The first run happens at once, so the content is filled twice on opening: once directly
		// above and once by this task.
		matchPopupTimer.schedule(new TimerTask() {
           	 @Override
        	public void run() {
           		 // The task runs on the timer's thread; it needs an attached activity to hand the
           		 // work to the UI thread.
           		 if(getActivity() != null)
           		 {
           			getActivity().runOnUiThread( new Runnable() {
		 				@Override
		 				public void run() {
		             			// The footer indicator is shown for about one second per refresh,
		             			// but only while the popup is showing. A thread sleeps for 1000
		             			// ms, then posts the stop back to the UI thread.
		             			if (pwindo != null && pwindo.isShowing())
		             				startRefreshAnimation();
		             			
		           			    Handler handler = new Handler();
				                
				                Thread thread =  new Thread() {
				                	@Override
				                    public void run() {
				                        
				                        try {  
				                            Thread.sleep(1000);
				                            handler.post(new Runnable() {
				                                @Override
				                                public void run() {
				                                	stopRefreshAnimation();
				                                }
				                            });
				                        } 
				                        catch (InterruptedException e) {	
				                        }
				                    }
				                };
				                thread.start();
				            	
		           				// The popup is refilled in the same layout every time, so
		           				// fillMatchPopupWindow clears its containers before adding rows.
		           				fillMatchPopupWindow(context, match, layout, inflater);
		           		}
		           	});
                   }
        	   }
        }, 0, updateFrequency);
	}

	// Schedules a MatchAlarm broadcast for 10 minutes, 600,000 ms, before kickoff; a 20:00 match
	// fires at 19:50. RTC_WAKEUP wakes the device for it.
	public void setOnetimeTimer(Context context, Match match){

        Intent intent = new Intent(this.getActivity(), MatchAlarm.class);
        intent.putExtra("HomeTeam", match.getHomeTeamName());
        intent.putExtra("AwayTeam", match.getAwayTeamName());
        // The fixture id is the request code, so each match gets its own PendingIntent.
        // FLAG_ONE_SHOT lets that intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getActivity(), match.getFixtureMatch_Id(), intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, match.getDate().getTime()-1000*60*10, pendingIntent);
    }
	
	// Needs an attached activity; returns 1 when no round id has been stored.
	private int getCurrentRoundId() {
		SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
		return settings.getInt("RoundId", 1);
	}

	// Multiplies by 100, rounds to the nearest whole number and divides back: 3.14159 becomes
	// 314.159, then 314, then 3.14.
	public static double roundTwoDecimals(double d) {
    	double twoDecimal = d*100;
    	twoDecimal = Math.round(twoDecimal);
    	twoDecimal = twoDecimal/100;
    	return twoDecimal;
	}
	
	// Pull-to-refresh handler. It rebuilds the list from storage and requests new statistics
	// without waiting for them. Both the footer indicator and the swipe spinner are stopped after
	// a fixed 3000 ms, whether or not the download has returned.
	@Override
	public void onRefresh() 
	{
		// Reload the live and recent matches
    	LoadListView();
    	retrieveBetStatistics();
    	startRefreshAnimation();
    	final Handler handler = new Handler();
       	
    	Thread thread =  new Thread() {
        	@Override
            public void run() {
                
                try {  
                    // Sleeps 3000 ms on a separate thread, then posts the stop through a Handler
                    // created on the UI thread.
                    Thread.sleep(3000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        	stopRefreshAnimation();
                        }
                    });
                } 
                catch (InterruptedException e) {	
                }
            }
        };
        thread.start();
    	
		new Handler().postDelayed(new Runnable() {
			   @Override public void run() {
			       swipeLayout.setRefreshing(false);
			   }
		}, 3000);
		
	}
}
