/*
 * Robolectric tests of the Splash activity: a first launch with a terms dialog, and later launches
 * with a stored account, on and off line. Declining the terms must finish the activity with
 * nothing started. Accepting must store the account name, hold a token equal to GoogleAuthUtil's
 * for the client-id scope, and open a four-page pager. An offline accept shows waiting text until
 * connectivity returns. setUp calls AppHost.reset before each test, and the helpers share the
 * application context and preferences file.
 */
package com.solsatra.android.epl.lite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Splash: the terms on a first launch, the account picker and token, later launches on and off
 * line.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Application context set in setUp; prefs and setOnline both use it.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The preferences file named by PREFS_FILENAME; later-launch tests seed FirstTimeSetup and
	 * AccountName here before launching.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.PREFS_FILENAME), Context.MODE_PRIVATE);
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi NetworkInfo stands for online; a null active network stands for
		// offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Takes the most recently shown dialog as an AlertDialog; on a first launch that is the terms
	 * dialog.
	 */
	private AlertDialog terms() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstLaunchShowsTermsAndNoThanksClosesTheApp() throws Exception {
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof Splash);
		assertTrue(terms().isShowing());
		assertEquals(app.getString(R.string.TermsAndConditionsText),
				((TextView) terms().findViewById(android.R.id.message)).getText().toString());

		terms().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work that the click posted to the main looper, so isFinishing is checked only
		// after it has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void acceptPicksAccountGetsTokenAndOpensTheFourPages() throws Exception {
		FragDispatch main = AppHost.firstLaunch("fan@example.com");

		assertEquals("fan@example.com", prefs().getString("AccountName", ""));
		// Same scope string that the token comparison below passes to GoogleAuthUtil for this
		// account.
		String scope = "audience:server:client_id:" + app.getString(R.string.ClientId_LITE);
		assertEquals(GoogleAuthUtil.getToken(app, "fan@example.com", scope), FragDispatch.appState.getToken());
		assertTrue(FragDispatch.getActiveFragment(0) instanceof Fragment_home);
		assertTrue(FragDispatch.getActiveFragment(1) instanceof Fragment_league);
		assertTrue(FragDispatch.getActiveFragment(2) instanceof Fragment_matches);
		assertTrue(FragDispatch.getActiveFragment(3) instanceof Fragment_bestbets);
		// The pager adapter count of 4 matches the four fragments checked at indices 0 to 3.
		assertEquals(4, ((android.support.v4.view.ViewPager) main.findViewById(R.id.fpager)).getAdapter().getCount());
	}

	@Test
	public void acceptOfflineWaitsForTheConnectionThenPicksAccount() throws Exception {
		setOnline(false);
		Splash splash = (Splash) AppHost.launch();
		terms().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView progress = (TextView) splash.findViewById(R.id.splashtextlabel);
		// Compared with a literal string, not a resource, so a change to that text must be made
		// here too.
		assertEquals("Waiting for connection...", progress.getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivityForResult());

		setOnline(true);
		// Polls until Splash starts an activity for a result; peek leaves it queued, and the
		// assertion fails if the limit passes first.
		assertTrue(AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null, 10000));
		assertEquals("Initializing...", progress.getText().toString());
	}

	@Test
	public void laterLaunchWithStoredAccountGoesStraightToTheMainScreen() throws Exception {
		// commit writes synchronously, so the launch already sees a setup that is done and a
		// stored account.
		prefs().edit().putBoolean("FirstTimeSetup", false).putString("AccountName", "fan@example.com").commit();
		Activity splash = AppHost.launch();
		assertNull(ShadowDialog.getLatestDialog());

		assertTrue(AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
		assertEquals(FragDispatch.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(((FootballPredict) app).getToken().equals("DummyToken"));
	}

	@Test
	public void laterLaunchOfflineShowsNoConnectionAndOpensTheMainScreen() throws Exception {
		prefs().edit().putBoolean("FirstTimeSetup", false).putString("AccountName", "fan@example.com").commit();
		setOnline(false);
		Activity splash = AppHost.launch();

		// The toast carries the no_connection string, yet the main screen still follows and the
		// splash finishes.
		assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		assertNotNull(AppHost.follow(splash));
		assertTrue(splash.isFinishing());
	}
}
