package com.solsatra.android.epl.lite.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app from its manifest under Robolectric, writes a
 * screenshot of what shows to target/screens/ and prints the visible text. Given -Daccount=NAME,
 * it accepts the terms, answers the account picker with that account and shoots the four pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.reset();
		File screens = new File("target/screens");
		String account = System.getProperty("account", "");
		Activity shown = AppHost.launch();
		AppHost.screenshot(AppHost.screen(shown), new File(screens, "launch.png"));
		System.out.println("=== launch\n" + AppHost.visibleText(AppHost.screen(shown)));
		if (account.isEmpty())
			return;
		shown.finish();
		AppHost.reset();
		FragDispatch main = AppHost.setUpLaunch(account);
		// The home list fills at the first live-score update after the setup, within a minute.
		AppHost.idleUntil(() -> Fragment_home.lvUpcoming.getCount() > 0, 90000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.fpager);
		String[] names = { "home", "league", "matches", "bestbets" };
		for (int page = 0; page < names.length; page++) {
			pager.setCurrentItem(page, false);
			AppHost.idleUntil(() -> false, 1500);
			AppHost.screenshot(main.getWindow().getDecorView(), new File(screens, page + "-" + names[page] + ".png"));
			System.out.println("=== " + names[page] + "\n" + AppHost.visibleText(FragDispatch.getActiveFragment(page).getView()));
		}
	}
}
