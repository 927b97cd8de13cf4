package com.solsatra.android.epl.lite.app;

import java.util.List;

/**
 * The matches of one round of a season. The matches carry no round or season of their own; the
 * caller stamps these onto them.
 */
public class Round {

	private int RoundNumber;
	private int seasonStartYear;
	private List<Match> Matches;

	public int getRoundNumber() {
		return RoundNumber;
	}
	/**
	 * Named from the field, hence the lower-case s.
	 */
	public int getseasonStartYear() {
		return seasonStartYear;
	}
	public List<Match> getMatches() {
		return Matches;
	}

}
