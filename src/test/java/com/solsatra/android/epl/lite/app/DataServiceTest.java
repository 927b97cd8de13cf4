package com.solsatra.android.epl.lite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import dataservice.DataService;

/**
 * The nine service calls of the screens, each made with the app's XmlDownloadTask as the screens
 * make it, answered by the data-service stand-in from its season file.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = RuntimeEnvironment.getApplication();
		// The token as GetAuthTokenSplash stores it and the version as FragDispatch.onCreate reads it.
		FragDispatch.appState = (FootballPredict) app;
		FragDispatch.appState.setToken(GoogleAuthUtil.getToken(app, "fan@example.com",
				"audience:server:client_id:" + app.getString(R.string.ClientId_LITE)));
		FragDispatch.version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
	}

	@Test
	public void firstTimeSetupCallsGiveTheSeason() throws Exception {
		List<Team> teams = call(XmlDataSettings.Method.GetAllTeamsByLeagueAndSeason, XmlDataSettings.ReturnType.Team, 0).getTeams();
		List<Match> matches = call(XmlDataSettings.Method.GetAllSeasonMatchesByLeague, XmlDataSettings.ReturnType.Match, 0).getMatches();
		List<TeamLeagueStanding> table = call(XmlDataSettings.Method.GetLeagueStandingsBySeason,
				XmlDataSettings.ReturnType.TableStandings, 0).getTeamLeagueStandings();

		Set<String> names = new HashSet<String>();
		for (String[] team : file("team"))
			names.add(team[2]);
		assertEquals(20, teams.size());
		assertEquals(380, matches.size());
		assertEquals(20, table.size());
		int decisive = 0, draws = 0, points = 0, played = 0;
		for (Match m : matches) {
			assertTrue(names.contains(m.getHomeTeamName()) && names.contains(m.getAwayTeamName()));
			if (m.getHomeGoals() >= 0 && !m.isLive()) {
				if (m.getHomeGoals() == m.getAwayGoals())
					draws++;
				else
					decisive++;
			}
		}
		Map<String, Integer> positions = new HashMap<String, Integer>();
		for (TeamLeagueStanding row : table) {
			assertEquals(row.getPlayed(), row.getWon() + row.getDraw() + row.getLost());
			points += row.getPoints();
			played += row.getPlayed();
			positions.put(row.getTeamName(), positions.size() + 1);
		}
		for (Team team : teams)
			assertEquals(positions.get(team.getName()), Integer.valueOf(team.getPosition()));
		assertEquals(names, positions.keySet());
		assertTrue(decisive + draws > 0);
		assertEquals(3 * decisive + 2 * draws, points);
		assertEquals(2 * (decisive + draws), played);
	}

	@Test
	public void matchesPageCallsGiveTheCurrentRoundWithItsLiveMatches() throws Exception {
		ObjectHandler current = call(XmlDataSettings.Method.GetMatchesAndLiveBySeasonAndRoundIndexAndLeague,
				XmlDataSettings.ReturnType.Round, 0);
		Round round = current.getRounds().get(0);
		assertFalse(current.getErrorOccured());
		assertEquals(Integer.parseInt(file("current-round").get(0)[1]), round.getRoundNumber());
		assertEquals(10, round.getMatches().size());
		Set<Integer> live = new HashSet<Integer>();
		for (Match m : round.getMatches())
			if (m.isLive())
				live.add(m.getFixtureMatch_Id());
		assertFalse(live.isEmpty());

		Set<Integer> liveScores = new HashSet<Integer>();
		for (Match m : call(XmlDataSettings.Method.GetLiveScoreByLeague, XmlDataSettings.ReturnType.Match, 0).getMatches())
			if (m.isLive())
				liveScores.add(m.getFixtureMatch_Id());
		assertEquals(live, liveScores);
	}

	@Test
	public void homeAndBestBetsCallsGiveBetsOddsStatisticsAndNews() throws Exception {
		List<BestBets> bets = call(XmlDataSettings.Method.GetBestOddsByLeague, XmlDataSettings.ReturnType.BestOdds, 0).getBestOdds();
		assertFalse(bets.isEmpty());
		for (BestBets b : bets) {
			assertTrue(b.getBestOddsHome() > b.getFairOddsHome() || b.getBestOddsAway() > b.getFairOddsAway());
			assertEquals(Odds.calculateBetStrength(b.getFairOddsHome(), b.getBestOddsHome()), b.getHomeBetStrength(), 0.01);
		}
		BestBets bet = bets.get(0);
		List<Odds> odds = call(XmlDataSettings.Method.GetOddsByFixtureMatchId, XmlDataSettings.ReturnType.Odds, bet.getFixtureMatchID()).getOdds();
		assertEquals(1, odds.size());
		assertEquals(bet.getFixtureMatchID(), odds.get(0).getFixtureMatch_Id());
		List<String> bookmakers = new ArrayList<String>();
		double bestHome = 0;
		for (Bookmaker b : odds.get(0).getBookmakers()) {
			bookmakers.add(b.getName());
			bestHome = Math.max(bestHome, b.getHome());
		}
		List<String> fileBookmakers = new ArrayList<String>();
		for (String[] b : file("bookmaker"))
			fileBookmakers.add(b[1]);
		assertEquals(fileBookmakers, bookmakers);
		assertEquals(bet.getBestOddsHome(), bestHome, 0);

		BetStatistics statistics = call(XmlDataSettings.Method.GetSeasonStatisticsByLeague,
				XmlDataSettings.ReturnType.BetStatistics, 0).getBetStatistics();
		int current = Integer.parseInt(file("current-round").get(0)[1]), stakes = 0;
		assertEquals(current, statistics.getRoundStatistics().size());
		for (RoundStatistics r : statistics.getRoundStatistics())
			stakes += r.getNumberOfBets();
		assertEquals(stakes, statistics.getNumberOfBets());
		assertTrue(statistics.getNumberOfWinBets() > 0 && statistics.getReturnRate() > 0);

		List<String> titles = new ArrayList<String>();
		for (News n : call(XmlDataSettings.Method.GetNews, XmlDataSettings.ReturnType.News, 0).getNews())
			titles.add(n.getTitle());
		List<String> fileTitles = new ArrayList<String>();
		for (String[] n : file("news"))
			fileTitles.add(n[3]);
		assertEquals(fileTitles, titles);
	}

	@Test
	public void refusedOrUndecryptableAnswersEndInTheHandledErrors() throws Exception {
		// Without a token the service refuses: the task gives null, as when offline.
		FragDispatch.appState.setToken("");
		assertNull(call(XmlDataSettings.Method.GetNews, XmlDataSettings.ReturnType.News, 0));
		FragDispatch.appState.setToken("token");

		HttpsServer garbled = garbledService();
		try {
			ObjectHandler matches = call(XmlDataSettings.Method.GetLiveScoreByLeague, XmlDataSettings.ReturnType.Match, 0);
			assertTrue(matches.getErrorOccured());
			assertEquals(ObjectHandler.ObjectType.Matches, matches.getObjectType());
			ObjectHandler rounds = call(XmlDataSettings.Method.GetMatchesAndLiveBySeasonAndRoundIndexAndLeague,
					XmlDataSettings.ReturnType.Round, 0);
			assertTrue(rounds.getErrorOccured());
			assertEquals(ObjectHandler.ObjectType.Rounds, rounds.getObjectType());
			assertTrue(rounds.getRounds().isEmpty());
		} finally {
			garbled.stop(0);
			DataService.start();
		}
	}

	/** Runs one XmlDownloadTask as the screens do and waits for its result. */
	private ObjectHandler call(XmlDataSettings.Method method, XmlDataSettings.ReturnType type, int id) {
		XmlDataSettings settings = new XmlDataSettings();
		settings.setLeague(app.getString(R.string.leagueID));
		settings.setMethodName(method);
		settings.setReturnType(type);
		settings.setItem_Id(id);
		XmlDownloadTask task = new XmlDownloadTask(app);
		ObjectHandler[] result = new ObjectHandler[1];
		boolean[] done = new boolean[1];
		task.setOnResultsListener(r -> {
			result[0] = r;
			done[0] = true;
		});
		task.execute(settings);
		assertTrue(AppHost.idleUntil(() -> done[0], 60000));
		return result[0];
	}

	/** The season file's lines of the given kind, split at '|'. */
	private List<String[]> file(String kind) throws Exception {
		List<String[]> lines = new ArrayList<String[]>();
		String text = new String(getClass().getResourceAsStream("/dataservice/season.txt").readAllBytes(), StandardCharsets.UTF_8);
		for (String line : text.split("\n"))
			if (line.startsWith(kind + "|"))
				lines.add(line.split("\\|"));
		return lines;
	}

	/**
	 * Stops the stand-in and answers every call on its address with 40 bytes: an IV and a body that
	 * is no whole number of AES blocks.
	 */
	private HttpsServer garbledService() throws Exception {
		DataService.stop();
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("service.sports-data.example"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 40);
			exchange.getResponseBody().write(new byte[40]);
			exchange.close();
		});
		server.start();
		return server;
	}
}
