/*
 * Holds a side-by-side form summary for the two teams of a match: for each side, a name, four
 * difference figures and counts of wins, draws and losses. It is a plain mutable bean with get/set
 * pairs; nothing computes, checks or links the values. For example, victories, draws and defeats
 * need not add up to any number of games. All ints read 0 and both names read null until set.
 */
package com.solsatra.android.epl.lite.app;

/**
 * No constructor is declared, so an instance is filled field by field through the setters.
 */
public class MatchForm {
	
	private String HomeTeamName;
	/**
	 * The difference fields are ints and may be negative; no sign or range is enforced.
	 */
	private int HomeGoalsDifference;
	private int HomeShotsDifference;
	private int HomeShotsOnTargetDifference;
	private int HomeCornersDifference;
	/**
	 * The three result counts are stored separately; nothing derives one from another.
	 */
	private int HomeVictories;
	private int HomeDraws;
	private int HomeDefeats;
	
	/**
	 * The away block mirrors the home block field for field, and its setters behave the same way.
	 */
	private String AwayTeamName;
	private int AwayGoalsDifference;
	private int AwayShotsDifference;
	private int AwayShotsOnTargetDifference;
	private int AwayCornersDifference;
	private int AwayVictories;
	private int AwayDraws;
	private int AwayDefeats;
	
	public String getHomeTeamName() {
		return HomeTeamName;
	}
	public void setHomeTeamName(String homeTeamName) {
		HomeTeamName = homeTeamName;
	}
	public int getHomeGoalsDifference() {
		return HomeGoalsDifference;
	}
	/**
	 * Stores the value as given, with no check against the away side's figure.
	 */
	public void setHomeGoalsDifference(int homeGoalsDifference) {
		HomeGoalsDifference = homeGoalsDifference;
	}
	public int getHomeShotsDifference() {
		return HomeShotsDifference;
	}
	public void setHomeShotsDifference(int homeShotsDifference) {
		HomeShotsDifference = homeShotsDifference;
	}
	public int getHomeShotsOnTargetDifference() {
		return HomeShotsOnTargetDifference;
	}
	public void setHomeShotsOnTargetDifference(int homeShotsOnTargetDifference) {
		HomeShotsOnTargetDifference = homeShotsOnTargetDifference;
	}
	public int getHomeCornersDifference() {
		return HomeCornersDifference;
	}
	public void setHomeCornersDifference(int homeCornersDifference) {
		HomeCornersDifference = homeCornersDifference;
	}
	public int getHomeVictories() {
		return HomeVictories;
	}
	public void setHomeVictories(int homeVictories) {
		HomeVictories = homeVictories;
	}
	public int getHomeDraws() {
		return HomeDraws;
	}
	public void setHomeDraws(int homeDraws) {
		HomeDraws = homeDraws;
	}
	public int getHomeDefeats() {
		return HomeDefeats;
	}
	public void setHomeDefeats(int homeDefeats) {
		HomeDefeats = homeDefeats;
	}
	public String getAwayTeamName() {
		return AwayTeamName;
	}
	public void setAwayTeamName(String awayTeamName) {
		AwayTeamName = awayTeamName;
	}
	public int getAwayGoalsDifference() {
		return AwayGoalsDifference;
	}
	public void setAwayGoalsDifference(int awayGoalsDifference) {
		AwayGoalsDifference = awayGoalsDifference;
	}
	public int getAwayShotsDifference() {
		return AwayShotsDifference;
	}
	public void setAwayShotsDifference(int awayShotsDifference) {
		AwayShotsDifference = awayShotsDifference;
	}
	public int getAwayShotsOnTargetDifference() {
		return AwayShotsOnTargetDifference;
	}
	public void setAwayShotsOnTargetDifference(int awayShotsOnTargetDifference) {
		AwayShotsOnTargetDifference = awayShotsOnTargetDifference;
	}
	public int getAwayCornersDifference() {
		return AwayCornersDifference;
	}
	public void setAwayCornersDifference(int awayCornersDifference) {
		AwayCornersDifference = awayCornersDifference;
	}
	public int getAwayVictories() {
		return AwayVictories;
	}
	public void setAwayVictories(int awayVictories) {
		AwayVictories = awayVictories;
	}
	public int getAwayDraws() {
		return AwayDraws;
	}
	public void setAwayDraws(int awayDraws) {
		AwayDraws = awayDraws;
	}
	public int getAwayDefeats() {
		return AwayDefeats;
	}
	public void setAwayDefeats(int awayDefeats) {
		AwayDefeats = awayDefeats;
	}		
	
}
