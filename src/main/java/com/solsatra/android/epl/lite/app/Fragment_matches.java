/*
 * Shows one league round's matches as a list, lets the user step to the previous, current or next
 * round, and opens a self-refreshing detail popup for a tapped match. RefreshData reads the stored
 * matches for roundId on a worker thread, posts them to LoadListView on the handler's thread, and
 * may call initiateServiceUpdate to download the round. The download reports back through
 * onResultsSucceeded, which merges the matches into the db4o store via saveMatchesToDb and reloads
 * the list when the received round is the one shown. roundId is the state every path reads, with 0
 * meaning not yet resolved; the current round itself lives in shared preferences under "RoundId",
 * written only after a download for index 0. Two timers drive repeated work, an hourly round
 * refresh started in onCreateView and a 45-second popup refill started by openMatchDetailsPopup,
 * and onDestroyView cancels both.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.view.animation.RotateAnimation;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.db4o.ObjectSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives download results as a ResultsListener through onResultsSucceeded, and swipe-down
 * gestures as an OnRefreshListener through onRefresh; both paths end in RefreshData or a list
 * reload.
 */
public class Fragment_matches extends Fragment implements ResultsListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The single open match popup; opening another one dismisses this one first and cancels its
	 * refill timer.
	 */
	private PopupWindow pwindo;
	View v;
	ListView lv;
	ListView lvprev;
	ListView lvnext;
	TextView txtRoundId;
	ProgressBar refreshButton;
	List<Match> nextRoundMatches;
	List<Match> previousRoundMatches;
	/**
	 * Round whose matches are on screen. The navigation buttons keep it between 1 and the
	 * numberofrounds resource, RefreshData replaces 0 with the stored current round, and
	 * onResultsSucceeded may set it once after launch.
	 */
	int roundId = 0;
	/**
	 * Last round requested through RefreshData.
	 */
	int selectedRound;
	/**
	 * Created with the fragment, so its posts run on the thread that constructed it; worker
	 * threads post their view work here.
	 */
	Handler handler = new Handler();
	boolean updatingMatches;
	/**
	 * proAdapter backs lv and is rebuilt by every setupMatchListView call; updateLiveScore
	 * notifies it after editing rows in place.
	 */
	MatchListArrayAdaptor proAdapter, liteAdapter;
	ObjectHandler currentState;
	/**
	 * Set to the time of the last successful download for the current round or for index 0;
	 * LoadListView clears it when it drops an oversized round.
	 */
	Date lastUpdated;
	/**
	 * True from view creation until a download for index 0 succeeds and its round is adopted as
	 * roundId; while it is true onResume skips its refresh, leaving the first load to the hourly
	 * timer's immediate run.
	 */
	boolean appJustLaunched;
    boolean fragmentVisible = false;
	RotateAnimation anim;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Hourly RefreshData timer; onDestroyView cancels and nulls it so the next onCreateView builds
	 * a fresh one, since a cancelled Timer throws IllegalStateException when scheduled again.
	 */
	Timer roundUpdateTimer;
	/**
	 * Refills the open popup every 45 seconds; replaced on each popup open and cancelled on
	 * dismiss and in onDestroyView.
	 */
	Timer matchPopupTimer;
	
	/**
	 * Inflates the matches layout, wires the swipe, round-navigation and help buttons, starts the
	 * hourly refresh and shows the starting round in the header. The three navigation buttons
	 * share one pattern: change roundId, show the footer indicator, run RefreshData on the
	 * handler's thread, then hide the indicator about one second later from a sleeping thread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.layout_matches, container, false);
		lv = (ListView) v.findViewById(R.id.id_list_viewmatches);
		appJustLaunched = true;
		// The indicator is looked up in the hosting activity rather than in v, so it sits outside
		// this fragment's own layout.
		refreshButton = (ProgressBar)getActivity().findViewById(R.id.footerbtn_refresh);
		ScrollView scrollview = (ScrollView)v.findViewById(R.id.activity_scrollview);
		if(scrollview != null){
			// Posting the scroll defers it until the current work on the view's thread has
			// finished, so it runs once the freshly inflated content is attached rather than
			// before.
			scrollview.post(new Runnable() {
	                public void run() {
	                	ScrollView sc = (ScrollView)v.findViewById(R.id.activity_scrollview);
	                	sc.scrollTo(0, 0);
	                }
	            });
		}
		
		// Pulling down on the list calls onRefresh; the four colours cycle in the spinner.
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
		                android.R.color.holo_green_light, 
		                android.R.color.holo_orange_light, 
		                android.R.color.holo_red_light);

		if(handler == null) handler = new Handler();
		
		// onDestroyView cancels the timer, so each view has one task on a timer of its own.
		if(roundUpdateTimer == null)
			roundUpdateTimer = new Timer();
		// Delay 0 and period 3,600,000 ms: the first RefreshData runs at once, then once an hour.
		// The task runs on the Timer's own thread, and RefreshData immediately hands its work to a
		// new worker thread.
		roundUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				RefreshData();
			}
		}, 0, 3600000);

		// getCurrentRoundId returns the stored round, 1 when none is stored yet, or 0 when the
		// fragment has no activity.
		roundId = getCurrentRoundId();
		txtRoundId = (TextView)v.findViewById(R.id.activity_header_matches_roundholder);
		// With roundId 0 the header falls back to a second lookup, which again yields 0 only when
		// there is no activity.
		if(roundId == 0)
			txtRoundId.setText(" (Round:" + String.valueOf(getCurrentRoundId()) + ")");
		else
			txtRoundId.setText(" (Round:" + String.valueOf(roundId) + ")");

		ImageButton btnPrev =  (ImageButton)v.findViewById(R.id.footerbtn_matchesprevious);
		ImageButton btnCurr =  (ImageButton)v.findViewById(R.id.footerbtn_matchescurrent);
		ImageButton btnNext = (ImageButton)v.findViewById(R.id.footerbtn_matchesnext);
		// The total round count is a string resource parsed as an integer; a non-numeric value
		// throws NumberFormatException here.
		int outertotalRounds = Integer.valueOf(getString(R.string.numberofrounds));
		
		// The first round greys out previous and the last greys out next. With 38 rounds, round 1
		// gives previous_off and next, round 38 gives previous and next_off, and round 20 gives
		// both active icons.
		if(roundId != 1 && roundId != outertotalRounds){
			btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous));
			btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next));
		}
		else{
			if(roundId == 1){
				btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous_off));
				btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next));
			}
			else{
				btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous));
				btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next_off));
			}
		}

		// Steps back one round; at round 1 nothing is refreshed and only the icons are reapplied.
		btnPrev.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int totalRounds = Integer.valueOf(getString(R.string.numberofrounds));

				if(roundId > 1){
					roundId = roundId - 1;
					startRefreshAnimation();
					// The outer thread only posts back to the handler, so RefreshData itself runs
					// on the handler's thread after this click returns; the inner thread sleeps
					// one second and then posts the indicator's hiding.
					Thread thread = new Thread(){
						@Override
						public void run(){
							handler.post(new Runnable(){
								public void run(){
									RefreshData();
									Thread thread = new Thread(){
										@Override
										public void run() {
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											handler.post(new Runnable(){
												public void run(){
													stopRefreshAnimation();
												}
											});
										}
									};
									thread.start();
								}
							}); 
						}
					};
					thread.start();	
					
				}

				// After a step back, next is re-enabled, and previous goes grey once round 1 is
				// reached, e.g. moving from round 2 to round 1.
				if(roundId < totalRounds){
					btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next));
					if(roundId == 1){
						btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous_off));
					}
					else{
						btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous));	
					}
				}	
			}
		});

		// Jumps to the stored current round. Nothing is refreshed when it is already shown, but
		// the icons are still reset.
		btnCurr.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int currentRoundId = getCurrentRoundId();
				int totalRounds = Integer.valueOf(getString(R.string.numberofrounds));

				if(currentRoundId != roundId){
					startRefreshAnimation();
					// When the handler belongs to this UI thread, the runnable it receives cannot
					// run until this click handler returns, so RefreshData sees roundId already
					// replaced by the assignment after thread.start().
					Thread thread = new Thread(){
						@Override
						public void run(){
							handler.post(new Runnable(){
								public void run(){
									RefreshData();
									
									Thread thread = new Thread(){
										@Override
										public void run() {
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											handler.post(new Runnable(){
												public void run(){
													stopRefreshAnimation();
												}
											});
										}
									};
									thread.start();
								}
							}); 
						}
					};
					thread.start();	
					// Assigned after the thread starts; the deferred RefreshData reads this value,
					// not the round shown before the click.
					roundId = getCurrentRoundId();
				}
				
				// Same icon rule as in onCreateView, applied to the round just jumped to.
				if(roundId != 1 && roundId != totalRounds){
					btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous));
					btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next));
				}
				else{
					if(roundId == 1){
						btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous_off));
						btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next));
					}
					else{
						btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous));
						btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next_off));	
					}
				}
			}
		});

		// Steps forward one round, up to numberofrounds; at the last round only the icons are
		// reapplied.
		btnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int totalRounds = Integer.valueOf(getString(R.string.numberofrounds));

				if(roundId < totalRounds){
					roundId = roundId + 1;
					startRefreshAnimation();
					// Same two-thread sequence as the previous button: RefreshData on the
					// handler's thread, indicator hidden about a second later.
					Thread thread = new Thread(){
						@Override
						public void run(){
							handler.post(new Runnable(){
								public void run(){
									RefreshData();
									
									Thread thread = new Thread(){
										@Override
										public void run() {
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											handler.post(new Runnable(){
												public void run(){
													stopRefreshAnimation();
												}
											});
										}
									};
									thread.start();
								}
							}); 
						}
					};
					thread.start();	
					
				}

				// Previous is re-enabled after any forward step; next goes grey on reaching the
				// last round.
				if(roundId > 1){
					btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_previous));
					if(roundId == totalRounds)
						btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next_off));	
					else
						btnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_matches_next));
				}						
			}
		});

		// Opens the matches help page in a browser through an ACTION_VIEW intent.
		ImageButton helpButton =  (ImageButton)v.findViewById(R.id.btnhelp);
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("http://www.footyapp.example/app/matches.aspx");
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				getActivity().startActivity(launchBrowser);
			}
		});
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Loads roundId's matches on a new worker thread, hands them to LoadListView on the handler's
	 * thread, then decides whether to download the round. A null result always calls
	 * initiateServiceUpdate, an empty list never does. For a past round, the first match whose
	 * update stamp is missing or older than 30 minutes (1,800,000 ms) triggers one download; if
	 * all are fresher, none. For the current round the first match triggers a download, and for a
	 * later round nothing is downloaded.
	 */
	public void RefreshData (){
		Thread thread = new Thread(){
			@Override

			public void run(){
				List<Match> matches;
				
				// With roundId still 0, the stored current round is loaded and then adopted, so
				// the checks below compare against a real round number.
				if(roundId == 0){
					matches = FragDispatch.getMatchesFromRound(getCurrentRoundId());
					roundId = getCurrentRoundId();
				}
				else{
					matches = FragDispatch.getMatchesFromRound(roundId);
				}
				// The list is posted even when null or empty; LoadListView then reads the store
				// again itself.
				final List<Match> matchesUI = matches;
				handler.post(new Runnable(){
					public void run(){
						LoadListView(matchesUI);
					}
				});	
				if(matches != null){
					if(!matches.isEmpty()){
						for(Match match : matches)
						{
							if(roundId < getCurrentRoundId()){
								// Example: a match stamped 40 minutes ago is before now minus
								// 1,800,000 ms, so the past round is downloaded again; one stamped
								// 10 minutes ago is skipped and the next match is checked.
								if(match.getDate_Updated() == null || match.getDate_Updated().before(new Date(new Date().getTime() - 1000 * 60 * 30)))
								{
									initiateServiceUpdate();
									return;
								}
								continue;
							}
							// Reached only with the first match of the current or a later round,
							// so the loop makes a single decision for those rounds.
							if(roundId == getCurrentRoundId()){
								initiateServiceUpdate();
							}
							return;
						}
					}
				}
				else{
					initiateServiceUpdate();
				}
			}	
		};
		thread.start();	
		// Taken on the calling thread as soon as the worker is started, not after it has run.
		selectedRound = roundId;
	}

	/**
	 * Starts an XmlDownloadTask for roundId's matches when a network is connected and
	 * FragDispatch.appState holds a token other than the empty string; otherwise it does nothing
	 * and the stored list stays. It is called from RefreshData's worker thread, so the indicator
	 * is started by posting to the handler.
	 */
	private void initiateServiceUpdate(){
		if(isNetworkAvailable()){
			XmlDataSettings xmlDataSettings = new XmlDataSettings();
			XmlDownloadTask task = new XmlDownloadTask(getActivity());
			task.setOnResultsListener(this);
			xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.Round);
			
			xmlDataSettings.setMethodName(XmlDataSettings.Method.GetMatchesAndLiveBySeasonAndRoundIndexAndLeague);
			// Example: with stored current round 12, roundId 12 sends index 0 and roundId 9 sends
			// 9. onResultsSucceeded compares the parsed result details with 0 and with the current
			// round in the same terms.
			if(roundId == getCurrentRoundId()){
				xmlDataSettings.setIndex(0);
			}
			else{
				xmlDataSettings.setIndex(roundId);
			}
			xmlDataSettings.setLeague(getString(R.string.leagueID));
			if(FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken()))
			{
				task.execute(xmlDataSettings);
				updatingMatches = true;
				handler.post(new Runnable(){
					public void run(){
						startRefreshAnimation();
					}
				});
			}
		}
	}
	
	/**
	 * Shows matches only when the list holds exactly one full round, LeagueSize / 2 matches,
	 * reversing it first; a null or empty argument makes it read roundId's matches from the store.
	 * A larger list makes it delete that round from the store, clear lastUpdated and run
	 * RefreshData to fetch it again, while a smaller list leaves the current adapter untouched.
	 * The header text is updated in every case.
	 */
	public void LoadListView(List<Match> preLoadedMatches){
		List<Match> matches;
		
		if(preLoadedMatches == null || preLoadedMatches.isEmpty())
			matches = FragDispatch.getMatchesFromRound(roundId);
		else
			matches = preLoadedMatches;

		// Example with LeagueSize 20: 10 matches are shown, 12 are deleted and refetched, and 7
		// leave the list as it was. The activity check guards the display branch, which needs the
		// activity's window manager.
		if(matches != null && matches.size() > 0 && this.getActivity() != null && matches.size() == Integer.valueOf(getString(R.string.LeagueSize)) / 2){
			// Collections.reverse changes the list it is given, which is either the caller's list
			// or the one the store returned.
			Collections.reverse(matches);
			setupMatchListView(lv, matches);
		}
		else if(matches != null && matches.size() > Integer.valueOf(getString(R.string.LeagueSize)) / 2){
			FragDispatch.deleteMatchesByRoundId(roundId);
			lastUpdated = null;
			RefreshData();
		}
		
		if(txtRoundId == null)
			txtRoundId = (TextView)v.findViewById(R.id.activity_header_matches_roundholder);
		if(roundId == 0)
			txtRoundId.setText(" (Round:" + String.valueOf(getCurrentRoundId()) + ")");
		else
			txtRoundId.setText(" (Round:" + String.valueOf(roundId) + ")");
	}

	/**
	 * Patches score and time text directly in the visible rows for each live match whose fixture
	 * id is on screen, instead of rebuilding the list. Rows are found by adapter position and
	 * mapped to child views with i - start: if positions 5 to 9 are visible, position 7 is child
	 * 2. A negative goal count leaves the shown score unchanged. If any match's live flag differs
	 * from the listed one, a full RefreshData follows.
	 */
	public void updateLiveScore(List<Match> liveMatches){
		int start = lv.getFirstVisiblePosition();
		int end = lv.getLastVisiblePosition();

		boolean formChanged = false;
		boolean newLiveMatches = false;
		for(Match match : liveMatches){
			for(int i = start; i <= end; i++) {
				Match oldMatch = (Match)lv.getItemAtPosition(i);
				if(oldMatch != null && match.getFixtureMatch_Id() == oldMatch.getFixtureMatch_Id()){
					View view = lv.getChildAt(i-start);
					if(match.isLive() != oldMatch.isLive()){
						newLiveMatches = true;
					}
					((TextView) view.findViewById(R.id.timelabel)).setText(match.getTime());
					if(match.getHomeGoals() >= 0){
						((TextView) view.findViewById(R.id.homescorelabel)).setText(String.valueOf(match.getHomeGoals()));
					}
					if(match.getAwayGoals() >= 0){
						((TextView) view.findViewById(R.id.awayscorelabel)).setText(String.valueOf(match.getAwayGoals()));
					}
					formChanged = true;
					break;
				}
			}
		}
		if(formChanged)
			proAdapter.notifyDataSetChanged();
		
		if(newLiveMatches){
			RefreshData();
		}
	}
	
	
	
	/**
	 * Installs a new adapter for the given matches and its listeners. A tap opens the detail
	 * popup; a long press vibrates for 100 ms and shows a two-item quick action whose positions 0
	 * and 1 map to add-to-calendar and match details, in the order SetupQuickActionForMatch builds
	 * them.
	 */
	private void setupMatchListView(final ListView listView, List<Match> matches){
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Boolean liteMode = getActivity().getResources().getBoolean(
				R.bool.LiteMode);	
		proAdapter = new MatchListArrayAdaptor(getActivity(), matches, metrics);
		listView.setAdapter(proAdapter);
		final Context context = this.getActivity();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Match match = (Match)a.getAdapter().getItem(position);	
				openMatchDetailsPopup(match, context);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Swipe-to-refresh is enabled only while the first row is visible and its top is
				// not above the list edge, so pulling down mid-list scrolls the list instead of
				// refreshing. A list with no children counts as being at the top.
				int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
				swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Vibrating needs the VIBRATE permission in the app manifest.
				Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100);

				final Match currentMatch = (Match)arg0.getAdapter().getItem(arg2);

				QuickAction mQuickAction 	= new QuickAction(context);
				List<ActionItem> actionItems = SetupQuickActionForMatch(currentMatch.getFixtureMatch_Id());
				for(ActionItem ai : actionItems){
					mQuickAction.addActionItem(ai);
				}
				mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
					@Override
					public void onItemClick(int pos) {
						if (pos == 0) {
							AddToCalendar(currentMatch);					
						} else if (pos == 1) {
							openMatchDetailsPopup(currentMatch, context);
						}
					}
				});
				mQuickAction.show(view);
				mQuickAction.setAnimStyle(3);
				return true;
			}
		});
	}
	
	/**
	 * Opens an event editor prefilled for the match through an ACTION_EDIT intent. The end is 110
	 * minutes after the start (110 * 60 * 1000 = 6,600,000 ms), so a 15:00 start ends at 16:50.
	 */
	private void AddToCalendar(Match match){
		Calendar cal = Calendar.getInstance();
		cal.setTime(match.getDate());

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", cal.getTimeInMillis());
		intent.putExtra("endTime", cal.getTimeInMillis()+110*60*1000);
		intent.putExtra("allDay", false);
		intent.putExtra("title", "Matchday: " + match.getHomeTeamName() + " vs " + match.getAwayTeamName());
		startActivity(intent);
	}

	/**
	 * Builds the quick-action items in a fixed order; the long-press listener relies on
	 * add-to-calendar being position 0 and match details position 1.
	 */
	private List<ActionItem> SetupQuickActionForMatch(int fixtureMatch_Id){
		List<ActionItem> aiList = new ArrayList<ActionItem>();

		ActionItem addtoCalendarAction =  new ActionItem();
		addtoCalendarAction.setTitle("Add to calendar");
		addtoCalendarAction.setIcon(getResources().getDrawable(R.drawable.icon_addtocalendar));

		ActionItem gotoAction = new ActionItem();
		gotoAction.setTitle("Match details");
		gotoAction.setIcon(getResources().getDrawable(R.drawable.icon_zoomin));

		aiList.add(addtoCalendarAction);
		aiList.add(gotoAction);
		QuickAction mQuickAction 	= new QuickAction(getActivity());
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(int pos) {

			}
		});
		return aiList;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Shows a long toast centred on screen, using half of the toast's default offsets.
	 */
	private void showMsg(String msg) {
		Toast t = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
		t.show();
	}

	/**
	 * Handles a finished download. Only a result whose first round has matches is merged: on the
	 * handler created here, each match is stamped with the round number and season start year and
	 * saved, the freshness and current-round settings are updated, and a second post reloads the
	 * list when the shown round is the one received. The error flag is checked separately and can
	 * apply to the same result.
	 */
	@Override
	public void onResultsSucceeded(final ObjectHandler result) {
		if(getActivity() != null && result != null && result.getRounds() != null && result.getRounds().size() != 0 && result.getRounds().get(0) != null && result.getRounds().get(0).getMatches() != null && result.getRounds().get(0).getMatches().size() != 0)
		{
			final Handler handler = new Handler();
			Thread thread = new Thread() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							int round = result.getRounds().get(0).getRoundNumber();
							int season = result.getRounds().get(0).getseasonStartYear();

							for(Match match : result.getRounds().get(0).getMatches()){
								match.setRound(round);
								match.setSeason(season);
								saveMatchesToDb(match);
							}

							// The details text is parsed as the requested index, in the same terms
							// initiateServiceUpdate sends; Integer.valueOf throws if it is not
							// numeric.
							int requestedRoundId = Integer.valueOf(result.getDetails());
							if(requestedRoundId == getCurrentRoundId() || requestedRoundId == 0){
								lastUpdated = new Date();
							}
							// Only an index-0 download stores its round as the current round, e.g.
							// a reply for round 12 writes RoundId = 12. Right after launch roundId
							// also jumps to 12, and appJustLaunched is cleared so this adoption
							// happens once.
							if(requestedRoundId == 0)
							{
								SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt("RoundId", round);
								editor.commit();
								if(appJustLaunched){
									roundId = round;
									appJustLaunched = false;
								}				
							}

							

							// A nonzero season year that differs from a nonzero stored season
							// erases the earlier matches before the new season is recorded; with a
							// stored season of 0 nothing is erased.
							if(result.getRounds().get(0).getseasonStartYear() != 0 && result.getRounds().get(0).getseasonStartYear() != FragDispatch.getCurrentSeason() && FragDispatch.getCurrentSeason() != 0)
							{
								FragDispatch.eraseAllEarlierMatches();
							}
							FragDispatch.saveCurrentSeasonSettings(result.getRounds().get(0).getseasonStartYear());
							
							// The reload only happens when roundId still equals the received
							// round, e.g. not after the user has moved to another round meanwhile;
							// the indicator stops either way.
							handler.post(new Runnable(){
								public void run(){
									if(roundId == result.getRounds().get(0).getRoundNumber())
										LoadListView(null);
									stopRefreshAnimation();
								}
							});	
						}
					});
				
				}
			};
			thread.start();
		}


		// Errors stop the indicator only for a Rounds result, and the message is shown only while
		// the fragment is visible and attached.
		if(result != null && result.getErrorOccured()){
			switch(result.getObjectType()){
			case Rounds:
				stopRefreshAnimation();
				break;
			}
			if(this.isVisible() && getActivity() != null)
				showMsg(result.getErrorMessage());		
		}
	}

	/**
	 * Merges one downloaded match into the db4o store by fixture id; the template has only the
	 * fixture id set, and when several stored matches share it, the last one returned is used. An
	 * existing match is overwritten field by field and stored only if either update stamp is
	 * missing or the stored one is older; otherwise it is left as is. A match not yet stored is
	 * saved whole. Each call commits.
	 */
	private void saveMatchesToDb(Match match) {
		FragDispatch.OpenDb();
		Match dummyMatch = new Match();
		dummyMatch.setFixtureMatch_Id(match.getFixtureMatch_Id());		
		ObjectSet<Match> result = FragDispatch.db.queryByExample(dummyMatch);
		Match c = null;
		while (result.hasNext()) {
			c = result.next();
		}

		if (c != null) {
			// Example: a stored stamp of 14:00 and an incoming one of 14:30 overwrite; an incoming
			// 13:00 keeps the stored values. Copying onto the stored object c and storing it makes
			// db4o update that object rather than add a second match.
			if (c.getDate_Updated() == null || match.getDate_Updated() == null || c.getDate_Updated().before(match.getDate_Updated())) {
				c.setDate_Updated(match.getDate_Updated());
				c.setDate(match.getDate());
				c.setTime(match.getTime());
				c.setHomeGoals(match.getHomeGoals());
				c.setAwayGoals(match.getAwayGoals());
				c.setMatchActions(match.getMatchActions());
				c.setLive(match.isLive());
				c.setHomeShots(match.getHomeShots());
				c.setHomeShotsOnTarget(match.getHomeShotsOnTarget());
				c.setHomeCorners(match.getHomeCorners());
				c.setHalfTimeHomeGoals(match.getHalfTimeHomeGoals());
				c.setHomeFormation(match.getHomeFormation());
				c.setProbabilityHome(match.getProbabilityHome());
				c.setProbabilityDraw(match.getProbabilityDraw());
				c.setProbabilityAway(match.getProbabilityAway());
				c.setFairOddsHome(match.getFairOddsHome());
				c.setFairOddsDraw(match.getFairOddsDraw());
				c.setFairOddsAway(match.getFairOddsAway());
				c.setAwayShots(match.getAwayShots());
				c.setAwayShotsOnTarget(match.getAwayShotsOnTarget());
				c.setAwayCorners(match.getAwayCorners());
				c.setHalfTimeAwayGoals(match.getHalfTimeAwayGoals());
				c.setAwayFormation(match.getAwayFormation());
				c.setSeason(match.getSeason());
				c.setRound(match.getRound());

				c.setMatchForm(match.getMatchForm());
				c.setPreviousMeetings(match.getPreviousMeetings());

				c.setHomeLineUpDefense(match.getHomeLineUpDefense());
				c.setHomeLineupGoalkeeper(match.getHomeLineupGoalkeeper());
				c.setHomeLineUpMidfield(match.getHomeLineUpMidfield());
				c.setHomeLineUpForward(match.getHomeLineUpForward());
				c.setAwayLineUpDefense(match.getAwayLineUpDefense());
				c.setAwayLineUpGoalKeeper(match.getAwayLineUpGoalKeeper());
				c.setAwayLineUpMidfield(match.getAwayLineUpMidfield());
				c.setAwayLineUpForward(match.getAwayLineUpForward());
				FragDispatch.db.store(c);
			}
		}
		else {
			FragDispatch.db.store(match);	
		}
		FragDispatch.db.commit();
	}

	/**
	 * True only when the system reports an active network that is connected; no active network
	 * gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
				= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Nothing is stopped on pause. roundUpdateTimer and matchPopupTimer keep running until the
	 * view is destroyed.
	 */
	public void onPause(){
		super.onPause();	
	}

	/**
	 * Cancels both timers when the view goes; the round timer is also nulled so onCreateView
	 * creates a new one. matchPopupTimer stays non-null, which openMatchDetailsPopup handles by
	 * replacing it.
	 */
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		roundUpdateTimer.cancel();
		roundUpdateTimer = null;
		if(matchPopupTimer != null)
			matchPopupTimer.cancel();
	}

	/**
	 * Calls FragDispatch.OpenDb before refreshing, since the refresh reads the store. Right after
	 * launch the refresh is skipped, leaving it to the timer task onCreateView schedules with no
	 * delay.
	 */
	public void onResume(){
		super.onResume();
		FragDispatch.OpenDb();
		
		if(!appJustLaunched){
			RefreshData();
		}		
	}	

	/**
	 * Touches a view, so callers on other threads post it to the handler.
	 */
	public void startRefreshAnimation() {
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setAlpha(1f);
	}

	/**
	 * Only makes the indicator transparent; it stays VISIBLE, and startRefreshAnimation restores
	 * full opacity.
	 */
	public void stopRefreshAnimation(){
		refreshButton.setAlpha(0f);
	}

	/**
	 * Formats with day, full month name, four-digit year and 24-hour time; the fixed English
	 * locale keeps month names in English whatever the device language.
	 */
	private String GetDisplayDate(Date datevaluefromdatabase){
		SimpleDateFormat sdf = new SimpleDateFormat ("dd-MMMM yyyy HH:mm", Locale.ENGLISH);
		String returntime = sdf.format(datevaluefromdatabase);
		return returntime;
	}

	/**
	 * Inflates a fresh popup layout for the match, fills it, and shows it with a 45-second refill.
	 * The size comes from the display: width minus 20 px, and height minus a fifth with integer
	 * division, so a 1080 x 1920 screen gives a 1060 x 1536 popup (1920 / 5 = 384). It is
	 * focusable and placed 140 px from the top.
	 */
	private void openMatchDetailsPopup(final Match match, final Context context){
		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_matches_popup,
				(ViewGroup) getActivity().findViewById(R.id.layoutmatchespopup));
		
		fillMatchPopupWindow(context, match, layout, inflater);

		int popwidth =0;
		int popheight =0;
		Display display = getActivity().getWindowManager().getDefaultDisplay();  
		Point size = new Point();
		display.getSize(size);
		popwidth = size.x;
		popheight = size.y;
		int fifthHeight = popheight/5;
		popheight = popheight - fifthHeight;
		
		// Only one popup is open at a time; the old one is closed and its timer cancelled before
		// the new one is built.
		if(pwindo != null){
			pwindo.dismiss();
			if(matchPopupTimer != null){
				matchPopupTimer.cancel();
			}
		}
		
		pwindo = new PopupWindow(layout, popwidth-20, popheight, true);
		// However the popup closes (close button, back key, outside touch), its refresh stops.
		pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if(matchPopupTimer != null)
					matchPopupTimer.cancel();
			}
		});
		pwindo.setAnimationStyle(R.style.AnimationPopup);
		pwindo.setBackgroundDrawable(new BitmapDrawable());
		pwindo.showAtLocation(layout, Gravity.TOP, 0, 140);	
		
		final ImageButton btnClose = (ImageButton)layout.findViewById(R.id.popup_close);
		btnClose.bringToFront();
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(pwindo != null)
					pwindo.dismiss();
				if(matchPopupTimer != null){
					matchPopupTimer.cancel();
				}
			}
		});

		int updateFrequency = 45 * 1000; //milliseconds

		// A cancelled Timer cannot take new tasks, so a new one is made whenever one already
		// exists.
		if(matchPopupTimer == null)
			matchPopupTimer = new Timer();
		else{
			matchPopupTimer.cancel();
			matchPopupTimer = new Timer();
		}
		// The first tick runs at once and every 45 seconds after that.
		matchPopupTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread. After detach getActivity() is null and the tick does
				// nothing; the timer stops when the popup closes or the view is destroyed.
				if(getActivity() != null)
					getActivity().runOnUiThread(new Runnable(){
						// Each tick flashes the indicator for about a second while the popup is
						// showing, then refills the same layout from the Match captured when the
						// popup opened.
						@Override
						public void run() {
							if(pwindo != null && pwindo.isShowing()){
								startRefreshAnimation();
							}
							final Handler handler = new Handler();
							Thread thread = new Thread(){
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										handler.post(new Runnable(){
											public void run(){
												stopRefreshAnimation();
											}
										}); 
									} catch (InterruptedException e) {
									}
								}
							};
							thread.start();

							fillMatchPopupWindow(context, match, layout, inflater);
						}					
					});		
			}
		}, 0, updateFrequency);
	}

	/**
	 * Fills every section of the popup layout from the match and the two teams loaded by id. It
	 * runs again on each timer tick against the same layout, so list-like sections clear their
	 * children first and the time label's blink is started or cleared on every call.
	 */
	private void fillMatchPopupWindow(final Context context, final Match match, LinearLayout layout, LayoutInflater inflater){
		Team homeTeam = FragDispatch.getTeamById(match.getHomeTeam_Id(), this.getClass().getSimpleName());
		Team awayTeam = FragDispatch.getTeamById(match.getAwayTeam_Id(), this.getClass().getSimpleName());
		
		TextView homeTeamLabel = (TextView)layout.findViewById(R.id.hometeamlabel);
		RatingBar homeTeamRatingBar = (RatingBar)layout.findViewById(R.id.ratingbarhometeam);
		TextView homeTeamScore = (TextView)layout.findViewById(R.id.homescorelabel);
		
		TextView awayTeamScore = (TextView)layout.findViewById(R.id.awayscorelabel);
		TextView awayTeamLabel = (TextView)layout.findViewById(R.id.awayteamlabel);
		RatingBar awayReamRatingBar = (RatingBar)layout.findViewById(R.id.ratingbarawayteam);
		TextView date = (TextView)layout.findViewById(R.id.datelabel);
		TextView time = (TextView)layout.findViewById(R.id.timelabel);
		TextView stadium = (TextView)layout.findViewById(R.id.labelstadium);
		TextView spectators = (TextView)layout.findViewById(R.id.labelspectator);
		
		// Form strings are split on semicolons, e.g. W;D;L;W;N gives five tokens shown left to
		// right in formhome1 to formhome5; tokens past the fifth are ignored. Letters match
		// case-insensitively, and a token that is none of W, D, L or N reuses the image chosen for
		// the token before it.
		String hometeamform = homeTeam.getTeamForm();
		String awayteamform = awayTeam.getTeamForm();
		String[] homeformbits = null;
		String[] awayformbits = null;
		
		if(hometeamform != null){
			homeformbits = hometeamform.split(";");
		}  

		if(awayteamform != null){
			awayformbits = awayteamform.split(";");
		}
			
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
		int imageid = 0;

		if(homeformbits != null)
		for(String formBit : homeformbits){
			if(formBit.equalsIgnoreCase("W")){
				imageid = R.drawable.form_win_64;
			}


			if(formBit.equalsIgnoreCase("D")){
				imageid = R.drawable.form_draw_64;
			}


			if(formBit.equalsIgnoreCase("L")){
				imageid = R.drawable.form_loss_64;
			}

			if(formBit.equalsIgnoreCase("N")){
				imageid = R.drawable.form_unknown_64;
			}

			switch(countBits){
			case 0:
				Himg1.setImageResource(imageid);
				break;
			case 1:
				Himg2.setImageResource(imageid);
				break;
			case 2:
				Himg3.setImageResource(imageid);
				break;
			case 3:
				Himg4.setImageResource(imageid);
				break;
			case 4:
				Himg5.setImageResource(imageid);
				break;
			}
			countBits++;
		}

		// Counters reset so the away tokens fill formaway1 to formaway5 the same way.
		countBits = 0;
		imageid = 0;

		if(awayformbits != null)
		for(String formBit : awayformbits){
			if(formBit.equalsIgnoreCase("W")){
				imageid = R.drawable.form_win_64;
			}
			if(formBit.equalsIgnoreCase("D")){
				imageid = R.drawable.form_draw_64;
			}

			if(formBit.equalsIgnoreCase("L")){
				imageid = R.drawable.form_loss_64;
			}
			
			if(formBit.equalsIgnoreCase("N")){
				imageid = R.drawable.form_unknown_64;
			}

			switch(countBits){
			case 0:
				Aimg1.setImageResource(imageid);
				break;
			case 1:
				Aimg2.setImageResource(imageid);
				break;
			case 2:
				Aimg3.setImageResource(imageid);
				break;
			case 3:
				Aimg4.setImageResource(imageid);
				break;
			case 4:
				Aimg5.setImageResource(imageid);
				break;
			}
			countBits++;
		}

		// Probabilities are multiplied by 100 and shown with two decimals, e.g. 0.45678 becomes
		// 45.68 %. If either is missing the whole text panel is hidden.
		if(match.getProbabilityHome() != null && match.getProbabilityAway() != null){
			TextView probabilityHome = (TextView)layout.findViewById(R.id.labelprobabilityhome);
			TextView probabilityAway = (TextView)layout.findViewById(R.id.labelprobabilityaway);
			probabilityHome.setText(String.valueOf(roundTwoDecimals(100 * match.getProbabilityHome())) + " %");
			probabilityAway.setText(String.valueOf(roundTwoDecimals(100 * match.getProbabilityAway())) + " %");
		}
		else{
			RelativeLayout probabilityPanel = (RelativeLayout)layout.findViewById(R.id.probabilitytextpanel);
			probabilityPanel.setVisibility(View.GONE);
		}

		// Fair odds are shown rounded to two decimals, e.g. 2.1875 shows as 2.19; the panel is
		// hidden when either value is missing.
		if(match.getFairOddsHome() != null && match.getFairOddsAway() != null){
			TextView fairOddsHome = (TextView)layout.findViewById(R.id.labelfairoddshome);
			TextView fairOddsAway = (TextView)layout.findViewById(R.id.labelfairoddsaway);
			fairOddsHome.setText(String.valueOf(roundTwoDecimals(match.getFairOddsHome())));
			fairOddsAway.setText(String.valueOf(roundTwoDecimals(match.getFairOddsAway())));
		}
		else{
			RelativeLayout fairOddsPanel = (RelativeLayout)layout.findViewById(R.id.fairoddspanel);
			fairOddsPanel.setVisibility(View.GONE);
		}

		// A live match's time label fades from invisible to fully shown over 200 ms and back,
		// repeating until a later call finds the match not live.
		if(match.isLive()){
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(200); //You can manage the blinking time with this parameter
			anim.setStartOffset(20);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			time.startAnimation(anim);
		}
		else
			time.clearAnimation();

		// Zero or negative attendance hides both the value and its header.
		if(match.getAttendance() > 0)
			spectators.setText(String.valueOf(match.getAttendance()));
		else{
			TextView spectatorLabel = (TextView)layout.findViewById(R.id.labelspectatorheader);
			spectators.setVisibility(View.GONE);
			spectatorLabel.setVisibility(View.GONE);
		}

		stadium.setText(homeTeam.getStadium());

		homeTeamLabel.setText(match.getHomeTeamName());
		String homeScoreGoalsText = "";
		String awayScoreGoalsText = "";

		// A negative goal count is shown as an empty score.
		if(match.getHomeGoals() < 0)
			homeScoreGoalsText = "";
		else
			homeScoreGoalsText = String.valueOf(match.getHomeGoals() + "");
		if(match.getAwayGoals() < 0)
			awayScoreGoalsText = "";
		else
			awayScoreGoalsText = String.valueOf(match.getAwayGoals() + "");

		homeTeamScore.setText(homeScoreGoalsText);
		awayTeamLabel.setText(match.getAwayTeamName());
		awayTeamScore.setText(awayScoreGoalsText);
		// Team form quantity is scaled by 8 for the rating bar, e.g. 0.5 gives a rating of 4.
		homeTeamRatingBar.setRating(8 * (float)homeTeam.getTeamFormQuantity());
		awayReamRatingBar.setRating(8 * (float)awayTeam.getTeamFormQuantity());
		date.setText(GetDisplayDate(match.getDate()));
		time.setText(match.getTime());
		final LinearLayout layoutfinal = layout;

		// Bar widths depend on measured parents, so they are set after the first layout. The
		// listener then removes itself, as setting the widths lays the popup out again.
		ViewTreeObserver vto = layoutfinal.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		        layoutfinal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        setupProgressBarView(match, layoutfinal, getActivity());
		    } 
		});
		
		LinearLayout actionll = (LinearLayout)layout.findViewById(R.id.actionll);

		// Actions are split into home and away columns by their team text: exactly Home goes left
		// and anything else right. The row count is the longer column, so 3 home and 1 away
		// actions give 3 rows with the away side filled only in the first. Old rows are removed
		// first because the popup is refilled on every tick.
		if(match.getMatchActions() != null){
			actionll.removeAllViews();

			final List<MatchAction> actionList = match.getMatchActions();

			final List<String> homeNameList = new ArrayList<String>();
			final List<Integer> homeTimeList = new ArrayList<Integer>();
			final List<String> awayNameList = new ArrayList<String>();
			final List<Integer> awayTimeList = new ArrayList<Integer>();
			final List<Drawable> homeImageList = new ArrayList<Drawable>();
			final List<Drawable> awayImageList = new ArrayList<Drawable>();

			for(int i = 0; i < actionList.size(); i++){
				if(actionList.get(i).getTeam().equals("Home")){
					homeNameList.add(actionList.get(i).getName());
					homeTimeList.add(actionList.get(i).getTime());
					homeImageList.add(getImageFromActionType(actionList.get(i).getType()));
				}
				else{
					awayNameList.add(actionList.get(i).getName());
					awayTimeList.add(actionList.get(i).getTime());
					awayImageList.add(getImageFromActionType(actionList.get(i).getType()));
				}
			}
			final int numberOfRows = Math.max(homeNameList.size(), awayNameList.size());

			for(int j = 0; j < numberOfRows; j++){
				RelativeLayout llactionRow = (RelativeLayout) inflater.inflate(R.layout.layout_actionlist,
						(ViewGroup) getActivity().findViewById(R.id.layoutactionmain));

				final TextView actionHomeName = (TextView)llactionRow.findViewById(R.id.homeactiontext);
				TextView actionHomeTime = (TextView)llactionRow.findViewById(R.id.timehomelabel);
				TextView actionAwayTime = (TextView)llactionRow.findViewById(R.id.timeawaylabel);
				final TextView actionAwayName = (TextView)llactionRow.findViewById(R.id.awayactiontext);
				final ImageView actionHomeImage = (ImageView)llactionRow.findViewById(R.id.homeimageaction);
				ImageView actionAwayImage = (ImageView)llactionRow.findViewById(R.id.awayimageaction);

				if(j < homeNameList.size()){
					actionHomeName.setText(homeNameList.get(j));
					actionHomeTime.setText(String.valueOf(homeTimeList.get(j)));
					actionHomeImage.setImageDrawable(homeImageList.get(j));				
				}

				if(j < awayNameList.size()){
					actionAwayName.setText(awayNameList.get(j));
					actionAwayTime.setText(String.valueOf(awayTimeList.get(j)));	
					actionAwayImage.setImageDrawable(awayImageList.get(j));
				}
				
				actionll.addView(llactionRow);
			}
		}
		else{
			TextView matchActionNoData = (TextView)layout.findViewById(R.id.matchactionnodata);
			matchActionNoData.setVisibility(View.VISIBLE);
			TextView matchActionHeader = (TextView)layout.findViewById(R.id.actionlabel);
			matchActionHeader.setVisibility(View.GONE);
		}


		// Each home figure gets 4 px of left padding when negative and 12 px otherwise, so -2 and
		// 2 are padded differently; away figures always get 12 px on the right.
		if(match.getMatchForm() != null){
			//team form
			
			TextView homeTeamFormWinsHome = (TextView)layout.findViewById(R.id.labelwinshome);
			homeTeamFormWinsHome.setText(String.valueOf(match.getMatchForm().getHomeVictories()));
			if(match.getMatchForm().getHomeVictories() < 0)
				homeTeamFormWinsHome.setPadding(4, 0, 0, 0);
			else
				homeTeamFormWinsHome.setPadding(12, 0, 0, 0);
			
			TextView homeTeamFormWinsAway = (TextView)layout.findViewById(R.id.labelwinsaway);
			homeTeamFormWinsAway.setText(String.valueOf(match.getMatchForm().getAwayVictories()));
			homeTeamFormWinsAway.setPadding(0, 0, 12, 0);
			
			//home form draws
			
			TextView homeTeamFormDrawsHome = (TextView)layout.findViewById(R.id.labeldrawshome);
			homeTeamFormDrawsHome.setText(String.valueOf(match.getMatchForm().getHomeDraws()));
			if(match.getMatchForm().getHomeDraws() < 0)
				homeTeamFormDrawsHome.setPadding(4, 0, 0, 0);
			else
				homeTeamFormDrawsHome.setPadding(12, 0, 0, 0);
			
			TextView homeTeamFormDrawsAway = (TextView)layout.findViewById(R.id.labeldrawsaway);
			homeTeamFormDrawsAway.setText(String.valueOf(match.getMatchForm().getAwayDraws()));
			homeTeamFormDrawsAway.setPadding(0, 0, 12, 0);

			//home form defeats
			
			TextView homeTeamFormDefeatsHome = (TextView)layout.findViewById(R.id.labeldefeatshome);
			homeTeamFormDefeatsHome.setText(String.valueOf(match.getMatchForm().getHomeDefeats()));
			if(match.getMatchForm().getHomeDefeats() < 0)
				homeTeamFormDefeatsHome.setPadding(4, 0, 0, 0);
			else
				homeTeamFormDefeatsHome.setPadding(12, 0, 0, 0);
			
			TextView homeTeamFormDefeatsAway = (TextView)layout.findViewById(R.id.labeldefeatsaway);
			homeTeamFormDefeatsAway.setText(String.valueOf(match.getMatchForm().getAwayDefeats()));
			homeTeamFormDefeatsAway.setPadding(0, 0, 12, 0);
			
			//home form goal difference

			TextView homeTeamFormGoalDifferenceHome = (TextView)layout.findViewById(R.id.labelgoaldifferencehome);
			homeTeamFormGoalDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeGoalsDifference()));
			if(match.getMatchForm().getHomeGoalsDifference() < 0)
				homeTeamFormGoalDifferenceHome.setPadding(4, 0, 0, 0);
			else
				homeTeamFormGoalDifferenceHome.setPadding(12, 0, 0, 0);

			TextView homeTeamFormGoalDifferenceAway = (TextView)layout.findViewById(R.id.labelgoaldifferenceaway);
			homeTeamFormGoalDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayGoalsDifference()));
			homeTeamFormGoalDifferenceAway.setPadding(0, 0, 12, 0);

			//home form shots difference
			
			TextView homeTeamFormShotsDifferenceHome = (TextView)layout.findViewById(R.id.labelshotsdifferencehome);
			homeTeamFormShotsDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeShotsDifference()));
			if(match.getMatchForm().getHomeShotsDifference() < 0)
				homeTeamFormShotsDifferenceHome.setPadding(4, 0, 0, 0);
			else
				homeTeamFormShotsDifferenceHome.setPadding(12, 0, 0, 0);

			TextView homeTeamFormShotsDifferenceAway = (TextView)layout.findViewById(R.id.labelshotsdifferenceaway);
			homeTeamFormShotsDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayShotsDifference()));
			homeTeamFormShotsDifferenceAway.setPadding(0, 0, 12, 0);
			
			//home form shots on target difference
			
			TextView homeTeamFormShotsOnTargetDifferenceHome = (TextView)layout.findViewById(R.id.labelshotsontargetdiffhome);
			homeTeamFormShotsOnTargetDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeShotsOnTargetDifference()));
			if(match.getMatchForm().getHomeShotsOnTargetDifference() < 0)
				homeTeamFormShotsOnTargetDifferenceHome.setPadding(4, 0, 0, 0);
			else
				homeTeamFormShotsOnTargetDifferenceHome.setPadding(12, 0, 0, 0);

			TextView homeTeamFormShotsOnTargetDifferenceAway = (TextView)layout.findViewById(R.id.labelshotsontargetdiffaway);
			homeTeamFormShotsOnTargetDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayShotsOnTargetDifference()));
			homeTeamFormShotsOnTargetDifferenceAway.setPadding(0, 0, 12, 0);
			
			TextView homeTeamFormCornersDifferenceHome = (TextView)layout.findViewById(R.id.labelcornersdiffhome);
			homeTeamFormCornersDifferenceHome.setText(String.valueOf(match.getMatchForm().getHomeCornersDifference()));
			if(match.getMatchForm().getHomeCornersDifference() < 0)
				homeTeamFormCornersDifferenceHome.setPadding(4, 0, 0, 0);
			else
				homeTeamFormCornersDifferenceHome.setPadding(12, 0, 0, 0);

			TextView homeTeamFormCornersDifferenceAway = (TextView)layout.findViewById(R.id.labelcornersdiffaway);
			homeTeamFormCornersDifferenceAway.setText(String.valueOf(match.getMatchForm().getAwayCornersDifference()));
			homeTeamFormCornersDifferenceAway.setPadding(0, 0, 12, 0);

			
		}
		else{
			TextView teamFormNoData = (TextView)layout.findViewById(R.id.teamformnodata);
			teamFormNoData.setVisibility(View.VISIBLE);
			LinearLayout teamFormLayout = (LinearLayout)layout.findViewById(R.id.layoutteamform);
			teamFormLayout.removeAllViews();
			teamFormLayout.addView(teamFormNoData);
		}
		
		//lineups
		
		Boolean lineups = false;
		// lineups stays false unless one of the eight lineup strings is non-empty; with no lineup
		// at all the whole lineup area and its header are hidden.
		RelativeLayout lineupLayout = (RelativeLayout)layout.findViewById(R.id.lineuplayout);
		TextView lineUpHeader = (TextView)layout.findViewById(R.id.labellineupheader);
		
		//Home Lineup
		LinearLayout lineuphomell = (LinearLayout)layout.findViewById(R.id.layoutlineuphome);
		LinearLayout lineupawayll = (LinearLayout)layout.findViewById(R.id.layoutlineupaway);
		
		// Header views are created fresh on each call and attached only to sections that have
		// players.
		TextView homeLineUpGkHeader = new TextView(context);
		homeLineUpGkHeader.setText("Goalkeeper");
		homeLineUpGkHeader.setTextColor(getResources().getColor(R.color.white));
		homeLineUpGkHeader.setTextSize(12);
		homeLineUpGkHeader.setPadding(0, 10, 0, 0);
		lineuphomell.removeAllViews();
		lineupawayll.removeAllViews();
		
		TextView homeLineUpDefenseHeader = new TextView(context);
		homeLineUpDefenseHeader.setText("Defense");
		homeLineUpDefenseHeader.setTextColor(getResources().getColor(R.color.white));
		homeLineUpDefenseHeader.setTextSize(12);
		homeLineUpDefenseHeader.setPadding(0, 10, 0, 0);
		
		TextView homeLineUpMidfielderHeader = new TextView(context);
		homeLineUpMidfielderHeader.setText("Midfield");
		homeLineUpMidfielderHeader.setTextColor(getResources().getColor(R.color.white));
		homeLineUpMidfielderHeader.setTextSize(12);
		homeLineUpMidfielderHeader.setPadding(0, 10, 0, 0);

		TextView homeLineUpForwardHeader = new TextView(context);
		homeLineUpForwardHeader.setText("Forward");
		homeLineUpForwardHeader.setTextColor(getResources().getColor(R.color.white));
		homeLineUpForwardHeader.setTextSize(12);
		homeLineUpForwardHeader.setPadding(0, 10, 0, 0);		
		
		
		if(match.getHomeLineupGoalkeeper() != null && !match.getHomeLineupGoalkeeper().isEmpty()){
			lineups = true;
			TextView homeLineUpGkName = new TextView(context);
			// The goalkeeper entry is shown as one line with its semicolons turned into commas,
			// e.g. A;B becomes A,B.
			homeLineUpGkName.setText(match.getHomeLineupGoalkeeper().replace(";", ","));
			homeLineUpGkName.setTextColor(getResources().getColor(R.color.white));
			homeLineUpGkName.setTextSize(10);
			lineuphomell.addView(homeLineUpGkHeader);
			lineuphomell.addView(homeLineUpGkName);	
		}
		else{
			homeLineUpGkHeader.setVisibility(View.GONE);
		}

		//defense
		if(match.getHomeLineUpDefense() != null && !match.getHomeLineUpDefense().isEmpty()){
			lineups = true;
			lineuphomell.addView(homeLineUpDefenseHeader);
			// Outfield lines are split on semicolons into one small text view per player.
			String[] defense = match.getHomeLineUpDefense().split(";");
			for(String player : defense){
				TextView playerName = new TextView(context);
				playerName.setText(player.replace(";", ","));
				playerName.setTextColor(getResources().getColor(R.color.white));
				playerName.setTextSize(10);
				lineuphomell.addView(playerName);
			}
		}
		else{
			homeLineUpDefenseHeader.setVisibility(View.GONE);
		}
		
		//midfield
		if(match.getHomeLineUpMidfield() != null && !match.getHomeLineUpMidfield().isEmpty()){
			lineups = true;
			lineuphomell.addView(homeLineUpMidfielderHeader);
			String[] midfielders = match.getHomeLineUpMidfield().split(";");
			for(String player : midfielders){
				TextView playerName = new TextView(context);
				playerName.setText(player.replace(";", ","));
				playerName.setTextColor(getResources().getColor(R.color.white));
				playerName.setTextSize(10);
				lineuphomell.addView(playerName);
			}
		}
		else{
			homeLineUpMidfielderHeader.setVisibility(View.GONE);
		}
		
		//forward
		if(match.getHomeLineUpForward() != null && !match.getHomeLineUpForward().isEmpty()){
			lineups = true;
			lineuphomell.addView(homeLineUpForwardHeader);
			String[] forwards = match.getHomeLineUpForward().split(";");
			for(String player : forwards){
				TextView playerName = new TextView(context);
				playerName.setText(player.replace(";", ","));
				playerName.setTextColor(getResources().getColor(R.color.white));
				playerName.setTextSize(10);
				lineuphomell.addView(playerName);
			}
		}
		else{
			homeLineUpForwardHeader.setVisibility(View.GONE);
		}
		
		//Awayteam
		TextView awayLineUpGkHeader = new TextView(context);
		awayLineUpGkHeader.setText("Goalkeeper");
		awayLineUpGkHeader.setTextColor(getResources().getColor(R.color.white));
		awayLineUpGkHeader.setTextSize(12);
		awayLineUpGkHeader.setPadding(0, 10, 0, 0);
		lineupawayll.removeAllViews();
		lineupawayll.removeAllViews();
		
		TextView awayLineUpDefenseHeader = new TextView(context);
		awayLineUpDefenseHeader.setText("Defense");
		awayLineUpDefenseHeader.setTextColor(getResources().getColor(R.color.white));
		awayLineUpDefenseHeader.setTextSize(12);
		awayLineUpDefenseHeader.setPadding(0, 10, 0, 0);
		
		TextView awayLineUpMidfielderHeader = new TextView(context);
		awayLineUpMidfielderHeader.setText("Midfield");
		awayLineUpMidfielderHeader.setTextColor(getResources().getColor(R.color.white));
		awayLineUpMidfielderHeader.setTextSize(12);
		awayLineUpMidfielderHeader.setPadding(0, 10, 0, 0);
		
		TextView awayLineUpForwardHeader = new TextView(context);
		awayLineUpForwardHeader.setText("Forward");
		awayLineUpForwardHeader.setTextColor(getResources().getColor(R.color.white));
		awayLineUpForwardHeader.setTextSize(12);
		awayLineUpForwardHeader.setPadding(0, 10, 0, 0);		
		
		
		// The away column follows the same rules as the home column above.
		if(match.getAwayLineUpGoalKeeper() != null && !match.getAwayLineUpGoalKeeper().isEmpty()){
			lineups = true;
			TextView awayLineUpGkName = new TextView(context);
			awayLineUpGkName.setText(match.getAwayLineUpGoalKeeper().replace(";", ","));
			awayLineUpGkName.setTextColor(getResources().getColor(R.color.white));
			awayLineUpGkName.setTextSize(10);
			lineupawayll.addView(awayLineUpGkHeader);
			lineupawayll.addView(awayLineUpGkName);	
		}
		else{
			awayLineUpGkHeader.setVisibility(View.GONE);
		}

		//defense
		if(match.getAwayLineUpDefense() != null && !match.getAwayLineUpDefense().isEmpty()){
			lineups = true;
			lineupawayll.addView(awayLineUpDefenseHeader);
			String[] defense = match.getAwayLineUpDefense().split(";");
			for(String player : defense){
				TextView playerName = new TextView(context);
				playerName.setText(player.replace(";", ","));
				playerName.setTextColor(getResources().getColor(R.color.white));
				playerName.setTextSize(10);
				lineupawayll.addView(playerName);
			}
		}
		else{
			awayLineUpDefenseHeader.setVisibility(View.GONE);
		}
		
		//midfield
		if(match.getAwayLineUpMidfield() != null && !match.getAwayLineUpMidfield().isEmpty()){
			lineups = true;
			lineupawayll.addView(awayLineUpMidfielderHeader);
			String[] midfielders = match.getAwayLineUpMidfield().split(";");
			for(String player : midfielders){
				TextView playerName = new TextView(context);
				playerName.setText(player.replace(";", ","));
				playerName.setTextColor(getResources().getColor(R.color.white));
				playerName.setTextSize(10);
				lineupawayll.addView(playerName);
			}
		}
		else{
			awayLineUpMidfielderHeader.setVisibility(View.GONE);
		}
		
		//forward
		if(match.getAwayLineUpForward() != null && !match.getAwayLineUpForward().isEmpty()){
			lineups = true;
			lineupawayll.addView(awayLineUpForwardHeader);
			String[] forwards = match.getAwayLineUpForward().split(";");
			for(String player : forwards){
				TextView playerName = new TextView(context);
				playerName.setText(player.replace(";", ","));
				playerName.setTextColor(getResources().getColor(R.color.white));
				playerName.setTextSize(10);
				lineupawayll.addView(playerName);
			}
		}
		else{
			awayLineUpForwardHeader.setVisibility(View.GONE);
		}
		
		if(lineups == false){
			lineupLayout.setVisibility(View.GONE);
			lineUpHeader.setVisibility(View.GONE);
		}
		
		//previousmeetings
		if(match.getPreviousMeetings() != null && match.getPreviousMeetings().size() > 0){
			// Previous meetings fill their own list with SimpleMatchArrayAdaptor; with none, the
			// header and panel are hidden.
			ListView previousMatcheslv = (ListView)layout.findViewById(R.id.id_list_viewprevmatches);
			ArrayAdapter<SimpleMatch> adapter = new SimpleMatchArrayAdaptor(getActivity(), match.getPreviousMeetings());
			previousMatcheslv.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildrenTest(getActivity(), previousMatcheslv, getActivity().getResources().getBoolean(R.bool.LiteMode));
		}
		else{
			final TextView prevMatchesHeader = (TextView)layout.findViewById(R.id.previousmatcheslabel);
			prevMatchesHeader.setVisibility(View.GONE);
			final RelativeLayout prevMatchesLayout = (RelativeLayout)layout.findViewById(R.id.panelpreviousmatches);
			prevMatchesLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sizes the home, draw and away probability bars in proportion to the three probabilities. It
	 * needs measured views, which is why fillMatchPopupWindow calls it from a one-shot global
	 * layout listener. The three values are normalised by their sum, so the widths add up to about
	 * totalLength, give or take rounding. If any probability is missing or zero, all three bars
	 * are hidden.
	 */
	private void setupProgressBarView(final Match match, LinearLayout layout, Context context){
		View homeProbabilityBar = layout.findViewById(R.id.homeprobabilitybar);
		View drawProbabilityBar = layout.findViewById(R.id.drawprobabilitybar);
		View awayProbabilityBar = layout.findViewById(R.id.awayprobabilitybar);
		
		final TextView homeTeamLabel = (TextView)layout.findViewById(R.id.hometeamlabel);
		final TextView awayTeamLabel = (TextView)layout.findViewById(R.id.awayteamlabel);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		
		RelativeLayout homeLinearLayout = (RelativeLayout)homeTeamLabel.getParent();
		RelativeLayout awayLinearLayout = (RelativeLayout)awayTeamLabel.getParent();

		// Fallback width: the span from the home label's parent to the away label's parent, kept
		// only if the display lookup below throws.
		int totalLength = awayLinearLayout.getRight() - homeLinearLayout.getLeft();
		
		// A context that is not an Activity, or is null, throws here and leaves the fallback
		// width. Otherwise the width is the screen width less about 150 dp: at 1080 px and density
		// 3, 150 * 3 + 0.5 = 450.5 rounds to 451, giving 629 px.
		try{
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			totalLength = displayMetrics.widthPixels - (int)Math.round(150 * displayMetrics.density + 0.5);
		}
		catch(Exception e) {
			//absorb
		}
		
		
		if(match.getProbabilityHome() != null && match.getProbabilityHome() != 0 &&
				match.getProbabilityDraw() != null && match.getProbabilityDraw() != 0 &&
				match.getProbabilityAway() != null && match.getProbabilityAway() != 0)
		{
			homeProbabilityBar.setVisibility(View.VISIBLE);
			drawProbabilityBar.setVisibility(View.VISIBLE);
			awayProbabilityBar.setVisibility(View.VISIBLE);
			// Example with totalLength 629 and probabilities 0.5, 0.3 and 0.2 (sum 1, weight 1):
			// the widths round to 315, 189 and 126, one pixel over 629 from rounding.
			Double probWeight = 1 / (match.getProbabilityHome() + match.getProbabilityDraw() + match.getProbabilityAway());
			int homeProbWidth = (int)Math.round(probWeight * totalLength * match.getProbabilityHome());
			int drawProbWidth = (int)Math.round(probWeight * totalLength * match.getProbabilityDraw());
			int awayProbWidth = (int)Math.round(probWeight * totalLength * match.getProbabilityAway());

			homeProbabilityBar.getLayoutParams().width = homeProbWidth;
			drawProbabilityBar.getLayoutParams().width = drawProbWidth;
			awayProbabilityBar.getLayoutParams().width = awayProbWidth;
			
			homeProbabilityBar.bringToFront();
			drawProbabilityBar.bringToFront();
			awayProbabilityBar.bringToFront();
		}
		else{
			homeProbabilityBar.setVisibility(View.GONE);
			drawProbabilityBar.setVisibility(View.GONE);
			awayProbabilityBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps an action type to its icon; a type not listed returns null, which leaves the row's
	 * image empty.
	 */
	private Drawable getImageFromActionType(MatchAction.ActionType actionType){
		Drawable d;
		switch(actionType){
		case Goal:
			d = getResources().getDrawable(R.drawable.action_goal);
			break;
		case OwnGoal:
			d = getResources().getDrawable(R.drawable.action_goal_own);
			break;
		case Substitution_IN:
			d = getResources().getDrawable(R.drawable.action_in);
			break;
		case Substitution_OUT:
			d = getResources().getDrawable(R.drawable.action_out);
			break;
		case YellowCard:
			d = getResources().getDrawable(R.drawable.action_yellow);
			break;
		case RedCard:
			d = getResources().getDrawable(R.drawable.action_red);
			break;
		case Penalty:
			d = getResources().getDrawable(R.drawable.action_goal_penalty);
			break;
		default:
			d = null;
		}
		return d;
	}

	/**
	 * The current round as last stored by an index-0 download; 1 when nothing is stored yet, 0
	 * when the fragment is detached.
	 */
	private int getCurrentRoundId() {
		if(getActivity() != null){
			SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
			return settings.getInt("RoundId", 1);
		}
		else
			return 0;
	}

	/**
	 * Rounds to two decimals through hundredths: 45.678 becomes 4567.8, rounds to 4568 and returns
	 * 45.68. Math.round sends halves toward positive infinity, so -0.125 gives -0.12.
	 */
	public static double roundTwoDecimals(double d) {
		double temp = d * 100;
		double result = Math.round(temp);
		return result / 100;
	}

	/**
	 * A swipe starts RefreshData and hides the spinner after a fixed 5 seconds, whether or not a
	 * download is still running; the footer indicator reports the download itself.
	 */
	@Override
	public void onRefresh() {
		RefreshData();
		new Handler().postDelayed(new Runnable() {
		    @Override public void run() {
		        swipeLayout.setRefreshing(false);
		    }
		}, 5000);
	}
}
