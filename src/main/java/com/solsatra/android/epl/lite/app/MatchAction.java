package com.solsatra.android.epl.lite.app;

/**
 * One event of a match: a goal, card or substitution by a player at a minute.
 */
public class MatchAction {

	public enum ActionType {
		Goal,
		OwnGoal,
		Penalty,
		YellowCard,
		RedCard,
		Substitution_IN,
		Substitution_OUT
	}

	/**
	 * "Home" or "Away"; the screens treat anything but "Home" as away.
	 */
	private String Team;
	/**
	 * The player.
	 */
	private String Name;
	/**
	 * The minute of the match.
	 */
	private int Time;
	private ActionType Type;

	public String getTeam() {
		return Team;
	}
	public String getName() {
		return Name;
	}
	public int getTime() {
		return Time;
	}
	public ActionType getType() {
		return Type;
	}

}
