package com.solsatra.android.epl.lite.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * Makes an auth call to google play to retrieve an access token
 * Uses FootballPredict state to store token to ensure access across various fragments
 *
 * Proceeds to main menu (fragment dispatch) afterwards
 */
public class GetAuthTokenSplash extends AsyncTask<Void, Void, String> {

	private static final int ACCOUNT_PICKER = 2;

	private static final int USER_RECOVERABLE_AUTH = 5;

	private Splash mActivity;

	private String mEmail;

	private String scopeValue;

	Handler handler;

	Thread thread;

	public GetAuthTokenSplash(Splash activity, String email) {

		// LiteMode picks which client id the token is requested for; the scope prefix asks for a
		// token whose audience is that client id.
		if(!activity.getResources().getBoolean(R.bool.LiteMode)) {
			scopeValue = "audience:server:client_id:" + activity.getString(R.string.ClientId_Pro);
		}
		else{
			scopeValue = "audience:server:client_id:" + activity.getString(R.string.ClientId_LITE);
		}
		this.mActivity = activity;
		this.mEmail = email;

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			if (mActivity != null) {
				// getToken does blocking network work, so it must stay in doInBackground and off
				// the UI thread.
				return GoogleAuthUtil.getToken(mActivity, mEmail, scopeValue);
			}
		} catch (UserRecoverableAuthException userRecoverableException) {
			// The consent screen is launched with request code USER_RECOVERABLE_AUTH. The task is
			// cancelled, so onPostExecute does not run and the splash waits for the consent
			// result, whose onActivityResult asks again.
			mActivity.startActivityForResult(
					userRecoverableException.getIntent(),
					USER_RECOVERABLE_AUTH);
			cancel(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			if (mActivity != null) {
				FootballPredict appState = ((FootballPredict) mActivity
						.getApplicationContext());
				appState.setToken(result);

				@SuppressWarnings("rawtypes")
				Class newActivity = FragDispatch.class;
				Intent mainIntent = new Intent(mActivity, newActivity);
				mActivity.startActivity(mainIntent);
				// Finishing the splash keeps Back from returning to it.
				mActivity.finish();
			}

		} else {
			if (mActivity != null) {
				FootballPredict appState = ((FootballPredict) mActivity
						.getApplicationContext());
				// Any other failure still stores a placeholder token and opens FragDispatch, so
				// later code must cope with a token that is not real.
				appState.setToken("DummyToken");

				@SuppressWarnings("rawtypes")
				Class newActivity = FragDispatch.class;
				Intent mainIntent = new Intent(mActivity, newActivity);
				mActivity.startActivity(mainIntent);
				mActivity.finish();
			}
		}
	}

	protected void startSolsaTraIntent() {

		mActivity.finish();

	}

	private void showMsg(String string) {
		Toast toast = Toast.makeText(mActivity, string, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
				toast.getYOffset() / 2);

		toast.show();
	}
}
