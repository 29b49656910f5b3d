// Stand-in for the native library libVideoPlayer (VideoPlayer/HermesSDK) behind live view, as a
// Robolectric shadow: only the natives the app calls. Each instance logs in at the video server
// (the stand-in server, or the relay for a Hermes device) and streams the camera it was given on
// its own thread: RGB565 frames of W x H in the camera's colour with a moving bar, handed to
// libVideoPlayer.stcVideoCB (width and height in the fourth and fifth arguments), and PCM16 to
// stcAudioCB once AudioDecode asked for it. With hardware decoding it hands each frame instead as
// one H.264 access unit to libVideoPlayer.CallBack_to_VideoDecoder.
package net.jaldanix.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jaldanix.SDK.libVideoPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(libVideoPlayer.class)
public class ShadowLibVideoPlayer {
	public static final int W = 160, H = 120;
	public static final Map<Integer, Stream> streams = new ConcurrentHashMap<Integer, Stream>();
	static boolean hardware;

	/** One instance: its login, its camera and its thread. */
	public static class Stream {
		public volatile String camera = "";
		public volatile boolean paused, audio, loggedIn;
		public volatile int frames;
		volatile Thread thread;
		String server;
		int port;
		String login;

		void run(int id) {
			while (thread == Thread.currentThread()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				if (paused)
					continue;
				frames++;
				byte[] frame = frame(camera, frames);
				if (hardware)
					libVideoPlayer.CallBack_to_VideoDecoder(id, frame, frame.length, 32, frames % 30 == 1 ? 1 : 0, frames, W, H);
				else
					libVideoPlayer.stcVideoCB(id, frame, frame.length, W, H);
				if (audio) {
					byte[] pcm = tone();
					libVideoPlayer.stcAudioCB(id, pcm, pcm.length, 0, 0, 8000);
				}
			}
		}
	}

	/** 0.1 s of a 440 Hz tone, PCM16 mono at 8000 Hz. */
	static byte[] tone() {
		byte[] pcm = new byte[1600];
		for (int i = 0; i < 800; i++) {
			short v = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		return pcm;
	}

	/** The camera's colour in RGB565 (from its OID), with a white bar that moves each frame. */
	public static byte[] frame(String camera, int n) {
		int colour = camera.hashCode() * 40503 & 0xffff;
		byte[] frame = new byte[W * H * 2];
		for (int i = 0; i < W * H; i++) {
			int c = i % W == n % W ? 0xffff : colour;
			frame[2 * i] = (byte) c;
			frame[2 * i + 1] = (byte) (c >> 8);
		}
		return frame;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	public void SDKInit(Object ref, boolean hwCodec) {
		hardware = hwCodec;
	}

	@Implementation
	public void SDKCleanup() {
		reset();
	}

	/** Ends every stream; a test calls it too, so that no stream outlives the app that asked for it. */
	public static void reset() {
		for (Stream s : streams.values())
			s.thread = null;
		streams.clear();
	}

	/** The lowest free id, so that instances made in slot order are numbered as the slots. */
	@Implementation
	public synchronized int NewInstance() {
		int id = 0;
		while (streams.containsKey(id))
			id++;
		streams.put(id, new Stream());
		return id;
	}

	@Implementation
	public boolean DelInstance(int id) {
		StopVideo(id);
		return streams.remove(id) != null;
	}

	@Implementation
	public void VPConnect(int id, int viaHermes, String server, int port, String user, String pwdMD5, String hermesID, String hermesPwdMD5, String ownerID, String deviceName, int proxyPort) {
		Stream s = streams.get(id);
		if (s == null)
			return;
		s.server = server;
		s.port = port;
		s.login = "<UniMSG><MsgType>StreamLogin</MsgType><AuthUser>" + StandInServer.esc(user) + "</AuthUser><AuthPass>" + pwdMD5 + "</AuthPass></UniMSG>";
	}

	@Implementation
	public void SetParameters(int id, String key, String value) {
		Stream s = streams.get(id);
		if (s != null)
			s.camera = key;
	}

	@Implementation
	public int StartVideo(int id) {
		Stream s = streams.get(id);
		if (s == null || s.login == null)
			return -1;
		s.loggedIn = ShadowLibUniTask.submit(s.server, s.login, s.port).contains("<LOGIN>OK");
		if (!s.loggedIn)
			return -1;
		s.paused = false;
		Thread t = new Thread(() -> s.run(id), "video-" + id);
		s.thread = t;
		t.setDaemon(true);
		t.start();
		return 0;
	}

	@Implementation
	public boolean PauseVideo(int id) {
		Stream s = streams.get(id);
		if (s != null)
			s.paused = true;
		return s != null;
	}

	@Implementation
	public boolean ResumeVideo(int id) {
		Stream s = streams.get(id);
		if (s != null)
			s.paused = false;
		return s != null && s.thread != null;
	}

	@Implementation
	public boolean StopVideo(int id) {
		Stream s = streams.get(id);
		if (s != null)
			s.thread = null;
		return s != null;
	}

	@Implementation
	public void AudioDecode(int id) {
		Stream s = streams.get(id);
		if (s != null)
			s.audio = true;
	}
}
