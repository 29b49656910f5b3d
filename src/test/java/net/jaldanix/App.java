/*
 * Test helper that runs the app under Robolectric. start prepares the graphics, one hardware AVC
 * decoder and a loopback WiFi address, then opens the launcher intent. open builds each Activity
 * through a controller and files it in controllers, so resume and destroy only work on screens
 * opened here. next runs the main looper before it looks for a started intent, so starts that were
 * posted to the looper are seen. follow, click and await all build on next and the looper.
 */
package net.jaldanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowWifiInfo;

/** Starts the app as its launcher does, follows the screens it opens, and reads them. */
public class App {
	/** The device's WiFi address is this machine; then the launcher Activity starts. */
	public static Activity start() throws Exception {
		// Robolectric's native graphics look up java.nio's classes on their first buffer copy, and
		// find them only from the main thread; the stand-ins draw on their own threads.
		Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(2));
		// The device's own hardware H.264 decoder, which passes each access unit through.
		ShadowMediaCodecList.reset();
		// Advertises 1920x1080 "video/avc" with the Surface colour format only.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hw.avc.decoder")
				.setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
						.setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface }).build()).build());
		// The lambda copies each input buffer straight to the output.
		ShadowMediaCodec.addDecoder("hw.avc.decoder", new ShadowMediaCodec.CodecConfig(177777, 177777, (in, out) -> out.put(in)));
		Context ctx = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return follow(open(launch));
	}

	/**
	 * The map is weak on its keys, so screens the tests drop do not keep their controllers alive.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

	public static Activity open(Intent intent) throws Exception {
		// The intent must name an explicit component; an implicit one has no class name to load.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the screen through create, start, postCreate, resume and visible before it
		// is returned.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** Brings a screen back to the front, as when the one above it closes. */
	public static Activity resume(Activity a) {
		// Pause then resume mirrors the lifecycle calls a screen gets when it returns to the
		// front.
		controllers.get(a).pause().resume();
		return a;
	}

	/** Ends a screen as the system does. */
	public static void destroy(Activity a) {
		controllers.get(a).pause().stop().destroy();
	}

	/** The screen that this one started, if any, else this one. */
	public static Activity next(Activity from) throws Exception {
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(from).getNextStartedActivity();
		return started == null ? from : open(started);
	}

	/** Follows the screens that finish at once to the one that stays. */
	public static Activity follow(Activity a) throws Exception {
		Activity n;
		// Example: a launcher screen that finishes and starts the main form gives a = launcher,
		// then n = main form; that is not finishing, so it is returned. A finishing screen that
		// started nothing ends the loop, because next returns it unchanged.
		while (a.isFinishing() && (n = next(a)) != a)
			a = n;
		return a;
	}

	public static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return next(a);
	}

	/** Lets the main looper run until the condition holds, 20 s at most. */
	public static void await(BooleanSupplier condition) throws Exception {
		// The condition is checked before the deadline, so one that holds on the last pass still
		// succeeds; each miss sleeps 20 ms and then runs the looper.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper();
		}
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A view that is not visible hides its whole subtree, children included.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Texts come depth first in child order, one line each; empty TextViews add nothing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	public static void png(Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		// A view that has not been laid out measures 0, and createBitmap rejects a zero size,
		// hence the minimum of 1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
