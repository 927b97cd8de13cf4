/*
 * Stand-in for the app's data service (stubs/service): an HTTPS server on port 443 of the address that the hosts file gives the service host, that
 * answers the service methods the app's XmlDownloadTask calls with encrypted XML computed from
 * the season data file. The JVM settings -Djdk.net.hosts.file=stubs/service/hosts and the trust
 * store point the app's service host at it.
 */
package dataservice;

import com.solsatra.android.epl.lite.app.BestBets;
import com.solsatra.android.epl.lite.app.Match;
import com.solsatra.android.epl.lite.app.News;
import com.solsatra.android.epl.lite.app.Odds;
import com.solsatra.android.epl.lite.app.Round;
import com.solsatra.android.epl.lite.app.Team;
import com.solsatra.android.epl.lite.app.TeamLeagueStanding;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * POST https://service.sports-data.example/DataService.asmx/&lt;Method&gt; with a form body. A
 * request without idToken gets 403, an unknown method 404. The answer is the XML encrypted with
 * AES/CBC/PKCS5Padding under the first 16 bytes of SHA-256 of the key string the app passes, the
 * random 16-byte IV in front.
 */
public final class DataService {

	private static final String PATH = "/DataService.asmx/";
	private static final String KEY = "YOUR_DECRYPTION_KEY";
	/**
	 * Set while a server runs in this JVM, so a start from another class loader (a second
	 * Robolectric sandbox) finds port 443 taken by it and leaves it be.
	 */
	private static final String RUNNING = "dataservice.running";

	private static HttpsServer server;
	private static ExecutorService executor;

	private DataService() {
	}

	/**
	 * Starts the server once; the key pair is the one in the keystore named by
	 * javax.net.ssl.trustStore.
	 */
	public static synchronized void start() {
		if (server != null)
			return;
		String store = System.getProperty("javax.net.ssl.trustStore");
		String password = System.getProperty("javax.net.ssl.trustStorePassword");
		if (store == null || password == null)
			throw new IllegalStateException("javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword must name the service's keystore");
		try {
			KeyStore keyStore = KeyStore.getInstance(new File(store), password.toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			keys.init(keyStore, password.toCharArray());
			// The first TLS provider: under Robolectric that is Conscrypt, as for the app's client.
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);

			final HttpsServer https;
			try {
				// Listens where the hosts file (jdk.net.hosts.file) puts the service's host name.
				https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("service.sports-data.example"), 443), 16);
			} catch (BindException e) {
				if (Boolean.getBoolean(RUNNING))
					return;
				throw e;
			}
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.createContext(PATH, DataService::handle);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "dataservice");
				t.setDaemon(true);
				return t;
			});
			https.setExecutor(executor);
			// Started from a daemon thread, the server's dispatcher thread is a daemon too and
			// does not keep the JVM alive.
			Thread starter = new Thread(https::start);
			starter.setDaemon(true);
			starter.start();
			server = https;
			System.setProperty(RUNNING, "true");
			starter.join();
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("data service stand-in could not start", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
		executor = null;
		System.clearProperty(RUNNING);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestURI().getPath().substring(PATH.length());
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String token = params.get("idToken");
			if (token == null || token.isEmpty()) {
				send(exchange, 403, "text/plain", "idToken is required".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String xml = answer(method, params, new Date());
			if (xml == null)
				send(exchange, 404, "text/plain", ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, "application/octet-stream", encrypt(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (RuntimeException | GeneralSecurityException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/**
	 * The XML answer of a service method at the given moment, or null for a method the service
	 * does not have.
	 */
	static String answer(String method, Map<String, String> params, Date now) {
		switch (method) {
		case "GetAllTeamsByLeagueAndSeason":
			return XmlWriter.list(Team.class, new Season(now).teams());
		case "GetAllSeasonMatchesByLeague":
			return XmlWriter.list(Match.class, new Season(now).allMatches());
		case "GetLeagueStandingsBySeason":
			return XmlWriter.list(TeamLeagueStanding.class, new Season(now).standings());
		case "GetBestOddsByLeague":
			return XmlWriter.list(BestBets.class, new Season(now).bestBets());
		case "GetOddsByFixtureMatchId":
			return XmlWriter.list(Odds.class, new Season(now).odds(number(params.get("Id"))));
		case "GetSeasonStatisticsByLeague":
			return XmlWriter.single(new Season(now).statistics());
		case "GetNews":
			return XmlWriter.list(News.class, new Season(now).news());
		case "GetMatchesAndLiveBySeasonAndRoundIndexAndLeague":
			return XmlWriter.list(Round.class, new Season(now).round(number(params.get("roundIndex"))));
		case "GetLiveScoreByLeague":
			return XmlWriter.list(Match.class, new Season(now).liveScores());
		default:
			return null;
		}
	}

	private static int number(String value) {
		try {
			return value == null ? -1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** AES/CBC/PKCS5Padding, the random IV first, as the app's Crypto decrypts it. */
	static byte[] encrypt(byte[] plain) throws GeneralSecurityException {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8)), 16);
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain);
		byte[] out = Arrays.copyOf(iv, iv.length + body.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return out;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null)
			return params;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
