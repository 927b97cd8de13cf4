/*
 * Groups betting results: a list of RoundStatistics plus an overall return rate, a bet count and a
 * winning-bet count. It only stores and returns these values. Nothing here derives the rate or the
 * counts from the list, so callers keep them consistent.
 */
package com.solsatra.android.epl.lite.app;

import java.util.ArrayList;

public class BetStatistics {

	private ArrayList<RoundStatistics> RoundStatistics;
	private float ReturnRate;
	private int NumberOfBets;
	private int NumberOfWinBets;
	
	public ArrayList<RoundStatistics> getRoundStatistics() {
		return RoundStatistics;
	}
	public void setRoundStatistics(ArrayList<RoundStatistics> roundStatistics) {
		RoundStatistics = roundStatistics;
	}
	public float getReturnRate() {
		return ReturnRate;
	}
	public void setReturnRate(float returnRate) {
		ReturnRate = returnRate;
	}
	public int getNumberOfBets() {
		return NumberOfBets;
	}
	public void setNumberOfBets(int numberOfBets) {
		NumberOfBets = numberOfBets;
	}
	public int getNumberOfWinBets() {
		return NumberOfWinBets;
	}
	public void setNumberOfWinBets(int numberOfWinBets) {
		NumberOfWinBets = numberOfWinBets;
	}
	
}
