/*
 * Covers the launcher's other sections against the sample database: the question pager, the
 * indices screen, the about pages, pushed messages, crash reporting through ACRA to a local report
 * server, and the two-pane layout on a wide screen. Question pages are found by the tag
 * FragmentPagerAdapter gives its fragments, and taps go to the choice buttons in those pages'
 * views.
 */
package com.talrofen.metoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.talrofen.metoon.Questions.PagerFragmentActivity;
import com.talrofen.metoon.app.MetoonApp;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReportServer;

public class SectionsTest extends DatabaseTest {

	private static View page(FragmentActivity quiz, int position) {
		// "android:switcher:" plus the pager id and position is the tag FragmentPagerAdapter gives
		// each page's fragment.
		return quiz.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
	}

	/**
	 * choice is a zero-based child index, so 1 means the second button, that is, the Choice2
	 * column.
	 */
	private static void answer(FragmentActivity quiz, int position, int choice) {
		((ViewGroup) page(quiz, position).findViewById(R.id.choices)).getChildAt(choice).performClick();
	}

	@Test
	public void aTopicsQuizAsksItsQuestionsInOrderAndJudgesEachAnswer() {
		Activity index = Screens.fromLauncher(R.id.btnQues);
		Screens.tapRow(IndexTest.list(index), 0);
		FragmentActivity quiz = (FragmentActivity) Screens.next(index);
		assertEquals(PagerFragmentActivity.class, quiz.getClass());
		ViewPager pager = (ViewPager) quiz.findViewById(R.id.view_pager);
		// The first topic has three questions: two multiple-choice, then one true/false.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("كم عدد المياه التي يجوز التطهير بها؟", ((TextView) page(quiz, 0).findViewById(R.id.txtQuestion)).getText().toString());
		// Button 1 stands for Answer 2, so this counts as right only when the first question's
		// Answer is 2. The pager then moves to page 1.
		answer(quiz, 0, 1);
		assertEquals("إجابة صحيحة", ShadowToast.getTextOfLatestToast());
		assertEquals(1, pager.getCurrentItem());
		// Runs pending main-looper work from the page change before the next page is read.
		Screens.idle();
		answer(quiz, 1, 0);
		assertEquals("إجابة خاطئة", ShadowToast.getTextOfLatestToast());
		assertEquals(2, pager.getCurrentItem());
		Screens.idle();
		ViewGroup trueFalse = (ViewGroup) page(quiz, 2).findViewById(R.id.choices);
		// The true/false page has exactly two buttons.
		assertEquals(2, trueFalse.getChildCount());
		assertEquals("يجوز استعمال أواني الذهب والفضة", ((TextView) page(quiz, 2).findViewById(R.id.txtQuestion)).getText().toString());
		answer(quiz, 2, 1);
		assertEquals("إجابة صحيحة", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void indicesFilterDefineAndOpenTheirPlaces() {
		ActivityIndices indices = (ActivityIndices) Screens.fromLauncher(R.id.btnIndices);
		ListView list = (ListView) indices.findViewById(R.id.lstIDs);
		// The indices list starts with three entries.
		assertEquals(3, list.getCount());
		assertEquals("أحمد", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText().toString());
		((EditText) indices.findViewById(R.id.txtSearch)).setText("الشا");
		Screens.idle();
		// The typed prefix leaves one entry. Its highlight spans characters 0 to 4, which covers
		// the four typed letters.
		assertEquals(1, list.getCount());
		Spanned shown = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText();
		BackgroundColorSpan mark = shown.getSpans(0, shown.length(), BackgroundColorSpan.class)[0];
		assertEquals(0, shown.getSpanStart(mark));
		assertEquals(4, shown.getSpanEnd(mark));

		// The long-click listener is called directly with a null view, and it shows the entry's
		// definition.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("محمد بن إدريس الشافعي، إمام المذهب",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		Screens.tapRow(list, 0);
		// A tap shows the place count in a toast and starts a results screen with two hits, the
		// first highlighted.
		assertEquals("2 موضع", ShadowToast.getTextOfLatestToast());
		Activity places = Screens.next(indices);
		assertEquals(2, ((ListView) places.findViewById(R.id.lstResult)).getCount());
		assertTrue(Screens.page(places).contains("name=\"hit1\"><span style='background-color:#CCFFCC'>الشافعي</span>"));

		((EditText) indices.findViewById(R.id.txtSearch)).setText("");
		// With the filter cleared, tapping the first entry shows a no-results dialog.
		Screens.idle();
		Screens.tapRow(list, 0);
		assertEquals("لا توجد نتائج", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

		// The second tab lists two entries, and a tap passes their topic ids as the TOPICS list,
		// starting with 18.
		indices.findViewById(R.id.tab2).performClick();
		assertEquals(2, list.getCount());
		Screens.tapRow(list, 0);
		Intent kotob = shadowOf(indices).getNextStartedActivity();
		assertEquals(2, kotob.getIntegerArrayListExtra("TOPICS").size());
		assertEquals(18, (int) kotob.getIntegerArrayListExtra("TOPICS").get(0));
	}

	@Test
	public void aboutPagesOpenWithTheirTitleAndSocialLinks() {
		Activity about = Screens.fromLauncher(R.id.btnAbout);
		// The five buttons open page1.html to page5.html in order, and the share row shows only on
		// the third and fourth pages.
		int[] buttons = {R.id.aboutuslink, R.id.awqafbut, R.id.alanwaarBut, R.id.alrasikhonbut, R.id.ma3rafalogo};
		String[] titles = {"عــن المشروع", "هيئة النموذج", "دار المثال", "رابطة العينة", "منظمة التجربة"};
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			Activity page = Screens.next(about);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.txtFehresTitle)).getText().toString());
			assertEquals("file:///android_asset/page" + (i + 1) + ".html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webviewaboutus)).getLastLoadedUrl());
			assertEquals(i == 2 || i == 3 ? View.VISIBLE : View.GONE, page.findViewById(R.id.sharmedia).getVisibility());
			if (i == 2) {
				// The third page's facebook button opens its link as an ACTION_VIEW intent.
				page.findViewById(R.id.facebbut).performClick();
				Intent link = shadowOf(page).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, link.getAction());
				assertEquals("https://www.facebook.com/examplecenter", link.getDataString());
			}
			page.findViewById(R.id.btnUp).performClick();
			assertTrue(page.isFinishing());
		}
		about.findViewById(R.id.btnUp).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aPushedMessageIsShown() {
		Context app = RuntimeEnvironment.getApplication();
		// Sent as a broadcast rather than as a call on the receiver, with an HTML message body.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "<p>درس جديد</p>"));
		Screens.idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		// The notification's content intent carries the raw HTML, and MessageClass loads it
		// unchanged.
		Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		MessageClass message = Robolectric.buildActivity(MessageClass.class, tap).setup().get();
		assertEquals("<p>درس جديد</p>", shadowOf((android.webkit.WebView) message.findViewById(R.id.messagedata)).getLastLoadData().data);
	}

