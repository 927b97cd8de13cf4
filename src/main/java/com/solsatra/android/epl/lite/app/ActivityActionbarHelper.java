/*
 * Styles the given ActionBar with the gradient_actionbar drawable as its background and the
 * launcher_icon drawable as its logo, both loaded through the Context's resources.
 */
package com.solsatra.android.epl.lite.app;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActivityActionbarHelper {

	public static void setActionBar(ActionBar actionbar , Context context ) 
	{ 
		Drawable drBackground = context.getResources().getDrawable(R.drawable.gradient_actionbar);
		Drawable drLogo = context.getResources().getDrawable(R.drawable.launcher_icon); 
		actionbar.setBackgroundDrawable(drBackground); 
		actionbar.setLogo(drLogo);
	}
}
