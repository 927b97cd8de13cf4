/*
 * Holds everything known about one match as mutable fields behind plain get/set pairs: fixture
 * data, per-side statistics, line-ups, card and goal details, odds and flags. No method validates,
 * derives or links values; each setter stores its argument as given and each getter returns it
 * unchanged. Before any setter runs, the numeric counts read 0, the goal and substitution detail
 * strings read "", the Double odds and all other object fields read null, and the booleans read
 * false. References such as the Date, the MatchForm and the lists are kept as passed, so callers
 * share them.
 */
package com.solsatra.android.epl.lite.app;

import java.util.Date;
import java.util.List;

/**
 * No constructor is declared, so an instance starts from the defaults noted on its fields and is
 * filled through the setters in any order.
 */
public class Match {

	private String League;
	private String Location;
	/**
	 * Season, Round and Week are separate ints with no check tying them together; each stays 0
	 * until set.
	 */
	private int Season;
	private int Round;
	/**
	 * The field has the same name as its type; inside this class a bare Date used as a value means
	 * this field, while Date used as a type still means java.util.Date.
	 */
	private Date Date;
	private int Week;
	/**
	 * Two separate ids; nothing here requires exactly one of them to be set, and an unset id reads
	 * 0, the same as a real id of 0.
	 */
	private int FixtureMatch_Id;
	private int HistoricalMatch_Id;
	/**
	 * Time is a String kept apart from Date; neither is derived from the other.
	 */
	private String Time;
	/**
	 * All three flags start false and change only through their setters; this class never flips
	 * them itself.
	 */
	private boolean notificationFired;
	private boolean isLive;
	private boolean isBestBet;

	
	/**
	 * The form summary and the list of earlier meetings start null, so their getters return null
	 * rather than an empty object or list until set.
	 */
	private MatchForm MatchForm;
	private List<SimpleMatch> PreviousMeetings;
	
	private String HomeTeamName;
	private int HomeTeam_Id;
	/**
	 * The explicit 0 initializers match Java's default for int fields, so a statistic that was
	 * never set also reads 0.
	 */
	private int HomeCorners = 0;
	private int HomeGoals = 0;
	private int HalfTimeHomeGoals = 0;
	private int HomeShots = 0;
	private int HomeShotsOnTarget = 0;
	private int HomeFouls = 0;
	private int HomeRedCards = 0;
	private int HomeYellowCards = 0;
	/**
	 * These two detail strings start as "" rather than null, so they can be shown as text before
	 * being set; the line-up, formation and card-detail strings have no initializer and start
	 * null.
	 */
	private String HomeGoalDetails = "";
	private String HomeSubstitudeDetails = "";
    private String HomeLineUpGoalkeeper;
    private String HomeLineUpDefense;
    private String HomeLineUpMidfield;
    private String HomeLineUpForward;
    private String HomeFormation;
	
    private String AwayTeamName;
	private int AwayTeam_Id;
	private int AwayCorners = 0;
	private int AwayGoals = 0;
	private int HalfTimeAwayGoals = 0;
	private int AwayShots = 0;
	private int AwayShotsOnTarget = 0;
	private int AwayFouls = 0;
	private int AwayRedCards = 0;
	private int AwayYellowCards = 0;
	private String AwayGoalDetails = "";
	private String AwaySubstitudeDetails = "";
	private String AwayLineUpGoalkeeper;
	private String AwayLineUpDefense;
	private String AwayLineUpMidfield;
	private String AwayLineUpForward;
	private String AwayFormation;
	/**
	 * The card-detail and substitution strings sit after the away block but cover both sides; they
	 * start null, unlike the goal details.
	 */
	private String HomeRedCardsDetails;
	private String HomeYellowCardsDetails;
	private String AwayRedCardsDetails;
	private String AwayYellowCardsDetails;
	private String HomeLineUpSubstitutions;
	private String AwayLineUpSubstitutions;

