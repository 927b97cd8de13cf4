package com.solsatra.android.epl.lite.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.List;

/**
 * Starts a live-score request as soon as it is built. Results are written to the db and pushed to
 * the open fragments, and match changes can raise notifications.
 */
@SuppressLint("NewApi")
public class LivescoreNotifications implements ResultsListener {

	boolean anyNotifications;
	boolean favoritesOnly;
	Context context;
	private String PREFSFILENAME = "SolsaTraPreferences_EPL_LITE";

	final Handler handler;

	public LivescoreNotifications(Context context, boolean favoritesOnly,
			boolean anyNotifications, Handler handler) {

		this.handler = handler;

		this.anyNotifications = anyNotifications;
		this.favoritesOnly = favoritesOnly;
		this.context = context;

		// The request starts from the constructor, so onResultsSucceeded may run after this object
		// is in use.
		this.checkForLiveMatches();

	}

	/**
	 * Generates a live matches request
	 */
	private void checkForLiveMatches() {

		XmlDataSettings xmlDataSettings = new XmlDataSettings();

		XmlDownloadTask task = new XmlDownloadTask(context);
		task.setOnResultsListener(this);

		// Generate xml data settings object

		// League Id
		xmlDataSettings.setLeague(context.getString(R.string.leagueID));

		// Return type
		xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.Match);

		// Set method
		xmlDataSettings.setMethodName(XmlDataSettings.Method.GetLiveScoreByLeague);

