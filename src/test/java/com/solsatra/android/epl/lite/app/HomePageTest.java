/*
 * Runs the home page and its neighbours through FragDispatch after a first launch done the way a
 * user meets it. Most tests call `launch`, which waits for the first-time setup to end and keeps a
 * screenshot. `liveScores` then issues one live-score request and waits, so the list holds the
 * round's matches. Private fragment methods are reached by reflection through `call`, and popups
 * and dialogs are read back from the shadows. One test builds the three adapters alone, with teams
 * put into `FragDispatch.localTeams`, to check how recycled rows behave.
 */
package com.solsatra.android.epl.lite.app;

import static com.solsatra.android.epl.lite.app.AppHost.popup;
import static com.solsatra.android.epl.lite.app.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

/**
 * The home page (Fragment_home) as FragDispatch shows it, run against the data-service
 * stand-in. Its current round (20) has two live matches and three that kick off within two hours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

	/**
	 * Set by `firstLaunch`; its `settings` carry the FirstTimeSetup and RoundsAreRetrieved flags
	 * the tests read.
	 */
	private FragDispatch main;

	@Before
	public void setUp() throws Exception {
		// Clears state the earlier tests left, so every test starts from a first launch.
		AppHost.reset();
	}

	@Test
	public void firstLaunchStoresTheDataAndFillsThePages() throws Exception {
		firstLaunch(true);
		// The setup is done when FirstTimeSetup turns false, which can take up to two minutes.
		assertTrue(AppHost.idleUntil(() -> !main.settings.getBoolean("FirstTimeSetup", true), 120000));
		// The first progress dialog of the run is the setup one, and it must be dismissed by now.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertEquals("First time setup, please wait", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		// Twenty teams each meet the 19 others home and away, giving 20 × 19 = 380 matches in the
		// season.
		assertTrue(AppHost.idleUntil(() -> FragDispatch.db.queryByExample(Match.class).size() == 380, 20000));
		// Stored, the season's matches are not fetched again at the next start
		assertTrue(AppHost.idleUntil(() -> main.settings.getBoolean("RoundsAreRetrieved", false), 20000));
		assertEquals(20, FragDispatch.db.queryByExample(Team.class).size());
		assertEquals(20, FragDispatch.db.queryByExample(TeamLeagueStanding.class).size());
		assertTrue(FragDispatch.db.queryByExample(BestBets.class).size() > 0);
		// The league page lists all 20 standings and the matches page one round of 10 matches.
		assertEquals(20, list(1, R.id.id_list_viewleaguestanding).getAdapter().getCount());
		assertEquals(10, list(2, R.id.id_list_viewmatches).getAdapter().getCount());
		assertTrue(list(3, R.id.id_list_viewbestodds).getAdapter().getCount() > 0);
	}

	@Test
	public void withoutConnectionTheSetupShowsTheNoConnectionMessage() throws Exception {
		firstLaunch(false);
		AppHost.idleUntil(() -> false, 1000);
		// Offline, only the no-connection toast shows: no progress dialog opens, the setup flag
		// stays set and the statistics panel is gone.
		assertTrue(ShadowToast.showedToast(main.getString(R.string.no_connection)));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(main.settings.getBoolean("FirstTimeSetup", true));
		assertEquals(View.GONE, home().getView().findViewById(R.id.panelstatitics).getVisibility());
	}

	/**
	 * The first fill comes before the current round is known (RoundId is still unset), so the list
	 * starts empty; the live scores then fill it, a swipe reloads it and later live scores patch
	 * the rows.
	 */
	@Test
	public void currentMatchesListFillsReloadsOnSwipeAndFollowsLiveScores() throws Exception {
		launch();
		// Before any live scores the round is unknown, so the no-matches text shows.
		assertEquals(View.VISIBLE, home().getView().findViewById(R.id.activity_home_nomatches).getVisibility());
		liveScores();
		ListView list = list(0, R.id.id_list_viewhomeupcoming_f);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(View.GONE, home().getView().findViewById(R.id.activity_home_nomatches).getVisibility());
		// Matches not yet started come first; index 4 is a live one.
		View coming = list.getChildAt(0), live = list.getChildAt(4);
		assertEquals("Not started", text(coming, R.id.timelabel));
		assertFalse(coming.findViewById(R.id.imagelive).isShown());
		assertEquals(View.VISIBLE, live.findViewById(R.id.imagelive).getVisibility());
		assertTrue(text(live, R.id.timelabel).matches("\\d+'"));
		assertTrue(text(live, R.id.homescorelabel).matches("\\d+"));
		assertFalse(text(live, R.id.hometeamlabel).isEmpty());
		assertTrue(((RatingBar) live.findViewById(R.id.ratingbarhometeam)).getRating() > 0);
		assertTrue(live.findViewById(R.id.homeprobabilitybar).getWidth() > 0);

		((TextView) live.findViewById(R.id.timelabel)).setText("stale");
		liveScores();
		assertTrue(text(list.getChildAt(4), R.id.timelabel).matches("\\d+'"));

		((TextView) list.getChildAt(0).findViewById(R.id.hometeamlabel)).setText("stale");
		// An eleventh stored match of the round that kicks off within the hour is listed too
		Match shown = (Match) list.getAdapter().getItem(0), extra = new Match();
		// Id 1000 is assumed free among the season's fixtures; kick-off is 3,600,000 ms, one hour,
		// from now.
		extra.setFixtureMatch_Id(1000);
		extra.setRound(shown.getRound());
		extra.setSeason(shown.getSeason());
		extra.setHomeTeam_Id(shown.getHomeTeam_Id());
		extra.setAwayTeam_Id(shown.getAwayTeam_Id());
		extra.setDate(new Date(System.currentTimeMillis() + 3600000));
		FragDispatch.db.store(extra);
		FragDispatch.db.commit();
		// The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
		// called as a swipe would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(home().getView().findViewById(R.id.swipe_container))).onRefresh();
		AppHost.idleUntil(() -> false, 4000);
		shoot("home-swiped");
		// The reload rebuilds row 0 from the data, clearing the stale label.
		assertFalse(text(list(0, R.id.id_list_viewhomeupcoming_f).getChildAt(0), R.id.hometeamlabel).equals("stale"));
		// Six rows: the five from the live scores plus the stored extra match.
		assertEquals(6, list(0, R.id.id_list_viewhomeupcoming_f).getAdapter().getCount());
		// The reload must leave one chart in its container, not add another.
		assertEquals(1, ((ViewGroup) home().getView().findViewById(R.id.linearlayoutchart)).getChildCount());
	}

	@Test
	public void statisticsPanelShowsBetsReturnRateAndChartOnceStored() throws Exception {
		firstLaunch(true);
		View panel = home().getView().findViewById(R.id.panelstatitics);
		assertTrue(AppHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE, 120000));
		BetStatistics stored = FragDispatch.getBetStatistics();
		// The panel shows "wins / bets" and the return rate followed by " %".
		assertEquals(stored.getNumberOfWinBets() + " / " + stored.getNumberOfBets(), text(panel, R.id.valuenumberofbets));
		assertEquals(stored.getReturnRate() + " %", text(panel, R.id.valuereturnrate));
		ViewGroup chart = (ViewGroup) panel.findViewById(R.id.linearlayoutchart);
		assertTrue(chart.getChildAt(0) instanceof GraphView);

		// Statistics without round entries, as at the season's start: the panel is hidden
		stored.getRoundStatistics().clear();
		// Redrawn with no round entries, the panel hides.
		call("fillStatisticsChart");
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void newestNewsShowsOnceAndIsStored() throws Exception {
		launch();
		assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("News") != null, 20000));
		DialogFragment news = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("News");
		// The newest news is taken as the first stored item.
		News stored = (News) FragDispatch.db.queryByExample(News.class).get(0);
		assertTrue(AppHost.visibleText(news.getDialog().getWindow().getDecorView()).contains(stored.getTitle()));
		// Showing it marks it read, so `checkForNews` after the dismiss finds nothing new and
		// shows no dialog within 3 s.
		assertFalse(FragDispatch.isNewsUnread(stored.getId()));
		news.dismiss();
		call("checkForNews");
		AppHost.idleUntil(() -> false, 3000);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("News"));
	}

	@Test
	public void ratingDialogButtons() throws Exception {
		launch();
		// Drains the activities started during launch, so each later read sees only the dialog
		// button's intent.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		AlertDialog dialog = rateDialog();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		// The positive button opens the store page for this app's own package.
		assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

		click(rateDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertNull(shadowOf(main).getNextStartedActivity());
		// The neutral button starts nothing and leaves rating enabled, so the dialog can come
		// back.
		assertFalse(FragDispatch.isRatingDisabled());

		dialog = rateDialog();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(FragDispatch.isRatingDisabled());
		call("showRateSolsaTraDialog");
		// Once disabled, asking again shows no new dialog: the latest one is still the dismissed
		// dialog.
		assertTrue(ShadowDialog.getLatestDialog() == dialog && !dialog.isShowing());
	}

	@Test
	public void tappedMatchShowsItsDetailsRefilledUntilClosed() throws Exception {
		launch();
		liveScores();
		ListView list = list(0, R.id.id_list_viewhomeupcoming_f);
		int live = 0;
		// Finds the first live match; the loop relies on the live scores having put one in the
		// list.
		while (!((Match) list.getAdapter().getItem(live)).isLive())
			live++;
		Match match = (Match) list.getAdapter().getItem(live);
		list.performItemClick(list.getChildAt(live), live, 0);
		PopupWindow popup = popup();
		View details = popup.getContentView();
		((TextView) details.findViewById(R.id.hometeamlabel)).setText("stale");
		// Overwriting the label and waiting for it to come back shows that the open popup refills
		// itself.
		assertTrue(AppHost.idleUntil(() -> match.getHomeTeamName().equals(text(details, R.id.hometeamlabel)), 5000));
		AppHost.screenshot(details, new File("target/screens/home-details.png"));
		assertTrue(popup.isShowing());
		assertEquals(match.getAwayTeamName(), text(details, R.id.awayteamlabel));
		assertEquals(String.valueOf(match.getHomeGoals()), text(details, R.id.homescorelabel));
		assertEquals(match.getTime(), text(details, R.id.timelabel));
		assertFalse(text(details, R.id.labelstadium).isEmpty());
		assertEquals(String.valueOf(match.getAttendance()), text(details, R.id.labelspectator));
		assertTrue(((ImageView) details.findViewById(R.id.formhome1)).getDrawable() != null);
		assertTrue(((RatingBar) details.findViewById(R.id.ratingbarawayteam)).getRating() > 0);
		assertTrue(text(details, R.id.labelprobabilityhome).endsWith(" %"));
		assertFalse(text(details, R.id.labelfairoddsaway).isEmpty());
		View action = ((LinearLayout) details.findViewById(R.id.actionll)).getChildAt(0);
		assertTrue(text(action, R.id.timehomelabel).matches("\\d+") || text(action, R.id.timeawaylabel).matches("\\d+"));
		assertEquals(String.valueOf(match.getMatchForm().getHomeVictories()), text(details, R.id.labelwinshome));
		assertTrue(((ViewGroup) details.findViewById(R.id.layoutlineuphome)).getChildCount() > 0);
		assertTrue(((ListView) details.findViewById(R.id.id_list_viewprevmatches)).getAdapter().getCount() > 0);
		details.findViewById(R.id.popup_close).performClick();
		assertFalse(popup.isShowing());

		// Closed by the back key, the popup stops its refresh too
		AppHost.idleUntil(() -> false, 500);
		// Counts timer threads before reopening; the popup must add exactly one and stop it when
		// the back key closes it.
		long timers = AppHost.timerThreads();
		list.performItemClick(list.getChildAt(live), live, 0);
		assertEquals(timers + 1, AppHost.timerThreads());
		AppHost.back(popup());
		assertFalse(popup().isShowing());
		assertTrue(AppHost.idleUntil(() -> AppHost.timerThreads() == timers, 5000));
	}

	/** A row that the list hands back for another item shows none of the earlier item's marks. */
	@Test
	public void recycledRowsShowOnlyTheirOwnMatchOrTeam() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		Team formed = new Team(), unformed = new Team();
		formed.setID(1);
		formed.setTeamForm("W;D;L;W;W");
		unformed.setID(2);
		FragDispatch.localTeams.put(1, formed);
		FragDispatch.localTeams.put(2, unformed);

		Match live = new Match(), coming = new Match();
		for (Match m : new Match[] { live, coming }) {
			m.setHomeTeam_Id(1);
			m.setAwayTeam_Id(2);
			m.setDate(new Date());
		}
		live.setLive(true);
		live.setTime("45'");
		MatchListArrayAdaptor matches = new MatchListArrayAdaptor(activity, Arrays.asList(live, coming), new DisplayMetrics());
		// The view built for item 0 is passed back as convertView for item 1, as a list does when
		// it recycles a row.
		View row = matches.getView(1, matches.getView(0, null, parent), parent);
		assertEquals("Not started", text(row, R.id.timelabel));
		assertEquals(View.GONE, row.findViewById(R.id.imagelive).getVisibility());

		SimpleMatch played = new SimpleMatch(), unplayed = new SimpleMatch();
		played.setHomeGoals(2);
		played.setAwayGoals(1);
		// Goals of -1 mark an unplayed meeting, whose scores show as empty text.
		unplayed.setHomeGoals(-1);
		unplayed.setAwayGoals(-1);
		for (SimpleMatch m : new SimpleMatch[] { played, unplayed })
			m.setDate(new Date());
		SimpleMatchArrayAdaptor meetings = new SimpleMatchArrayAdaptor(activity, Arrays.asList(played, unplayed));
		row = meetings.getView(1, meetings.getView(0, null, parent), parent);
		assertEquals("", text(row, R.id.homescorelabel) + text(row, R.id.awayscorelabel));

		TeamSelectionListArrayAdaptor teams = new TeamSelectionListArrayAdaptor(activity, Arrays.asList(formed, unformed));
		row = teams.getView(1, teams.getView(0, null, parent), parent);
		// The first team's form has five entries, one per form image; the formless team must clear
		// all five.
		for (int form : new int[] { R.id.form1, R.id.form2, R.id.form3, R.id.form4, R.id.form5 })
			assertNull(((ImageView) row.findViewById(form)).getDrawable());
	}

	@Test
	public void longPressOffersCalendarAndDetails() throws Exception {
		launch();
		liveScores();
		ListView list = list(0, R.id.id_list_viewhomeupcoming_f);
		Match match = (Match) list.getAdapter().getItem(0);
		ViewGroup menu = quickAction(list);
		assertEquals("Add to calendar", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(1)).getText());
		menu.getChildAt(0).performClick();
		Intent calendar = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		// The event title pairs the team names, and the end time lies 110 minutes, 6,600,000 ms,
		// after kick-off.
		assertEquals("Matchday: " + match.getHomeTeamName() + " vs " + match.getAwayTeamName(), calendar.getStringExtra("title"));
		assertEquals(match.getDate().getTime(), calendar.getLongExtra("beginTime", 0));
		assertEquals(match.getDate().getTime() + 110 * 60000, calendar.getLongExtra("endTime", 0));

		// Each long press opens a fresh menu; its second item opens the match details.
		menu = quickAction(list);
		menu.getChildAt(1).performClick();
		View details = popup().getContentView();
		assertEquals(match.getHomeTeamName(), text(details, R.id.hometeamlabel));
	}

	@Test
	public void helpButtonOpensItsPage() throws Exception {
		launch();
		home().getView().findViewById(R.id.btnhelp).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://www.sportsapp.example/app/favourites.aspx", help.getDataString());
	}

	/** A first launch, offline from FragDispatch's start if asked. */
	private void firstLaunch(boolean online) throws Exception {
		Splash splash = AppHost.handOver("fan@example.com");
		if (!online)
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		main = (FragDispatch) AppHost.follow(splash);
	}

	private void launch() throws Exception {
		firstLaunch(true);
		// The wait's result is ignored here; tests that need the setup done check it themselves.
		AppHost.idleUntil(() -> !main.settings.getBoolean("FirstTimeSetup", true), 120000);
		shoot("home-first");
	}

	/** The live-score request that FragDispatch's timer makes; waits until the rows are laid out. */
	private void liveScores() throws Exception {
		new LivescoreNotifications(main, false, false, new Handler());
		AppHost.idleUntil(() -> false, 3000);
		shoot("home-live");
	}

	private ViewGroup quickAction(ListView list) {
		// Calls the long-click listener on row 0 directly, then reads the menu popup it opened.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		return (ViewGroup) popup().getContentView();
	}

	private AlertDialog rateDialog() throws Exception {
		call("showRateSolsaTraDialog");
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main looper so work posted by the click is done before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void call(String method) throws Exception {
		// Finds a no-argument method declared on Fragment_home, private or not, and calls it on
		// page 0's fragment.
		Method m = Fragment_home.class.getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(home());
	}

	private Fragment_home home() {
		return (Fragment_home) FragDispatch.getActiveFragment(0);
	}

	private ListView list(int page, int id) {
		return (ListView) FragDispatch.getActiveFragment(page).getView().findViewById(id);
	}

	/** Lays the window out at phone size (so list rows exist) and keeps a screenshot. */
	private void shoot(String name) throws Exception {
		AppHost.screenshot(main.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
	}
}
