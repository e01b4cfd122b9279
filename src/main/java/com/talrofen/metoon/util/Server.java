/*
 * Reports whether the database archive at the server URL answers a HEAD request with HTTP 200.
 */
package com.talrofen.metoon.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class Server {

	public static final String CHECK_URL = DBHelper.SERVER_DB_URL;

	public static boolean newDatabaseAvailable() {
		boolean result = false;
		try {
			// Redirects are turned off globally and for this connection, so a 3xx reply counts as
			// unavailable; any exception, such as a network error, also yields false.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(CHECK_URL)
					.openConnection();
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod("HEAD");
			if (con.getResponseCode() == 200) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
}