	@Test
	public void withDebugOffACrashShowsTheToastAndItsReportReachesTheServer() throws Exception {
		// Temporary folder where the report server writes each report as a JSON file.
		File folder = Files.createTempDirectory("reports").toFile();
		ReportServer server = ReportServer.start(folder);
		// DEBUG is a shared static, so finally restores it, together with the default exception
		// handler, for later tests.
		com.talrofen.metoon.config.Config.DEBUG = false;
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			((MetoonApp) RuntimeEnvironment.getApplication()).onCreate();
			ACRA.getErrorReporter().handleException(new RuntimeException("a crash under test"));
			File[] reports = {};
			// Polls for up to 200 × 50 ms = 10 s while the report is sent in the background.
			for (int i = 0; i < 200 && reports.length == 0; i++) {
				Thread.sleep(50);
				reports = folder.listFiles((dir, name) -> name.endsWith(".json"));
			}
			assertEquals(1, reports.length);
			String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
			assertTrue(report, report.contains("java.lang.RuntimeException: a crash under test"));
			assertTrue(report, report.contains("\"PACKAGE_NAME\":\"com.talrofen.metoon\""));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_report), ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
			com.talrofen.metoon.config.Config.DEBUG = true;
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	@Config(qualifiers = "w800dp-h600dp")
	public void theTwoPaneScreenKeepsIndexAndTextTogether() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		main.findViewById(R.id.btnFehres).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityBoth.class.getName(), opened.getComponent().getClassName());
		ActivityController<ActivityBoth> controller = Robolectric.buildActivity(ActivityBoth.class, opened).setup();
		FragmentActivity both = controller.get();
		ListView list = IndexTest.list(both);
		Screens.tapFirstRows(both, 3);
		assertTrue(Screens.page(both).contains("المياه التي يجوز التطهير بها سبع"));
		// Tapping row 3 of the same list shows that topic in the pane beside it.
		Screens.tapRow(list, 3);
		assertTrue(Screens.page(both).contains("ثم المياه على أربعة أقسام"));
		both.findViewById(R.id.btnNextPage).performClick();
		both.findViewById(R.id.btnNextPage).performClick();
		assertTrue(Screens.page(both).contains("ولا يجوز استعمال أواني"));
		// Turning pages into the next topic moves the index to that topic's level.
		assertEquals("the index follows the text", "باب الآنية", IndexTest.title(both));
		assertEquals("ولا يجوز استعمال أواني الذهب والفضة", IndexTest.row(both, 0));
		// Recreating the activity, as a screen rotation does, keeps the chosen topic on screen.
		controller.recreate();
		assertTrue("turning the screen keeps the chosen topic", Screens.page(controller.get()).contains("ثم المياه على أربعة أقسام"));
	}
}
