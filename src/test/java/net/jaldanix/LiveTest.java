package net.jaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.view.View;

import java.nio.ByteBuffer;

import net.jaldanix.SDK.IO_entity;
import net.jaldanix.SDK.PlayView;
import net.jaldanix.eLookViewer.R;
import net.jaldanix.eLookViewer.viewer;
import net.jaldanix.elookplayer.AlarmList;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.stubs.ShadowDisplaySurfaceView;
import net.jaldanix.stubs.ShadowLibVideoPlayer;
import net.jaldanix.stubs.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

public class LiveTest extends ServerTest {
	/** From the start: Bypass, the server's address, then the Live view menu item. */
	Activity live() throws Exception {
		return live(MainTest.main());
	}

	Activity live(Activity main) throws Exception {
		return live(main, server);
	}

	Activity live(Activity main, StandInServer server) throws Exception {
		// IP, port and password are typed; the user ID is left as the form holds it.
		MainTest.type(main, R.id.edtIP, "127.0.0.1");
		MainTest.type(main, R.id.edtPort, String.valueOf(server.port));
		MainTest.type(main, R.id.edtPWD, "1234");
		shadowOf(main).clickMenuItem(R.id.action_live_view);
		// The start can come later than the menu click, so it is polled for before next opens it.
		App.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity v = App.next(main);
		// the viewer's loading ends with the alarm login
		App.await(() -> server.log.contains("ALARM channel open"));
		return v;
	}

	/** The colour that a slot shows for a camera: the stand-in's frame, away from its bar. */
	static int colour(String camera) {
		Bitmap b = Bitmap.createBitmap(ShadowLibVideoPlayer.W, ShadowLibVideoPlayer.H, Bitmap.Config.RGB_565);
		b.copyPixelsFromBuffer(ByteBuffer.wrap(ShadowLibVideoPlayer.frame(camera, 0)));
		return b.getPixel(80, 60);
	}

	/** The centre pixel that a surface shows, 0 before it shows anything. */
	static int shown(Activity a, int id) {
		ShadowDisplaySurfaceView s = Shadow.extract(a.findViewById(id));
		Bitmap b = s.shown;
		// With nothing drawn yet there is no bitmap, and 0 is returned.
		return b == null ? 0 : b.getPixel(b.getWidth() / 2 + 7, b.getHeight() / 2);
	}

	@Test
	public void channelButtonsAndAFrameInEachSlot() throws Exception {
		Activity v = live();
		assertTrue(v instanceof viewer);
		// The buttons and the slot-4 frame arrive asynchronously, so both are awaited. The test
		// then expects buttons up to Ch5 and none for Ch6.
		App.await(() -> v.findViewById(R.id.Ch5).getVisibility() == View.VISIBLE && shown(v, R.id.surfaceView4) == colour("104"));
		assertEquals(View.GONE, v.findViewById(R.id.Ch6).getVisibility());
		// After slot 4 the first three slots are expected to show cameras 101 to 103 in order.
		assertEquals(colour("101"), shown(v, R.id.surfaceView1));
		assertEquals(colour("102"), shown(v, R.id.surfaceView2));
		assertEquals(colour("103"), shown(v, R.id.surfaceView3));
	}

	/** Live view with its cameras playing. */
	Activity playing() throws Exception {
		Activity v = live();
		App.await(() -> shown(v, R.id.surfaceView4) == colour("104"));
		return v;
	}

