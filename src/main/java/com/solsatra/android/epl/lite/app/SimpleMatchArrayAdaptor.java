/*
 * Binds a list of SimpleMatch objects to rows that show team names, scores and date only. Rows are
 * inflated from layout_simplematchlist, and a ViewHolder kept as the row's tag holds the five text
 * views so recycled rows skip the lookups. Every row, new or recycled, passes through the binding
 * after the if/else, which resets each field, so no value from a row's earlier match stays
 * visible. Dates use a numeric month. Unlike MatchListArrayAdaptor, this adapter has no rating
 * bars, probability bars, live icon or thread handoff.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimpleMatchArrayAdaptor  extends ArrayAdapter<SimpleMatch> {
	private final Activity context;
	private final List<SimpleMatch> list;
	public static final String PREFS_NAME_PREFIX = "TeamSettingId_";
	public static final String PREFS_FAV = "Favorite";
	
	public SimpleMatchArrayAdaptor(Activity context, List<SimpleMatch> list) {
		// ArrayAdapter uses this resource only in its own getView, which this class overrides, so
		// rows come from layout_simplematchlist.
		super(context, R.layout.layout_matchlist, list);
		this.context = context;
		this.list = list;
	}

	static class ViewHolder {
		protected TextView hometeam;
		protected TextView awayteam;
		protected TextView hometeamscore;
		protected TextView awayteamscore;
		protected TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.layout_simplematchlist, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.hometeam = (TextView) view.findViewById(R.id.hometeamlabel);
			viewHolder.hometeamscore = (TextView) view.findViewById(R.id.homescorelabel);
			viewHolder.awayteamscore = (TextView) view.findViewById(R.id.awayscorelabel);
			viewHolder.awayteam = (TextView) view.findViewById(R.id.awayteamlabel);
			viewHolder.date = (TextView) view.findViewById(R.id.datelabel);
			// A new row is filled here and then filled again below; the later pass sets every
			// field, so it decides what shows.
			viewHolder.hometeam.setText(list.get(position).getHomeTeamName());
			
			if (list.get(position).getHomeGoals() >= 0)
				viewHolder.hometeamscore.setText(String.valueOf(list.get(position).getHomeGoals()));
			
			if (list.get(position).getAwayGoals() >= 0)
				viewHolder.awayteamscore.setText(String.valueOf(list.get(position).getAwayGoals()));
			
			viewHolder.awayteam.setText(list.get(position).getAwayTeamName());
			
			viewHolder.date.setText(GetDisplayDate(list.get(position).getDate()));
			viewHolder.hometeam.setTag(list.get(position));
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.hometeam.setText(list.get(position).getHomeTeamName());
		
		// A negative goal count shows as blank; the else branch also clears a score left on a
		// recycled row.
		if (list.get(position).getHomeGoals() >= 0)
			holder.hometeamscore.setText(String.valueOf(list.get(position).getHomeGoals()));
		else
			holder.hometeamscore.setText("");
		
		if (list.get(position).getAwayGoals() >= 0)
			holder.awayteamscore.setText(String.valueOf(list.get(position).getAwayGoals()));
		else
			holder.awayteamscore.setText("");

		holder.awayteam.setText(list.get(position).getAwayTeamName());
		
		holder.date.setText(GetDisplayDate(list.get(position).getDate()));
		
		return view;
	}
	
	
	/**
	 * Formats as two-digit day, two-digit month number, two-digit year and 24-hour time.
	 */
	private String GetDisplayDate(Date datevaluefromdatabase)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.ENGLISH);
    	String returntime = sdf.format(datevaluefromdatabase);
    	return returntime;
	}
	
}
