/*
 * Robolectric tests of the matches page at pager index 2, covering the shown round, current-round
 * downloads, round navigation with its limits, swipe refresh and its error toast, the tap and
 * long-press popups, and the help link. open waits until round 20 shows ten matches, and click
 * waits the same way for each round it moves to. Tests change stored matches through
 * FragDispatch's static db and helpers, then wait on background downloads with AppHost.idleUntil.
 */
package com.solsatra.android.epl.lite.app;

import static com.solsatra.android.epl.lite.app.AppHost.text;
import static com.solsatra.android.epl.lite.app.AppHost.popup;
import static com.solsatra.android.epl.lite.app.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;

import dataservice.DataService;

/** The matches page (Fragment_matches) as FragDispatch shows it. */
@RunWith(RobolectricTestRunner.class)
public class MatchesPageTest {

	/**
	 * The launched activity, used to reach its settings and started intents.
	 */
	private FragDispatch main;
	/**
	 * The matches fragment; its roundId, list lv and view v are read directly.
	 */
	private Fragment_matches page;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	/**
	 * The first shown round: ten stored matches with their scores, times, live marks, form ratings
	 * and probability bars.
	 */
	@Test
	public void roundScreenShowsTheStoredRound() throws Exception {
		open();
		assertEquals(" (Round:20)", text(page.v, R.id.activity_header_matches_roundholder));
		assertEquals(10, page.lv.getCount());
		for (int i = 0; i < 10; i++) {
			Match m = (Match) page.lv.getItemAtPosition(i);
			// row finds the laid-out row by fixture id rather than by list position.
			View row = row(page.lv, m.getFixtureMatch_Id());
			assertTrue(FragDispatch.getMatchesFromRound(20).contains(m));
			// Fixture ids run down from 200: item 0 is 200 and item 9 is 191.
			assertEquals(200 - i, m.getFixtureMatch_Id());
			assertEquals(m.getHomeTeamName(), text(row, R.id.hometeamlabel));
			assertEquals(m.getAwayTeamName(), text(row, R.id.awayteamlabel));
			// A negative goal count leaves the score label blank.
			assertEquals(m.getHomeGoals() < 0 ? "" : "" + m.getHomeGoals(), text(row, R.id.homescorelabel));
			assertEquals(m.getAwayGoals() < 0 ? "" : "" + m.getAwayGoals(), text(row, R.id.awayscorelabel));
			// A null or empty time shows "Not started".
			assertEquals(m.getTime() == null || m.getTime().isEmpty() ? "Not started" : m.getTime(), text(row, R.id.timelabel));
			// Only fixtures 196 and 197 are live in the stored round.
			boolean live = m.getFixtureMatch_Id() == 196 || m.getFixtureMatch_Id() == 197;
			assertEquals(live, m.isLive());
			assertEquals(live, row.findViewById(R.id.imagelive).getVisibility() == View.VISIBLE);
			// The 0.051 delta allows the rating to be rounded to a bar step.
			assertEquals(8 * FragDispatch.getTeamById(m.getHomeTeam_Id(), "").getTeamFormQuantity(),
					((RatingBar) row.findViewById(R.id.ratingbarhometeam)).getRating(), 0.051);
			View home = row.findViewById(R.id.homeprobabilitybar);
			// The three bars share one total width. Example: probabilities 0.5, 0.3 and 0.2 with
			// widths 100, 60 and 40 give 100 / 200 = 0.5.
			int bars = home.getLayoutParams().width + row.findViewById(R.id.drawprobabilitybar).getLayoutParams().width
					+ row.findViewById(R.id.awayprobabilitybar).getLayoutParams().width;
			assertEquals(View.VISIBLE, home.getVisibility());
			assertEquals(m.getProbabilityHome() / (m.getProbabilityHome() + m.getProbabilityDraw() + m.getProbabilityAway()),
					home.getLayoutParams().width / (double) bars, 0.02);
		}
	}

