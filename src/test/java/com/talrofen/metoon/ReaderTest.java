/*
 * Exercises the topic reader opened from the index. It covers page turning by button, swipe, typed
 * number and editor action, night mode, footnote and term links, the topic path dialog, and
 * bookmarks. Links are followed by calling the WebView client's shouldOverrideUrlLoading directly,
 * and pages are compared through the HTML last loaded into the shown WebView.
 */
package com.talrofen.metoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ReaderTest extends DatabaseTest {

	private static String pageNumber(Activity reader) {
		return ((TextView) reader.findViewById(R.id.editPage)).getText().toString();
	}

	private static void swipe(Activity reader, float fromX, float toX) {
		// Takes the first support fragment as the FragNass and calls onFling on it directly,
		// bypassing gesture detection. The velocity sign follows the direction: 100 to 400 gives
		// +1000.
		FragNass nass = (FragNass) ((FragmentActivity) reader).getSupportFragmentManager().getFragments().get(0);
		nass.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 100, 0), toX > fromX ? 1000 : -1000, 0);
	}

	static ListView crumbs(Dialog path) {
		// The path dialog's content view holds the crumb list as its first child.
		return (ListView) ((android.view.ViewGroup) path.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String dialogMessage() {
		// Trimmed, because the shown message may carry surrounding whitespace.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString().trim();
	}

	@Test
	public void pagesTurnAcrossTopicsByButtonSwipeAndSerialNumber() {
		Activity reader = Screens.firstTopic();
		assertEquals("1", pageNumber(reader));
		reader.findViewById(R.id.btnNextPage).performClick();
		assertTrue(Screens.page(reader).contains("شرح: قوله المياه التي"));
		reader.findViewById(R.id.btnNextPage).performClick();
		assertEquals("3", pageNumber(reader));
		assertTrue(Screens.page(reader).contains("ماء السماء وماء البحر"));
		reader.findViewById(R.id.btnPrevPage).performClick();
		// Going back from page 3 lands on page 2, the last page of the previous topic.
		assertEquals("the previous topic opens on its last page", "2", pageNumber(reader));
		// A swipe from left to right goes forward one page, and the reverse goes back.
		swipe(reader, 100, 400);
		assertEquals("3", pageNumber(reader));
		swipe(reader, 400, 100);
		assertEquals("2", pageNumber(reader));
		((EditText) reader.findViewById(R.id.editPage)).setText("10");
		reader.findViewById(R.id.btnGo).performClick();
		assertTrue(Screens.page(reader).contains("شرح: قوله ولا يجوز استعمال أواني"));
		((EditText) reader.findViewById(R.id.editPage)).setText("1");
		((EditText) reader.findViewById(R.id.editPage)).onEditorAction(reader.getResources().getInteger(R.integer.action_flip));
		// The editor action id from resources jumps just like the go button.
		assertEquals("1", pageNumber(reader));
		reader.findViewById(R.id.btnPrevPage).performClick();
		// Previous on page 1 stays on page 1.
		assertEquals("the first page has nothing before it", "1", pageNumber(reader));
	}

	@Test
	public void nightModeFootnotesAndTheTopicPath() {
		Activity reader = Screens.firstTopic();
		// Footnotes appear in the page by default.
		assertTrue(Screens.page(reader).contains("(2) الحاشية الثانية على: المياه"));
		((Switch) reader.findViewById(R.id.switchButton)).setChecked(false);
		// Turning the switch off adds CSS that forces white text.
		assertTrue(Screens.page(reader).contains("html { color: #FFFFFF !important; }"));
		Screens.followLink(reader, "(2)");
		assertEquals("الحاشية الثانية على: المياه التي يجوز التطهير بها سبع", dialogMessage());
		ShadowAlertDialog.reset();
		Screens.followLink(reader, "(3)");
		// A link to a footnote the page lacks opens no dialog.
		assertEquals("no third footnote, no dialog", null, ShadowAlertDialog.getLatestAlertDialog());

		reader.findViewById(R.id.btnSearchIndex).performClick();
		Dialog path = ShadowDialog.getLatestDialog();
		ListView crumbs = crumbs(path);
		// The path holds three levels. Tapping row 1 finishes the reader and returns id 4 as its
		// result.
		assertEquals(3, crumbs.getCount());
		Screens.tapRow(crumbs, 1);
		assertTrue(reader.isFinishing());
		assertEquals(4, shadowOf(reader).getResultIntent().getIntExtra("id", 0));
	}

	@Test
	public void theTopicPathReturnsToTheIndexAtThatTopic() {
		Activity index = Screens.fromLauncher(R.id.btnFehres);
		Screens.tapFirstRows(index, 3);
		// peek leaves the intent queued so next() can still start it, and the same intent is used
		// to route the result back.
		Intent opened = shadowOf(index).peekNextStartedActivity();
		Activity reader = Screens.next(index);
		reader.findViewById(R.id.btnSearchIndex).performClick();
		Screens.tapRow(crumbs(ShadowDialog.getLatestDialog()), 0);
		// Robolectric does not deliver activity results by itself, so the reader's result is
		// handed to the index here.
		shadowOf(index).receiveResult(opened, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		assertEquals("متن الغاية والتقريب", IndexTest.title(index));
	}

	@Test
	public void termLinksShowTheirDefinitionAndSearchTheirPlaces() {
		Activity reader = Screens.firstTopic();
		// A term link with a single id shows that term's title and definition.
		Screens.followLink(reader, "TermALAM-id-1-");
		AlertDialog term = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("الشافعي", ((TextView) term.findViewById(R.id.titleDialog)).getText().toString());
		assertEquals("محمد بن إدريس الشافعي، إمام المذهب", dialogMessage());
		// The positive button runs a search for the term. idle lets the posted work finish, after
		// which there are two results and the first hit is highlighted.
		term.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(2, ((ListView) reader.findViewById(R.id.lstResult)).getCount());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.panelResult).getVisibility());
		assertTrue(Screens.page(reader).contains("name=\"hit1\"><span style='background-color:#CCFFCC'>الشافعي</span>"));
		// Tapping the second result shows that result's page.
		Screens.tapRow((ListView) reader.findViewById(R.id.lstResult), 1);
		assertTrue(Screens.page(reader).contains("ولا يجوز استعمال أواني"));
		reader.findViewById(R.id.btnCloseSearch).performClick();
		assertEquals(View.GONE, reader.findViewById(R.id.panelResult).getVisibility());

		// Ids joined by + make a multi-term dialog. Next moves to the second term, sets the
		// counter to 2 and hides itself on the last term.
		Screens.followLink(reader, "TermALAM-id-1+2-");
		term = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, term.findViewById(R.id.rowAlam).getVisibility());
		term.findViewById(R.id.buttonnext).performClick();
		assertEquals("مالك", ((TextView) term.findViewById(R.id.titleDialog)).getText().toString());
		assertEquals("2", ((TextView) term.findViewById(R.id.Aalamcounter)).getText().toString());
		assertEquals(View.GONE, term.findViewById(R.id.buttonnext).getVisibility());
		// Searching from the second term shows that term's place.
		term.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(Screens.page(reader).contains("ماء السماء وماء البحر"));
		Screens.followLink(reader, "TermALAM-id-1+2-");
		// Opening the same link again starts from the first term.
		assertEquals("a search from the second term leaves the next link on its first", "الشافعي",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleDialog)).getText().toString());

		// A TermMost link goes straight to a two-result search.
		Screens.followLink(reader, "TermMost-id-1-");
		assertEquals(2, ((ListView) reader.findViewById(R.id.lstResult)).getCount());
		assertTrue(Screens.page(reader).contains("المياه التي يجوز التطهير بها سبع"));
	}

	@Test
	public void topicBookAndLawLinks() {
		Activity reader = Screens.firstTopic();
		// An AL link shows its text in a dialog, while an ML link starts a book reader with
		// BOOKS_VIEW and ID 1.
		Screens.followLink(reader, "AL-id-1-");
		assertEquals("قانون الأحوال الشخصية", dialogMessage());
		Screens.followLink(reader, "ML-id-1-");
		Intent book = shadowOf(reader).getNextStartedActivity();
		assertTrue(book.getBooleanExtra("BOOKS_VIEW", false));
		assertEquals(1, book.getIntExtra("ID", 0));
		// An MT link loads its topic in this reader, whose number field then reads 9.
		Screens.followLink(reader, "MT-id-14-");
		assertTrue(Screens.page(reader).contains("ولا يجوز استعمال أواني الذهب والفضة"));
		assertEquals("9", pageNumber(reader));
	}

	@Test
	public void aBookmarkedPageIsListedAndOpens() {
		Activity reader = Screens.firstTopic();
		reader.findViewById(R.id.btnNextPage).performClick();
		reader.findViewById(R.id.imgBookmark).performClick();
		reader.findViewById(R.id.btnNextPage).performClick();
		reader.findViewById(R.id.imgBookmark).performClick();
		// Tapping the bookmark icon a second time on page 3 removes that bookmark, leaving only
		// page 2.
		reader.findViewById(R.id.imgBookmark).performClick();
		Activity bookmarks = Screens.fromLauncher(R.id.btnBookmarks);
		ListView list = (ListView) bookmarks.findViewById(R.id.listBookmarks);
		assertEquals("the second tap took the later one off", 1, list.getCount());
		Screens.tapRow(list, 0);
		Activity opened = Screens.next(bookmarks);
		assertTrue(Screens.page(opened).contains("شرح: قوله المياه التي"));
		assertEquals("2", pageNumber(opened));
	}

	@Test
	public void noBookmarksSaysSo() {
		Activity bookmarks = Screens.fromLauncher(R.id.btnBookmarks);
		// With no bookmarks, the empty text shows and the list does not.
		assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.txtEmpty).getVisibility());
		assertFalse(bookmarks.findViewById(R.id.listBookmarks).isShown());
	}
}
