/*
 * Shows the league standings table in a list, choosing a compact or a wider row layout from the
 * display rotation, and refreshes it with a background XML download. FillLeagueTable first binds
 * the standings FragDispatch already holds, then starts an XmlDownloadTask when the data is
 * missing or stale. The task calls back onResultsSucceeded, which replaces the stored standings in
 * the database and rebinds the list if the fragment is visible. Tapping a row opens a popup with
 * team details, form and upcoming matches; a long press in the wider layout offers a favorites
 * toggle. onCreateView must set the orientation field before FillLeagueTable runs, since the
 * choice of layout and adaptor depends on it.
 */
package com.solsatra.android.epl.lite.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Registers itself both as the download callback and as the swipe refresh listener, so a pull-down
 * and a normal load go through the same FillLeagueTable path.
 */
public class Fragment_league  extends Fragment implements ResultsListener, SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Holds the last standings received from a download; FillLeagueTable checks its first entry's
	 * update date for staleness, and it stays null until onResultsSucceeded runs, so a new
	 * instance always asks for a download.
	 */
	public List<TeamLeagueStanding> leagueStandings;	
	ListView lv;
	View v;
	ViewGroup vg;
	/**
	 * Display rotation read in onCreateView; ROTATION_0 selects the plain layout and adaptor, and
	 * any other value (90, 180 or 270) selects the wider one.
	 */
	private int orientation;
	/**
	 * Only one popup is kept at a time; both open methods dismiss the previous one before
	 * replacing it.
	 */
	private PopupWindow pwindo;
	boolean updatingLeague;
	 
	Handler handler;
	Thread thread;
	RotateAnimation anim;
  	/**
  	 * Progress bar from the activity's footer, not from this fragment's view; its alpha of 1 or 0
  	 * is what marks a refresh in progress.
  	 */
  	ProgressBar refreshButton;
  	SwipeRefreshLayout swipeLayout;
	
	public Fragment_league() {		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		
		Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
		orientation = getOrient.getOrientation();

		if (orientation == Surface.ROTATION_0) {
			v= inflater.inflate(R.layout.layout_league, container, false);
		}
		else {
			v= inflater.inflate(R.layout.layout_leagueadv, container, false);
		}
				
		lv = (ListView) v.findViewById(R.id.id_list_viewleaguestanding);
		final ScrollView scrollview = (ScrollView) v.findViewById(R.id.activity_scrollview);
        
		// Only some layouts contain the scroll view; posting the scroll makes it run after the
		// current layout work on the UI thread, so the view starts at its top.
		if (scrollview != null) {
			scrollview.post(new Runnable() { 
				public void run() { 
					 ScrollView sc = (ScrollView) v.findViewById(R.id.activity_scrollview);
					 sc.scrollTo(0, 0);	       
				} 
			});
		}
		
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		// Pulls call onRefresh; in the plain layout the scroll listener set in LoadListView
		// enables swiping only while the list is at its top.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
		            android.R.color.holo_green_light, 
		            android.R.color.holo_orange_light, 
		            android.R.color.holo_red_light);
		
		// Looked up in the activity, so the activity's layout must already contain the footer
		// button; startRefreshAnimation and stopRefreshAnimation use it without a null check.
		refreshButton = (ProgressBar) getActivity().findViewById(R.id.footerbtn_refresh); 		
		// Binds cached standings and may start a download, so lv and swipeLayout must already be
		// assigned above.
		FillLeagueTable();	
		ImageButton helpButton = (ImageButton) v.findViewById(R.id.btnhelp);
			
		// The help and flip buttons exist only in some layouts, hence the null checks.
		if (helpButton != null) {
			helpButton.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	                Uri uriUrl = Uri.parse("http://www.footballapp.example/app/league.aspx");
    				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
    				getActivity().startActivity(launchBrowser); 
	            }
	        });  
		}
		
		ImageButton flipButton = (ImageButton) v.findViewById(R.id.btnflip);

		if (flipButton != null) {
			flipButton.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	openLandscapePopup();
	            }
	        });  
		}
		
		return v;
    }	
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	}
	
	/**
	 * Binds the cached list first, so the user sees data while any needed download runs.
	 */
	public void FillLeagueTable()
	{
	    if (orientation == Surface.ROTATION_0) {
	    	LoadListView(null);
	    }
	    else {
	    	LoadAdvListView(null);
	    }
		
		// A download is needed when there is no list, it is empty, its first entry has no update
		// date, or that date is older than 10,800,000 ms (3 × 3600 × 1000). Example: an update 4
		// hours ago falls before now minus 3 hours and triggers a download; one 2 hours ago does
		// not.
		if (leagueStandings == null || leagueStandings.size() == 0 || leagueStandings.get(0).getDate_Update() == null || leagueStandings.get(0).getDate_Update().before
		(new Date(new Date().getTime()-10800000))) // Only refresh if last update more than 3 hours ago
		{
			XmlDataSettings xmlDataSettings = new XmlDataSettings();
			final XmlDownloadTask task = new XmlDownloadTask(getActivity());
			
			task.setOnResultsListener(this);
			xmlDataSettings.setLeague(getString(R.string.leagueID));
			xmlDataSettings.setReturnType(XmlDataSettings.ReturnType.TableStandings);
			xmlDataSettings.setMethodName(XmlDataSettings.Method.GetLeagueStandingsBySeason);
						
			// The task starts only when a network is connected and FragDispatch.appState exists
			// with a token other than ""; otherwise nothing is downloaded and the footer indicator
			// is not shown.
			if (isNetworkAvailable() && FragDispatch.appState != null && !"".equals(FragDispatch.appState.getToken())) {
				startRefreshAnimation();
				task.execute(xmlDataSettings);
			}				
		}	 		
	}
	
	private void showMsg(String msg) {	
    	Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
    	// Halving the toast's default offsets shifts it only slightly from the centre gravity.
    	toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() /2); 
    	toast.show();
	}
	
	/**
	 * Passing null falls back to the standings cached in FragDispatch; nothing is bound when there
	 * are none or the fragment has no activity.
	 */
	private void LoadListView(List<TeamLeagueStanding> leaguestandings)
	{
		if (leaguestandings == null)
			leaguestandings = FragDispatch.getCurrentLeagueStandings();
		
		if (leaguestandings != null && this.getActivity() != null) {
	    	ArrayAdapter<TeamLeagueStanding> adapter =  new LeagueStandingArrayAdaptor(
	    	this.getActivity(),
	    	leaguestandings);
	    	
	    	lv.setAdapter(adapter);    	    	
	    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {  
	        	// The row is resolved through the adapter and then to a Team by its id; if no team
	        	// is found, nothing opens.
	        	TeamLeagueStanding tls = (TeamLeagueStanding) arg0.getAdapter().getItem(position);
	        	Team currentTeam = FragDispatch.getTeamById(tls.getTeam_Id(), getClass().getSimpleName());
	        	
	        	if (currentTeam != null) {		// pop-up	        		        	
		        	openTeamPopup(currentTeam);  
	        	}        	
			}  
	    	});	
	    	
	    	lv.setOnScrollListener(new AbsListView.OnScrollListener() {
	    	@Override
	    	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	  	     
	    	}
	    	
	    	@Override
	    	public void onScroll(AbsListView view, int firstVisibleItem,
	    	int visibleItemCount, int totalItemCount) {
	    		// The list is at its top when its first row is shown and that row's top is not
	    		// negative. Swipe-to-refresh is otherwise disabled so a pull only refreshes at the
	    		// top. An empty list counts as 0, which keeps it enabled.
	    		int firstVisibleRow = (lv == null || lv.getChildCount() == 0) ?
	    	            0 : lv.getChildAt(0).getTop();
	    		
	    	    swipeLayout.setEnabled(firstVisibleItem == 0 && firstVisibleRow >= 0);
	    	    }
	    	});	    	
		}
	}
		
	/**
	 * Variant for the wider layout: it uses the same fallback to cached standings and adds a
	 * long-press quick action menu, but sets no scroll listener.
	 */
	private void LoadAdvListView(List<TeamLeagueStanding> leaguestandings)
	{
		if (leaguestandings == null)
			leaguestandings = FragDispatch.getCurrentLeagueStandings();
		
		if (leaguestandings != null) {
			// Captured for the long-press handler, which builds its QuickAction with it.
			final Context context = getActivity();	
	
	    	ArrayAdapter<TeamLeagueStanding> adapter =  new LeagueStandingAdvArrayAdaptor(
	    	this.getActivity(),
	    	leaguestandings);
	    	
	    	lv.setAdapter(adapter);
	    	
	    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		        @Override  		        	
		        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {  
		    		TeamLeagueStanding tls = (TeamLeagueStanding) arg0.getAdapter().getItem(position);
		    		Team currentTeam = FragDispatch.getTeamById(tls.getTeam_Id(), getClass().getSimpleName());
		    		  	            	
	            	if (currentTeam != null)
	            		openTeamPopup(currentTeam); // Pop-up	
				}  
		    });	
	    	
	    	lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
		        @Override  
		        public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) { 
		        	
		        	// A 100 ms vibration marks the long press.
		        	Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		            v.vibrate(100);
		        		        	 
		            final TeamLeagueStanding currentTeam = (TeamLeagueStanding) arg0.getAdapter().getItem(position);
	    		    final QuickAction mQuickAction 	= new QuickAction(context);
	    		    List<ActionItem> actionItems = GetActionItemsForTeam(currentTeam.getTeam_Id());
        	    			        	 
        	    		for (ActionItem ai : actionItems) {
        	    			mQuickAction.addActionItem(ai);        				
        	    		}
        	    		        	    		
        	    	    mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      				
        	    			@Override
        	    			public void onItemClick(int pos) {
        	    				// Position 0 is the favorites toggle, the only item
        	    				// GetActionItemsForTeam adds; it flips the team's stored state and
        	    				// asks the home fragment at index 0 to refresh.
        	    				if (pos == 0) { 			
        	    					// Favorites button
        	    					saveTeamState(currentTeam.getTeam_Id());        					
        	    					// The cast needs the fragment at index 0 to be a
        	    					// Fragment_home, or a ClassCastException is thrown.
        	    					Fragment_home frag_home = (Fragment_home) FragDispatch.getActiveFragment(0);        					
        	    					frag_home.updateUIFromPager();
        	    				}        	    				
        	    			}
        	    		});        	    		
        	    		mQuickAction.show(view);			
        	    		mQuickAction.setAnimStyle(3);
		            
					// Returning true consumes the long press, so the normal item click does not
					// also fire.
					return true;
				}
		    
		    });	
	    	
		}
	}

	/**
	 * Builds the quick action list from the team's selected flag: a remove item with a delete icon
	 * when the team is selected, an add item otherwise. When no team is found, a toast is shown
	 * and the item is still returned with no title or icon.
	 */
	private List<ActionItem> GetActionItemsForTeam(int team_Id) {
		final ActionItem addremoveAction = new ActionItem();  		    
	     
		Team currentTeam = FragDispatch.getTeamById(team_Id, getClass().getSimpleName() + "GetActionItemsForTeam");
		
		if (currentTeam != null && currentTeam.isSelected()) {
	     	   addremoveAction.setTitle("Remove from favorites"); 
			   addremoveAction.setIcon(getResources().getDrawable(R.drawable.icon_delete));
		}
	      
		else if (currentTeam != null && !currentTeam.isSelected()) {
	     	addremoveAction.setTitle("Add to favorites");
			addremoveAction.setIcon(getResources().getDrawable(R.drawable.icon_add));       	   
		}
	      
		else showMsg("No team found");
	     
		List<ActionItem> aiList = new ArrayList<ActionItem>();
	     
		final ActionItem websiteAction = new ActionItem();
		websiteAction.setTitle("Website");
		websiteAction.setIcon(getResources().getDrawable(R.drawable.icon_web));
	      
				
		aiList.add(addremoveAction);		    		
		
		return aiList;		
	}
	

	/**
	 * Linear scan that stops at the first match; an empty array returns false.
	 */
	public boolean contains(int[] array, int key) {
		 boolean result = false;
		 
		 for(int i : array) {
			 if (i == key) {
				result = true;
				break;
			 }
		 }		 
		 return result;
	}
	
	/**
	 * Flips the team's selected flag in memory, then persists the new value through FragDispatch,
	 * so the list and the stored state agree.
	 */
	private void saveTeamState(int teamId) {
		Team currentTeam = FragDispatch.getTeamById(teamId, getClass().getSimpleName());
		
	    if (currentTeam != null) {			
	    	currentTeam.setSelected(!currentTeam.isSelected());
			FragDispatch.saveStateTeam(currentTeam.getID(), currentTeam.isSelected());      	    			        	    			
	    }     	    		
	    else showMsg("Ups, no team was found"); 
	}
		
	/**
	 * Download callback. The local orientation shadows the field and is read again here, so
	 * rebinding follows the current rotation rather than the one from onCreateView.
	 */
	@Override
	public void onResultsSucceeded(ObjectHandler result) {
		int orientation;	
		
		if (result != null && this.getActivity() != null) {
			if (result.getTeamLeagueStandings() != null) {
				this.leagueStandings = result.getTeamLeagueStandings();
				Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
				orientation = getOrient.getOrientation();
				boolean isVisible = this.isVisible();
				
				// Persists before the visibility check, so the cache is replaced even when the
				// fragment is hidden; the footer indicator is cleared only when the fragment is
				// visible.
				saveLeagueStandingsToDb(leagueStandings);
				
				if (isVisible) {
					if (orientation == Surface.ROTATION_0) {
				    	LoadListView(leagueStandings);
				    }
				    else
						LoadAdvListView(leagueStandings);
					
					stopRefreshAnimation();
				}
			
			
			}		
		}
			
	}

	
	/**
	 * Returns false when there is no active network or it is not connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		// Opens the database before refreshPage, which reads cached standings through
		// FragDispatch.
		FragDispatch.OpenDb();
		
		refreshPage();
	}
		
	/**
	 * Deletes every cached standing, stores the new ones and commits once, so the cache ends up
	 * matching the download exactly; a null list throws in the store loop.
	 */
	private void saveLeagueStandingsToDb (List<TeamLeagueStanding> newTeamStandings) {		 
		FragDispatch.OpenDb();
		List<TeamLeagueStanding> teamStandings = FragDispatch.getCurrentLeagueStandings();
				
		if (teamStandings != null) {
			for (TeamLeagueStanding teamStanding : teamStandings) {
				FragDispatch.db.delete(teamStanding); // Remove old data			
			}
		}
		
		 for(TeamLeagueStanding teamStanding : newTeamStandings) {
			 FragDispatch.db.store(teamStanding); // Store new 
		 }
		 

		 FragDispatch.db.commit();				
	}
	
	/**
	 * Reloads only when the fragment is visible, so hidden pages do not start downloads.
	 */
	public void refreshPage() {
    	boolean isVisible = this.isVisible();
    	
		if (isVisible) {        			
    		FillLeagueTable();    		
		}
	}

	
	/**
	 * Fills a popup with the team's name, stadium, web links, recent form, league figures,
	 * movement arrow, rating and upcoming matches, then shows it near the top of the screen.
	 */
	public void openTeamPopup(final Team currentTeam) {		    	    	
		 DisplayMetrics metrics = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		 List<Match> nextMatches = FragDispatch.GetNextMatches(currentTeam.getID());
		
		 LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		 LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_team_popup, (ViewGroup) getActivity().findViewById(R.id.llteampopup));
		 ImageView imageStandingIcon = (ImageView) layout.findViewById(R.id.imageviewleaguestanding);
		 
		 final TextView teamName = (TextView) layout.findViewById(R.id.labelteamname);
	     teamName.setText(currentTeam.getName());
	     
	     final TextView stadiumName = (TextView) layout.findViewById(R.id.popup_teamfavourite_stadium);
	     stadiumName.setText(currentTeam.getStadium());
	     	     
	     RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingbarteam);
	               
	     ImageButton websiteImageButton = (ImageButton) layout.findViewById(R.id.linkteamwebsite);              	     
	     ImageButton wikiImageButton = (ImageButton) layout.findViewById(R.id.linkteamwiki);              	     
		 	     
	     //***************************************************************************************//
	     // Web pages buttons
	     //***************************************************************************************//
	     websiteImageButton.setOnClickListener(new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		 String url = currentTeam.getWebsiteURL();
	    		 
	    		 Uri uriUrl = Uri.parse(url);
	    		 Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	    		 getActivity().startActivity(launchBrowser); 
	    	 }
	     });
	     
	     wikiImageButton.setOnClickListener(new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		 String url = currentTeam.getWikipediaURL();
	    		 
	    		 Uri uriUrl = Uri.parse(url);
	    		 Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	    		 getActivity().startActivity(launchBrowser); 
	    	 }
	     });
	     
	     	    
	     //***************************************************************************************//
	     // Team form
	     //***************************************************************************************//
	     String hometeamform = currentTeam.getTeamForm();
	     String homeformbits[] = null;
	     
	     // Form is a ';'-separated string of letters such as "W;D;L;W;N"; a null form leaves all
	     // five images as laid out.
	     if (hometeamform != null)
	    	 homeformbits = hometeamform.split(";");	    	     
	     
	     ImageView Himg1 = (ImageView) layout.findViewById(R.id.formhome1);
	     ImageView Himg2 = (ImageView) layout.findViewById(R.id.formhome2); 
	     ImageView Himg3 = (ImageView) layout.findViewById(R.id.formhome3);
	     ImageView Himg4 = (ImageView) layout.findViewById(R.id.formhome4);
	     ImageView Himg5 = (ImageView) layout.findViewById(R.id.formhome5);		
	     	    	     
	     int countBits = 0;
	     int imageid = 0;
	     
	     if (homeformbits != null) {
	     // Each bit chooses a drawable, and a letter other than W, D, L or N keeps the previous
	     // bit's choice (0 for the first bit). Only the first five bits reach an image. Example:
	     // "W;L" sets image 1 to a win and image 2 to a loss.
	     for (String formBit : homeformbits) {
				if (formBit.equalsIgnoreCase("W"))
					imageid = R.drawable.form_win_64;

				if (formBit.equalsIgnoreCase("D"))
					imageid = R.drawable.form_draw_64;

				if (formBit.equalsIgnoreCase("L"))
					imageid = R.drawable.form_loss_64;
				
				if (formBit.equalsIgnoreCase("N"))
					imageid = R.drawable.form_unknown_64;
						    		
		    	switch(countBits) {
				    	case 0:
				    		Himg1.setImageResource(imageid);
				    		break;
				    		
				    	case 1:
				    		Himg2.setImageResource(imageid);
				    		break;
				    	
				    	case 2:
				    		Himg3.setImageResource(imageid);
				    		break;
				    		
				    	case 3:
				    		Himg4.setImageResource(imageid);
				    		break;
				    		
				    	case 4:
				    		Himg5.setImageResource(imageid);
				    		break;
				    	
				    	}
		    		
		    		countBits += 1;		    
		    	}
	     }
	     
	     //***************************************************************************************//
	     // Team stats
	     //***************************************************************************************//	       
	     TeamLeagueStanding teamLeagueStanding = FragDispatch.getTeamLeagueStandingFromTeamId(currentTeam.getID());	     					
	     //Initializing the list item views	  
	     TextView position = (TextView)layout.findViewById(R.id.labelpositionleaguestanding);	     
	     TextView teamname = (TextView)layout.findViewById(R.id.labelteamnameleaguestanding); 
	     TextView played = (TextView)layout.findViewById(R.id.labelmatchesplayedleaguestanding);
	     TextView won = (TextView)layout.findViewById(R.id.labelwonleaguestanding);
	     TextView draw = (TextView)layout.findViewById(R.id.labeldrawleaguestanding);
	     TextView defeat = (TextView)layout.findViewById(R.id.labeldefeatleaguestanding);
	     TextView goaldifference = (TextView)layout.findViewById(R.id.labelgoaldifferenceleaguestanding);
	     TextView points = (TextView)layout.findViewById(R.id.labelpointsleaguestanding); 	    
	     	     
	     // Position comes from the Team and the other figures from its standing row;
	     // teamLeagueStanding is dereferenced without a null check.
	     position.setText(String.valueOf(currentTeam.getPosition()));	// Retrieve position
	        teamname.setText(teamLeagueStanding.getTeamName());
	        played.setText(String.valueOf(teamLeagueStanding.getPlayed()));
	        won.setText(String.valueOf(teamLeagueStanding.getWon()));
	        draw.setText(String.valueOf(teamLeagueStanding.getDraw()));
	        defeat.setText(String.valueOf(teamLeagueStanding.getLost()));
	        goaldifference.setText(String.valueOf(teamLeagueStanding.getGoalDifference()));
	        points.setText(String.valueOf(teamLeagueStanding.getPoints()));
	        
	        // A previous position of 0 or less is treated as unknown, and no arrow is set.
	        // Example: previous 3 and current 5 is a drop and shows the down arrow; previous 5 and
	        // current 3 shows up; equal positions keep the layout's image.
	        if (teamLeagueStanding.getPreviousPosition() > 0) {
	        
	        	 if (teamLeagueStanding.getPreviousPosition() < currentTeam.getPosition()) 
	        		 imageStandingIcon.setImageDrawable(getResources().getDrawable(R.drawable.down));
	        	else if (teamLeagueStanding.getPreviousPosition() > currentTeam.getPosition()) 
		        	 imageStandingIcon.setImageDrawable(getResources().getDrawable(R.drawable.up));
	        }
	        
	     // Set rating	
	     ratingBar.setRating(8.0F * (float) currentTeam.getTeamFormQuantity());
	     
	     //***************************************************************************************//
	     // Upcoming matches section
	     //***************************************************************************************//	     
	     ListView lvNextMatches = (ListView) layout.findViewById(R.id.id_list_viewhomeupcoming_f);
	     	     
	     // Matches are shown in the reverse of FragDispatch's order, reversing a copy so the
	     // returned list is left as it was.
	     if (nextMatches != null) {
	    	 List<Match> nextMatchesReversed = new ArrayList<Match>(nextMatches);		    	 
	    	 boolean liteMode = getActivity().getResources().getBoolean(R.bool.LiteMode);	         // Lite mode
	         
	         Collections.reverse(nextMatchesReversed);	         
	    	 
	    	 // In lite mode the match adapter is wrapped by the ad adaptor; the height helper
	    	 // below also receives the mode.
	    	 if (liteMode) {	    		   
		    	 MatchListArrayAdaptor adapter = new MatchListArrayAdaptor (
				    	 	getActivity(), 
				    	 	nextMatchesReversed,
				    	 	metrics);
		    	 
			    	AdMobsExtenderListAdaptor adAdapter = new AdMobsExtenderListAdaptor(getActivity(), adapter);  
			    	lvNextMatches.setAdapter(adAdapter);  
	    	 }
	    	 
	    	 else {
		    	 ArrayAdapter<Match> adapter = new MatchListArrayAdaptor (
				    	 	getActivity(), 
				    	 	nextMatchesReversed,
				    	 	metrics);
		    	 
		    	 lvNextMatches.setAdapter(adapter);    	 
	    	 }
	    	 
	         Utility.setListViewHeightBasedOnChildrenTest(getActivity(), lvNextMatches, liteMode);  // Sets height of listview based on total items in it	         
	     }
	     
	     Display display = getActivity().getWindowManager().getDefaultDisplay();
	     Point size = new Point();
	     display.getSize(size);
		 
	     int width = size.x;			            
	     // Height is the screen height minus a fifth: 1920 px gives 1920 − 384 = 1536, and the
	     // width leaves 20 px.
	     int fifthHeight = size.y / 5;
	     int height = size.y - (fifthHeight);
	     
	     if( pwindo != null ) {
	           pwindo.dismiss();
         } 
	     
	     pwindo = new PopupWindow(layout, width  - 20, height, true);	/** Set dimensions of popups, height 4/5 screen */
	     pwindo.setAnimationStyle(R.style.AnimationPopup);
	     pwindo.setBackgroundDrawable(new BitmapDrawable());
	     // Anchored to the top of the window, 140 px down.
	     pwindo.showAtLocation(layout, Gravity.TOP, 0, 140);
	     
	     ImageButton btnClose = (ImageButton) layout.findViewById(R.id.popup_close);
		 
		 btnClose.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			
			 // Dismisses whichever popup pwindo holds when the button is pressed.
			 if( pwindo != null ){
		           pwindo.dismiss();
	           } 
		     }
		 });
	}
	
	/**
	 * Shows the wider standings layout, rotated 90 degrees, in a fixed 1000 × 200 popup centred on
	 * screen, bound to cached standings when there are any.
	 */
	public void openLandscapePopup() {  		
		 DisplayMetrics metrics = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		 LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		 LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_leagueadv, (ViewGroup) getActivity().findViewById(R.id.llteampopup));
		 List<TeamLeagueStanding> standings = FragDispatch.getCurrentLeagueStandings();
		 
		 if (standings != null)
			 ((ListView) layout.findViewById(R.id.id_list_viewleaguestanding)).setAdapter(new LeagueStandingAdvArrayAdaptor(getActivity(), standings));
		
		 layout.setRotation(90);
		 
		
	     Display display = getActivity().getWindowManager().getDefaultDisplay();
	     Point size = new Point();
	     display.getSize(size);
	     
	     int x = size.x;     
	     int fifthHeight = size.y / 5;
	     int height = size.y - (fifthHeight);
	     int widths = size.y;
	        
	     
	     if( pwindo != null ) {
	           pwindo.dismiss();
        } 
	     
	     pwindo = new PopupWindow(layout, 1000, 200, true);
	     pwindo.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash));

	     pwindo.setAnimationStyle(R.style.AnimationPopup);
	     pwindo.setBackgroundDrawable(new BitmapDrawable());
	     pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Pull-to-refresh handler: it reuses FillLeagueTable, which downloads only stale data, and
	 * clears both the spinner and the footer indicator after 3 seconds whatever the outcome.
	 */
	@Override
	public void onRefresh() {
		 FillLeagueTable();
		 startRefreshAnimation();
		 
		 final Handler handler = new Handler();
		 // The thread sleeps 3 s, then posts to a handler created on the UI thread, because views
		 // may only be changed there; an interrupt skips hiding the indicator.
		 Thread thread = new Thread() {
		 @Override
		 public void run() {
		 try {
	        Thread.sleep(3000);
	        handler.post(new Runnable() {
	        @Override
	        public void run() {
	        stopRefreshAnimation();
	        }
	     });
	                	    } catch (InterruptedException e) {
	                	       // the interrupted flag is cleared when InterruptedException is thrown
	                	    }
	            }
	        };

	        thread.start();		

			// Separately stops the swipe spinner after 3000 ms on the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 3000);
	}
	
	/**
	 * Nothing animates; the indicator is only made fully opaque, and stopRefreshAnimation makes it
	 * transparent again.
	 */
	public void startRefreshAnimation() {
		refreshButton.setAlpha(1);
	}
	
	public void stopRefreshAnimation() {
		refreshButton.setAlpha(0);
	}		
};
