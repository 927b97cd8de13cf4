/*
 * Robolectric tests of the league page: each test launches the main activity through AppHost,
 * moves the ViewPager to index 1 and checks the page's table against the standings that
 * FragDispatch holds. The display rotation is set in open before the launch, and it selects the
 * table: ROTATION_90 gives a LeagueStandingAdvArrayAdaptor, as the third test asserts. Tests drive
 * the page with clicks, popups and the swipe listener, which is read by reflection. They then wait
 * with AppHost.idleUntil until background downloads change what FragDispatch returns. Rows are
 * checked against FragDispatch's stored objects, so assertSame and assertNotSame tell a kept row
 * from a downloaded one.
 */
package com.solsatra.android.epl.lite.app;

import static com.solsatra.android.epl.lite.app.AppHost.text;
import static com.solsatra.android.epl.lite.app.AppHost.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/**
 * The league page (Fragment_league) as FragDispatch shows it, with the data-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaguePageTest {

	/**
	 * The launched activity, used for its settings, for view lookups and to read the intents it
	 * starts.
	 */
	private FragDispatch main;
	/**
	 * The league fragment, taken from FragDispatch in open once the pager has moved to it.
	 */
	private Fragment_league league;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so every open performs a first launch from the state that
		// AppHost.reset leaves.
		AppHost.reset();
	}

	/** First launch with the display at the given rotation, then the league page shown. */
	private void open(int rotation) throws Exception {
		// Set before setUpLaunch so that the activity and its fragments are created with this
		// rotation; the table adapter depends on it.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
		main = AppHost.setUpLaunch("fan@example.com");
		((ViewPager) main.findViewById(R.id.fpager)).setCurrentItem(1, false);
		// The condition never holds, so the call only lets the full 500 ms pass, giving the page
		// time to build its view before the fragment is read.
		AppHost.idleUntil(() -> false, 500);
		league = (Fragment_league) FragDispatch.getActiveFragment(1);
	}

	/** A swipe down: the listener that the page gave its SwipeRefreshLayout. */
	private void swipeDown() throws Exception {
		// SwipeRefreshLayout keeps its listener in the private field mListener and has no getter,
		// so reflection reads it; calling onRefresh runs the page's refresh code as a swipe would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(league.swipeLayout)).onRefresh();
	}

	/**
	 * Returns 0 for a missing drawable, so a row with no arrow compares equal to the expected 0 in
	 * assertRankMarks.
	 */
	private static int resId(Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** The zone colours and the arrow against the previous position, shared by both tables. */
	private static void assertRankMarks(View row, int rank, int previous) {
		// Colours for ranks 1 to 5: the first three share one value, and ranks 4 and 5 each have
		// their own.
		int[] zones = { 0x40008000, 0x40008000, 0x40008000, 0x4000FF00, 0x40FFFF00 };
		// Example: rank 4 gives zones[3], 0x4000FF00; ranks 18 to 20 give 0x40FF0000; rank 7 (odd)
		// gives 0x30A0A0A0; rank 8 (even) gives 0x30FFFFFF.
		int colour = rank <= 5 ? zones[rank - 1] : rank >= 18 ? 0x40FF0000 : rank % 2 == 1 ? 0x30A0A0A0 : 0x30FFFFFF;
		assertEquals("row " + rank, colour, ((ColorDrawable) row.getBackground()).getColor());
		// A previous position of 0 or an unchanged position expects no arrow. Previous 3 at rank 5
		// expects the down arrow, and previous 6 at rank 5 expects the up arrow.
		int arrow = previous == 0 || previous == rank ? 0 : previous < rank ? R.drawable.down : R.drawable.up;
		assertEquals("row " + rank, arrow, resId(((ImageView) row.findViewById(R.id.imageviewleaguestanding)).getDrawable()));
	}

	/**
	 * Portrait table: all 20 rows match the stored standings, another season's record is left out,
	 * and only a table older than three hours is downloaded again on a swipe.
	 */
	@Test
	public void portraitTableShowsStoredStandingsAndDownloadsWhenOld() throws Exception {
		open(Surface.ROTATION_0);
		ListView table = league.lv;
		List<TeamLeagueStanding> stored = FragDispatch.getCurrentLeagueStandings();
		assertEquals(20, table.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			// A null convertView makes the adapter build a fresh row for every position, whether
			// or not the ListView has laid it out.
			View row = table.getAdapter().getView(i, null, table);
			TeamLeagueStanding s = stored.get(i);
			assertEquals(String.valueOf(i + 1), text(row, R.id.labelposition));
			assertEquals(s.getTeamName(), text(row, R.id.labelteamname));
			// The six numbers are joined into one string per side, so a mismatch shows the whole
			// row in a single failure message.
			assertEquals(s.getPlayed() + " " + s.getWon() + " " + s.getDraw() + " " + s.getLost() + " " + s.getGoalDifference() + " " + s.getPoints(),
					text(row, R.id.labelmatchesplayed) + " " + text(row, R.id.labelwon) + " " + text(row, R.id.labeldraw) + " "
							+ text(row, R.id.labeldefeat) + " " + text(row, R.id.labelgoaldifference) + " " + text(row, R.id.labelpoints));
			assertRankMarks(row, i + 1, s.getPreviousPosition());
		}

		// Standings of another season are not the current ones
		assertTrue(AppHost.idleUntil(() -> FragDispatch.getCurrentSeason() != 0, 20000));
		// A record of the previous season, stored once the current season is known (nonzero); the
		// count staying at 20 shows it is filtered out.
		TeamLeagueStanding earlier = new TeamLeagueStanding();
		earlier.setSeason(FragDispatch.getCurrentSeason() - 1);
		FragDispatch.db.store(earlier);
		FragDispatch.db.commit();
		assertEquals(20, FragDispatch.getCurrentLeagueStandings().size());

		// A fresh table: a swipe down keeps the stored rows.
		swipeDown();
		// Waits the full 4 s; assertSame then shows that the rows were not replaced while the
		// table was fresh.
		AppHost.idleUntil(() -> false, 4000);
		assertSame(stored.get(0), FragDispatch.getCurrentLeagueStandings().get(0));

		// Older than three hours: the stored table shows until the swipe's download replaces it.
		league.leagueStandings.get(0).setDate_Update(new Date(System.currentTimeMillis() - 3 * 3600000 - 60000));
		// The first row is dated 3 h 1 min back (3 * 3600000 + 60000 ms), just past the three-hour
		// limit.
		swipeDown();
		// Checked right after the swipe with no idling, so the adapter still holds the stored
		// object while the download runs.
		assertSame(stored.get(0), table.getAdapter().getItem(0));
		// Waits until FragDispatch's first standing is a different instance, which means the
		// downloaded rows have been stored.
		assertTrue(AppHost.idleUntil(() -> FragDispatch.getCurrentLeagueStandings().get(0) != stored.get(0), 20000));
		assertNotSame(stored.get(0), table.getAdapter().getItem(0));
		assertEquals(20, FragDispatch.getCurrentLeagueStandings().size());
	}

	/**
	 * Team popup from a row tap, then the flip popup with the advanced table, then the help page
	 * intent.
	 */
	@Test
	public void teamPopupFlipPopupAndHelp() throws Exception {
		open(Surface.ROTATION_0);
		ListView table = league.lv;
		TeamLeagueStanding standing = (TeamLeagueStanding) table.getAdapter().getItem(2);
		Team team = FragDispatch.getTeamById(standing.getTeam_Id(), "test");
		// Tapping the third row (position 2) opens the team popup; popup() then returns that
		// window.
		table.performItemClick(table.getChildAt(2), 2, 2);
		PopupWindow window = popup();
		View pop = window.getContentView();
		assertTrue(window.isShowing());
		assertEquals(team.getName(), text(pop, R.id.labelteamname));
		assertEquals(team.getStadium(), text(pop, R.id.popup_teamfavourite_stadium));
		// The bar shows 8 times the form quantity, so a quantity of 0.5 gives 4.0; the delta
		// allows for float rounding.
		assertEquals(8 * team.getTeamFormQuantity(), ((RatingBar) pop.findViewById(R.id.ratingbarteam)).getRating(), 0.01);
		int[] forms = { R.id.formhome1, R.id.formhome2, R.id.formhome3, R.id.formhome4, R.id.formhome5 };
		// Form is a semicolon-separated list. Its first five entries map to icons, and anything
		// other than W, D or L maps to the unknown icon: "W;L;X;D;W" expects win, loss, unknown,
		// draw, win.
		String[] bits = team.getTeamForm().split(";");
		for (int i = 0; i < 5; i++) {
			int icon = bits[i].equals("W") ? R.drawable.form_win_64 : bits[i].equals("D") ? R.drawable.form_draw_64 : bits[i].equals("L") ? R.drawable.form_loss_64 : R.drawable.form_unknown_64;
			assertEquals(icon, resId(((ImageView) pop.findViewById(forms[i])).getDrawable()));
		}
		// The position comes from the Team, and the other columns come from the standing row.
		assertEquals(team.getPosition() + " " + standing.getTeamName() + " " + standing.getPlayed() + " " + standing.getWon() + " " + standing.getDraw() + " "
				+ standing.getLost() + " " + standing.getGoalDifference() + " " + standing.getPoints(),
				text(pop, R.id.labelpositionleaguestanding) + " " + text(pop, R.id.labelteamnameleaguestanding) + " " + text(pop, R.id.labelmatchesplayedleaguestanding) + " "
						+ text(pop, R.id.labelwonleaguestanding) + " " + text(pop, R.id.labeldrawleaguestanding) + " " + text(pop, R.id.labeldefeatleaguestanding) + " "
						+ text(pop, R.id.labelgoaldifferenceleaguestanding) + " " + text(pop, R.id.labelpointsleaguestanding));
		// The next matches: the current round and the two after it, with an ad row after every three.
		ListAdapter next = ((ListView) pop.findViewById(R.id.id_list_viewhomeupcoming_f)).getAdapter();
		// RoundId in the settings is the current round.
		int round = main.settings.getInt("RoundId", 0);
		assertTrue(next instanceof AdMobsExtenderListAdaptor);
		// Three matches plus one ad row at index 3, whose item is null.
		assertEquals(4, next.getCount());
		assertNull(next.getItem(3));
		for (int i = 0; i < 3; i++) {
			Match m = (Match) next.getItem(i);
			assertTrue(m.getHomeTeam_Id() == team.getID() || m.getAwayTeam_Id() == team.getID());
			// Listed newest first: with round 20, items 0, 1 and 2 are rounds 22, 21 and 20.
			assertEquals(round + 2 - i, m.getRound());
		}
		pop.findViewById(R.id.linkteamwebsite).performClick();
		// getNextStartedActivity takes the intent off the queue, so the next call after the wiki
		// click sees only that click's intent.
		assertEquals(team.getWebsiteURL(), shadowOf(main).getNextStartedActivity().getDataString());
		pop.findViewById(R.id.linkteamwiki).performClick();
		assertEquals(team.getWikipediaURL(), shadowOf(main).getNextStartedActivity().getDataString());
		pop.findViewById(R.id.popup_close).performClick();
		assertFalse(window.isShowing());

		// The flip button: the advanced table of the stored standings in a popup.
		league.getView().findViewById(R.id.btnflip).performClick();
		// The flip button opens a popup whose list holds the advanced rows of the stored
		// standings.
		ListView flipped = (ListView) popup().getContentView().findViewById(R.id.id_list_viewleaguestanding);
		assertEquals(20, flipped.getAdapter().getCount());
		assertEquals(FragDispatch.getCurrentLeagueStandings().get(0).getTeamName(), text(flipped.getAdapter().getView(0, null, flipped), R.id.labelteamnameadv));

		league.getView().findViewById(R.id.btnhelp).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://www.footballapp.example/app/league.aspx", help.getDataString());
	}

	/**
	 * Landscape table with the advanced columns, and the favourite toggle from a long press
	 * together with how it survives a team download.
	 */
	@Test
	public void advancedTableAndFavouritesByLongPress() throws Exception {
		// ROTATION_90 makes the page build the advanced adapter asserted below.
		open(Surface.ROTATION_90);
		ListView table = league.lv;
		List<TeamLeagueStanding> stored = FragDispatch.getCurrentLeagueStandings();
		assertTrue(table.getAdapter() instanceof LeagueStandingAdvArrayAdaptor);
		assertEquals(20, table.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			View row = table.getAdapter().getView(i, null, table);
			TeamLeagueStanding s = stored.get(i);
			assertEquals(s.getTeamName() + " " + s.getPlayed() + " " + s.getPoints() + " " + s.getNumberOfShots() + " " + s.getYellowCards() + " " + s.getRedCards() + " "
					+ s.getPlayedAtHome() + " " + s.getPlayedAway(),
					text(row, R.id.labelteamnameadv) + " " + text(row, R.id.labelmatchesplayedadv) + " " + text(row, R.id.labelpointsadv) + " " + text(row, R.id.labelshotsadv) + " "
							+ text(row, R.id.labelyellowcardsadv) + " " + text(row, R.id.labelredcardsadv) + " " + text(row, R.id.labelplayedhomeadv) + " " + text(row, R.id.labelplayedawayadv));
			assertRankMarks(row, i + 1, s.getPreviousPosition());
		}

		// Long-press: add to favourites, stored in db4o, and the home list is drawn anew; a team
		// download keeps it in the cache that the menu reads; then remove.
		TeamLeagueStanding standing = stored.get(4);
		// Two passes on the same team: the first adds it, and the second finds the flag set and so
		// offers removal instead.
		for (String title : new String[] { "Add to favorites", "Remove from favorites" }) {
			// Captured before the click, so the assertNotSame below shows that the home list got a
			// new adapter.
			MatchListArrayAdaptor homeList = Fragment_home.proMatchAdapter;
			table.getOnItemLongClickListener().onItemLongClick(table, table.getChildAt(4), 4, 4);
			// The menu's first child is the menu entry, and that entry's second child holds its
			// label.
			ViewGroup item = (ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(0);
			assertEquals(title, ((TextView) item.getChildAt(1)).getText().toString());
			item.performClick();
			// Queries db4o directly so the check reads the stored object and not the in-memory
			// cache.
			List<Team> teams = FragDispatch.db.query(new com.db4o.query.Predicate<Team>() {
				public boolean match(Team t) {
					return t.getID() == standing.getTeam_Id();
				}
			});
			assertEquals(title.startsWith("Add"), teams.get(0).isSelected());
			assertNotSame(homeList, Fragment_home.proMatchAdapter);
			((Fragment_home) FragDispatch.getActiveFragment(0)).retrieveAllTeams();
			// Lets the team download from retrieveAllTeams finish before the cache is read.
			AppHost.settle();
			assertEquals(title.startsWith("Add"), FragDispatch.getTeamById(standing.getTeam_Id(), "test").isSelected());
			// Still 20 teams after the download, so it added no duplicates.
			assertEquals(20, FragDispatch.db.queryByExample(Team.class).size());
		}
	}
}
