package com.solsatra.android.epl.lite.app;

import java.util.Date;

/**
 * The Class TeamLeagueStanding.
 */
public class TeamLeagueStanding {

	/** The Team name. */
	private String TeamName;

	/** The Team_ id. */
	private int Team_Id;

	/** The Played. */
	private int Played;

	/** The Played at home. */
	private int PlayedAtHome;

	/** The Played away. */
	private int PlayedAway;

	/** The Won. */
	private int Won;

	/** The Draw. */
	private int Draw;

	/** The Lost. */
	private int Lost;

	/** The Number of shots. */
	private int NumberOfShots;

	/** The Yellow cards. */
	private int YellowCards;

	/** The Red cards. */
	private int RedCards;

	/** The Goals_ for. */
	private int Goals_For;

	/** The Goals_ against. */
	private int Goals_Against;

	/** The Goal difference. */
	private int GoalDifference;

	/** The Points. */
	private int Points;

	/** The Season. */
	private int Season;

	/** The Date_ update. */
	private Date Date_Update;

	/** The Previous position. */
	private int PreviousPosition;

	/**
	 * Gets the team name.
	 * 
	 * @return the team name
	 */
	public String getTeamName() {
		// Plain data holder. Values are stored as given, with no derived fields and no checks.
		return this.TeamName;
	}

	/**
	 * Sets the team name.
	 * 
	 * @param teamName
	 *            the team name
	 */
	public void setTeamName(final String teamName) {
		this.TeamName = teamName;
	}

	/**
	 * Gets the team_ id.
	 * 
	 * @return the team_ id
	 */
	public int getTeam_Id() {
		return this.Team_Id;
	}

	/**
	 * Sets the team_ id.
	 * 
	 * @param team_Id
	 *            the team_ id
	 */
	public void setTeam_Id(final int team_Id) {
		this.Team_Id = team_Id;
	}

	/**
	 * Gets the played.
	 * 
	 * @return the played
	 */
	public int getPlayed() {
		return this.Played;
	}

	/**
	 * Sets the played.
	 * 
	 * @param played
	 *            the played
	 */
	public void setPlayed(final int played) {
		// Played is stored independently of PlayedAtHome and PlayedAway. For example, 10 home and
		// 9 away with Played set to 20 is accepted as is.
		this.Played = played;
	}

	/**
	 * Gets the played at home.
	 * 
	 * @return the played at home
	 */
	public int getPlayedAtHome() {
		return this.PlayedAtHome;
	}

	/**
	 * Sets the played at home.
	 * 
	 * @param playedAtHome
	 *            the played at home
	 */
	public void setPlayedAtHome(final int playedAtHome) {
		this.PlayedAtHome = playedAtHome;
	}

	/**
	 * Gets the played away.
	 * 
	 * @return the played away
	 */
	public int getPlayedAway() {
		return this.PlayedAway;
	}

	/**
	 * Sets the played away.
	 * 
	 * @param playedAway
	 *            the played away
	 */
	public void setPlayedAway(final int playedAway) {
		this.PlayedAway = playedAway;
	}

	/**
	 * Gets the won.
	 * 
	 * @return the won
	 */
	public int getWon() {
		return this.Won;
	}

	/**
	 * Sets the won.
	 * 
	 * @param won
	 *            the won
	 */
	public void setWon(final int won) {
		// Won, Draw and Lost are not summed into Played or Points, and each setter touches only
		// its own field.
		this.Won = won;
	}

	/**
	 * Gets the draw.
	 * 
	 * @return the draw
	 */
	public int getDraw() {
		return this.Draw;
	}

	/**
	 * Sets the draw.
	 * 
	 * @param draw
	 *            the draw
	 */
	public void setDraw(final int draw) {
		this.Draw = draw;
	}

	/**
	 * Gets the lost.
	 * 
	 * @return the lost
	 */
	public int getLost() {
		return this.Lost;
	}

	/**
	 * Sets the lost.
	 * 
	 * @param lost
	 *            the lost
	 */
	public void setLost(final int lost) {
		this.Lost = lost;
	}

