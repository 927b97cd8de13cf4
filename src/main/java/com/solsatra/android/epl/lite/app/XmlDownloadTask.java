/*
 * Fetches sports data from a remote web service on a background thread and hands one ObjectHandler
 * to a listener. doInBackground checks connectivity, then picks a Get…ObjectHandler method by the
 * settings' return type. Each of those builds form parameters through getParameters, appends the
 * session token and calls a matching load…XmlFromNetwork helper. Each helper posts the request
 * through downloadUrl, passes the response through Crypto.decrypt and then to an XmlParser method.
 * The handler turns a null list (or, for rounds, an empty one) into an error flag and message, and
 * onPostExecute passes the result on, which is null when offline or when an IO or pull-parser
 * exception escapes. The static sPref and refreshDisplay fields are shared with the inner
 * NetworkReceiver, which rewrites refreshDisplay on each connectivity broadcast.
 */
package com.solsatra.android.epl.lite.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementation of AsyncTask, to fetch the data in the background away from
 * the UI thread.
 */

public class XmlDownloadTask extends AsyncTask<XmlDataSettings, Void, ObjectHandler> {
	/**
	 * Base address that each handler joins directly to the service method name, so it must end
	 * with a slash. The request parameters travel in the POST body, not in the query string.
	 */
	private static final String URL = "https://service.sports-data.example/DataService.asmx/";

	// Whether the display should be refreshed.
	public static boolean refreshDisplay = true;

	// The user's current network preference setting.
	public static String sPref = null;

	/**
	 * Used to read the LiteMode boolean resource in downloadUrl and to get the ConnectivityManager
	 * in isNetworkAvailable, so it has to stay usable until the background work has finished.
	 */
	Context context;
	String version;
	ResultsListener listener;
	boolean test = true;

	// Wi-Fi indicator value.
	public final static String WIFI = "Wi-Fi";

	// Any network indicator value.
	public final static String ANY = "Any";

	public XmlDownloadTask(Context context) {
		this.context = context;
	}

