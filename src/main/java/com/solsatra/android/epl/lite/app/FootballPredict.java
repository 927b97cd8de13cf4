/*
 * Application subclass holding a single token string for the life of the process; the token is
 * empty until setToken is called.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Application;

public class FootballPredict extends Application {
	private String token = "";

	public String getToken() {
		return token;
	}
	public void setToken(String s) {
		this.token = s;
	}
}
