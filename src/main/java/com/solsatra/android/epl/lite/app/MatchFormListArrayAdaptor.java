/*
 * Turns a list of Team objects into list rows, each showing the team name with its position, up to
 * five form icons, the form as text and a rating bar. getView inflates a row and caches its views
 * in a ViewHolder only when no recycled view is passed. After that, new and recycled rows are
 * filled the same way from the Team at the given position. The form string is split on semicolons
 * to pick the icons and joined with dashes for the text.
 */
package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

public class MatchFormListArrayAdaptor extends ArrayAdapter<Team>  {
	
	private final Activity context;
	private final List<Team>list ;
	public static final String PREFS_NAME_PREFIX = "TeamSettingId_";
	public static final String PREFS_FAV = "Favorite";
	
	/**
	 * Kept in the row view's tag, so recycled rows skip the name, form and rating-bar lookups.
	 */
	static class ViewHolder {
	    protected TextView teamname;
	    protected TextView teamform;
	    protected RatingBar ratingbarteam;
	    protected ImageView formimg1;
	    protected ImageView formimg2;
	    protected ImageView formimg3;
	    protected ImageView formimg4;
	    protected ImageView formimg5;
	    
	  }
	
	//context - Visible Area of the app, in which our list will become visible
	//list - list items
	
	public MatchFormListArrayAdaptor(Activity context, List<Team> list) {
		// The same list goes to ArrayAdapter and to the list field, so both work from one set of
		// teams.
		super(context, R.layout.layout_teamformlist, list);
		this.context = context;
		this.list = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View el = null;
		
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();	//get LayoutInflater from context
			el = inflator.inflate(R.layout.layout_teamformlist, null);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.teamname = (TextView) el.findViewById(R.id.teamlabel);
			viewHolder.teamform = (TextView) el.findViewById(R.id.teamformlabel);
			// The rating bar only displays a value; making it non-clickable and non-focusable
			// leaves touches and focus to the row.
			RatingBar temprb = (RatingBar)el.findViewById(R.id.ratingbarteam);
			temprb.setClickable(false);
			temprb.setFocusable(false);
			viewHolder.ratingbarteam = temprb;
			
			viewHolder.teamname.setText(list.get(position).getName() + " ("+list.get(position).getPosition()+")");
			
			viewHolder.ratingbarteam.setRating((float) list.get(position).getTeamFormQuantity()*8);	//set team form rating
			
			if (list.get(position).getTeamFormQuantity() < 0)
				viewHolder.ratingbarteam.setVisibility(View.GONE);
			
			// The Team is carried on the name view's tag and refreshed on reuse, so it always
			// matches the row's current position.
			viewHolder.teamname.setTag(list.get(position));     // assign to TextView of row
			el.setTag(viewHolder);									//keep the holder with the row view
		} else {
			el = convertView;
			ViewHolder viewHolder = (ViewHolder) el.getTag();
			viewHolder.teamname.setTag(list.get(position));		//attach the team to the reused row
		}
		  
        ViewHolder holder 		= (ViewHolder) el.getTag();
        holder.teamname.setText(list.get(position).getName() + " ("+list.get(position).getPosition()+")");
 
        String MyForm = list.get(position).getTeamForm();
        // A reused row's icons and text are cleared first, for a team with a shorter or no form.
        for (int formId : new int[] { R.id.form1, R.id.form2, R.id.form3, R.id.form4, R.id.form5 })
        	((ImageView) el.findViewById(formId)).setImageDrawable(null);
        holder.teamform.setText("");
        if (MyForm != null)
        {	
            String[] form = MyForm.split(";");
            int countForm = 0;
            // imageid is not reset for each bit: a bit other than W, D, L or N reuses the last
            // icon, so "W;X" shows two win icons, and an unknown first bit passes 0.
            int imageid = 0;

            ImageView img1 = (ImageView)el.findViewById(R.id.form1);
            ImageView img2 = (ImageView)el.findViewById(R.id.form2);
            ImageView img3 = (ImageView)el.findViewById(R.id.form3);
            ImageView img4 = (ImageView)el.findViewById(R.id.form4);
            ImageView img5 = (ImageView)el.findViewById(R.id.form5);
 	    
            for (String formBit : form) {
 		   	   
            	if (formBit.equalsIgnoreCase("W")) imageid = R.drawable.form_win_64;
            	if (formBit.equalsIgnoreCase("D")) imageid = R.drawable.form_draw_64;
            	if (formBit.equalsIgnoreCase("L")) imageid = R.drawable.form_loss_64;
            	if (formBit.equalsIgnoreCase("N")) imageid = R.drawable.form_unknown_64;
           	  	   
            	// Only positions 0 to 4 have a case; a sixth or later bit draws no icon but still
            	// appears in the text.
            	switch(countForm)
            	{
	           		case 0:
	           			img1.setImageResource(imageid);
	           			holder.formimg1  = img1;
	           			break;
	           		case 1:
	           			img2.setImageResource(imageid);
	        			holder.formimg2  = img2;
	           			break;
	           		case 2:
	           			img3.setImageResource(imageid);
	           			holder.formimg3  = img3;
	           			break;
	           		case 3:
	           			img4.setImageResource(imageid);
	           			holder.formimg4  = img4;
	           			break;
	           		case 4:
	           			img5.setImageResource(imageid);
	           			holder.formimg5  = img5;
	           			break;
            	}
            	countForm++;
            }	
            // For example, "W;D;L" becomes "W - D - L".
            holder.teamform.setText(list.get(position).getTeamForm().replace(";", " - "));  
         }
        // The cast applies before the multiplication, so a quantity of 1 gives a rating of 8.
        holder.ratingbarteam.setRating((float) list.get(position).getTeamFormQuantity()*8);
        // Visibility is set both ways because a recycled row may have been hidden for an earlier
        // team with a negative quantity.
        if (list.get(position).getTeamFormQuantity() < 0)  holder.ratingbarteam.setVisibility(View.GONE);
        else holder.ratingbarteam.setVisibility(View.VISIBLE);
		return el;
	
	}
	public RatingBar setRatingbarStyle(RatingBar rb)
	{
		return null;
	}

	/**
	 * Prints the given view to standard output.
	 */
	public void onClick(View v) {
		System.out.println("...clicked view is...." + v);
	}
}
