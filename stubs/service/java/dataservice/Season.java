/*
 * Stand-in for the app's data service (stubs/service): the season of the data file
 * dataservice/season.txt laid out around the clock: its fixtures, results and events from the file,
 * the table, forms, odds and best bets computed from them.
 */
package dataservice;

import com.solsatra.android.epl.lite.app.BestBets;
import com.solsatra.android.epl.lite.app.BetStatistics;
import com.solsatra.android.epl.lite.app.Bookmaker;
import com.solsatra.android.epl.lite.app.Match;
import com.solsatra.android.epl.lite.app.MatchAction;
import com.solsatra.android.epl.lite.app.MatchForm;
import com.solsatra.android.epl.lite.app.News;
import com.solsatra.android.epl.lite.app.Odds;
import com.solsatra.android.epl.lite.app.Round;
import com.solsatra.android.epl.lite.app.RoundStatistics;
import com.solsatra.android.epl.lite.app.SimpleMatch;
import com.solsatra.android.epl.lite.app.Team;
import com.solsatra.android.epl.lite.app.TeamLeagueStanding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * One view of the season at the moment of a request. The current round's anchor is the run's
 * (see anchor); each round's ten matches kick off at SLOT_MINUTES from their round's anchor, and
 * round r's anchor lies (r - current round) weeks from the current one. So in the current round
 * slots 0-4 are finished, 5 and 6 are live (50-90 and 30-70 minutes played), 7 kicks off within
 * 20 minutes or is live and the rest kick off within two hours; earlier rounds are finished and
 * later rounds are fixtures.
 * Every match's full 90 minutes, its figures and events, come from the file; a live match shows
 * the part played so far.
 */
final class Season {

	/** Kick-off of a round's matches in minutes from the round's anchor, by position in the round. */
	private static final int[] SLOT_MINUTES = { -1560, -1440, -300, -240, -195, -50, -30, 20, 60, 110 };
	private static final long MINUTE = 60000L;
	private static final long WEEK = 7L * 24 * 60 * MINUTE;
	/** Minutes from kick-off to the final whistle (90 played and the stoppages). */
	private static final int FINAL_WHISTLE = 95;
	/** Lineups are released this many minutes before kick-off. */
	private static final int LINEUP_MINUTES = 60;
	private static final int ROUNDS = 38;
	private static final String DATA = "/dataservice/season.txt";

	private static Data data;
	/** The current round's anchor in this run, 0 before the first request. */
	private static long runAnchor;

	private final Date now;
	private final int currentRound;
	private final int seasonYear;
	/** All 380 matches, by round and position in the round. */
	private final List<Game> games = new ArrayList<Game>();

	Season(Date now) {
		this.now = now;
		Data d = data();
		currentRound = d.currentRound;
		long anchor = anchor(now);
		// The matches of a round take its kick-off slots in the file's order.
		int[] slots = new int[ROUNDS + 1];
		for (String[] f : d.matches) {
			int r = Integer.parseInt(f[2]);
			long kickoff = anchor + (r - currentRound) * WEEK + SLOT_MINUTES[slots[r]++] * MINUTE;
			games.add(new Game(d, f, new Date(kickoff), now));
		}
		Calendar c = Calendar.getInstance();
		c.setTime(games.get(0).kickoff);
		seasonYear = c.get(Calendar.YEAR);
	}

	/**
	 * The first request's moment rounded down to 10 minutes, so that through a run the clock runs
	 * on: live matches play on and fixtures kick off. It is laid anew after 40 minutes, before the
	 * last live match ends.
	 */
	private static synchronized long anchor(Date now) {
		if (now.getTime() - runAnchor >= 40 * MINUTE)
			runAnchor = now.getTime() - now.getTime() % (10 * MINUTE);
		return runAnchor;
	}

	// ------------------------------------------------------------------ answers

