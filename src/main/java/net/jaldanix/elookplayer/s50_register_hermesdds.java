/*
 * Runs a two-step account registration screen. In the first step, password and nickname lengths
 * are checked locally and the account and nickname are written to the shared credential store. A
 * worker thread then sends the MD5-hashed password to the member service, and codeStep switches
 * the layout to the register-code step when the answers allow it. The second step sends the code
 * with the password that codeStep captured. On success it saves account, nickname and password,
 * opens MainActivity and closes the welcome and login activities through their static references.
 */
package net.jaldanix.elookplayer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Pattern;

import net.jaldanix.WebServices.ErrorMapping;
import net.jaldanix.WebServices.WebServicesApi;
import net.jaldanix.eLookViewer.R;
import net.jaldanix.store.SharedPreferencesCredentialStore;

public class s50_register_hermesdds extends Activity {
	private LinearLayout m_layoutBaseLayout;
	private TextView txtTitle;
	private TextView txtErrorMessage;
	private EditText m_txtAccount, m_txtNickName, m_txtPassword, m_txtPasswordConfirm, m_txtRegisterCode;
	private Button m_butOK;
	private String m_strGoogleMail;
	private CheckBox m_chkIAgree;
	/**
	 * Nickname length is checked against this lower bound, and against max_password (25) as its
	 * upper bound.
	 */
	private static final int min_nickName = 3;
	private static final int min_password = 6;
	private static final int max_password = 25;
	private SharedPreferences prefs;
	/**
	 * Set only by codeStep. The register-code step reads password from here rather than from the
	 * text field, so it relies on codeStep having run first.
	 */
	private String account, nickname, password;
	private TextView txt_RegisterMessage;
	private LinearLayout m_linearLayout_data,m_linearLayout_code;
	/**
	 * Set in onCreate and cleared in onDestroy. Worker threads use it as the Context for web
	 * service calls and error lookups.
	 */
	public static Activity s50_activity = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s50_register_hermesdds);
		s50_activity = this;
		
		m_layoutBaseLayout = (LinearLayout)findViewById(R.id.layoutBaseLayout);
        // Touching the background hides the soft keyboard. Returning true consumes the touch, so
        // the layout itself does nothing further with it.
        m_layoutBaseLayout.setOnTouchListener(new LinearLayout.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_txtNickName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(m_txtPassword.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(m_txtPasswordConfirm.getWindowToken(), 0);
                return true;
            }
        });
        
        prefs = PreferenceManager.getDefaultSharedPreferences(s50_activity);
        SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);	
        // The stored Google email is only a fallback. The account loop below replaces it when the
        // device has a matching account.
        m_strGoogleMail = credentialStore.getGoogleEmail();
        
        m_linearLayout_data = (LinearLayout) findViewById(R.id.layout_registerData);
        m_linearLayout_code = (LinearLayout) findViewById(R.id.layout_registerCode);
        txt_RegisterMessage = (TextView) findViewById(R.id.txtInfo11);
        // The data layout's visibility is the only record of which step is active; the OK handler
        // branches on it.
        m_linearLayout_data.setVisibility(View.VISIBLE);
        m_linearLayout_code.setVisibility(View.GONE);
        
        txtTitle = (TextView) findViewById(R.id.lblTitle); 
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Takes the first account whose name matches the email pattern and whose type is
		// "com.google". If none matches, the credential store value stays in the account field.
		Account[] accounts = AccountManager.get(this).getAccounts(); 
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) { 
				if (account.type.equals("com.google")) {
					m_strGoogleMail = account.name; 
					break;
				}
			} 
		} 
		m_txtAccount = (EditText) findViewById(R.id.editInfo0);
		m_txtNickName = (EditText) findViewById(R.id.editInfo1);
		m_txtPassword = (EditText) findViewById(R.id.editInfo2);
		m_txtPasswordConfirm = (EditText) findViewById(R.id.editInfo3);	
		m_txtRegisterCode = (EditText) findViewById(R.id.editInfo10);
		txtTitle.setText(getString(R.string.lblRegisterHermesDDSAccount));
		m_txtAccount.setText(m_strGoogleMail);
		//show Nickname
		m_txtNickName.setInputType(InputType.TYPE_CLASS_TEXT);
		// Prefills the nickname with the part before the first '@'. For "abc@xyz", split gives
		// ["abc", "xyz"] and "abc" is used.
		if(!m_strGoogleMail.equals("")){
			String[] arrayTmp = m_strGoogleMail.split("@");
			m_txtNickName.setText(arrayTmp[0]);
		}
		m_txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_txtPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_chkIAgree = (CheckBox) findViewById(R.id.chkIAgree);
		TextView txtServiceTerm = (TextView) findViewById(R.id.txtServiceTerm);
		// The service-term text becomes an HTML link only when the product version contains
		// "-CNR". The movement method below is what makes links in the text clickable.
		if(Common.m_strProductVer.contains("-CNR"))
			txtServiceTerm.setText(Html.fromHtml(
					"<a href=\"http://cn.member-portal.example:8100/hdmember/agreement\">" + getString(R.string.lblServiceTerm_string) + "</a>")) ;
		txtServiceTerm.setMovementMethod(LinkMovementMethod.getInstance());
		txtErrorMessage = (TextView) findViewById(R.id.lblErrorMessage);
		txtErrorMessage.setVisibility(View.GONE);
		m_butOK = (Button) findViewById(R.id.butOK);
		m_butOK.setOnClickListener(ButtonClickListener);
		// OK starts disabled and follows the checkbox state through the listener below, so the
		// terms must be accepted before either step can be submitted.
		m_butOK.setEnabled(false);
		
		m_chkIAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (m_chkIAgree.isChecked())
            		m_butOK.setEnabled(true);
            	else
            		m_butOK.setEnabled(false);
            }
        });	
		m_txtPassword.requestFocus();	
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}//public void onStart() {

	@Override
	public void onResume() {
		super.onResume();

	}//public void onResume() {

	@Override
	public void onPause() {
		super.onPause();

	}//public void onPause() {

	@Override
	public void onStop() {
		super.onStop();

	}//public void onStop() {
 
	@Override
	public void onRestart() {
		super.onRestart();

	}//public void onRestart() {
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points at this instance, so a newer
		// instance that registered itself is not cleared.
		if (s50_activity == this)
			s50_activity = null;
	}//public void onDestroy() {

	private OnClickListener ButtonClickListener = new OnClickListener(){
		public void onClick(View v) {
			if (v == m_butOK) {
				txtErrorMessage.setVisibility(View.GONE);
				// A visible data layout means the form step; otherwise the register-code step is
				// showing.
				if (m_linearLayout_data.getVisibility() == View.VISIBLE) {
					// Check password
					if ((m_txtPassword.getText().length() < min_password || m_txtPassword.getText().length() > max_password) ||
							(m_txtPasswordConfirm.getText().length() < min_password || m_txtPasswordConfirm.getText().length() > max_password)) {
						// Both password fields must be 6 to 25 characters inclusive. A 5-character
						// or 26-character entry in either field lands here before the fields are
						// compared.
						txtErrorMessage.setVisibility(View.VISIBLE);
						txtErrorMessage.setTextColor(Color.RED);
						txtErrorMessage.setText(getString(R.string.lblPasswordErrorLength));				
					}
					else if (!m_txtPassword.getText().toString().equals(m_txtPasswordConfirm.getText().toString())) {
						//Password is not the same
						txtErrorMessage.setVisibility(View.VISIBLE);
						txtErrorMessage.setTextColor(Color.RED);
						txtErrorMessage.setText(getString(R.string.lblPasswordNotTheSame));
					}
					else if (m_txtNickName.getText().length() < min_nickName || m_txtNickName.getText().length() > max_password) {
						txtErrorMessage.setVisibility(View.VISIBLE);
						txtErrorMessage.setTextColor(Color.RED);
						//Nickname must be 3 to 25 characters
						txtErrorMessage.setText(getString(R.string.lblnickNameErrorLength));				
					}
					else {
						// Account and nickname are stored before the service answers. The failure
						// branches below reset the account to an empty string.
						final SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
						credentialStore.setAccount(m_txtAccount.getText().toString().trim());
						credentialStore.setNickName(m_txtNickName.getText().toString().trim());
						// The member service is asked on a worker thread; what it answers is shown
						// on the UI thread.
						new Thread(new Runnable() {
						public void run() {
										
						// Register HermesDDS account
						HashMap <String, String> properties = new HashMap <String, String> ();
						// The password is only sent after hashing by Common.m_vMD5.TASKEncodeMD5.
						properties.put("password", Common.m_vMD5.TASKEncodeMD5(m_txtPassword.getText().toString()));
						
						WebServicesApi addAccount = new WebServicesApi(s50_activity, "HDMemberAction");
						String strRet = addAccount.webServiceRequest(properties);
						Bundle bundle_ws = addAccount.parseReturnJSON(strRet);
						String errorCode = bundle_ws.getString("errorCode");
						Log.d("register account", errorCode);
						// The path taken depends only on the returned errorCode string.
						if (errorCode.equals("W00003")) {// User has exist
							showError(ErrorMapping.getErrorCodeString(s50_activity, bundle_ws.getString("errorCode")));
						}else if (errorCode.equals("W00002")) {
							// Member is not registered 
							// Check hermesdds account and password is available or not
							WebServicesApi queryUserInfoApi = new WebServicesApi(s50_activity, "QueryUserInfo");
							HashMap <String, String> queryProperties = new HashMap <String, String> ();
							String szMD5Pwd = Common.m_vMD5.TASKEncodeMD5(m_txtPassword.getText().toString());
							queryProperties.put("password", szMD5Pwd);
						 	// When the first call answers "W00002", a second query is made with
						 	// the same hashed password.
						 	queryProperties.put("mail", "1");
							String queryRet = queryUserInfoApi.webServiceRequest(queryProperties);
							bundle_ws = queryUserInfoApi.parseReturnJSON(queryRet);
							// "W00002" from the query leads to the code step on the UI thread.
							if(bundle_ws.getString("errorCode").equals("W00002")){
		  						//可以註冊
								runOnUiThread(codeStep);
							}else if (bundle_ws.getString("errorCode").equals("W00004")) {
								// DataBase connections have filled
								showError(ErrorMapping.getErrorCodeString(s50_activity,"W00102"));
							}else {								
								// Register fail
								credentialStore.setAccount("");
								//show ErrorCode
								showError(ErrorMapping.getErrorCodeString(s50_activity, bundle_ws.getString("errorCode")));
							}
						}else if(errorCode.lastIndexOf("I") == -1){
							//Internal Error
							credentialStore.setAccount("");
							//show ErrorCode
							showError(ErrorMapping.getErrorCodeString(s50_activity, errorCode));
						}else {
							runOnUiThread(codeStep);
						}
						}
						}).start();
					}			
				} else {
					// Check register code
					final SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
					// Rewrites the account before the request; a failed answer resets it to empty.
					credentialStore.setAccount(m_txtAccount.getText().toString().trim());
					new Thread(new Runnable() {
					public void run() {
					
					HashMap <String, String> properties = new HashMap <String, String> ();
					// Uses the password captured by codeStep, not the current field text, and
					// hashes it the same way as in the first step.
					properties.put("password", Common.m_vMD5.TASKEncodeMD5(password));
					properties.put("code", m_txtRegisterCode.getText().toString());

					WebServicesApi addAccount = new WebServicesApi(s50_activity, "HDMemberRegisterCodeUp");
					String strRet = addAccount.webServiceRequest(properties);
					Bundle bundle_ws = addAccount.parseReturnJSON(strRet);
					String errorCode = bundle_ws.getString("errorCode");
					if(errorCode.lastIndexOf("I") == -1){
						//Fail
						credentialStore.setAccount("");

						//show ErrorCode
						if (errorCode.equals("W00004")) { // Register Code Error
							// "W00004" from this service gets a local register-code message
							// instead of the ErrorMapping text.
							showError(getString(R.string.lblRegisterCodeError));
						}
						else {
							showError(ErrorMapping.getErrorCodeString(s50_activity, errorCode));
						}
					}else {
						//register success
						credentialStore.setAccount(account);
						credentialStore.setNickName(nickname);
						credentialStore.setPassword(password);		
						//register success then goto mainPage
						runOnUiThread(new Runnable() {
							public void run() {
						// Runs on the UI thread. It starts MainActivity, finishes this screen, and
						// then finishes the welcome and login screens if their static references
						// are still set.
						Intent intent = new Intent(s50_activity, MainActivity.class);
						startActivity(intent);
						finish();

						if (s10_welcome.g_s10_activity != null)
							s10_welcome.g_s10_activity.finish();
		
						if (s20_login_hermesdds.s20_activity != null)
							s20_login_hermesdds.s20_activity.finish();
							}
						});
					}
					}
					}).start();
				}
			}//if (v == m_butOK) {
		}	
	}; //private OnClickListener ButtonClickListener = new OnClickListener(){

	/** The form was accepted: the register code is asked for next. */
	private Runnable codeStep = new Runnable() {
		// Always run through runOnUiThread from the worker thread. It snapshots the form fields
		// into account, nickname and password before the data layout is hidden.
		public void run() {
			account = m_txtAccount.getText().toString();
			nickname = m_txtNickName.getText().toString();
			password = m_txtPassword.getText().toString();
			m_linearLayout_data.setVisibility(View.GONE);
			m_linearLayout_code.setVisibility(View.VISIBLE);
			// The message shown above the code field ends with the account text.
			txt_RegisterMessage.setText(getString(R.string.lblRegisterMessage) + account);
		}
	};

	/** Shows the service's refusal in red, on the UI thread. */
	private void showError(final String text) {
		// Callers are worker threads, so the view updates are posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				txtErrorMessage.setVisibility(View.VISIBLE);
				txtErrorMessage.setTextColor(Color.RED);
				txtErrorMessage.setText(text);
			}
		});
	}
	
	private void showYesNoDialog(String Title, String message) { 
		// Yes calls changeHermesDDSPassword. No opens the login screen and finishes this one.
		new AlertDialog.Builder(s50_activity)
				.setTitle(Title)
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(s50_activity.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//Change password
								changeHermesDDSPassword();
							}
						})
				.setNegativeButton(s50_activity.getString(android.R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(s50_activity, s20_login_hermesdds.class);
								startActivity(intent);
								finish();
							}
						}).show();
	}
	
	private void changeHermesDDSPassword() {
		// The request runs on whatever thread calls this method. The outcome is shown directly in
		// txtErrorMessage or leads to MainActivity.
		WebServicesApi wsChangePassword = new WebServicesApi(s50_activity, "HDMemberUp");	
		HashMap <String, String> properties = new HashMap <String, String> ();
		properties.put("password", Common.m_vMD5.TASKEncodeMD5(m_txtPassword.getText().toString()));
		String strRet = wsChangePassword.webServiceRequest(properties);
		Bundle bundle_ws = wsChangePassword.parseReturnJSON(strRet);
		String errorCode = bundle_ws.getString("errorCode");
		// A missing errorCode gets fixed text instead of a mapped message.
		if (errorCode == null) {	
			txtErrorMessage.setVisibility(View.VISIBLE);
			txtErrorMessage.setTextColor(Color.RED);
			txtErrorMessage.setText("Unkonwn error (errorCode=null)");
		}
		else {
			//Password change success
			if (errorCode.lastIndexOf("E") == -1 && errorCode.lastIndexOf("W") == -1) {
				// Success means the code contains neither an E nor a W. On success it follows the
				// same navigation as the registration success path.
				SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
				Intent intent = new Intent(s50_activity, MainActivity.class);
				//Save Password to preference
				credentialStore.setPassword(m_txtPassword.getText().toString());	
				startActivity(intent);
				finish();
				
				if (s10_welcome.g_s10_activity != null)
					s10_welcome.g_s10_activity.finish();
		
				if (s20_login_hermesdds.s20_activity != null)
					s20_login_hermesdds.s20_activity.finish();
			}
			else {
				//show ErrorCode
				txtErrorMessage.setVisibility(View.VISIBLE);
				txtErrorMessage.setTextColor(Color.RED);
				txtErrorMessage.setText(ErrorMapping.getErrorCodeString(s50_activity, errorCode));
			}
		}

	}	
	
	/**
	 * Starts as UNSPECIFIED, so only the first configuration change chooses an orientation.
	 */
	private int m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// On that first change, a landscape configuration locks the screen to portrait and a
		// portrait one locks it to landscape. If neither is reported, the value stays UNSPECIFIED
		// and is decided on a later change.
		if(m_nOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}
		// Reapplied on every change, so once set, the lock keeps the same value.
		setRequestedOrientation(m_nOrientation);
	}
	
}//public class s50_register_hermesdds extends Activity {
