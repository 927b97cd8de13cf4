package com.solsatra.android.epl.lite.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The four pages of the main pager: 0 home, 1 league, 2 matches, 3 best bets.
 */
public class FPagerAdapter extends FragmentPagerAdapter {
	private final FragmentManager fragmentManager;

	public FPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new Fragment_home();
		case 1:
			return new Fragment_league();
		case 2:
			return new Fragment_matches();
		default:
			return new Fragment_bestbets();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}

	/**
	 * Returns the fragment the pager holds for this page, or null when it has not been created
	 * yet. FragmentPagerAdapter adds each page under the tag "android:switcher:<pager id>:<item id>",
	 * and the item id is the position here.
	 */
	public Fragment getActiveFragment(ViewPager container, int position) {
		String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
		return fragmentManager.findFragmentByTag(name);
	}
}
