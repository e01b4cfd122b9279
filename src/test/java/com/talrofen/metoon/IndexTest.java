/*
 * Drives the index screens opened by the launcher's index, books, mawad and osol buttons against
 * the sample database. It checks list contents, titles, filtering, the up button and which
 * activity each tap starts. The static helpers read the index list, its title and a row's
 * FehresItem title; ReaderTest and SectionsTest reuse them.
 */
package com.talrofen.metoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrofen.metoon.FragFehres.FehresItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IndexTest extends DatabaseTest {

	static ListView list(Activity index) {
		return (ListView) index.findViewById(android.R.id.list);
	}

	static String title(Activity index) {
		return ((TextView) index.findViewById(R.id.txtFehresTitle)).getText().toString();
	}

	static String row(Activity index, int i) {
		// Reads the adapter item rather than a row view, so no layout is needed.
		return ((FehresItem) list(index).getAdapter().getItem(i)).mTitle;
	}

	@Test
	public void browseTheTreeLevelByLevelGoUpAndFilter() {
		Activity index = Screens.fromLauncher(R.id.btnFehres);
		// The sample database's top level has two entries.
		assertEquals(2, list(index).getCount());
		assertEquals("كِتَابُ الطَّهَارَة", row(index, 0));
		Screens.tapRow(list(index), 0);
		assertEquals("كِتَابُ الطَّهَارَة", title(index));
		assertEquals("باب الآنية", row(index, 1));
		// The second tap goes one level deeper, to four rows with the repeat row shown.
		Screens.tapRow(list(index), 0);
		assertEquals(4, list(index).getCount());
		assertEquals(View.VISIBLE, index.findViewById(R.id.repeattablerow).getVisibility());
		// Up from the third level returns to the second, whose title is its parent's name.
		index.findViewById(R.id.btnUp).performClick();
		assertEquals("كِتَابُ الطَّهَارَة", title(index));
		((EditText) index.findViewById(R.id.txtSearch)).setText("الآنية");
		// Filtering keeps only the rows that match the typed text.
		assertEquals(1, list(index).getCount());
		assertEquals("باب الآنية", row(index, 0));
		// Tapping a filtered row goes into that row.
		Screens.tapRow(list(index), 0);
		assertEquals("ولا يجوز استعمال أواني الذهب والفضة", row(index, 0));
		((EditText) index.findViewById(R.id.txtSearch)).setText("الذهب");
		assertEquals(1, list(index).getCount());
		// Up after a filtered descent returns to the level above the results, not to the
		// unfiltered list.
		index.findViewById(R.id.btnUp).performClick();
		assertEquals("Up leaves the results for the level above", "كِتَابُ الطَّهَارَة", title(index));
		// None of these taps started an activity, so every row tapped opened a lower level.
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void upAtTheTopClosesTheIndex() {
		Activity index = Screens.fromLauncher(R.id.btnFehres);
		// At the top level, up finishes the screen instead of moving.
		index.findViewById(R.id.btnUp).performClick();
		assertTrue(index.isFinishing());
	}

	@Test
	public void booksListOpensABookWithItsFootnotes() {
		Activity books = Screens.fromLauncher(R.id.btnBooks);
		assertEquals(2, list(books).getCount());
		assertEquals("كتاب الأم", row(books, 0));
		Screens.tapRow(list(books), 0);
		Activity reader = Screens.next(books);
		// The reader gets the BOOKS_VIEW extra passed on from the list.
		assertTrue(reader.getIntent().getBooleanExtra("BOOKS_VIEW", false));
		String page = Screens.page(reader);
		assertTrue(page.contains("الصفحة الأولى من كتاب الأم"));
		assertTrue(page.contains("(1) حاشية كتاب الأم"));
		reader.findViewById(R.id.btnNextPage).performClick();
		assertTrue(Screens.page(reader).contains("الصفحة الثانية من كتاب الأم"));
		assertEquals("2", ((TextView) reader.findViewById(R.id.editPage)).getText().toString());
		// Pressed on the book's last page, next keeps page two.
		reader.findViewById(R.id.btnNextPage).performClick();
		assertTrue("a book's last page does not run on", Screens.page(reader).contains("الصفحة الثانية من كتاب الأم"));
		((EditText) books.findViewById(R.id.txtSearch)).setText("الرسالة");
		assertEquals("الرسالة", row(books, 0));
		Screens.tapRow(list(books), 0);
		// The filtered row opens its own ID 2, not one taken from its position.
		assertEquals(2, shadowOf(books).getNextStartedActivity().getIntExtra("ID", 0));
	}

	@Test
	public void matnViewShowsATopicsOwnTextAndGoesToATopicByNumber() {
		Activity index = Screens.fromLauncher(R.id.btnMawad);
		// Three first-row taps reach the topic whose number field reads 10.
		Screens.tapFirstRows(index, 3);
		Activity reader = Screens.next(index);
		String page = Screens.page(reader);
		assertTrue(page.contains("المياه التي يجوز التطهير بها سبع"));
		assertTrue("no footnotes in matn view", !page.contains("<hr/>"));
		assertEquals("10", ((TextView) reader.findViewById(R.id.editPage)).getText().toString());
		((EditText) reader.findViewById(R.id.editPage)).setText("22");
		reader.findViewById(R.id.btnGo).performClick();
		assertTrue(Screens.page(reader).contains("والأذان سنة مؤكدة"));
		((EditText) reader.findViewById(R.id.editPage)).setText("");
		// With an empty number field, go leaves the page unchanged.
		reader.findViewById(R.id.btnGo).performClick();
		assertTrue("an empty field goes nowhere", Screens.page(reader).contains("والأذان سنة مؤكدة"));
		((EditText) reader.findViewById(R.id.editPage)).setText("9");
		reader.findViewById(R.id.btnGo).performClick();
		// After going to number 9, the path dialog lists nothing.
		reader.findViewById(R.id.btnSearchIndex).performClick();
		assertEquals("a number with no topic has no path", 0, ReaderTest.crumbs(ShadowDialog.getLatestDialog()).getCount());
	}

	@Test
	public void osolModeOpensEveryTappedTopic() {
		Activity index = Screens.fromLauncher(R.id.btnOsol);
		// The second row opens ActivityNass directly with topic ID 3.
		Screens.tapRow(list(index), 1);
		Activity reader = Screens.next(index);
		assertEquals(3, reader.getIntent().getIntExtra("ID", 0));
		assertEquals(ActivityNass.class, reader.getClass());
	}
}
