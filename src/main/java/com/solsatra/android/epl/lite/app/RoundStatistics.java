/*
 * Betting summary for one round: its number, return rate, number of bets and number of winning
 * bets, stored as set with no checks or derived values.
 */
package com.solsatra.android.epl.lite.app;

public class RoundStatistics {
	private int Round;
	private float ReturnRate;
	private int NumberOfBets;
	private int NumberOfWinBets;
	
	public int getRound() {
		return Round;
	}
	
	public void setRound(int round) {
		Round = round;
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