	List<Team> teams() {
		List<TeamLeagueStanding> table = table(Integer.MAX_VALUE);
		List<Team> teams = new ArrayList<Team>();
		for (TeamData t : data().teams) {
			List<Game> last = lastFinished(t, now, 5);
			StringBuilder form = new StringBuilder();
			int points = 0;
			for (int i = 0; i < 5; i++) {
				if (i > 0)
					form.append(';');
				if (i < last.size()) {
					int p = points(last.get(i), t);
					points += p;
					form.append(p == 3 ? "W" : p == 1 ? "D" : "L");
				} else
					form.append('N');
			}
			int position = 0;
			for (int i = 0; i < table.size(); i++)
				if (table.get(i).getTeam_Id() == t.id)
					position = i + 1;
			// The app shows 8 x TeamFormQuantity stars: 15 points from the last five give 5 stars.
			teams.add(make(Team.class, "ID", t.id, "Name", t.name, "Position", position, "ShirtColor", t.shirt,
					"ShortsColor", t.shorts, "Stadium", t.stadium, "WebsiteURL", t.website, "WikipediaURL", t.wiki,
					"TeamForm", form.toString(), "TeamFormQuantity", round(points / 24.0, 4), "Date_updated", now));
		}
		return teams;
	}

	/**
	 * The table of the finished matches, with each team's position before the latest round that
	 * has a finished match.
	 */
	List<TeamLeagueStanding> standings() {
		int latest = 0;
		for (Game g : games)
			if (g.finished)
				latest = Math.max(latest, g.round);
		List<TeamLeagueStanding> table = table(Integer.MAX_VALUE);
		List<TeamLeagueStanding> before = latest > 1 ? table(latest - 1) : null;
		for (TeamLeagueStanding row : table) {
			if (before != null)
				for (int i = 0; i < before.size(); i++)
					if (before.get(i).getTeam_Id() == row.getTeam_Id())
						row.setPreviousPosition(i + 1);
		}
		return table;
	}

	List<Match> allMatches() {
		List<Match> matches = new ArrayList<Match>();
		for (Game g : games)
			matches.add(match(g));
		return matches;
	}

	/**
	 * Round index 0 is the current round, else the round number; an index outside the season
	 * gives no round.
	 */
	List<Round> round(int index) {
		int number = index == 0 ? currentRound : index;
		List<Round> rounds = new ArrayList<Round>();
		if (number < 1 || number > ROUNDS)
			return rounds;
		List<Match> matches = new ArrayList<Match>();
		for (Game g : games)
			if (g.round == number)
				matches.add(match(g));
		rounds.add(make(Round.class, "RoundNumber", number, "seasonStartYear", seasonYear, "Matches", matches));
		return rounds;
	}

	/**
	 * The current round's live matches and those that kicked off in the last six hours.
	 */
	List<Match> liveScores() {
		List<Match> matches = new ArrayList<Match>();
		for (Game g : games)
			if (g.round == currentRound && (g.live || g.finished && g.kickoff.getTime() > now.getTime() - 360 * MINUTE))
				matches.add(match(g));
		return matches;
	}

	/**
	 * The current round's matches where a bookmaker pays more than the fair odds on home or away,
	 * each with its odds as GetOddsByFixtureMatchId gives them.
	 */
	List<BestBets> bestBets() {
		List<BestBets> bets = new ArrayList<BestBets>();
		for (Game g : games) {
			if (g.round != currentRound || !g.isBestBet())
				continue;
			int home = g.best(0), away = g.best(2);
			BestBets b = new BestBets();
			b.setFixtureMatchID(g.id);
			b.setRound(g.round);
			b.setSeason(seasonYear);
			b.setDate(g.kickoff);
			b.setDate_Update(now);
			b.setTime(g.live || g.finished ? time(g) : new SimpleDateFormat("HH:mm", Locale.ROOT).format(g.kickoff));
			b.setHomeTeam(g.home.name);
			b.setAwayTeam(g.away.name);
			b.setHomeTeam_Id(g.home.id);
			b.setAwayTeam_Id(g.away.id);
			b.setHomeGoals(g.finished ? g.shownGoals(true) : -1);
			b.setAwayGoals(g.finished ? g.shownGoals(false) : -1);
			b.setFairOddsHome(g.fair[0]);
			b.setFairOddsAway(g.fair[2]);
			b.setHomeProbability(g.probability[0]);
			b.setDrawProbability(g.probability[1]);
			b.setAwayProbability(g.probability[2]);
			b.setBestOddsHome(g.prices[home][0]);
			b.setBestOddsHomeName(data().bookmakers.get(home));
			b.setBestOddsAway(g.prices[away][2]);
			b.setBestOddsAwayName(data().bookmakers.get(away));
			b.setAverageOddsHome(g.average(0));
			b.setAverageOddsaway(g.average(2));
			b.setHomeBetStrength(g.strength(0));
			b.setAwayBetStrength(g.strength(2));
			b.setOdds(odds(g.id).get(0));
			bets.add(b);
		}
		return bets;
	}

