/*
 * Checks what ActivityMain does on first start: installing the database from the local server, the
 * message when no server answers, and the screen each menu button opens once a database is
 * installed. It also covers the search field, the query rules of SearchHandler, and FileOps.unpack
 * on a broken archive. Screens.forgetDatabase runs after every test, so a database installed by
 * one test is not left for the next.
 */
package com.talrofen.metoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talrofen.metoon.util.DBHelper;
import com.talrofen.metoon.util.FileOps;
import com.talrofen.metoon.util.SearchHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.DatabaseServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void forget() throws Exception {
		Screens.forgetDatabase();
	}

	private static String awaitToast() throws InterruptedException {
		// Polls for up to about 10 seconds (200 × 50 ms), idling the looper so the toast posted
		// after the download can show.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			Screens.idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void firstStartInstallsTheDatabaseFromTheServer() throws Exception {
		DatabaseServer server = DatabaseServer.start();
		try {
			ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
			assertEquals("تم تحميل قاعدة البيانات", awaitToast());
			DBHelper helper = new DBHelper(main);
			assertTrue(helper.checkDataBase());
			// Once unpacked, the downloaded archive is deleted and only the database remains.
			assertFalse("the download is removed once unpacked", new File(helper.getLocalExternalDbPath()).exists());
			main.findViewById(R.id.btnFehres).performClick();
			assertEquals(ActivityFehres.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aServerThatDoesNotAnswerGivesAMessage() throws Exception {
		// No server is started here, so the download fails.
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		assertTrue(awaitToast().startsWith("تعذر تحميل قاعدة البيانات"));
		ShadowToast.reset();
		main.findViewById(R.id.btnIndices).performClick();
		// Without a database, this button opens nothing and only shows a message.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("تعذر"));
	}

	@Test
	public void theMenuOpensEverySection() throws Exception {
		Screens.installDatabase();
		// Each row holds a button id, the activity it must start, and the name of a boolean extra
		// that must be true, or null when no extra is checked; several buttons share
		// ActivityFehres and differ only by that extra.
		Object[][] sections = {
				{R.id.btnFehres, ActivityFehres.class, null},
				{R.id.btnBooks, ActivityFehres.class, "BOOKS_VIEW"},
				{R.id.btnMawad, ActivityFehres.class, "MAWAD_VIEW"},
				{R.id.btnQues, ActivityFehres.class, "activityQues"},
				{R.id.btnOsol, ActivityFehres.class, "activityOsol"},
				{R.id.btnIndices, ActivityIndices.class, null},
				{R.id.btnBookmarks, ActivityBookmarks.class, null},
				{R.id.btnMemorize, memorize_repeat_main.class, null},
				{R.id.btnAbout, AboutUs.class, null}};
		for (Object[] section : sections) {
			Activity opened = Screens.fromLauncher((Integer) section[0]);
			assertEquals(section[1], opened.getClass());
			if (section[2] != null) assertTrue(opened.getIntent().getBooleanExtra((String) section[2], false));
		}
	}

	private static Activity search(String text) {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		((EditText) main.findViewById(R.id.txtSearch)).setText(text);
		main.findViewById(R.id.btnSearch).performClick();
		// peek rather than get leaves the intent in place for Screens.next; null means the search
		// opened no screen.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		return intent == null ? null : Screens.next(main);
	}

	private static int hits(Activity reader) {
		return ((android.widget.ListView) reader.findViewById(R.id.lstResult)).getCount();
	}

	@Test
	public void searchOpensTheHitsWithTheirWordsHighlighted() throws Exception {
		Screens.installDatabase();
		Activity reader = search("ماء & البحر");
		// & needs both words on the page: 2 hits, shown in the results panel.
		assertEquals(2, hits(reader));
		assertEquals(android.view.View.VISIBLE, reader.findViewById(R.id.panelResult).getVisibility());
		// Each matched word is wrapped in a span with a light green background.
		assertTrue(Screens.page(reader).contains("<span style='background-color:#CCFFCC'>البحر</span>"));
		// | accepts either word, and parentheses group terms before &.
		assertEquals(4, hits(search("الذهب | الدباغ")));
		assertEquals(2, hits(search("(الظهر وأول) & وقتها")));
		reader = search("\"سنة مؤكدة\"");
		assertEquals(2, hits(reader));
		// A quoted phrase is matched whole, with spaces around it, and highlighted the same way.
		assertTrue(Screens.page(reader).contains("<span style='background-color:#CCFFCC'> سنة مؤكدة </span>"));
		// Two words with no operator between them open no screen.
		assertNull(search("مؤكدة وقتها"));
		assertNull("a lone quote is searched as itself", search("\""));
		// A lone quote finds nothing and shows the no-results toast.
		assertEquals("لا توجد نتائج", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A field holding only spaces opens nothing and shows no toast.
		assertNull("an empty field does nothing", search("  "));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aBrokenDownloadUnpacksToNothing() throws Exception {
		File download = File.createTempFile("database", ".zip");
		java.nio.file.Files.write(download.toPath(), "not a zip".getBytes());
		File target = new File(download.getParentFile(), "unpacked/Nokhba-Alfekr.db");
		// An archive that won't unpack returns false and leaves no target file behind.
		assertFalse(FileOps.unpack(download, target));
		assertFalse(target.exists());
	}

	@Test
	public void searchRules() {
		SearchHandler search = new SearchHandler();
		// Each term becomes a LIKE on PageTextFree, | becomes or, & becomes and, and parentheses
		// nest; mSearchWords lists each term followed by '-'.
		search.parse("أ | ب & (ج | د)");
		assertEquals("(((PageTextFree LIKE '%أ%') or (PageTextFree LIKE '%ب%')) and ((PageTextFree LIKE '%ج%') or (PageTextFree LIKE '%د%')))", search.mWhere);
		assertEquals("أ-ب-ج-د-", search.mSearchWords);
		search = new SearchHandler();
		// Inside the LIKE, the phrase is padded with a space on each side and its single quotes
		// are doubled for SQL; mSearchWords keeps the quotes single.
		search.parse("\"قال 'ابن' عمر\"");
		assertEquals("PageTextFree LIKE '% قال ''ابن'' عمر %'", search.mWhere);
		assertEquals(" قال 'ابن' عمر -", search.mSearchWords);
	}
}
