package com.solsatra.android.epl.lite.app;

import java.util.Date;

/**
 * One news message from the service. A stored News with the same Id counts as read.
 */
public class News {

	private int Id;
	private String Title;
	private String Text;
	/**
	 * Named like its type, as in Match.
	 */
	private Date Date;

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public Date getDate() {
		return Date;
	}
	public void setDate(Date date) {
		Date = date;
	}

}
