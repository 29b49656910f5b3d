/*
 * Drives the login, register, JZ home, settings and invitation screens by clicks against the
 * StandInServer that ServerTest starts. It then checks the error label, the next screen and what
 * the credential store saved. press does the waiting: it empties the error label, clicks, and
 * waits until the answer shows. The answer is a message, a change in the code step's visibility or
 * the screen finishing; login and register fill fields and call press. Confirmation codes come
 * from the server log, and the JZ tests pick their home screen through the package versionName.
 */
package net.jaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.elookplayer.DeviceSettings;
import net.jaldanix.elookplayer.JZ_MainActivity;
import net.jaldanix.elookplayer.MainActivity;
import net.jaldanix.elookplayer.s10_welcome;
import net.jaldanix.elookplayer.s90_accept_friend;
import net.jaldanix.store.SharedPreferencesCredentialStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MemberTest extends ServerTest {
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * press empties this label before each click, so what is read here is the latest answer.
	 */
	private static String error(Activity a) {
		return ((TextView) a.findViewById(R.id.lblErrorMessage)).getText().toString();
	}

	/**
	 * Wraps the app's default SharedPreferences, the ones the screens save the member to.
	 */
	private static SharedPreferencesCredentialStore store() {
		return SharedPreferencesCredentialStore.getInstance(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
	}

	private static Activity login(Activity s20, String account, String password) throws Exception {
		type(s20, R.id.txtHermesDDSID, account);
		type(s20, R.id.txtHermesDDSPwd, password);
		return press(s20, R.id.butUseHermesDDSAuth);
	}

	/** Presses the button and waits for the member service's answer: a message, the code step or the next screen. */
	private static Activity press(Activity a, int button) throws Exception {
		TextView message = a.findViewById(R.id.lblErrorMessage);
		// Without this, a message from an earlier press would end the wait at once.
		message.setText("");
		// Kept so that the wait also ends when the code step appears or goes.
		int step = a.findViewById(R.id.layout_registerCode).getVisibility();
		a.findViewById(button).performClick();
		App.await(() -> message.length() > 0 || a.isFinishing() || a.findViewById(R.id.layout_registerCode).getVisibility() != step);
		// App.next gives the screen started from a, or a itself when none was, as the
		// wrong-password login below shows.
		return App.next(a);
	}

	private static void jzFlavour() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A versionName ending in -JZ makes App.start open JZ_MainActivity, as WelcomeTest shows.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.0-JZ";
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper before the caller reads its effect.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loginStoresTheMemberAndOpensMainActivity() throws Exception {
		Activity s20 = App.click(App.start(), R.id.butLoginHermesDDS);
		type(s20, R.id.txtHermesDDSID, "demo@example.com");
		type(s20, R.id.txtHermesDDSPwd, "demo123");
		s20.findViewById(R.id.butUseHermesDDSAuth).performClick();
		// the service is asked off the UI thread: the click returns before its answer is shown
		assertEquals(null, shadowOf(s20).peekNextStartedActivity());
		App.await(() -> s20.isFinishing());
		assertTrue(App.next(s20) instanceof MainActivity);
		// The nickname comes from the service's answer, and a login clears the first-run flag.
		assertEquals("Demo", store().getNickName());
		assertFalse(store().getFirst());
	}

	@Test
	public void loginChecksAndRefusals() throws Exception {
		Activity s20 = App.click(App.start(), R.id.butLoginHermesDDS);
		login(s20, "", "demo123");
		assertEquals(s20.getString(R.string.lblBlankAccount), error(s20));
		// A malformed mail, a short password, a wrong password and an unknown account all give
		// this same entry 9 of WebServicesWarning.
		String invalid = s20.getResources().getStringArray(R.array.WebServicesWarning)[9];
		login(s20, "demo.example.com", "demo123");
		assertEquals(invalid, error(s20));
		login(s20, "demo@example.com", "demo");
		assertEquals(invalid, error(s20));
		// A refused login starts no screen, so s20 itself comes back, and no account is stored.
		assertEquals(s20, login(s20, "demo@example.com", "wrong-password"));
		assertEquals(invalid, error(s20));
		assertEquals("", store().getAccount());
		login(s20, "nobody@example.com", "demo123");
		assertEquals(invalid, error(s20));
	}

	@Test
	public void registerThenConfirmTheCodeFromTheLog() throws Exception {
		assertFalse(App.click(App.start(), R.id.butRegisterHermesDDS).findViewById(R.id.butOK).isEnabled());
		Activity s50 = register("new@example.com", "Newbie", "abcdefghijklmnopqrstuvwxyz");
		assertEquals(s50.getString(R.string.lblPasswordErrorLength), error(s50));
		type(s50, R.id.editInfo2, "secret1");
		type(s50, R.id.editInfo3, "secret2");
		press(s50, R.id.butOK);
		assertEquals(s50.getString(R.string.lblPasswordNotTheSame), error(s50));
		// A two-letter nickname is refused for its length once the passwords match.
		type(s50, R.id.editInfo1, "Ne");
		type(s50, R.id.editInfo3, "secret1");
		press(s50, R.id.butOK);
		assertEquals(s50.getString(R.string.lblnickNameErrorLength), error(s50));
		type(s50, R.id.editInfo1, "Newbie");
		// Clicked directly, not through press, so the next check sees the code step still hidden.
		s50.findViewById(R.id.butOK).performClick();
		// the service is asked off the UI thread: the click returns before its answer is shown
		assertEquals(View.GONE, s50.findViewById(R.id.layout_registerCode).getVisibility());
		App.await(() -> s50.findViewById(R.id.layout_registerCode).getVisibility() == View.VISIBLE);
		type(s50, R.id.editInfo10, "x");
		press(s50, R.id.butOK);
		assertEquals(s50.getString(R.string.lblRegisterCodeError), error(s50));
		String code = logged("MAIL to new@example.com").replaceAll(".* ", "");
		type(s50, R.id.editInfo10, code);
		assertTrue(press(s50, R.id.butOK) instanceof MainActivity);
		assertEquals("Newbie", store().getNickName());
		assertEquals("new@example.com", store().getAccount());
	}

	/** The register screen from the start, filled in, I agree ticked and OK pressed. */
	private static Activity register(String mail, String nick, String password) throws Exception {
		// Returns the register screen itself, so callers read its label or code step. The single
		// click ticks the fresh checkbox.
		Activity s50 = App.click(App.start(), R.id.butRegisterHermesDDS);
		((CheckBox) s50.findViewById(R.id.chkIAgree)).performClick();
		type(s50, R.id.editInfo0, mail);
		type(s50, R.id.editInfo1, nick);
		type(s50, R.id.editInfo2, password);
		type(s50, R.id.editInfo3, password);
		press(s50, R.id.butOK);
		return s50;
	}

	@Test
	public void registeringAnExistingMemberIsRefused() throws Exception {
		Activity s50 = register("demo@example.com", "Demo", "demo123");
		assertEquals(s50.getResources().getStringArray(R.array.WebServicesWarning)[2], error(s50));
	}

	@Test
	public void unconfirmedLoginGoesThroughTheCodeStep() throws Exception {
		register("late@example.com", "Late", "secret1").finish();
		Activity s20 = App.click(App.start(), R.id.butLoginHermesDDS);
		login(s20, "late@example.com", "secret1");
		// The unconfirmed login shows the code step on the login screen, and pressing again with
		// the code opens MainActivity.
		assertEquals(View.VISIBLE, s20.findViewById(R.id.layout_registerCode).getVisibility());
		type(s20, R.id.editInfo10, logged("MAIL to late@example.com").replaceAll(".* ", ""));
		assertTrue(press(s20, R.id.butUseHermesDDSAuth) instanceof MainActivity);
		assertEquals("Late", store().getNickName());
	}

	@Test
	public void jzHomeLogsInShowsInfoAndLogsOut() throws Exception {
		jzFlavour();
		Activity home = App.start();
		assertEquals(home.getString(R.string.jz_lbl_not_login_yet), ((TextView) home.findViewById(R.id.txt_nickname)).getText().toString());
		Activity s20 = App.click(home, R.id.jz_btn_login);
		// On the JZ home the login screen finishes instead of starting another, so press returns
		// it.
		assertEquals(s20, login(s20, "demo@example.com", "demo123"));
		assertTrue(s20.isFinishing());
		// Resumed as when the finished login screen gives way; the stored nickname shows after
		// this.
		App.resume(home);
		assertEquals("Demo", ((TextView) home.findViewById(R.id.txt_nickname)).getText().toString());
		home.findViewById(R.id.jz_layout_info).performClick();
		String info = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		// The info dialog holds the versionName and the stored account, and its message is the
		// failure text.
		assertTrue(info, info.contains("1.0-JZ") && info.contains("demo@example.com"));
		home.findViewById(R.id.jz_layout_logout).performClick();
		confirm();
		assertEquals("", store().getAccount());
		assertEquals(View.GONE, home.findViewById(R.id.jz_layout_logout).getVisibility());
	}

	@Test
	public void settingsAreSavedAndResetClearsTheAccount() throws Exception {
		store().setAccount("demo@example.com");
		store().setNickName("Demo");
		store().setPassword("demo123");
		jzFlavour();
		Activity settings = App.click(App.start(), R.id.jz_layout_settings);
		assertTrue(settings instanceof DeviceSettings);
		((RadioButton) settings.findViewById(R.id.rbDTmobile)).setChecked(true);
		((RadioButton) settings.findViewById(R.id.rbFRmax)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.chk_HWDecode)).setChecked(true);
		settings.findViewById(R.id.butHermesReg).performClick();
		confirm();
		// Confirming the dialog saves the radio choices as these strings.
		assertEquals("Mobile", store().getDeviceTypeSelected());
		assertEquals("max", store().getFrameRateSelected());
		// Cleared after the save, so the true checked at the end must come from what runs as the
		// next screen opens.
		Common.Hardware_Decode = false;
		Activity s10 = App.next(settings);
		assertTrue(s10 instanceof s10_welcome);
		assertEquals("", store().getAccount());
		// The reset clears the account and sets the first-run flag again.
		assertTrue(store().getFirst());
		assertTrue(Common.Hardware_Decode);
	}

	@Test
	public void invitationsAreListedAndAccepted() throws Exception {
		store().setAccount("demo@example.com");
		jzFlavour();
		Activity s90 = App.click(App.start(), R.id.jz_layout_familyship3);
		assertTrue(s90 instanceof s90_accept_friend);
		// Found as the first child of the content frame.
		ListView list = (ListView) ((android.view.ViewGroup) s90.findViewById(android.R.id.content)).getChildAt(0);
		// Two invitations wait for this account; accepting one removes its row and the server logs
		// it.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.acceptBtn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("INVITE ann@example.com accepted", logged("INVITE"));
	}
}
