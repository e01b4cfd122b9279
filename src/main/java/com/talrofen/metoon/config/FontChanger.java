/*
 * Loads the bundled Geeza Pro Bold typeface from assets, creating it again and overwriting the
 * static field on every get call.
 */
package com.talrofen.metoon.config;

import android.content.Context;
import android.graphics.Typeface;

public class FontChanger {

	private static Typeface mDefault = null;

	public static Typeface get(Context c) {
		mDefault = Typeface.createFromAsset(c.getAssets(), "Geeza Pro Bold.ttf");
		return mDefault;
	}
}