	List<Odds> odds(int fixtureMatchId) {
		List<Odds> list = new ArrayList<Odds>();
		for (Game g : games) {
			if (g.id != fixtureMatchId)
				continue;
			List<Bookmaker> bookmakers = new ArrayList<Bookmaker>();
			for (int b = 0; b < g.prices.length; b++)
				bookmakers.add(make(Bookmaker.class, "Name", data().bookmakers.get(b), "Home", g.prices[b][0], "Draw",
						g.prices[b][1], "Away", g.prices[b][2]));
			Odds odds = new Odds();
			odds.setFixtureMatch_Id(g.id);
			odds.setDate_Create(now);
			odds.setBookmakers(bookmakers);
			list.add(odds);
		}
		return list;
	}

	/**
	 * Per round up to the current one, one stake on each side of the finished best bets whose bet
	 * strength is above zero, the side the app marks as the bet; the return rate is the percentage
	 * paid back at the best odds.
	 */
	BetStatistics statistics() {
		ArrayList<RoundStatistics> rounds = new ArrayList<RoundStatistics>();
		int bets = 0, wins = 0;
		double paid = 0;
		for (int r = 1; r <= ROUNDS; r++) {
			int roundBets = 0, roundWins = 0;
			double roundPaid = 0;
			boolean started = false;
			for (Game g : games) {
				if (g.round != r || !g.finished)
					continue;
				started = true;
				if (!g.isBestBet())
					continue;
				for (int side = 0; side <= 2; side += 2) {
					if (g.strength(side) <= 0)
						continue;
					roundBets++;
					int diff = g.shownGoals(true) - g.shownGoals(false);
					if (side == 0 ? diff > 0 : diff < 0) {
						roundWins++;
						roundPaid += g.prices[g.best(side)][side];
					}
				}
			}
			if (!started)
				break;
			RoundStatistics s = new RoundStatistics();
			s.setRound(r);
			s.setNumberOfBets(roundBets);
			s.setNumberOfWinBets(roundWins);
			s.setReturnRate(roundBets == 0 ? 0 : (float) round(100 * roundPaid / roundBets, 2));
			rounds.add(s);
			bets += roundBets;
			wins += roundWins;
			paid += roundPaid;
		}
		BetStatistics statistics = new BetStatistics();
		statistics.setRoundStatistics(rounds);
		statistics.setNumberOfBets(bets);
		statistics.setNumberOfWinBets(wins);
		statistics.setReturnRate(bets == 0 ? 0 : (float) round(100 * paid / bets, 2));
		return statistics;
	}

	/** The news, newest first, each dated its number of days before now. */
	List<News> news() {
		List<News> news = new ArrayList<News>();
		for (String[] item : data().news)
			news.add(make(News.class, "Id", Integer.parseInt(item[0]), "Title", item[2], "Text", item[3], "Date",
					new Date(now.getTime() - Long.parseLong(item[1]) * 24 * 60 * MINUTE)));
		return news;
	}

	// ------------------------------------------------------------------ matches

