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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import dataservice.DataService;

/**
 * The app's data layer: XmlDownloadTask posts a call, Crypto decrypts the answer and XmlParser
 * reads it into the model; a refused or undecryptable answer ends in the handled errors.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	/** What a service sends for two calls: nested objects and lists, dates with an offset and in UTC, an unknown element. */
	private static final Map<String, String> SENT = Map.of("GetBestOddsByLeague", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfBestBets>"
			+ "<BestBets><FixtureMatchID>196</FixtureMatchID><HomeTeam>Ashvale &amp; Rovers</HomeTeam><Date>2026-12-18T15:00:00+01:00</Date>"
			+ "<Unknown><Date>x</Date></Unknown><BestOddsHome>2.35</BestOddsHome><odds><Date_Create>2026-12-18T09:30:00Z</Date_Create><bookmakers>"
			+ "<Bookmaker><Name>Northbet</Name><Home>2.35</Home></Bookmaker><Bookmaker><Name>Eastline</Name><Home>2.1</Home></Bookmaker>"
			+ "</bookmakers></odds></BestBets></ArrayOfBestBets>",
			"GetSeasonStatisticsByLeague", "<?xml version=\"1.0\" encoding=\"utf-8\"?><BetStatistics><RoundStatistics><RoundStatistics>"
			+ "<Round>1</Round><ReturnRate>96.44</ReturnRate></RoundStatistics></RoundStatistics><NumberOfBets>12</NumberOfBets></BetStatistics>");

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
	public void answersArriveDecryptedAndParsedIntoTheModel() throws Exception {
		Map<String, byte[]> answers = new HashMap<String, byte[]>();
		for (String method : SENT.keySet())
			answers.put("/DataService.asmx/" + method, encrypted(method));
		HttpsServer service = serve(answers::get);
		try {
			BestBets bet = call(XmlDataSettings.Method.GetBestOddsByLeague, XmlDataSettings.ReturnType.BestOdds, 0).getBestOdds().get(0);
			assertEquals(196, bet.getFixtureMatchID());
			assertEquals("Ashvale & Rovers", bet.getHomeTeam());
			assertEquals(Instant.parse("2026-12-18T14:00:00Z"), bet.getDate().toInstant());
			assertEquals(2.35, bet.getBestOddsHome(), 0);
			assertEquals(Instant.parse("2026-12-18T09:30:00Z"), bet.getOdds().getDate_Create().toInstant());
			List<Bookmaker> bookmakers = bet.getOdds().getBookmakers();
			assertEquals(2, bookmakers.size());
			assertEquals("Eastline", bookmakers.get(1).getName());
			assertEquals(2.1, bookmakers.get(1).getHome(), 0);

			BetStatistics statistics = call(XmlDataSettings.Method.GetSeasonStatisticsByLeague, XmlDataSettings.ReturnType.BetStatistics, 0)
					.getBetStatistics();
			assertEquals(12, statistics.getNumberOfBets());
			assertEquals(96.44f, statistics.getRoundStatistics().get(0).getReturnRate(), 0);
		} finally {
			service.stop(0);
			DataService.start();
		}
	}

	@Test
	public void refusedOrUndecryptableAnswersEndInTheHandledErrors() throws Exception {
		// Without a token the service refuses: the task gives null, as when offline.
		FragDispatch.appState.setToken("");
		assertNull(call(XmlDataSettings.Method.GetNews, XmlDataSettings.ReturnType.News, 0));
		FragDispatch.appState.setToken("token");

		// Every call answered with 40 bytes: an IV and a body that is no whole number of AES blocks.
		HttpsServer garbled = serve(path -> new byte[40]);
		try {
			ObjectHandler matches = call(XmlDataSettings.Method.GetLiveScoreByLeague, XmlDataSettings.ReturnType.Match, 0);
			assertTrue(matches.getErrorOccured());
			assertEquals(ObjectHandler.ObjectType.Matches, matches.getObjectType());
			ObjectHandler rounds = call(XmlDataSettings.Method.GetMatchesAndLiveBySeasonAndRoundIndexAndLeague,
					XmlDataSettings.ReturnType.Round, 0);
			assertTrue(rounds.getErrorOccured());
			assertEquals(ObjectHandler.ObjectType.Rounds, rounds.getObjectType());
			assertEquals("An error occured while retrieving rounds.", rounds.getErrorMessage());
		} finally {
			garbled.stop(0);
			DataService.start();
		}
	}

	/**
	 * A first launch whose season matches can't be read (the statistics arrive): the setup is not
	 * taken as done and the season's matches are fetched again at the next start.
	 */
	@Test
	public void aFailedSeasonDownloadLeavesTheSetupAndTheSeasonToBeDoneAgain() throws Exception {
		byte[] statistics = encrypted("GetSeasonStatisticsByLeague");
		HttpsServer service = serve(path -> path.endsWith("GetSeasonStatisticsByLeague") ? statistics : new byte[40]);
		try {
			FragDispatch main = AppHost.firstLaunch("fan@example.com");
			assertTrue(AppHost.idleUntil(() -> FragDispatch.getBetStatistics() != null
					&& ShadowToast.showedToast("An error occured while retrieving matches."), 60000));
			AppHost.settle();
			assertTrue(main.settings.getBoolean("FirstTimeSetup", true));
			assertFalse(main.settings.getBoolean("RoundsAreRetrieved", false));
		} finally {
			service.stop(0);
			DataService.start();
		}
	}

	/** The answer SENT holds for the call, encrypted as the service sends it. */
	private static byte[] encrypted(String method) throws Exception {
		Method encrypt = DataService.class.getDeclaredMethod("encrypt", byte[].class);
		encrypt.setAccessible(true);
		return (byte[]) encrypt.invoke(null, SENT.get(method).getBytes(StandardCharsets.UTF_8));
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

	/** Stops the stand-in and answers every call on its address with the bytes for the call's path. */
	private HttpsServer serve(Function<String, byte[]> answer) throws Exception {
		DataService.stop();
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("service.sports-data.example"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			byte[] body = answer.apply(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
