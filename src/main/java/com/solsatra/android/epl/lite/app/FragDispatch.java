/*
 * Runs the app's main screen: a four-page ViewPager driven by footer buttons, plus static helpers
 * over an embedded db4o object database of teams, matches, best bets, standings, news and
 * settings. onCreate must run first, because it sets filePath and appState, opens the database,
 * and caches the round. It then requests an auth token, wires the pager, and starts two timers: a
 * live-score refresh that hops to the UI thread and a six-hourly token check. Most static queries
 * open the database on demand, build a query-by-example template, copy the ObjectSet into a list
 * and return null when nothing matched. Team lookups go through the static localTeams cache keyed
 * by team ID.
 */
package com.solsatra.android.epl.lite.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.query.Predicate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

	/**
	 * Implements View.OnClickListener only for the header settings button; the four footer buttons
	 * get their own anonymous listeners in setMenuButtonListeners.
	 */
	public class FragDispatch extends FragmentActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult compares against; any other code, including the 0 used
	 * for the settings screen, is ignored there.
	 */
	private static final int ACCOUNT_PICKER = 2;
	private static final int USER_RECOVERABLE_AUTH = 5;

	// Member Fields
	public static FootballPredict appState;
	/**
	 * Copy of the stored RoundId, filled by getCurrentRoundId. getBestBetsFromRound and
	 * getMatchesFromRound use it when they are passed 0.
	 */
	private static int roundId;

	/**
	 * Account name from the account picker result, reused when the recoverable-auth result comes
	 * back OK.
	 */
	protected String account;

	/**
	 * Static so the static getActiveFragment can reach the pager and its adapter; both are
	 * assigned in onCreate.
	 */
	private static ViewPager viewpager;
	private static FPagerAdapter fpageradapter;

	/**
	 * versionName of the installed package; it keeps its previous value (empty at first) if the
	 * lookup fails.
	 */
	public static String version = "";

	//Database Fields
	protected static ObjectContainer db;
	/**
	 * Absolute path of the db4o file inside the app's files directory; OpenDb opens this path.
	 */
	public static String filePath;

	//Notification Fields
	public static NotificationManager mNotificationManager;
	public static Notification applicationNotification;

	AlarmManager alarmManager;

	protected SharedPreferences sharedPrefs;
	/**
	 * Created in onCreate and recreated in updateLiveScore if it is null.
	 */
	SecurityHelper sHelper;
	SharedPreferences settings;

	private static Button settingsButton;

	ImageButton btnHome, btnLeague, btnMatches, btnBestBet;
	ProgressBar refreshButton;
	/**
	 * In-memory team cache keyed by team ID, shared by every instance because it is static.
	 * Entries are added or replaced, never removed; when it is non-empty, getTeams answers from it
	 * without touching the database.
	 */
	static Map<Integer, Team> localTeams = new HashMap<Integer, Team>();

	//Remote Updates 
	private static Timer autoUpdate;
	// This activity's task on autoUpdate and its token timer, both stopped in onDestroy.
	private TimerTask liveScoreTask;
	private Timer updateTokenTimer;


	//Notification settings
	boolean favOnly, goalNotifications;

	/**
	 * Loaded once in setMenuRessources and used by setActiveButton. The click listeners fetch the
	 * same drawables again through getResources.
	 */
	Drawable bestBetsOn, bestBetsOff, matchesOn, matchesOff, leagueOn, leagueOff, homeOn, homeOff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Named private preferences file holding RoundId, AccountName and FirstTimeSetup. It is
		// separate from sharedPrefs, the default preferences written by the settings screen.
		settings = getSharedPreferences(getString(R.string.PREFS_FILENAME), MODE_PRIVATE);
		// Caches RoundId into the static roundId that getBestBetsFromRound and getMatchesFromRound
		// read, and that GetNextMatches falls back to. It needs settings, assigned just above.
		getCurrentRoundId();

		// Must be assigned before OpenDb below, which opens the file at this path.
		filePath = getFilesDir() + "/" + getString(R.string.DATABASE_NAME);

		// db is static, so once the first activity has opened it, later calls find it non-null and
		// do nothing.
		OpenDb(); //if db is not open, open it.
		// The Application subclass holds the auth token that the checks below and updateLiveScore
		// read.
		appState = ((FootballPredict) getApplicationContext());
		// Initialize Security Helper
		sHelper = new SecurityHelper(this);
		// An empty token means no token has been obtained yet. With no stored account name,
		// SecurityHelper is asked for account names; otherwise GetAuthToken runs asynchronously
		// for the stored account.
		if(appState.getToken() == "")
		{
			String accountName = settings.getString("AccountName", "");
			if(accountName.isEmpty())
				sHelper.GetAccountNames();
			else
				new GetAuthToken(this, accountName).execute();
		}

		//Retrieve version name and code from app settings
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo( getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Load in the preferences
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Initialize notification manager
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Has to come before every findViewById below, since the views exist only once the layout
		// is inflated.
		setContentView(R.layout.superlayout_main_pager);

		settingsButton = (Button) findViewById(R.id.headerbtn_settings);
		settingsButton.setOnClickListener(this);

		viewpager = (ViewPager) findViewById(R.id.fpager);
		fpageradapter = new FPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(fpageradapter);
		// With four pages, a limit of 3 keeps every page's fragment alive on either side.
		// Switching pages therefore does not recreate fragments, and getActiveFragment can reach
		// any of them.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{

			// Runs on every page change, whether from a swipe or from setCurrentItem. A worker
			// thread waits 450 ms, then posts setActiveButton to the UI thread, so the footer
			// icons follow swipes. If the thread is interrupted, the icon update is silently
			// skipped.
			@Override
			public void onPageSelected(final int position) {
				//THIS IS A PATCH TO SYNC SWIPING AND SELECTING FRAGMENTS WITH MENU BUTTONS
				final int page = position;
				// Created here on the UI thread, so the Runnable posted from the worker thread
				// runs on the UI thread.
				final Handler handler = new Handler();
				final Thread T1 = new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(450);
							handler.post(new Runnable() {
								@Override
								public void run() {
									setActiveButton(page);
								}
							});
						} catch (InterruptedException e) {

						}
					}
				};

				T1.start();
			}

			@Override
			public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(final int arg0) {

			}
		});

		//Footer menu buttons
		refreshButton = (ProgressBar)findViewById(R.id.footerbtn_refresh);

		//Check preferences for enabled 
		favOnly = (sharedPrefs.getString("notifications_scope", "1").equals("1")) ? true : false;
		// favOnly, just above, is true when notifications_scope is "1", which is also the default.
		// Both flags are read only here, so a change in settings reaches LivescoreNotifications
		// only after the activity is recreated.
		goalNotifications = sharedPrefs.getBoolean("notifications", true);

		// The frequency is stored as a string of milliseconds; the default 60000 is one minute. A
		// non-numeric value throws NumberFormatException, and a zero or negative period makes
		// Timer.schedule throw IllegalArgumentException.
		int updateFrequency = Integer.valueOf(sharedPrefs.getString("livescore_frequency", "60000")).intValue();
		// autoUpdate is static and survives activity recreation. Every onCreate adds its own
		// repeating task to it, which onDestroy cancels.
		if (autoUpdate == null) {
			autoUpdate = new Timer();
		}
		// Delay 0 runs the first refresh immediately. The timer thread posts to the UI thread
		// because updateLiveScore touches views and the activity's preferences.
		autoUpdate.schedule(liveScoreTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread((new Runnable() {
					@Override
					public void run() {
						updateLiveScore();
					}
				}));
			}
		}, 0, updateFrequency);

		boolean runInBackground = sharedPrefs.getBoolean("runinbackgroundsettingsicon", false);

		// Owned by this activity and cancelled in onDestroy, unlike the static autoUpdate timer.
		updateTokenTimer = new Timer();
		// Captures the activity for GetAuthToken, because inside the anonymous classes below
		// `this` is the TimerTask or Runnable.
		final FragDispatch dispatch = this;
		// The period 3600000 * 6 = 21,600,000 ms is six hours, well inside int range. Unlike
		// onCreate, this path does not check whether a token already exists: it re-requests one
		// whenever a network is connected, including on the immediate first run.
		updateTokenTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread((new Runnable() {
					@Override
					public void run() {
						if(isNetworkAvailable())
						{
							String accountName = settings.getString("AccountName", "");
							if(accountName.isEmpty())
								sHelper.GetAccountNames();
							else
								new GetAuthToken(dispatch, accountName).execute();
						}
					}
				}));
			}
		}, 0L, 3600000 * 6);//Every 6 hour, check if user token has expired.


		// Lite builds show an interstitial at start-up, except while FirstTimeSetup is still true.
		if(getResources().getBoolean(R.bool.LiteMode) && !isFirstTimeLaunch())
		{
			createFullScreenAd();

		}

		setMenuRessources();
		setMenuButtonListeners();
	}

	/**
	 * Must run after setContentView and before setMenuButtonListeners, which attaches listeners to
	 * the buttons found here. setActiveButton also relies on these fields.
	 */
	private void setMenuRessources()
	{
		homeOn = getResources().getDrawable(R.drawable.nav_home_on);
		homeOff = getResources().getDrawable(R.drawable.nav_home_off);
		leagueOn = getResources().getDrawable(R.drawable.nav_league_on);
		leagueOff = getResources().getDrawable(R.drawable.nav_league_off);
		matchesOn = getResources().getDrawable(R.drawable.nav_matches_on);
		matchesOff = getResources().getDrawable(R.drawable.nav_matches_off);
		bestBetsOn = getResources().getDrawable(R.drawable.nav_bestbet_on);
		bestBetsOff = getResources().getDrawable(R.drawable.nav_bestbet_off);

		btnHome = (ImageButton) findViewById(R.id.footerbtn_home);
		btnLeague = (ImageButton) findViewById(R.id.footerbtn_league);
		btnMatches = (ImageButton) findViewById(R.id.footerbtn_matches);
		btnBestBet = (ImageButton) findViewById(R.id.footerbtn_bestbet);
	}

	/**
	 * Pages 0 to 3 are home, league, matches and best bets; any other value leaves the icons
	 * unchanged. Every call, whether from a swipe or from a button, also gets the random
	 * interstitial chance below.
	 */
	private void setActiveButton(int page)
	{
		switch(page)
		{
		case 0:
			btnHome.setImageDrawable(homeOn);
			btnLeague.setImageDrawable(leagueOff);
			btnMatches.setImageDrawable(matchesOff);
			btnBestBet.setImageDrawable(bestBetsOff);
			break;
		case 1:
			btnHome.setImageDrawable(homeOff);
			btnLeague.setImageDrawable(leagueOn);
			btnMatches.setImageDrawable(matchesOff);
			btnBestBet.setImageDrawable(bestBetsOff);
			break;
		case 2:
			btnHome.setImageDrawable(homeOff);
			btnLeague.setImageDrawable(leagueOff);
			btnMatches.setImageDrawable(matchesOn);
			btnBestBet.setImageDrawable(bestBetsOff);
			break;
		case 3:
			btnHome.setImageDrawable(homeOff);
			btnLeague.setImageDrawable(leagueOff);
			btnMatches.setImageDrawable(matchesOff);
			btnBestBet.setImageDrawable(bestBetsOn);
			break;
		}

		if(getResources().getBoolean(R.bool.LiteMode) && !isFirstTimeLaunch())
		{
			// nextInt(25) + 1 yields 1 to 25, so the value equals 8 with probability 1 in 25 (4
			// percent).
			int chance = new Random().nextInt(25) + 1;
			if(chance == 8)
			{
				if(!isFirstTimeLaunch())
				{
					createFullScreenAd();
				}
			}
		}
	}

	/**
	 * Shows the interstitial only if one is already loaded. Otherwise it creates a new one and
	 * starts loading it, and the empty onAdLoaded does not show it, so a freshly loaded ad appears
	 * only on a later call. A call made while an ad is still loading replaces it with a new
	 * InterstitialAd.
	 */
	private void createFullScreenAd() 
	{
		if(isNetworkAvailable())
		{
			if (interstitial != null && interstitial.isLoaded()) 
			{
				displayInterstitial();
			}
			else
			{
				// Create the interstitial.
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);

				// Set the AdListener.
				interstitial.setAdListener(new AdListener() 
				{
					@Override
					public void onAdLoaded() {
					}
				});
			}
		}
	}

	/**
	 * Null until createFullScreenAd first runs with a network available; displayInterstitial
	 * dereferences it without a null check.
	 */
	private InterstitialAd interstitial;

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Each listener jumps to its page without smooth scrolling, sets the icons directly and rolls
	 * the 1-in-25 ad chance. When the page actually changes, setCurrentItem also fires
	 * onPageSelected, which calls setActiveButton after 450 ms and can roll the chance a second
	 * time.
	 */
	private void setMenuButtonListeners()
	{
		btnHome.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0, false);

				btnHome.setImageDrawable(getResources().getDrawable(R.drawable.nav_home_on));
				btnLeague.setImageDrawable(getResources().getDrawable(R.drawable.nav_league_off));
				btnMatches.setImageDrawable(getResources().getDrawable(R.drawable.nav_matches_off));
				btnBestBet.setImageDrawable(getResources().getDrawable(R.drawable.nav_bestbet_off));
				if(getResources().getBoolean(R.bool.LiteMode) && !isFirstTimeLaunch())
				{
					int chance = new Random().nextInt(25) + 1;
					if(chance == 8)
					{
						if(!isFirstTimeLaunch())
						{
							createFullScreenAd();
						}
					}
				}
			}
		});

		btnLeague.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1, false);

				btnHome.setImageDrawable(getResources().getDrawable(R.drawable.nav_home_off));
				btnLeague.setImageDrawable(getResources().getDrawable(R.drawable.nav_league_on));
				btnMatches.setImageDrawable(getResources().getDrawable(R.drawable.nav_matches_off));
				btnBestBet.setImageDrawable(getResources().getDrawable(R.drawable.nav_bestbet_off));
				if(getResources().getBoolean(R.bool.LiteMode) && !isFirstTimeLaunch())
				{
					int chance = new Random().nextInt(25) + 1;
					if(chance == 8)
					{
						if(!isFirstTimeLaunch())
						{
							createFullScreenAd();
						}
					}
				}
			}
		});

		btnMatches.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(2, false);

				btnHome.setImageDrawable(getResources().getDrawable(R.drawable.nav_home_off));
				btnLeague.setImageDrawable(getResources().getDrawable(R.drawable.nav_league_off));
				btnMatches.setImageDrawable(getResources().getDrawable(R.drawable.nav_matches_on));
				btnBestBet.setImageDrawable(getResources().getDrawable(R.drawable.nav_bestbet_off));
				if(getResources().getBoolean(R.bool.LiteMode) && !isFirstTimeLaunch())
				{
					int chance = new Random().nextInt(25) + 1;
					if(chance == 8)
					{
						if(!isFirstTimeLaunch())
						{
							createFullScreenAd();
						}
					}
				}
			}
		});

		btnBestBet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(3, false);

				btnHome.setImageDrawable(getResources().getDrawable(R.drawable.nav_home_off));
				btnLeague.setImageDrawable(getResources().getDrawable(R.drawable.nav_league_off));
				btnMatches.setImageDrawable(getResources().getDrawable(R.drawable.nav_matches_off));
				btnBestBet.setImageDrawable(getResources().getDrawable(R.drawable.nav_bestbet_on));
				if(getResources().getBoolean(R.bool.LiteMode) && !isFirstTimeLaunch())
				{
					int chance = new Random().nextInt(25) + 1;
					if(chance == 8)
					{
						if(!isFirstTimeLaunch())
						{
							createFullScreenAd();
						}
					}
				}

			}
		});
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only settingsButton registers this activity as its listener, so this always opens
	 * QuickPrefsActivity. The result comes back with request code 0.
	 */
	@Override
	public void onClick(final View v) {
		final Intent myIntent = new Intent(v.getContext(), QuickPrefsActivity.class);
		startActivityForResult(myIntent, 0);
	}

	/**
	 * returns the currently active round id
	 * @return the active round id
	 */
	private int getCurrentRoundId(){
		// Defaults to 1 when no RoundId has been stored, and refreshes the static cache as a side
		// effect.
		roundId = settings.getInt("RoundId", 1);
		return settings.getInt("RoundId", 1);
	}

	/**
	 * Returns the team's matches, home or away, in the current round and the two after it, or null
	 * when there are none. The season is not checked.
	 */
	public static List<Match> GetNextMatches(final int teamId){
		if(db == null) OpenDb();
		// The round saved last (the matches page and live scores keep it current); the cached
		// roundId until one is saved.
		final int currentRound = appState.getSharedPreferences(appState.getString(R.string.PREFS_FILENAME), MODE_PRIVATE).getInt("RoundId", roundId);
		// Example: with currentRound 10 and teamId 5, matches in rounds 10, 11 and 12 whose home
		// or away team is 5 are kept.
		List<Match> result =  db.query(new Predicate<Match>()
		{ public boolean match(final Match m)
		{ return (m.getRound() <= currentRound + 2 && m.getRound() >= currentRound) && (m.getHomeTeam_Id() == teamId || m.getAwayTeam_Id() == teamId);} });
		if(result.isEmpty()){
			result = null;
		}
		return result;
	}

	/**
	 * Get the current season save in settings database
	 * @return The active season
	 */
	public static int getCurrentSeason() {
		if(db == null) OpenDb();
		final ObjectSet<ApplicationSettings> objectSet =  db.queryByExample(ApplicationSettings.class);
		// Returns 0 when no ApplicationSettings is stored, and the first one returned when there
		// are several.
		return objectSet.hasNext() ? objectSet.next().getSeason() : (0);
	}

	public static boolean isRatingDisabled()
	{
		if(db == null) OpenDb();
		final ObjectSet<ApplicationSettings> objectSet =  db.queryByExample(ApplicationSettings.class);
		// Reports false until a flag has been stored.
		return objectSet.hasNext() ? objectSet.next().isDisabledRatingPopup() : (false);
	}

	/**
	 * Updates the last stored ApplicationSettings, or stores a new one carrying only the flag when
	 * none exists, then commits.
	 */
	public static void SetRatingDisabled(final boolean state) {
		if(db == null) OpenDb();
		ObjectSet<ApplicationSettings> objectSet = db.queryByExample(ApplicationSettings.class);
		ApplicationSettings appSettings = new ApplicationSettings();
		appSettings.setDisabledRatingPopup(state);
		// After this loop, appSettings is the last stored object if any exist; otherwise it is
		// still the new instance created above.
		while (objectSet.hasNext())
			appSettings = objectSet.next();
		if(objectSet == null || objectSet.isEmpty())
			db.store(appSettings);
		else
		{
			appSettings.setDisabledRatingPopup(state);
			db.store(appSettings);}

		db.commit();
	}

	public static Fragment getActiveFragment(final int index)
	{
		// Valid only after onCreate has set both the pager and the adapter.
		return fpageradapter.getActiveFragment(viewpager, index);
	}

	/**
	 * Save the current season in settings database
	 * @param season The active season
	 */
	public static void saveCurrentSeasonSettings(final int season) {
		// Same store-or-update pattern as SetRatingDisabled, applied to the season, then
		// committed.
		if(db == null) OpenDb();
		ObjectSet<ApplicationSettings> objectSet = db.queryByExample(ApplicationSettings.class);
		ApplicationSettings appSettings = new ApplicationSettings();
		appSettings.setSeason(season);
		while (objectSet.hasNext())
			appSettings = objectSet.next();
		if(objectSet == null || objectSet.isEmpty())
			db.store(appSettings);
		else
		{appSettings.setSeason(season);
		db.store(appSettings);}

		db.commit();
	}
	/**
	 * Serves the cache's values, in HashMap order, when the cache is non-empty. Otherwise it loads
	 * every stored Team without filling the cache and returns null if there are none.
	 */
	public static List<Team> getTeams() {
		List<Team> teams = new ArrayList<Team>();

		if (localTeams == null || localTeams.isEmpty())
		{
			if(db == null) OpenDb();
			OpenDb();
			ObjectSet<Team> objectSet = db.queryByExample(Team.class);
			while(objectSet.hasNext()){
				teams.add(objectSet.next());
			}
			if(teams == null || teams.isEmpty())
			{
				return null;
			}
		}
		else
		{
			for (int key : localTeams.keySet())
			{
				teams.add(localTeams.get(key));
			}
		}
		return teams;

	}

	public static void updateLocalTeams(List<Team> teams)
	{
		// Existing entries with the same ID are replaced; null or empty input leaves the cache
		// untouched.
		if(teams == null || teams.isEmpty())
			return;
		for (Team dbTeam : teams)
		{
			localTeams.put(dbTeam.getID(), dbTeam);
		}
	}

	public static void updateLocalSingleTeam(Team team)
	{
		localTeams.put(team.getID(), team);
	}

	/**
	 * Looks in three places in turn: the cache, then a reload of every stored Team into the cache
	 * followed by a second lookup, then a query-by-example on the ID alone. Returns null if all
	 * three miss.
	 */
	public static Team getTeamById(int teamId, String method){
		Team team;
		if(localTeams != null){
			team = localTeams.get(teamId);
			if(team != null) return team;
		}

		if(db == null) OpenDb();
		ObjectSet<Team> objectSetNew = db.queryByExample(Team.class);
		List<Team> teams = new ArrayList<Team>();
		while(objectSetNew.hasNext()){
			teams.add(objectSetNew.next());
		}
		if(teams != null && !teams.isEmpty())
		{
			for (Team dbTeam : teams)
			{
				localTeams.put(dbTeam.getID(), dbTeam);
			}

			team = localTeams.get(teamId);
			if(team != null) return team;
		}

		Team dummyTeam = new Team();
		dummyTeam.setID(teamId);
		ObjectSet<Team> objectSet = db.queryByExample(dummyTeam);
		if(objectSet.hasNext())
			return objectSet.next();
		return null;
	}

	/**
	 * The 0 guard matters because db4o's query-by-example ignores fields left at default values. A
	 * template with nothing set would match every BestBets and delete them all. No commit is made
	 * here.
	 */
	public static void deleteBestBetByFixtureMatchId(int fixtureMatchId)
	{
		if(db == null) OpenDb();
		BestBets dummyBestBets = new BestBets();

		if(fixtureMatchId != 0){
			dummyBestBets.setFixtureMatchID(fixtureMatchId);
			ObjectSet<BestBets> objectSet = db.queryByExample(dummyBestBets);
			List<BestBets> bestBets = new ArrayList<BestBets>();
			while(objectSet.hasNext()){
				bestBets.add(objectSet.next());
			}

			for (BestBets bestBet : bestBets)
			{
				db.delete(bestBet);
			}
		}
	}

	/**
	 * Guarded against round 0 for the same reason. Only the round is constrained, so matches of
	 * every season in that round are deleted, and nothing is committed here.
	 */
	public static void deleteMatchesByRoundId(int roundId)
	{
		if(db == null) OpenDb();
		Match dummyMatch = new Match();

		if(roundId != 0){
			dummyMatch.setRound(roundId);
			ObjectSet<Match> objectSet = db.queryByExample(dummyMatch);
			List<Match> matches = new ArrayList<Match>();
			while(objectSet.hasNext()){
				matches.add(objectSet.next());
			}

			for (Match match : matches)
			{
				db.delete(match);
			}
		}
	}


	/**
	 * Finds the team by ID with a native query and updates only the first hit, then commits and
	 * refreshes the cache. An unknown ID changes nothing.
	 */
	public static void saveStateTeam(final int teamId, final boolean state)
	{
		if(db == null) OpenDb();

		List<Team> result =  db.query(new Predicate<Team>()
		{ public boolean match(final Team m)
		{ return m.getID() == teamId; } });
		if(result != null && result.size() > 0){
			Team team = result.get(0);
			team.setSelected(state);
			db.store(team);
			db.commit();
			updateLocalSingleTeam(team);
		}
	}

	/**
	 * Stores the given object as-is and mirrors it into the cache under its ID.
	 */
	public static void saveStateTeam(Team team, boolean state)
	{
		if(db == null) OpenDb();
		team.setSelected(state);
		db.store(team);
		db.commit();
		updateLocalSingleTeam(team);
	}

	/**
	 * Takes care of all required logic to make the db4o object-oriented database play along
	 */
	protected static void OpenDb() {
		if (db == null) {
			final EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
			configuration.common().objectClass(Team.class).objectField("ID").indexed(true);
			configuration.common().objectClass(Match.class).objectField("FixtureMatch_Id").indexed(true);
			configuration.common().objectClass(Match.class).objectField("Round").indexed(true);
			configuration.common().objectClass(Match.class).objectField("HomeTeam_Id").indexed(true);
			configuration.common().objectClass(Match.class).objectField("AwayTeam_Id").indexed(true);
			configuration.common().objectClass(BestBets.class).objectField("FixtureMatchID").indexed(true);
			db = Db4oEmbedded.openFile(configuration, filePath);
		}
	}

	/**
	 * Skipped entirely during first-time setup. It re-checks the token the same way onCreate does,
	 * then shows the refresh indicator. A worker thread builds LivescoreNotifications with the
	 * flags and a UI-thread Handler, while a second thread hides the indicator after 1.5 s however
	 * long the fetch takes.
	 */
	private void updateLiveScore()
	{
		if(!isFirstTimeLaunch())
		{
			//Check if token has expired in the background first.
			if(sHelper == null)
			{ sHelper = new SecurityHelper(this); }
			if(appState.getToken() == "")
			{
				String accountName = settings.getString("AccountName", "");
				if(accountName.isEmpty())
					sHelper.GetAccountNames();
				else
					new GetAuthToken(this, accountName).execute();
			}

			startRefreshAnimation();
			// The default is 0 here, not 1 as elsewhere, so a missing RoundId forces a fetch even
			// when anyLiveMatches finds nothing.
			final int roundIdTemp = settings.getInt("RoundId", 0);
			final Context baseContext = this.getBaseContext(); 
			final Handler handler = new Handler();
			final Thread T1 = new Thread() {
				@Override
				public void run() {
					if(anyLiveMatches() || roundIdTemp == 0) {
						new LivescoreNotifications(baseContext, favOnly, goalNotifications, handler);
					}
				}
			};

			T1.start();

			final Thread t2 = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
						handler.post(new Runnable() {
							@Override
							public void run() {
								stopRefreshAnimation();
							}
						});
					} catch (final InterruptedException ie) {

					}
				}
			};

			t2.start();
		}
	}

	/**
	 * True when a stored match of the current round is live or in the window in which the home
	 * page lists it (Fragment_home.getLiveAndHistoricMatches).
	 */
	private boolean anyLiveMatches() {
		List<Match> matches = getMatchesFromRound(settings.getInt("RoundId", 1));
		// The window runs from 30 min ago to 150 min ahead. With now at 15:00, a match dated 17:00
		// counts because it is before 17:30 and after 14:30. One dated 13:00 counts only if
		// isLive, and one dated 18:00 never does.
		Date now = new Date();
		if (matches != null)
			for (Match m : matches)
				if (m.getDate().before(new Date(now.getTime()+1000*60*150)) && (m.isLive() || m.getDate().after(new Date(now.getTime()-1000*60*30))))
					return true;
		return false;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == ACCOUNT_PICKER && resultCode == RESULT_OK) {
			// "authAccount" is the key AccountManager uses for the chosen account name.
			account = data.getStringExtra("authAccount");
			sHelper.GetTokenFromGoogleServices();
		} else if (requestCode == USER_RECOVERABLE_AUTH && resultCode == RESULT_OK) {
			new GetAuthToken(this, account).execute();
		} else if (requestCode == USER_RECOVERABLE_AUTH && resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "User rejected authorization.", Toast.LENGTH_SHORT).show();
		}
	}

	public static void eraseAllEarlierMatches()
	{

		if(db == null) OpenDb();
		OpenDb();
		// Removes only the stored season's matches: Fragment_matches calls this before it saves the
		// new season.
		final int season = getCurrentSeason();
		// getCurrentSeason returns 0 when no season is stored, and then only matches with season 0
		// are deleted.
		List<Match> result =  db.query(new Predicate<Match>()
		{ public boolean match(final Match m)
		{ return m.getSeason() == season; } });
		for (Match match : result)
		{
			db.delete(match);
		}
		db.commit();
	}

	public static List<BestBets> getBestBetsFromRound(int roundIdExt) {
		if(db == null) OpenDb();
		BestBets dummyBestBets = new BestBets();

		// 0 means use the cached roundId; an empty result is returned as null.
		if(roundIdExt == 0)
			dummyBestBets.setRound(roundId);
		else
			dummyBestBets.setRound(roundIdExt);

		ObjectSet<BestBets> objectSet = db.queryByExample(dummyBestBets);
		List<BestBets> bestBets = new ArrayList<BestBets>();
		while(objectSet.hasNext()){
			bestBets.add(objectSet.next());
		}

		if(bestBets != null && !bestBets.isEmpty()){

		}
		else{
			bestBets = null;
		}
		return bestBets;
	}

	public static BestBets getBestBetByFixtureMatchId(int match_id) {

		if(db == null) OpenDb();
		BestBets dummyBestBets = new BestBets();

		dummyBestBets.setFixtureMatchID(match_id);
		ObjectSet<BestBets> objectSet = db.queryByExample(dummyBestBets);
		return objectSet.hasNext() ? objectSet.next() : null;
	}

	public static List<Match> getMatchesFromRound(int mRoundId) {

		if(db == null) OpenDb();
		Match dummyMatch = new Match();

		// 0 falls back to the cached roundId, or to round 1 if that is 0 too. The season is always
		// constrained: for example, a call with 0 and cached round 7 returns round 7 of the stored
		// season only.
		if(mRoundId == 0){
			if(roundId != 0)
				dummyMatch.setRound(roundId);
			else
				dummyMatch.setRound(1);
		}
		else{
			dummyMatch.setRound(mRoundId);
		}

		dummyMatch.setSeason(getCurrentSeason());

		ObjectSet<Match> objectSet = db.queryByExample(dummyMatch);
		List<Match> matches = new ArrayList<Match>();
		while(objectSet.hasNext()){
			matches.add(objectSet.next());
		}

		if(matches != null && !matches.isEmpty()){

		}
		else{
			matches = null;
		}
		return matches;
	}

	public static Match getMatchByFixturematchId(int matchId) {

		if(db == null) OpenDb();
		Match dummyMatch = new Match();

		dummyMatch.setFixtureMatch_Id(matchId);

		ObjectSet<Match> objectSet = db.queryByExample(dummyMatch);

		// Returns the first match with that fixture ID, or null.
		return objectSet.hasNext() ? objectSet.next() : null;
	}

	public static BetStatistics getBetStatistics() {

		if(db == null) OpenDb();
		BetStatistics dummyBetStatistics = new BetStatistics();

		// The template sets no fields, so this returns the first stored BetStatistics, or null if
		// none is stored.
		ObjectSet<BetStatistics> objectSet = db.queryByExample(dummyBetStatistics);

		return objectSet.hasNext() ? objectSet.next() : null;
	}


	public static TeamLeagueStanding getTeamLeagueStandingFromTeamId(int teamId) {

		if(db == null) OpenDb();
		TeamLeagueStanding dummyTeamLeagueStanding = new TeamLeagueStanding();

		dummyTeamLeagueStanding.setTeam_Id(teamId);
		ObjectSet<TeamLeagueStanding> objectSet = db.queryByExample(dummyTeamLeagueStanding);
		List<TeamLeagueStanding> teamLeagueStandings = new ArrayList<TeamLeagueStanding>();
		while(objectSet.hasNext()){
			teamLeagueStandings.add(objectSet.next());
		}

		// Returns the first standing stored for the team, in any season, or null.
		return teamLeagueStandings != null && !teamLeagueStandings.isEmpty() ? teamLeagueStandings.get(0) : null;
	}

	public static List<TeamLeagueStanding> getCurrentLeagueStandings() {

		if(db == null) OpenDb();
		TeamLeagueStanding dummyLeagueStandings = new TeamLeagueStanding();

		// Restricted to the stored season; returns null when no standings exist for it.
		dummyLeagueStandings.setSeason(FragDispatch.getCurrentSeason());

		ObjectSet<TeamLeagueStanding> objectSet = db.queryByExample(dummyLeagueStandings);
		List<TeamLeagueStanding> leagueStandings = new ArrayList<TeamLeagueStanding>();
		while(objectSet.hasNext()){
			leagueStandings.add(objectSet.next());
		}

		if(leagueStandings != null && !leagueStandings.isEmpty()){

		}
		else{
			leagueStandings = null;
		}
		return leagueStandings;
	}

	public static boolean isNewsUnread(int news_Id) {
		if(db == null) OpenDb();
		News news = new News();
		news.setId(news_Id);
		ObjectSet<News> objectSet = db.queryByExample(news);

		// A news item counts as unread exactly when no News with its ID is stored.
		return objectSet.hasNext() ? false : true;
	}

	@Override
	protected void onStop()
	{
		// Both branches use notification id 1, so disabling the setting removes the ongoing
		// notification on the next stop.
		if(sharedPrefs.getBoolean("runinbackgroundsettingsicon", false))
		{
			showApplicationNotification();
		}else{
			mNotificationManager.cancel(1);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		liveScoreTask.cancel();
		updateTokenTimer.cancel();
		super.onDestroy();
	}

	private void cleanOldBestBetsFromDb()
	{
		if(db == null) OpenDb();
		// Deletes best bets dated more than 6 hours ago (3600 * 6 * 1000 = 21,600,000 ms), then
		// commits.
		List<BestBets> result =  db.query(new Predicate<BestBets>()
		{ public boolean match(final BestBets m)
		{ return m.getDate().before(new Date(new Date().getTime() - (3600 * 6 * 1000) )); } });
		if(result != null)
		{
			for (BestBets bOdds : result)
			{
				db.delete(bOdds);
			}
			db.commit();
		}
	}

	private void showApplicationNotification()
	{
		// Tapping the notification opens Splash.
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Splash.class), 2);
		final Notification not = new Notification.Builder(this).setSmallIcon(R.drawable.action_goal).setTicker("SolsaTra Livescore: Notifications are enabled").setWhen(System.currentTimeMillis())
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_description)).setContentIntent(contentIntent).build();
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away; onStop cancels it by
		// its id, 1.
		not.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(1, not);
	}

	public void startRefreshAnimation()
	{
		// The ProgressBar is shown and hidden through alpha, so it keeps its place in the layout
		// while invisible.
		refreshButton.setAlpha(1);
	}

	public void stopRefreshAnimation()
	{

		refreshButton.setAlpha(0);
	}

	private boolean isFirstTimeLaunch()
	{
		// True until FirstTimeSetup is stored as false, so a fresh install counts as a first
		// launch; this suppresses live-score refreshes and ads.
		return settings.getBoolean("FirstTimeSetup", true);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network at all, as well as when the active one is
		// not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