		// Runs asynchronously; results arrive through onResultsSucceeded.
		task.execute(xmlDataSettings);
	}

	private void anyNewLineUps(final Match match, Match compare) {

		// With no earlier copy to compare against, no notification is raised.
		if (compare == null)
			return;

		// Notifies only when the home defence lineup goes from null or empty to filled.
		if (match.getHomeLineUpDefense() != null
				&& !match.getHomeLineUpDefense().isEmpty()
				&& (compare.getHomeLineUpDefense() == null || compare
						.getHomeLineUpDefense().isEmpty()))

			createNotificationLineUp(match);

	}

	/**
	 * Raises a goal notification when either side's count differs from the stored copy and the new
	 * count is not zero. For example, 1-0 to 1-1 notifies.
	 */
	private void anyNewScores(final Match match, Match compare) {

		if (compare == null)
			return;

		// Notify goal
		if ((compare.getHomeGoals() != match.getHomeGoals()
				&& match.getHomeGoals() != 0)
				|| (compare.getAwayGoals() != match.getAwayGoals() && match
						.getAwayGoals() != 0))
			createNotificationGoal(match);

	}

	/**
	 * compare must be non-null here. Nothing is checked unless the new match has more actions than
	 * the stored one.
	 */
	private void anyNewRedCards(final Match match, Match compare) {

		// Check if there have been any new actions
		if (!(match.getMatchActions().size() > compare.getMatchActions().size()))
			return;

		// Instantiate red card count
		int comparedredcards = 0;

		// Get count of how many red card were on the match in previous fetch
		for (MatchAction action : compare.getMatchActions()) {

			if (action.getType().equals(MatchAction.ActionType.RedCard)) {

				comparedredcards++;

			}

		}

		// Count match red cards
		int matchredcards = 0;
		for (MatchAction action : match.getMatchActions()) {

			if (action.getType().equals(MatchAction.ActionType.RedCard)) {

				matchredcards++;

				if (matchredcards > comparedredcards)
					createNotificationRedCard(match, action);

			}

		}

	}

	/**
	 * Find a match - according to fixtureMatch_Id - in db
	 */
	private Match loadMatchFromDb(final int fixtureMatch_Id) {

		// The shared FragDispatch.db is opened before each query.
		FragDispatch.OpenDb();

		List<Match> result = FragDispatch.db
				.query(new Predicate<Match>() {
					public boolean match(Match m) {
						return m.getFixtureMatch_Id() == fixtureMatch_Id;
					}
				});

		if (!(result == null || result.isEmpty())) {

			// If several stored matches share the id, the first one is returned.
			return result.get(0);
		}

		return null;
	}

	/**
	 * Finds the existing match in the current database and updates with the
	 * passed match object
	 * 
	 * @param updateMatch
	 *            - the match which the current db object is to be updated to
	 */
	private void saveMatchesToDb(final Match updateMatch) {

		FragDispatch.OpenDb();

		Match queryObject = new Match();
		// Only the fixture id is set on the template, so it acts as the lookup key.
		queryObject.setFixtureMatch_Id(updateMatch.getFixtureMatch_Id());

		ObjectSet<Match> result = FragDispatch.db
				.queryByExample(queryObject);

		Match c = new Match();

		// If more than one object matches, the last one returned is the one updated.
		while (result.hasNext()) {

			c = result.next();

		}

		// Matches with no stored copy are not inserted. Lineups are copied only when the stored
		// home goalkeeper is null or empty.
		if (result != null && !result.isEmpty()) {

			// Update match object
			c.setDate_Updated(updateMatch.getDate_Updated());

			// Set datetime value
			c.setTime(updateMatch.getTime());

			// Home goals
			c.setHomeGoals(updateMatch.getHomeGoals());

			// Away goals
			c.setAwayGoals(updateMatch.getAwayGoals());

			// Match actions
			c.setMatchActions(updateMatch.getMatchActions());

			// Home formation
			c.setHomeFormation(updateMatch.getHomeFormation());

			// Away formation
			c.setAwayFormation(updateMatch.getAwayFormation());

			// Set live value
			c.setLive(updateMatch.isLive());

			// If the current object has an empty lineup, fill the lineup
			// with values from this new match object
			if (c.getHomeLineupGoalkeeper() == null
					|| c.getHomeLineupGoalkeeper().isEmpty()) {

				// Home lineup defence
				c.setHomeLineUpDefense(updateMatch.getHomeLineUpDefense());

				// Home lineup goalkeeper
				c.setHomeLineupGoalkeeper(updateMatch.getHomeLineupGoalkeeper());

				// Home lineup midfield
				c.setHomeLineUpMidfield(updateMatch.getHomeLineUpMidfield());

				// Home lineup forward
				c.setHomeLineUpForward(updateMatch.getHomeLineUpForward());

				// Away lineup defense
				c.setAwayLineUpDefense(updateMatch.getAwayLineUpDefense());

				// Away lineup goalkeeper
				c.setAwayLineUpGoalKeeper(updateMatch.getAwayLineUpGoalKeeper());

				// Away lineup midfield
				c.setAwayLineUpMidfield(updateMatch.getAwayLineUpMidfield());

				// Away lineup forward
				c.setAwayLineUpForward(updateMatch.getAwayLineUpForward());

			}

			// Storing the retrieved object updates it in place rather than adding a new one.
			FragDispatch.db.store(c);

		}

		// The commit runs even when nothing was stored.
		FragDispatch.db.commit();
	}

	private boolean isFavoriteMatch(Match match) {
		Team home = FragDispatch.getTeamById(match.getHomeTeam_Id(), getClass().getSimpleName());
		Team away = FragDispatch.getTeamById(match.getAwayTeam_Id(), getClass().getSimpleName());
		return (home != null && home.isSelected()) || (away != null && away.isSelected());
	}

	private void createNotificationGoal(Match match) {
		
		Intent intent = new Intent(context, FragDispatch.class);
		// Every notification uses request code 0 and the same intent, so they share one
		// PendingIntent that opens FragDispatch.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		Notification noti = new Notification.Builder(context)
				.setContentTitle(
						"Goal!: " + match.getHomeTeamName() + "  "
								+ String.valueOf(match.getHomeGoals()) + " - "
								+ String.valueOf(match.getAwayGoals()) + "  "
								+ match.getAwayTeamName()).setContentText("SolsaTra")
				.setSmallIcon(R.drawable.action_goal)
				.setContentIntent(pIntent).build();

		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);

		// hide the notification after its selected
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixture id is the notification id, so a later notification for the same match
		// replaces this one.
		notificationManager.notify(match.getFixtureMatch_Id(), noti);
		
	}

	private void createNotificationLineUp(Match match) {
		
		Intent intent = new Intent(context, FragDispatch.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		Notification noti = new Notification.Builder(context)
				.setContentTitle(
						"Lineups have been released!: " + match.getHomeTeamName()
								+ " - " + match.getAwayTeamName())
				.setContentText("SolsaTra")
				.setSmallIcon(R.drawable.action_sub)
				.setContentIntent(pIntent).build();

		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);

		// hide the notification after its selected
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(match.getFixtureMatch_Id(), noti);
	}

	private void createNotificationRedCard(Match m, final MatchAction action) {
	
		Intent intent = new Intent(context, FragDispatch.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		Notification noti = new Notification.Builder(context)
				.setContentTitle(action.getName() + " sent off!: " + m.getHomeTeamName()
								+ "  " + String.valueOf(m.getHomeGoals())
								+ " - " + String.valueOf(m.getAwayGoals()) + "  "
								+ m.getAwayTeamName()).setContentText("SolsaTra")
				.setSmallIcon(R.drawable.action_red)
				.setContentIntent(pIntent).build();

		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);

		// hide the notification after its selected
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(m.getFixtureMatch_Id(), noti);		
		
	}

	@Override
	public void onResultsSucceeded(final ObjectHandler result) {

		if (result != null && result.getMatches() != null
				&& result.getMatches().size() > 0) {

			// Store new round id in settings
			SharedPreferences settings = context.getSharedPreferences(
					PREFSFILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The round of the first returned match is saved as "RoundId".
			editor.putInt("RoundId", result.getMatches().get(0).getRound());
			editor.commit();

			// Db writes run off the UI thread, and views are updated only after every match is
			// saved.
			Thread t = new Thread() {
				@Override
				public void run() {
					try {

						for (Match m : result.getMatches()) {

							// Compared with the stored copy before it is overwritten
							Match compare = loadMatchFromDb(m.getFixtureMatch_Id());
							if (anyNotifications && compare != null && (!favoritesOnly || isFavoriteMatch(m))) {
								anyNewScores(m, compare);
								anyNewLineUps(m, compare);
								// A match stored before kick-off has no actions yet
								if (m.getMatchActions() != null && compare.getMatchActions() != null)
									anyNewRedCards(m, compare);
							}

							saveMatchesToDb(m);

						}
						
						// Update main activity views
						handler.post(new Runnable() {
							@Override
							public void run() {
				
								// This runs later on the handler's thread, outside the surrounding
								// try. The fragments at indexes 2 and 0 must therefore exist and
								// be of these types.
								Fragment_matches frag_matches = (Fragment_matches) FragDispatch
										.getActiveFragment(2);
								Fragment_home frag_home = (Fragment_home) FragDispatch
										.getActiveFragment(0);
								
								frag_matches.updateLiveScore(result.getMatches());
								frag_home.updateLiveScore(result.getMatches());
								
							}
						});						

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			t.start();

		}

	}

}