	/**
	 * Attendance is a primitive and reads 0 when unset, while the odds and probabilities are boxed
	 * Doubles that read null until set, so a missing value stays distinct from 0.0.
	 */
	private int Attendance;
	/**
	 * Nothing ties the fair odds to the probabilities or makes the three probabilities add up to
	 * any total; each is stored as given.
	 */
	private Double FairOddsHome;
	private Double FairOddsDraw;
	private Double FairOddsAway;
	private Double ProbabilityHome;
	private Double ProbabilityDraw;
	private Double ProbabilityAway;

	/**
	 * Starts null; setMatchActions keeps the caller's list, so later changes to that list show
	 * through getMatchActions.
	 */
	private List<MatchAction> matchActions;
	/**
	 * Date_Updated is independent of Date; no setter here updates it as a side effect.
	 */
	private Date Date_Updated;
	 
	public Date getDate() {
		return Date;
	}
	/**
	 * Stores the caller's Date object itself, so changing that object afterwards changes this
	 * match's date too.
	 */
	public void setDate(Date date) {
		Date = date;
	}
	public String getLeague() {
		return League;
	}
	public void setLeague(String league) {
		League = league;
	}
	public int getRound() {
		return Round;
	}
	public void setRound(int round) {
		Round = round;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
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
	public int getHomeCorners() {
		return HomeCorners;
	}
	public void setHomeCorners(int homeCorners) {
		HomeCorners = homeCorners;
	}
	public int getHomeGoals() {
		return HomeGoals;
	}
	public void setHomeGoals(int homeGoals) {
		HomeGoals = homeGoals;
	}
	public int getHomeShots() {
		return HomeShots;
	}
	public void setHomeShots(int homeShots) {
		HomeShots = homeShots;
	}
	public int getHomeShotsOnTarget() {
		return HomeShotsOnTarget;
	}
	public void setHomeShotsOnTarget(int homeShotsOnTarget) {
		HomeShotsOnTarget = homeShotsOnTarget;
	}
	public String getHomeGoalDetails() {
		return HomeGoalDetails;
	}
	public void setHomeGoalDetails(String homeGoalDetails) {
		HomeGoalDetails = homeGoalDetails;
	}
	public String getHomeSubstitudeDetails() {
		return HomeSubstitudeDetails;
	}
	public void setHomeSubstitudeDetails(String homeSubstitudeDetails) {
		HomeSubstitudeDetails = homeSubstitudeDetails;
	}

    public String getHomeLineUpDefense() {
		return HomeLineUpDefense;
	}
	public void setHomeLineUpDefense(String homeLineUpDefense) {
		HomeLineUpDefense = homeLineUpDefense;
	}
	public String getHomeLineUpMidfield() {
		return HomeLineUpMidfield;
	}
	public void setHomeLineUpMidfield(String homeLineUpMidfield) {
		HomeLineUpMidfield = homeLineUpMidfield;
	}
	public String getHomeLineUpForward() {
		return HomeLineUpForward;
	}
	public void setHomeLineUpForward(String homeLineUpForward) {
		HomeLineUpForward = homeLineUpForward;
	}
	public String getHomeFormation() {
		return HomeFormation;
	}
	public void setHomeFormation(String homeFormation) {
		HomeFormation = homeFormation;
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
	public int getAwayCorners() {
		return AwayCorners;
	}
	public void setAwayCorners(int awayCorners) {
		AwayCorners = awayCorners;
	}
	public int getAwayGoals() {
		return AwayGoals;
	}
	public void setAwayGoals(int awayGoals) {
		AwayGoals = awayGoals;
	}
	public int getAwayShots() {
		return AwayShots;
	}
	public void setAwayShots(int awayShots) {
		AwayShots = awayShots;
	}
	public int getAwayShotsOnTarget() {
		return AwayShotsOnTarget;
	}
	public void setAwayShotsOnTarget(int awayShotsOnTarget) {
		AwayShotsOnTarget = awayShotsOnTarget;
	}
	public String getAwayGoalDetails() {
		return AwayGoalDetails;
	}
	public void setAwayGoalDetails(String awayGoalDetails) {
		AwayGoalDetails = awayGoalDetails;
	}
	public String getAwaySubstitudeDetails() {
		return AwaySubstitudeDetails;
	}
	public void setAwaySubstitudeDetails(String awaySubstitudeDetails) {
		AwaySubstitudeDetails = awaySubstitudeDetails;
	}
	/**
	 * Reads AwayLineUpGoalkeeper; the accessor pair is spelled GoalKeeper, while the home side's
	 * pair further down is getHomeLineupGoalkeeper.
	 */
	public String getAwayLineUpGoalKeeper() {
		return AwayLineUpGoalkeeper;
	}
	public void setAwayLineUpGoalKeeper(String awayLineUpGoalKeeper) {
		AwayLineUpGoalkeeper = awayLineUpGoalKeeper;
	}
	public String getAwayLineUpDefense() {
		return AwayLineUpDefense;
	}
	public void setAwayLineUpDefense(String awayLineUpDefense) {
		AwayLineUpDefense = awayLineUpDefense;
	}
	public String getAwayLineUpMidfield() {
		return AwayLineUpMidfield;
	}
	public void setAwayLineUpMidfield(String awayLineUpMidfield) {
		AwayLineUpMidfield = awayLineUpMidfield;
	}
	public String getAwayLineUpForward() {
		return AwayLineUpForward;
	}
	public void setAwayLineUpForward(String awayLineUpForward) {
		AwayLineUpForward = awayLineUpForward;
	}
	public String getAwayFormation() {
		return AwayFormation;
	}
	public void setAwayFormation(String awayFormation) {
		AwayFormation = awayFormation;
	}
	public int getWeek() {
		return Week;
	}
	public void setWeek(int week) {
		Week = week;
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
	public int getHalfTimeHomeGoals() {
		return HalfTimeHomeGoals;
	}
	public void setHalfTimeHomeGoals(int halfTimeHomeGoals) {
		HalfTimeHomeGoals = halfTimeHomeGoals;
	}
	public int getHalfTimeAwayGoals() {
		return HalfTimeAwayGoals;
	}
	public void setHalfTimeAwayGoals(int halfTimeAwayGoals) {
		HalfTimeAwayGoals = halfTimeAwayGoals;
	}
	public int getHomeFouls() {
		return HomeFouls;
	}
	public void setHomeFouls(int homeFouls) {
		HomeFouls = homeFouls;
	}
	public int getAwayFouls() {
		return AwayFouls;
	}
	public void setAwayFouls(int awayFouls) {
		AwayFouls = awayFouls;
	}
	/**
	 * Reads and writes HomeLineUpGoalkeeper, though the accessor names spell it Lineup.
	 */
	public String getHomeLineupGoalkeeper() {
		return HomeLineUpGoalkeeper;
	}
	public void setHomeLineupGoalkeeper(String homeLineupGoalkeeper) {
		HomeLineUpGoalkeeper = homeLineupGoalkeeper;
	}
	public int getHomeRedCards() {
		return HomeRedCards;
	}
	public void setHomeRedCards(int homeRedCards) {
		HomeRedCards = homeRedCards;
	}
	public int getHomeYellowCards() {
		return HomeYellowCards;
	}
	public void setHomeYellowCards(int homeYellowCards) {
		HomeYellowCards = homeYellowCards;
	}

	public int getAwayRedCards() {
		return AwayRedCards;
	}
	public void setAwayRedCards(int awayRedCards) {
		AwayRedCards = awayRedCards;
	}
	public int getAwayYellowCards() {
		return AwayYellowCards;
	}
	public void setAwayYellowCards(int awayYellowCards) {
		AwayYellowCards = awayYellowCards;
	}
	public int getAttendance() {
		return Attendance;
	}
	public void setAttendance(int attendance) {
		Attendance = attendance;
	}
	public Double getFairOddsHome() {
		return FairOddsHome;
	}
	/**
	 * Accepts null, which clears the value; no range check is made.
	 */
	public void setFairOddsHome(Double fairOddsHome) {
		FairOddsHome = fairOddsHome;
	}
	public Double getFairOddsDraw() {
		return FairOddsDraw;
	}
	public void setFairOddsDraw(Double fairOddsDraw) {
		FairOddsDraw = fairOddsDraw;
	}
	public Double getFairOddsAway() {
		return FairOddsAway;
	}
	public void setFairOddsAway(Double fairOddsAway) {
		FairOddsAway = fairOddsAway;
	}
	public Double getProbabilityHome() {
		return ProbabilityHome;
	}
	public void setProbabilityHome(Double probabilityHome) {
		ProbabilityHome = probabilityHome;
	}
	public Double getProbabilityDraw() {
		return ProbabilityDraw;
	}
	public void setProbabilityDraw(Double probabilityDraw) {
		ProbabilityDraw = probabilityDraw;
	}
	public Double getProbabilityAway() {
		return ProbabilityAway;
	}
	public void setProbabilityAway(Double probabilityAway) {
		ProbabilityAway = probabilityAway;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getAwayRedCardsDetails() {
		return AwayRedCardsDetails;
	}
	public void setAwayRedCardsDetails(String awayRedCardsDetails) {
		AwayRedCardsDetails = awayRedCardsDetails;
	}
	public String getHomeRedCardsDetails() {
		return HomeRedCardsDetails;
	}
	public void setHomeRedCardsDetails(String homeRedCardsDetails) {
		HomeRedCardsDetails = homeRedCardsDetails;
	}
	public String getHomeYellowCardsDetails() {
		return HomeYellowCardsDetails;
	}
	public void setHomeYellowCardsDetails(String homeYellowCardsDetails) {
		HomeYellowCardsDetails = homeYellowCardsDetails;
	}
	public String getAwayYellowCardsDetails() {
		return AwayYellowCardsDetails;
	}
	public void setAwayYellowCardsDetails(String awayYellowCardsDetails) {
		AwayYellowCardsDetails = awayYellowCardsDetails;
	}
	public int getSeason() {
		return Season;
	}
	public void setSeason(int season) {
		Season = season;
	}
	public MatchForm getMatchForm() {
		return MatchForm;
	}
	public void setMatchForm(MatchForm matchForm) {
		MatchForm = matchForm;
	}
	public List<SimpleMatch> getPreviousMeetings() {
		// Returns the stored list itself rather than a copy, or null if it was never set.
		return PreviousMeetings;
	}
	public void setPreviousMeetings(List<SimpleMatch> previousMeetings) {
		PreviousMeetings = previousMeetings;
	}
	public boolean isNotificationFired() {
		return notificationFired;
	}
	/**
	 * Only callers set this flag; nothing in this class reads it to change other fields.
	 */
	public void setNotificationFired(boolean notificationFired) {
		this.notificationFired = notificationFired;
	}
	public List<MatchAction> getMatchActions() {
		return matchActions;
	}
	public void setMatchActions(List<MatchAction> matchActions) {
		this.matchActions = matchActions;
	}
	public Date getDate_Updated() {
		return Date_Updated;
	}
	public void setDate_Updated(Date date_Updated) {
		Date_Updated = date_Updated;
	}
	/**
	 * Because the field is named isLive, the accessors are isLive and setLive; isBestBet follows
	 * the same pattern.
	 */
	public boolean isLive() {
		return isLive;
	}
	public void setLive(boolean live) {
		this.isLive = live;
	}
	public String getHomeLineUpSubstitutions() {
		return HomeLineUpSubstitutions;
	}
	public void setHomeLineUpSubstitutions(String homeLineUpSubstitutions) {
		HomeLineUpSubstitutions = homeLineUpSubstitutions;
	}
	public String getAwayLineUpSubstitutions() {
		return AwayLineUpSubstitutions;
	}
	public void setAwayLineUpSubstitutions(String awayLineUpSubstitutions) {
		AwayLineUpSubstitutions = awayLineUpSubstitutions;
	}
	public boolean isBestBet() {
		return isBestBet;
	}
	public void setBestBet(boolean bestBet) {
		this.isBestBet = bestBet;
	}
	
	
}