	/**
	 * onPostExecute calls the listener without a null check, so this must be called before the
	 * task completes.
	 */
	public void setOnResultsListener(ResultsListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the form-encoded body for one service method, without the idToken, which the callers
	 * append. Values go in as their string text with no URL encoding, so they must not contain '&'
	 * or '='. For example, GetMatchesAndLiveBySeasonAndRoundIndexAndLeague with league L and index
	 * 3 gives "league=L&roundIndex=3". A method name with no case here leaves params empty, and
	 * the caller's "&idToken=…" then becomes the whole body.
	 */
	private String getParameters(XmlDataSettings xmlDataSettings) {
		String params = "";
		switch (xmlDataSettings.getMethodName()) {
		case GetMatchesAndLiveBySeasonAndRoundIndexAndLeague:
			params = "league=" + xmlDataSettings.getLeague() + "&roundIndex=" + xmlDataSettings.getIndex();
			break;
		case GetHistoricMatchesByID:
			params = "Id=" + xmlDataSettings.getItem_Id();
			break;
		case Get5PreviousHistoricMatchesByTeamsAndDateAndCountAndLeague:
			// The dates go through ConvertDateToString, so the service receives them as
			// year-month-day text rather than a Date's default string form.
			params = "league=" + xmlDataSettings.getLeague() + "&team1Id=" + xmlDataSettings.getItem_Id()
					+ "&team2Id=" + xmlDataSettings.getItem_Id2() + "&count=" + xmlDataSettings.getCount()
					+ "&startDateString=" + ConvertDateToString(xmlDataSettings.getStartDate());
			break;
		case GetHistoricMatchesBySeasonAndIndexAndLeague:
			params = "league=" + xmlDataSettings.getLeague() + "&&weekIndex=" + xmlDataSettings.getIndex();
			break;
		case GetFixturesBySeasonAndIndexAndLeague:
			params = "league=" + xmlDataSettings.getLeague() + "&&roundIndex=" + xmlDataSettings.getIndex();
			break;
		case GetAllSeasonMatchesByLeague:
			params = "league=" + xmlDataSettings.getLeague();
			break;
		case GetHistoricMatchByTeamsAndDateAndLeague:
			params = "team1Id=" + xmlDataSettings.getItem_Id() + "&team2Id=" + xmlDataSettings.getItem_Id2()
					+ "&dateString=" + ConvertDateToString(xmlDataSettings.getStartDate());
			break;
		case Get5UpcomingFixturesByDateAndCountAndLeagueAndTeam:
			params = "teamId=" + xmlDataSettings.getItem_Id() + "&count=" + xmlDataSettings.getCount() + "&league="
					+ xmlDataSettings.getLeague();
			break;
		case GetUpcomingFixturesByDateAndLeagueAndTeams:
			params = "league=" + xmlDataSettings.getLeague() + "&team1Id=" + xmlDataSettings.getItem_Id()
					+ "&team2Id=" + xmlDataSettings.getItem_Id2() + "&dateString="
					+ ConvertDateToString(xmlDataSettings.getStartDate());
			break;
		case GetUpcomingFixturesByLeagueAndFavoriteTeamsAndCount:
			params = "Id=" + xmlDataSettings.getItem_Id();
			break;
		case GetUpcomingFixturesByDateAndLeagueAndFavoriteTeamsForCountDays:
			// The count setting is sent under the name days, and the favourite teams go as one
			// preformatted string.
			params = "league=" + xmlDataSettings.getLeague() + "&days=" + xmlDataSettings.getCount() + "&teamsString="
					+ xmlDataSettings.getFavoriteTeamsString();
			break;
		case GetLeagueStandingsBySeason:
			params = "league=" + xmlDataSettings.getLeague();
			break;
		case GetAllTeamsByLeagueAndSeason:
			params = "league=" + xmlDataSettings.getLeague();
			break;
		case GetLiveScoreByLeague:
			params = "league=" + xmlDataSettings.getLeague();
			break;
		case GetTeam:
			// The item id is what is sent as teamName for this method.
			params = "teamName=" + xmlDataSettings.getItem_Id() + "&league=" + xmlDataSettings.getLeague();
			break;
		case GetSingleTeamForm:
			params = "TeamId=" + xmlDataSettings.getItem_Id() + "&league=" + xmlDataSettings.getLeague();
			break;
		case GetHistoricMatchesByLeagueAndTeamAndDateInterval:
			params = "league=" + xmlDataSettings.getLeague() + "&startDateString="
					+ ConvertDateToString(xmlDataSettings.getStartDate()) + "&endDateString="
					+ ConvertDateToString(xmlDataSettings.getEndDate()) + "&teamId=" + xmlDataSettings.getItem_Id();
			break;
		case GetFixtureMatchByID:
			params = "Id=" + xmlDataSettings.getItem_Id();
			break;
		case Get5PreviousHistoricMatchesByTeamAndDateAndLeague:
			params = "teamId=" + xmlDataSettings.getItem_Id() + "&count=" + xmlDataSettings.getCount() + "&league="
					+ xmlDataSettings.getLeague();
			break;
		case GetMatchFormFrom5PreviousMatchesByFavoriteTeamsAndDateAndLeague:
			params = "startDateString=" + ConvertDateToString(xmlDataSettings.getStartDate()) + "&teamsString="
					+ xmlDataSettings.getFavoriteTeamsString() + "&league=" + xmlDataSettings.getLeague();
			break;
		case GetOddsByFixtureMatchId:
			params = "Id=" + xmlDataSettings.getItem_Id();
			break;
		case GetCurrentRoundMatchesByLeague:
			params = "league=" + xmlDataSettings.getLeague();
			break;
		case GetSeasonStatisticsByLeague:
			params = "league=" + xmlDataSettings.getLeague();
			break;
		case GetBestOddsByLeague:
			params = "league=" + xmlDataSettings.getLeague();
			break;
		case GetNews:
			// GetNewsObjectHandler builds its own parameters and never calls this method, so this
			// case is reached only if another caller passes GetNews.
			params = "";
			break;
		default:
			// Prints only to standard output; the empty params are still returned and the request
			// is still sent.
			System.out.println("Invalid Entry!");
			break;
		}
		return params;
	}

	// Downloads rounds from the server
	private ObjectHandler GetRoundsObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		List<Round> rounds = new ArrayList<Round>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		// Every handler except the news handler appends the token after the method parameters.
		// With an empty parameter string the body begins with "&idToken=".
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		// The service method is chosen by the enum constant's name, so a renamed constant changes
		// the URL path that is called.
		String urlString = URL + methodName;
		// Unlike the other handlers, every exception from the rounds download is caught here and
		// its message kept. rounds is then null, so it is reported as a failed download.
		try {
			rounds = loadRoundsXmlFromNetwork(urlString, urlParameters);
		} catch (Exception e) {
			objectHandler.setStackTrace(e.getMessage());
			rounds = null;
		}

		// null comes from a caught exception, or from a GeneralSecurityException outside the four
		// subtypes that loadRoundsXmlFromNetwork rethrows.
		if (rounds == null) {
			// The object type is set only on the error paths; a successful result leaves it as
			// ObjectHandler's default.
			objectHandler.setObjectType(ObjectHandler.ObjectType.Rounds);
			objectHandler.setErrorMessage("An error occured while retrieving rounds.");
			objectHandler.setErrorOccured(true);
		} else if (rounds.size() == 0) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.Rounds);
			objectHandler.setErrorMessage("No matches were found for the current round, season not started?");
			objectHandler.setErrorOccured(true);
		}
		// Set on every path, so a failed download stores null and an empty round stores the empty
		// list.
		objectHandler.setRounds(rounds);
		return objectHandler;
	}

	// Downloads team forms from the server
	private ObjectHandler GetTeamFormsObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		// Unlike the rounds handler, this one lets IOException and XmlPullParserException from the
		// load helper propagate, so doInBackground turns them into a null result. Only a security
		// failure during decryption reaches the error branch here.
		ObjectHandler objectHandler = new ObjectHandler();
		List<TeamForm> teamForms = new ArrayList<TeamForm>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		// The list created above is replaced here; only the returned value, which may be null, is
		// kept.
		teamForms = loadTeamFormsXmlFromNetwork(urlString, urlParameters);

		if (teamForms == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.TeamForms);
			objectHandler.setErrorMessage("An error occured while retrieving team form.");
			objectHandler.setErrorOccured(true);
		}
		objectHandler.setTeamForms(teamForms);
		return objectHandler;
	}

	// Downloads bet statistics from the server
	private ObjectHandler GetBetStatistics(XmlDataSettings xmlDataSettings) throws XmlPullParserException, IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		// The helper returns a single BetStatistics object rather than a list, or null when
		// decryption fails.
		BetStatistics betStatistics = loadBetStatisticsXmlFromNetwork(urlString, urlParameters);

		if (betStatistics == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.TeamForms);
			objectHandler.setErrorMessage("An error occured while retrieving statistics.");
			objectHandler.setErrorOccured(true);
		}
		// Unlike the other handlers, the type is set on every path, so a successful result also
		// carries BetStatistics.
		objectHandler.setObjectType(ObjectHandler.ObjectType.BetStatistics);
		objectHandler.setBetStatistics(betStatistics);
		return objectHandler;
	}

	// Downloads teams from the server
	private ObjectHandler GetTeamsObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		List<Team> teams = new ArrayList<Team>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		teams = loadTeamsXmlFromNetwork(urlString, urlParameters);

		// Null here means decryption failed; a network or parse failure never reaches this check
		// because it propagates as an exception.
		if (teams == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.Teams);
			objectHandler.setErrorMessage("An error occured while retrieving teams.");
			objectHandler.setErrorOccured(true);
		}
		objectHandler.setTeams(teams);
		return objectHandler;
	}

	// Downloads team league standings from the server
	private ObjectHandler GetTeamLeaguesStandingObjectHandler(XmlDataSettings xmlDataSettings)
			throws XmlPullParserException, IOException {

		ObjectHandler objectHandler = new ObjectHandler();
		List<TeamLeagueStanding> teamLeagueStandings = new ArrayList<TeamLeagueStanding>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		// Same shape as the other handlers: a decryption failure gives null and an error message,
		// while IO and parse exceptions go up to doInBackground.
		teamLeagueStandings = loadTeamLeagueStandingsXmlFromNetwork(urlString, urlParameters);

		if (teamLeagueStandings == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.TeamLeagueStanding);
			objectHandler.setErrorMessage("An error occured while retrieving league table.");
			objectHandler.setErrorOccured(true);
		}

		objectHandler.setTeamLeagueStandings(teamLeagueStandings);
		return objectHandler;
	}

	// Downloads matches from the server
	private ObjectHandler GetMatchesObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		List<Match> matches = new ArrayList<Match>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		// A null result from the helper becomes an error handler with the message below; the null
		// list is still stored.
		matches = loadMatchesXmlFromNetwork(urlString, urlParameters);

		if (matches == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.Matches);
			objectHandler.setErrorMessage("An error occured while retrieving matches.");
			objectHandler.setErrorOccured(true);
		}
		objectHandler.setMatches(matches);
		return objectHandler;
	}

	// Downloads best odds from the server
	private ObjectHandler GetBestOddsObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		List<BestBets> bestOdds = new ArrayList<BestBets>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		// Parsed by parseBestOdds into BestBets entries.
		bestOdds = loadBestOddsXmlFromNetwork(urlString, urlParameters);

		if (bestOdds == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.BestOdds);
			objectHandler.setErrorMessage("An error occured while retrieving bestodds.");
			objectHandler.setErrorOccured(true);
		}
		objectHandler.setBestOdds(bestOdds);
		return objectHandler;
	}

	// Downloads news from the server
	private ObjectHandler GetNewsObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		List<News> news = new ArrayList<News>();
		String methodName = xmlDataSettings.getMethodName().name();
		// The news request sends no method parameters, so the token is the first field and carries
		// no leading '&'.
		String urlParameters = "idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		news = loadNewsXmlFromNetwork(urlString, urlParameters);

		if (news == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.News);
			objectHandler.setErrorMessage("An error occured while retrieving news.");
			objectHandler.setErrorOccured(true);
		}
		objectHandler.setNews(news);
		return objectHandler;
	}

	// Downloads match forms from the server
	private ObjectHandler GetMatchFormObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		List<MatchForm> matchForms = new ArrayList<MatchForm>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		// The error message speaks of match statistics although the data requested is match form,
		// so the listener shows that text.
		matchForms = loadMatchFormXmlFromNetwork(urlString, urlParameters);

		if (matchForms == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.MatchForm);
			objectHandler.setErrorMessage("An error occured while retrieving match statistics.");
			objectHandler.setErrorOccured(true);
		}
		objectHandler.setMatchForms(matchForms);
		return objectHandler;
	}

	// Downloads match odds from the server
	private ObjectHandler GetOddsObjectHandler(XmlDataSettings xmlDataSettings) throws XmlPullParserException,
			IOException {
		ObjectHandler objectHandler = new ObjectHandler();
		List<Odds> odds = new ArrayList<Odds>();
		String methodName = xmlDataSettings.getMethodName().name();
		String urlParameters = getParameters(xmlDataSettings);
		urlParameters = urlParameters + "&idToken=" + FragDispatch.appState.getToken();
		String urlString = URL + methodName;

		// Parsed by parseOdds; the request parameters carry only the fixture Id and the token.
		odds = loadOddsXmlFromNetwork(urlString, urlParameters);

		if (odds == null) {
			objectHandler.setObjectType(ObjectHandler.ObjectType.Odds);
			objectHandler.setErrorMessage("An error occured while retrieving match odds.");
			objectHandler.setErrorOccured(true);
		}
		objectHandler.setOdds(odds);
		return objectHandler;
	}

	// Helper method to load match data
	@SuppressWarnings("resource")
	private List<Match> loadMatchesXmlFromNetwork(String urlString, String parameter) throws XmlPullParserException,
			IOException {
		// Starts null so that the finally block can tell whether downloadUrl returned a stream
		// before something threw.
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<Match> entries = null;

		try {
			// Any IOException from the request leaves the try before decryption, skips the catches
			// below and propagates to the handler.
			stream = downloadUrl(urlString, parameter);
			Crypto crypto = new Crypto();
			try {
				// The stream variable is replaced by the decrypted stream, so the finally block
				// closes what decrypt returned. The connection stream is closed only if that
				// stream closes it in turn.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}

			// Parsing reads the decrypted stream to build the list. XmlPullParserException and
			// IOException from the parser propagate to the caller.
			entries = parser.parseMatch(stream);

		} finally {
			// Null only when downloadUrl threw, so there is nothing to close.
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	// Helper method to load best odds data
	@SuppressWarnings("resource")
	private List<BestBets> loadBestOddsXmlFromNetwork(String urlString, String parameters) throws XmlPullParserException,
			IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<BestBets> entries = null;

		try {
			stream = downloadUrl(urlString, parameters);
			Crypto crypto = new Crypto();
			try {
				// Same decrypt-then-parse sequence as the match helper; every security failure
				// returns null.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}

			entries = parser.parseBestOdds(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	// Helper method to load news data
	@SuppressWarnings("resource")
	private List<News> loadNewsXmlFromNetwork(String urlString, String parameters) throws XmlPullParserException,
			IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<News> entries = null;

		try {
			stream = downloadUrl(urlString, parameters);
			Crypto crypto = new Crypto();
			try {
				// The decryption step is the same as in the other helpers, so news fails the same
				// way when the key or data is rejected.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}

			entries = parser.parseNews(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	// Helper method to load match form data
	@SuppressWarnings("resource")
	private List<MatchForm> loadMatchFormXmlFromNetwork(String urlString, String parameters)
			throws XmlPullParserException, IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<MatchForm> entries = null;

		try {
			stream = downloadUrl(urlString, parameters);
			Crypto crypto = new Crypto();
			try {
				// A null return from here makes the handler report an error retrieving match
				// statistics.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}

			entries = parser.parseMatchForm(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	// Helper method to load odds data
	@SuppressWarnings("resource")
	private List<Odds> loadOddsXmlFromNetwork(String urlString, String parameter) throws XmlPullParserException,
			IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<Odds> entries = null;

		try {
			stream = downloadUrl(urlString, parameter);
			Crypto crypto = new Crypto();
			try {
				// The decrypted stream replaces the connection stream before parsing, as in the
				// other helpers.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}
			entries = parser.parseOdds(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	/**
	 * Formats a Date as a four-digit year, two-digit month and two-digit day joined by hyphens,
	 * using the device's default time zone. A new formatter is made on each call, so no
	 * SimpleDateFormat instance is shared between calls.
	 */
	public String ConvertDateToString(Date date) {
		SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = dateformatYYYYMMDD.format(date);
		return dateString;
	}

	// Helper method to load team form data
	@SuppressWarnings("resource")
	private List<TeamForm> loadTeamFormsXmlFromNetwork(String urlString, String parameter) throws XmlPullParserException,
			IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<TeamForm> entries = null;

		try {
			stream = downloadUrl(urlString, parameter);
			Crypto crypto = new Crypto();
			try {
				// The decryption failures are handled as in every other list helper: printed, then
				// null is returned to GetTeamFormsObjectHandler.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}
			entries = parser.parseTeamForm(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	// Helper method to load BetStatistics
	@SuppressWarnings("resource")
	private BetStatistics loadBetStatisticsXmlFromNetwork(String urlString, String parameter)
			throws XmlPullParserException, IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		// Holds one parsed object rather than a list, and stays null if parsing never runs.
		BetStatistics entries = null;

		try {
			stream = downloadUrl(urlString, parameter);
			Crypto crypto = new Crypto();
			try {
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}
			entries = parser.parseBetStatistics(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	// Helper method to load team data
	@SuppressWarnings("resource")
	private List<Team> loadTeamsXmlFromNetwork(String urlString, String parameter) throws XmlPullParserException,
			IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<Team> entries = null;

		try {
			stream = downloadUrl(urlString, parameter);
			Crypto crypto = new Crypto();
			try {
				// A null return from this catch block is what makes GetTeamsObjectHandler set its
				// teams error message.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}
			entries = parser.parseTeam(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	/**
	 * The annotation stays attached to the method below even with the comment between them.
	 */
	@SuppressWarnings("resource")
	// Helper method to load league standings data from the service
	private List<TeamLeagueStanding> loadTeamLeagueStandingsXmlFromNetwork(String urlString, String parameter)
			throws XmlPullParserException, IOException {
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<TeamLeagueStanding> entries = null;

		try {
			stream = downloadUrl(urlString, parameter);
			Crypto crypto = new Crypto();
			try {
				// Failure here returns null, which the standings handler reports as an error
				// retrieving the league table.
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}
			entries = parser.parseTeamLeagueStanding(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	/**
	 * Returns an empty input for every entity, so a SAX parser given this resolver reads no
	 * external entity content.
	 */
	class NullResolver implements EntityResolver {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			return new InputSource(new StringReader(""));
		}
	}

	// Helper method to load round data from the service
	@SuppressWarnings("resource")
	private List<Round> loadRoundsXmlFromNetwork(String urlString, String parameter) throws XmlPullParserException,
			IOException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException,
			KeyException {
		// Unlike the other helpers, this one rethrows the four specific security exceptions and
		// IOException instead of returning null, and GetRoundsObjectHandler records their
		// messages. Only other GeneralSecurityException subtypes return null here.
		InputStream stream = null;
		// Instantiate the parser
		XmlParser parser = new XmlParser();
		List<Round> entries = null;

		try {
			stream = downloadUrl(urlString, parameter);
			Crypto crypto = new Crypto();
			try {
				stream = crypto.decrypt(stream, "YOUR_DECRYPTION_KEY");
			} catch (KeyException e) {
				e.printStackTrace();
				throw e;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				throw e;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				throw e;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				throw e;
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}
			entries = parser.parseRound(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return entries;
	}

	/**
	 * Adds the pro flag from the LiteMode resource (pro=0 when LiteMode is true, pro=1 otherwise)
	 * and the app version to the body, then sends it as a form POST. For example, a body
	 * "Id=7&idToken=T" becomes "Id=7&idToken=T&pro=0&version=V" in lite mode.
	 */
	private InputStream downloadUrl(String urlString, String parameter) throws IOException {
		if (context.getResources().getBoolean(R.bool.LiteMode)) {
			parameter = parameter + "&pro=0";
		} else {
			parameter = parameter + "&pro=1";
		}
		parameter = parameter + "&version=" + FragDispatch.version;

		URL url = new URL(urlString);
		SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		// The cast needs an https URL; an http URL yields a plain HttpURLConnection and the cast
		// throws ClassCastException.
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setSSLSocketFactory(sslFactory);
		conn.setSSLSocketFactory(sslFactory);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The length is counted with getBytes while writeBytes sends only the low byte of each
		// char, so the two agree only for single-byte characters such as ASCII.
		conn.setRequestProperty("Content-Length", "" + Integer.toString(parameter.getBytes().length));
		conn.setRequestProperty("Content-Language", "en-US");
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);

		// Writing and closing the body sends the request. getInputStream then waits for the
		// response and throws IOException on an error status, which the handlers treat as a failed
		// download.
		DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
		wr.writeBytes(parameter);
		wr.flush();
		wr.close();
		InputStream stream = conn.getInputStream();
		return stream;
	}

	/**
	 * Builds the same body as downloadUrl but over a plain HttpURLConnection with no socket
	 * factory set, so it accepts both http and https URLs.
	 */
	private InputStream downloadUrlTest(String urlString, String parameter) throws IOException {
		if (context.getResources().getBoolean(R.bool.LiteMode)) {
			parameter = parameter + "&pro=0";
		} else {
			parameter = parameter + "&pro=1";
		}
		parameter = parameter + "&version=" + FragDispatch.version;
		URL url = new URL(urlString);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", "" + Integer.toString(parameter.getBytes().length));
		conn.setRequestProperty("Content-Language", "en-US");
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);

		DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
		wr.writeBytes(parameter);
		wr.flush();
		wr.close();
		InputStream stream = conn.getInputStream();
		return stream;
	}

	/**
	 * Only the first settings object is read; any others passed to execute are ignored.
	 */
	@Override
	protected ObjectHandler doInBackground(XmlDataSettings... arg0) {
		ObjectHandler output;
		// Connectivity is checked once before any request. When offline the result is null, with
		// no ObjectHandler or error message.
		boolean isOnline = isNetworkAvailable();
		try {
			if (isOnline) {
				// Sets the thread's priority slightly above background
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
						+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
				// The return type picks the handler; a type with no branch here leaves output
				// null.
				if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.Round)) {
					output = GetRoundsObjectHandler(arg0[0]);
					// Records the requested round index on the result, so the listener can tell
					// which round it belongs to.
					output.setDetails(String.valueOf(arg0[0].getIndex()));
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.Match)) {
					output = GetMatchesObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.TableStandings)) {
					output = GetTeamLeaguesStandingObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.Team)) {
					output = GetTeamsObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.TeamForm)) {
					output = GetTeamFormsObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.MatchForm)) {
					output = GetMatchFormObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.Odds)) {
					output = GetOddsObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.BestOdds)) {
					output = GetBestOddsObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.News)) {
					output = GetNewsObjectHandler(arg0[0]);
				} else if (arg0[0].getReturnType().equals(XmlDataSettings.ReturnType.BetStatistics)) {
					output = GetBetStatistics(arg0[0]);
				} else {
					output = null;
				}
			} else {
				output = null;
			}
		} catch (IOException | XmlPullParserException e) {
			output = null;
		}
		return output;
	}

	// Checks to see if a network connection is available before launching a
	// new download task.
	private boolean isNetworkAvailable() {
		// Any connected active network counts; the Wi-Fi preference in sPref is not consulted
		// here.
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	@Override
	protected void onPostExecute(ObjectHandler result) {
		// Runs on the UI thread with whatever doInBackground returned, so the listener must accept
		// a null result.
		listener.onResultsSucceeded(result);
	}

	/**
	 * An inner, non-static class, so an instance can only be created through an enclosing
	 * XmlDownloadTask.
	 */
	public class NetworkReceiver extends BroadcastReceiver {

		/*
		 * Called when a change in the device connectivity is broadcast. Any of
		 * the conditions that meet the criteria specified by the "if"
		 * statement result in a refresh of the display.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the context passed with the broadcast, not the task's stored context.
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			// Checks the user preference and the network connection. If the
			// preference is Wi-Fi, only a Wi-Fi connection counts. If the
			// preference is Any, then any connection is used.

			if (WIFI.equals(sPref) && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// For the Wi-Fi preference the network type alone decides; isConnected is not
				// checked on this branch.
				refreshDisplay = true;
				// Toast message for a successful connection.
				Toast.makeText(context, R.string.wifi_connected, Toast.LENGTH_SHORT).show();
			} else if (ANY.equals(sPref) && networkInfo != null && networkInfo.isConnected()) {
				// With the Any preference, a connected network of any type turns refreshing on,
				// and no toast is shown.
				refreshDisplay = true;
				// Otherwise there is no usable connection.
			} else {
				// Reached when sPref is null or unrecognised, or when the network does not meet
				// the preference, including when there is no active network.
				refreshDisplay = false;
				// Toast message for a lost connection message
				Toast.makeText(context, R.string.lost_connection, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
