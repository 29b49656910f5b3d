/*
 * Drives the player screen and the playback lists against the StandInServer. Playback state is
 * read from RecordedStream, which Shadow.extract gives for a screen's MediaPlayer_old. player logs
 * in from the start, and pick ticks cameras by building their rows. search clicks Search and waits
 * for a new result adapter or a toast, and page reads the current/total label. Answers arrive
 * after the clicks return, so each step waits with App.await before it checks.
 */
package net.jaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.elookplayer.AlarmList;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.elookplayer.MediaPlayer_old;
import net.jaldanix.elookplayer.Playback_Player;
import net.jaldanix.elookplayer.Playback_new;
import net.jaldanix.eLookViewer.viewer;
import net.jaldanix.elookplayer.PlayerActivity;
import net.jaldanix.stubs.RecordedStream;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlaybackTest extends ServerTest {
	/** From the start: Bypass, then Login to the stand-in server. */
	Activity player() throws Exception {
		Activity main = MainTest.main();
		return MainTest.loginAs(main, "127.0.0.1", String.valueOf(server.port), "Admin", "1234");
	}

	/**
	 * Rows are built through getView rather than taken from the screen, and their item_selected
	 * view is clicked.
	 */
	static void pick(Activity player, int... rows) {
		ListView cameras = player.findViewById(R.id.listDevice);
		for (int row : rows)
			cameras.getAdapter().getView(row, null, cameras).findViewById(R.id.item_selected).performClick();
	}

	static ListAdapter search(Activity player) throws Exception {
		GridView result = player.findViewById(R.id.grdResult);
		ListAdapter before = result.getAdapter();
		// Reset so that only a toast from this search ends the wait.
		ShadowToast.reset();
		player.findViewById(R.id.btnSearch).performClick();
		App.await(() -> result.getAdapter() != before || ShadowToast.shownToastCount() > 0);
		// This may be the old adapter when only a toast showed.
		return result.getAdapter();
	}

	static String page(Activity player) {
		return ((TextView) player.findViewById(R.id.txtPageNo)).getText().toString();
	}

	@Test
	public void searchPagesOfTen() throws Exception {
		Activity player = player();
		assertTrue(player instanceof PlayerActivity);
		assertEquals(5, ((ListView) player.findViewById(R.id.listDevice)).getAdapter().getCount());
		pick(player, 2);
		assertEquals(10, search(player).getCount());
		// Twelve results for this camera: ten on page 1 and the remaining two on page 2.
		assertEquals("1/2", page(player));
		player.findViewById(R.id.btnNextPage).performClick();
		App.await(() -> page(player).equals("2/2"));
		assertEquals(2, ((GridView) player.findViewById(R.id.grdResult)).getAdapter().getCount());
		player.findViewById(R.id.btnFirstPage).performClick();
		App.await(() -> page(player).equals("1/2"));
	}

	@Test
	public void theTypeFiltersTheSearch() throws Exception {
		Activity player = player();
		pick(player, 0);
		((RadioButton) player.findViewById(R.id.rdoAlarm)).setChecked(true);
		ListAdapter rows = search(player);
		assertEquals(1, rows.getCount());
		// Type M is the one row the alarm filter kept.
		assertEquals("M", ((Map<?, ?>) rows.getItem(0)).get("Type"));
		player.findViewById(R.id.btnSearch).performClick();
		pick(player, 1);
		((RadioButton) player.findViewById(R.id.rdoSchedule)).setChecked(true);
		rows = search(player);
		assertEquals(2, rows.getCount());
		assertEquals("S", ((Map<?, ?>) rows.getItem(1)).get("Type"));
	}

	@Test
	public void aResultPlaysPausesAndSeeks() throws Exception {
		Activity player = player();
		pick(player, 0);
		GridView result = player.findViewById(R.id.grdResult);
		ListAdapter rows = search(player);
		result.performItemClick(rows.getView(1, null, result), 1, 1);
		MediaPlayer_old mp = ReflectionHelpers.getField(player, "m_vPlayer");
		RecordedStream stream = Shadow.extract(mp);
		// Both conditions must hold, so the stream is really playing before the buttons are tried.
		App.await(() -> player.findViewById(R.id.btnPause).isEnabled() && stream.frames > 2);
		assertTrue(stream.file.startsWith("cam101_"));
		player.findViewById(R.id.btnPause).performClick();
		assertEquals(RecordedStream.STOPPED, stream.status);
		player.findViewById(R.id.btnFast).performClick();
		assertEquals(2, stream.speed);
		player.findViewById(R.id.btnBackward).performClick();
		assertTrue(stream.backward);
		mp.JumpTo(1500, 0);
		// JumpTo with 1500 leaves the stream at 150, within 0.5.
		assertEquals(150, stream.position, 0.5f);
		assertEquals(View.VISIBLE, player.findViewById(R.id.txtProgress).getVisibility());
		// a long stream with more than ten gaps, as the library reports them: ten are marked
		mp.CallbackOnTotalSeconds(0, 1000);
		// Eleven calls, at 330, 360 and so on up to 630.
		for (int s = 330; s <= 630; s += 30)
			mp.CallbackOnBuffering(s);
		// Runs what the callbacks posted to the main looper before the index is read.
		ShadowLooper.idleMainLooper();
		assertEquals(10, mp.m_nInterruptIndex);
	}

	@Test
	public void thePlayersAlarmButtonOpensTheAlarms() throws Exception {
		Activity player = player();
		// Waits until the player's alarm channel is open, so the alarm raised next is not sent
		// before it listens.
		App.await(() -> logged("ALARM channel open") != null);
		server.raiseAlarm("Yard", "Line crossed");
		App.await(() -> Common.m_AlarmQueue.size() == 1);
		Activity alarms = App.click(player, R.id.btnAlarm);
		assertTrue(alarms instanceof AlarmList);
		ListView list = (ListView) ((ViewGroup) alarms.findViewById(android.R.id.content)).getChildAt(0);
		// The row shows the alarm's name and text with a space between.
		assertEquals("Yard Line crossed", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_text)).getText().toString());
	}

	/** From the live view's Playback button. */
	Activity lists() throws Exception {
		Activity v = new LiveTest().live(MainTest.main(), server);
		// Lets posted work finish before Playback is clicked.
		ShadowLooper.idleMainLooper();
		return App.click(v, R.id.button_playback);
	}

	@Test
	public void scheduleDaysPerCameraAndAnEventPlays() throws Exception {
		Activity lists = lists();
		assertTrue(lists instanceof Playback_new);
		ListView days = lists.findViewById(R.id.ListView1);
		App.await(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
		assertEquals("Gate", ((TextView) lists.findViewById(R.id.lblPageDesc)).getText().toString());
		for (int i = 0; i < 3; i++) {
			// as a user does, each camera's days shown before the next
			ListAdapter shown = days.getAdapter();
			lists.findViewById(R.id.btnRight).performClick();
			App.await(() -> days.getAdapter() != shown);
		}
		// Three steps right from Gate reach Garage, the fourth camera.
		assertEquals("Garage", ((TextView) lists.findViewById(R.id.lblPageDesc)).getText().toString());
		lists.findViewById(R.id.btnVideoType).performClick();
		GridView events = lists.findViewById(R.id.svContent).findViewById(R.id.gv1);
		// The first page of events holds 25.
		App.await(() -> events.getAdapter() != null && events.getAdapter().getCount() == 25);
		// more may follow, yet Refresh loads the camera again and shows what it loaded
		boolean[] loading = ReflectionHelpers.getField(lists, "m_a_bLoading");
		// Index 3 is the camera now shown, three steps from the first; its load must end before
		// Refresh is pressed.
		App.await(() -> !loading[3]);
		ListAdapter first = events.getAdapter();
		lists.findViewById(R.id.butRefresh).performClick();
		// A new adapter with 25 rows shows that the reload started again from the first page.
		App.await(() -> events.getAdapter() != first && events.getAdapter().getCount() == 25);
		ScrollView scroll = lists.findViewById(R.id.svContent);
		App.await(() -> {
			// as a user does, to the end again while the first page is still being settled
			scroll.scrollTo(0, 0);
			scroll.scrollTo(0, 100000);
			// 30 is the first 25 plus the five more that reaching the end loads.
			return events.getAdapter().getCount() == 30;
		});
		// Row 29 is the last event.
		events.performItemClick(events.getAdapter().getView(29, null, events), 29, 29);
		Activity file = App.next(lists);
		assertTrue(file instanceof Playback_Player);
		RecordedStream stream = Shadow.extract(ReflectionHelpers.getField(file, "m_vPlayer"));
		App.await(() -> stream.frames > 2);
		assertEquals(60, stream.total);
		file.findViewById(R.id.btnPause).performClick();
		assertEquals(RecordedStream.STOPPED, stream.status);
		file.findViewById(R.id.btnPlay).performClick();
		assertEquals(RecordedStream.PLAYING, stream.status);
		file.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes the file player, and Back on the lists returns to the live viewer.
		assertTrue(file.isFinishing());
		lists.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(App.next(lists) instanceof viewer);
	}
}
