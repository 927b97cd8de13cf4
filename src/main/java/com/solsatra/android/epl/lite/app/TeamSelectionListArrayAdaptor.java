package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

/**
 * The Class TeamSelectionListArrayAdaptor.
 */
public class TeamSelectionListArrayAdaptor extends ArrayAdapter<Team> {

	/** The Constant PREFS_NAME_PREFIX. */
	public static final String PREFS_NAME_PREFIX = "TeamSettingId_";

	/** The Constant PREFS_FAV. */
	public static final String PREFS_FAV = "Favorite";

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The teamname. */
		protected TextView teamname;

		/** The teamform. */
		protected TextView teamform;

		/** The checkbox. */
		protected CheckBox favcheckbox;

		/** The formimg1. */
		protected ImageView formimg1;

		/** The formimg2. */
		protected ImageView formimg2;

		/** The formimg3. */
		protected ImageView formimg3;

		/** The formimg4. */
		protected ImageView formimg4;

		/** The formimg5. */
		protected ImageView formimg5;

		protected RatingBar ratingbarteam;

	}

	/** The context. */
	private final Activity context;

	/** The list. */
	private final List<Team> list;

	/**
	 * Instantiates a new team selection list array adaptor.
	 * 
	 * @param context
	 *            the context
	 * @param list
	 *            the list of teams
	 */
	public TeamSelectionListArrayAdaptor(final Activity context, final List<Team> list) {
		// The layout id given to the superclass is not used for rows built here, because getView
		// inflates each row itself.
		super(context, R.layout.layout_teamlist, list);
		this.context = context;
		this.list = list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View view, final ViewGroup parent) {
		View newView = view;
		// A null view means there is no row to recycle, so one is inflated and its children are
		// cached in a ViewHolder. A recycled view already carries its holder as tag.
		if (view == null) {
			final LayoutInflater inflator = this.context.getLayoutInflater();
			newView = inflator.inflate(R.layout.layout_teamlist, null);
			// Create a ViewHolder and store references to the children views
			// We need to do this because the child views are created from the XML layout
			// just once. The static class ViewHolder allows us to find the views only once
			// and store a reference to them to be used later.
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.teamname = (TextView) newView.findViewById(R.id.teamlabel);
			viewHolder.teamform = (TextView) newView.findViewById(R.id.teamformlabel);
			viewHolder.favcheckbox = (CheckBox) newView.findViewById(R.id.checkboxfav);

			viewHolder.ratingbarteam = (RatingBar) newView.findViewById(R.id.ratingbarteam);
			// The bar only displays the form score. Keeping it unclickable and unfocusable leaves
			// touches and focus to the list row.
			viewHolder.ratingbarteam.setClickable(false);
			viewHolder.ratingbarteam.setFocusable(false);

			viewHolder.teamname.setText(this.list.get(position).getName() + " (" + this.list.get(position).getPosition() + ")");

			// The rating is the form quantity times 8, so 0.5 gives 4.0.
			viewHolder.ratingbarteam.setRating((float) this.list.get(position).getTeamFormQuantity() * 8);
			viewHolder.favcheckbox.setChecked(this.list.get(position).isSelected());

			if (this.list.get(position).getTeamFormQuantity() < 0.0)
				viewHolder.ratingbarteam.setVisibility(android.view.View.GONE);

			// The Team is kept on the name label, and the recycled branch re-tags it so the tag
			// always matches the current position.
			viewHolder.teamname.setTag(this.list.get(position));

			newView.setTag(viewHolder);
		} else {
			((ViewHolder) newView.getTag()).teamname.setTag(this.list.get(position));
		}

		// Both branches leave a ViewHolder in the tag, so this cast holds for every row.
		final ViewHolder holder = (ViewHolder) newView.getTag();
		holder.teamname.setText(this.list.get(position).getName() + " (" + this.list.get(position).getPosition() + ")");
		holder.favcheckbox.setChecked(this.list.get(position).isSelected());
		final String currentForm = this.list.get(position).getTeamForm();
		// A recycled row's icons are cleared first, for a team with a shorter or no form.
		for (final int formId : new int[] { R.id.form1, R.id.form2, R.id.form3, R.id.form4, R.id.form5 })
			((ImageView) newView.findViewById(formId)).setImageDrawable(null);

		if (currentForm != null) {
			// Form is a ';'-separated list of W/D/L/N results, shown in up to five images
			final String[] formBits = currentForm.split(";");

			// Only the first five entries get an image, and later entries fall through the switch.
			// For example, "W;D;L;W;N;W" fills all five and drops the last W.
			int countBits = 0;
			final ImageView img1 = (ImageView) newView.findViewById(R.id.form1);
			final ImageView img2 = (ImageView) newView.findViewById(R.id.form2);
			final ImageView img3 = (ImageView) newView.findViewById(R.id.form3);
			final ImageView img4 = (ImageView) newView.findViewById(R.id.form4);
			final ImageView img5 = (ImageView) newView.findViewById(R.id.form5);
			int imageid = 0;
			for (final String formBit : formBits) {

				// Result letters match case-insensitively, so "w" and "W" show the same image.
				if (formBit.equalsIgnoreCase("W"))
					imageid = R.drawable.form_win_64;
				if (formBit.equalsIgnoreCase("D"))
					imageid = R.drawable.form_draw_64;
				if (formBit.equalsIgnoreCase("L"))
					imageid = R.drawable.form_loss_64;
				if (formBit.equalsIgnoreCase("N"))
					imageid = R.drawable.form_unknown_64;

				switch (countBits) {
				case 0:
					img1.setImageResource(imageid);
					holder.formimg1 = img1;
					break;

				case 1:
					img2.setImageResource(imageid);
					holder.formimg2 = img2;
					break;
				case 2:
					img3.setImageResource(imageid);
					holder.formimg3 = img3;
					break;
				case 3:
					img4.setImageResource(imageid);
					holder.formimg4 = img4;
					break;
				case 4:
					img5.setImageResource(imageid);
					holder.formimg5 = img5;
					break;
				}
				++countBits;
			}

		}

		// Visibility is set both ways because a recycled row may have been hidden for an earlier
		// team with a negative form quantity.
		holder.ratingbarteam.setRating((float) this.list.get(position).getTeamFormQuantity() * 8);
		if (this.list.get(position).getTeamFormQuantity() < 0.0)
			holder.ratingbarteam.setVisibility(android.view.View.GONE);
		else
			holder.ratingbarteam.setVisibility(android.view.View.VISIBLE);
		return newView;
	}

	public RatingBar setRatingbarStyle(RatingBar bar) {
		return null;
	}

	/**
	 * Prints the clicked view.
	 * 
	 * @param viewclicked
	 *            the clicked view
	 */
	public void onClick(final View viewclicked) {
		System.out.println("...clicked view is...." + viewclicked);
	}

}
