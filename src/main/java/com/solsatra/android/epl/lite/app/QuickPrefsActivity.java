package com.solsatra.android.epl.lite.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. The preferences in res/xml/preferences.xml are kept in the default shared
 * preferences, where FragDispatch and Fragment_bestbets read them.
 */
public class QuickPrefsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		ActivityActionbarHelper.setActionBar(getActionBar(), this);
	}
}
