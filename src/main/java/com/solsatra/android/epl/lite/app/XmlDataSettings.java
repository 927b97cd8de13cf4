package com.solsatra.android.epl.lite.app;

import java.util.Date;

/**
 * Settings used throughout the app to determine query conditions.
 */
public class XmlDataSettings {

	/**
	 * Methods used to communicate with the web service.
	 * The list matches methods that have similar methods
	 * in the web service.
	 */
	public enum Method {
		
		/** The Get matches and live by season and round index and league. */
		GetMatchesAndLiveBySeasonAndRoundIndexAndLeague,
		
		/** The Get historic matches b y_ id. */
		GetHistoricMatchesByID,
		
		/** The Get5 previous historic matches by teams and date and count and league. */
		Get5PreviousHistoricMatchesByTeamsAndDateAndCountAndLeague,
		
		/** The Get historic matches by season and index and league. */
		GetHistoricMatchesBySeasonAndIndexAndLeague,
		
		/** The Get fixtures by season and index and league. */
		GetFixturesBySeasonAndIndexAndLeague,
		
		/** The Get all season matches by league. */
		GetAllSeasonMatchesByLeague,
		
		/** The Get historic match by teams and date and league. */
		GetHistoricMatchByTeamsAndDateAndLeague,
		
		/** The Get5 upcoming fixtures by date and count and league and team. */
		Get5UpcomingFixturesByDateAndCountAndLeagueAndTeam,
		
		/** The Get upcoming fixtures by date and league and teams. */
		GetUpcomingFixturesByDateAndLeagueAndTeams,
		
		/** The Get upcoming fixtures by league and favorite teams and count. */
		GetUpcomingFixturesByLeagueAndFavoriteTeamsAndCount,
		/**
		 * The Get upcoming fixtures by date and league and favorite teams for count days.
		 */
		GetUpcomingFixturesByDateAndLeagueAndFavoriteTeamsForCountDays,
		
		/** The Get league standings by season. */
		GetLeagueStandingsBySeason,
		
		/** The Get all teams by league and season. */
		GetAllTeamsByLeagueAndSeason,
		
		/** The Get live score by league. */
		GetLiveScoreByLeague,
		
		/** The Get team. */
		GetTeam,
		
		/** The Get team form. */
		GetSingleTeamForm,
		
		/** The Get historic matches by league and team and date interval. */
		GetHistoricMatchesByLeagueAndTeamAndDateInterval,
		
		/** The Get fixture match by id. */
		GetFixtureMatchByID,
		
		/** The Get5 previous historic matches by team and date and league. */
		Get5PreviousHistoricMatchesByTeamAndDateAndLeague,
		
		/** The Get match form from5 previous matches by favorite teams and date and league. */
		GetMatchFormFrom5PreviousMatchesByFavoriteTeamsAndDateAndLeague, 
		
		/** The Get odds by fixturematch id. */
		GetOddsByFixtureMatchId,
		
		/** The Get current round matches by league. */
		GetCurrentRoundMatchesByLeague,
		
		/** The Get season statistics by league. */
		GetSeasonStatisticsByLeague, 
		
		/** The Get best odds by league. */
		GetBestOddsByLeague,
		
		/** The Get news. */
		GetNews
		
	}
	    
	
	/**
	 * Return types. Each XmlData object will have a return type.
	 * Th return type will be used to parse the XML object.
	 */
	public enum ReturnType{
		
		/** The Match. */
		Match,
		
		/** The Simple match. */
		SimpleMatch,
		
		/** The Round. */
		Round,
		
		/** The Table standings. */
		TableStandings,
		
		/** The Team. */
		Team,
		
		/** The Team form. */
		TeamForm,
		
		/** The Match form. */
		MatchForm,
		
		/** The Odds. */
		Odds,
		
		/** The BestOdds. */
		BestOdds,
		
		/** The News. */
		News,
		
		/** The BetStatistics. */
		BetStatistics
	}
		
	/** The Index. */
	private int Index;
	
	/** The Count. */
	private int Count;
	
	/** The Item_ id. */
	private int Item_Id;
	
	/** The Item_ id2. */
	private int Item_Id2;
	
	/** The Favorite teams string. */
	private String favoriteTeamsString;
	
