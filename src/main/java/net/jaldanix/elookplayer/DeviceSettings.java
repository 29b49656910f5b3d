/*
 * A settings screen that reads the stored device type, frame rate mode, hardware decode flag and
 * Hermes account from the credential store into its widgets. save_settings writes the widgets back
 * to the store and to Common's static fields; it runs on every pause and before an account reset.
 * The reset button asks for confirmation. After OK it saves, closes the main activity, opens
 * s10_welcome with Action "Reset" and finishes. The layout depends on the product version string,
 * and rotation changes lock the orientation.
 */
package net.jaldanix.elookplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.store.SharedPreferencesCredentialStore;

public class DeviceSettings extends Activity {
	private int m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private String tag = "DeviceSettings";
	
	private ImageView img_back;
	private RadioButton m_rbDTauto, m_rbDTstb, m_rbDTmobile, m_rbFRauto, m_rbFRmax;
	private Button m_butBack1, m_butBack2, m_butHermesReg;
	private CheckBox chk_useHWDecode;
	private TextView m_txtHermesID; 
	
	private SharedPreferences prefs;
	private SharedPreferencesCredentialStore credentialStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
				

		// A product version containing "-JZ" selects a different layout. Both layouts must define
		// every id looked up below.
		if(Common.m_strProductVer.contains("-JZ"))
		    setContentView(R.layout.jz_activity_device_settings);
		else
		    setContentView(R.layout.activity_device_settings);

		credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
		img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(btnListener);
		m_butBack1 = (Button) findViewById(R.id.butBack1);
		m_butBack1.setOnClickListener(btnListener);
		m_butBack2 = (Button) findViewById(R.id.butBack2);
		m_butBack2.setOnClickListener(btnListener);
		
		m_rbDTauto = (RadioButton) findViewById(R.id.rbDTauto);
		m_rbDTstb = (RadioButton) findViewById(R.id.rbDTstb);
		m_rbDTmobile = (RadioButton) findViewById(R.id.rbDTmobile);
		m_rbFRauto = (RadioButton)findViewById(R.id.rbFRauto);
		m_rbFRmax = (RadioButton)findViewById(R.id.rbFRmax);
		chk_useHWDecode = (CheckBox)findViewById(R.id.chk_HWDecode);
		
		m_txtHermesID = (TextView) findViewById(R.id.txtHermesID);
		m_butHermesReg = (Button) findViewById(R.id.butHermesReg);
		
		m_butHermesReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg;
				// The confirmation text names the current account when one is stored, and asks to
				// register or log in when the account is empty.
				if(!credentialStore.getAccount().equals(""))
					msg = getString(R.string.lblResetHermesDDSAccount_Confirm) + '\n' + getString(R.string.lblCurrentAccount)+'\n'+credentialStore.getAccount();
				else
					msg = getString(R.string.lblRegisterOrLogin_Confirm);
				