	private Match match(Game g) {
		Match m = new Match();
		m.setFixtureMatch_Id(g.id);
		m.setHistoricalMatch_Id(g.finished ? g.id : 0);
		m.setLeague(data().league);
		m.setSeason(seasonYear);
		m.setRound(g.round);
		m.setWeek(g.round);
		m.setDate(g.kickoff);
		m.setTime(time(g));
		m.setLive(g.live);
		m.setBestBet(g.isBestBet());
		m.setLocation(g.home.stadium);
		m.setHomeTeamName(g.home.name);
		m.setHomeTeam_Id(g.home.id);
		m.setAwayTeamName(g.away.name);
		m.setAwayTeam_Id(g.away.id);
		m.setFairOddsHome(g.fair[0]);
		m.setFairOddsDraw(g.fair[1]);
		m.setFairOddsAway(g.fair[2]);
		m.setProbabilityHome(g.probability[0]);
		m.setProbabilityDraw(g.probability[1]);
		m.setProbabilityAway(g.probability[2]);
		m.setHomeFormation(g.home.formation);
		m.setAwayFormation(g.away.formation);
		m.setDate_Updated(now);
		m.setMatchForm(matchForm(g));
		List<SimpleMatch> meetings = new ArrayList<SimpleMatch>();
		for (int i = games.size() - 1; i >= 0; i--) {
			Game e = games.get(i);
			if (e.finished && e.kickoff.before(g.kickoff) && (e.home == g.home && e.away == g.away || e.home == g.away && e.away == g.home))
				meetings.add(simpleMatch(e));
		}
		m.setPreviousMeetings(meetings);
		if (g.finished || g.live || g.kickoff.getTime() - now.getTime() <= LINEUP_MINUTES * MINUTE) {
			m.setHomeLineupGoalkeeper(g.home.players[0]);
			m.setHomeLineUpDefense(g.home.line(0));
			m.setHomeLineUpMidfield(g.home.line(1));
			m.setHomeLineUpForward(g.home.line(2));
			m.setHomeLineUpSubstitutions(g.home.line(3));
			m.setAwayLineUpGoalKeeper(g.away.players[0]);
			m.setAwayLineUpDefense(g.away.line(0));
			m.setAwayLineUpMidfield(g.away.line(1));
			m.setAwayLineUpForward(g.away.line(2));
			m.setAwayLineUpSubstitutions(g.away.line(3));
		}
		if (!g.finished && !g.live) {
			m.setHomeGoals(-1);
			m.setAwayGoals(-1);
			return m;
		}
		List<MatchAction> actions = new ArrayList<MatchAction>();
		Map<String, StringBuilder> details = new HashMap<String, StringBuilder>();
		for (Event e : g.events) {
			if (e.minute > g.played)
				continue;
			String side = e.home ? "Home" : "Away";
			actions.add(make(MatchAction.class, "Team", side, "Name", e.name, "Time", e.minute, "Type", e.type));
			String key = side + e.type, text = e.minute + "' " + e.name;
			if (e.type.equals("Penalty") || e.type.equals("OwnGoal")) {
				key = side + "Goal";
				text += e.type.equals("Penalty") ? " (pen)" : " (og)";
			} else if (e.type.equals("Substitution_IN")) {
				key = side + "Sub";
				text += " for " + e.replaces;
			}
			if (!details.containsKey(key))
				details.put(key, new StringBuilder());
			else
				details.get(key).append(';');
			details.get(key).append(text);
		}
		m.setMatchActions(actions);
		m.setHomeGoalDetails(detail(details, "HomeGoal"));
		m.setAwayGoalDetails(detail(details, "AwayGoal"));
		m.setHomeSubstitudeDetails(detail(details, "HomeSub"));
		m.setAwaySubstitudeDetails(detail(details, "AwaySub"));
		m.setHomeYellowCardsDetails(detail(details, "HomeYellowCard"));
		m.setAwayYellowCardsDetails(detail(details, "AwayYellowCard"));
		m.setHomeRedCardsDetails(detail(details, "HomeRedCard"));
		m.setAwayRedCardsDetails(detail(details, "AwayRedCard"));
		m.setHomeGoals(g.shownGoals(true));
		m.setAwayGoals(g.shownGoals(false));
		m.setHalfTimeHomeGoals(g.goalsUntil(true, Math.min(45, g.played)));
		m.setHalfTimeAwayGoals(g.goalsUntil(false, Math.min(45, g.played)));
		m.setHomeYellowCards(g.shownCount(true, "YellowCard"));
		m.setAwayYellowCards(g.shownCount(false, "YellowCard"));
		m.setHomeRedCards(g.shownCount(true, "RedCard"));
		m.setAwayRedCards(g.shownCount(false, "RedCard"));
		m.setHomeShots(Math.max(g.shown(g.shots, 0), m.getHomeGoals()));
		m.setAwayShots(Math.max(g.shown(g.shots, 1), m.getAwayGoals()));
		m.setHomeShotsOnTarget(Math.max(g.shown(g.onTarget, 0), m.getHomeGoals()));
		m.setAwayShotsOnTarget(Math.max(g.shown(g.onTarget, 1), m.getAwayGoals()));
		m.setHomeCorners(g.shown(g.corners, 0));
		m.setAwayCorners(g.shown(g.corners, 1));
		m.setHomeFouls(g.shown(g.fouls, 0));
		m.setAwayFouls(g.shown(g.fouls, 1));
		m.setAttendance(g.attendance);
		return m;
	}

