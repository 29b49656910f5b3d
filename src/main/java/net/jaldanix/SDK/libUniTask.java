/*
 * Wraps the native UniTask library. The static block loads the native libraries. CreateUniTask
 * then sets up either the task side or the alarm side, and the SubmitRequest methods send messages
 * to the server named in the static connection fields. Those fields (server IP, port, user,
 * password) are shared by every instance and must be set before any request is sent. Alarm
 * messages come in through the static CallbackAlarm, which rebroadcasts them locally using the
 * Context stored by SetContext, so SetContext has to run before any callback.
 */
package net.jaldanix.SDK;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.lang.ref.WeakReference;

import net.jaldanix.eLookViewer.viewer;
import net.jaldanix.elookplayer.AlarmList;
import net.jaldanix.elookplayer.Common;

public class libUniTask 
{
	public static final String tag = "libUniTask";
	public static int    m_nPort;
	public static String m_strObjectID = "1666";
	public static String m_strServerIP;
	public static String m_strUser;
	public static String m_strPwd;
	private static boolean m_bFirst    = true;
	private static int m_nLoginType    = 0;
	private static int m_nAppType      = 0;
	// ALARM
	private AlarmList   m_oAlarmList  = null;
	private viewer m_oviewer          = null;
	private Context m_Context         = null;
	static libUniTask myself;
	
	static 
	{
        // No UnsatisfiedLinkError is caught here, unlike in libVideoPlayer, so a missing library
        // makes class initialisation fail.
        System.loadLibrary("HermesProxy");
        System.loadLibrary("HermesSDK");
		System.loadLibrary("UniTask");
		 Log.i(tag, "LoadLibrary   libUniTask Success");
	}
    public void CreateUniTask(int nType)
    {
    	// Any type other than 0 is treated as the alarm side. The alarm side gets a WeakReference,
    	// so the handle kept by the native side does not stop this object from being collected.
    	if (nType == 0) // TASK
    	{
            TASKCreate(Common._CVC);
    	}
    	else            // ALARM
    	{
            ALARMCreate(new WeakReference<libUniTask>(this));
    	}
    }
	private native void TASKCreate(boolean _CVC);
	
	private native String TASKSubmit(String strServer, String strMsg, int nPort);

	private native String TASKSubmit1(String strServer,String strMsg, int nPort);
   
    public String SubmitRequest(String strCommand, String strXML)
    {
         // Wraps strCommand and strXML in a RunOnlineJob envelope with the stored credentials and
         // sends it through TASKSubmit1.
         UniXML vXML = new UniXML();
         vXML.addNode(null, "MsgType", "RunOnlineJob");
         vXML.addNode(null, "JobProgID", "bs_DBAccess.DBAccess");
         vXML.addNode(null, "JobCommand", strCommand);
         vXML.addNode(null, "JobUniMsg", strXML);
         vXML.addNode(null, "AuthUser", m_strUser);
         vXML.addNode(null, "AuthPass", m_strPwd);
         // login and app type are sent with the first request only
         if (m_bFirst)
         {
        	 // m_bFirst is static, so it is cleared once per process, not once per instance. It is
        	 // cleared before the send, so if the first request fails, later requests still go out
        	 // without these two nodes.
        	 m_bFirst     = false;
        	 vXML.addNode(null, "LoginType", String.valueOf(m_nLoginType));
             vXML.addNode(null, "AppType", String.valueOf(m_nAppType));
         }
         return TASKSubmit1(m_strServerIP, vXML.getXML(),m_nPort);

      }
    
    public String SubmitRequest2(String szMsg)
    {
    	return TASKSubmit1(m_strServerIP,szMsg,m_nPort);
    }
    
    public String SubmitRequest3(String szMsg)
    {
    	return TASKSubmit(m_strServerIP,szMsg,m_nPort);
    }
    
    public native String TASKEncodeMD5(String strMsg);
    public native void TASKRelease();
    // ALARM
    private native void ALARMCreate(Object oRef);
    public native int ALARMStart(String strMsg );
    public native void ALARMRelease();
    public native String ALARMSubmit(String szMsg,String strIP,int nPort);
	public native String ALARMSubmitHermes(String szMsg,String serverIP, int port, String publicKey, String privateKey, String domainKey, String Sender, String Receiver);
    public native String ALARMGetEvent();
    
    public void SetContext(Context oContext)
    {
    	myself          = this;
    	myself.m_Context =  oContext;
    }
     public static void CallbackAlarm(int nSDKInstance, String strMessage) 
 	{
 		Intent intent = new Intent("ALARM_RECEIVE");
 		intent.putExtra("ALARM_CONTENT", strMessage);
 		// myself is static and only SetContext sets it, so without that call this line
 		// dereferences null.
 		LocalBroadcastManager.getInstance(myself.m_Context).sendBroadcast(intent);
 	}
}
