package com.solsatra.android.epl.lite.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup menu shown under a view: one row (icon and title) per action item, in the order
 * they were added. Touching a row closes the menu and reports the row's position.
 */
public class QuickAction {

	/**
	 * Told which item was touched; pos is the item's place in the order of addActionItem calls.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	private final Context context;
	private final PopupWindow window;
	private final LinearLayout track;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);

		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the menu close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.rgb(40, 40, 40)));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		final int pos = actionItems.size();
		actionItems.add(action);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(8);
		row.setPadding(padding, padding, dp(16), padding);
		// Pressed rows turn blue so the touch shows.
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.rgb(30, 110, 190)));
		background.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		row.setBackground(background);

		ImageView icon = new ImageView(context);
		icon.setImageDrawable(action.getIcon());
		row.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));

		TextView title = new TextView(context);
		title.setText(action.getTitle());
		title.setTextColor(Color.WHITE);
		title.setTextSize(16);
		title.setPadding(dp(8), 0, 0, 0);
		row.addView(title);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null)
					listener.onItemClick(pos);
			}
		});
		track.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the menu below the anchor, or above it when there is no room below.
	 */
	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	/**
	 * Style 3 gives the menu the app's popup animation (AnimationPopup); other values keep the
	 * default one. Like any window animation it applies from the next show.
	 */
	public void setAnimStyle(int animStyle) {
		window.setAnimationStyle(animStyle == 3 ? R.style.AnimationPopup : -1);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