	/**
	 * A current-round download after the stored state was rolled back must restore round 20, the
	 * season and its matches, and drop the older season's match.
	 */
	@Test
	public void currentRoundDownloadStoresRoundAndSeasonAndClearsTheOldSeason() throws Exception {
		open();
		int season = FragDispatch.getCurrentSeason();
		// A match of the previous season, which the download is expected to delete.
		Match old = new Match();
		old.setFixtureMatch_Id(9999);
		old.setRound(5);
		old.setSeason(season - 1);
		FragDispatch.db.store(old);
		// Round 20 is emptied, so its ten matches afterwards can only come from the download.
		FragDispatch.deleteMatchesByRoundId(20);
		FragDispatch.db.commit();
		// The saved season is set one back so that the download has to restore it.
		FragDispatch.saveCurrentSeasonSettings(season - 1);
		main.settings.edit().putInt("RoundId", 19).commit();
		// "Current" now means round 19, which the service's answer to index 0 corrects to 20.
		page.v.findViewById(R.id.footerbtn_matchescurrent).performClick();
		// Waits until the service's answer has rewritten RoundId from 19 to 20.
		assertTrue(AppHost.idleUntil(() -> main.settings.getInt("RoundId", 0) == 20, 20000));
		AppHost.idleUntil(() -> FragDispatch.getCurrentSeason() == season, 5000);
		assertEquals(season, FragDispatch.getCurrentSeason());
		assertEquals(10, FragDispatch.getMatchesFromRound(20).size());
		// queryByExample(old) finds nothing, so the earlier season's match was removed.
		assertTrue(FragDispatch.db.queryByExample(old).isEmpty());
	}

	/**
	 * Next and previous buttons: limits at rounds 1 and 38, icons switched off at those limits,
	 * downloads of a stale round, and a round with too many matches.
	 */
	@Test
	public void navigationMovesBetweenTheFirstAndLastRoundAndDownloadsWhenDue() throws Exception {
		open();
		// Two hours back; rounds 19 and 21 are given this update date.
		Date stale = new Date(System.currentTimeMillis() - 7200000);
		for (int r : new int[] { 19, 21 })
			for (Match m : FragDispatch.getMatchesFromRound(r))
				m.setDate_Updated(stale);
		click(R.id.footerbtn_matchesnext, 21);
		AppHost.idleUntil(() -> false, 1500);
		// After moving to round 21 and waiting 1.5 s, its date is still the stale one.
		assertEquals(stale, FragDispatch.getMatchesFromRound(21).get(0).getDate_Updated());
		// Steps through rounds 22 to 38, waiting for each one's ten matches.
		for (int r = 22; r <= 38; r++)
			click(R.id.footerbtn_matchesnext, r);
		assertIcons(R.drawable.icon_matches_previous, R.drawable.icon_matches_next_off);
		// Next on round 38 stays on 38.
		click(R.id.footerbtn_matchesnext, 38);
		// Current returns to round 20 and switches the next icon back on.
		click(R.id.footerbtn_matchescurrent, 20);
		assertIcons(R.drawable.icon_matches_previous, R.drawable.icon_matches_next);
		click(R.id.footerbtn_matchesprevious, 19);
		// Going back to round 19 does replace its stale date, so a download ran for it.
		assertTrue(AppHost.idleUntil(() -> !stale.equals(FragDispatch.getMatchesFromRound(19).get(0).getDate_Updated()), 20000));
		// A round stored with more matches than a round has is cleared and downloaded again.
		Match extra = new Match();
		// An eleventh match stored in round 18.
		extra.setFixtureMatch_Id(9999);
		extra.setRound(18);
		extra.setSeason(FragDispatch.getCurrentSeason());
		FragDispatch.db.store(extra);
		// Steps back one round at a time to round 1, passing through round 18.
		for (int r = 18; r >= 1; r--)
			click(R.id.footerbtn_matchesprevious, r);
		// Previous on round 1 stays on 1.
		click(R.id.footerbtn_matchesprevious, 1);
		// Round 18 holds ten matches again, so the extra match was cleared.
		assertEquals(10, FragDispatch.getMatchesFromRound(18).size());
		assertEquals(10, FragDispatch.getMatchesFromRound(20).size());
		assertIcons(R.drawable.icon_matches_previous_off, R.drawable.icon_matches_next);
		assertEquals(" (Round:1)", text(page.v, R.id.activity_header_matches_roundholder));
	}

	/**
	 * A swipe refreshes the rows; with the service stopped, a swipe shows the error toast.
	 */
	@Test
	public void swipeRefreshesAndAFailedAnswerShowsItsMessage() throws Exception {
		open();
		Match m = (Match) page.lv.getItemAtPosition(0);
		// The update date is cleared and a marker time is set, so the refreshed row can be told
		// from the old one.
		m.setDate_Updated(null);
		m.setTime("stale");
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.v.findViewById(R.id.swipe_container);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// Waits until the row's time label no longer shows the marker.
		assertTrue(AppHost.idleUntil(() -> !"stale".equals(text(row(page.lv, m.getFixtureMatch_Id()), R.id.timelabel)), 20000));
		// Stops the service, so the next refresh's request fails.
		DataService.stop();
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		assertTrue(AppHost.idleUntil(() -> ShadowToast.showedToast("An error occured while retrieving rounds."), 20000));
	}

