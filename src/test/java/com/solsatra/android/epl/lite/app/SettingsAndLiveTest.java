/*
 * Robolectric tests of FragDispatch across its pages: footer navigation and swiping, preferences
 * written by QuickPrefsActivity and read at the next start, live scores from the timer, lineup and
 * red-card notifications, the ongoing background notification, timers stopped on destroy, the
 * match alarm broadcast and an offline restart. Most tests first launch through launched, then
 * build further FragDispatch instances with Robolectric, which share FragDispatch's static db and
 * helpers with the first. Before asserting on rows, tests wait on background work with
 * AppHost.idleUntil, and live-score tests stop the timer with AppHost.stopLiveScores.
 */
package com.solsatra.android.epl.lite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import dataservice.DataService;

/** Settings, navigation, live scores and their notifications, background icon, match alarm, offline restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndLiveTest {

	/**
	 * Footer buttons by page index; ON holds each button's "on" icon at the same index.
	 */
	private static final int[] BUTTONS = { R.id.footerbtn_home, R.id.footerbtn_league, R.id.footerbtn_matches, R.id.footerbtn_bestbet };
	private static final int[] ON = { R.drawable.nav_home_on, R.drawable.nav_league_on, R.drawable.nav_matches_on, R.drawable.nav_bestbet_on };

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences that QuickPrefsActivity writes and FragDispatch reads.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	/**
	 * Each footer button selects its page and its icon, and a drag from page 0 moves to page 1.
	 */
	@Test
	public void footerButtonsAndSwipingShowTheActivePage() throws Exception {
		FragDispatch main = launched();
		ViewPager pager = (ViewPager) main.findViewById(R.id.fpager);
		// In the order 3, 1, 2, 0, every click moves to a page other than the one shown.
		for (int page : new int[] { 3, 1, 2, 0 }) {
			main.findViewById(BUTTONS[page]).performClick();
			assertEquals(page, pager.getCurrentItem());
			assertEquals(page, activePage(main));
		}
		AppHost.idleUntil(() -> false, 700);
		pager.beginFakeDrag();
		// Dragging left by 70% of the width moves from page 0 to page 1.
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		assertTrue(AppHost.idleUntil(() -> activePage(main) == 1, 5000));
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Changes made on the settings screen are stored in the preferences, and a new FragDispatch
	 * reads them when it starts.
	 */
	@Test
	public void settingsScreenStoresEachPreferenceAndFragDispatchReadsThemAtNextStart() throws Exception {
		FragDispatch main = launched();
		// Both flags are on after a first launch with the default preferences.
		assertTrue(main.goalNotifications && main.favOnly);
		main.findViewById(R.id.headerbtn_settings).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QuickPrefsActivity.class.getName(), next.getComponent().getClassName());
		// Built from the started intent, as the system would start it.
		QuickPrefsActivity settings = Robolectric.buildActivity(QuickPrefsActivity.class, next).setup().get();
		tap(settings, "notifications");
		tap(settings, "runinbackgroundsettingsicon");
		tap(settings, "notifications_scope");
		// Entry 1 of the scope list; the stored value asserted below is "2".
		choose(1, false);
		tap(settings, "livescore_frequency");
		choose(0, false);
		tap(settings, "bookmakerselect");
		choose(0, false);
		// The bookmaker dialog gets two taps, entry 0 and then entry 4, and only then OK.
		choose(4, true);
		assertFalse(prefs.getBoolean("notifications", true));
		assertTrue(prefs.getBoolean("runinbackgroundsettingsicon", false));
		assertEquals("2", prefs.getString("notifications_scope", ""));
		assertEquals("30000", prefs.getString("livescore_frequency", ""));
		assertEquals("Westbook", prefs.getString("bookmakerselect", ""));
		// A new instance reads the changed preferences when it starts.
		FragDispatch again = Robolectric.buildActivity(FragDispatch.class).setup().get();
		assertFalse(again.goalNotifications || again.favOnly);
	}

	/**
	 * Live scores from the timer update the stored match in place and show on the home and matches
	 * pages; anyLiveMatches decides whether any of the round is live or due soon.
	 */
	@Test
	public void liveScoresFromTheTimerAreStoredAndShownOnHomeAndMatchesRows() throws Exception {
		FragDispatch main = launched();
		// The current round, as the matches page stores it, so that the home page lists it
		main.settings.edit().putInt("RoundId", 20).commit();
		Match live = FragDispatch.getMatchByFixturematchId(196);
		// A marker time and an unplayed score, so that the timer's update can be seen.
		live.setTime("stale");
		live.setHomeGoals(-1);
		FragDispatch.db.store(live);
		FragDispatch.db.commit();
		// A second instance whose live-score timer updates fixture 196.
		FragDispatch again = Robolectric.buildActivity(FragDispatch.class).setup().get();
		// The live object itself must change, and scrolledTo lays out row 196 on the matches page
		// before its text is checked.
		assertTrue(AppHost.idleUntil(() -> !"stale".equals(live.getTime()) && shows(0, live.getTime()) && scrolledTo(196) && shows(2, live.getTime()), 60000));
		assertFalse(shows(0, "stale") || shows(2, "stale"));
		AppHost.stopLiveScores();
		View row = AppHost.row((ListView) FragDispatch.getActiveFragment(2).getView().findViewById(R.id.id_list_viewmatches), 196);
		assertTrue(AppHost.text(row, R.id.timelabel).endsWith("'"));
		assertEquals(String.valueOf(live.getHomeGoals()), AppHost.text(row, R.id.homescorelabel));

		// anyLiveMatches: a stored match of the round that is live or in the home page's window
		Method any = FragDispatch.class.getDeclaredMethod("anyLiveMatches");
		any.setAccessible(true);
		assertTrue((Boolean) any.invoke(again));
		long now = System.currentTimeMillis();
		List<Match> round = FragDispatch.getMatchesFromRound(20);
		for (Match m : round) {
			m.setLive(false);
			m.setDate(new Date(now - 3600000));
		}
		// With no match live and every kick-off an hour past, it returns false.
		assertFalse((Boolean) any.invoke(again));
		round.get(0).setLive(true);
		assertTrue((Boolean) any.invoke(again));
		round.get(0).setLive(false);
		round.get(1).setDate(new Date(now + 7200000));
		// A kick-off two hours ahead counts, but one three hours ahead does not.
		assertTrue((Boolean) any.invoke(again));
		round.get(1).setDate(new Date(now + 3 * 3600000));
		assertFalse((Boolean) any.invoke(again));
	}

	/**
	 * Lineup notifications follow the on and scope settings, and a red card missing from the
	 * stored copy posts its own notification.
	 */
	@Test
	public void notificationsOnlyWhenOnAndWithScopeFavouritesOnlyForFavourites() throws Exception {
		FragDispatch main = launched();
		Match favourite = unreleased(196), other = unreleased(197);
		// Fixture 196's home team becomes a favourite, and 197 stays a non-favourite.
		FragDispatch.saveStateTeam(favourite.getHomeTeam_Id(), true);
		// A new instance with the default, favourites-only settings posts a notice for 196 and
		// none for 197.
		Robolectric.buildActivity(FragDispatch.class).setup();
		assertTrue(AppHost.idleUntil(() -> favourite.getHomeLineupGoalkeeper() != null && other.getHomeLineupGoalkeeper() != null, 60000));
		AppHost.stopLiveScores();
		assertTrue(title(196).startsWith("Lineups have been released!"));
		// Notifications use the fixture id as their id.
		assertNull(shadowOf(notifications).getNotification(197));

		Handler handler = new Handler(Looper.getMainLooper());
		unreleased(197);
		// With both flags false, 197's lineups returning posts no notification.
		new LivescoreNotifications(main, false, false, handler);
		assertTrue(AppHost.idleUntil(() -> other.getHomeLineupGoalkeeper() != null, 30000));
		assertNull(shadowOf(notifications).getNotification(197));
		unreleased(197);
		// With the third argument true, the same change for 197 does post one.
		LivescoreNotifications all = new LivescoreNotifications(main, false, true, handler);
		assertTrue(AppHost.idleUntil(() -> other.getHomeLineupGoalkeeper() != null, 30000));
		assertNotNull(shadowOf(notifications).getNotification(197));

		// A red card that the stored copy does not hold
		Match stored = FragDispatch.getMatchByFixturematchId(193);
		// A result holding fixture 193 with its stored actions plus one red card, handed straight
		// to onResultsSucceeded.
		Match sentOff = new Match();
		sentOff.setFixtureMatch_Id(193);
		List<MatchAction> actions = new ArrayList<MatchAction>(stored.getMatchActions());
		actions.add(action("Red Player", MatchAction.ActionType.RedCard));
		sentOff.setMatchActions(actions);
		ObjectHandler result = new ObjectHandler();
		result.setMatches(java.util.Collections.singletonList(sentOff));
		all.onResultsSucceeded(result);
		assertTrue(AppHost.idleUntil(() -> shadowOf(notifications).getNotification(193) != null, 30000));
		assertTrue(title(193).startsWith("Red Player sent off!"));
	}

	/**
	 * With run-in-background on, leaving the screen posts ongoing notification 1; with it off,
	 * leaving removes it.
	 */
	@Test
	public void runInBackgroundPostsTheOngoingNotificationOnLeavingAndOffRemovesIt() throws Exception {
		launched();
		// Set before the new instance is built, so that it starts with the option on.
		prefs.edit().putBoolean("runinbackgroundsettingsicon", true).commit();
		ActivityController<FragDispatch> main = Robolectric.buildActivity(FragDispatch.class).setup();
		main.pause().stop();
		Notification ongoing = shadowOf(notifications).getNotification(1);
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		main.restart().resume();
		// Turned off while the screen is resumed, so the next stop removes the notification.
		prefs.edit().putBoolean("runinbackgroundsettingsicon", false).commit();
		main.pause().stop();
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** Left (destroyed), the main screen stops its timers; a download that ends after is still stored. */
	@Test
	public void leavingTheMainScreenStopsItsTimersAndStoresWhatArrivesAfter() throws Exception {
		// A first launch, so that stored data exists before the baseline thread count is taken.
		launched();
		long timers = AppHost.timerThreads();
		ActivityController<FragDispatch> main = Robolectric.buildActivity(FragDispatch.class).setup();
		// Starting the screen adds at least one timer thread.
		assertTrue(AppHost.timerThreads() > timers);
		// Left while the home page's swipe refresh downloads the statistics
		BetStatistics before = FragDispatch.getBetStatistics();
		((Fragment_home) FragDispatch.getActiveFragment(0)).onRefresh();
		// Destroyed while the refresh's download is still running.
		main.destroy();
		AppHost.settle();
		// A different object shows that the statistics that arrived after destroy were still
		// stored.
		assertNotSame(before, FragDispatch.getBetStatistics());
		assertTrue(AppHost.idleUntil(() -> AppHost.timerThreads() == timers, 5000));
		// Its live-score task on the shared timer is the one cancelled
		Field timer = FragDispatch.class.getDeclaredField("autoUpdate");
		timer.setAccessible(true);
		// Timer.purge removes cancelled tasks and returns how many it removed; 1 means exactly one
		// task on the static autoUpdate timer was cancelled.
		assertEquals(1, ((Timer) timer.get(null)).purge());
	}

	/**
	 * A MatchAlarm broadcast with both team names posts notification 1 with the about-to-start
	 * text.
	 */
	@Test
	public void matchAlarmShowsTheAboutToStartNotification() {
		app.sendBroadcast(new Intent(app, MatchAlarm.class).putExtra("HomeTeam", "Dunmere City").putExtra("AwayTeam", "Ashvale Rovers"));
		// Idling the main looper delivers the broadcast before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification alarm = shadowOf(notifications).getNotification(1);
		assertEquals("Dunmere City - Ashvale Rovers is about to start!", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * A restart with no db, no cached teams, no service and no network shows the same page text as
	 * the first run stored.
	 */
	@Test
	public void aLaterStartWithoutConnectionShowsWhatTheEarlierRunStored() throws Exception {
		launched();
		// Index 0 stays unused; pages 1 to 3 are compared.
		String[] before = new String[4];
		for (int page = 1; page < 4; page++)
			before[page] = AppHost.visibleText(FragDispatch.getActiveFragment(page).getView());
		// Clearing db and localTeams makes the later start reopen stored data itself, and the
		// stopped service and null network leave it nothing to download.
		FragDispatch.db = null;
		FragDispatch.localTeams.clear();
		DataService.stop();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FragDispatch offline = (FragDispatch) AppHost.follow(AppHost.launch());
		AppHost.idleUntil(() -> false, 3000);
		for (int page = 1; page < 4; page++)
			assertEquals(before[page], AppHost.visibleText(FragDispatch.getActiveFragment(page).getView()));
		// A known team name in the league text shows that the compared pages were not empty.
		assertTrue(before[1].contains("Dunmere City"));
	}

	/**
	 * A first launch with its background work settled.
	 */
	private FragDispatch launched() throws Exception {
		FragDispatch main = AppHost.setUpLaunch("fan@example.com");
		AppHost.settle();
		return main;
	}

	/** The page whose footer icon shows "on"; -1 unless exactly one does. */
	private static int activePage(FragDispatch main) {
		// -2 marks a second "on" icon; the return maps it to -1. Example: pages 1 and 3 both on
		// give -2, then -1.
		int active = -1;
		for (int page = 0; page < 4; page++) {
			int shown = shadowOf(((ImageButton) main.findViewById(BUTTONS[page])).getDrawable()).getCreatedFromResId();
			if (shown == ON[page])
				active = active == -1 ? page : -2;
		}
		return active < 0 ? -1 : active;
	}

	private static boolean shows(int page, String text) {
		// The trailing newline makes the text match only at the end of a shown line, the way
		// visibleText separates entries.
		return AppHost.visibleText(FragDispatch.getActiveFragment(page).getView()).contains(text + "\n");
	}

	/** Scrolls the matches page's list to the match's row. */
	private static boolean scrolledTo(int fixtureMatchId) {
		// Always returns true so that it can sit inside the idleUntil condition; each pass selects
		// the row and idles the looper so that it gets laid out.
		ListView rows = (ListView) FragDispatch.getActiveFragment(2).getView().findViewById(R.id.id_list_viewmatches);
		for (int i = 0; i < rows.getCount(); i++)
			if (((Match) rows.getItemAtPosition(i)).getFixtureMatch_Id() == fixtureMatchId)
				rows.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** Taps the settings row of the preference with this key. */
	private static void tap(QuickPrefsActivity settings, String key) {
		// Clicks the row with a null view, then idles so that the preference's dialog shows.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an entry of the shown list dialog, then OK where it has one. */
	private static void choose(int entry, boolean ok) {
		// Works on the latest dialog, so it must follow the tap that opened it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, entry, entry);
		if (ok)
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stored live match, its line-ups taken away as before their release. */
	private static Match unreleased(int fixtureMatchId) {
		// Clears the goalkeeper and the defence, stores the match and commits, so the next live
		// update finds the lineups missing.
		Match match = FragDispatch.getMatchByFixturematchId(fixtureMatchId);
		match.setHomeLineupGoalkeeper(null);
		match.setHomeLineUpDefense(null);
		FragDispatch.db.store(match);
		FragDispatch.db.commit();
		return match;
	}

	private String title(int id) {
		// Reads the title text of the notification posted under this id.
		return shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/**
	 * Team, Name and Type are set by reflection on the declared fields; Team is always "Home".
	 */
	private static MatchAction action(String name, MatchAction.ActionType type) throws Exception {
		MatchAction action = new MatchAction();
		for (String[] field : new String[][] { { "Team", "Home" }, { "Name", name } }) {
			Field f = MatchAction.class.getDeclaredField(field[0]);
			f.setAccessible(true);
			f.set(action, field[1]);
		}
		Field f = MatchAction.class.getDeclaredField("Type");
		f.setAccessible(true);
		f.set(action, type);
		return action;
	}
}
