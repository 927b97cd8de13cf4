package com.solsatra.android.epl.lite.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * A list preference where several entries can be chosen. The chosen values are stored as one
 * string, joined by SEPARATOR in the order of the entries, e.g. "Northbet;Westbook".
 */
public class ListPreferenceMultiSelect extends ListPreference {
	public static final String SEPARATOR = ";";

	private boolean[] checked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entryValues = getEntryValues();
		List<String> stored = Arrays.asList(parseStoredValue(getValue()));
		checked = new boolean[entryValues.length];
		for (int i = 0; i < entryValues.length; i++)
			checked[i] = stored.contains(entryValues[i].toString());

		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult || checked == null)
			return;
		CharSequence[] entryValues = getEntryValues();
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < entryValues.length; i++) {
			if (checked[i]) {
				if (value.length() > 0)
					value.append(SEPARATOR);
				value.append(entryValues[i]);
			}
		}
		if (callChangeListener(value.toString()))
			setValue(value.toString());
	}

	/**
	 * Splits a stored value back into the chosen values; null or "" (nothing chosen) gives an
	 * empty array.
	 */
	public static String[] parseStoredValue(CharSequence val) {
		if (val == null || val.length() == 0)
			return new String[0];
		return val.toString().split(SEPARATOR);
	}
}
