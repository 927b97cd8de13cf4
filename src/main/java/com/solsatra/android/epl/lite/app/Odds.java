/*
 * Holds the odds taken for one fixture, with its creation date and the bookmakers' entries.
 * calculateBetStrength is static and uses no instance state.
 */
package com.solsatra.android.epl.lite.app;

import java.util.Date;
import java.util.List;

public class Odds {
	private int fixtureMatch_Id;
	private Date Date_Create;
	private List<Bookmaker> bookmakers;

    // Calculate Bet Strength
    public static double calculateBetStrength(double fairodds, double odds)  {
        // The base score is 5 x (odds / fairodds) - 5, so odds equal to fair score 0. The first
        // band that matches then adds a bonus for low fair odds or a penalty for high ones; fair
        // odds above 1.8 and up to 2.5 get no change. Example: fairodds 3.0 and odds 3.6 give 6 -
        // 5 = 1, then 1 - 1.5 = -0.5.
        double betstrength = ((odds/fairodds)*5) - 5;
        if (fairodds <= 1.4)
            betstrength = betstrength + 3;
        else if (fairodds <= 1.6)
            betstrength = betstrength + 2;
        else if (fairodds <= 1.8)
            betstrength = betstrength + 1;
        else if (fairodds > 6.0)
            betstrength = betstrength - 15;
        else if (fairodds > 5.5)
            betstrength = betstrength - 12;
        else if (fairodds > 5.0)
            betstrength = betstrength - 8;
        else if (fairodds > 4.5)
            betstrength = betstrength - 5;
        else if (fairodds > 3.5)
            betstrength = betstrength - 3;
        else if (fairodds > 2.5)
            betstrength = betstrength - 1.5;


        return betstrength;
    }

	public int getFixtureMatch_Id() {
		return fixtureMatch_Id;
	}

	public void setFixtureMatch_Id(int fixtureMatch_Id) {
		this.fixtureMatch_Id = fixtureMatch_Id;
	}

	public Date getDate_Create() {
		return Date_Create;
	}

	public void setDate_Create(Date date_Create) {
		Date_Create = date_Create;
	}

	public List<Bookmaker> getBookmakers() {
		return bookmakers;
	}

	public void setBookmakers(List<Bookmaker> bookmaker) {
		this.bookmakers = bookmaker;
	}
}
