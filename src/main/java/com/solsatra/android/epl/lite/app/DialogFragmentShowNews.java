package com.solsatra.android.epl.lite.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one news item: its title, date and text, closed with OK. The values are kept in the
 * arguments, so the dialog comes back the same after the activity is recreated.
 */
public class DialogFragmentShowNews extends DialogFragment {

	public DialogFragmentShowNews() {
	}

	/**
	 * The id is the news item's own; the caller stores the item as read.
	 */
	public DialogFragmentShowNews(String title, String text, Date date, int id) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("text", text);
		if (date != null)
			args.putLong("date", date.getTime());
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String message = args.getString("text");
		if (args.containsKey("date")) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.ENGLISH);
			message = sdf.format(new Date(args.getLong("date"))) + "\n\n" + message;
		}
		return new AlertDialog.Builder(getActivity())
			.setTitle(args.getString("title"))
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}
}
