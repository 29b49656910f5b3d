package net.jaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.nio.ByteBuffer;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.eLookViewer.viewer;
import net.jaldanix.stubs.ShadowDisplaySurfaceView;
import net.jaldanix.stubs.ShadowLibVideoPlayer;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

public class LiveTest extends ServerTest {
	/** From the start: Bypass, the server's address, then the Live view menu item. */
	Activity live() throws Exception {
		Activity main = MainTest.main();
		MainTest.type(main, R.id.edtIP, "127.0.0.1");
		MainTest.type(main, R.id.edtPort, String.valueOf(server.port));
		MainTest.type(main, R.id.edtPWD, "1234");
		shadowOf(main).clickMenuItem(R.id.action_live_view);
		App.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		return App.next(main);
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
		return b == null ? 0 : b.getPixel(b.getWidth() / 2 + 7, b.getHeight() / 2);
	}

	@Test
	public void channelButtonsAndAFrameInEachSlot() throws Exception {
		Activity v = live();
		assertTrue(v instanceof viewer);
		App.await(() -> v.findViewById(R.id.Ch5).getVisibility() == View.VISIBLE && shown(v, R.id.surfaceView4) == colour("104"));
		assertEquals(View.GONE, v.findViewById(R.id.Ch6).getVisibility());
		assertEquals(colour("101"), shown(v, R.id.surfaceView1));
		assertEquals(colour("102"), shown(v, R.id.surfaceView2));
		assertEquals(colour("103"), shown(v, R.id.surfaceView3));
	}
}
