package com.solsatra.android.epl.lite.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import dataservice.DataService;

/**
 * Test host: runs the app under Robolectric as a phone would, with the data-service stand-in.
 */
public class AppHost {

	/** Starts the data-service stand-in and forgets what an earlier test left in static fields. */
	public static void reset() throws Exception {
		DataService.start();
		stopLiveScores();
		// Work of an earlier test that still runs on a timer opens this test's store, not its own.
		android.content.Context app = RuntimeEnvironment.getApplication();
		FragDispatch.filePath = app.getFilesDir() + "/" + app.getString(R.string.DATABASE_NAME);
		FragDispatch.db = null;
		Splash.db = null;
		FragDispatch.localTeams.clear();
	}

	/** Cancels FragDispatch's live-score timer and lets the work that it started run out. */
	public static void stopLiveScores() throws Exception {
		Field timer = FragDispatch.class.getDeclaredField("autoUpdate");
		timer.setAccessible(true);
		if (timer.get(null) != null)
			((Timer) timer.get(null)).cancel();
		timer.set(null, null);
		settle();
	}

	/**
	 * Lets the work that the app started run out (2 s without another thread in its code), so
	 * that none of it writes into the next test's store.
	 */
	public static void settle() {
		long[] busy = { System.currentTimeMillis() };
		BooleanSupplier quiet = () -> {
			if (Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
					&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.solsatra"))))
				busy[0] = System.currentTimeMillis();
			return System.currentTimeMillis() - busy[0] > 2000;
		};
		while (true) {
			try {
				idleUntil(quiet, 120000);
				return;
			} catch (RuntimeException earlierTestsActivityIsGone) {
			}
		}
	}

	/** Idles the main looper until the condition holds or the time is up. */
	public static boolean idleUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Starts the launcher activity that the manifest names, as a phone's launcher does. */
	public static Activity launch() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		return Robolectric.buildActivity(cls, launcher).setup().get();
	}

	/** Starts the activity that the given one started last, as the system does. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A first launch: accepts the terms, answers the account picker and opens what Splash starts. */
	public static FragDispatch firstLaunch(String account) throws Exception {
		return (FragDispatch) follow(handOver(account));
	}

	/** A first launch up to the moment Splash has started FragDispatch. */
	public static Splash handOver(String account) throws Exception {
		Splash splash = (Splash) launch();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answerPicker(splash, account);
		// The picker's intent stays among the started ones: Splash finishes once it has started
		// FragDispatch.
		idleUntil(splash::isFinishing, 60000);
		return splash;
	}

	/** A first launch whose first-time setup, with the season's 380 matches, is stored. */
	public static FragDispatch setUpLaunch(String account) throws Exception {
		FragDispatch main = firstLaunch(account);
		idleUntil(() -> !main.settings.getBoolean("FirstTimeSetup", true), 120000);
		idleUntil(() -> FragDispatch.db.queryByExample(Match.class).size() == 380, 120000);
		return main;
	}

	/** Answers the account picker that the activity started with the given account. */
	public static void answerPicker(Activity activity, String account) {
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", account));
	}

	/** The texts of the shown TextViews below the view, one a line. */
	public static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** The text of the TextView with this id below the parent. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The list's row on screen that shows the given fixture, the list laid out at phone size. */
	public static View row(ListView list, int fixture) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 3000);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((Match) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getFixtureMatch_Id() == fixture)
				return list.getChildAt(i);
		throw new AssertionError("no row for " + fixture);
	}

	/** The java.util.Timer threads that run. */
	public static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/** Closes the popup with the back key, as a user does, once its window is laid out. */
	public static void back(PopupWindow popup) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = popup.getContentView().getRootView();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The popup window that the app showed last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The root view of the shown dialog, or of the activity's window. */
	public static View screen(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog.getWindow().getDecorView();
		return activity.getWindow().getDecorView();
	}

	/** Lays the view out at the size of its window (or of a phone) and writes it as a PNG. */
	public static void screenshot(View view, File file) throws Exception {
		int width = view.getWidth() > 0 ? view.getWidth() : 1080, height = view.getHeight() > 0 ? view.getHeight() : 1920;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
