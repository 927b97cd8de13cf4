/*
 * Binds TeamLeagueStanding entries to a compact league table row that shows rank, results, goal
 * difference and points. getView reuses a recycled row when given one, caches its child views in a
 * ViewHolder tag, and fills them from the list entry at the same index. The movement arrow
 * compares each team's previous position with its index plus one, so the list must already be in
 * table order. Background colours come from fixed index ranges.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LeagueStandingArrayAdaptor extends ArrayAdapter<TeamLeagueStanding> {
	
	/**
	 * Caches a row's child views. One instance is stored as the tag of each row inflated here, so
	 * recycled rows skip the lookups.
	 */
	static class ViewHolder {
		protected TextView position;
		protected TextView teamname;
		protected TextView played;
		protected TextView won;
		protected TextView draw;
		protected TextView defeat;
		protected TextView goaldifference;
		protected TextView points;
		protected ImageView imageStandingIcon;
	}

	private final Activity context;
	private final List<TeamLeagueStanding> list;

	public LeagueStandingArrayAdaptor(Activity context, List<TeamLeagueStanding> list) {
		// Rows returned by the getView below are inflated from their own layout, not from this
		// layout id.
		super(context, R.layout.layout_teamlist, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		int RowOddLight = 0x30FFFFFF;
		int RowEvenDark = 0x30A0A0A0;
		int RowCL = 0x40008000;
		int RowCLQ = 0x4000FF00;
		int RowEL = 0x40FFFF00;
		int RowDem = 0x40FF0000;

		// A new row is inflated and its children are looked up only when no recycled view is
		// passed in.
		if (view == null) {

			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.layout_leaguestandingrow, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.position = (TextView) view.findViewById(R.id.labelposition);
			viewHolder.teamname = (TextView) view.findViewById(R.id.labelteamname);
			viewHolder.played = (TextView) view.findViewById(R.id.labelmatchesplayed);
			viewHolder.won = (TextView) view.findViewById(R.id.labelwon);
			viewHolder.draw = (TextView) view.findViewById(R.id.labeldraw);
			viewHolder.defeat = (TextView) view.findViewById(R.id.labeldefeat);
			viewHolder.goaldifference = (TextView) view.findViewById(R.id.labelgoaldifference);
			viewHolder.points = (TextView) view.findViewById(R.id.labelpoints);
			viewHolder.imageStandingIcon = (ImageView) view.findViewById(R.id.imageviewleaguestanding);

			view.setTag(viewHolder);
		}

		// A recycled row was built by the block above, so its tag is a ViewHolder. Each field is
		// reset below.
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// The rank shown is the index plus one, so index 0 shows 1.
		holder.position.setText(String.valueOf(position + 1));
		holder.teamname.setText(list.get(position).getTeamName());
		holder.played.setText(String.valueOf(list.get(position).getPlayed()));
		holder.won.setText(String.valueOf(list.get(position).getWon()));
		holder.draw.setText(String.valueOf(list.get(position).getDraw()));
		holder.defeat.setText(String.valueOf(list.get(position).getLost()));
		holder.goaldifference.setText(String.valueOf(list.get(position).getGoalDifference()));
		holder.points.setText(String.valueOf(list.get(position).getPoints()));
		
		// Check if there is a change from previous week 
		if (list.get(position).getPreviousPosition() > 0)
		{
			// Has the team gone down
			if (list.get(position).getPreviousPosition() < position + 1)
			{
				// The current rank is taken from list order (index + 1), so the list must already
				// be sorted by standing. For example, previous 3 at index 4 (rank 5) shows down. A
				// previous position of 0 or less shows no icon.
				holder.imageStandingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.down));
			}
			// Or has the team gone up
			else if (list.get(position).getPreviousPosition() > position + 1)
			{
				// The up arrow is shown when the previous position is a larger number than the
				// current rank, for example previous 8 at index 3 (rank 4).
				holder.imageStandingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.up));
			}
			// Or has there been no change
			else 
			{
				// The image is cleared here so a recycled row does not keep another team's arrow.
				holder.imageStandingIcon.setImageDrawable(null);
			}
		}
		else
			holder.imageStandingIcon.setImageDrawable(null);

		// Alter lines depending on number
		if (position % 2 == 0) {
			// The colour depends only on the index. Indices 0 to 2 get RowCL, 3 gets RowCLQ, 4
			// gets RowEL, and 17 to 19 get RowDem. Other rows alternate, so index 6 is RowEvenDark
			// and index 7 is RowOddLight.
			if (position == 0 || position == 2) {
				view.setBackgroundColor(RowCL);
			} else if (position == 4) {
				view.setBackgroundColor(RowEL);
			} else if (position == 18) {
				view.setBackgroundColor(RowDem);
			} else {
				view.setBackgroundColor(RowEvenDark);
			}
		} else {
			// Index 1 matches indices 0 and 2, so the top three rows share one colour.
			if (position == 1) {
				view.setBackgroundColor(RowCL);
			} else if (position == 3) {
				view.setBackgroundColor(RowCLQ);
			} else if (position == 17 || position == 19) {
				view.setBackgroundColor(RowDem);
			} else {
				view.setBackgroundColor(RowOddLight);
			}
		}

		return view;

	}

	/**
	 * Writes the given view's string form to standard output.
	 */
	public void onClick(View arg0) {
		System.out.println("...clicked view is...." + arg0);
	}


}