	private static String detail(Map<String, StringBuilder> details, String key) {
		return details.containsKey(key) ? details.get(key).toString() : "";
	}

	private String time(Game g) {
		return g.finished ? "Finished" : g.live ? g.played + "'" : "";
	}

	private SimpleMatch simpleMatch(Game g) {
		SimpleMatch s = new SimpleMatch();
		s.setFixtureMatch_Id(g.id);
		s.setHistoricalMatch_Id(g.id);
		s.setDate(g.kickoff);
		s.setRound(g.round);
		s.setWeek(g.round);
		s.setTime(time(g));
		s.setHomeTeamName(g.home.name);
		s.setHomeTeam_Id(g.home.id);
		s.setAwayTeamName(g.away.name);
		s.setAwayTeam_Id(g.away.id);
		s.setHomeGoals(g.shownGoals(true));
		s.setAwayGoals(g.shownGoals(false));
		s.setFairOddsHome(g.fair[0]);
		s.setFairOddsDraw(g.fair[1]);
		s.setFairOddsAway(g.fair[2]);
		s.setProbabilityHome(g.probability[0]);
		s.setProbabilityDraw(g.probability[1]);
		s.setProbabilityAway(g.probability[2]);
		return s;
	}

	/**
	 * Each team's last five finished matches before this kick-off: results, and the sums of goals,
	 * shots, shots on target and corners for minus against.
	 */
	private MatchForm matchForm(Game g) {
		MatchForm f = new MatchForm();
		f.setHomeTeamName(g.home.name);
		f.setAwayTeamName(g.away.name);
		int[] home = form(g.home, g.kickoff), away = form(g.away, g.kickoff);
		f.setHomeVictories(home[0]);
		f.setHomeDraws(home[1]);
		f.setHomeDefeats(home[2]);
		f.setHomeGoalsDifference(home[3]);
		f.setHomeShotsDifference(home[4]);
		f.setHomeShotsOnTargetDifference(home[5]);
		f.setHomeCornersDifference(home[6]);
		f.setAwayVictories(away[0]);
		f.setAwayDraws(away[1]);
		f.setAwayDefeats(away[2]);
		f.setAwayGoalsDifference(away[3]);
		f.setAwayShotsDifference(away[4]);
		f.setAwayShotsOnTargetDifference(away[5]);
		f.setAwayCornersDifference(away[6]);
		return f;
	}

	private int[] form(TeamData t, Date before) {
		int[] f = new int[7];
		for (Game g : lastFinished(t, before, 5)) {
			int p = points(g, t);
			f[p == 3 ? 0 : p == 1 ? 1 : 2]++;
			int us = g.home == t ? 0 : 1;
			f[3] += g.goals[us] - g.goals[1 - us];
			f[4] += g.shots[us] - g.shots[1 - us];
			f[5] += g.onTarget[us] - g.onTarget[1 - us];
			f[6] += g.corners[us] - g.corners[1 - us];
		}
		return f;
	}

	/**
	 * The team's last finished matches that kicked off before the given time, newest first (games
	 * are in kick-off order).
	 */
	private List<Game> lastFinished(TeamData t, Date before, int count) {
		List<Game> last = new ArrayList<Game>();
		for (int i = games.size() - 1; i >= 0 && last.size() < count; i--) {
			Game g = games.get(i);
			if (g.finished && g.kickoff.before(before) && (g.home == t || g.away == t))
				last.add(g);
		}
		return last;
	}

