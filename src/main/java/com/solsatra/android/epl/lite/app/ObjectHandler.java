/*
 * Carries the result of one data load: one list per kind of data, an update date, a details
 * string, error fields and an ObjectType tag. It is the object that
 * ResultsListener.onResultsSucceeded receives. Setters store the references they are given;
 * setRound and setMatch instead replace the list with a new one-element list. Nothing here checks
 * that the tag agrees with which lists are filled, or that only one list is set.
 */
package com.solsatra.android.epl.lite.app;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObjectHandler {
	private List<Round> Rounds;
	private List<Match> Matches;
	private List<TeamLeagueStanding> TeamLeagueStandings;
	private List<Team> Teams;
	private List<TeamForm> TeamForms;
	private List<SimpleMatch> SimpleMatches;
	private List<MatchForm> MatchForms;
	private Date Date_Update;
	private String Details;
	/**
	 * Several fields share their type's name (Odds, BetStatistics, ObjectType); Java resolves type
	 * and variable names separately, so the accessors' types still refer to the classes.
	 */
	private List<Odds> Odds;
    private List<News> News;
	private List<BestBets> BestOdds;
	private BetStatistics BetStatistics;
	private String ErrorMessage;
	private String StackTrace;
	/**
	 * Boxed, and false until set; passing null to setErrorOccured makes getErrorOccured return
	 * null, which fails if a caller unboxes it.
	 */
	private Boolean ErrorOccured = false;
	private ObjectType ObjectType;

	
	/**
	 * Constants name the kinds of payload a loader can tag the result with.
	 */
	public enum ObjectType {
	    Matches,
	    Rounds,
	    TeamLeagueStanding,
	    Teams,
	    TeamForms,
	    MatchForm,
	    Odds,
        BestOdds,
	    BetStatistics,
	    News
	}	
	
	public List<Round> getRounds() {
		return Rounds;
	}

	public void setRounds(List<Round> rounds) {
		Rounds = rounds;
	}
	
	/**
	 * Any earlier rounds list is discarded, not added to.
	 */
	public void setRound(Round round) {
		Rounds = new ArrayList<Round>();
		Rounds.add(round);
	}

	public List<Match> getMatches() {
		return Matches;
	}

	public void setMatches(List<Match> matches) {
		Matches = matches;
	}

	/**
	 * Like setRound, this discards any earlier matches list.
	 */
	public void setMatch(Match match) {
		Matches = new ArrayList<Match>();
		Matches.add(match);
	}

	public List<TeamLeagueStanding> getTeamLeagueStandings() {
		return TeamLeagueStandings;
	}

	public void setTeamLeagueStandings(List<TeamLeagueStanding> teamLeagueStandings) {
		TeamLeagueStandings = teamLeagueStandings;
	}

	public List<Team> getTeams() {
		return Teams;
	}

	public void setTeams(List<Team> teams) {
		Teams = teams;
	}

	public List<TeamForm> getTeamForms() {
		return TeamForms;
	}

	public void setTeamForms(List<TeamForm> teamForms) {
		TeamForms = teamForms;
	}

    public List<SimpleMatch> getSimpleMatches() {
        return SimpleMatches;
    }

    public void setSimpleMatches(List<SimpleMatch> simpleMatches) {
        SimpleMatches = simpleMatches;
    }

    public List<MatchForm> getMatchForms() {
        return MatchForms;
    }

    public void setMatchForms(List<MatchForm> matchForms) {
        MatchForms = matchForms;
    }

    public Date getDate_Update() {
		return Date_Update;
	}

	public void setDate_Update(Date date_Update) {
		Date_Update = date_Update;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String details) {
		Details = details;
	}

	public List<Odds> getOdds() {
		return Odds;
	}

	public void setOdds(List<Odds> odds) {
		Odds = odds;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getStackTrace() {
		return StackTrace;
	}

	public void setStackTrace(String stackTrace) {
		StackTrace = stackTrace;
	}

	public Boolean getErrorOccured() {
		return ErrorOccured;
	}

	public void setErrorOccured(Boolean errorOccured) {
		ErrorOccured = errorOccured;
	}

	public ObjectType getObjectType() {
		return ObjectType;
	}

	public void setObjectType(ObjectType objectType) {
		ObjectType = objectType;
	}
	
	public List<BestBets> getBestOdds() {
		return BestOdds;
	}

	public void setBestOdds(List<BestBets> bestOdds) {
		BestOdds = bestOdds;
	}

    public List<News> getNews() {
        return News;
    }

    public void setNews(List<News> news) {
        News = news;
    }

	public BetStatistics getBetStatistics() {
		return BetStatistics;
	}

	public void setBetStatistics(BetStatistics betStatistics) {
		BetStatistics = betStatistics;
	}
}
