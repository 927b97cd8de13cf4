/*
 * Shows the current round's best bets in a list, keeps them in a db4o database through
 * FragDispatch and refreshes them from a remote XML service. onCreateView starts two timers: one
 * reloads the cached bets and calls RefreshData every two hours, and the other redraws the list
 * every five minutes when needUpdateView has been set. Downloads report back through
 * onResultsSucceeded, which either replaces the league's stored best bets or attaches single-match
 * odds to stored bets; both paths save through saveBestOddsToDb on a background thread and then
 * return to the UI thread through a Handler. Whenever LoadListView shows bets it asks for new odds
 * for any bet whose odds are over six hours old. Tapping a row opens a popup with team form,
 * probabilities and per-bookmaker odds; in lite mode most rows first need an interstitial ad or
 * lead to the store page of the full version.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db4o.query.Predicate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment listens to its own downloads: each XmlDownloadTask it creates gets this instance as
 * its ResultsListener. It also listens to the swipe-to-refresh gesture.
 */
public class Fragment_bestbets extends Fragment implements ResultsListener, SwipeRefreshLayout.OnRefreshListener {

	ListView lv;
	LinearLayout mainLayout;
	ProgressBar pb;
	/**
	 * Looked up in the host activity's view, not in the fragment's layout. The start and stop
	 * methods below show and hide it by changing its alpha.
	 */
	ProgressBar refreshButton;
	/**
	 * Both timers are created in onCreateView and are cancelled and set to null in onDestroyView,
	 * so each new view gets new timers.
	 */
	Timer bestBetsRefreshTimer;
	Timer bestBetsUpdateTimer;
	/**
	 * Holds the popup of the last tapped row, so a new tap or the close button can dismiss it.
	 */
	private PopupWindow pwindo;
	/**
	 * Created when the fragment is built, so runnables posted to it run on that thread; the timer
	 * threads use it to reach the views.
	 */
	final Handler handler = new Handler();
	/**
	 * Written only by onReceiveAd.
	 */
	InterstitialAd fullScreenAd;
	/**
	 * The root view, kept so LoadListView can find the empty-list label after onCreateView has
	 * returned.
	 */
	View v;
	/**
	 * Null outside lite mode until startAdAndMarkBestOddsAsVisible creates one.
	 */
	private InterstitialAd interstitial;
	/**
	 * Written by the refresh timer's thread and read by RefreshData, onResultsSucceeded and the
	 * empty-list branch of LoadListView.
	 */
	public List<BestBets> localBestBets;
	/**
	 * Set after a league download has been stored; RefreshData starts no new league download
	 * within one hour of it.
	 */
	public Date lastUpdated;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Set on the handler's thread and read on the update timer's thread; volatile makes that write
	 * visible to the timer.
	 */
	volatile boolean needUpdateView;
	int currentpage;
		