	private static int points(Game g, TeamData t) {
		int us = g.home == t ? 0 : 1;
		return g.goals[us] > g.goals[1 - us] ? 3 : g.goals[us] == g.goals[1 - us] ? 1 : 0;
	}

	/**
	 * The table of the finished matches up to the given round, sorted by points, goal difference,
	 * goals scored and name.
	 */
	private List<TeamLeagueStanding> table(int lastRound) {
		Map<TeamData, TeamLeagueStanding> rows = new HashMap<TeamData, TeamLeagueStanding>();
		List<TeamLeagueStanding> table = new ArrayList<TeamLeagueStanding>();
		for (TeamData t : data().teams) {
			TeamLeagueStanding row = new TeamLeagueStanding();
			row.setTeam_Id(t.id);
			row.setTeamName(t.name);
			row.setSeason(seasonYear);
			row.setDate_Update(now);
			rows.put(t, row);
			table.add(row);
		}
		for (Game g : games) {
			if (!g.finished || g.round > lastRound)
				continue;
			for (int us = 0; us < 2; us++) {
				TeamData t = us == 0 ? g.home : g.away;
				TeamLeagueStanding row = rows.get(t);
				int p = points(g, t);
				row.setPlayed(row.getPlayed() + 1);
				if (us == 0)
					row.setPlayedAtHome(row.getPlayedAtHome() + 1);
				else
					row.setPlayedAway(row.getPlayedAway() + 1);
				row.setWon(row.getWon() + (p == 3 ? 1 : 0));
				row.setDraw(row.getDraw() + (p == 1 ? 1 : 0));
				row.setLost(row.getLost() + (p == 0 ? 1 : 0));
				row.setPoints(row.getPoints() + p);
				row.setGoals_For(row.getGoals_For() + g.goals[us]);
				row.setGoals_Against(row.getGoals_Against() + g.goals[1 - us]);
				row.setGoalDifference(row.getGoals_For() - row.getGoals_Against());
				row.setNumberOfShots(row.getNumberOfShots() + g.shots[us]);
				row.setYellowCards(row.getYellowCards() + g.shownCount(us == 0, "YellowCard"));
				row.setRedCards(row.getRedCards() + g.shownCount(us == 0, "RedCard"));
			}
		}
		Collections.sort(table, new Comparator<TeamLeagueStanding>() {
			public int compare(TeamLeagueStanding a, TeamLeagueStanding b) {
				if (a.getPoints() != b.getPoints())
					return b.getPoints() - a.getPoints();
				if (a.getGoalDifference() != b.getGoalDifference())
					return b.getGoalDifference() - a.getGoalDifference();
				if (a.getGoals_For() != b.getGoals_For())
					return b.getGoals_For() - a.getGoals_For();
				return a.getTeamName().compareTo(b.getTeamName());
			}
		});
		return table;
	}

	/**
	 * Creates a model object with its no-argument constructor and sets the named fields; a String
	 * given for an enum field is that enum's constant.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T make(Class<T> type, Object... fieldsAndValues) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T item = constructor.newInstance();
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				Field field = type.getDeclaredField((String) fieldsAndValues[i]);
				field.setAccessible(true);
				Object value = fieldsAndValues[i + 1];
				if (field.getType().isEnum())
					value = Enum.valueOf((Class) field.getType(), (String) value);
				field.set(item, value);
			}
			return item;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static double round(double value, int decimals) {
		double f = Math.pow(10, decimals);
		return Math.round(value * f) / f;
	}

	// ------------------------------------------------------------------ one match

	/** One match event; a goal of either kind counts for the side given by home. */
	private static final class Event {
		/** The types of the data file's event codes G, P, O, Y and R. */
		static final String[] TYPES = { "Goal", "Penalty", "OwnGoal", "YellowCard", "RedCard" };
		final int minute;
		final boolean home;
		final String type;
		final String name;
		final String replaces;

		Event(int minute, boolean home, String type, String name, String replaces) {
			this.minute = minute;
			this.home = home;
			this.type = type;
			this.name = name;
			this.replaces = replaces;
		}
	}

