/*
 * Starts the local database server, launches ActivityMain, and waits for its first toast. It then
 * prints the toast and each text view under the content root to standard output. The server is
 * stopped in finally, even when the launch fails.
 */
package com.talrofen.metoon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.DatabaseServer;

/** The README's start: the server's stand-in and the launcher, printing what the first screen holds. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		DatabaseServer server = DatabaseServer.start();
		try {
			ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
			// Up to 200 waits of 50 ms, about 10 seconds, idling the looper each time so a posted
			// toast can appear.
			for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(50);
				Screens.idle();
			}
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			print(main.getWindow().getDecorView().findViewById(android.R.id.content));
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty view prints its hint in brackets instead of its text.
			System.out.println(view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			// Walks the child views depth-first, in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
