/*
 * Checks the best-bets page at pager index 3 end to end, from the list rows and their marks
 * through the bet popup, the bookmaker preference, the swipe download and the locked rows. Each
 * test resets the app host, then `openPage` launches with setup done and waits until at least four
 * bets and their odds are in the adapter. The helpers `bet` and `row` read the adapter, and `row`
 * builds a fresh view each time rather than reading the on-screen child. `tap` clicks that fresh
 * view, and `popup` and `bookmakers` read what the click opened.
 */
package com.solsatra.android.epl.lite.app;

import static com.solsatra.android.epl.lite.app.AppHost.text;
import static com.solsatra.android.epl.lite.app.AppHost.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dataservice.DataService;

/**
 * The best-bets page as a user meets it after the first launch, with the data-service
 * stand-in (best bets of round 20; bookmakers Northbet, Eastline, Southodds, Westbook).
 */
@RunWith(RobolectricTestRunner.class)
public class BestBetsPageTest {

	/**
	 * The launched main activity; `openPage` and `emptyTextWhenNothingArrives` set it, and later
	 * intents are read from its shadow.
	 */
	private FragDispatch main;
	/**
	 * The fragment at pager index 3, taken after the pager is switched to it so that it exists.
	 */
	private Fragment_bestbets page;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	@Test
	public void listShowsTheRoundsBestBetsAndDownloadsWhenDueOnSwipe() throws Exception {
		openPage();
		BestBets first = bet(0);
		// The newest bets listed first are expected to belong to round 20.
		assertEquals(20, first.getRound());
		View row = page.lv.getChildAt(0);
		String text = AppHost.visibleText(row);
		for (String shown : new String[] { first.getHomeTeam(), first.getAwayTeam(), "(" + first.getBestOddsHomeName() + ")",
				"(" + first.getBestOddsAwayName() + ")", String.valueOf(Fragment_bestbets.roundTwoDecimals(first.getFairOddsAway())) })
			assertTrue(shown + " in " + text, text.contains(shown));
		assertEquals("Finished", first.getTime());
		assertTrue(text.contains(first.getHomeGoals() + "\n-\n" + first.getAwayGoals()));
		// Green only when a side with positive strength won outright: home strength 1.5 and a 2-1
		// score gives success, while a 1-1 draw gives fail because neither goal count is greater.
		boolean won = first.getHomeBetStrength() > 0 && first.getHomeGoals() > first.getAwayGoals()
				|| first.getAwayBetStrength() > 0 && first.getAwayGoals() > first.getHomeGoals();
		ImageView mark = (ImageView) row.findViewById(R.id.bestbetindicator);
		assertEquals(won ? R.drawable.bestbet_success : R.drawable.bestbet_fail, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// The away rating is eight times the team's form quantity, so a quantity of 0.5 shows 4
		// stars.
		assertEquals(8 * FragDispatch.getTeamById(first.getAwayTeam_Id(), "test").getTeamFormQuantity(),
				((RatingBar) row.findViewById(R.id.ratingbarawayteam)).getRating(), 0.01);
		// Negative strengths show no stars; the 0.26 tolerance lets a strength of 2.2 pass with
		// any rating from 1.94 to 2.46.
		assertEquals(Math.max(0, first.getHomeBetStrength()),
				((RatingBar) row.findViewById(R.id.ratingbar_bestbetstrength_home)).getRating(), 0.26);
		assertTrue(row.findViewById(R.id.homeprobabilitybar).getLayoutParams().width > 0);

		// The share image and the help button open their pages.
		row.findViewById(R.id.facebookshareimage).performClick();
		// The share address carries the fixture id times 3631, so id 2 becomes MatchId=7262.
		assertEquals("https://m.facebook.com/sharer.php?u=http://www.match-share.example/WebMatch.aspx?MatchId="
				+ first.getFixtureMatchID() * 3631 + "&t=FootballPredictor", shadowOf(main).getNextStartedActivity().getDataString());
		page.v.findViewById(R.id.btnhelp).performClick();
		assertEquals("http://www.sportsodds.example/app/bestbets.aspx", shadowOf(main).getNextStartedActivity().getDataString());

		// Two hours on, with the bets six hours old, a swipe down downloads them again; the
		// downloaded bets show at once with their odds.
		page.lastUpdated = new Date(System.currentTimeMillis() - 7200000);
		for (BestBets stored : FragDispatch.getBestBetsFromRound(20))
			stored.setDate_Update(new Date(System.currentTimeMillis() - 25000000));
		// Kept before the refresh, so the wait below checks that this same stored object gets a
		// fresh update date.
		BestBets stored = FragDispatch.getBestBetByFixtureMatchId(first.getFixtureMatchID());
		page.onRefresh();
		// Passes once that date is under a minute old and the adapter's first item is a new
		// object, so the list was reloaded and not only re-dated.
		assertTrue(AppHost.idleUntil(() -> stored.getDate_Update().getTime() > System.currentTimeMillis() - 60000 && bet(0) != first, 30000));
		tap(0);
		assertEquals(4, bookmakers(popup().getContentView()).size());
	}

	@Test
	public void emptyTextWhenNothingArrives() throws Exception {
		// The data service is down: no best bets arrive.
		DataService.stop();
		main = AppHost.firstLaunch("fan@example.com");
		((ViewPager) main.findViewById(R.id.fpager)).setCurrentItem(3, false);
		page = (Fragment_bestbets) FragDispatch.getActiveFragment(3);
		// The empty-list text must become shown and the list hidden while no bets arrive.
		assertTrue(AppHost.idleUntil(() -> page.v.findViewById(R.id.activity_bestodds_emptylist).isShown(), 20000));
		assertFalse(page.lv.isShown());
	}

	@Test
	public void liteOpensTheFirstRowUnlocksTwoByAdAndSellsTheRest() throws Exception {
		openPage();
		// Only row 0 is built as a full bet row with team labels.
		assertTrue(row(0).findViewById(R.id.hometeamlabel) != null);
		// Rows 1 and 2 are a bare ImageView with the touch-to-open mark; row 3 onward shows
		// touch-to-buy.
		for (int i = 1; i < page.lv.getCount(); i++)
			assertEquals(i < 3 ? R.drawable.bestbet_touchtoopen : R.drawable.bestbet_touchtobuy,
					shadowOf(((ImageView) row(i)).getDrawable()).getCreatedFromResId());
		tap(0);
		assertTrue(popup().isShowing());
		popup().dismiss();

		int second = bet(1).getFixtureMatchID();
		tap(1);
		// Tapping a touch-to-open row flags that bet as ad-activated in the store.
		assertTrue(AppHost.idleUntil(() -> FragDispatch.getBestBetByFixtureMatchId(second).isAdActivated(), 20000));
		// Afterwards the same position builds a full row, so the second tap opens its popup.
		assertTrue(AppHost.idleUntil(() -> row(1).findViewById(R.id.hometeamlabel) != null, 5000));
		tap(1);
		assertTrue(popup().isShowing());
		popup().dismiss();

		// Row 4: the Pro app's store page, on the web when no store app is there, and nothing else.
		String pro = "details?id=" + main.getString(R.string.AppIdForProVersion);
		// With activity checking on, starting an intent that nothing resolves fails, so only
		// addresses registered through `handles` can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		handles("http://play.google.com/store/apps/" + pro);
		int fourth = bet(3).getFixtureMatchID();
		// Clears intents left from the earlier taps, so the next read is the store tap's.
		shadowOf(main).clearNextStartedActivities();
		tap(3);
		assertEquals("http://play.google.com/store/apps/" + pro, shadowOf(main).getNextStartedActivity().getDataString());
		// Once the store-app address resolves too, the tap prefers it over the web address.
		handles("market://" + pro);
		tap(3);
		assertEquals("market://" + pro, shadowOf(main).getNextStartedActivity().getDataString());
		// After a second, a third started activity, a popup or an ad unlock would each mean the
		// tap did more than open the store.
		AppHost.idleUntil(() -> false, 1000);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(popup().isShowing());
		assertFalse(FragDispatch.getBestBetByFixtureMatchId(fourth).isAdActivated());
	}

	@Test
	public void popupListsTheChosenBookmakersWithTheBestPriceAndStars() throws Exception {
		openPage();
		BestBets first = bet(0);
		tap(0);
		View popup = popup().getContentView();
		assertEquals(4, bookmakers(popup).size());
		String text = AppHost.visibleText(popup);
		assertTrue(text.contains(first.getHomeTeam()) && text.contains(first.getAwayTeam()));
		MatchForm form = FragDispatch.getMatchByFixturematchId(first.getFixtureMatchID()).getMatchForm();
		assertEquals(String.valueOf(form.getAwayShotsDifference()), text(popup, R.id.labelshotsdifferenceaway));

		// The preference is a semicolon-separated name list; when the best home bookmaker is the
		// first name, both names match one bookmaker and the popup keeps a single row.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("bookmakerselect", "Eastline;" + first.getBestOddsHomeName()).commit();
		tap(0);
		popup = popup().getContentView();
		List<View> rows = bookmakers(popup);
		assertEquals(first.getBestOddsHomeName().equals("Eastline") ? 1 : 2, rows.size());
		for (View odds : rows) {
			String name = text(odds, R.id.oddsnamelabel);
			assertTrue(name, name.equals("Eastline") || name.equals(first.getBestOddsHomeName()));
			double home = Double.parseDouble(text(odds, R.id.homeoddslabel));
			int color = ((TextView) odds.findViewById(R.id.homeoddslabel)).getCurrentTextColor();
			// Only the offer equal to the bet's best home odds gets the highlight colour.
			assertEquals(home == first.getBestOddsHome(), color == main.getResources().getColor(R.color.tblhighlighttext));
			assertEquals(Math.max(0, Odds.calculateBetStrength(first.getFairOddsHome(), home)),
					((RatingBar) odds.findViewById(R.id.ratingbar_betstrength_home)).getRating(), 0.26);
		}
	}

	/** First launch, setup done, the best-bets page shown with at least four bets, with their odds. */
	private void openPage() throws Exception {
		main = AppHost.setUpLaunch("fan@example.com");
		((ViewPager) main.findViewById(R.id.fpager)).setCurrentItem(3, false);
		page = (Fragment_bestbets) FragDispatch.getActiveFragment(3);
		// Waits for more than three bets, a laid-out first row and odds on the first bet, as the
		// row and popup checks need all three.
		assertTrue(AppHost.idleUntil(() -> page.lv.getCount() > 3 && page.lv.getChildCount() > 0 && bet(0).getOdds() != null, 60000));
	}

	private BestBets bet(int position) {
		return (BestBets) page.lv.getAdapter().getItem(position);
	}

	private View row(int position) {
		// A null convertView makes the adapter build the row from the current data, not the view
		// shown on screen.
		return page.lv.getAdapter().getView(position, null, page.lv);
	}

	private void tap(int position) {
		page.lv.performItemClick(row(position), position, position);
		AppHost.idleUntil(() -> true, 0);
	}

	/** The popup's bookmaker rows. */
	private static List<View> bookmakers(View popup) {
		// Bookmaker rows share the id `bestbetpopupbookmakers`, and the table's other rows are
		// skipped.
		TableLayout table = (TableLayout) popup.findViewById(R.id.table1);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i).getId() == R.id.bestbetpopupbookmakers)
				rows.add(table.getChildAt(i));
		return rows;
	}

	/** Lets an app on the device open the given address. */
	private void handles(String uri) {
		// A resolver entry for ACTION_VIEW on exactly this address; the package and class names
		// are never started.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}
}
