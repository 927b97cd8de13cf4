package com.solsatra.android.epl.lite.app;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu: a title and an icon.
 */
public class ActionItem {
	private String title;
	private Drawable icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
