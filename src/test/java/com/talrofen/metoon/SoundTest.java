/*
 * Drives the sound dialogs and the memorise screen under Robolectric, using empty sound files
 * whose playback ShadowMediaPlayer simulates as one second each. The @Before step creates the
 * files and registers each path with a 1000 ms duration. It also records every MediaPlayer the app
 * creates, so that player() and playing() can inspect the newest one. playToTheEnd then steps the
 * main looper one second at a time and collects the order in which files played. Each test opens a
 * screen or dialog, clicks views by id, and checks which file plays, the text shown and the state
 * of the controls.
 */
package com.talrofen.metoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The listening and memorising jobs, with the sound files in place and MediaPlayer simulated. */
public class SoundTest extends DatabaseTest {

	/**
	 * Every MediaPlayer the app creates, in creation order, filled by the create listener set in
	 * soundFiles; the last entry is the newest player.
	 */
	private final List<MediaPlayer> mPlayers = new ArrayList<>();
	/**
	 * Maps each registered file's DataSource back to its bare name, so assertions compare names
	 * such as "matn10.mp3" rather than full paths.
	 */
	private final Map<DataSource, String> mNames = new HashMap<>();
	/**
	 * Kept past setup so the memorise test can make one of these files fail later.
	 */
	private File mFolder;

	@Before
	public void soundFiles() throws Exception {
		// The shadow only knows the exact paths registered below, so the app must build its paths
		// under this same folder for playback to work.
		mFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ".NokhbaAlfekr/Sound Files");
		mFolder.mkdirs();
		List<String> names = new ArrayList<>();
		// matn10 to matn25 inclusive, 16 files; only lessons 10, 11 and 14 get files.
		for (int topic = 10; topic <= 25; topic++) names.add("matn" + topic + ".mp3");
		for (int topic : new int[] {10, 11, 14}) names.add("lesson" + topic + ".mp3");
		for (String name : names) {
			File file = new File(mFolder, name);
			// The files stay empty; only their paths matter, because ShadowMediaPlayer supplies
			// the playback.
			file.createNewFile();
			mNames.put(DataSource.toDataSource(file.getPath()), name);
			// MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay, so each file
			// ends after exactly one looper step of playToTheEnd.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// Runs on each MediaPlayer construction, which gives the tests a handle on players the app
		// creates internally.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
	}

	private MediaPlayer player() {
		// Throws IndexOutOfBoundsException if no player has been created yet.
		return mPlayers.get(mPlayers.size() - 1);
	}

	/** The file the latest player holds, by name. */
	private String playing() {
		// Null means the newest player is paused or finished; a still-playing older player is not
		// seen.
		return player().isPlaying() ? mNames.get(shadowOf(player()).getDataSource()) : null;
	}

