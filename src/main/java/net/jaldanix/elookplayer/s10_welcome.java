/*
 * Entry screen that prepares shared state and then either sends the user on or shows the login,
 * register and bypass buttons. onCreate creates the shared Common.m_vMD5 once, notes the locale,
 * stores the app version, loads the hardware-decode setting, clears the account on a "Reset"
 * launch, passes campaign data from the launch URI to analytics and saves the device IP. It then
 * goes to JZ_MainActivity when the version contains "-JZ", or to MainActivity when the credential
 * store's getFirst() is false. The buttons call checkNetwork before opening another screen. Other
 * screens finish each other through static activity references, and Back also releases Common.
 */
package net.jaldanix.elookplayer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

import net.jaldanix.SDK.libUniTask;
import net.jaldanix.eLookViewer.R;
import net.jaldanix.store.SharedPreferencesCredentialStore;

import org.apache.http.conn.util.InetAddressUtils;

public class s10_welcome extends Activity {
    private Button m_butLoginHermesDDS;
    private Button m_butRegisterHermesDDS;
    private Button m_butBypass;
    /**
     * Stays SCREEN_ORIENTATION_UNSPECIFIED until onConfigurationChanged picks a fixed orientation,
     * which is then kept.
     */
    private int m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private String m_strAction;
    private SharedPreferences prefs;
    
    private String m_strGoogleAccount = "";
    private boolean m_bVerified = false;

    public static Activity g_s10_activity;
    
    /**
     * Written by checkNetwork as "WiFi", "3G" or "na"; the click handler reads it right after
     * calling checkNetwork.
     */
    private String m_strNetworkType = "na";
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   	super.onCreate(savedInstanceState);
		
	   	setContentView(R.layout.s10_welcome);
	   	 // The object is held in a static Common field, so it is created only by the first
	   	 // activity instance to find it null and is then shared.
	   	 if ( Common.m_vMD5 == null ) {
   		  Common.m_vMD5 = new libUniTask();
   		  Common.m_vMD5.CreateUniTask(0);
   	  }
       // remember the country for Chinese locales
       Locale locale = Locale.getDefault();
       // Only Chinese-language locales write the country; for others Common.m_szLocale keeps
       // whatever value it had.
       if( locale.getLanguage().equalsIgnoreCase("zh") ) {
      	 Common.m_szLocale = locale.getCountry();
       }		
		
	   	Log.i("s10_welcome", "onCreate()");
	   	
		// Get current apk version
		try {
			// If the package lookup fails, only a log line is written and Common.m_strProductVer
			// keeps its previous value, which the "-JZ" test below reads.
			Common.m_strProductVer = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("s10", e.getMessage());
		}

        // Static reference so other screens can reach and finish this activity.
        s10_welcome.g_s10_activity = this;
	   	
