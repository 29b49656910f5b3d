/*
 * Holds the app-wide state of a video viewer and runs it: as the Application it registers itself
 * in Common.m_pSDK, then keeps the play views, the full-screen view, device and IO lists,
 * discovered servers and hardware decoders. InitSDK must run first; it creates the libVideoPlayer
 * and fills the search-port map, and ClearSDK undoes both so InitSDK can run again. Requests are
 * built by ComposeProtocol or UniXML, sent through Common.m_vUniTask, and the replies are read
 * either by SAX content handlers or by a plain tag search. Frame callbacks reach a play view by
 * its index in m_PlayViewArray, which must line up with the decoder list built by
 * Init_MediaAVCodec.
 */
package net.jaldanix.SDK;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.jaldanix.MediaAVCodec.Enum_MediaAVCodec;
import net.jaldanix.MediaAVCodec.MediaAVCodec;
import net.jaldanix.elookplayer.Common;

import org.apache.http.conn.util.InetAddressUtils;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SDKInterface extends Application {

	public static final String tag = "SDKInterface";
	
	/**
	 * Static, so it is shared by every instance; it stops InitSDK from running twice until
	 * ClearSDK sets it back to false.
	 */
	public static boolean isInit = false;
	
	public libVideoPlayer m_pMedia = null;
	private File m_pLogFile = null;
	private String m_szSession = "";
	/**
	 * LoadDeviceList clears this list and fills it through the content handler it hands this
	 * object to; Play does nothing while it is empty.
	 */
	public ArrayList m_DeviceDetailArray = new ArrayList();
	/**
	 * A view's position in this list is the index that Play, Decoding and the decoder list use, so
	 * it is fixed by the order of SetPlayView calls.
	 */
	public ArrayList m_PlayViewArray = new ArrayList();
	/**
	 * FilterServerInfoArray casts each entry to ServerInfo and removes entries with a repeated IP.
	 */
	public ArrayList m_ServerInfoArray = new ArrayList();
	public boolean m_bViaIP = false;
	public String m_strEncodetype = "UTF-8";
	public int m_nDeviceSupport = 0x00000010;
	public FullScreen m_pFullScreen = null;
	public PlayView m_pCurrPlayView = null;
	public CallBackFun m_pCallBackFun = null;
	public String m_szServerIP = "";
	public int m_nServerPort = 8000;
	public boolean m_bHaveAlarmEvent = true;
	public String m_InfoSvr_Name = "";
	public String m_InfoSvr_OID = "";
	public String m_InfoSvr_Ver = "";
	public String g_strHermesServer = "";
	public String g_strHermesID = "";
	public String g_strHermesPwdMD5 = "";
	public String g_strDeviceName = "";
	public int g_nHermesPort;
	public int g_nHermesPort2;
	public String g_strOwnerID = "";
	public String g_strStaticPort = "0";
	public String g_strProxyListenPort = "6011";
	
	public String m_szUserID = "";
	public String m_szUserPwd = "";
	public int m_nFSwidth = 0;
	public int m_nFSheight = 0;
	public String m_strNetworkType = "";
	public String m_strCarrierName = "";
	public WifiManager m_pWifiManager = null;
	private ServerSearch m_pServerSearch = null;
	
	public ComposeProtocol m_pCompose = new ComposeProtocol();
	public List<IO_entity> do_list = new ArrayList<IO_entity>();
	public List<DI_entity> di_list = new ArrayList<DI_entity>();
	
	public boolean m_bFullDecode = true;
	public boolean m_bSingleViewFullDecode = true;
	public boolean m_bShowFPS = true;
	public boolean m_bEnableAudio = true;
	public int nSrch_ALL = 0;
	public boolean isScreenMinimized = false;
	/**
	 * Holds one decoder per play view, in the same order, followed by one decoder for the
	 * full-screen view at index m_PlayViewArray.size().
	 */
	public ArrayList<MediaAVCodec> m_ArrMediaAVCodecs = new ArrayList<MediaAVCodec>();
	public boolean isHWCodecDecode = false;
	public boolean isFullScreenMode = false;
	/**
	 * SetSingleViewMode sets this and SetMultiViewMode clears it; resumeVideo reads it to decide
	 * how to restart each view.
	 */
	private boolean useSingleView = false;
	
	/**
	 * Each entry pairs a server port with the port that StartSearchServer broadcasts to
	 * (m_nSrcPort).
	 */
	public ServerPortInfo oSvrPortInfo_UE = new ServerPortInfo(8000, 9300);
	public ServerPortInfo oSvrPortInfo_HISB = new ServerPortInfo(8013, 9527);
	public ServerPortInfo oSvrPortInfo_HWSS = new ServerPortInfo(8080, 9529);
	public ServerPortInfo oSvrPortInfo_UniVCG = new ServerPortInfo(8019, 9519);	
	public ServerPortInfo[] arrSvrPortInfo = {oSvrPortInfo_UE, oSvrPortInfo_HISB, oSvrPortInfo_HWSS, oSvrPortInfo_UniVCG};
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, ServerPortInfo> m_mapPort = new HashMap<Integer, ServerPortInfo>();
	public String m_szHMProxyXML = "";
	public String m_szLocalProxyIP = "127.0.0.1";
	public String m_szLocalProxyPort = "6011";
	
	/**
	 * Inner, non-static class, so each instance belongs to an SDKInterface; its fields are
	 * package-private and read directly by StartSearchServer.
	 */
	public class ServerPortInfo {
		int m_nSvrPort;
		int m_nSrcPort;
		
		ServerPortInfo(int nSvrPort, int nSrcPort) {
			m_nSvrPort = nSvrPort;
			m_nSrcPort = nSrcPort;
		}
	};
	
	public int viewer_width = 1;
	public int viewer_height = 1;
	
	public int m_allFPS[]=new int[4];
	
	
	/**
	 * StopSearchServer sets this; StartSearchServer checks it between ports when it searches every
	 * mapped port.
	 */
	private boolean isStopServerSearch = false;
	
	int PASSED0 = 0;
	int PASSED1 = 0;
	int PASSED2 = 0;
	int PASSED3 = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Publishes this instance so other classes reach the SDK through Common before any other
		// method here is called.
		Common.m_pSDK = this;
	}
	
	public void InitSDK() {
		
		// The hardware flag is only ever set here, never cleared, so it stays true once
		// Common.Hardware_Decode has been seen true.
		if(Common.Hardware_Decode)
			isHWCodecDecode = true;
		// Only the first call after start-up or after ClearSDK creates the player and rebuilds the
		// port map.
		if (isInit == false) {
			Log.d("Tag", "============InitSDK===============");
			isInit = true;
			Log.d("Tag", "----------libVideoPlayer----------");
			m_pMedia = new libVideoPlayer(this);
			m_pMedia.InitSDK();
			
			AddMapSvrPort(arrSvrPortInfo);
		}
	}
	
	public void ClearSDK() {
		Log.d("Tag", "***********ClearSDK**********");
		
		// Each pass releases the view at index i and removes it; the i-- keeps the index at 0, so
		// every view is released and removed.
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null) {
				p.Release();
			}
			m_PlayViewArray.remove(i);
			i--;
		}
		m_PlayViewArray.clear();
		m_DeviceDetailArray.clear();
		// The cleanup runs on its own thread so the wait below can give up after a bounded time.
		final Thread StopMedia = new Thread(new Runnable() {
			@Override
			public void run() {
				m_pMedia.SDKCleanup();
			}
		});
		
		// The thread is built even when m_pMedia is null but is started only when it is set; an
		// unstarted thread is not alive, so the wait loop is skipped.
		if(m_pMedia != null){
			StopMedia.start();
		}
		
		// The loop runs once per decoder and always works on index 0, closing and removing the
		// head each time.
		for(int i=m_ArrMediaAVCodecs.size(); i>0; i--){
			if(m_ArrMediaAVCodecs.get(0) != null) 
				m_ArrMediaAVCodecs.get(0).Close();
			m_ArrMediaAVCodecs.remove(0);			
		}
		
		// wait up to two seconds for the cleanup thread to finish
		int nCounter = 0;
		// An interrupted sleep takes the counter back down, so only full sleeps count toward the
		// limit; after the break, m_pMedia is set to null even if the cleanup thread is still
		// running.
		while(StopMedia.isAlive()){
			try {
				Thread.sleep(1000);
				nCounter++;
			} catch (InterruptedException e) {
				nCounter--;
				e.printStackTrace();
			}
			if(nCounter == 2){
				Log.d(tag, "Stop Media Failed.");
				break;
			}
		}
		
		m_pMedia = null;
		isInit = false;
	}

	public void SetCallBack(CallBackFun p) {
		m_pCallBackFun = p;
	}
	
	public String GetSessionID() {
		return m_szSession;
	}
	
	public void LoadDeviceList() {
		m_DeviceDetailArray.clear();
		// The password is hashed on every call; the session comes from m_szSession, which
		// ParseLoginResponse fills.
		String szMD5pwd = Common.m_vMD5.TASKEncodeMD5(m_szUserPwd);
		String szMsg = m_pCompose.LoadDeviceList(m_szUserID, szMD5pwd, m_szSession);
		Log.i(tag, "Input length: " + szMsg.length());
		DeviceDetailContentHandler contentHandler = new DeviceDetailContentHandler();
		contentHandler.SetParam(this);
		SubmitMessagesHandler(szMsg, contentHandler);
	}
	
	public void LoadIOList() {
		// In _CVC mode IO loading is skipped and do_list is left as it was.
		if(!Common._CVC){
			do_list.clear();
			String szMD5pwd = Common.m_vMD5.TASKEncodeMD5(m_szUserPwd);
			String szMsg = m_pCompose.LoadIOList(m_szUserID, szMD5pwd, m_szSession);
			Log.i(tag, "LoadIOList input length: " + szMsg.length());
	
			IOInfoContentHandler contentHandler = new IOInfoContentHandler();
			contentHandler.SetParam(this);
			SubmitMessagesHandler(szMsg, contentHandler);			
		}
	}
	
	public void SetPlayView(SurfaceView pVideoSurface, SurfaceView pVideoSurfaceHW) {
		// A new view is added each call; Init_MediaAVCodec builds its decoders from the views
		// present at that time, so all views should be set first.
		PlayView pPlayView = new PlayView(this);
		pPlayView.Init(pVideoSurface, pVideoSurfaceHW, m_bViaIP);
		m_PlayViewArray.add(pPlayView);
	}
	
	/**
	 * Matches by reference to the surface object, focuses the first match and returns 0, or
	 * returns -1 when no view uses that surface.
	 */
	public int FocesView(SurfaceView pVideoSurface) {
		int nRes = -1;
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null) {
				if (p.m_pSurface == pVideoSurface) {
					p.DoFocus();
					nRes = 0;
					break;
				}
			}
		}
		return nRes;
	}
	
	public void SetFullSurfaceView(SurfaceView pVideoSurface, SurfaceView pVideoSurfaceHW) {
		if (m_pFullScreen == null)
			m_pFullScreen = new FullScreen(this);
		
		m_pFullScreen.Init(pVideoSurface, pVideoSurfaceHW);
	}
	
	/**
	 * nPlayView is an index into m_PlayViewArray; the call returns early when there are no devices
	 * or no views.
	 */
	public void Play(int nChannel, int nPlayView) {
		if (m_DeviceDetailArray.size() <= 0)
			return;
		
		if (m_PlayViewArray.size() <= 0)
			return;
		
		PlayView pPlayView = (PlayView)m_PlayViewArray.get(nPlayView);
		if (pPlayView != null)
			pPlayView.Play(nChannel);
	}
	
	public void SetMultiViewDecodeStatus(boolean bStatus) {
		// The value is also stored so SetMultiViewMode can apply it later; only views not in
		// full-screen are changed now.
		m_bFullDecode = bStatus;
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null) {
				if (p.m_bFullScreen == false)
					p.SetFullDecode(bStatus);
			}
		}
	}
	
	public void SetSingleViewDecodeStatus(boolean bStatus) {
		// Stored for SetSingleViewMode and applied now only to views flagged full-screen.
		m_bSingleViewFullDecode = bStatus;
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null) {
				if (p.m_bFullScreen == true)
					p.SetFullDecode(bStatus);
			}
		}
	}
	
	public void SetMultiViewMode() {
		Log.d(tag, "SetMultiViewMode");
		// m_pFullScreen is used without a null check, so SetFullSurfaceView must have run first.
		m_pFullScreen.SetVisible(false, false);
		useSingleView = false;
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null) {
				p.ResumeVideo();
				p.m_bFullScreen = false;
				p.SetFullDecode(m_bFullDecode);
				p.SetVisible(true);
			}
		}
	}
	
	/**
	 * Every view is hidden; the one whose surface matches keeps running and is shown through the
	 * full-screen view, and all others are paused. Returns 0 on a match, otherwise -1 with every
	 * view paused and hidden.
	 */
	public int SetSingleViewMode(SurfaceView pVideoSurface) {
		int nRes = -1;
		useSingleView = true;
		Log.d(tag, "SetSingleViewMode");
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			boolean isHWDisplay = false;
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null) {
				p.SetVisible(false);
				if (p.m_pSurface != pVideoSurface) {
					p.PauseVideo();
				} else {
					isHWDisplay = p.isHWDisplay;
					p.ResumeVideo();
					m_pFullScreen.SetSourcePlayView(p);
					p.m_bFullScreen = true;
					p.SetFullDecode(m_bSingleViewFullDecode);
					m_pFullScreen.SetVisible(true, isHWDisplay);
					nRes = 0;
				}
			}
		}
		return nRes;
	}
	
	public void IsShowFPS(boolean bStatus) {
		m_bShowFPS = bStatus;
	}
		
	public void EnableAudio(boolean bAudio) {
		m_bEnableAudio = bAudio;
	}
	
	public void DoPTZ(String strDegree, String strCmd) {
		if(!Common._CVC){
			// Uses the device of m_pCurrPlayView, which must be set beforehand; the reply is only
			// logged.
			DeviceDetailInfo pDevice = m_pCurrPlayView.m_pCurrDevice;
			if (pDevice != null) {
				String szMD5pwd = Common.m_vMD5.TASKEncodeMD5(m_szUserPwd);
				String szMsg = m_pCompose.DoPTZ(m_szUserID, szMD5pwd, 
						m_szSession, pDevice, strDegree, strCmd);
				Log.i(tag, "DoPTZ Input length: " + szMsg.length());
				String szRet = Common.m_vUniTask.SubmitRequest2(szMsg);
				Log.i(tag, "DoPTZ Return: " + szRet);
			}
		}
		
	}
	
	public void SetDO(IO_entity entity, boolean v_bOn){
		if(!Common._CVC){
			String szMsg = m_pCompose.SetDO(m_szUserID, m_szUserPwd, entity, v_bOn);
			Log.i(tag, "SetDO Input length: " + szMsg.length());
			String szRet = Common.m_vUniTask.SubmitRequest2(szMsg);
			Log.i(tag, "SetDO Return: " + szRet);
		}
	}
	
	public String LoadUBoxStatus(IO_entity entity){
		String szRet = "";
		String szDO_Status = "";
		if(!Common._CVC){
			String szMsg = m_pCompose.LoadUBoxState(entity.m_ioDevOID, m_szSession);
			szRet = Common.m_vUniTask.SubmitRequest2(szMsg);
			// Line breaks are stripped before the tag search; the result is empty in _CVC mode or
			// when DOStatus is absent.
			szRet =  szRet.replaceAll( "(\\r|\\n)", "");
			szDO_Status  = getXMLValueByTag(szRet, "DOStatus");
		}
		return szDO_Status;
	}
	
	/**
	 * Replies from every local IPv4 address are joined into one string and parsed once at the end.
	 * Example: with two local addresses and nBroadPort equal to nSrch_ALL over the four mapped
	 * ports, UDP_ServerSearch is called up to eight times. The stop flag only ends the per-port
	 * loop, not the loop over addresses.
	 */
	public void StartSearchServer(int nBroadPort, ArrayList arrInfo) {
		String szRet = "";
		isStopServerSearch = false;
		
		ServerInfoContentHandler contentHandler = new ServerInfoContentHandler();
		contentHandler.SetParam(arrInfo);
		ArrayList arrIP = new ArrayList();
		arrIP = getLocalIpV4Address();
		
		// The searcher is created once and reused by later searches and by StopSearchServer.
		if (m_pServerSearch == null) {
			m_pServerSearch = new ServerSearch();
			m_pServerSearch.InitServerSearch(this);
		}
		
		for (int index = 0; index < arrIP.size(); index++) {
			String szIP = (String)arrIP.get(index);
			Log.e(tag, "----HOST IP: " + szIP);
			String szBroadMsg = m_pCompose.BroadcastMSG();
			if (nBroadPort == nSrch_ALL) {
				Set<Map.Entry<Integer,ServerPortInfo>> set = m_mapPort.entrySet();
				Iterator<Map.Entry<Integer, ServerPortInfo>> i = set.iterator();				
			    while(i.hasNext() && !isStopServerSearch){
			    	Map.Entry<Integer, ServerPortInfo> item = i.next();
			    	ServerPortInfo portInfo = (ServerPortInfo) item.getValue();
			    	szRet += m_pServerSearch.UDP_ServerSearch(m_pWifiManager, szIP, portInfo.m_nSrcPort, szBroadMsg);
			    }				
			} else {
				szRet += m_pServerSearch.UDP_ServerSearch(m_pWifiManager, szIP, nBroadPort, szBroadMsg);
			}
		}
		m_pServerSearch.ParseSrcResult(contentHandler, szRet);
		
	}
	
	public void StopSearchServer() {
		if (m_pServerSearch != null) {
			isStopServerSearch = true;
			m_pServerSearch.stopSearching();
		}
	}
	
	public void checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// Wi-Fi and Ethernet are both reported as "WiFi"; any other connected type is reported
			// as "3G" with the carrier name from TelephonyManager.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				m_strNetworkType = "WiFi";
				m_strCarrierName = "na";
			} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				m_strNetworkType = "WiFi";
				m_strCarrierName = "na";
			} else {
				m_strNetworkType = "3G";
				TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
				m_strCarrierName = manager.getNetworkOperatorName();
			}
		} else {
			m_strNetworkType = "na";
			m_strCarrierName = "na";
		}
	}

	/**
	 * An entry is kept only when no later entry has the same IP, so the last copy of each IP
	 * survives in its own position. Example: IPs A, B, A become B, A.
	 */
	public void FilterServerInfoArray() {
		// Works on a copy because the list itself is cleared and refilled below.
		ArrayList arrTemp = (ArrayList)m_ServerInfoArray.clone();
		int nSize = arrTemp.size();
		m_ServerInfoArray.clear();
		for (int i = 0; i < nSize; i++) {
			boolean bNew = true;
			ServerInfo s = (ServerInfo)arrTemp.get(i);
			String currIP = s.IP;
			for (int n = i+1; n < nSize; n++) {
				s = (ServerInfo)arrTemp.get(n);
				String szIP = s.IP;
				if (currIP.equals(szIP)) {
					bNew = false;
					break;
				}
			}
			if (bNew)
				m_ServerInfoArray.add(arrTemp.get(i));
		}
	}
	
	/**
	 * Each decoded frame is passed to every view along with its instance number, and each view is
	 * marked as not using hardware display.
	 */
	public void stcVideoCB(int nInstance, byte[] frame, int size,int w,int h) {
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView pPlayView = (PlayView)m_PlayViewArray.get(i);
			if (pPlayView != null){
				pPlayView.isHWDisplay = false;
				pPlayView.OnVideoDecode(nInstance, frame, size,w,h);
			}
		}
	}
	
	/**
	 * Audio goes only to the current view, and only when its instance matches nInstance.
	 */
	public void stcAudioCB(int nInstance, byte[] bBuffer, int size, 
			int nBitRate, int nBitPerSample, int nSampleRate) {
		PlayView p = m_pCurrPlayView;
		
		if (p != null)
			if (p.m_nInstance == nInstance)
				p.OnAudioDecode(nInstance, bBuffer, size, nBitRate, nBitPerSample, nSampleRate);
		
	}

	/**
	 * Item notifications are ignored.
	 */
	public void stcItemCB(int nSDKInstance, int nItem) {
		return;
	}
	
	public void CheckFPS() {
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null)
				p.OnTimeCheckFPS();
		}
	}
	
	public void ClearMapPort() {
		m_mapPort.clear();
	}
	
	public void AddMapSvrPort(ServerPortInfo[] arrPortInfo){
		// The old map is cleared first, so only the given ports remain, keyed 0 to length-1.
		ClearMapPort();
		for (int i = 0; i < arrPortInfo.length; i++) 
			m_mapPort.put(i, arrPortInfo[i]);			
	}
	
	/**
	 * _CVC mode sends through SubmitRequest3, otherwise SubmitRequest2. Parse errors are printed
	 * and swallowed, so the caller keeps whatever the handler collected before the failure.
	 */
	private void SubmitMessagesHandler(String szMsg, Object contentHandler) {
		String szRet;
		
		if (Common._CVC)
			szRet = Common.m_vUniTask.SubmitRequest3(szMsg);
		else
			szRet = Common.m_vUniTask.SubmitRequest2(szMsg);
		
		Log.i(tag, "Return : " + Integer.toString(szRet.length()));	
		
		String szXML = szRet;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// External entities are turned off where the parser allows it; if it does not, parsing
			// goes on without these settings.
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support these features
			}
			reader.setContentHandler((ContentHandler) contentHandler);
			Log.i(tag, "Output: " + szXML);
			InputSource inputSource = new InputSource(new StringReader(szXML));
			reader.parse(inputSource);
		} catch (IOException e) { 
			System.out.println("IOException: " + e.getMessage()); 
		} catch (SAXException e) { 
			System.out.println("SAXException: " + e.getMessage()); 
		} catch (ParserConfigurationException e) { 
			System.out.println("ParserConfigurationException: " + e.getMessage()); 
		}
	}
	
	/**
	 * Returns 0 only when the LOGIN value equals "OK" in any case; only then are the session ID
	 * and server name, OID and version stored.
	 */
	private int ParseLoginResponse(String szResponse) {
		int nError = -1;
		String szLoginState = "";
		Log.i(tag, "***ParseLoginResponse*** " + szResponse);
		szLoginState = getXMLValueByTag(szResponse, "LOGIN");
		if (szLoginState.toUpperCase().compareTo("OK") == 0) {
			m_szSession = getXMLValueByTag(szResponse, "SessionID");
			m_InfoSvr_Name = getXMLValueByTag(szResponse, "ProductName");
			m_InfoSvr_OID = getXMLValueByTag(szResponse, "ProductOID");
			m_InfoSvr_Ver = getXMLValueByTag(szResponse, "Version");
			nError = 0;
		}
		
		return nError;
	}
	
	/**
	 * A plain text search, not an XML parse: it takes the text between the first start tag and the
	 * first end tag. Example: for "<A>1</A>" and tag A, nPos is 0, nLen is 3 and nPos2 is 4,
	 * giving "1". A missing tag, or one with attributes, gives an empty string.
	 */
	public String getXMLValueByTag(String szXML, String szTagName) {
		String szRet = "";
		int nPos = 0;
		int nPos2 = 0;
		int nLen = 0;
		
		String szStarttag = "<" + szTagName + ">";
		String szEndtag = "</" + szTagName + ">";
		
		nLen = szStarttag.length();
		nPos = szXML.indexOf(szStarttag);
		
		if (nPos >= 0) {
			nPos2 = szXML.indexOf(szEndtag);
			if (nPos2 > 0) {
				szRet = szXML.substring(nPos + nLen, nPos2);
			}
		}
		
		return szRet;
	}
	
	/**
	 * Collects the non-loopback IPv4 addresses of every interface; on SocketException it returns
	 * those found so far, which may be none.
	 */
	private ArrayList getLocalIpV4Address(){
		ArrayList IPlistName = new ArrayList();
		
	    try {
	        for (Enumeration<NetworkInterface> networkInterface = NetworkInterface
	                .getNetworkInterfaces(); networkInterface.hasMoreElements();) {
	
	            NetworkInterface singleInterface = networkInterface.nextElement();
	
	            for (Enumeration<InetAddress> IpAddresses = singleInterface
	                    .getInetAddresses(); IpAddresses.hasMoreElements();) {
	                InetAddress inetAddress = IpAddresses.nextElement();
	                
	                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress().toString()))
	                	IPlistName.add(inetAddress.getHostAddress().toString());
	            }
	        }
	    } catch (SocketException e) {
	        Log.e(tag, e.toString());
	    }
	    
	    return IPlistName;
	}
	
	/**
	 * Builds one hardware H.264 decoder per view and then one for the full-screen surface,
	 * matching the indexes Decoding uses; a null view ends the method before the full-screen
	 * decoder is added.
	 */
	public void Init_MediaAVCodec(){
		for(int i=0; i<m_PlayViewArray.size(); i++){
			
			PlayView pPlayView = (PlayView)m_PlayViewArray.get(i);
			if (pPlayView == null)
				return;
			
			MediaAVCodec AV = new MediaAVCodec(Enum_MediaAVCodec.HW_H264_DECODER, pPlayView.getSurfaceHW());
			m_ArrMediaAVCodecs.add(AV);
		}
		MediaAVCodec AV = new MediaAVCodec(Enum_MediaAVCodec.HW_H264_DECODER, m_pFullScreen.getSurfaceHW());
		m_ArrMediaAVCodecs.add(AV);
	}
	
	/**
	 * Closes and removes decoders from the front until the list is empty.
	 */
	public void Release_MediaAVCodec(){
		while(m_ArrMediaAVCodecs.size()!=0){
			MediaAVCodec Codec = m_ArrMediaAVCodecs.get(0);
			if(Codec != null){
				Codec.Close();
				m_ArrMediaAVCodecs.remove(0);
			}
		}
	}
	
	
	/**
	 * nSDKInstance indexes both the view list and the decoder list. A full-screen view decodes
	 * through the last decoder instead. Example: with three views, it uses decoder 3.
	 */
	public void Decoding(int nSDKInstance, byte[] frame, int size, int codec, int frametype, int frameSeq, int w, int h) {
		PlayView pPlayView = (PlayView)m_PlayViewArray.get(nSDKInstance);
		pPlayView.isHWDisplay = true;

		if(pPlayView.m_bFullScreen){
			// the full-screen decoder follows the per-view decoders
			MediaAVCodec Decoder = m_ArrMediaAVCodecs.get(m_PlayViewArray.size());
			// A decoder with no parameters is set up from the first frame's codec and size.
			if(Decoder.getAVCodecParameter() == null){
				Decoder.setDecodeParameter(codec, w, h);
			}
			
			// A change in codec or size closes the decoder and sets it up again before this frame
			// is decoded.
			if(!Decoder.getAVCodecParameter().isSame(codec, w, h)){
				Decoder.Close();
				Decoder.setDecodeParameter(codec, w, h);
			}
			
			Decoder.Exec(frame, size);
			pPlayView.m_nCurrFrames++;
			
		}
		else{
			SurfaceView m_pSurface = pPlayView.m_pSurface;
			MediaAVCodec Decoder = m_ArrMediaAVCodecs.get(nSDKInstance);
			if(Decoder.getAVCodecParameter() == null){
				Decoder.setDecodeParameter(codec, w, h);
			}
			
			if(!Decoder.getAVCodecParameter().isSame(codec, w, h)){
				Decoder.Close();
				Decoder.setDecodeParameter(codec, w, h);
			}
			long t1 = System.currentTimeMillis();
			Decoder.Exec(frame, size);
			pPlayView.m_nCurrFrames++;
		}
		
	}
	
	public void resumeVideo(){
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null){
				// In single-view mode the full-screen view is resumed and bound to the full-screen
				// view again; every other view is restarted with StartVideo.
				if(useSingleView && p.m_bFullScreen){
					p.ResumeVideo();
					m_pFullScreen.SetSourcePlayView(p);
				}else{
					p.StartVideo();
				}
			}
		}
	}
	
	public void pauseVideo(){
		// Every view is stopped, whichever mode is active.
		for (int i = 0; i < m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_PlayViewArray.get(i);
			if (p != null)
				p.StopVideo();
		}
		Log.i(tag, "Pause Video");
	}
	
	/**
	 * Schedule and event searches share getRecord and differ only in the command name sent.
	 */
	public String[][] getScheduleRecord(String _oid, String _startTime){
		return getRecord("LoadSchdRecording", _oid, _startTime);
	}
	
	public String[][] getEventRecord(String _oid, String _startTime){
		return getRecord("LoadAlarmRecording", _oid, _startTime);
	}
	
	/**
	 * Requests page 0 of at most 25 records, adding EndTime only when the time is non-empty, and
	 * uses the user from libUniTask rather than m_szUserID. Each row holds file name, start time,
	 * end time, file size, type and device name, in that order.
	 */
	public String[][] getRecord(String _strCommand, String _oid, String _endTime){
		int N_FILE = 25;
		
		UniXML uXml = new UniXML();
		uXml.addNode(null, "Pwd", Common.m_vMD5.TASKEncodeMD5(m_szUserPwd));
		uXml.addNode(null, "UserID", libUniTask.m_strUser);
		if(!_endTime.equals(""))
			uXml.addNode(null, "EndTime", _endTime);
		uXml.addNode(null, "DeviceDetailOID", _oid);
		uXml.addNode(null, "PageNo", "0");
		uXml.addNode(null, "PageSize", ""+N_FILE);
		uXml.addNode(null, "TopCount", ""+N_FILE);
		
		String strRet = Common.m_vUniTask.SubmitRequest(_strCommand, uXml.getXML());
		uXml.loadXML(strRet);

		// The row count comes from the reply, so an empty or unparsable reply gives a zero-length
		// array.
		int nCnt = uXml.getChildCount("SearchResult/Record");
		String[][] row = new String[nCnt][6];
		
		for(int i=0; i<nCnt; i++) {
			row[i][0] = uXml.query("SearchResult/Record["+i+"]/VideoFileName");
			row[i][1] = uXml.query("SearchResult/Record["+i+"]/StartTime");
			row[i][2] = uXml.query("SearchResult/Record["+i+"]/EndTime");
			row[i][3] = uXml.query("SearchResult/Record["+i+"]/VideoFileSize");
			row[i][4] = uXml.query("SearchResult/Record["+i+"]/Type");
			row[i][5] = uXml.query("SearchResult/Record["+i+"]/DeviceName");
		}		
		return row;
	};

}
