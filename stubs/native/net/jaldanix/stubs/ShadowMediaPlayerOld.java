// Stand-in for the native library libMediaPlayer behind elookplayer.MediaPlayer_old, whose JNI
// names follow this class: the same natives as ShadowMediaPlayer, played by RecordedStream.
// Robolectric looks for a shadow's methods on its own class only, so each is declared again here.

package net.jaldanix.stubs;

import net.jaldanix.elookplayer.MediaPlayer_old;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaPlayer_old.class)
public class ShadowMediaPlayerOld extends RecordedStream {
	/**
	 * Robolectric runs this empty body instead of MediaPlayer_old's own static initializer.
	 * Nothing that initializer does takes place in a test, whereas on a device it runs when the
	 * class is first used.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	@Override
	public int jniCreateControl(Object view, boolean overlay) {
		return super.jniCreateControl(view, overlay);
	}

	@Implementation
	@Override
	public boolean jniConnect(String server, int port, String user, String pwd, int index) {
		return super.jniConnect(server, port, user, pwd, index);
	}

	@Implementation
	@Override
	public boolean jniRequestLTImage(String name, String from, String to, String encode, int index) {
		return super.jniRequestLTImage(name, from, to, encode, index);
	}

	@Implementation
	@Override
	public void jniEnableAudio(boolean on, int index) {
		super.jniEnableAudio(on, index);
	}

	@Implementation
	@Override
	public void jniPlay(int speed, int index) {
		super.jniPlay(speed, index);
	}

	@Implementation
	@Override
	public void jniPlayBack(int index) {
		super.jniPlayBack(index);
	}

	@Implementation
	@Override
	public void jniPause(int frame, int index) {
		super.jniPause(frame, index);
	}

	@Implementation
	@Override
	public void jniStop(int index) {
		super.jniStop(index);
	}

	@Implementation
	@Override
	public void jniReplay(int index) {
		super.jniReplay(index);
	}

	@Implementation
	@Override
	public void jniJumpTo(float seconds, boolean buffered, int index) {
		super.jniJumpTo(seconds, buffered, index);
	}

	@Implementation
	@Override
	public void jniMoveTo(float seconds, boolean play, boolean down, int index) {
		super.jniMoveTo(seconds, play, down, index);
	}

	@Implementation
	@Override
	public short jniGetMediaStatus(int index) {
		return super.jniGetMediaStatus(index);
	}

	@Implementation
	@Override
	public String jniGetTip(int index) {
		return super.jniGetTip(index);
	}

	@Implementation
	@Override
	public String jniGetLocation(int index) {
		return super.jniGetLocation(index);
	}

	@Implementation
	@Override
	public String jniGetFrameTime(int index) {
		return super.jniGetFrameTime(index);
	}

	@Implementation
	@Override
	public int jniGetFrameIndex(int index) {
		return super.jniGetFrameIndex(index);
	}

	@Implementation
	@Override
	public int jniGetTotalImageFrameNum(int index) {
		return super.jniGetTotalImageFrameNum(index);
	}

	@Implementation
	@Override
	public boolean jniCheckFrame(int frame) {
		return super.jniCheckFrame(frame);
	}

	@Implementation
	@Override
	public void jniClose(int index) {
		super.jniClose(index);
	}

	@Implementation
	@Override
	public void jniUnloadPlayer(int index) {
		super.jniUnloadPlayer(index);
	}
}
