/*
 * Binds a list of Match objects to list rows: team names, scores, date, a time text with a live
 * icon, one rating bar per team from that team's form, and three bars whose widths split a fixed
 * pixel length by the home, draw and away probabilities. The constructor measures the screen once
 * to get that length. getView reuses recycled rows through a ViewHolder kept as the row's tag, and
 * resets every field so nothing from the row's previous match stays visible. setDataFromAnyThread
 * posts to the Handler made with the adapter, so the private list, the superclass's items and the
 * change notice are all replaced on that thread.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchListArrayAdaptor  extends ArrayAdapter<Match> {
	private final Activity context;
	/**
	 * Pixel length shared by the three probability bars; it stays 0 if measuring fails, which
	 * gives every bar zero width.
	 */
	private int totalLength = 0;
	private List<Match> list;
	public static final String PREFS_NAME_PREFIX = "TeamSettingId_";
	public static final String PREFS_FAV = "Favorite";

	/**
	 * Built with the adapter, so posted work runs on the thread that constructed it.
	 */
	final Handler mHandler = new Handler();

	public MatchListArrayAdaptor(Activity context, List<Match> list, DisplayMetrics metrics) {
		super(context, R.layout.layout_matchlist, list);
		this.context = context;
		this.list = list;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		try
		{
			// Example: 1080 px wide at density 3.0 gives round(450 + 0.5) = 451, so totalLength =
			// 1080 - 451 = 629.
			context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// screen width minus 150 dp
			totalLength = displaymetrics.widthPixels - (int) Math.round((150* displaymetrics.density) + 0.5) ;
		}
		catch (Exception ex)
		{
			//ignore, totalLength stays 0 then
		}
	}

	/**
	 * Holds the child views found once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		protected TextView hometeam;
		protected TextView awayteam;
		protected TextView hometeamscore;
		protected TextView awayteamscore;
		protected TextView date;
		protected TextView time;
		protected RatingBar hometeamratingbar;
		protected RatingBar awayteamratingbar;
		protected View homeprobabilitybar;
		protected View drawprobabilitybar;
		protected View awayprobabilitybar;
		protected ImageView live;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			// Inflated with no parent; the holder is filled here and kept as the tag, and the
			// shared binding below runs for new and recycled rows alike.
			view = inflator.inflate(R.layout.layout_matchlist, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.hometeam = (TextView) view.findViewById(R.id.hometeamlabel);
			viewHolder.hometeamratingbar = (RatingBar) view.findViewById(R.id.ratingbarhometeam);
			viewHolder.hometeamscore = (TextView) view.findViewById(R.id.homescorelabel);
			viewHolder.awayteamscore = (TextView) view.findViewById(R.id.awayscorelabel);
			viewHolder.awayteam = (TextView) view.findViewById(R.id.awayteamlabel);
			viewHolder.awayteamratingbar = (RatingBar) view.findViewById(R.id.ratingbarawayteam);
			viewHolder.date = (TextView) view.findViewById(R.id.datelabel);
			viewHolder.time = (TextView) view.findViewById(R.id.timelabel);
			viewHolder.homeprobabilitybar = view.findViewById(R.id.homeprobabilitybar);
			viewHolder.drawprobabilitybar = view.findViewById(R.id.drawprobabilitybar);
			viewHolder.awayprobabilitybar = view.findViewById(R.id.awayprobabilitybar);
			viewHolder.live = (ImageView)view.findViewById(R.id.imagelive);

			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.hometeam.setText(list.get(position).getHomeTeamName());

		// A negative goal count means no score yet and shows as blank; the else branch also clears
		// a score left from the row's earlier use.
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

        // A null or empty time means the match has not started, and the live icon is hidden;
        // otherwise the icon shows only when isLive() is true.
        if (list.get(position).getTime() == null || list.get(position).getTime().isEmpty()) {
		    holder.time.setText("Not started");
		    holder.live.setVisibility(View.GONE);
        } else {
            if (list.get(position).isLive())
                holder.live.setVisibility(View.VISIBLE);
            else
                holder.live.setVisibility((holder.live.GONE));
		    holder.time.setText(String.valueOf(list.get(position).getTime()));
        }

		// The label carries its Match, so code that receives the view can get the match back.
		holder.hometeam.setTag(list.get(position));

		// Set the rating
		holder.hometeamratingbar.setRating((float) FragDispatch.getTeamById(list.get(position).getHomeTeam_Id(), this.getClass().getSimpleName()).getTeamFormQuantity() * 8);
		// Each rating is the team's form quantity times 8, so a form of 0.5 shows 4.0 stars; the
		// team comes from FragDispatch.getTeamById with this class's simple name.
		holder.awayteamratingbar.setRating((float) FragDispatch.getTeamById(list.get(position).getAwayTeam_Id(), this.getClass().getSimpleName()).getTeamFormQuantity() * 8);

		final Match match = list.get(position);
		// Bars show only when the home probability is present and non-zero; draw and away are then
		// unboxed in the sum, so they must be non-null too.
		if (match.getProbabilityHome() != null && (match.getProbabilityHome().doubleValue() != 0))
		{
			holder.homeprobabilitybar.setVisibility(View.VISIBLE);
			holder.drawprobabilitybar.setVisibility(View.VISIBLE);
			holder.awayprobabilitybar.setVisibility(View.VISIBLE);

			// The weight normalises the three probabilities to a sum of 1. Example: 0.5, 0.3 and
			// 0.3 with totalLength 629 give widths 286, 172 and 172; rounding each part can make
			// the total differ from totalLength by a pixel or so.
			Double probWeight = 1/(match.getProbabilityHome() + match.getProbabilityDraw() + match.getProbabilityAway());
			int homeProbWidth =  (int) Math.round((probWeight * totalLength * match.getProbabilityHome()));
			int drawProbWidth  =  (int) Math.round((probWeight * totalLength * match.getProbabilityDraw()));
			int awayProbWidth = (int) Math.round((probWeight * totalLength * match.getProbabilityAway()));

			holder.homeprobabilitybar.getLayoutParams().width = homeProbWidth;
			holder.drawprobabilitybar.getLayoutParams().width = drawProbWidth;
			holder.awayprobabilitybar.getLayoutParams().width = awayProbWidth;

			holder.homeprobabilitybar.bringToFront();
			holder.drawprobabilitybar.bringToFront();
			holder.awayprobabilitybar.bringToFront();
		}
		else
		{
			// Hiding the bars also resets rows that showed bars for an earlier match.
			holder.homeprobabilitybar.setVisibility(View.GONE);
			holder.drawprobabilitybar.setVisibility(View.GONE);
			holder.awayprobabilitybar.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Formats as two-digit day, English short month name, two-digit year and 24-hour time; a new
	 * formatter is built on each call.
	 */
	private String GetDisplayDate(Date datevaluefromdatabase)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM yy HH:mm", Locale.ENGLISH);
    	String returntime = sdf.format(datevaluefromdatabase);
    	return returntime;
	}

	// Method to be run on any thread by the App
	void setDataFromAnyThread(final List<Match> newData) {
		// Post the UI updating code to our Handler
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the thread that created mHandler, so swapping the list and notifying
				// happen together there. The superclass's items (and count) take the new list's
				// contents too; the copy keeps them when newData is the list the adapter holds.
				list = new ArrayList<Match>(newData);
				clear();
				addAll(list);
				notifyDataSetChanged();
			}
		});
	}	
}
