/*
 * Starts the app and routes its menu. On create it wires every menu button to one click handler.
 * When DBHelper reports no usable database, it downloads one on a background thread and shows the
 * outcome in a toast. Each click checks the database again, then either runs the search or opens
 * the chosen section. Most sections open ActivityFehres, with a boolean extra that picks its mode.
 * The search builds an SQL query from SearchHandler's where clause and hands the query text itself
 * to ActivityNass.
 */
package com.talrofen.metoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrofen.metoon.util.DBHelper;
import com.talrofen.metoon.util.DBManager;
import com.talrofen.metoon.util.FileOps;
import com.talrofen.metoon.util.SearchHandler;
import com.talrofen.metoon.util.Server;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Launcher: installs the database from the server on first start, then opens each section from
 * its menu and runs the full-text search.
 */
public class ActivityMain extends Activity implements View.OnClickListener {

	/**
	 * Shown in two cases: when the download fails, and when a section is tapped before any
	 * database exists.
	 */
	private static final String NO_DATABASE = "تعذر تحميل قاعدة البيانات، تحقق من الاتصال وأعد المحاولة";

	private EditText mTxtSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTxtSearch = (EditText) findViewById(R.id.txtSearch);
		// Every id here goes to onClick, and any id without its own case there falls to the
		// default branch, so btnAbout opens AboutUs.
		int[] buttons = {R.id.btnSearch, R.id.btnFehres, R.id.btnBooks, R.id.btnMawad, R.id.btnQues,
				R.id.btnOsol, R.id.btnIndices, R.id.btnBookmarks, R.id.btnMemorize, R.id.btnAbout};
		for (int id : buttons) findViewById(id).setOnClickListener(this);

		// Declared final so the background runnable can use it; the database check runs on the
		// main thread before any thread starts.
		final DBHelper helper = new DBHelper(this);
		if (!helper.checkDataBase()) {
			// The download must not run on the main thread; its outcome is shown there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker thread, and the result is held in a final local so the
					// runnable posted to the UI thread can read it.
					final boolean installed = installDataBase(helper);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ActivityMain.this, installed ? "تم تحميل قاعدة البيانات" : NO_DATABASE,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Returns false without writing anything when Server.newDatabaseAvailable() is false.
	 * Otherwise it streams the server file to the external path, then calls
	 * copyDbToInternalStorage. The result is what checkDataBase says at the end, so a finished
	 * copy that still leaves no usable database counts as a failure.
	 */
	private static boolean installDataBase(DBHelper helper) {
		if (!Server.newDatabaseAvailable()) return false;
		// Both streams close when the block ends, even when copy throws; on an IOException the
		// method returns before the internal copy step.
		try (InputStream in = new URL(helper.getServerDbUrl()).openStream();
				OutputStream out = new FileOutputStream(helper.getLocalExternalDbPath())) {
			FileOps.copy(in, out);
		} catch (IOException e) {
			return false;
		}
		// Reached only after the try block has closed both streams, so the external file is fully
		// written before it is copied.
		helper.copyDbToInternalStorage();
		return helper.checkDataBase();
	}

	@Override
	public void onClick(View v) {
		// Every section reads the database, so nothing opens before it is installed.
		if (!new DBHelper(this).checkDataBase()) {
			Toast.makeText(this, NO_DATABASE, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent;
		switch (v.getId()) {
			case R.id.btnSearch:
				// Trimmed, so text made only of spaces counts as empty and search returns at once.
				search(mTxtSearch.getText().toString().trim());
				return;
			case R.id.btnFehres:
				// A screen 600dp wide shows the index and the text side by side.
				intent = new Intent(this, getResources().getConfiguration().screenWidthDp >= 600
						? ActivityBoth.class : ActivityFehres.class);
				break;
			case R.id.btnBooks:
				// Each of these intents carries exactly one mode extra, which ActivityFehres reads
				// to choose what it lists.
				intent = new Intent(this, ActivityFehres.class).putExtra("BOOKS_VIEW", true);
				break;
			case R.id.btnMawad:
				intent = new Intent(this, ActivityFehres.class).putExtra("MAWAD_VIEW", true);
				break;
			case R.id.btnQues:
				intent = new Intent(this, ActivityFehres.class).putExtra("activityQues", true);
				break;
			case R.id.btnOsol:
				intent = new Intent(this, ActivityFehres.class).putExtra("activityOsol", true);
				break;
			case R.id.btnIndices:
				intent = new Intent(this, ActivityIndices.class);
				break;
			case R.id.btnBookmarks:
				intent = new Intent(this, ActivityBookmarks.class);
				break;
			case R.id.btnMemorize:
				intent = new Intent(this, memorize_repeat_main.class);
				break;
			// Covers btnAbout and any other id not matched above.
			default:
				intent = new Intent(this, AboutUs.class);
		}
		startActivity(intent);
	}

	/**
	 * Registers the pages that match the search text with DBManager; ActivityNass reads them back
	 * by that query and highlights the search words.
	 */
	private void search(String text) {
		// Empty text does nothing and shows no toast.
		if (text.length() == 0) return;
		SearchHandler handler = new SearchHandler();
		handler.parse(text);
		String query = "SELECT Topics_Data.TopicID, Topics_Data.PageID, Topics.TopicName FROM Topics_Data"
				+ " INNER JOIN Topics ON Topics.TopicID = Topics_Data.TopicID WHERE " + handler.mWhere
				+ " ORDER BY Topics_Data.SerialPageID";
		// Only a result above zero opens ActivityNass; otherwise the no-results toast is shown.
		if (DBManager.get(this).queryStatic(query) > 0) {
			Intent intent = new Intent(this, ActivityNass.class);
			// The query string travels in the intent, not its rows, so ActivityNass runs the same
			// query again.
			intent.putExtra("SEARCH", query);
			intent.putExtra("SEARCH_WORDS", handler.mSearchWords);
			startActivity(intent);
		} else {
			Toast.makeText(this, "لا توجد نتائج", Toast.LENGTH_LONG).show();
		}
	}
}
