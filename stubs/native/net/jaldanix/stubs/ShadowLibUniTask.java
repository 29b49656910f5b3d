// Stand-in for the native library libUniTask (UniTask/HermesSDK), as a Robolectric shadow: only
// the natives that the app calls. MD5 is real; requests and the alarm channel go over TCP to the
// server address and port the app passes, or for a role (Hermes) address and for the Hermes alarm
// login, to the relay at relayHost:relayPort, which the start points at this machine.
package net.jaldanix.stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.jaldanix.SDK.libUniTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(libUniTask.class)
public class ShadowLibUniTask {
	public static String relayHost = "127.0.0.1";
	public static int relayPort = 8000;
	private Socket alarm;

	/** The libraries are not loaded. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void TASKCreate(boolean cvc) {
	}

	@Implementation
	protected void TASKRelease() {
	}

	@Implementation
	public String TASKEncodeMD5(String text) {
		return StandInServer.md5(text);
	}

	private static Socket connect(String server, int port) throws IOException {
		Socket s = new Socket();
		boolean relay = server.startsWith("<") || server.equals("HERMES");
		s.connect(new InetSocketAddress(relay ? relayHost : server, relay ? relayPort : port), 5000);
		s.setSoTimeout(15000);
		return s;
	}

	/** One request and its reply; "" when the server cannot be reached. */
	static String submit(String server, String msg, int port) {
		try (Socket s = connect(server, port)) {
			Wire.write(s, server);
			Wire.write(s, msg);
			return Wire.read(s);
		} catch (IOException e) {
			return "";
		}
	}

	@Implementation
	protected String TASKSubmit1(String server, String msg, int port) {
		return submit(server, msg, port);
	}

	@Implementation
	protected String TASKSubmit(String server, String msg, int port) {
		return submit(server, msg, port);
	}

	@Implementation
	protected void ALARMCreate(Object ref) {
	}

	private String alarmLogin(String server, String login, int port) {
		try {
			ALARMRelease();
			alarm = connect(server, port);
			alarm.setSoTimeout(0);
			Wire.write(alarm, "ALARM " + server);
			Wire.write(alarm, login);
			return Wire.read(alarm);
		} catch (IOException e) {
			return "";
		}
	}

	@Implementation
	public String ALARMSubmit(String serverIP, String login, int port) {
		return alarmLogin(serverIP, login, port);
	}

	@Implementation
	public String ALARMSubmitHermes(String hermes, String login, int port, String hermesID, String pwdMD5, String ownerID, String deviceName, String proxyPort) {
		return alarmLogin(hermes, login, port);
	}

	/** Starts the channel: each event the server sends reaches libUniTask.CallbackAlarm on this thread. */
	@Implementation
	public int ALARMStart(String msg) {
		final Socket s = alarm;
		if (s == null)
			return -1;
		try {
			Wire.write(s, msg);
		} catch (IOException e) {
			return -1;
		}
		Thread t = new Thread(() -> {
			try {
				while (true)
					libUniTask.CallbackAlarm(0, Wire.read(s));
			} catch (IOException e) {
				// channel closed
			}
		}, "alarm-channel");
		t.setDaemon(true);
		t.start();
		return 0;
	}

	@Implementation
	public void ALARMRelease() {
		try {
			if (alarm != null)
				alarm.close();
		} catch (IOException e) {
		}
		alarm = null;
	}
}
