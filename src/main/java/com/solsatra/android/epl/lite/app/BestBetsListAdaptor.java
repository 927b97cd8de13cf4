/*
 * Turns a list of BestBets into list rows, inflating one fresh layout per getView call. In lite
 * mode, the position and the item's AdActivated flag can turn a row into a single 230 dp
 * promotional image instead. Otherwise getView fills a ViewHolder from the inflated layout and
 * writes teams, score and outcome icon, team-form ratings read through FragDispatch.getTeamById,
 * bet-strength ratings, odds labels, proportional probability bars and percentages. It also wires
 * a share button that opens a browser. The holding Activity supplies the inflater, resources,
 * window metrics and startActivity.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BestBetsListAdaptor extends ArrayAdapter<BestBets>{
	/**
	 * Typed as Activity rather than Context because getView needs its layout inflater, window
	 * manager and startActivity.
	 */
	private final Activity context;
	/**
	 * The same list is handed to ArrayAdapter, and getView indexes it directly by position, so it
	 * must not shrink while the list view is showing it.
	 */
	private final List<BestBets> list;

	public BestBetsListAdaptor(Activity context, List<BestBets> list) {
		super(context, R.layout.layout_bestbetslist, list);
		this.context = context;
		this.list = list;
	}



	/**
	 * convertView is never reused: every call inflates a new row and builds a new ViewHolder, so
	 * all the findViewById lookups run on each bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflator = context.getLayoutInflater();
		View view = null; 
		view = inflator.inflate(R.layout.layout_bestbetslist, null);
		final  ViewHolder viewHolder = new ViewHolder();

		viewHolder.hometeam = (TextView) view.findViewById(R.id.hometeamlabel);
		viewHolder.hometeamrating = (RatingBar) view.findViewById(R.id.ratingbarhometeam);
		viewHolder.hometeamscore = (TextView) view.findViewById(R.id.scorehome);
		viewHolder.awayteamscore  = (TextView) view.findViewById(R.id.scoreaway); 
		viewHolder.awayteamrating  = (RatingBar) view.findViewById(R.id.ratingbarawayteam);
		viewHolder.awayteam = (TextView) view.findViewById(R.id.awayteamlabel);
		viewHolder.date = (TextView) view.findViewById(R.id.datelabel);
		viewHolder.time = (TextView) view.findViewById(R.id.timelabel);
		viewHolder.bestbetindicatorcontainer = (LinearLayout) view.findViewById(R.id.bestbetindicatorcontainer);
		viewHolder.bestbetindicator = (ImageView) view.findViewById(R.id.bestbetindicator);
		viewHolder.homeprobabilitybar = view.findViewById(R.id.homeprobabilitybar);
		viewHolder.drawprobabilitybar = view.findViewById(R.id.drawprobabilitybar);
		viewHolder.awayprobabilitybar = view.findViewById(R.id.awayprobabilitybar);
		viewHolder.fairoddslabel = (TextView) view.findViewById(R.id.fairoddslabel);
		viewHolder.homefairoddslabel = (TextView) view.findViewById(R.id.homefairoddslabel);
		viewHolder.awayfairoddslabel  = (TextView) view.findViewById(R.id.awayfairoddslabel);
		viewHolder.bestoddslabel = (TextView) view.findViewById(R.id.bestoddslabel);
		viewHolder.awaybestoddslabel  = (TextView) view.findViewById(R.id.awaybestoddslabel);
		viewHolder.faceBookImage = (ImageView) view.findViewById(R.id.facebookshareimage);
		viewHolder.homebestoddslabel = (TextView) view.findViewById(R.id.homebestoddslabel);
		viewHolder.homebestbetstrength = (RatingBar) view.findViewById(R.id.ratingbar_bestbetstrength_home);
		viewHolder.awaybestbetstrength = (RatingBar) view.findViewById(R.id.ratingbar_bestbetstrength_away);

		// With the LiteMode resource true, position 0 always gets the full row. Positions 1 and 2
		// get the touch-to-open image unless the item's AdActivated is true; in that case the next
		// test fails, because the position is not above 2, and the full row is shown. Position 3
		// and beyond always get the touch-to-buy image. With LiteMode false, every position is a
		// full row.
		if (list.get(position).isAdActivated() == false && position > 0 &&
				context.getResources().getBoolean(R.bool.LiteMode)
				&& position < 3)
		{
			ImageView image = new ImageView(context);
			view = image;
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			AbsListView.LayoutParams vp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			// Converts 230 dp to pixels for this screen, for example 460 px at density 2.0; the
			// int cast drops any fraction.
			vp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, context.getResources().getDisplayMetrics() );
			image.setLayoutParams(vp);
			image.setImageResource(R.drawable.bestbet_touchtoopen);
			view.setTag(viewHolder);
		}
		else if (context.getResources().getBoolean(R.bool.LiteMode) && position >2)
		{
			ImageView image = new ImageView(context);
			view = image;
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			AbsListView.LayoutParams vp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			vp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, context.getResources().getDisplayMetrics() );
			image.setLayoutParams(vp);
			image.setImageResource(R.drawable.bestbet_touchtobuy);
			view.setTag(viewHolder);
		}
		else {
			
			// The tag is set and read straight back, so holder is the same object as viewHolder.
			view.setTag(viewHolder);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.hometeam.setText(list.get(position).getHomeTeam());
			if (list.get(position).getTime().equals("Finished"))
			{
				holder.hometeamscore.setVisibility(View.VISIBLE);
				holder.awayteamscore.setVisibility(View.VISIBLE);
				holder.bestbetindicatorcontainer.setVisibility(View.VISIBLE);

				if (list.get(position).getHomeGoals() >=0){
					holder.hometeamscore.setText(String.valueOf(list.get(position).getHomeGoals()));}
				if (list.get(position).getAwayGoals() >=0){
					holder.awayteamscore.setText(String.valueOf(list.get(position).getAwayGoals()));}
				// The bet counts as won when a side with positive strength won outright, and away
				// is tested first. For example, away strength 1.5 with a 1-2 score gives success,
				// while a draw, or 2-1 with only away tipped, gives fail.
				if(list.get(position).getAwayBetStrength() > 0d 
						&& list.get(position).getAwayGoals() > list.get(position).getHomeGoals())
				{
					holder.bestbetindicator.setImageResource(R.drawable.bestbet_success);
				}
				else if(list.get(position).getHomeBetStrength() > 0d
						&& list.get(position).getHomeGoals() > list.get(position).getAwayGoals())
				{
					holder.bestbetindicator.setImageResource(R.drawable.bestbet_success);
				}
				else 
				{
					holder.bestbetindicator.setImageResource(R.drawable.bestbet_fail);

				}

			}
			else
			{
				holder.bestbetindicatorcontainer.setVisibility(View.GONE);
				holder.hometeamscore.setVisibility(View.GONE);
				holder.awayteamscore.setVisibility(View.GONE);
			}
			holder.awayteam.setText(list.get(position).getAwayTeam());
			holder.date.setText(GetDisplayDate(list.get(position).getDate()));
			holder.hometeam.setTag(list.get(position));
			// 20 / 2.5 is floating-point division giving 8, so a form quantity of 0.5 sets 4
			// stars; the class's simple name is passed as getTeamById's second argument.
			holder.hometeamrating.setRating( (float) (20 / 2.5) * (float) FragDispatch
					.getTeamById(list.get(position).getHomeTeam_Id(), getClass().getSimpleName()).getTeamFormQuantity());
			holder.awayteamrating.setRating((float) (20 / 2.5) * (float) FragDispatch
					.getTeamById(list.get(position).getAwayTeam_Id(),  getClass().getSimpleName()).getTeamFormQuantity());
			// Strengths are rounded to two decimals before they become ratings, for example 1.876
			// becomes 1.88.
			float homebestbetstrength  = (float) roundTwoDecimals(list.get(position).getHomeBetStrength());
			float awaybestbetstrength  = (float) roundTwoDecimals(list.get(position).getAwayBetStrength());
			holder.homebestbetstrength.setRating(homebestbetstrength);
			holder.awaybestbetstrength.setRating(awaybestbetstrength);
			holder.homefairoddslabel.setText(String.valueOf(roundTwoDecimals(list.get(position).getFairOddsHome()) + "   "));
			holder.awayfairoddslabel.setText(String.valueOf(roundTwoDecimals(list.get(position).getFairOddsAway())));
			// Builds the odds followed by the name in brackets, for example 2.35 and X give "2.35
			// (X)"; a null name prints as "null".
			holder.homebestoddslabel.setText(String.valueOf(roundTwoDecimals(list.get(position).getBestOddsHome()))+
					" (" + list.get(position).getBestOddsHomeName() + ")");
			holder.awaybestoddslabel.setText(String.valueOf(roundTwoDecimals(list.get(position).getBestOddsAway()))+
					" (" + list.get(position).getBestOddsAwayName() + ")");
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// Stays 0 if reading the display metrics throws, and then every probability bar is
			// zero wide.
			int totalLength = 0;
			BestBets bestBets = list.get(position);
			try {
				context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// For example, 1080 px at density 3.0 gives 150 * 3 + 0.5 = 450.5, which rounds to
				// 451 and leaves 629 px for the bars.
				int screenWidth = displayMetrics.widthPixels;
				//Substract the sides
				totalLength =  (int) (screenWidth - (Math.round(150 * displayMetrics.density + 0.5)));
			}
			catch(Exception ex){}

			// The bars appear only when all three probabilities are non-zero.
			if ( bestBets.getHomeProbability() != 0 && bestBets.getDrawProbability() != 0  && bestBets.getAwayProbability() != 0)
			{
				holder.homeprobabilitybar.setVisibility(View.VISIBLE);
				holder.drawprobabilitybar.setVisibility(View.VISIBLE);
				holder.awayprobabilitybar.setVisibility(View.VISIBLE);


				// Normalises by the sum so the three widths together fill about totalLength. For
				// example, 0.5, 0.3 and 0.3 with 629 px give a weight of 1/1.1 and widths of 286,
				// 172 and 172. These add to 630 because each width is rounded separately.
				Double probWeight = (1   / (bestBets.getHomeProbability() + bestBets.getDrawProbability()  
						+ bestBets.getAwayProbability()));

				int homeProbWidth = (int) Math.round(probWeight * totalLength  * bestBets.getHomeProbability());
				int drawProbWidth = (int) Math.round(probWeight  * totalLength  * bestBets.getDrawProbability());
				int awayProbWidth = (int) Math.round(probWeight * totalLength * bestBets.getAwayProbability());

				// The width is written straight into the existing layout params without a
				// requestLayout call, and it takes effect when the new row is first laid out.
				holder.homeprobabilitybar.getLayoutParams().width = homeProbWidth; 
				holder.drawprobabilitybar.getLayoutParams().width = drawProbWidth;
				holder.awayprobabilitybar.getLayoutParams().width = awayProbWidth;

				// Each call moves the view to the end of its parent's child order, so the three
				// bars end up last, in home, draw, away order.
				holder.homeprobabilitybar.bringToFront();
				holder.drawprobabilitybar.bringToFront();
				holder.awayprobabilitybar.bringToFront();

			}
			else 
			{
				holder.homeprobabilitybar.setVisibility(View.GONE);
				holder.drawprobabilitybar.setVisibility(View.GONE);
				holder.awayprobabilitybar.setVisibility(View.GONE);
			}
			// position is final so the handler can read it, and the list is indexed again at click
			// time rather than when the row is built.
			holder.faceBookImage.setOnClickListener(new View.OnClickListener(){ 
				@Override 
				public void onClick(View v) {
					String facebookIdString = "https://m.facebook.com/sharer.php?u=http://www.match-share.example/WebMatch.aspx?MatchId="
							+ String.valueOf(list.get(position).getFixtureMatchID() * 3631) + "&t=FootballPredictor";
					Uri uriUrl = Uri.parse(facebookIdString);
					// ACTION_VIEW on an https URI lets the system pick a browser; startActivity
					// throws if no installed app can handle it.
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);

					context.startActivity(launchBrowser);


				} 
			});

			if (bestBets.getHomeProbability() != null &&  bestBets.getAwayProbability() != null)
			{
				TextView probabilityHome = (TextView) view.findViewById(R.id.labelprobabilityhome);
				TextView probabilityAway = (TextView) view.findViewById(R.id.labelprobabilityaway);

				// Either percentage label may be missing from the layout; if one is, neither text
				// is written.
				if (probabilityHome != null && probabilityAway != null)
				{
					// Shows the probability as a percentage with two decimals, for example 0.4567
					// becomes "45.67 %".
					probabilityHome.setText(String.valueOf(roundTwoDecimals(bestBets.getHomeProbability() * 100d))  + " %" );
					probabilityAway.setText(String.valueOf(roundTwoDecimals(bestBets.getAwayProbability() * 100d)) + " %" );
				}
			}
			else 
			{
				RelativeLayout probabilityPanel = (RelativeLayout) view.findViewById(R.id.probabilitytextpanel);
				probabilityPanel.setVisibility(android.view.View.GONE);
			}
		}
		return view;
	}
	/**
	 * Formats the date as two-digit day, month and year, then 24-hour hours and minutes, using the
	 * device's default time zone.
	 */
	private String GetDisplayDate(Date datevaluefromdatabase) {
		String returntime = "";

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.ENGLISH);
		returntime = sdf.format(datevaluefromdatabase);
		return returntime;
	}
	/**
	 * Rounds to hundredths with Math.round, for example 1.876 becomes 187.6, then 188, then 1.88.
	 * Halves go toward positive infinity, so -1.875 becomes -187.5, then -187, then -1.87.
	 */
	public static double roundTwoDecimals(double d) {
		return Math.round(d * 100d) / 100d;
	}

	/**
	 * Built fresh in every getView call and stored as the row's tag, so it only caches view
	 * lookups for the single bind that created it.
	 */
	static class ViewHolder {
		protected TextView hometeam;
		protected RatingBar hometeamrating;
		protected TextView hometeamscore;
		protected TextView awayteamscore;
		protected RatingBar awayteamrating;
		protected TextView awayteam;
		protected TextView date;
		protected TextView time;
		protected TextView fairoddslabel;
		protected LinearLayout bestbetindicatorcontainer;
		protected ImageView bestbetindicator;
		protected View homeprobabilitybar;
		protected View drawprobabilitybar;
		protected View awayprobabilitybar;
		protected LinearLayout oddslayout;
		protected TextView homefairoddslabel;
		protected TextView awayfairoddslabel;
		protected TextView bestoddslabel;
		protected TextView awaybestoddslabel;
		protected ImageView faceBookImage;
		protected TextView homebestoddslabel;
		protected RatingBar homebestbetstrength;
		protected RatingBar awaybestbetstrength;
		protected TextView homeoddspower;
		protected TextView awayoddspower;

	}
}
