package com.solsatra.android.epl.lite.app;

/**
 * One bookmaker's prices for a fixture. A price of 0 means the bookmaker gives none.
 */
public class Bookmaker {

	private String Name;
	private double Home;
	private double Draw;
	private double Away;

	public String getName() {
		return Name;
	}
	public double getHome() {
		return Home;
	}
	public double getDraw() {
		return Draw;
	}
	public double getAway() {
		return Away;
	}

}
