/*
 * Plain data for one match: fixture and historical ids, date, round, week, each side's name, id
 * and goals, fair odds and probability for home, draw and away, a live flag and a time text.
 * SimpleMatchArrayAdaptor shows the names and date and treats a negative goal count as no score.
 * The ints default to 0, so an unset goal count shows as "0", not blank. The odds and
 * probabilities are boxed Double and stay null until set, so callers must check them before
 * unboxing.
 */
package com.solsatra.android.epl.lite.app;

import java.util.Date;

public class SimpleMatch {

	private int FixtureMatch_Id;
	private int HistoricalMatch_Id;
	/**
	 * The field shares the name of java.util.Date; in type positions Date still means that class,
	 * as getDate and setDate show.
	 */
	private Date Date;
	private int Round;
	private int Week;
	private String HomeTeamName;
	private int HomeTeam_Id;
	/**
	 * A negative value is shown as an empty score by SimpleMatchArrayAdaptor.
	 */
	private int HomeGoals;
	/**
	 * Boxed, so null can mean the value was never set, unlike the int fields.
	 */
	private Double FairOddsHome;
	private Double ProbabilityHome;
	private String AwayTeamName;
	private int AwayTeam_Id;
	private int AwayGoals;
	private Double FairOddsAway;
	private Double ProbabilityAway;
	private Double FairOddsDraw;
	private Double ProbabilityDraw;
    private boolean IsLive;
    /**
     * Free text with no format check; only its null or non-null state is seen here.
     */
    private String Time;

    /**
     * The accessor name adds the "is" prefix to the field name IsLive.
     */
    public boolean isIsLive() {
        return IsLive;
    }

    public void setIsLive(boolean isLive) {
        IsLive = isLive;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getFixtureMatch_Id() {
		return FixtureMatch_Id;
	}
	public void setFixtureMatch_Id(int fixtureMatch_Id) {
		FixtureMatch_Id = fixtureMatch_Id;
	}
	public int getHistoricalMatch_Id() {
		return HistoricalMatch_Id;
	}
	public void setHistoricalMatch_Id(int historicalMatch_Id) {
		HistoricalMatch_Id = historicalMatch_Id;
	}
	public Date getDate() {
		return Date;
	}
	public void setDate(Date date) {
		Date = date;
	}
	public int getRound() {
		return Round;
	}
	public void setRound(int round) {
		Round = round;
	}
	public int getWeek() {
		return Week;
	}
	public void setWeek(int week) {
		Week = week;
	}
	public String getHomeTeamName() {
		return HomeTeamName;
	}
	public void setHomeTeamName(String homeTeamName) {
		HomeTeamName = homeTeamName;
	}
	public int getHomeTeam_Id() {
		return HomeTeam_Id;
	}
	public void setHomeTeam_Id(int homeTeam_Id) {
		HomeTeam_Id = homeTeam_Id;
	}
	public int getHomeGoals() {
		return HomeGoals;
	}
	public void setHomeGoals(int homeGoals) {
		HomeGoals = homeGoals;
	}
	public String getAwayTeamName() {
		return AwayTeamName;
	}
	public void setAwayTeamName(String awayTeamName) {
		AwayTeamName = awayTeamName;
	}
	public int getAwayTeam_Id() {
		return AwayTeam_Id;
	}
	public void setAwayTeam_Id(int awayTeam_Id) {
		AwayTeam_Id = awayTeam_Id;
	}
	public int getAwayGoals() {
		return AwayGoals;
	}
	public void setAwayGoals(int awayGoals) {
		AwayGoals = awayGoals;
	}
	public Double getFairOddsHome() {
		return FairOddsHome;
	}
	public void setFairOddsHome(Double fairOddsHome) {
		FairOddsHome = fairOddsHome;
	}
	public Double getProbabilityHome() {
		return ProbabilityHome;
	}
	public void setProbabilityHome(Double probabilityHome) {
		ProbabilityHome = probabilityHome;
	}
	public Double getFairOddsDraw() {
		return FairOddsDraw;
	}
	public void setFairOddsDraw(Double fairOddsDraw) {
		FairOddsDraw = fairOddsDraw;
	}
	public Double getProbabilityDraw() {
		return ProbabilityDraw;
	}
	public void setProbabilityDraw(Double probabilityDraw) {
		ProbabilityDraw = probabilityDraw;
	}
	public Double getFairOddsAway() {
		return FairOddsAway;
	}
	public void setFairOddsAway(Double fairOddsAway) {
		FairOddsAway = fairOddsAway;
	}
	public Double getProbabilityAway() {
		return ProbabilityAway;
	}
	public void setProbabilityAway(Double probabilityAway) {
		ProbabilityAway = probabilityAway;
	}
	

}