	static void tap(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down and up at (5, 5) share one downTime and are 50 ms apart, so they make a single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Two taps 100 ms apart, as a finger gives them. */
	static void doubleTap(View view) throws InterruptedException {
		tap(view);
		// 100 ms falls well inside the 700 ms pair window that the later test steps past.
		Thread.sleep(100);
		tap(view);
	}

	@Test
	public void aChannelButtonPlaysInItsSlotAndAgainTogglesSingleView() throws Exception {
		Activity v = playing();
		// The first click puts camera 105 into slot 1.
		v.findViewById(R.id.Ch5).performClick();
		App.await(() -> shown(v, R.id.surfaceView1) == colour("105"));
		// A second click on the channel now playing opens the full-screen layout with that camera.
		v.findViewById(R.id.Ch5).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.surHW_Backlayout).getVisibility());
		App.await(() -> shown(v, R.id.surfaceViewFullScreen) == colour("105"));
		// A third click closes the full-screen layout again.
		v.findViewById(R.id.Ch5).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.surHW_Backlayout).getVisibility());
	}

	@Test
	public void aDoubleTapEnlargesASlotAndAnotherGoesBack() throws Exception {
		Activity v = playing();
		// A double tap on slot 3 is expected to open full screen with camera 103.
		doubleTap(v.findViewById(R.id.surfaceView3));
		assertEquals(View.VISIBLE, v.findViewById(R.id.surHW_Backlayout).getVisibility());
		App.await(() -> shown(v, R.id.surfaceViewFullScreen) == colour("103"));
		Thread.sleep(800); // a new pair of taps, past the 700 ms of the last
		doubleTap(v.findViewById(R.id.surfaceViewFullScreen));
		assertEquals(View.GONE, v.findViewById(R.id.surHW_Backlayout).getVisibility());
	}

	@Test
	public void soundOnDecodesTheFocusedSlotsAudio() throws Exception {
		Activity v = playing();
		// The tap gives slot 2 the focus, so sound should follow camera 102.
		tap(v.findViewById(R.id.surfaceView2));
		v.findViewById(R.id.button_Sound).performClick();
		// The switch is persisted as "Sound" in the "preferences" file.
		assertTrue(v.getSharedPreferences("preferences", 0).getBoolean("Sound", false));
		// Waits for a player stream with audio enabled on camera 102.
		App.await(() -> ShadowLibVideoPlayer.streams.values().stream().anyMatch(st -> st.audio && st.camera.equals("102")));
	}

	@Test
	public void ptzMovesTheCameraOnTheServer() throws Exception {
		Activity v = playing();
		// Slot 1 (camera 101) takes the focus, and the PTZ buttons are expected to be enabled for
		// it.
		tap(v.findViewById(R.id.surfaceView1));
		assertTrue(v.findViewById(R.id.btnRight).isEnabled());
		v.findViewById(R.id.btnRight).performClick();
		v.findViewById(R.id.btnUp).performClick();
		v.findViewById(R.id.btnZoomIn).performClick();
		// One click each on right, up and zoom in should yield exactly this last PTZ line in the
		// server log.
		assertEquals("PTZ 101 pan=3 tilt=3 zoom=5", logged("PTZ"));
		tap(v.findViewById(R.id.surfaceView2));
		// With slot 2 focused the PTZ buttons are expected to be disabled.
		assertFalse(v.findViewById(R.id.btnRight).isEnabled());
	}

	@Test
	public void outputsSwitchOnTheDoPage() throws Exception {
		Activity v = playing();
		// The page button shows only once loading is done.
		App.await(() -> v.findViewById(R.id.btnRight_frametag).getVisibility() == View.VISIBLE);
		v.findViewById(R.id.btnRight_frametag).performClick();
		ListView outputs = v.findViewById(R.id.DOControl);
		assertEquals(View.VISIBLE, outputs.getVisibility());
		// getView builds a row outside any layout, so its button can be clicked directly; row 0
		// drives output 201 and row 2 drives output 203.
		View light = outputs.getAdapter().getView(0, null, outputs);
		light.findViewById(R.id.do_on).performClick();
		App.await(() -> "1".equals(server.outputs.get("201")));
		View siren = outputs.getAdapter().getView(2, null, outputs);
		siren.findViewById(R.id.do_on).performClick();
		App.await(() -> "1".equals(server.outputs.get("203")));
	}

	@Test
	public void anAlarmShowsTheBannerAndTheAlarmList() throws Exception {
		Activity v = playing();
		// One alarm is expected to show as "Gate Motion" in the banner and as one entry in
		// DIReceive.
		server.raiseAlarm("Gate", "Motion");
		TextView banner = v.findViewById(R.id.txtdi);
		App.await(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("Gate Motion", banner.getText().toString());
		assertEquals(1, ((ListView) v.findViewById(R.id.DIReceive)).getAdapter().getCount());
		Activity list = App.click(v, R.id.btnAlarm);
		assertTrue(list instanceof AlarmList);
		// AlarmList's content view has a ListView as its first child, holding the same single
		// alarm.
		assertEquals(1, ((ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void aboutShowsTheVersionAndBackReleases() throws Exception {
		Activity v = playing();
		// Menu item id 2 opens the About dialog.
		shadowOf(v).clickMenuItem(2);
		String about = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(about, about.contains("1.0"));
		assertFalse(v.getSharedPreferences("PREF_TRANS", 0).getBoolean("FREE_AD", true));
		assertTrue(viewer.m_advView.resumed);
		// Back is expected to stop every player stream and clear Common.m_vAlarm.
		v.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowLibVideoPlayer.streams.isEmpty());
		assertEquals(null, Common.m_vAlarm);
	}

	@Test
	public void theJzDoListSwitchesAndReadsBackOutputs() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The version name is set before App.start, so the launch already sees "1.0-JZ" and offers
		// jz_bottom_img_eye.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.0-JZ";
		Activity v = live(App.click(App.start(), R.id.jz_bottom_img_eye));
		// The DO list loads asynchronously; four entries are awaited before the list is opened.
		App.await(() -> Common.m_pSDK.do_list.size() == 4);
		Activity list = App.click(v, R.id.btnDO);
		ListView outputs = list.findViewById(R.id.listIO);
		// Row 1 drives output 202.
		outputs.getAdapter().getView(1, null, outputs).findViewById(R.id.do_on).performClick();
		App.await(() -> "1".equals(server.outputs.get("202")));
		// Reading the box state back is expected to fill m_ioState: "1" for 202, and "0" for
		// untouched 201.
		list.findViewById(R.id.btnGetUboxState).performClick();
		assertEquals("1", ((IO_entity) outputs.getAdapter().getItem(1)).m_ioState);
		assertEquals("0", ((IO_entity) outputs.getAdapter().getItem(0)).m_ioState);
		// an offline box leaves its outputs as they were, and the next box is still read
		server.offline.add("7");
		server.outputs.put("205", "1");
		list.findViewById(R.id.btnGetUboxState).performClick();
		assertEquals("1", ((IO_entity) outputs.getAdapter().getItem(1)).m_ioState);
		// Row 3 (output 205) picks up its new "1" even though box 7 did not answer.
		assertEquals("1", ((IO_entity) outputs.getAdapter().getItem(3)).m_ioState);
	}

	@Test
	public void hardwareDecodingRendersOnTheSlotsSurface() throws Exception {
		// The flag is written to the default preferences before the viewer starts, so it is read
		// at start-up.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("hardwareDecode", true).commit();
		Activity v = live();
		PlayView slot = (PlayView) Common.m_pSDK.m_PlayViewArray.get(0);
		// Waits until slot 0 uses hardware display and has counted frames or a rate.
		App.await(() -> slot.isHWDisplay && slot.m_nCurrFrames + slot.m_nFPS > 0);
		// Masking drops the alpha, so a transparent or an opaque black centre both pass: no
		// software frame reached the bitmap.
		assertEquals(0, shown(v, R.id.surfaceView1) & 0xffffff);
	}
}