	private static final class Game {
		final int id, round;
		final TeamData home, away;
		final Date kickoff;
		final boolean finished, live;
		/** Minutes played: 90 when finished, 0 before kick-off. */
		final int played;
		/** Home, draw and away. */
		final double[] probability = new double[3], fair = new double[3];
		/** Per bookmaker: home, draw and away prices. */
		final double[][] prices;
		final List<Event> events = new ArrayList<Event>();
		/** Full-time figures: home, away. */
		final int[] goals = new int[2], shots = new int[2], onTarget = new int[2], corners = new int[2],
				fouls = new int[2];
		final int attendance;

		/** A match line of the data file (see there). */
		Game(Data d, String[] f, Date kickoff, Date now) {
			id = Integer.parseInt(f[1]);
			round = Integer.parseInt(f[2]);
			home = d.team(Integer.parseInt(f[3]));
			away = d.team(Integer.parseInt(f[4]));
			this.kickoff = kickoff;
			long elapsed = (now.getTime() - kickoff.getTime()) / MINUTE;
			finished = elapsed >= FINAL_WHISTLE;
			live = elapsed >= 0 && !finished;
			played = finished ? 90 : live ? (int) Math.min(90, elapsed) : 0;

			// Poisson goal means set by the two teams' ratings.
			double[] mean = { 1.45 * Math.exp((home.rating - away.rating) / 40.0),
					1.10 * Math.exp((away.rating - home.rating) / 40.0) };
			double[] p = new double[3];
			for (int h = 0; h <= 10; h++)
				for (int a = 0; a <= 10; a++)
					p[h > a ? 0 : h == a ? 1 : 2] += poisson(mean[0], h) * poisson(mean[1], a);
			double sum = p[0] + p[1] + p[2];
			probability[0] = round(p[0] / sum, 4);
			probability[2] = round(p[2] / sum, 4);
			probability[1] = round(1 - probability[0] - probability[2], 4);
			for (int i = 0; i < 3; i++)
				fair[i] = round(1 / probability[i], 2);

			// Bookmakers' prices: 0.90 to 1.10 times the fair odds, fixed per match and bookmaker.
			prices = new double[d.bookmakers.size()][3];
			for (int b = 0; b < prices.length; b++) {
				Random r = new Random(mix(d.seed, id, b + 1));
				for (int i = 0; i < 3; i++)
					prices[b][i] = Math.max(1.01, round(fair[i] * (0.90 + 0.20 * r.nextDouble()), 2));
			}

			int[][] figures = { goals, shots, onTarget, corners, fouls };
			for (int i = 0; i < figures.length; i++) {
				String[] pair = f[5 + i].split("-");
				figures[i][0] = Integer.parseInt(pair[0]);
				figures[i][1] = Integer.parseInt(pair[1]);
			}
			attendance = Integer.parseInt(f[10]);
			for (String item : f[11].split(",")) {
				String[] e = item.split(":"), who = e[3].split(">");
				boolean homePlayer = e[2].equals("h");
				String[] players = (homePlayer ? home : away).players;
				int minute = Integer.parseInt(e[0]);
				String name = players[Integer.parseInt(who[0]) - 1];
				if (e[1].equals("S")) {
					String out = players[Integer.parseInt(who[1]) - 1];
					events.add(new Event(minute, homePlayer, "Substitution_OUT", out, null));
					events.add(new Event(minute, homePlayer, "Substitution_IN", name, out));
				} else
					events.add(new Event(minute, e[1].equals("O") ? !homePlayer : homePlayer, Event.TYPES["GPOYR".indexOf(e[1])],
							name, null));
			}
		}

		int goalsUntil(boolean homeSide, int minute) {
			int n = 0;
			for (Event e : events)
				if (e.home == homeSide && e.minute <= minute && !e.type.equals("YellowCard") && !e.type.equals("RedCard")
						&& !e.type.startsWith("Substitution"))
					n++;
			return n;
		}

		int shownGoals(boolean homeSide) {
			return goalsUntil(homeSide, played);
		}

		int shownCount(boolean homeSide, String type) {
			int n = 0;
			for (Event e : events)
				if (e.home == homeSide && e.minute <= played && e.type.equals(type))
					n++;
			return n;
		}

		/** A full-time figure, or its share of the minutes played so far. */
		int shown(int[] figure, int side) {
			return (int) Math.round(figure[side] * played / 90.0);
		}

