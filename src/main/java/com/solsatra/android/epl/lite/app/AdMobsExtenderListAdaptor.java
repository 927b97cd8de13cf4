package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lite mode list: the match rows of the given adapter with an ad row after every AD_INTERVAL of
 * them. There is no ad server; an ad row is a plain "Ad" placeholder. For example 7 matches give
 * the rows m0 m1 m2 Ad m3 m4 m5 Ad m6. Ad rows cannot be clicked and their item is null.
 */
public class AdMobsExtenderListAdaptor extends BaseAdapter {
	private static final int AD_INTERVAL = 3;

	private final Activity context;
	private final MatchListArrayAdaptor delegate;

	public AdMobsExtenderListAdaptor(Activity context, MatchListArrayAdaptor delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	private boolean isAd(int position) {
		return (position + 1) % (AD_INTERVAL + 1) == 0;
	}

	// The delegate's position of a match row: the ad rows before it are left out.
	private int matchPosition(int position) {
		return position - (position + 1) / (AD_INTERVAL + 1);
	}

	@Override
	public int getCount() {
		return delegate.getCount() + delegate.getCount() / AD_INTERVAL;
	}

	@Override
	public Object getItem(int position) {
		return isAd(position) ? null : delegate.getItem(matchPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return delegate.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isAd(position) ? delegate.getViewTypeCount() : delegate.getItemViewType(matchPosition(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isAd(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isAd(position))
			return delegate.getView(matchPosition(position), convertView, parent);
		if (convertView != null)
			return convertView;

		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(220, 220, 220));
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		ad.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return ad;
	}
}
