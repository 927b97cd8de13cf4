package com.solsatra.android.epl.lite.app;

/**
 * Team Form.
 */
public class TeamForm {

	/** The Team_ id. */
	private int Team_Id;

	/** The Team name. */
	private String TeamName;

	/** The Goals. */
	private int Goals;

	/** The Shots. */
	private int Shots;

	/** The Shots on target. */
	private int ShotsOnTarget;

	/** The Corners. */
	private int Corners;

	/** The Goals against. */
	private int GoalsAgainst;

	/** The Shots against. */
	private int ShotsAgainst;

	/** The Shots on target against. */
	private int ShotsOnTargetAgainst;

	/** The Corners against. */
	private int CornersAgainst;

	/** The Victories. */
	private int Victories;

	/** The Draws. */
	private int Draws;

	/** The Defeats. */
	private int Defeats;

	/** The Individual form. */
	private double IndividualForm;

	/** The Normalized form. */
	private double NormalizedForm;

	/**
	 * Gets the team_ id.
	 * 
	 * @return the team_ id
	 */
	public int getTeam_Id() {
		// Plain data holder. Setters store values unchanged, with no range or sign checks, and no
		// field is derived from another.
		return this.Team_Id;
	}

	/**
	 * Sets the team_ id.
	 * 
	 * @param team_Id
	 *            the team_ id
	 */
	public void setTeam_Id(final int team_Id) {
		// Numeric fields read as 0 and TeamName reads as null until their setters run.
		this.Team_Id = team_Id;
	}

	/**
	 * Gets the team name.
	 * 
	 * @return the team name
	 */
	public String getTeamName() {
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
	 * Gets the goals.
	 * 
	 * @return the goals
	 */
	public int getGoals() {
		// Goals and GoalsAgainst are independent, and nothing here keeps them consistent with
		// Victories, Draws or Defeats.
		return this.Goals;
	}

	/**
	 * Sets the goals.
	 * 
	 * @param goals
	 *            the goals
	 */
	public void setGoals(final int goals) {
		this.Goals = goals;
	}

	/**
	 * Gets the shots.
	 * 
	 * @return the shots
	 */
	public int getShots() {
		return this.Shots;
	}

	/**
	 * Sets the shots.
	 * 
	 * @param shots
	 *            the shots
	 */
	public void setShots(final int shots) {
		this.Shots = shots;
	}

	/**
	 * Gets the shots on target.
	 * 
	 * @return the shots on target
	 */
	public int getShotsOnTarget() {
		return this.ShotsOnTarget;
	}

	/**
	 * Sets the shots on target.
	 * 
	 * @param shotsOnTarget
	 *            the shots on target
	 */
	public void setShotsOnTarget(final int shotsOnTarget) {
		this.ShotsOnTarget = shotsOnTarget;
	}

	/**
	 * Gets the corners.
	 * 
	 * @return the corners
	 */
	public int getCorners() {
		return this.Corners;
	}

	/**
	 * Sets the corners.
	 * 
	 * @param corners
	 *            the corners
	 */
	public void setCorners(final int corners) {
		this.Corners = corners;
	}

	/**
	 * Gets the goals against.
	 * 
	 * @return the goals against
	 */
	public int getGoalsAgainst() {
		return this.GoalsAgainst;
	}

	/**
	 * Sets the goals against.
	 * 
	 * @param goalsAgainst
	 *            the goals against
	 */
	public void setGoalsAgainst(final int goalsAgainst) {
		this.GoalsAgainst = goalsAgainst;
	}

	/**
	 * Gets the shots against.
	 * 
	 * @return the shots against
	 */
	public int getShotsAgainst() {
		return this.ShotsAgainst;
	}

	/**
	 * Sets the shots against.
	 * 
	 * @param shotsAgainst
	 *            the shots against
	 */
	public void setShotsAgainst(final int shotsAgainst) {
		this.ShotsAgainst = shotsAgainst;
	}

	/**
	 * Gets the shots on target against.
	 * 
	 * @return the shots on target against
	 */
	public int getShotsOnTargetAgainst() {
		return this.ShotsOnTargetAgainst;
	}

	/**
	 * Sets the shots on target against.
	 * 
	 * @param shotsOnTargetAgainst
	 *            the shots on target against
	 */
	public void setShotsOnTargetAgainst(final int shotsOnTargetAgainst) {
		this.ShotsOnTargetAgainst = shotsOnTargetAgainst;
	}

	/**
	 * Gets the corners against.
	 * 
	 * @return the corners against
	 */
	public int getCornersAgainst() {
		return this.CornersAgainst;
	}

	/**
	 * Sets the corners against.
	 * 
	 * @param cornersAgainst
	 *            the corners against
	 */
	public void setCornersAgainst(final int cornersAgainst) {
		this.CornersAgainst = cornersAgainst;
	}

	/**
	 * Gets the defeats.
	 * 
	 * @return the defeats
	 */
	public int getDefeats() {
		// Victories, Draws and Defeats are not required to add up to any match count.
		return this.Defeats;
	}

	/**
	 * Sets the defeats.
	 * 
	 * @param defeats
	 *            the defeats
	 */
	public void setDefeats(final int defeats) {
		this.Defeats = defeats;
	}

	/**
	 * Gets the draws.
	 * 
	 * @return the draws
	 */
	public int getDraws() {
		return this.Draws;
	}

	/**
	 * Sets the draws.
	 * 
	 * @param draws
	 *            the draws
	 */
	public void setDraws(final int draws) {
		this.Draws = draws;
	}

	/**
	 * Gets the individual form.
	 * 
	 * @return the individual form
	 */
	public double getIndividualForm() {
		return this.IndividualForm;
	}

	/**
	 * Sets the individual form.
	 * 
	 * @param individualForm
	 *            the individual form
	 */
	public void setIndividualForm(final double individualForm) {
		// IndividualForm and NormalizedForm are stored separately, and setting one does not
		// recompute the other.
		this.IndividualForm = individualForm;
	}

	/**
	 * Gets the normalized form.
	 * 
	 * @return the normalized form
	 */
	public double getNormalizedForm() {
		return this.NormalizedForm;
	}

	/**
	 * Sets the normalized form.
	 * 
	 * @param normalizedForm
	 *            the normalized form
	 */
	public void setNormalizedForm(final double normalizedForm) {
		// Any double is accepted here, including negative values and NaN.
		this.NormalizedForm = normalizedForm;
	}

	/**
	 * Gets the victories.
	 * 
	 * @return the victories
	 */
	public int getVictories() {
		return this.Victories;
	}

	/**
	 * Sets the victories.
	 * 
	 * @param victories
	 *            the victories
	 */
	public void setVictories(final int victories) {
		this.Victories = victories;
	}

}
