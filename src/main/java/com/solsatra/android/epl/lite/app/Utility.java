package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/**
	 * Sets the list's height to the sum of its rows' heights, dividers and padding, so the whole
	 * list shows inside a ScrollView without scrolling itself. A list that is not laid out yet
	 * (one in a popup being built) is measured at the screen's width. In lite mode a list can
	 * carry ad rows (AdMobsExtenderListAdaptor); they are measured like any other row, so
	 * liteMode needs no extra room here.
	 */
	public static void setListViewHeightBasedOnChildrenTest(Activity activity, ListView listView, boolean liteMode) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;

		int width = listView.getWidth();
		if (width == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
		}
		width -= listView.getPaddingLeft() + listView.getPaddingRight();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);

		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			if (row.getLayoutParams() == null)
				row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// A row with a fixed height (an ad row) gets that height, as the list itself gives it.
			int rowHeight = row.getLayoutParams().height;
			int heightSpec = rowHeight > 0 ? View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			row.measure(widthSpec, heightSpec);
			totalHeight += row.getMeasuredHeight();
		}
		if (adapter.getCount() > 1)
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
