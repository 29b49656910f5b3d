package net.jaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.elookplayer.MainActivity;
import net.jaldanix.elookplayer.PlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends ServerTest {
	static Activity main() throws Exception {
		return App.click(App.start(), R.id.butBypass);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Logs in with the form as it is and waits for the answer: the next screen, or this one. */
	static Activity login(Activity main) throws Exception {
		// The toast count is cleared so that only a toast from this attempt ends the wait.
		ShadowToast.reset();
		main.findViewById(R.id.btnLogin).performClick();
		// A failed login toasts and starts nothing, so next returns main.
		App.await(() -> ShadowToast.shownToastCount() > 0 || org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
		return App.next(main);
	}

	static Activity loginAs(Activity main, String ip, String port, String user, String pwd) throws Exception {
		type(main, R.id.edtIP, ip);
		type(main, R.id.edtPort, port);
		type(main, R.id.edtUserID, user);
		type(main, R.id.edtPWD, pwd);
		return login(main);
	}

	/** Discovery, then a tap on the grid row whose name is given. */
	static Map<?, ?> discover(Activity main, String name) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.grdServer);
		ListAdapter before = grid.getAdapter();
		ShadowToast.reset();
		main.findViewById(R.id.btnDiscovery).performClick();
		// A fresh adapter instance marks results; a toast marks failure, and the adapter may then
		// be null.
		App.await(() -> grid.getAdapter() != before || ShadowToast.shownToastCount() > 0);
		ListAdapter rows = grid.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++)
			if (((Map<?, ?>) rows.getItem(i)).get("name").equals(name)) {
				// The position doubles as the row id.
				grid.performItemClick(rows.getView(i, null, grid), i, i);
				return (Map<?, ?>) rows.getItem(i);
			}
		// null means no row carried that name, or there were no rows at all.
		return null;
	}

	@Test
	public void discoveryFindsTheServerAndFillsTheForm() throws Exception {
		Activity main = main();
		// The count is only taken when the named row was found; otherwise 0 fails the test.
		assertEquals(1, discover(main, "Stand-in NVR") == null ? 0 : ((GridView) main.findViewById(R.id.grdServer)).getAdapter().getCount());
		assertEquals("127.0.0.1", text(main, R.id.edtIP));
		assertEquals(String.valueOf(server.port), text(main, R.id.edtPort));
		assertTrue(logged("DISCOVERY from /127.0.0.1:7200") != null);
	}

	@Test
	public void loginChecksTheForm() throws Exception {
		Activity main = main();
		// 300 is not a valid octet, so the form stays and toasts invalid_ip.
		assertEquals(main, loginAs(main, "127.0.0.300", "8000", "Admin", "1234"));
		assertEquals(main.getString(R.string.invalid_ip), ShadowToast.getTextOfLatestToast());
		loginAs(main, "127.0.0.1", "", "Admin", "1234");
		assertEquals(main.getString(R.string.port) + " " + main.getString(R.string.cannot_empty), ShadowToast.getTextOfLatestToast());
		// 70000 is above the 65535 port range.
		loginAs(main, "127.0.0.1", "70000", "Admin", "1234");
		assertEquals(main.getString(R.string.invalid_port), ShadowToast.getTextOfLatestToast());
		loginAs(main, "127.0.0.1", "8000", "", "1234");
		assertEquals(main.getString(R.string.userid_warnning), ShadowToast.getTextOfLatestToast());
		((ViewGroup) main.findViewById(R.id.rdoIP).getParent()).getChildAt(1).performClick();
		login(main);
		assertEquals(main.getString(R.string.select_hermes_device), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOpensThePlayerAndAgainAfterComingBack() throws Exception {
		Activity main = main();
		// A wrong password keeps the form and shows the server's message.
		assertEquals(main, loginAs(main, "127.0.0.1", String.valueOf(server.port), "Admin", "wrong"));
		assertEquals("Invalid user or password", ShadowToast.getTextOfLatestToast());
		Activity player = loginAs(main, "127.0.0.1", String.valueOf(server.port), "Admin", "1234");
		assertTrue(player instanceof PlayerActivity);
		assertEquals("127.0.0.1", Common.m_pSDK.m_szServerIP);
		assertEquals("1234", Common.m_pSDK.m_szUserPwd);
		// Back asks for confirmation; the positive button then finishes the player once the looper
		// has run.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(player.isFinishing());
		App.destroy(player);
		// Timer.schedule throws IllegalStateException once its timer has been cancelled.
		assertThrows(IllegalStateException.class, () -> ((PlayerActivity) player)._T.schedule(new java.util.TimerTask() {
			public void run() {
			}
		}, 0)); // the screen's timer went with it
		// A second login from the same form still opens the player after the first was destroyed.
		assertTrue(login(main) instanceof PlayerActivity);
		// A newly opened form is expected to show the port saved by the login.
		Activity again = App.open(main.getIntent());
		assertEquals(String.valueOf(server.port), text(again, R.id.edtPort));
	}

	@Test
	public void aStoppedServerEndsInAMessage() throws Exception {
		Activity main = main();
		// With the server stopped, login ends in login_failed and the form stays.
		server.stop();
		assertEquals(main, loginAs(main, "127.0.0.1", String.valueOf(server.port), "Admin", "1234"));
		assertEquals(main.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberDevicesAreListedAndOneIsLoggedInto() throws Exception {
		Activity main = main();
		RadioButton hermes = (RadioButton) ((ViewGroup) main.findViewById(R.id.rdoIP).getParent()).getChildAt(1);
		hermes.performClick();
		// In Hermes mode the IP field takes the account mail and the port field takes the account
		// password.
		type(main, R.id.edtIP, "demo@example.com");
		type(main, R.id.edtPort, "demo123");
		// The member's device row "Home NVR" carries "R100" in place of an IP.
		assertEquals("R100", discover(main, "Home NVR").get("ip"));
		assertEquals(1, ((GridView) main.findViewById(R.id.grdServer)).getAdapter().getCount());
		type(main, R.id.edtUserID, "Admin");
		type(main, R.id.edtPWD, "1234");
		assertTrue(login(main) instanceof PlayerActivity);
		assertTrue(Common.m_bUseHermesDDS);
		assertEquals("demo@example.com", Common.m_pSDK.g_strHermesID);
		// the account password in the port field is not written to the config file
		assertFalse(new String(Files.readAllBytes(Paths.get(Common.configPath, "eLookPlayer.config"))).contains("demo123"));
		// An unknown account finds no devices; the empty name matches no row, and the toast W00021
		// is expected.
		type(main, R.id.edtIP, "nobody@example.com");
		discover(main, "");
		assertEquals(main.getString(R.string.W00021), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		Activity main = main();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the exit_activity toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.exit_activity), ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		// Every permission is allowed except exit, which throws; System.exit then becomes an
		// exception the test can catch instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reaching this line means the second back never called System.exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored whatever the outcome, so later tests can exit
			// normally.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}
}