	/** The League. */
	private String League;
	
	/** The Start date. */
	private Date StartDate;
	
	/** The End date. */
	private Date EndDate;
	
	/** The Method name. */
	private Method MethodName;
	
	/** The Return type. */
	private ReturnType ReturnType;

	/**
	 * Gets the index.
	 * 
	 * @return the index
	 */
	public int getIndex() {
		// Index and Count read 0, and League, the dates, MethodName and ReturnType read null,
		// until their setters run. Nothing here checks which fields a given Method needs.
		return Index;
	}
	
	/**
	 * Sets the index.
	 * 
	 * @param index the index
	 */
	public void setIndex(int index) {
		Index = index;
	}
	
	/**
	 * Gets the count.
	 * 
	 * @return the count
	 */
	public int getCount() {
		return Count;
	}
	
	/**
	 * Sets the count.
	 * 
	 * @param count the count
	 */
	public void setCount(int count) {
		Count = count;
	}
	
	/**
	 * Gets the start date.
	 * 
	 * @return the start date
	 */
	public Date getStartDate() {
		return StartDate;
	}
	
	/**
	 * Sets the start date.
	 * 
	 * @param startDate the start date
	 */
	public void setStartDate(Date startDate) {
		// Stores the caller's Date reference, so changing that Date later changes this setting
		// too.
		StartDate = startDate;
	}
	
	/**
	 * Gets the end date.
	 * 
	 * @return the end date
	 */
	public Date getEndDate() {
		return EndDate;
	}
	
	/**
	 * Sets the end date.
	 * 
	 * @param endDate the end date
	 */
	public void setEndDate(Date endDate) {
		// EndDate is not checked against StartDate, so an end before the start is accepted.
		EndDate = endDate;
	}
	
	/**
	 * Gets the item_ id.
	 * 
	 * @return the item_ id
	 */
	public int getItem_Id() {
		return Item_Id;
	}
	
	/**
	 * Sets the item_ id.
	 * 
	 * @param match_Id the item_ id
	 */
	public void setItem_Id(int match_Id) {
		Item_Id = match_Id;
	}
	
	/**
	 * Gets the method name.
	 * 
	 * @return the method name
	 */
	public Method getMethodName() {
		// MethodName and ReturnType are set independently. Nothing here ties a Method to the
		// ReturnType its response needs, so callers set both.
		return MethodName;
	}
	
	/**
	 * Sets the method name.
	 * 
	 * @param methodName the method name
	 */
	public void setMethodName(Method methodName) {
		MethodName = methodName;
	}
	
	/**
	 * Gets the league.
	 * 
	 * @return the league
	 */
	public String getLeague() {
		return League;
	}
	
	/**
	 * Sets the league.
	 * 
	 * @param league the league
	 */
	public void setLeague(String league) {
		League = league;
	}
	
	/**
	 * Gets the return type.
	 * 
	 * @return the return type
	 */
	public ReturnType getReturnType() {
		return ReturnType;
	}
	
	/**
	 * Sets the return type.
	 * 
	 * @param returnType the return type
	 */
	public void setReturnType(ReturnType returnType) {
		// ReturnType here is the field, while in type positions the same name means the nested
		// enum. A variable obscures a type of the same name, so inside this class write
		// XmlDataSettings.ReturnType to reach the enum itself.
		ReturnType = returnType;
	}

	/**
	 * Gets the item_ id2.
	 * 
	 * @return the item_ id2
	 */
	public int getItem_Id2() {
		return Item_Id2;
	}

	/**
	 * Sets the item_ id2.
	 * 
	 * @param item_Id2 the item_ id2
	 */
	public void setItem_Id2(int item_Id2) {
		Item_Id2 = item_Id2;
	}
	/**
	 * Gets the favorite teams string.
	 * 
	 * @return the favorite teams string
	 */
	public String getFavoriteTeamsString() {
		return favoriteTeamsString;
	}
	/**
	 * Sets the favorite teams String.
	 * 
	 * @param favoriteTeamsString the favorite teams String
	 */
	public void setFavoriteTeamsString(String favoriteTeamsString) {
		// Stored as given, with no format check, and it reads null until set.
		this.favoriteTeamsString = favoriteTeamsString;
	}
	
}
