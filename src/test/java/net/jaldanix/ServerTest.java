/*
 * Gives each subclass a new StandInServer before every test. After the test it stops the server
 * and resets the static state in Common, SDKInterface, ShadowLibVideoPlayer and
 * LocalBroadcastManager. This is needed because statics outlive one test, while Robolectric gives
 * each test a new application.
 */
package net.jaldanix;

import android.support.v4.content.LocalBroadcastManager;

import net.jaldanix.SDK.SDKInterface;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.stubs.ShadowLibVideoPlayer;
import net.jaldanix.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A test against the stand-in server, started fresh from its data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * Subclasses read its port and log.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer().start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		Common.m_strProductVer = "";
		Common.Hardware_Decode = false;
		Common.m_bInit = false;
		Common.m_vUniTask = null;
		Common.m_AlarmQueue.clear();
		Common.m_vAlarm = null;
		SDKInterface.isInit = false;
		ShadowLibVideoPlayer.reset();
		// the receivers of this test's screens go with its application
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** The last line of the server's log that starts with the prefix. */
	protected String logged(String prefix) {
		String found = null;
		// Iterates a copy made by toArray. It gives null when no line matches, which PlaybackTest
		// waits on.
		for (String line : server.log.toArray(new String[0]))
			if (line.startsWith(prefix))
				found = line;
		return found;
	}
}
