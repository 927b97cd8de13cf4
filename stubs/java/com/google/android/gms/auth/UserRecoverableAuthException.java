/*
 * Stand-in for the Play services sign-in library: a token request that the user must resolve on
 * the screen that getIntent() starts. The stand-in's getToken never needs that.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
