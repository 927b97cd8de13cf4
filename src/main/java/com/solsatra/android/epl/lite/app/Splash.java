package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;

/**
 * The Class Splash.
 */
public class Splash extends Activity {

	/** The Constant ACCOUNT_PICKER. */
	private static final int ACCOUNT_PICKER = 2;

	/** The Constant USER_RECOVERABLE_AUTH. */
	private static final int USER_RECOVERABLE_AUTH = 5;

	/** The account. */
	protected String account;

	/** The file path. */
	public static String filePath;

	/** The db. */
	protected static ObjectContainer db;

	/** The text view progress. */
	TextView textViewProgress;

	/** The s helper. */
	SecurityHelper sHelper;

	/** The token retrieval finished. */
	final boolean tokenRetrievalFinished = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle icicle) {

		super.onCreate(icicle);

		// Basic layout
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView has to follow requestWindowFeature, because Android rejects window
		// feature requests once content has been set.
		this.setContentView(R.layout.splashscreen);

		// Initiating progress label
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		linlaHeaderProgress.setVisibility(View.VISIBLE);
		this.textViewProgress = (TextView) linlaHeaderProgress.findViewById(R.id.splashtextlabel);
		Splash context = this;

		// Order matters here. A first launch always shows the terms dialog, even when a connection
		// exists, and only later launches reach the network checks below.
		if (this.isFirstTimeLaunch()) {
			// It is the first launch of the app. Show the terms and conditions window
			launchAcceptWindow(context);
		} else if (isNetworkAvailable()) {
			// We have network access. Check if activation is needed

			SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_FILENAME), MODE_PRIVATE);
			// A missing key returns the empty default, which the next check treats the same as no
			// stored account.
			String prefvalue1 = settings.getString("AccountName", "");

			if (prefvalue1.isEmpty()) {
				// No account has been stored yet. Let the user pick one
				sHelper = new SecurityHelper(context);
				sHelper.GetAccountNames();
			} else {
				// An account saved by an earlier run skips the picker and goes straight to the
				// token request.
				new GetAuthTokenSplash(this, prefvalue1).execute();
			}

			this.textViewProgress.setText("Initializing...");

		} else if (isFirstTimeLaunch()) {
			// Wait fo network access to activate and start module
			// Connecting Thread
			Thread t = new Thread() {
				public void run() {
					try {
						Splash.this.textViewProgress.setText("Waiting for connection...");
						// Loop until a WiFi or data connection is available.
						while (!isNetworkAvailable()) {
							// Sleep for 1000 ms.
							Thread.sleep(1000);

						}
						// Once there is a connection continue initialization and activation
						Splash.this.textViewProgress.setText("Initializing...");

						SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_FILENAME),
								MODE_PRIVATE);
						String prefvalue1 = settings.getString("AccountName", "");

						if (prefvalue1.isEmpty()) {
							sHelper = new SecurityHelper(context);
							sHelper.GetAccountNames();
						} else {
							new GetAuthTokenSplash(context, prefvalue1).execute();
						}
						Splash.this.textViewProgress.setText("Initializing...");
					} catch (final Exception e) {
					}

				}

			};
			// The thread polls once per second with no limit, so it keeps running until a
			// connection appears.
			t.start();
		} else {
			// Cannot connect to the internet
			showMsg(getString(R.string.no_connection));
			Intent mainIntent = new Intent(Splash.this, FragDispatch.class);
			this.startActivity(mainIntent);
			// Finishing removes the splash from the back stack, so Back from FragDispatch does not
			// return here.
			this.finish();
		}

	}

	/**
	 * First time launch.
	 * 
	 * @return true, if first time launch
	 */
	private boolean isFirstTimeLaunch() {
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.PREFS_FILENAME), MODE_PRIVATE);

		// Defaults to true while the key is absent, so a fresh install counts as a first launch.
		return prefs.getBoolean("FirstTimeSetup", true);

	}

	/**
	 * Open db.
	 */
	protected void OpenDb() {

		// filePath is static and is rewritten on every call, even when the container is already
		// open.
		Splash.filePath = getFilesDir() + "/" + getString(R.string.DATABASE_NAME);

		// db is static, so the file is opened once per process and later calls reuse that
		// container.
		if (db == null) {
			final EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
			// Indexes are declared on the configuration before openFile, which reads it when the
			// file is opened.
			configuration.common().objectClass(Team.class).objectField("ID").indexed(true);
			configuration.common().objectClass(Match.class).objectField("FixtureMatch_Id").indexed(true);
			configuration.common().objectClass(BestBets.class).objectField("FixtureMatchID").indexed(true);
			db = Db4oEmbedded.openFile(configuration, filePath);
		}
	}

	/**
	 * Launch the accept terms window.
	 * 
	 * @param context
	 *            the context
	 */
	private void launchAcceptWindow(final Splash context) {
		new AlertDialog.Builder(this).setTitle(R.string.TermsAndConditionsTitle)
				.setMessage(getString(R.string.TermsAndConditionsText))
				.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					// Accepting repeats the launch decision. It shows the picker when online,
					// starts the waiting thread when offline on a first launch, and otherwise
					// falls through to FragDispatch.
					public void onClick(final DialogInterface dialog, final int whichButton) {

						if (isNetworkAvailable()) {
							// We have network access. Check if activation is needed
							sHelper = new SecurityHelper(context);
							sHelper.GetAccountNames();
							textViewProgress.setText("Initializing...");
						} else if (Splash.this.isFirstTimeLaunch()) {
							// Wait fo network access to activate and start module
							// Connecting Thread
							Splash.this.textViewProgress.setText("Waiting for connection...");
							Thread t = new Thread() {
								@Override
								public void run() {
									try {
										// Loop until a WiFi or data connection is available.
										while (!isNetworkAvailable()) {
											// Sleep for 1000 ms.
											Thread.sleep(1000);

										}
										// Once there is a connection continue initialization and activation.
										// Views may only be touched on the UI thread.
										runOnUiThread(new Runnable() {
											public void run() {
												Splash.this.textViewProgress.setText("Initializing...");

												sHelper = new SecurityHelper(context);
												sHelper.GetAccountNames();
											}
										});

									} catch (final Exception e) {
									}

								}

							};
							t.start();
						} else {
							// Cannot connect to the internet
							showMsg(getString(R.string.no_connection));
							Intent mainIntent = new Intent(context, FragDispatch.class);
							context.startActivity(mainIntent);
							context.finish();

						}
					}
				}).setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
						// Declining closes the splash without starting any other activity.
						context.finish();

					}
				}).show();
	}

	/**
	 * Executes after activity results, handles account picker and authorization answers.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// Only the two request codes declared above are handled, and results for any other code
		// are ignored.
		if (requestCode == ACCOUNT_PICKER) {
			if (resultCode == RESULT_OK) {
				// authAccount is the key AccountManager uses for the chosen account name.
				String accountName = data.getStringExtra("authAccount");
				account = accountName;
				// account is set before the token request because the USER_RECOVERABLE_AUTH branch
				// below retries with it.
				this.sHelper.GetTokenFromGoogleServices();
				SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_FILENAME), MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("AccountName", accountName);
				// commit writes synchronously, and the saved name lets later launches skip the
				// picker.
				editor.commit();
			}
		} else if (requestCode == USER_RECOVERABLE_AUTH) {
			if (resultCode == RESULT_OK) {
				this.textViewProgress.setText("Retrieving data...");
				new GetAuthTokenSplash(this, account).execute();

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "User rejected authorization.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows the custom msg.
	 * 
	 * @param msg
	 *            the msg
	 */
	private void showMsg(final String msg) {
		final Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		// The offsets are half the toast's defaults, which keeps it close to the exact centre.
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
		toast.show();
	}

	/**
	 * Checks if is network available.
	 * 
	 * @return true, if is network available
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Splash.this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, hence the null
		// check.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
