package com.solsatra.android.epl.lite.app;

import java.util.Date;

/**
 * One club of the league with its colours, links and recent form. Selected marks a favourite team
 * and is kept only on the phone.
 */
public class Team {

	/**
	 * db4o indexes this field by the name "ID".
	 */
	private int ID;
	private String Name;
	private int Position;
	private String ShirtColor;
	private String ShortsColor;
	private String Stadium;
	private String WebsiteURL;
	private String WikipediaURL;
	/**
	 * Results separated by ';', one letter each: W, D, L or N (none).
	 */
	private String TeamForm;
	/**
	 * Times 8 gives the stars shown; a negative value hides them.
	 */
	private double TeamFormQuantity;
	private boolean Selected;
	private Date Date_updated;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getPosition() {
		return Position;
	}
	public void setPosition(int position) {
		Position = position;
	}
	public String getShirtColor() {
		return ShirtColor;
	}
	public void setShirtColor(String shirtColor) {
		ShirtColor = shirtColor;
	}
	public String getShortsColor() {
		return ShortsColor;
	}
	public void setShortsColor(String shortsColor) {
		ShortsColor = shortsColor;
	}
	public String getStadium() {
		return Stadium;
	}
	public void setStadium(String stadium) {
		Stadium = stadium;
	}
	public String getWebsiteURL() {
		return WebsiteURL;
	}
	public void setWebsiteURL(String websiteURL) {
		WebsiteURL = websiteURL;
	}
	public String getWikipediaURL() {
		return WikipediaURL;
	}
	public void setWikipediaURL(String wikipediaURL) {
		WikipediaURL = wikipediaURL;
	}
	public String getTeamForm() {
		return TeamForm;
	}
	public void setTeamForm(String teamForm) {
		TeamForm = teamForm;
	}
	public double getTeamFormQuantity() {
		return TeamFormQuantity;
	}
	public void setTeamFormQuantity(double teamFormQuantity) {
		TeamFormQuantity = teamFormQuantity;
	}
	public boolean isSelected() {
		return Selected;
	}
	public void setSelected(boolean selected) {
		Selected = selected;
	}
	public Date getDate_updated() {
		return Date_updated;
	}
	public void setDate_updated(Date date_updated) {
		Date_updated = date_updated;
	}

}