	/** Lets each file play to its end, and returns the files in the order they played. */
	private List<String> playToTheEnd() {
		List<String> order = new ArrayList<>();
		// Capped at 30 steps so a looping playlist still returns. For two files: step one records
		// matn10, one second ends it and the app starts matn11, step two records matn11, then
		// playing() is null and the loop stops.
		for (int i = 0; i < 30 && playing() != null; i++) {
			order.add(playing());
			// Stepping by exactly one duration relies on every file lasting 1000 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		return order;
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs the work the click posted before the caller asserts on it.
		Screens.idle();
	}

	private static Activity leavesOfTheFirstChapter() {
		Activity index = Screens.fromLauncher(R.id.btnFehres);
		Screens.tapFirstRows(index, 2);
		return index;
	}

	@Test
	public void listenToAMatnFromTheIndex() {
		ListView list = IndexTest.list(leavesOfTheFirstChapter());
		click(Screens.row(list, 0), R.id.soundbutton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the first matn's text before anything plays.
		assertEquals("المياه التي يجوز التطهير بها سبع", ((TextView) dialog.findViewById(R.id.matentextview)).getText().toString());
		click(dialog.getWindow().getDecorView(), R.id.firstmetnlisent);
		assertEquals("matn10.mp3", playing());
		click(dialog.getWindow().getDecorView(), R.id.pausebutton);
		// A paused player counts as not playing, so this is null.
		assertEquals(null, playing());
		click(dialog.getWindow().getDecorView(), R.id.playbutton);
		assertEquals("matn10.mp3", playing());
		click(dialog.getWindow().getDecorView(), R.id.loopbutton);
		assertTrue(player().isLooping());
		// Turning looping off again lets the file end after one pass, which playToTheEnd needs in
		// order to stop.
		click(dialog.getWindow().getDecorView(), R.id.loopbutton);
		assertFalse(player().isLooping());
		assertEquals(List.of("matn10.mp3"), playToTheEnd());
		// The button that starts the first matn is shown again once playback ends.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.firstmetnlisent).getVisibility());
		((SeekBar) dialog.findViewById(R.id.seekBarvoulm)).setProgress(3);
		// The volume bar's progress becomes the music stream volume directly: progress 3 gives
		// volume 3.
		assertEquals(3, ((AudioManager) dialog.getContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		click(dialog.getWindow().getDecorView(), R.id.closedialog);
		assertFalse(dialog.isShowing());
	}

	private AlertDialog soundLink() {
		Activity reader = Screens.firstTopic();
		// The dialog this link opens covers matn10 and matn11, as the next-button and looping
		// checks below show.
		Screens.followLink(reader, "MTSound-x-10+11");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listenToTheMatnsOfASoundLink() {
		AlertDialog dialog = soundLink();
		View root = dialog.getWindow().getDecorView();
		click(root, R.id.teshellbutton);
		// The teshell button reveals the matn controls.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.mtnlinearlayout).getVisibility());
		click(root, R.id.firstmetnlisent);
		assertEquals("matn10.mp3", playing());
		click(root, R.id.nextbutton);
		assertEquals("matn11.mp3", playing());
		assertEquals("ماء السماء وماء البحر وماء النهر", ((TextView) dialog.findViewById(R.id.matentextview)).getText().toString());
		// With two matns, next is disabled on the second.
		assertFalse(dialog.findViewById(R.id.nextbutton).isEnabled());
		click(root, R.id.prewbutton);
		// After prew goes back to matn10, playback runs through both files in order and stops
		// after the last.
		assertEquals(List.of("matn10.mp3", "matn11.mp3"), playToTheEnd());
		click(root, R.id.loopbutton);
		// With looping on, the pair repeats until the 30-step cap, so the first four entries are
		// two full cycles.
		List<String> looped = playToTheEnd().subList(0, 4);
		assertEquals(List.of("matn10.mp3", "matn11.mp3", "matn10.mp3", "matn11.mp3"), looped);
	}

	/**
	 * type picks the kind of lesson playback (1 to 3) and repeats the number of plays; each call
	 * reuses the same dialog.
	 */
	private List<String> lesson(AlertDialog dialog, int type, int repeats) {
		View root = dialog.getWindow().getDecorView();
		click(root, R.id.mtnbutton);
		// Slot 0 is never used, because types start at 1.
		click(root, new int[] {0, R.id.lisentfornis, R.id.lisentforlesson, R.id.lisentforall}[type]);
		((Spinner) dialog.findViewById(R.id.firshnisrNumber)).setSelection(repeats - 1);
		Screens.idle();
		click(root, R.id.okbutton);
		click(root, R.id.memorizerepeatbutton);
		return playToTheEnd();
	}

	@Test
	public void lessonsPlayByTypeWithRepeats() {
		AlertDialog dialog = soundLink();
		// Type 1 plays only the first lesson, three times over.
		assertEquals(List.of("lesson10.mp3", "lesson10.mp3", "lesson10.mp3"), lesson(dialog, 1, 3));
		// Type 2 plays lessons 10 and 11 as a block, repeating the whole block twice.
		assertEquals(List.of("lesson10.mp3", "lesson11.mp3", "lesson10.mp3", "lesson11.mp3"), lesson(dialog, 2, 2));
		// Type 3 plays all three lesson files once each.
		assertEquals(List.of("lesson10.mp3", "lesson11.mp3", "lesson14.mp3"), lesson(dialog, 3, 1));
		// After the run, the header shows the title of the last lesson played.
		assertEquals("الدرس الثالث: الآنية", ((TextView) dialog.findViewById(R.id.nisrtextview)).getText().toString());
	}

	@Test
	public void memoriseOneTopicsLinesWithRepeats() throws Exception {
		Activity index = leavesOfTheFirstChapter();
		click(index.getWindow().getDecorView(), R.id.memorizeRepeatBut);
		Activity memorize = Screens.next(index);
		assertEquals("باب المياه", ((TextView) memorize.findViewById(R.id.titlelesson)).getText().toString());
		// The screen lists one row per matn of the chapter, matching the four files matn10 to
		// matn13.
		assertEquals(4, ((ViewGroup) memorize.findViewById(R.id.subjectsLayout)).getChildCount());
		((Spinner) memorize.findViewById(R.id.repeateforonematen)).setSelection(1);
		Screens.idle();
		click(memorize.getWindow().getDecorView(), R.id.memorizerepeatbutton);
		assertEquals(List.of("matn10.mp3", "matn10.mp3", "matn11.mp3", "matn11.mp3", "matn12.mp3", "matn12.mp3",
				"matn13.mp3", "matn13.mp3"), playToTheEnd());
		assertEquals(View.VISIBLE, memorize.findViewById(R.id.memorizerepeatbutton).getVisibility());
		// Previous is disabled on the first lesson.
		assertFalse(memorize.findViewById(R.id.prevmaten).isEnabled());
		CheckBox period = (CheckBox) memorize.findViewById(R.id.periodcheckBox);
		// With the period box checked, the app waits between files.
		period.setChecked(true);
		click(memorize.getWindow().getDecorView(), R.id.memorizerepeatbutton);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		click(memorize.getWindow().getDecorView(), R.id.nextmaten);
		// The wait is in real time, not looper time; afterwards, no file may have started.
		Thread.sleep(7500);
		assertEquals("the next lesson cancels the pause before the next file", null, playing());
		period.setChecked(false);
		assertEquals("2", ((TextView) memorize.findViewById(R.id.lessonNumber)).getText().toString());
		assertEquals("باب الآنية", ((TextView) memorize.findViewById(R.id.titlelesson)).getText().toString());
		((Spinner) memorize.findViewById(R.id.motoonrepeateNu)).setSelection(1);
		Screens.idle();
		click(memorize.getWindow().getDecorView(), R.id.memorizerepeatbutton);
		assertEquals(List.of("matn14.mp3", "matn15.mp3", "matn16.mp3", "matn17.mp3", "matn14.mp3", "matn15.mp3",
				"matn16.mp3", "matn17.mp3"), playToTheEnd());
		// By now the first player created has reached END, meaning it has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mPlayers.get(0)).getState());
		// From now on, setting matn14 as the data source throws, so starting the lesson fails at
		// its first file.
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File(mFolder, "matn14.mp3").getPath()), new IOException("missing"));
		click(memorize.getWindow().getDecorView(), R.id.memorizerepeatbutton);
		assertEquals("a missing file gives the start button back", View.VISIBLE, memorize.findViewById(R.id.memorizerepeatbutton).getVisibility());
		// The pause button is hidden again after the failure.
		assertEquals(View.GONE, memorize.findViewById(R.id.pausetbutton).getVisibility());
		memorize.onBackPressed();
		assertTrue(memorize.isFinishing());
	}

	@Test
	public void memoriseARangeOfLinesWithTheRowFollowingPlayback() {
		Activity memorize = Screens.fromLauncher(R.id.btnMemorize);
		ViewGroup rows = (ViewGroup) memorize.findViewById(R.id.subjectsLayout);
		// Opened straight from the launcher, the screen lists 15 rows.
		assertEquals(15, rows.getChildCount());
		assertEquals("المياه التي يجوز التطهير بها سبع", line(rows, 0, R.id.matendatatextview));
		Spinner start = (Spinner) memorize.findViewById(R.id.startlessonmaten);
		Spinner end = (Spinner) memorize.findViewById(R.id.endlessonmaten);
		start.setSelection(2);
		Screens.idle();
		end.setSelection(4);
		Screens.idle();
		assertEquals(3, rows.getChildCount());
		assertEquals("3", line(rows, 0, R.id.matennumber));
		click(memorize.getWindow().getDecorView(), R.id.memorizerepeatbutton);
		assertEquals("matn12.mp3", playing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("matn13.mp3", playing());
		// Only the row of the file now playing gets the selected background.
		assertEquals(R.drawable.list_item_selected_new, shadowOf(rows.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.list_item_unselected, shadowOf(rows.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(List.of("matn13.mp3", "matn14.mp3"), playToTheEnd());
		click(memorize.getWindow().getDecorView(), R.id.memorizerepeatbutton);
		// Pressing start again after the end leaves the first player created in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mPlayers.get(0)).getState());

		// Moving the start past the end drags the end along, leaving a single row.
		start.setSelection(6);
		Screens.idle();
		assertEquals("the end follows a start past it", 6, end.getSelectedItemPosition());
		assertEquals(1, rows.getChildCount());
		end.setSelection(1);
		Screens.idle();
		assertEquals("the start follows an end before it", 1, start.getSelectedItemPosition());
		assertEquals("2", line(rows, 0, R.id.matennumber));
	}

	private static String line(ViewGroup rows, int i, int field) {
		// Reads the text of one field in row i.
		return ((TextView) rows.getChildAt(i).findViewById(field)).getText().toString();
	}
}
