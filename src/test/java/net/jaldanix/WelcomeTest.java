/*
 * Checks where the welcome screen leads, without any server: which screen each button, a stored
 * account or the package versionName opens. Conditions are set through Robolectric's shadows of
 * the connectivity and package managers and through the default SharedPreferences.
 */
package net.jaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.elookplayer.JZ_MainActivity;
import net.jaldanix.elookplayer.MainActivity;
import net.jaldanix.elookplayer.s20_login_hermesdds;
import net.jaldanix.elookplayer.s50_register_hermesdds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@After
	public void reset() {
		// A static field keeps its value between tests, so it is cleared here as ServerTest also
		// does.
		Common.m_strProductVer = "";
	}

	@Test
	public void welcomeOffersLoginRegisterAndBypass() throws Exception {
		Activity a = App.start();
		// Texts are listed in screen order, with the app title removed.
		assertEquals("Login\nRegister\nBypass\n", App.texts(a.findViewById(R.id.butLoginHermesDDS).getRootView()).replace("eLook Viewer\n", ""));
	}

	@Test
	public void loginAndRegisterOpenTheirScreens() throws Exception {
		assertTrue(App.click(App.start(), R.id.butLoginHermesDDS) instanceof s20_login_hermesdds);
		assertTrue(App.click(App.start(), R.id.butRegisterHermesDDS) instanceof s50_register_hermesdds);
	}

	@Test
	public void withoutNetworkLoginShowsTheAlert() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// With no active network, Login shows an alert instead of opening its screen.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity a = App.start();
		// App.click gives a itself, since no screen started.
		assertEquals(a, App.click(a, R.id.butLoginHermesDDS));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		assertEquals(a.getString(R.string.lblNetworkIsNAMessage), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void bypassOpensMainActivity() throws Exception {
		Activity a = App.start();
		assertTrue(App.click(a, R.id.butBypass) instanceof MainActivity);
		assertTrue(a.isFinishing());
	}

	@Test
	public void storedAccountGoesStraightToMainActivity() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// An account and password stored under these keys skip the welcome buttons.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("account", "a@b.c").putString("password", "secret1").commit();
		assertTrue(App.start() instanceof MainActivity);
	}

	@Test
	public void jzFlavourOpensTheJzHome() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// A versionName ending in -JZ opens the JZ home instead of MainActivity.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.0-JZ";
		assertTrue(App.start() instanceof JZ_MainActivity);
	}

	@Test
	public void backClosesTheWelcomeFlow() throws Exception {
		Activity a = App.start();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Leaving by Back also clears Common.m_vMD5.
		assertEquals(null, Common.m_vMD5);
	}
}
