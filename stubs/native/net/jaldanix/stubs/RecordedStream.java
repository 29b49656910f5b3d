// The recorded-stream player behind the libMediaPlayer stand-ins (ShadowMediaPlayer and
// ShadowMediaPlayerOld): it logs in at the recording server (the stand-in server), then plays the
// requested span on its own thread: RGB565 frames of W x H in the file's colour with a bar at the
// play position, PCM16 audio, and the timeline callbacks.
package net.jaldanix.stubs;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordedStream {
	public static final int W = 160, H = 120;
	public static final short PLAYING = 2, STOPPED = 1;
	public volatile short status;
	public volatile float position;
	public volatile int speed = 1, frames;
	public volatile boolean backward, audio;
	public String file = "";
	private Object player;
	private long start;
	public int total;
	private Thread thread;

	/** Calls back the Java side by name; the two player classes declare the same callbacks. */
	void callback(String name, Object... args) {
		for (Method m : player.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.invoke(player, args);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return;
			}
	}

	public int jniCreateControl(Object view, boolean overlay) {
		player = view;
		return 0;
	}

	/** Answers CallbackOnConnect on its own thread: 0 when the server takes the login. */
	public boolean jniConnect(String server, int port, String user, String pwd, int index) {
		String login = "<UniMSG><MsgType>StreamLogin</MsgType><AuthUser>" + StandInServer.esc(user) + "</AuthUser><AuthPass>"
				+ StandInServer.esc(pwd) + "</AuthPass></UniMSG>";
		new Thread(() -> callback("CallbackOnConnect", ShadowLibUniTask.submit(server, login, port).contains("<LOGIN>OK") ? 0 : 1)).start();
		return true;
	}

	public boolean jniRequestLTImage(String name, String from, String to, String encode, int index) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy MM dd HH mm ss");
			start = f.parse(from).getTime();
			total = (int) ((f.parse(to).getTime() - start) / 1000);
		} catch (Exception e) {
			callback("CallbackOnMessage", "E00001", "Invalid time");
			return false;
		}
		jniUnloadPlayer(index);
		file = name;
		position = 0;
		status = PLAYING;
		callback("CallbackOnTotalSeconds", 0, total);
		callback("CallbackOnBuffering", total);
		thread = new Thread(this::play, "playback");
		thread.start();
		return true;
	}

	private void play() {
		int colour = file.hashCode() & 0xffff;
		int tick = 0;
		while (thread == Thread.currentThread()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			if (status != PLAYING)
				continue;
			position = Math.max(0, Math.min(total, position + (backward ? -0.1f : 0.1f) * speed));
			if (position == total || position == 0 && backward)
				status = STOPPED;
			byte[] frame = new byte[W * H * 2];
			int bar = (int) (position * (W - 1) / Math.max(total, 1));
			for (int i = 0; i < W * H; i++) {
				int c = i % W == bar ? 0xffff : colour;
				frame[2 * i] = (byte) c;
				frame[2 * i + 1] = (byte) (c >> 8);
			}
			frames++;
			callback("CallbackVideo", 0, frame, frame.length, W, H);
			if (audio) {
				byte[] pcm = ShadowLibVideoPlayer.tone();
				callback("CallbackAudio", 0, pcm, pcm.length, 128000, 16, 8000);
			}
			if (++tick % 10 == 0)
				callback("CallbackOnDrag", (int) position);
		}
	}

	public void jniEnableAudio(boolean on, int index) {
		audio = on;
	}

	public void jniPlay(int speed, int index) {
		this.speed = speed;
		backward = false;
		status = PLAYING;
	}

	public void jniPlayBack(int index) {
		backward = true;
		status = PLAYING;
	}

	public void jniPause(int frame, int index) {
		status = STOPPED;
	}

	public void jniStop(int index) {
		status = STOPPED;
		position = 0;
	}

	public void jniReplay(int index) {
		status = PLAYING;
	}

	public void jniJumpTo(float seconds, boolean buffered, int index) {
		position = Math.max(0, Math.min(total, seconds));
	}

	public void jniMoveTo(float seconds, boolean play, boolean down, int index) {
		jniJumpTo(seconds, true, index);
	}

	public short jniGetMediaStatus(int index) {
		return status;
	}

	public String jniGetTip(int index) {
		return file;
	}

	public String jniGetLocation(int index) {
		return file;
	}

	public String jniGetFrameTime(int index) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start + (long) (position * 1000)));
	}

	public int jniGetFrameIndex(int index) {
		return (int) (position * 10);
	}

	public int jniGetTotalImageFrameNum(int index) {
		return total * 10;
	}

	public boolean jniCheckFrame(int frame) {
		return status != 0;
	}

	public void jniClose(int index) {
		jniUnloadPlayer(index);
	}

	public void jniUnloadPlayer(int index) {
		thread = null;
		status = 0;
	}
}
