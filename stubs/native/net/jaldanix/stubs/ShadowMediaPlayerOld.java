// Stand-in for the native library libMediaPlayer behind elookplayer.MediaPlayer_old: the same
// player as ShadowMediaPlayer, whose JNI names follow this class.
package net.jaldanix.stubs;

import net.jaldanix.elookplayer.MediaPlayer_old;

import org.robolectric.annotation.Implements;

@Implements(MediaPlayer_old.class)
public class ShadowMediaPlayerOld extends ShadowMediaPlayer {
}