				new AlertDialog.Builder(DeviceSettings.this).setTitle(getString(R.string.app_name))
				.setMessage(msg)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
			    {

			        @Override
			        public void onClick(DialogInterface arg0, int arg1) {
			        	// Settings are saved before this screen and the main activity go away, so
			        	// no choice is lost.
			        	save_settings();
			    		if(MainActivity.g_Main_activity != null){
			    			MainActivity.g_Main_activity.finish();
			    		}
			    		Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("Action", "Reset");
						// SINGLE_TOP with CLEAR_TOP reuses a running welcome screen and removes
						// the activities above it instead of stacking a new copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(DeviceSettings.this, s10_welcome.class).putExtras(bundle);
						DeviceSettings.this.startActivity(intent);
			    		finish();
			        }

			    }).setNeutralButton(getString(android.R.string.cancel), null).show();
			}
		});
		
		//-- set hermes account --//
		m_txtHermesID.setText(credentialStore.getAccount());
		// An empty account changes the button label and shows a placeholder in place of the ID.
		if(credentialStore.getAccount().equals(""))
		{
			m_butHermesReg.setText(R.string.set_hermesdds_account);
			m_txtHermesID.setText("("+getString(R.string.lblTitleNoHermes)+")");
		}
		

		String deviceTypeString = credentialStore.getDeviceTypeSelected();

		String frameRateString = credentialStore.getFrameRateSelected();
		
		boolean useHWDecode = credentialStore.getHardwareDecode();

		// A stored value that matches none of the three leaves the radio buttons as the layout
		// sets them.
		if (deviceTypeString.equalsIgnoreCase("auto"))
		{	
			m_rbDTauto.setChecked(true);
			m_rbDTstb.setChecked(false);
			m_rbDTmobile.setChecked(false);	
		}
		else if (deviceTypeString.equalsIgnoreCase("STB"))
		{	
			m_rbDTauto.setChecked(false);
			m_rbDTstb.setChecked(true);
			m_rbDTmobile.setChecked(false);	
		}
		else if (deviceTypeString.equalsIgnoreCase("Mobile"))
		{	
			m_rbDTauto.setChecked(false);
			m_rbDTstb.setChecked(false);
			m_rbDTmobile.setChecked(true);	
		}
		
		// Any value other than "auto" selects max, so an unknown stored value shows as max.
		if (frameRateString.equalsIgnoreCase("auto"))
		{	
			m_rbFRauto.setChecked(true);
			m_rbFRmax.setChecked(false);
		}
		else
		{	
			m_rbFRauto.setChecked(false);
			m_rbFRmax.setChecked(true);	
		}
		
		if (useHWDecode)
		{
			chk_useHWDecode.setChecked(true);
		}
		
		// Below Android 4.2 the checkbox is disabled but still shows the stored flag, and
		// save_settings still writes whatever it shows.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			chk_useHWDecode.setEnabled(false);
		}
				
	}

	/**
	 * Shared by the back image and both back buttons; each one just closes the screen, and onPause
	 * saves the settings.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DeviceSettings.this.finish();
		}
		
	};
	@Override
	protected void onPause()
	{
		super.onPause();
		// Saving on every pause keeps the store up to date however the screen is left.
		save_settings();
	}
	
	private void save_settings()
	{
		// If no device type button is checked, neither Common nor the store is changed.
		if(m_rbDTauto.isChecked())
		{
			Common.Android_device_type = "auto";
			credentialStore.setDeviceTypeSelected("auto");
		}				
		else if(m_rbDTstb.isChecked())
		{
			Common.Android_device_type = "STB";
			credentialStore.setDeviceTypeSelected("STB");
		}
		else if(m_rbDTmobile.isChecked())
		{
			Common.Android_device_type = "Mobile";
			credentialStore.setDeviceTypeSelected("Mobile");
		}
		
		if(m_rbFRauto.isChecked())
		{
			Common.Image_decode_method = "auto";
			credentialStore.setFrameRateSelected("auto");
		}				
		else if(m_rbFRmax.isChecked())
		{
			Common.Image_decode_method = "max";
			credentialStore.setFrameRateSelected("max");
		}
		
		if (chk_useHWDecode.isChecked())
		{
			Common.Hardware_Decode = true;
			credentialStore.setHardwareDecode(true);
		}
		else
		{
			Common.Hardware_Decode = false;
			credentialStore.setHardwareDecode(false);
		}
	}
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
			super.onConfigurationChanged(newConfig);
			Log.i(tag, "onConfigurationChanged is called");
			Log.i(tag, "m_nOrientation = " + m_nOrientation);
			// On the first change this locks the screen to the opposite of the new orientation,
			// which is the orientation it had before rotating. Later changes reapply the same
			// lock. Any other orientation leaves it unspecified.
			if (m_nOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}	
			setRequestedOrientation(m_nOrientation);				
	}				
}
