/*
 * Binds a list of TeamLeagueStanding entries to an extended league table row that shows rank,
 * results, goal difference, points, shots, cards and home and away counts. getView inflates a row
 * only when no recycled view is supplied, caches the row's child views in a ViewHolder tag, and
 * fills them from the list entry at the same index. The movement arrow compares each team's stored
 * previous position with the rank that FragDispatch.getTeamById returns. Fixed index ranges pick
 * each row's background colour.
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

public class LeagueStandingAdvArrayAdaptor extends
		ArrayAdapter<TeamLeagueStanding> {

	/**
	 * Holds a row's child views so a recycled row can be refilled without looking each child up
	 * again. One instance is attached as the tag of each row inflated here.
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
		protected TextView shots;
		protected TextView yellowcards;
		protected TextView redcards;
		protected TextView playedhome;
		protected TextView playedaway;
		protected ImageView imageStandingIcon;
	}

	private final Activity context;
	/**
	 * This is the same list given to the superclass, and getView reads from it by index, so the
	 * adapter position and the list index must stay aligned.
	 */
	private final List<TeamLeagueStanding> list;

	public LeagueStandingAdvArrayAdaptor(Activity context,
			List<TeamLeagueStanding> list) {
		// Rows returned by the getView below come from their own inflated layout, not from this
		// layout id.
		super(context, R.layout.layout_teamlist, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Row colours are ARGB ints applied to the whole row, and they are rebuilt on every call.
		int RowOddLight = 0x30FFFFFF;
		int RowEvenDark = 0x30A0A0A0;
		int RowCL = 0x40008000;
		int RowCLQ = 0x4000FF00;
		int RowEL = 0x40FFFF00;
		int RowDem = 0x40FF0000;

		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// children are looked up once.
		if (view == null) {

			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.layout_leaguestandingadvrow, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.position = (TextView) view
					.findViewById(R.id.labelposition);
			viewHolder.teamname = (TextView) view
					.findViewById(R.id.labelteamnameadv);
			viewHolder.played = (TextView) view
					.findViewById(R.id.labelmatchesplayedadv);
			viewHolder.won = (TextView) view.findViewById(R.id.labelwonadv);
			viewHolder.draw = (TextView) view.findViewById(R.id.labeldrawadv);
			viewHolder.defeat = (TextView) view
					.findViewById(R.id.labeldefeatadv);
			viewHolder.goaldifference = (TextView) view
					.findViewById(R.id.labelgoaldifferenceadv);
			viewHolder.points = (TextView) view.findViewById(R.id.labelpointsadv);
			viewHolder.shots = (TextView) view
					.findViewById(R.id.labelshotsadv);
			viewHolder.yellowcards = (TextView) view
					.findViewById(R.id.labelyellowcardsadv);
			viewHolder.redcards = (TextView) view
					.findViewById(R.id.labelredcardsadv);
			viewHolder.playedhome = (TextView) view
					.findViewById(R.id.labelplayedhomeadv);
			viewHolder.playedaway = (TextView) view
					.findViewById(R.id.labelplayedawayadv);
			viewHolder.imageStandingIcon = (ImageView) view
					.findViewById(R.id.imageviewleaguestanding);

			view.setTag(viewHolder);
		}

		// A recycled row was built by the block above, so its tag holds the ViewHolder. Every
		// field below is overwritten so nothing from the team the row showed before remains.
		ViewHolder holder = (ViewHolder) view.getTag();

		// The shown position is the list index plus one, so index 0 shows 1.
		holder.position.setText(String.valueOf(position + 1));
		holder.teamname.setText(list.get(position).getTeamName());
		holder.played.setText(String.valueOf(list.get(position).getPlayed()));
		holder.won.setText(String.valueOf(list.get(position).getWon()));
		holder.draw.setText(String.valueOf(list.get(position).getDraw()));
		holder.defeat.setText(String.valueOf(list.get(position).getLost()));
		holder.goaldifference.setText(String.valueOf(list.get(position)
				.getGoalDifference()));
		holder.points.setText(String.valueOf(list.get(position).getPoints()));
		holder.shots.setText(String.valueOf(list.get(position).getNumberOfShots()));
		holder.yellowcards.setText(String.valueOf(list.get(position)
				.getYellowCards()));
		holder.redcards.setText(String.valueOf(list.get(position)
				.getRedCards()));
		holder.playedhome.setText(String.valueOf(list.get(position)
				.getPlayedAtHome()));
		holder.playedaway.setText(String.valueOf(list.get(position)
				.getPlayedAway()));

		// Check if there is a change from previous week
		if (list.get(position).getPreviousPosition() > 0) {

			// Has the team gone down
			if (list.get(position).getPreviousPosition() < FragDispatch
					.getTeamById(list.get(position).getTeam_Id(),
							getClass().getSimpleName()).getPosition()) {
				// The current rank comes from FragDispatch.getTeamById, not from row order, and a
				// larger number means lower in the table. For example, previous 3 and current 5
				// shows the down arrow. When the previous position is 0 or less, no icon is shown.
				holder.imageStandingIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.down));
			}
			// Or has the team gone up
			else if (list.get(position).getPreviousPosition() > FragDispatch
					.getTeamById(list.get(position).getTeam_Id(),
							getClass().getSimpleName()).getPosition()) {
				// The up arrow is shown when the previous position is the larger number, for
				// example previous 6 and current 2.
				holder.imageStandingIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.up));
			}
			// Or has there been no change
			else {
				// Clearing the image matters because a recycled row would otherwise keep the arrow
				// of the team it showed before.
				holder.imageStandingIcon.setImageDrawable(null);
			}
		} else
			holder.imageStandingIcon.setImageDrawable(null);

		// Alter lines depending on number
		if (position % 2 == 0) {
			// The background depends only on the index, not on team data. Indices 0 to 2 get
			// RowCL, 3 gets RowCLQ, 4 gets RowEL, and 17 to 19 get RowDem. Other rows alternate,
			// so index 6 gets RowEvenDark and index 7 gets RowOddLight.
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
			// Index 1 takes the same colour as indices 0 and 2, so the first three rows share
			// RowCL.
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
