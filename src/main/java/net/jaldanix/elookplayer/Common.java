/*
 * Static fields shared by the activities and the SDK: mode flags, login data, the task singletons,
 * the alarm list and the visible screen frame. Any screen may read or write them, so they hold
 * whatever the last writer set. screenHeight stores the frame's top plus its height, and
 * ScreenOrientationChanged depends on that. showMessage and ParseAlarmInfo parse server XML
 * through UniXML. release drops the tasks and clears m_bInit so they are built again later.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import net.jaldanix.SDK.SDKInterface;
import net.jaldanix.SDK.UniXML;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.eLookViewer.R;

/**
 * Process-wide state shared by the screens and the SDK: build flags, the login, the SDK and task
 * singletons, the alarm queue and the screen metrics.
 */
public class Common {
	public static final String tag = "Common";

	// build and mode flags
	public static boolean _CVC = false;
	public static String m_strProductVer = "";
	public static String m_szLocale = "";
	public static boolean m_bUseHermesDDS = false;
	public static String Android_device_type = "auto";
	public static String Image_decode_method = "auto";
	public static boolean Hardware_Decode = false;
	public static boolean Device_with_ethernet = false;

	// login and app state
	public static boolean m_bInit = false;
	public static String encodePwd = "";
	public static String roleID = "";
	public static String configPath = "";
	public static boolean isBACKPressed = false;
	public static boolean m_bUserLogout = false;

	// SDK singletons; m_pSDK is the Application
	public static SDKInterface m_pSDK;
	public static libUniTask m_vUniTask;
	public static libUniTask m_vMD5;
	public static libUniTask m_vAlarm;

	// alarms
	public static List<AlarmItem> m_AlarmQueue = new ArrayList<AlarmItem>();
	public static boolean m_alrmLock = false;
	public static int alrm_ListSize = 100;

	// screen metrics
	public static int screenTop = 0;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static int dragBarHeight = 0;
	public static int dragBarWidth = 0;

	/** A device counts as wired when it has an ethernet interface. */
	public static void set_CPU_ethernet() {
		try {
			// Only an interface named eth0 counts; any other name, or a lookup error, leaves the
			// flag false.
			Device_with_ethernet = NetworkInterface.getByName("eth0") != null;
		} catch (SocketException e) {
			Device_with_ethernet = false;
		}
	}

	/** After a rotation the visible frame's width and height change places. */
	public static void ScreenOrientationChanged() {
		// With top 24, height 24+1080=1104 and width 1920, nWidth becomes 1080, screenHeight
		// becomes 24+1920=1944, and screenWidth becomes 1080; the top offset carries over
		// unchanged.
		int nWidth = screenHeight - screenTop;
		screenHeight = screenTop + screenWidth;
		screenWidth = nWidth;
	}

	public static void writeLog(String strMsg) {
		Log.e(tag, "" + strMsg);
	}

	/**
	 * Reads a server reply. A reply whose LOGIN is OK passes and false is returned; otherwise its
	 * message (or the whole reply) is shown and true is returned.
	 */
	public static boolean showMessage(Context context, String strReply) {
		UniXML vXml = new UniXML();
		// Success requires all three: a non-null reply, XML that loads, and LOGIN equal to OK
		// ignoring case.
		if (strReply != null && vXml.loadXML(strReply) && vXml.query("LOGIN").equalsIgnoreCase("OK"))
			return false;
		// A null or empty reply shows the login_failed string; otherwise the reply's Message
		// element is used.
		String strMsg = strReply == null || strReply.isEmpty() ? context.getString(R.string.login_failed) : vXml.query("Message");
		// An empty Message falls back to showing the raw reply text.
		Toast.makeText(context, strMsg.isEmpty() ? strReply : strMsg, Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * An alarm event reads &lt;UniMSG&gt;&lt;Time/&gt;&lt;DeviceName/&gt;&lt;Event/&gt;&lt;/UniMSG&gt;; text in
	 * another form is shown as it is.
	 */
	public static AlarmItem ParseAlarmInfo(Context context, String strContent) {
		UniXML vXml = new UniXML();
		// For null or unparseable input the time is empty and the text is the input itself, which
		// reads "null" when the input is null.
		if (strContent == null || !vXml.loadXML(strContent))
			return new AlarmItem("", "" + strContent);
		// Time 12:00, DeviceName Cam1 and Event Motion give the item ("12:00", "Cam1 Motion").
		return new AlarmItem(vXml.query("Time"), vXml.query("DeviceName") + " " + vXml.query("Event"));
	}

	public static void release() {
		// Each task is released before its reference is dropped, and clearing m_bInit lets
		// MainActivity create the task again on its next onCreate.
		if (m_vUniTask != null)
			m_vUniTask.TASKRelease();
		if (m_vMD5 != null)
			m_vMD5.TASKRelease();
		m_vUniTask = null;
		m_vMD5 = null;
		m_bInit = false;
	}
}