	/**
	 * A tap opens the match details popup with its own timer thread; a long press offers calendar
	 * and details.
	 */
	@Test
	public void tapOpensDetailsAndLongPressOffersCalendarAndDetails() throws Exception {
		open();
		// Fixture 196 is one of the live matches.
		View row = row(page.lv, 196);
		Match m = (Match) page.lv.getItemAtPosition(page.lv.indexOfChild(row));
		page.lv.performItemClick(row, page.lv.indexOfChild(row), 0);
		// visibleText gathers the popup's shown text for the contains checks.
		String details = AppHost.visibleText(popup().getContentView());
		for (String s : new String[] { m.getHomeTeamName(), m.getAwayTeamName(), m.getTime(), "Goalkeeper",
				FragDispatch.getTeamById(m.getHomeTeam_Id(), "").getStadium() })
			assertTrue(s, details.contains(s));
		popup().getContentView().findViewById(R.id.popup_close).performClick();
		// Closed by the back key, the popup stops its refresh too
		AppHost.idleUntil(() -> false, 500);
		// Baseline taken after the closed popup has had time to end its work.
		long timers = AppHost.timerThreads();
		page.lv.performItemClick(row, page.lv.indexOfChild(row), 0);
		// Opening the details adds exactly one timer thread.
		assertEquals(timers + 1, AppHost.timerThreads());
		AppHost.back(popup());
		// After the back key closes the popup, the count returns to the baseline.
		assertTrue(AppHost.idleUntil(() -> AppHost.timerThreads() == timers, 5000));

		row.performLongClick();
		LinearLayout menu = (LinearLayout) popup().getContentView();
		// The menu's two entries, each followed by a newline.
		assertEquals("Add to calendar\nMatch details\n", AppHost.visibleText(menu));
		menu.getChildAt(0).performClick();
		// The first entry starts a calendar event intent that carries the kick-off time and a
		// title built from both team names.
		Intent calendar = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		assertEquals(m.getDate().getTime(), calendar.getLongExtra("beginTime", 0));
		assertEquals("Matchday: " + m.getHomeTeamName() + " vs " + m.getAwayTeamName(), calendar.getStringExtra("title"));
		row.performLongClick();
		((LinearLayout) popup().getContentView()).getChildAt(1).performClick();
		// The second entry opens the details popup, which names the away team.
		assertTrue(AppHost.visibleText(popup().getContentView()).contains(m.getAwayTeamName()));
		popup().getContentView().findViewById(R.id.popup_close).performClick();
	}

	/**
	 * The help button starts a VIEW intent for the matches help page.
	 */
	@Test
	public void helpButtonOpensTheMatchesHelpPage() throws Exception {
		open();
		page.v.findViewById(R.id.btnhelp).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://www.footyapp.example/app/matches.aspx", help.getDataString());
	}

	/** A first launch, then the matches page with the current round shown. */
	private void open() throws Exception {
		// First launch, then pager index 2; the wait allows up to 30 s for round 20's ten matches.
		main = AppHost.setUpLaunch("fan@example.com");
		((ViewPager) main.findViewById(R.id.fpager)).setCurrentItem(2, false);
		page = (Fragment_matches) FragDispatch.getActiveFragment(2);
		assertTrue(AppHost.idleUntil(() -> page.roundId == 20 && page.lv.getCount() == 10, 30000));
	}

	/** Clicks a round button and waits for that round's ten matches. */
	private void click(int button, int round) {
		// The wait also checks the first item's round, so the previous round's ten rows do not end
		// it early.
		page.v.findViewById(button).performClick();
		assertTrue(AppHost.idleUntil(() -> page.roundId == round && page.lv.getCount() == 10
				&& ((Match) page.lv.getItemAtPosition(0)).getRound() == round, 20000));
	}

	/**
	 * Compares the resource ids that the footer buttons' drawables were created from.
	 */
	private void assertIcons(int previous, int next) {
		assertEquals(previous, shadowOf(((ImageButton) page.v.findViewById(R.id.footerbtn_matchesprevious)).getDrawable()).getCreatedFromResId());
		assertEquals(next, shadowOf(((ImageButton) page.v.findViewById(R.id.footerbtn_matchesnext)).getDrawable()).getCreatedFromResId());
	}

}
