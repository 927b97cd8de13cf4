/*
 * Stand-in for the Play services ads library: an ad request. There is no ad server, so a request
 * carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