		/** The bookmaker with the highest price for home (0), draw (1) or away (2). */
		int best(int side) {
			int best = 0;
			for (int b = 1; b < prices.length; b++)
				if (prices[b][side] > prices[best][side])
					best = b;
			return best;
		}

		double average(int side) {
			double sum = 0;
			for (double[] price : prices)
				sum += price[side];
			return round(sum / prices.length, 2);
		}

		double strength(int side) {
			return round(Odds.calculateBetStrength(fair[side], prices[best(side)][side]), 2);
		}

		boolean isBestBet() {
			return prices[best(0)][0] > fair[0] || prices[best(2)][2] > fair[2];
		}

		/** Spreads near seeds apart: java.util.Random's first draws of neighbouring seeds are close. */
		private static long mix(long seed, int id, int stream) {
			long h = seed;
			for (long v : new long[] { id, stream }) {
				h = (h ^ v) * 0xBF58476D1CE4E5B9L;
				h = (h ^ (h >>> 31)) * 0x94D049BB133111EBL;
				h ^= h >>> 29;
			}
			return h;
		}

		private static double poisson(double mean, int k) {
			double p = Math.exp(-mean);
			for (int i = 1; i <= k; i++)
				p *= mean / i;
			return p;
		}

	}

	// ------------------------------------------------------------------ the data file

	private static final class TeamData {
		int id, rating;
		String name, stadium, shirt, shorts, website, wiki, formation;
		/** Goalkeeper, defence, midfield, forward in formation order, then the substitutes. */
		String[] players;
		/** Number of defenders, midfielders and forwards. */
		int[] lines;

		/** Defence (0), midfield (1), forward (2) or substitutes (3), separated by ';'. */
		String line(int line) {
			int from = 1;
			for (int i = 0; i < line; i++)
				from += lines[i];
			int to = line == 3 ? players.length : from + lines[line];
			return String.join(";", Arrays.copyOfRange(players, from, to));
		}
	}

	private static final class Data {
		String league;
		long seed;
		int currentRound;
		final List<TeamData> teams = new ArrayList<TeamData>();
		final List<String> bookmakers = new ArrayList<String>();
		/** id, days ago, title, text. */
		final List<String[]> news = new ArrayList<String[]>();
		/** The match lines, in kick-off order. */
		final List<String[]> matches = new ArrayList<String[]>();

		TeamData team(int id) {
			for (TeamData t : teams)
				if (t.id == id)
					return t;
			throw new IllegalStateException("no team " + id + " in " + DATA);
		}
	}

	private static synchronized Data data() {
		if (data != null)
			return data;
		Data d = new Data();
		try (InputStream in = Season.class.getResourceAsStream(DATA)) {
			if (in == null)
				throw new IllegalStateException(DATA + " is not on the class path");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|");
				switch (f[0]) {
				case "league":
					d.league = f[1];
					break;
				case "seed":
					d.seed = Long.parseLong(f[1]);
					break;
				case "current-round":
					d.currentRound = Integer.parseInt(f[1]);
					break;
				case "bookmaker":
					d.bookmakers.add(f[1]);
					break;
				case "news":
					d.news.add(Arrays.copyOfRange(f, 1, 5));
					break;
				case "match":
					d.matches.add(f);
					break;
				case "team":
					TeamData t = new TeamData();
					t.id = Integer.parseInt(f[1]);
					t.name = f[2];
					t.stadium = f[3];
					t.shirt = f[4];
					t.shorts = f[5];
					t.website = f[6];
					t.wiki = f[7];
					t.rating = Integer.parseInt(f[8]);
					t.formation = f[9];
					String[] numbers = t.formation.split("-");
					t.lines = new int[] { Integer.parseInt(numbers[0]), 0, Integer.parseInt(numbers[numbers.length - 1]) };
					for (int i = 1; i < numbers.length - 1; i++)
						t.lines[1] += Integer.parseInt(numbers[i]);
					t.players = f[10].split(";");
					d.teams.add(t);
					break;
				default:
					throw new IllegalStateException("unknown line in " + DATA + ": " + line);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		data = d;
		return d;
	}
}