	   	prefs = PreferenceManager.getDefaultSharedPreferences(this);
	   	SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);	   
	   	Common.Hardware_Decode = credentialStore.getHardwareDecode();
	   	
        // Without extras m_strAction stays null, which is why both this check and onKeyDown test
        // for null before comparing.
        Bundle m_bundle = getIntent().getExtras();
        if (m_bundle != null) {
        	m_strAction = m_bundle.getString("Action", "");
        }

        if (   m_bundle != null
        	&& m_strAction.equals("Reset"))
        {
        	credentialStore.clearAccountInfo();
        }
	   	
        Uri data = getIntent().getData();
		
        EasyTracker.getInstance().setContext(this);
		
        // A utm_source parameter makes the whole URI the campaign; the referrer parameter is used
        // only when utm_source is missing.
        if (data != null) {
        	// campaign / referrer tracking from the launch URI
        	if (data.getQueryParameter("utm_source") != null)
        		EasyTracker.getTracker().setCampaign(data.toString()); 
        	else if (data.getQueryParameter("referrer") != null)
        		EasyTracker.getTracker().setReferrer(data.getQueryParameter("referrer"));        	
        }

        // Must run after prefs is set above, because getSystemAddress builds the credential store
        // from prefs.
        getSystemAddress();
        // This branch finishes the activity but does not return, so the rest of onCreate,
        // including the button wiring, still runs.
        if( Common.m_strProductVer.contains("-JZ") ) {
          Intent intent = new Intent(this, JZ_MainActivity.class);
          startActivity(intent);
            
          finish();
        } else if (!credentialStore.getFirst())
	    {
	    	Intent intent = new Intent(this, MainActivity.class);
	    	startActivity(intent);
	     	finish();
	        // Closes any open login or register screen so that MainActivity is the only screen
	        // left.
	        if( s20_login_hermesdds.s20_activity != null )
	      	  s20_login_hermesdds.s20_activity.finish();
	        if( s50_register_hermesdds.s50_activity != null )
		      s50_register_hermesdds.s50_activity.finish();	    	
	     	return;
	    }
	    
	   	
	    m_butLoginHermesDDS = (Button)findViewById(R.id.butLoginHermesDDS);
	    m_butLoginHermesDDS.setOnClickListener(ButtonClickListener);

	    m_butRegisterHermesDDS = (Button)findViewById(R.id.butRegisterHermesDDS);
	    m_butRegisterHermesDDS.setOnClickListener(ButtonClickListener);

	    m_butBypass = (Button)findViewById(R.id.butBypass);
	    m_butBypass.setOnClickListener(ButtonClickListener);

	    mContext = getApplicationContext();
	    
	    
	    m_strGoogleAccount = credentialStore.getGoogleEmail();
	    m_bVerified = credentialStore.getVerified();
	    
	    Log.i("s10_welcome","m_strGoogleAccount=" + m_strGoogleAccount);
	    Log.i("s10_welcome","m_bVerified=" + m_bVerified);
	    
	    // If user first run this application, the App will try to get google account to be user email.
	    if (m_strGoogleAccount.equals(""))
	    {
		    Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
		    Account[] accounts = AccountManager.get(this).getAccounts();
		    for (Account account : accounts) 
		    {
		        if (emailPattern.matcher(account.name).matches() && account.type.equals("com.google") )
		        {
		            m_strGoogleAccount = account.name;
		            break;
		        }
		    }
	    }
	    
	    credentialStore.setGoogleEmail(m_strGoogleAccount);
	    
	    Log.i("s10_welcome","m_strGoogleAccount=" + m_strGoogleAccount);
		
		
        // permitAll turns off StrictMode checks for the main thread, so work such as network calls
        // made on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);      
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause(){
	   	super.onPause();
	}
	
	@Override
	public void onStop(){
	    // Analytics is told the activity stopped before the base onStop runs.
	    EasyTracker.getInstance().activityStop(this);
	   	super.onStop();		
	}
	
	@Override
	public void onRestart(){
	   	super.onRestart();
	}    

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a "Reset" launch also raises the Common back-pressed and logout flags. In every
		// Back case the login, register and this screen are finished and Common is released. Any
		// exception is only printed, and the base handler still runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
        	if (   m_strAction != null
        		&& m_strAction.equals("Reset"))
            {
            	Common.isBACKPressed = true;
            	Common.m_bUserLogout = true;
            }

			try
			{
		        if( s20_login_hermesdds.s20_activity != null )
		        	s20_login_hermesdds.s20_activity.finish();
		        if( s50_register_hermesdds.s50_activity != null )
			    	s50_register_hermesdds.s50_activity.finish();
                finish();
        		Common.release();
    			System.gc();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}    		
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) 
	    {
	    	// Buttons are told apart by view identity against the fields set in onCreate.
	    	if (v == m_butLoginHermesDDS)
	    	{
	            // Refreshes m_strNetworkType first, so the "na" test reflects the connection at
	            // the moment of the tap.
	            checkNetwork();
	            //if直接跳出對話窗，else跳轉
	            if(m_strNetworkType.equals("na")){
	             new AlertDialog.Builder(s10_welcome.this).setTitle(getString(R.string.lblNetworkIsNATitle)).setMessage(getString(R.string.lblNetworkIsNAMessage)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.ok, null).show();
	            } else{
		    	    Intent intent = new Intent();
		    	    intent.setClass(s10_welcome.this, s20_login_hermesdds.class);
		    	    startActivity(intent);
	            }
		    } else if (v == m_butRegisterHermesDDS)
	    	{
	            checkNetwork();
	            //if直接跳出對話窗，else跳轉
	            if(m_strNetworkType.equals("na")){
	             new AlertDialog.Builder(s10_welcome.this).setTitle(getString(R.string.lblNetworkIsNATitle)).setMessage(getString(R.string.lblNetworkIsNAMessage)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.ok, null).show();
	            } else if (m_bVerified)
	            {
	                dispatchAccount(m_strGoogleAccount);
	            }
	            else
	            {
		    	    Intent intent = new Intent(s10_welcome.this, s50_register_hermesdds.class);
		    	    startActivity(intent);
	            }
		    } else if (v == m_butBypass)
	    	{

            	Intent intent = new Intent();
                // The "bypass" extra set to true lets MainActivity tell this entry apart from the
                // one in onCreate, which sends no extras.
                intent.putExtra("bypass", true);
            	intent.setClass(s10_welcome.this, MainActivity.class);
            	startActivity(intent);
            	
            	if( s20_login_hermesdds.s20_activity != null )
            		s20_login_hermesdds.s20_activity.finish();
            	if( s50_register_hermesdds.s50_activity != null )
                	s50_register_hermesdds.s50_activity.finish();            	
            	
            	finish();
	    	}
	   	}
	};
	
	Context mContext;

	/**
	 * Opens s50_register_hermesdds; the address argument is not put into the intent.
	 */
	private void dispatchAccount(String mail)
	{
		Intent intent = new Intent();
    	intent.setClass(s10_welcome.this, s50_register_hermesdds.class);
    	startActivity(intent);
	}
	
	/**
	 * A null or disconnected active network gives "na"; any other connected type, not only mobile
	 * data, is recorded as "3G".
	 */
	private void checkNetwork()
	{
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected())
	    {
	    	if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
	    		m_strNetworkType = "WiFi";
	        } else{
	        	m_strNetworkType = "3G";
	        }
	    } else
	    {
	    	m_strNetworkType = "na";
	    }
	}
	
	/**
	 * Saves the device's IPv4 address as the client IP: the Wi-Fi address when there is one,
	 * otherwise one taken from the network interfaces.
	 */
	private void getSystemAddress()
	{
        WifiManager wifiManage=(WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo= wifiManage.getConnectionInfo();
        SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
        int address = wifiinfo.getIpAddress();
        // An address of 0 means Wi-Fi has no IP, so the interfaces are scanned instead; a nonzero
        // int is turned into dotted text by Formatter.formatIpAddress.
        if( address != 0 ) 
        {
    		credentialStore.setClientIp(Formatter.formatIpAddress(address));
        }
        else 
        {
        	try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				    NetworkInterface intface = en.nextElement();
				    for (Enumeration<InetAddress> enumIpAddr = intface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				        InetAddress inetAddr = enumIpAddr.nextElement();
				        if (!inetAddr.isLoopbackAddress()) {
				            String sAddr = inetAddr.getHostAddress();
				            boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
				            // Each matching address overwrites the stored one, so the last
				            // non-loopback IPv4 address found across all interfaces is kept.
				            if (isIPv4) {
					    		credentialStore.setClientIp(inetAddr.getHostAddress());
				            }
				        }
				    }
				}
			} catch (SocketException e) {
				// A SocketException stops the scan, and the client IP keeps any value stored
				// before the exception.
				Log.e("", e.toString());
			}
        }        
        Log.d("local ip address:", credentialStore.getClientIp());
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);
        
        // The orientation is chosen only on the first change, as the opposite of the current one,
        // and then requested on every change. If neither landscape nor portrait is reported, it
        // stays SCREEN_ORIENTATION_UNSPECIFIED.
        if (m_nOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        {
	        // Checks the orientation of the screen
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	        {
	        	m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        }
	        else
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	        {
	        	m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        }
        }
 
        // The orientation is read from getResources() rather than from newConfig; requesting the
        // stored value again on each change keeps the screen locked to that orientation.
        this.setRequestedOrientation(m_nOrientation);
	}		

}
