/*
 * Starts Google account selection and token retrieval for either a FragDispatch or a Splash
 * activity, whichever constructor was used; the other field stays null. Each method checks the
 * FragDispatch first and does nothing if neither is set. GetAccountNames launches the account
 * picker with request code ACCOUNT_PICKER. GetTokenFromGoogleServices passes that activity's
 * account field to a GetAuthToken or GetAuthTokenSplash task and runs it.
 */
package com.solsatra.android.epl.lite.app;

import android.content.Intent;

import com.google.android.gms.common.AccountPicker;

public class SecurityHelper {
	/**
	 * The activity's onActivityResult must check for this request code to get the picked account.
	 */
	private static final int ACCOUNT_PICKER = 2;
	FragDispatch context;
	Splash splashContext;
	String mEmail; 
	String token;
	
	public SecurityHelper(FragDispatch context)
	{
		this.context = context;
	}
	public SecurityHelper(Splash context)
	{
		this.splashContext = context;
	}
	
	public void GetAccountNames()
	{
		getAccountNames();
	}

	public void GetTokenFromGoogleServices()
	{
	    if (context != null)
	    {
			new GetAuthToken(context, context.account).execute();
		}
	    else if (splashContext != null)
	    {
			new GetAuthTokenSplash(splashContext, splashContext.account).execute();
		}
	    
	}

	private void getAccountNames() {
		
		if (context != null)
		{
		  // Lists only "com.google" accounts; the false argument means the picker need not appear
		  // every time.
		  Intent intent = AccountPicker.newChooseAccountIntent(null, null,
			      new String[]{"com.google"}, false, null, null, null, null);
	
		  // If the intent comes back null, no picker starts and the call returns quietly.
		  if (intent == null) { return; }
		  context.startActivityForResult(intent, ACCOUNT_PICKER);
		  
		}
		else if (splashContext != null)
		{
		  Intent intent = AccountPicker.newChooseAccountIntent(null, null,
			      new String[]{"com.google"}, false, null, null, null, null);
	
		  if (intent == null) { return; }
		  splashContext.startActivityForResult(intent, ACCOUNT_PICKER);
		}
	}
}