	/**
	 * Builds the view, requests an ad in lite mode, starts both timers and wires the swipe and
	 * help controls. The local v shadows the field until it is copied below.
	 */
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_bestbets, container, false);
        refreshButton = (ProgressBar)getActivity().findViewById(R.id.footerbtn_refresh);
	    lv = (ListView) v.findViewById(R.id.id_list_viewbestodds);
	    
	    // LiteMode is a boolean resource. Only in lite mode is an interstitial requested as soon
	    // as the view is created.
	    if (getResources().getBoolean(R.bool.LiteMode))
	    {
	    	setUpAdvertisement();
	    }
	             
	    // Must be set before the refresh timer is scheduled: that timer first fires with no delay,
	    // and LoadListView reads this.v.
	    this.v = v;
	    
	    // Reuses a timer if one is still set; onDestroyView sets it to null, so a recreated view
	    // normally gets a new one.
	    if (bestBetsRefreshTimer == null)
        	bestBetsRefreshTimer = new Timer();
        
        // Runs at once and then every 2 hours (7200000 ms). The database read and RefreshData run
        // on a new thread and only the list redraw is posted back to the handler. onDestroyView
        // cancels this timer and the update timer.
        bestBetsRefreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				// The work runs on a thread of its own, so a slow database read or download setup
				// does not hold up the Timer's single thread.
				Thread thread = new Thread() {
					public void run() { 
						// Assigned before RefreshData, because RefreshData decides from the age of
						// this list's first element.
						localBestBets = FragDispatch.getBestBetsFromRound(getCurrentRoundId());
						
						// RefreshData checks the 6 hour age and network availability itself
						RefreshData();
						
						handler.post(new Runnable() {
							public void run() {
								
								// Passing null makes LoadListView read the round from the database
								// again, on the UI thread.
								LoadListView(null);
							}
						});
					}
				};
				thread.start();					
			}
		}, 0, 7200000); //2 hrs
        
        // swipetorefresh code
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // The refresh indicator cycles through these four colours while it spins.
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
        
        if (bestBetsUpdateTimer == null)
        	bestBetsUpdateTimer = new Timer();
        
        // Groups the redraws asked for by single-match odds results. However many odds arrive, the
        // list is redrawn at most once every 300000 ms (5 minutes), and only when
        // onResultsSucceeded has set needUpdateView.
        bestBetsUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				if (needUpdateView)
				{
					// Cleared before the redraw is posted, so odds that arrive meanwhile set it
					// again for the next check.
					needUpdateView = false;
					
					handler.post(new Runnable() {
						public void run() {
							
							LoadListView(null);
						}
					});
				}
							
			}
		}, 0, 300000); //5 mins
        
        // Opens the help page in whatever app handles a web URL, through an ACTION_VIEW intent.
        ImageButton helpButton = (ImageButton)v.findViewById(R.id.btnhelp);
        helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

	        	Uri uriUrl = Uri.parse("http://www.sportsodds.example/app/bestbets.aspx");
	        	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	        	getActivity().startActivity(launchBrowser);				
			}
		});
        
        return v;
	}

	/**
	 * Loads an interstitial and shows it from onAdLoaded, so in lite mode an ad appears as soon as
	 * one is ready after the view is built.
	 */
	private void setUpAdvertisement() {
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		
		interstitial.setAdListener(new AdListener() {
			  public void onAdLoaded() {
			    displayInterstitial();
			  }

		});
		
	}

	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
		
		// show() is called only on an ad that has finished loading.
		if (interstitial.isLoaded()) {
		    interstitial.show();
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
	
	/**
	 * Stops both timers so that no task posts LoadListView for a destroyed view. The fields are
	 * set to null because a cancelled java.util.Timer cannot schedule again; onCreateView then
	 * creates new ones.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bestBetsRefreshTimer.cancel();
		bestBetsRefreshTimer = null;
		bestBetsUpdateTimer.cancel();
		bestBetsUpdateTimer = null;
	}
    
    /**
     * Starts one download per bet whose odds are missing, have no creation date or were created
     * more than 21600000 ms ago (6 × 3600 × 1000, six hours). For example, odds created 7 hours
     * ago are fetched again and odds created 5 hours ago are skipped. Results arrive in the odds
     * branch of onResultsSucceeded. A null list does nothing.
     */
    private void requestOddsUpdates(final List<BestBets> bestBets)
    {
    	if (bestBets != null)
    	{
    		// Kept because inside the anonymous Thread, this refers to the thread, while the task
    		// needs the fragment as its listener.
    		final Fragment_bestbets fragment_bestbets = this;
			Thread thread = new Thread() {
	        public void run() { 
	        		
	        		// Network availability is checked once, on the background thread, before any
	        		// task is created.
	        		if (isNetworkAvailable())
					{
						for(final BestBets bestBet : bestBets)
						{
							if (bestBet.getOdds() == null || bestBet.getOdds().getDate_Create() == null ||
										bestBet.getOdds().getDate_Create().before(new Date(new Date().getTime()-21600000)))
							{
								
								// A separate settings object and task for each stale bet, each
								// asking for one fixture's odds by its id.
								XmlDataSettings xmlDataSettings = new XmlDataSettings();
								XmlDownloadTask task = new XmlDownloadTask(getActivity());
								task.setOnResultsListener(fragment_bestbets);
								xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.Odds);
								xmlDataSettings.setMethodName(XmlDataSettings.Method.GetOddsByFixtureMatchId);
								xmlDataSettings.setItem_Id(bestBet.getFixtureMatchID());
								task.execute(xmlDataSettings);	
							}
						}
					}
				}
			};
			thread.start(); 
    	}
    } 
	    
	/**
	 * Shows the given bets, or with null reads the current round from the database. On a non-empty
	 * list it refreshes stale odds, binds the adapter, hides the empty label and sets the scroll
	 * and click listeners. An empty read shows the empty label only when localBestBets is empty
	 * too; otherwise the list on screen stays as it was.
	 */
	public void LoadListView(final List<BestBets> bestbets)
	{
		List<BestBets> currentbestbets = bestbets;
		
		if (currentbestbets == null)
		{
			currentbestbets = FragDispatch.getBestBetsFromRound(getCurrentRoundId());
		}
	    
	    // Callers post this from background threads, so the fragment may already be detached;
	    // without an activity nothing is drawn.
	    if (currentbestbets != null && currentbestbets.size() > 0 && getActivity() != null)
	    {
	    	// Called on every redraw. Because only stale odds are requested, repeated redraws do
	    	// not fetch fresh odds again.
	    	requestOddsUpdates(currentbestbets);
	    	
	    	final ArrayAdapter<BestBets> adapter = new BestBetsListAdaptor(getActivity(), currentbestbets);
	        lv.setAdapter(adapter);
	        
	        TextView noBetView = (TextView) v.findViewById(R.id.activity_bestodds_emptylist);
	        noBetView.setVisibility(View.GONE);
	        lv.setVisibility(View.VISIBLE);
	        
	        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
	        	
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
					// Swipe-to-refresh is allowed only when the list is at its very top. For
					// example, if the first row is scrolled 10 px above the edge, its top is -10
					// and swiping is disabled, so pulling down scrolls the list instead of
					// refreshing.
					int topRowVerticalPosition =
		                    (lv == null || lv.getChildCount() == 0) ?
		                            0 : lv.getChildAt(0).getTop();
					
					swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
				}
			});
		    
		    // Captured for use inside the click listener, where it reads the LiteMode resource and
		    // colours.
		    final Context context = this.getActivity();
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position,
						long id) {
				
					// The row's item comes from the adapter set above, so it matches what the user
					// tapped.
					BestBets model = (BestBets) arg0.getAdapter().getItem(position);
								
					// In lite mode only the first bet is open; the others need an ad or the pro version
					if (model.isAdActivated() || position == 0 || !(context.getResources().getBoolean(R.bool.LiteMode))) {
					    // Without odds no popup is built; the user gets a toast saying the odds
					    // are being fetched.
					    if (model.getOdds() != null) {
					    	// The whole popup build is in one try, so any exception only prints a
					    	// stack trace and no popup opens.
					    	try {
					            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
					            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_bestbets_popup,
					                                           (ViewGroup) getActivity().findViewById(R.id.bestbetsoddslayout));
					            
					            // Each team's form is a semicolon-separated string of result
					            // letters, read through FragDispatch.
					            String hometeamform = FragDispatch.getTeamById(model.getHomeTeam_Id(), "FragmentPopup").getTeamForm();
					            String awayteamform =  FragDispatch.getTeamById(model.getAwayTeam_Id(), "FragmentPopup").getTeamForm();
					            
					            String[] homeformbits=null;
					            String[] awayformbits=null;
					            
					            // A null form leaves all five images at their layout default.
					            if (hometeamform != null)
					            	homeformbits = hometeamform.split(";");
					           	if (awayteamform != null)
					            	awayformbits = awayteamform.split(";");
					            
					            ImageView Himg1 = (ImageView) layout.findViewById(R.id.formhome1);
					            ImageView Himg2 = (ImageView) layout.findViewById(R.id.formhome2);
					            ImageView Himg3 = (ImageView) layout.findViewById(R.id.formhome3);
					            ImageView Himg4 = (ImageView) layout.findViewById(R.id.formhome4);
					            ImageView Himg5 = (ImageView) layout.findViewById(R.id.formhome5);
					            
					            ImageView Aimg1 = (ImageView) layout.findViewById(R.id.formaway1);
					            ImageView Aimg2 = (ImageView) layout.findViewById(R.id.formaway2);
					            ImageView Aimg3 = (ImageView) layout.findViewById(R.id.formaway3);
					            ImageView Aimg4 = (ImageView) layout.findViewById(R.id.formaway4);
					            ImageView Aimg5 = (ImageView) layout.findViewById(R.id.formaway5);
					            
					            int countBits = 0;
					            int ImageID = 0;
					            
					            // Fills the five home images in order, matching letters without
					            // regard to case. For example, "W;D;L" sets images 1 to 3 to win,
					            // draw and loss and leaves 4 and 5 unchanged. Entries after the
					            // fifth still advance countBits but match no case.
					            if (homeformbits != null)
					            for (String formBit : homeformbits)
					            {
					            	if (formBit.equalsIgnoreCase("W")) { ImageID = R.drawable.form_win_64; }
					            	if (formBit.equalsIgnoreCase("D")) { ImageID = R.drawable.form_draw_64; }
					            	if (formBit.equalsIgnoreCase("L")) { ImageID = R.drawable.form_loss_64; }
					            	if (formBit.equalsIgnoreCase("N")) { ImageID = R.drawable.form_unknown_64; }
					            	
					            	switch(countBits)
					            	{
					            		case 0: Himg1.setImageResource(ImageID); 
					            		break;
					            		case 1: Himg2.setImageResource(ImageID);
					            		break;
					            		case 2: Himg3.setImageResource(ImageID);
					            		break;
					            		case 3: Himg4.setImageResource(ImageID);
					            		break;
					            		case 4: Himg5.setImageResource(ImageID);
					            		break;
					            	
					            	}
					            	
					            	countBits ++;
					            }
					            
					            // Reset so the away pass starts again at the first image.
					            countBits = 0;
					            ImageID=0;
					            
					            if (awayformbits != null)
					            for (String formBit : awayformbits)
					            {
					            	if (formBit.equalsIgnoreCase("W")) { ImageID = R.drawable.form_win_64; }
					            	if (formBit.equalsIgnoreCase("D")) { ImageID = R.drawable.form_draw_64; }
					            	if (formBit.equalsIgnoreCase("L")) { ImageID = R.drawable.form_loss_64; }
					            	if (formBit.equalsIgnoreCase("N")) { ImageID = R.drawable.form_unknown_64; }

					            	switch(countBits)
					            	{
					            		case 0: Aimg1.setImageResource(ImageID); 
					            		break;
					            		case 1: Aimg2.setImageResource(ImageID);
					            		break;
					            		case 2: Aimg3.setImageResource(ImageID);
					            		break;
					            		case 3: Aimg4.setImageResource(ImageID);
					            		break;
					            		case 4: Aimg5.setImageResource(ImageID);
					            		break;
					            	
					            	}											
					            	
					            	countBits ++;
					            }
					            
					            RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.bestbetpopupcontents);
					            TableLayout tl = (TableLayout) layout.findViewById(R.id.table1);
					            LinearLayout ll = (LinearLayout) layout.findViewById(R.id.teamformlinearlayout);
					            RelativeLayout probabilitypanel;
					            TextView probabilityhome;
					            TextView probabilityaway;
					            
					            TextView date = (TextView) rl.findViewById(R.id.datelabel);
					            TextView homeName = (TextView) rl.findViewById(R.id.hometeamlabel);
					            TextView awayName = (TextView) rl.findViewById(R.id.awayteamlabel);
					            TextView fairOddsHome = (TextView) rl.findViewById(R.id.homefairoddslabel);
					            TextView fairOddsAway = (TextView) rl.findViewById(R.id.awayfairoddslabel);
					            TextView bestOddsHome = (TextView) rl.findViewById(R.id.homebestoddslabel);
					            TextView bestOddsAway = (TextView) rl.findViewById(R.id.awaybestoddslabel);
					            
					            //We use rec to show % of probability scaled against screen size
					            View homeprobabilitybar = rl.findViewById(R.id.homeprobabilitybar);					            
					            View drawprobabilitybar = rl.findViewById(R.id.drawprobabilitybar);
					            View awayprobabilitybar = rl.findViewById(R.id.awayprobabilitybar);
					            
					            RatingBar hometeamrating = (RatingBar) rl.findViewById(R.id.ratingbarhometeam);
					            RatingBar awayteamrating = (RatingBar) rl.findViewById(R.id.ratingbarawayteam);					            
					            RatingBar hometeambestrating = (RatingBar) rl.findViewById(R.id.ratingbar_bestbetstrength_home);
					            RatingBar awayteambestrating = (RatingBar) rl.findViewById(R.id.ratingbar_bestbetstrength_away);
					            
					            
					            // Probabilities are fractions shown as percentages with two
					            // decimals. For example, 0.4567 becomes 45.67 and is shown as
					            // "45.67 %".
					            if (model.getHomeProbability() != null && model.getAwayProbability() != null)
					            {
						            probabilityhome = (TextView) layout.findViewById(R.id.labelprobabilityhome);
						            probabilityaway = (TextView) layout.findViewById(R.id.labelprobabilityaway);	
						            probabilityhome.setText(String.valueOf(roundTwoDecimals((model.getHomeProbability() * 100)))+" %");
						            probabilityaway.setText(String.valueOf(roundTwoDecimals((model.getAwayProbability())* 100))+" %");
					            }
					            else
					            {
					            	// If either probability is missing, the whole text panel is
					            	// hidden rather than showing a single side.
					            	probabilitypanel = (RelativeLayout) layout.findViewById(R.id.probabilitytextpanel);
					            	probabilitypanel.setVisibility(View.GONE);
					            }
					            
					            // Display match details
					            MatchForm matchForm = FragDispatch.getMatchByFixturematchId(model.getFixtureMatchID()).getMatchForm();
					            
					            TextView labelgoaldifferencehome = (TextView) ll.findViewById(R.id.labelgoaldifferencehome);
						        TextView labelshotsdifferencehome = (TextView) ll.findViewById(R.id.labelshotsdifferencehome);
						        TextView labelshotsontargetdiffhome = (TextView) ll.findViewById(R.id.labelshotsontargetdiffhome);
						        TextView labelcornersdiffhome = (TextView) ll.findViewById(R.id.labelcornersdiffhome);
						        TextView labelgoaldifferenceaway = (TextView) ll.findViewById(R.id.labelgoaldifferenceaway);
						        TextView labelshotsdifferenceaway = (TextView) ll.findViewById(R.id.labelshotsdifferenceaway);
						        TextView labelshotsontargetdiffaway = (TextView) ll.findViewById(R.id.labelshotsontargetdiffaway);
						        TextView labelcornersdiffaway = (TextView) ll.findViewById(R.id.labelcornersdiffaway);
						        				        
						        labelgoaldifferencehome.setText(String.valueOf(matchForm.getHomeGoalsDifference()));    
						        labelshotsdifferencehome.setText(String.valueOf(matchForm.getHomeShotsDifference()));
						        labelshotsontargetdiffhome.setText(String.valueOf(matchForm.getHomeShotsOnTargetDifference()));
						        labelcornersdiffhome.setText(String.valueOf(matchForm.getHomeCornersDifference()));
						        labelgoaldifferenceaway.setText(String.valueOf(matchForm.getAwayGoalsDifference()));
						        labelshotsdifferenceaway.setText(String.valueOf(matchForm.getAwayShotsDifference()));
						        labelshotsontargetdiffaway.setText(String.valueOf(matchForm.getAwayShotsOnTargetDifference()));						        
						        labelcornersdiffaway.setText(String.valueOf(matchForm.getAwayCornersDifference()));
					            
					            // Rounded to two decimals and shown as stars on the rating bars.
					            float homebestbetstrength = (float)roundTwoDecimals(model.getHomeBetStrength());
					            float awaybestbetstrength = (float)roundTwoDecimals(model.getAwayBetStrength());
					            							            
					            
					            hometeambestrating.setRating(homebestbetstrength);
					            awayteambestrating.setRating(awaybestbetstrength);
					            
					            homeName.setText(model.getHomeTeam());
					            awayName.setText(model.getAwayTeam());
					            fairOddsHome.setText(String.valueOf(roundTwoDecimals(model.getFairOddsHome())));
					            fairOddsAway.setText(String.valueOf(roundTwoDecimals(model.getFairOddsAway())));
					            // Shows the best price followed by the bookmaker name in
					            // parentheses, for example "2.15 (name)".
					            bestOddsHome.setText(String.valueOf(roundTwoDecimals(model.getBestOddsHome()))+" ("+ model.getBestOddsHomeName() + ")");
					            bestOddsAway.setText(String.valueOf(roundTwoDecimals(model.getBestOddsAway()))+" ("+ model.getBestOddsAwayName() + ")");
					            					            
					            date.setText(GetDisplayDate(model.getDate()));
					            
					            LinearLayout bestbetindicatorcontainer = (LinearLayout) layout.findViewById(R.id.bestbetindicatorcontainer);
					            ImageView bestbetindicator = (ImageView) layout.findViewById(R.id.bestbetindicator);
					            TextView hometeamscore = (TextView) layout.findViewById(R.id.scorehome);
					            TextView awayteamscore = (TextView) layout.findViewById(R.id.scoreaway);
					            
					            // Show score and bet indicator?
					            if (model.getTime().equals("Finished"))
					            {
					            	hometeamscore.setVisibility(View.VISIBLE);
					            	awayteamscore.setVisibility(View.VISIBLE);
					            	bestbetindicatorcontainer.setVisibility(View.VISIBLE);
					            	
					            	// A negative goal count is not written, so the label keeps its
					            	// layout text.
					            	if (model.getHomeGoals() >= 0)
					            		hometeamscore.setText(String.valueOf(model.getHomeGoals()));
					            	
					            	if (model.getAwayGoals() >= 0)
					            		awayteamscore.setText(String.valueOf(model.getAwayGoals()));
					            	
					            	if (model.getAwayBetStrength() > 0 && model.getAwayGoals() > model.getHomeGoals())
					            		bestbetindicator.setImageResource(R.drawable.bestbet_success);
					            	else if (model.getHomeBetStrength() > 0 && model.getHomeGoals() > model.getAwayGoals())
					            		bestbetindicator.setImageResource(R.drawable.bestbet_success);
					            	else 
					               		bestbetindicator.setImageResource(R.drawable.bestbet_fail);
					            }
					            else
					            {
					            	// Match hasnt finished, hide bet indicator
					            	bestbetindicatorcontainer.setVisibility(View.GONE);
					            	hometeamscore.setVisibility(View.GONE);
					            	awayteamscore.setVisibility(View.GONE);
					            }
					            
					            // The rating is 8 times the team's form quantity; for example, 0.5
					            // gives 4 stars. The home rating is set only when the time text is
					            // not empty, while the away rating is always set.
					            if (!model.getTime().isEmpty())
					            	hometeamrating.setRating(8f * (float) FragDispatch.getTeamById(model.getHomeTeam_Id(), this.getClass().getSimpleName()).getTeamFormQuantity());
					            
					            awayteamrating.setRating(8f * (float) FragDispatch.getTeamById(model.getAwayTeam_Id(), this.getClass().getSimpleName()).getTeamFormQuantity());
					            
					            // Resize rectangle depending on phone
					            DisplayMetrics displayMetrics = new DisplayMetrics();
					            int width = 0;
					            
					            try
					            {
					            	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					            	// Bar space is the screen width minus 150 dp in pixels. For
					            	// example, 1080 px at density 3 gives 1080 - round(450.5) =
					            	// 1080 - 451 = 629. If reading the metrics throws, width stays
					            	// 0 and the bars get zero width.
					            	width = displayMetrics.widthPixels - (int) Math.round(150f * displayMetrics.density + 0.5);
					            }
					            catch (Exception e) {}
					            // end of code to resize rectangle
					            
					            if (model.getHomeProbability() != null && model.getAwayProbability() != null &&
					            		model.getHomeProbability() != 0 &&
					            		model.getDrawProbability() != 0 &&
					            		model.getAwayProbability() != 0)
					            {
					            	homeprobabilitybar.setVisibility(View.VISIBLE);
					            	drawprobabilitybar.setVisibility(View.VISIBLE);
						            awayprobabilitybar.setVisibility(View.VISIBLE);
					            
						            // Divides by the sum so the three widths add up to about the
						            // full bar space even when the probabilities do not sum to 1.
						            // For example, 0.5, 0.25 and 0.25 with width 629 give 315, 157
						            // and 157.
						            Double probWeight = 1 / (model.getHomeProbability() + model.getDrawProbability() + model.getAwayProbability());						                            		             
						            
						            int homeProbWidth = (int) Math.round(probWeight * width * model.getHomeProbability());
						            int drawProbWidth =  (int) Math.round(probWeight * width * model.getDrawProbability());
						            int awayProbWidth =  (int) Math.round(probWeight * width * model.getAwayProbability());
						            				            						            
						            homeprobabilitybar.getLayoutParams().width = homeProbWidth;
						            drawprobabilitybar.getLayoutParams().width = drawProbWidth;
						            awayprobabilitybar.getLayoutParams().width = awayProbWidth;
						            
						            // Each bar is raised in turn, so the away bar ends up on top
						            // where they overlap.
						            homeprobabilitybar.bringToFront();
						            drawprobabilitybar.bringToFront();
						            awayprobabilitybar.bringToFront();
					            }
					            else
					            {
					            	homeprobabilitybar.setVisibility(View.GONE);
					            	drawprobabilitybar.setVisibility(View.GONE);
						            awayprobabilitybar.setVisibility(View.GONE);
					            }
					            
					            int oddsrowcounter=0;
					            
					            // The bookmaker choice is a multi-select preference. "#ALL#" is
					            // the stored default and, when present, lets every bookmaker
					            // through.
					            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());							
					            String valueStored = sharedPrefs.getString("bookmakerselect","#ALL#");
					    		List<String> bmsetusers = Arrays.asList(ListPreferenceMultiSelect.parseStoredValue(valueStored));
					            	
					            for(Bookmaker currentChild : model.getOdds().getBookmakers())
					            {						            	
					                 // Display odds from bookmaker only if they are not all 0 and from preferred set of bookmakers
					            	if (((currentChild.getHome() != 0)||(currentChild.getDraw() != 0)||(currentChild.getAway() != 0)) && (bmsetusers.contains(currentChild.getName()) || bmsetusers.contains("#ALL#")))
					            	{                                                    	                                              
					                     RelativeLayout R1 = (RelativeLayout) inflater.inflate(R.layout.oddsrow,
					                             (ViewGroup) getActivity().findViewById(R.id.bestbetpopupbookmakers));
					                     
					                     // Alternating colours
					                     if (oddsrowcounter % 2 == 0)
					                     {
					                    	 // The alternation counts only the rows actually
					                    	 // shown, so the filtered-out bookmakers do not break
					                    	 // the stripe pattern.
					                    	 R1.setBackgroundColor(context.getResources().getColor(R.color.tblodd));
					                     }
					                     else
					                     {
					                    	 R1.setBackgroundColor(context.getResources().getColor(R.color.tbleven));
					                     }
					                     
					                     R1.setAlpha(0.9f);
					                     
					                     TextView oddsname = (TextView) R1.findViewById(R.id.oddsnamelabel);							                         
					                     TextView oddshome = (TextView) R1.findViewById(R.id.homeoddslabel);
					                             // A bookmaker whose home price equals the best home
					                             // price is made bold and enlarged, and its row
					                             // background is replaced by the highlight colour.
					                             // This is an exact double comparison, so only
					                             // identical values match.
					                             if (currentChild.getHome() == model.getBestOddsHome())
					                             {
					                            	 oddshome.setTypeface(null, Typeface.BOLD);							                             	 
					                            	 oddshome.setTextSize(16);
					                            	 oddshome.setTextColor(context.getResources().getColor(R.color.tblhighlighttext));
					                            	 R1.setBackgroundColor(context.getResources().getColor(R.color.tblhighlighttblrowbg));
					                             }
					                     TextView oddsaway = (TextView) R1.findViewById(R.id.awayoddslabel);
					                             if (currentChild.getAway() == model.getBestOddsAway())
					                             {
					                            	 oddsaway.setTypeface(null, Typeface.BOLD);							                            	 
					                            	 oddsaway.setTextSize(16);
					                            	 oddsaway.setTextColor(context.getResources().getColor(R.color.tblhighlighttext));
					                            	 R1.setBackgroundColor(context.getResources().getColor(R.color.tblhighlighttblrowbg));
					                             }
					                             
					                     TextView oddsdraw = (TextView) R1.findViewById(R.id.drawoddslabel);
					                           
					                     RatingBar oddshomeratingbar = (RatingBar) R1.findViewById(R.id.ratingbar_betstrength_home);
					                     RatingBar oddsawayratingbar = (RatingBar) R1.findViewById(R.id.ratingbar_betstrength_away);
					                     
					                     // Each bookmaker's price is rated against the fair odds
					                     // through Odds.calculateBetStrength and rounded for the
					                     // row's rating bars.
					                     float homebetstrength = (float)roundTwoDecimals(Odds.calculateBetStrength(model.getFairOddsHome(), currentChild.getHome()));
							             float awaybetstrength = (float)roundTwoDecimals(Odds.calculateBetStrength(model.getFairOddsAway(), currentChild.getAway()));
							            							             
							             oddshomeratingbar.setRating(homebetstrength);
							             oddsawayratingbar.setRating(awaybetstrength);
							            							             
					                     tl.addView(R1); 
					                     
					                     oddsname.setText(String.valueOf(currentChild.getName()));
					                     oddshome.setText(String.valueOf(currentChild.getHome()));
					                     oddsdraw.setText(String.valueOf(currentChild.getDraw()));
					                     oddsaway.setText(String.valueOf(currentChild.getAway()));
					                     					             

					                     oddsrowcounter++;
					            	}                                      
					            }
					            // Get screen height for popup...
					            Display display = getActivity().getWindowManager().getDefaultDisplay(); 
					            Point size = new Point();
					            display.getSize(size);
					            int widthWindow = size.x;
					            // The popup is the screen size less 20 px in width and 240 px in
					            // height, placed 140 px below the top. For example, a 1920 px high
					            // screen gives a 1680 px popup.
					            int heightWindow = size.y - 240; 
					            
					            // Closes the popup of an earlier tap, so only one is open at a
					            // time.
					            if (pwindo != null)
					            	pwindo.dismiss();
					            
					            // Focusable is set to true. A background drawable is needed on
					            // older platform versions for a PopupWindow to close on an outside
					            // touch or the back key.
					            pwindo = new PopupWindow(layout, widthWindow-20, heightWindow, true);
					            					            					            					            
					            pwindo.setAnimationStyle(R.style.AnimationPopup); 
					            pwindo.setBackgroundDrawable(new BitmapDrawable());
					            pwindo.showAtLocation(layout, Gravity.TOP, 0, 140);
					            
					            ImageButton btnClose    = (ImageButton) layout.findViewById(R.id.popup_close);
					            btnClose.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (pwindo != null)
					            		pwindo.dismiss();
									}
								});
					            
					            View.OnClickListener cancel_click_listener = new View.OnClickListener()
					            {
					              @Override
					              public void onClick(View v)
					              {
					            	  	pwindo.dismiss();					            	  
					              }
					            };
					            
					            // A tap anywhere on the popup content also closes it, besides the
					            // close button.
					            layout.setOnClickListener(cancel_click_listener);
					            
					        } catch (Exception e) {
					            e.printStackTrace();
					        }  
							
							
					    } else {
					    	showMsg(getString(R.string.retrieving_odds_data));
					    }
						} else {	
								// Lite mode, locked row: positions 1 and 2 can be unlocked by
								// watching an ad, and position 3 or later opens the full version's
								// store page. For example, tapping position 2 starts an ad and
								// tapping position 5 opens the store.
								if (position < 3)
								{
									startRefreshAnimation();
									// Call ad and mark best bets as visible
									startAdAndMarkBestOddsAsVisible(model.getFixtureMatchID());
									
								}
								else
								{
									// Open the store page of the full version
	    							String appPackageName = getString(R.string.AppIdForProVersion);  
	    							// Tries the store app's market scheme first and falls back to
	    							// the web store page when no app handles it.
	    							try {
	    							    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
	    							} catch (ActivityNotFoundException anfe) {
	    							    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
	    							}							
								}
							}
						}					
				}
		);
		    
	    }
	    else // No best bets to show
	    {	 
	    	// The empty label replaces the list only when the cached list is empty as well.
	    	if (localBestBets == null || localBestBets.size() == 0)
			{
	    		TextView noBetView = (TextView) v.findViewById(R.id.activity_bestodds_emptylist);
	    		noBetView.setVisibility(View.VISIBLE);
	    		lv.setVisibility(View.GONE);
			}
	    }						
	}
	   
	/**
	 * A long toast centred on screen, using half the default offsets.
	 */
	private void showMsg(String msg){

	    Toast toast= Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
	    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);

	    toast.show();
	}

	/**
	 * Downloads the league's best bets only when all of these hold. First, the cache is empty, or
	 * its first bet has no update date, or that date is over six hours old (21600000 ms). Then the
	 * network is up, the app state holds a token that is not empty, and lastUpdated is unset or
	 * over one hour old (3600000 ms). For example, a bet updated 7 hours ago with lastUpdated 30
	 * minutes ago starts no download. Called from the timer thread and from onRefresh.
	 */
	protected void RefreshData() {
		if (localBestBets == null || localBestBets.size() == 0 
				|| localBestBets.get(0).getDate_Update() == null 
				|| localBestBets.get(0).getDate_Update().before(new Date(new Date().getTime() - 21600000)))
		{			
			if (isNetworkAvailable())
			{
				XmlDataSettings xmlDataSettings = new XmlDataSettings();
			    XmlDownloadTask task = new XmlDownloadTask(getActivity());
			    task.setOnResultsListener(this);
			    xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.BestOdds);
			    xmlDataSettings.setMethodName(XmlDataSettings.Method.GetBestOddsByLeague);
			    xmlDataSettings.setLeague(getString(R.string.leagueID));
			    
			    if (FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken()))
			     {
			    	if (lastUpdated == null || lastUpdated.before(new Date(new Date().getTime() - 3600000)))
			    		task.execute(xmlDataSettings);
			     }
			}		
		}
	}

	/**
	 * Returns false when the fragment has no activity, so callers on background threads skip
	 * network work after a detach.
	 */
	private boolean isNetworkAvailable() {
	    
		if (getActivity() != null)
		{
			final ConnectivityManager connectivityManager = ((ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE));
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
		return false;
	}	
		
	/**
	 * The best-odds branch is checked first; a result with neither best odds nor odds does
	 * nothing.
	 */
	@Override
	public void onResultsSucceeded(final ObjectHandler result) {		
		
		// Called with either the best bets of the league or the odds of single matches
		if(result != null && result.getBestOdds() != null && result.getBestOdds().size() != 0) {
			// new Handler() binds to the looper of the thread that delivers the result, so the
			// redraw is posted back to that thread.
			final Handler handler = new Handler();
	        Thread thread = new Thread() {
	        public void run() {
		        // Loop through all bestbets local and if they are not found in online, delete from db		        
		        if (localBestBets != null)
				{
					// Each cached bet is compared by fixture id against every downloaded bet.
					// Unmatched ones are deleted from the database, but localBestBets itself is
					// left unchanged.
					for(BestBets localBet : localBestBets)
					{
						int fixtureMatchId = localBet.getFixtureMatchID();
						boolean idFound = false;
						
						for (BestBets onlineBet : result.getBestOdds())
						{
							if (onlineBet.getFixtureMatchID() == fixtureMatchId)
							{
								idFound = true;
								break;
							}
						}
						
						if (!idFound)
						{
							FragDispatch.deleteBestBetByFixtureMatchId(fixtureMatchId);
						}
					}
				}
		        
			    // Each downloaded bet is stored as new, or merged into the stored record with the
			    // same fixture id.
			    for(BestBets bestOdds : result.getBestOdds()) {										
					
					saveBestOddsToDb(bestOdds);
				 }
			    
			    // Set only after every save, so RefreshData's one-hour guard counts from a
			    // finished update.
			    lastUpdated = new Date();
			    
				handler.post(new Runnable() {
					public void run() {
						
						// Draws the downloaded objects directly instead of reading them back from
						// the database.
						LoadListView(result.getBestOdds());
					}
				});		        	
	        	}
	        };
	        thread.start();
		}
		else if(result != null && result.getOdds() != null && result.getOdds().size() > 0)
		{
			final Handler handler = new Handler();
	        Thread thread = new Thread() {
	        public void run() {
	        		    // Odds are attached to the stored bet with the same fixture id; odds for
	        		    // fixtures with no stored bet are dropped.
	        		    for(Odds odds : result.getOdds()) {
						
							int fixtureMatchId = odds.getFixtureMatch_Id();
							BestBets bestBet = FragDispatch.getBestBetByFixtureMatchId(fixtureMatchId);
							
							if (bestBet != null)
							{
								bestBet.setOdds(odds);
								saveBestOddsToDb(bestBet);
							}
					}
				    
					handler.post(new Runnable() {
						public void run() {
							// No redraw here: the update timer picks up this flag within five
							// minutes.
							needUpdateView = true;
						}
					});		        	
	        	}
	        };
	        thread.start();
		}
	}
	

	 /**
	  * If an ad is already loaded, it is shown and the bet is marked as ad-activated at once.
	  * Otherwise a new interstitial is created. With a network, a further ad is then requested,
	  * and when it loads it is shown and the same bet is marked and saved again.
	  */
	 private void startAdAndMarkBestOddsAsVisible(final int fixtureMatch_Id) {
	                	    
	    // Try to show ad
	    if (interstitial != null && interstitial.isLoaded()) {
	    	interstitial.show();
	    	
			Thread thread = new Thread() {
		        public void run() {
		        		        
				        // The bet is read again from the database by fixture id, and the flag is
				        // set on that object before saving.
				        BestBets bestBet = FragDispatch.getBestBetByFixtureMatchId(fixtureMatch_Id);
				        
				        bestBet.setAdActivated(true);
				        saveBestOddsToDb(bestBet);
				        		        
						handler.post(new Runnable() {
							public void run() {
								
								LoadListView(null);
								// Pairs with startRefreshAnimation, which the click handler calls
								// before starting the ad.
								stopRefreshAnimation();
							}
						});		        	
		        	}
		        };
		        thread.start();	
		    	
	    } else {
	    	// If no ad you cant use this feature..
	    	interstitial = new InterstitialAd(getActivity());
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    }
	    
	    if (isNetworkAvailable()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			
			interstitial.setAdListener(new AdListener() {
				  public void onAdLoaded() {
				    // Keeps a reference to the loaded ad in fullScreenAd before showing it.
				    onReceiveAd(interstitial);
				    interstitial.show();
				    
					Thread thread = new Thread() {
				        public void run() {
				        		        
						        BestBets bestBet = FragDispatch.getBestBetByFixtureMatchId(fixtureMatch_Id);
						        
						        bestBet.setAdActivated(true);
						        saveBestOddsToDb(bestBet);
						        
								handler.post(new Runnable() {
									public void run() {
										
										LoadListView(null);
										stopRefreshAnimation();
									}
								});		        	
				        	}
				        };
				        thread.start();	
				        
				  }

			});
		}
	    
	}
	 
	/**
	 * Opens the database, then finds stored bets with the same fixture id through a db4o native
	 * query. With no match it stores the given object as it is. Otherwise it copies the fields
	 * onto the first match, stamps Date_Update with the current time and stores it. AdActivated is
	 * not among the copied fields, so an existing record keeps its unlock flag across league
	 * refreshes. The commit runs on both paths.
	 */
	private void saveBestOddsToDb(final BestBets bestOdds)
	{
		FragDispatch.OpenDb();											        				
			
		List<BestBets> result = FragDispatch.db.query(new Predicate<BestBets>() {

			@Override
			public boolean match(BestBets m) {
				return m.getFixtureMatchID() == bestOdds.getFixtureMatchID();
			}
		});
		
		    if (result == null || result.isEmpty())
		    {						    	
		    	 // A new record keeps whatever Date_Update it came with; only the merge path below
		    	 // sets it to the current time.
		    	 FragDispatch.db.store(bestOdds);		    
		    }		    
		    else
		    {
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
		    	c.setDate_Update(new Date());
		        FragDispatch.db.store(c);	
		        
		    }
		    FragDispatch.db.commit();
	}

	 
	/**
	 * Keeps the last loaded interstitial.
	 */
	public void onReceiveAd(InterstitialAd ad){
	    this.fullScreenAd = ad;
	}

	/**
	 * Closes the current popup; pwindo must already hold one.
	 */
	public void onClick(View v) {
	    
	    pwindo.dismiss();
 
	}
	
	/**
	 * Formats as two-digit day, month and year, then 24-hour time, using English month rules and
	 * the default time zone.
	 */
	private String GetDisplayDate(Date datevaluefromdatabase)
    {
        // Format date
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.ENGLISH);
        String returntime = sdf.format(datevaluefromdatabase);

        return returntime;                       
    }
	
	/**
	 * Rounds half up to two decimals through Math.round. For example, 2.346 becomes 234.6, then
	 * 235, then 2.35; 1.234 becomes 123.4, then 123, then 1.23.
	 */
	public static double roundTwoDecimals(double d) 
	{
		double result = d * 100;
		long temp = Math.round(result);
		result = (double)temp / 100;		
		return result;
	}
	
	/**
	 * Reads "RoundId" from the app's private preferences file, defaulting to 1 when it has not
	 * been stored.
	 */
	private int getCurrentRoundId() {
		
		int roundid = 0; // 0 when not attached to an activity
		
		if (getActivity() != null)
		{										
			SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
			roundid = prefs.getInt("RoundId", 1);
		}
		
		return roundid;						
	}
	
    /**
     * Sets both visibility and full alpha, because stopRefreshAnimation only sets the alpha back
     * to zero.
     */
    public void startRefreshAnimation() {
    	refreshButton.setVisibility(View.VISIBLE);
    	refreshButton.setAlpha(1f);
    }
    
    
    /**
     * The view stays VISIBLE and is only made transparent.
     */
    public void stopRefreshAnimation() {
    	refreshButton.setAlpha(0f);
    }


	/**
	 * Runs RefreshData on the UI thread, so a swipe may start no download when its age, token or
	 * one-hour guards fail. The spinner and the swipe indicator are both cleared after 3000 ms,
	 * whether or not a download has finished.
	 */
	@Override
	public void onRefresh() {
		
		RefreshData();
		startRefreshAnimation();
		
		final Handler handler = new Handler();
		Thread thread = new Thread() {
	        @Override
	        public void run() {
	
	                try {
	                    // Waits on a worker thread and then posts back to the handler, since
	                    // stopRefreshAnimation changes a view.
	                    Thread.sleep(3000);                 
	                    
	                    handler.post(
	                        new Runnable() {
	                            public void run() {
	                            	stopRefreshAnimation();
	                            }
	                        }); 
	                } catch (InterruptedException e) {
	                }
	
	                
	        }
	    };
	
	    thread.start();
		
		// Ends the swipe indicator after the same 3 seconds as the footer spinner.
		new Handler().postDelayed(new Runnable() {    
			 
	        @Override
	        public void run() {
	            swipeLayout.setRefreshing(false);
	            
	        }
	    }, 3000);
	}
	
}
