/*
 * Shows a sign-in form, checks the account and password locally, then asks the member web service
 * on a worker thread whether they match. The reply code decides what happens next: a code
 * containing "I" saves the password and nickname and runs loggedIn. A "W00002" reply to both the
 * mail "2" and the mail "1" query swaps the form for a register-code panel, and the next press
 * sends that code to "HDMemberRegisterCodeUp" before logging in. Which panel is visible is the
 * only state that tells a button press which stage it is in. Common.m_vMD5 is created in onCreate
 * and must exist before any press, since every request carries an MD5 of the password.
 */
package net.jaldanix.elookplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.jaldanix.SDK.libUniTask;
import net.jaldanix.WebServices.ErrorMapping;
import net.jaldanix.WebServices.WebServicesApi;
import net.jaldanix.eLookViewer.R;
import net.jaldanix.store.SharedPreferencesCredentialStore;

/**
 * One screen in a chain with s10_welcome and s50_register_hermesdds; each exposes a static
 * reference so whichever screen finishes the chain can close the others.
 */
public class s20_login_hermesdds extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance never wipes a newer one.
	 */
	public static Activity s20_activity;

	private Button m_butUseHermesDDSAuth;
	private Button m_butBypass;
	private EditText m_txtHermesDDSID;
	private EditText m_txtHermesDDSPwd;

	private SharedPreferences prefs;

	/**
	 * Bounds on the trimmed password length: 5 characters is rejected, 6 through 25 pass, and 26
	 * is rejected.
	 */
	private static int min_password_length = 6;
	private static int max_password_length = 25;

	private TextView txtErrorMessage;
	private EditText m_txtRegisterCode;

	private LinearLayout m_layoutBaseLayout;

	/**
	 * When present, fills the account field in preference to the stored account.
	 */
	private String m_strGoogleMail;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read first because both the layout choice below and loggedIn test for "-JZ"; on
		// NameNotFoundException the error is only logged and Common.m_strProductVer keeps whatever
		// value it already had.
		try {
			Common.m_strProductVer = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("s20", e.getMessage());
		}

		if (Common.m_strProductVer.contains("-JZ"))
			setContentView(R.layout.jz_s20_login_hermesdds);
		else
			setContentView(R.layout.s20_login_hermesdds);

		// Created once and shared through Common, so later instances of this screen reuse the same
		// object.
		if (Common.m_vMD5 == null) {
			Common.m_vMD5 = new libUniTask();
			Common.m_vMD5.CreateUniTask(0);
		}

		s20_activity = this;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore
				.getInstance(prefs);
		m_strGoogleMail = credentialStore.getGoogleEmail();

		m_txtHermesDDSID = (EditText) findViewById(R.id.txtHermesDDSID);
		m_txtHermesDDSPwd = (EditText) findViewById(R.id.txtHermesDDSPwd);
		m_butUseHermesDDSAuth = (Button) findViewById(R.id.butUseHermesDDSAuth);
		m_butUseHermesDDSAuth.setOnClickListener(ButtonClickListener);
		m_butBypass = (Button) findViewById(R.id.butBypass);
		m_butBypass.setOnClickListener(ButtonClickListener);
		// The data panel starts visible and the code panel hidden; onClick reads this visibility
		// to choose between the first query and the register-code upload.
		m_linearLayout_data = (LinearLayout) findViewById(R.id.layout_loginData);
		m_linearLayout_code = (LinearLayout) findViewById(R.id.layout_registerCode);
		txt_RegisterMessage = (TextView) findViewById(R.id.txtInfo11);
		m_linearLayout_data.setVisibility(LinearLayout.VISIBLE);
		m_linearLayout_code.setVisibility(LinearLayout.GONE);

		m_layoutBaseLayout = (LinearLayout) findViewById(R.id.layoutBaseLayout);
		// Touching the background hides the soft keyboard for both fields; returning true consumes
		// the touch.
		m_layoutBaseLayout
				.setOnTouchListener(new LinearLayout.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								m_txtHermesDDSID.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(
								m_txtHermesDDSPwd.getWindowToken(), 0);
						return true;
					}
				});

		// With no Google mail, the stored account is used only if it is non-empty; otherwise the
		// field keeps its inflated text.
		if ((m_strGoogleMail == null) || (m_strGoogleMail.equals(""))) {
			if (!credentialStore.getAccount().equals("")) {
				m_txtHermesDDSID.setText(credentialStore.getAccount());
			}
		} else
			m_txtHermesDDSID.setText(m_strGoogleMail);

		m_txtRegisterCode = (EditText) findViewById(R.id.editInfo10);

		txtErrorMessage = (TextView) findViewById(R.id.lblErrorMessage);
		txtErrorMessage.setVisibility(TextView.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (s20_activity == this)
			s20_activity = null;
	}

	/**
	 * Stays unspecified until the first configuration change, then holds the orientation that
	 * every later change requests again.
	 */
	private int m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The first change requests the opposite of the orientation the device reports: landscape
		// at that moment leads to portrait. Later changes reapply that same value, so the screen
		// stays locked to it.
		if (m_nOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		setRequestedOrientation(m_nOrientation);
	}

	private LinearLayout m_linearLayout_data;
	private LinearLayout m_linearLayout_code;
	private TextView txt_RegisterMessage;

	private String account;
	private String password;
	private String nickname;

	/**
	 * One listener serves both buttons, told apart by comparing the clicked view's reference.
	 */
	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore
					.getInstance(prefs);

			if (v == m_butUseHermesDDSAuth) {
				// The checks run in order and each returns before any network work: a blank
				// account shows lblBlankAccount, while a missing "@" or a password length outside
				// the bounds both show the W00101 text.
				if (m_txtHermesDDSID.getText().toString().trim().equals("")) {
					txtErrorMessage.setVisibility(TextView.VISIBLE);
					txtErrorMessage.setTextColor(Color.RED);
					txtErrorMessage.setText(getString(R.string.lblBlankAccount));
					return;
				}

				if (m_txtHermesDDSID.getText().toString().trim()
						.lastIndexOf("@") == -1) {
					txtErrorMessage.setVisibility(TextView.VISIBLE);
					txtErrorMessage.setTextColor(Color.RED);
					txtErrorMessage.setText(ErrorMapping.getErrorCodeString(
							s20_login_hermesdds.this, "W00101"));
					return;
				}

				if ((m_txtHermesDDSPwd.getText().toString().trim().length() > max_password_length)
						|| (m_txtHermesDDSPwd.getText().toString().trim()
								.length() < min_password_length)) {

					txtErrorMessage.setVisibility(TextView.VISIBLE);
					txtErrorMessage.setTextColor(Color.RED);
					txtErrorMessage.setText(ErrorMapping.getErrorCodeString(
							s20_login_hermesdds.this, "W00101"));
					return;
				}

				// The member service is asked on a worker thread; what it answers is shown on the UI
				// thread.
				new Thread(new Runnable() {
				public void run() {
				// A visible data panel means the first stage, the account and password query;
				// otherwise the register code is being sent.
				if (m_linearLayout_data.getVisibility() == LinearLayout.VISIBLE) {
					// The account is stored before asking; every failing branch resets it to "",
					// and it stays set only on success or when the register-code panel is shown.
					credentialStore.setAccount(m_txtHermesDDSID.getText()
							.toString().trim());
					WebServicesApi wsa = new WebServicesApi(
							s20_login_hermesdds.this, "QueryUserInfo");

					HashMap<String, String> request = new HashMap<String, String>();
					String szMD5Pwd = Common.m_vMD5.TASKEncodeMD5(m_txtHermesDDSPwd
							.getText().toString());

					// The operation name was given to the WebServicesApi constructor, so the
					// request map carries only the password hash and the mail flag.
					request.put("password", szMD5Pwd);
					request.put("mail", "2");
					String strRetJSON = wsa.webServiceRequest(request);
					Bundle bundle = wsa.parseReturnJSON(strRetJSON);
					Log.i("", "bundle.getString(\"errorCode\")="
							+ bundle.getString("errorCode"));
					if (bundle.getString("errorCode").lastIndexOf("I") != -1) {
						credentialStore.setPassword(m_txtHermesDDSPwd
								.getText().toString());
						credentialStore.setNickName(bundle
								.getString("memberNickName"));

						runOnUiThread(loggedIn);

					} else if (bundle.getString("errorCode").equals("W00002")) {
						wsa = new WebServicesApi(s20_login_hermesdds.this,
								"QueryUserInfo");
						request = new HashMap<String, String>();
						szMD5Pwd = Common.m_vMD5.TASKEncodeMD5(m_txtHermesDDSPwd
								.getText().toString());

						request.put("password", szMD5Pwd);
						request.put("mail", "1");
						strRetJSON = wsa.webServiceRequest(request);
						bundle = wsa.parseReturnJSON(strRetJSON);

						if (bundle.getString("errorCode").equals("W00002")) {
							runOnUiThread(new Runnable() {
								public void run() {
							m_linearLayout_data.setVisibility(LinearLayout.GONE);
							m_linearLayout_code
									.setVisibility(LinearLayout.VISIBLE);
							txt_RegisterMessage.setText(getString(R.string.lblRegisterMessage)
									+ m_txtHermesDDSID.getText().toString());
								}
							});
						} else {
							credentialStore.setAccount("");
							showError(ErrorMapping
											.getErrorCodeString(
													s20_login_hermesdds.this,
													bundle.getString("errorCode")));
						}
					} else {
						// "W00004" is shown with the same W00101 text as the local input checks;
						// any other code is mapped to its own message.
						credentialStore.setAccount("");
						if (bundle.getString("errorCode").equals("W00004"))
							showError(ErrorMapping
									.getErrorCodeString(
											s20_login_hermesdds.this, "W00101"));
						else
							showError(ErrorMapping
											.getErrorCodeString(
													s20_login_hermesdds.this,
													bundle.getString("errorCode")));
					}
				} else {
					// Register stage: the code typed into editInfo10 is sent together with the
					// password hash.
					credentialStore.setAccount(m_txtHermesDDSID.getText()
							.toString().trim());
					HashMap<String, String> request = new HashMap<String, String>();
					request.put("password", Common.m_vMD5
							.TASKEncodeMD5(m_txtHermesDDSPwd.getText()
									.toString()));

					request.put("code", m_txtRegisterCode.getText()
							.toString());
					WebServicesApi wsa = new WebServicesApi(
							s20_login_hermesdds.this,
							"HDMemberRegisterCodeUp");
					String strRetJSON = wsa.webServiceRequest(request);
					Bundle bundle = wsa.parseReturnJSON(strRetJSON);
					String strErrCode = bundle.getString("errorCode");
					if (strErrCode.lastIndexOf("I") == -1) {
						credentialStore.setAccount("");
						if (strErrCode.equals("W00004"))
							showError(getString(R.string.lblRegisterCodeError));
						else
							showError(ErrorMapping
									.getErrorCodeString(
											s20_login_hermesdds.this, strErrCode));
					} else {
						// After an accepted code, QueryUserInfo is asked again with mail "2" to
						// obtain memberNickName. Its reply feeds only the nickname before loggedIn
						// runs.
						wsa = new WebServicesApi(s20_login_hermesdds.this,
								"QueryUserInfo");

						request = new HashMap<String, String>();
						String szMD5Pwd = Common.m_vMD5.TASKEncodeMD5(m_txtHermesDDSPwd
								.getText().toString());

						request.put("password", szMD5Pwd);
						request.put("mail", "2");
						strRetJSON = wsa.webServiceRequest(request);

						bundle = wsa.parseReturnJSON(strRetJSON);
						credentialStore.setPassword(m_txtHermesDDSPwd
								.getText().toString());
						credentialStore.setNickName(bundle
								.getString("memberNickName"));

						runOnUiThread(loggedIn);

					}
				}
				}
				}).start();
			} else if (v == m_butBypass) {
				// Bypass clears any stored account and goes to MainActivity whatever the product
				// version, unlike loggedIn.
				if (!credentialStore.getAccount().equals(""))
					credentialStore.setAccount("");

				Intent intent = new Intent();
				intent.setClass(s20_login_hermesdds.this, MainActivity.class);
				s20_login_hermesdds.this.startActivity(intent);
				s20_login_hermesdds.this.finish();

				// Closes the earlier screens in the chain through their static references.
				if (s10_welcome.g_s10_activity != null)
					s10_welcome.g_s10_activity.finish();

				if (s50_register_hermesdds.s50_activity != null)
					s50_register_hermesdds.s50_activity.finish();
			}
		}
	};

	/** A member that logged in goes on to MainActivity, unless JZ, and the sign-in screens close. */
	private Runnable loggedIn = new Runnable() {
		public void run() {
			// JZ builds start no new screen; they only close the sign-in screens.
			if (!Common.m_strProductVer.contains("-JZ")) {
				Intent intent = new Intent();
				intent.setClass(s20_login_hermesdds.this,
						MainActivity.class);
				s20_login_hermesdds.this.startActivity(intent);
			}

			s20_login_hermesdds.this.finish();

			if (s10_welcome.g_s10_activity != null)
				s10_welcome.g_s10_activity.finish();

			if (s50_register_hermesdds.s50_activity != null)
				s50_register_hermesdds.s50_activity.finish();
		}
	};

	/** Shows the service's refusal in red, on the UI thread. */
	private void showError(final String text) {
		// Posted to the UI thread because every caller runs on the worker thread started in
		// onClick.
		runOnUiThread(new Runnable() {
			public void run() {
				txtErrorMessage.setVisibility(TextView.VISIBLE);
				txtErrorMessage.setTextColor(Color.RED);
				txtErrorMessage.setText(text);
			}
		});
	}
}
