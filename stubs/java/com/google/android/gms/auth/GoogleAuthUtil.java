/*
 * Stand-in for the Play services sign-in library: hands out the token for an account. There is no
 * sign-in server; the token is made from the account and the scope, and is safe in a URL.
 */
package com.google.android.gms.auth;

import java.nio.charset.StandardCharsets;

import android.content.Context;
import android.util.Base64;

public class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope) throws UserRecoverableAuthException {
		if (accountName == null || accountName.isEmpty())
			throw new IllegalArgumentException("No account name");
		byte[] subject = (accountName + " " + scope).getBytes(StandardCharsets.UTF_8);
		return "token-" + Base64.encodeToString(subject, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