	/**
	 * Gets the number of shots.
	 * 
	 * @return the number of shots
	 */
	public int getNumberOfShots() {
		return this.NumberOfShots;
	}

	/**
	 * Sets the number of shots.
	 * 
	 * @param numberOfShots
	 *            the number of shots
	 */
	public void setNumberOfShots(final int numberOfShots) {
		this.NumberOfShots = numberOfShots;
	}

	/**
	 * Gets the yellow cards.
	 * 
	 * @return the yellow cards
	 */
	public int getYellowCards() {
		return this.YellowCards;
	}

	/**
	 * Sets the yellow cards.
	 * 
	 * @param yellowCards
	 *            the yellow cards
	 */
	public void setYellowCards(final int yellowCards) {
		this.YellowCards = yellowCards;
	}

	/**
	 * Gets the red cards.
	 * 
	 * @return the red cards
	 */
	public int getRedCards() {
		return this.RedCards;
	}

	/**
	 * Sets the red cards.
	 * 
	 * @param redCards
	 *            the red cards
	 */
	public void setRedCards(final int redCards) {
		this.RedCards = redCards;
	}

	/**
	 * Gets the goals_ for.
	 * 
	 * @return the goals_ for
	 */
	public int getGoals_For() {
		return this.Goals_For;
	}

	/**
	 * Sets the goals_ for.
	 * 
	 * @param goals_For
	 *            the goals_ for
	 */
	public void setGoals_For(final int goals_For) {
		this.Goals_For = goals_For;
	}

	/**
	 * Gets the goals_ against.
	 * 
	 * @return the goals_ against
	 */
	public int getGoals_Against() {
		return this.Goals_Against;
	}

	/**
	 * Sets the goals_ against.
	 * 
	 * @param goals_Against
	 *            the goals_ against
	 */
	public void setGoals_Against(final int goals_Against) {
		this.Goals_Against = goals_Against;
	}

	/**
	 * Gets the goal difference.
	 * 
	 * @return the goal difference
	 */
	public int getGoalDifference() {
		return this.GoalDifference;
	}

	/**
	 * Sets the goal difference.
	 * 
	 * @param goalDifference
	 *            the goal difference
	 */
	public void setGoalDifference(final int goalDifference) {
		// GoalDifference is not recomputed from the goal totals. With 30 for and 20 against, it
		// still reads whatever was last set rather than 10.
		this.GoalDifference = goalDifference;
	}

	/**
	 * Gets the points.
	 * 
	 * @return the points
	 */
	public int getPoints() {
		return this.Points;
	}

	/**
	 * Sets the points.
	 * 
	 * @param points
	 *            the points
	 */
	public void setPoints(final int points) {
		// Points is stored as given rather than derived from Won and Draw.
		this.Points = points;
	}

	/**
	 * Gets the season.
	 * 
	 * @return the season
	 */
	public int getSeason() {
		return this.Season;
	}

	/**
	 * Sets the season.
	 * 
	 * @param season
	 *            the season
	 */
	public void setSeason(final int season) {
		this.Season = season;
	}

	/**
	 * Gets the date_ update.
	 * 
	 * @return the date_ update
	 */
	public Date getDate_Update() {
		// Returns the stored Date object itself, so changes a caller makes to it show up in this
		// standing.
		return this.Date_Update;
	}

	/**
	 * Sets the date_ update.
	 * 
	 * @param date_Update
	 *            the date_ update
	 */
	public void setDate_Update(final Date date_Update) {
		// Keeps the caller's Date reference, so mutating that Date afterwards changes this field
		// too.
		this.Date_Update = date_Update;
	}

	/**
	 * Gets the previous position.
	 * 
	 * @return the previous position
	 */
	public int getPreviousPosition() {
		return this.PreviousPosition;
	}

	/**
	 * Sets the previous position.
	 * 
	 * @param previousPosition
	 *            the previous position
	 */
	public void setPreviousPosition(final int previousPosition) {
		// PreviousPosition reads 0 until it is set.
		this.PreviousPosition = previousPosition;
	}
}
