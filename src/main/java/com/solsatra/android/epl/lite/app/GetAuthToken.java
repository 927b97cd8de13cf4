/*
 * Fetches a Google auth token for the given account on a background thread and stores any non-null
 * result in the FootballPredict application object. The token is scoped to this app's server
 * client id, Pro or Lite as chosen by the LiteMode resource.
 */
package com.solsatra.android.epl.lite.app;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

class GetAuthToken extends AsyncTask<Void, Void, String> {

  private FragDispatch mActivity;

  private static final int USER_RECOVERABLE_AUTH = 5;
  private static final int ACCOUNT_PICKER = 2;
  private String scopeValue;
  private String mEmail;

 public GetAuthToken(FragDispatch activity, String mEmailO) {
	 // LiteMode false selects the Pro client id; true selects the Lite one.
	 if (!activity.getResources().getBoolean(R.bool.LiteMode))	// Lite mode
		 scopeValue = "audience:server:client_id:"+ activity.getString(R.string.ClientId_Pro);
	 else
		 scopeValue = "audience:server:client_id:"+ activity.getString(R.string.ClientId_LITE);
	 
     mActivity = activity;
     mEmail = mEmailO;
 }

@Override
protected void onPreExecute() {}

@Override
protected String doInBackground(Void... params) {
   String token = null;

   try {
    	token =  GoogleAuthUtil.getToken(mActivity, mEmail, scopeValue);
   } catch (UserRecoverableAuthException userRecoverableException) {       // let the user resolve the problem
      // Starts the recovery screen with request code 5 and leaves the token null, so onPostExecute
      // stores nothing.
      mActivity.startActivityForResult(userRecoverableException.getIntent(), USER_RECOVERABLE_AUTH);
   } 
   
   catch (Exception e) {
      e.printStackTrace(); 
   }
   return token;
}

@Override
protected void onPostExecute(String token) {
   // A failed fetch leaves the stored token unchanged.
   if (token != null) {
	   FootballPredict appState = 
			    ((FootballPredict)mActivity.getApplicationContext());
	   
	   	appState.setToken(token);
   }
}
}
