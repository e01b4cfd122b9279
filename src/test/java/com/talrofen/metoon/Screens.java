package com.talrofen.metoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.talrofen.metoon.util.DBManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import server.DatabaseServer;

/** Test helpers: the sample database in place, and the screens as the launcher opens them. */
final class Screens {

	/** Puts the sample database where the app installs it, and drops the previous test's one. */
	static void installDatabase() throws Exception {
		File db = RuntimeEnvironment.getApplication().getDatabasePath("Nokhba-Alfekr.db");
		db.getParentFile().mkdirs();
		DatabaseServer.build(db);
		forgetDatabase();
	}

	static void forgetDatabase() throws Exception {
		Field instance = DBManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		if (instance.get(null) != null) ((DBManager) instance.get(null)).closedb();
		instance.set(null, null);
	}

	/** Opens the launcher and taps one of its menu buttons; returns the screen it opened. */
	static Activity fromLauncher(int button) {
		Activity main = Robolectric.setupActivity(ActivityMain.class);
		main.findViewById(button).performClick();
		return next(main);
	}

	/** Starts the activity that the given one asked for, as the system would. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row i of a list, after laying it out so the row exists. */
	static void tapRow(ListView list, int i) {
		list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
	}

	static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 4000);
		return list.getChildAt(i);
	}

	/** Opens topic 10, the first leaf, from the launcher's index. */
	static Activity firstTopic() {
		Activity index = fromLauncher(R.id.btnFehres);
		tapFirstRows(index, 3);
		return next(index);
	}

	/** Goes down the index by tapping the first row of each of so many levels. */
	static void tapFirstRows(Activity index, int levels) {
		for (int level = 0; level < levels; level++) tapRow((ListView) index.findViewById(android.R.id.list), 0);
	}

	/** The page on screen in the reader: the HTML its shown WebView was given. */
	static String page(Activity reader) {
		WebView shown = (WebView) ((ViewFlipper) reader.findViewById(R.id.viewFlipper)).getCurrentView();
		return shadowOf(shown).getLastLoadDataWithBaseURL().data;
	}

	/** Follows a link of the shown page as the WebView would on a tap. */
	static void followLink(Activity reader, String href) {
		WebView shown = (WebView) ((ViewFlipper) reader.findViewById(R.id.viewFlipper)).getCurrentView();
		shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "file:///android_asset/www/" + href);
		idle();
	}
}
