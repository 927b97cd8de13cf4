/*
 * Holds one fixture's best-bet record: team names and ids, a date and time text, round and season,
 * fair and best odds with their names, bet strengths, outcome probabilities and final goals.
 * BestBetsListAdaptor reads these fields through the getters to build one list row, so the meaning
 * of several values comes from how that adaptor tests them. Instances are plain mutable holders
 * with no validation. Every field keeps Java's default (null, 0 or false) until its setter runs.
 */
package com.solsatra.android.epl.lite.app;

import java.util.Date;

public class BestBets {

	private Date Date;
	private Date Date_Update;
	/**
	 * Compared against "Finished" in the adaptor to decide whether scores and the outcome icon are
	 * shown; a null value throws there because equals is called on it.
	 */
	private String Time;
	private String HomeTeam;
	private String AwayTeam;
	private int Round;
	/**
	 * The adaptor multiplies this by 3631 when it builds the share link, so ids above about
	 * 591,430 overflow int.
	 */
	private int FixtureMatchID;
	private int AwayTeam_Id;
	private int HomeTeam_Id;
	private int Season;
	private double fairOddsHome;
	private double fairOddsAway;
	/**
	 * The adaptor writes a score only when it is zero or above, so a negative value leaves the
	 * score text as the layout has it.
	 */
	private int HomeGoals;
	private int AwayGoals;
	private String BestOddsHomeName;
	private String BestOddsAwayName;
	private double BestOddsHome;
	private double BestOddsAway;
	private String AverageOddsHomeName;
	private String AverageOddsAwayName;
	private double AverageOddsHome;
	private double AverageOddsaway;
	/**
	 * A value above zero marks this side as tipped. The adaptor counts the bet as a success only
	 * when that side also scored more goals, and it rounds the value to two decimals for the
	 * rating bar.
	 */
	private double HomeBetStrength;
	private double AwayBetStrength;
	/**
	 * The adaptor divides each of the three probabilities by their sum to size the bars, so they
	 * need not add up to one; any zero among them hides all three bars.
	 */
	private double HomeProbability;
	private double DrawProbability;
	private double AwayProbability;
	/**
	 * In lite mode, false at list positions 1 and 2 makes the adaptor show a touch-to-open image
	 * in place of the row.
	 */
	private boolean AdActivated;

	private Odds odds;
	public int getFixtureMatchID() {
		return FixtureMatchID;
	}
	public void setFixtureMatchID(int fixtureMatchID) {
		FixtureMatchID = fixtureMatchID;
	}
	public int getAwayTeam_Id() {
		return AwayTeam_Id;
	}
	public void setAwayTeam_Id(int awayTeam) {
		AwayTeam_Id = awayTeam;
	}
	public double getFairOddsHome() {
		return fairOddsHome;
	}
	public void setFairOddsHome(double fairOddsHome) {
		this.fairOddsHome = fairOddsHome;
	}
	public int getHomeTeam_Id() {
		return HomeTeam_Id;
	}
	public void setHomeTeam_Id(int homeTeam) {
		HomeTeam_Id = homeTeam;
	}
	public double getFairOddsAway() {
		return fairOddsAway;
	}
	public void setFairOddsAway(double fairOddsAway) {
		this.fairOddsAway = fairOddsAway;
	}
	public String getBestOddsHomeName() {
		return BestOddsHomeName;
	}
	public void setBestOddsHomeName(String bestOddsHomeName) {
		BestOddsHomeName = bestOddsHomeName;
	}
	public String getBestOddsAwayName() {
		return BestOddsAwayName;
	}
	public void setBestOddsAwayName(String bestOddsAwayName) {
		BestOddsAwayName = bestOddsAwayName;
	}
	public double getBestOddsHome() {
		return BestOddsHome;
	}
	public void setBestOddsHome(double bestOddsHome) {
		BestOddsHome = bestOddsHome;
	}
	public double getBestOddsAway() {
		return BestOddsAway;
	}
	public void setBestOddsAway(double bestOddsaway) {
		BestOddsAway = bestOddsaway;
	}
	public String getAverageOddsHomeName() {
		return AverageOddsHomeName;
	}
	public void setAverageOddsHomeName(String averageOddsHomeName) {
		AverageOddsHomeName = averageOddsHomeName;
	}
	public String getAverageOddsAwayName() {
		return AverageOddsAwayName;
	}
	public void setAverageOddsAwayName(String averageOddsAwayName) {
		AverageOddsAwayName = averageOddsAwayName;
	}
	public double getAverageOddsHome() {
		return AverageOddsHome;
	}
	public void setAverageOddsHome(double averageOddsHome) {
		AverageOddsHome = averageOddsHome;
	}
	public double getAverageOddsaway() {
		return AverageOddsaway;
	}
	public void setAverageOddsaway(double averageOddsaway) {
		AverageOddsaway = averageOddsaway;
	}
	public int getHomeGoals() {
		return HomeGoals;
	}
	public void setHomeGoals(int homeGoals) {
		HomeGoals = homeGoals;
	}
	public int getAwayGoals() {
		return AwayGoals;
	}
	public void setAwayGoals(int awayGoals) {
		AwayGoals = awayGoals;
	}
	public double getAwayBetStrength() {
		return AwayBetStrength;
	}
	public void setAwayBetStrength(double awayBetStrength) {
		AwayBetStrength = awayBetStrength;
	}
	public double getHomeBetStrength() {
		return HomeBetStrength;
	}
	public void setHomeBetStrength(double homeBetStrength) {
		HomeBetStrength = homeBetStrength;
	}
	/**
	 * Boxes the primitive field into a Double, so the result is never null; the adaptor's != 0
	 * tests unbox it again.
	 */
	public Double getHomeProbability() {
		return HomeProbability;
	}
	public void setHomeProbability(double homeProbability) {
		HomeProbability = homeProbability;
	}
	public double getDrawProbability() {
		return DrawProbability;
	}
	public void setDrawProbability(double drawProbability) {
		DrawProbability = drawProbability;
	}
	public Double getAwayProbability() {
		return AwayProbability;
	}
	public void setAwayProbability(double awayProbability) {
		AwayProbability = awayProbability;
	}
	public Odds getOdds() {
		return odds;
	}
	public void setOdds(Odds odds) {
		this.odds = odds;
	}
	public Date getDate() {
		return Date;
	}
	public void setDate(Date date) {
		Date = date;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getHomeTeam() {
		return HomeTeam;
	}
	public void setHomeTeam(String homeTeam) {
		HomeTeam = homeTeam;
	}
	public String getAwayTeam() {
		return AwayTeam;
	}
	public void setAwayTeam(String awayTeam) {
		AwayTeam = awayTeam;
	}
	public int getRound() {
		return Round;
	}
	public void setRound(int round) {
		Round = round;
	}
	public int getSeason() {
		return Season;
	}
	public void setSeason(int season) {
		Season = season;
	}
	public boolean isAdActivated() {
		return AdActivated;
	}
	public void setAdActivated(boolean adActivated) {
		AdActivated = adActivated;
	}
	public Date getDate_Update() {
		return Date_Update;
	}
	public void setDate_Update(Date date_Update) {
		Date_Update = date_Update;
	}


}
