/*
 * Mutable holder for app-wide settings: a current round id that starts at 0, a season number, and
 * a flag saying whether the rating popup is disabled.
 */
package com.solsatra.android.epl.lite.app;

public class ApplicationSettings {
	
	public int currentRoundId = 0;
	private int Season;
	private boolean disabledRatingPopup;
	public int getSeason() {
		return Season;
	}
	public void setSeason(int season) {
		Season = season;
	}
	public boolean isDisabledRatingPopup() {
		return disabledRatingPopup;
	}
	public void setDisabledRatingPopup(boolean disabledRatingPopup) {
		this.disabledRatingPopup = disabledRatingPopup;
	} 
	
	

}
