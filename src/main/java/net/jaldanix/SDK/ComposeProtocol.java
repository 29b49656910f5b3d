/*
 * Builds request strings in a UniMSG XML format for login, alarm, device and IO listing, PTZ,
 * digital-output and discovery messages. Each method joins a fixed template with caller values
 * passed through escapeXml. Where a request carries a second UniMSG as escaped text (JobUniMsg,
 * Parameter), the values inside it go through escapeInner so they survive two rounds of parsing.
 * The class keeps no state, so its methods can be called in any order. In this class only
 * LoadDeviceList reads Common._CVC to choose between two templates.
 */
package net.jaldanix.SDK;

import net.jaldanix.elookplayer.Common;

public class ComposeProtocol {
	public ComposeProtocol()
	{
		
	}
	/**
	 * Replaces the five XML-reserved characters with entity references, so "a<b" becomes "a&lt;b";
	 * every other character is copied through. Null input returns null, which the callers' string
	 * concatenation then writes as the text "null".
	 */
	private static String escapeXml(String s)
	{
		if(s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Escapes twice for values placed inside a message that is itself carried as escaped text.
	 * Example: "a&b" becomes "a&amp;amp;b"; parsing the outer message gives "a&amp;b", and parsing
	 * the embedded message gives "a&b" again.
	 */
	private static String escapeInner(String s)
	{
		return escapeXml(escapeXml(s));
	}
	/**
	 * These fields sit directly in the outer message, so one escape pass is enough.
	 */
	public String Login(String szUserID, String szUserPwd)
	{
		String szRet;
		szRet = "<UniMSG>" +
				"<APP>UARGBASIC</APP>" +
				"<ServiceID>C</ServiceID>" +
				"<UserID>"+escapeXml(szUserID)+"</UserID>" +
				"<Pass>"+escapeXml(szUserPwd)+"</Pass>" +
				"</UniMSG>";		
		return szRet;
	}
	/**
	 * Same message as Login with an ObjectID element added ahead of the credentials.
	 */
	public String CVC_Login(String szUserID, String szUserPwd, String szObjID)
	{
		String szRet;
		szRet = "<UniMSG>" +
				"<APP>UARGBASIC</APP>" +
				"<ServiceID>C</ServiceID>" +
				"<ObjectID>" + escapeXml(szObjID) + "</ObjectID>" +
				"<UserID>"+escapeXml(szUserID)+"</UserID>" +
				"<Pass>"+escapeXml(szUserPwd)+"</Pass>" +
				"</UniMSG>";	
		return szRet;		
	}
	/**
	 * Same shape as Login, but with ServiceID A.
	 */
	public String Login_Alarm(String szUserID, String szUserPwd)
	{
		String szRet;
		szRet = "<UniMSG><APP>UARGBASIC</APP><ServiceID>A</ServiceID><UserID>"+escapeXml(szUserID)+"</UserID><Pass>"+escapeXml(szUserPwd)+"</Pass></UniMSG>";
		return szRet;
	}
	/**
	 * Sets AllNode to 1 and sends the credentials as AuthUser/AuthPass, the same element names the
	 * job and command requests below use.
	 */
	public String GetAlarm(String szUserID, String szUserPwd)
	{
		String szRet;
		szRet = "<UniMSG AllNode=\"1\">"+
				"<AuthUser>"+escapeXml(szUserID)+"</AuthUser>"+
				"<AuthPass>"+escapeXml(szUserPwd)+"</AuthPass>"+
				"</UniMSG>";
		return szRet;
	}
	
	public String CVC_LoadMediaVideo()
	{
		String szRet;
		szRet = "<UniMSG><Command>LoadMediaVideo</Command></UniMSG>";
		return szRet;
	}
	public String CVC_LoadLiveVideo()
	{
		String szRet;
		szRet = "<UniMSG><Command>LoadLiveVideo</Command></UniMSG>";
		return szRet;
	}
	/**
	 * When Common._CVC is true, it returns the fixed CVC_LoadLiveVideo request, which carries no
	 * credentials. Otherwise it builds a RunOnlineJob request with job command LoadVideo.
	 */
	public String LoadDeviceList(String szUserID, String szUserPwd, String szSessionID){
		String szRet;
		if(Common._CVC)
		{
			szRet = CVC_LoadLiveVideo();
		}
		else
		{
			// The inner message is written with escaped tags (&lt;UniMSG&gt;), so the credentials
			// inside it are escaped twice while AuthUser/AuthPass are escaped once. For example,
			// password "p<1" appears as "p&amp;lt;1" inside JobUniMsg and as "p&lt;1" in AuthPass.
			szRet = 
			"<UniMSG>" +
				"<MsgType>RunOnlineJob</MsgType>" +
				"<JobProgID>bs_DBAccess.DBAccess</JobProgID>" +
				"<JobCommand>LoadVideo</JobCommand>" +
				"<JobUniMsg>" +
					"&lt;UniMSG&gt;&lt;Pwd&gt;"+escapeInner(szUserPwd)+"&lt;/Pwd&gt;&lt;UserID&gt;"+escapeInner(szUserID)+"&lt;/UserID&gt;&lt;/UniMSG&gt;" +
				"</JobUniMsg>" +
				"<AuthUser>"+escapeXml(szUserID)+"</AuthUser>"+
				"<AuthPass>"+escapeXml(szUserPwd)+"</AuthPass>"+
			"</UniMSG>";
			
		}
		return szRet;
	}
	/**
	 * Same two-level layout as the non-CVC branch of LoadDeviceList, with job command LoadIO.
	 * Unlike LoadDeviceList, it does not depend on Common._CVC.
	 */
	public String LoadIOList(String szUserID, String szUserPwd, String szSessionID){
		
		String szRet;
		szRet = 
		"<UniMSG>" +
			"<MsgType>RunOnlineJob</MsgType>" +
			"<JobProgID>bs_DBAccess.DBAccess</JobProgID>" +
			"<JobCommand>LoadIO</JobCommand>" +
			"<JobUniMsg>" +
				"&lt;UniMSG&gt;&lt;Pwd&gt;"+escapeInner(szUserPwd)+"&lt;/Pwd&gt;&lt;UserID&gt;"+escapeInner(szUserID)+"&lt;/UserID&gt;&lt;/UniMSG&gt;" +
			"</JobUniMsg>" +
			"<AuthUser>"+escapeXml(szUserID)+"</AuthUser>"+
			"<AuthPass>"+escapeXml(szUserPwd)+"</AuthPass>"+
		"</UniMSG>";		
		
		return szRet;
	}
	
	/**
	 * Every inner field is read from pDevice, so pDevice must be non-null. The strDegree value
	 * fills both the Degree and Speed elements.
	 */
	public String DoPTZ(String szUserID, String szUserPwd, String szSessionID, DeviceDetailInfo pDevice, String strDegree, String strCmd)
	{
		String szRet;
		szRet = "<UniMSG>" +
				"<MsgType>ExecParameter</MsgType>" +
				"<Parameter>" +
				"&lt;UniMSG&gt;" +
					"&lt;NodeKey&gt;"+ escapeInner(pDevice.m_szOID) +"&lt;/NodeKey&gt;" +
					"&lt;Command&gt;"+escapeInner(strCmd)+"&lt;/Command&gt;" +
					"&lt;ServiceID&gt;V&lt;/ServiceID&gt;" +
					"&lt;DeviceLib&gt;"+escapeInner(pDevice.m_szDevLib) +"&lt;/DeviceLib&gt;" +
					"&lt;NetworkIP&gt;"+escapeInner(pDevice.m_szDevIP) +"&lt;/NetworkIP&gt;" +
					"&lt;NetworkPort&gt;"+escapeInner(pDevice.m_szDevPort) +"&lt;/NetworkPort&gt;" +
					"&lt;DeviceAccount&gt;"+escapeInner(pDevice.m_szDevUser) +"&lt;/DeviceAccount&gt;" +
					"&lt;DevicePassword&gt;"+escapeInner(pDevice.m_szDevPass) +"&lt;/DevicePassword&gt;" +
					"&lt;DeviceNode&gt;1&lt;/DeviceNode&gt;" +
					"&lt;ParentDeviceKey&gt;"+escapeInner(pDevice.m_szParentDevKey) +"&lt;/ParentDeviceKey&gt;" +
					"&lt;Degree&gt;"+escapeInner(strDegree)+"&lt;/Degree&gt;" +
					"&lt;Speed&gt;"+escapeInner(strDegree)+"&lt;/Speed&gt;" +
				"&lt;/UniMSG&gt;" +
				"</Parameter>" +
				"<AuthUser>"+escapeXml(szUserID)+"</AuthUser>" +
				"<AuthPass>"+escapeXml(szUserPwd)+"</AuthPass>" +
				"</UniMSG>";
		return szRet;
	}
	
	/**
	 * bState becomes OnOff 1/0 on one branch and Command SetDOon/SetDOoff on the other.
	 * m_ioParentDevKey must be non-null because compareTo is called on it.
	 */
	public String SetDO(String szUserID, String szUserPwd, IO_entity ioDev, boolean bState)
	{
		String szRet;
		String szState; 
		
		if(ioDev.m_ioParentDevKey.compareTo("601") == 0) 
		// parent key 601 takes a plain ExecIO message
		{
			if(bState) szState = "1"; else szState = "0";
			
			// The numeric device node is turned into text with String.valueOf before escaping,
			// since escapeXml takes only strings.
			szRet = "<UniMSG>" +
				"<MsgType>ExecIO</MsgType>" +
				"<NodeKey>"+escapeXml(ioDev.m_ioOID)+"</NodeKey>" +
				"<Command>SetDO</Command>" +
				"<ParentKey>"+escapeXml(ioDev.m_ioDevOID)+"</ParentKey> " +
				"<OnOff>"+szState+"</OnOff>" +
				"<IOStatus>0</IOStatus> " +
				"<DeviceNode>"+escapeXml(String.valueOf(ioDev.m_ioDevNode))+"</DeviceNode>"+
				"<AuthUser>"+escapeXml(szUserID)+"</AuthUser>"+
				"<AuthPass>"+escapeXml(szUserPwd)+"</AuthPass>"+
				"</UniMSG>";
		}
		else
		{
			// Any other parent key uses the nested ExecParameter form with NewThread="1", where
			// the state is carried in the command name itself.
			if(bState) szState = "SetDOon"; else szState = "SetDOoff";
			
			szRet = "<UniMSG NewThread=\"1\">" +
					"<MsgType>ExecParameter</MsgType>" +
					"<Parameter>" +
					"&lt;UniMSG&gt;" +
					"&lt;Command&gt;"+szState+"&lt;/Command&gt;" +
					"&lt;ServiceID&gt;V&lt;/ServiceID&gt;"+
					"&lt;DeviceLib&gt;"+escapeInner(ioDev.m_ioDevLib)+"&lt;/DeviceLib&gt;"+
					"&lt;NetworkIP&gt;"+escapeInner(ioDev.m_ioNetworkIP)+"&lt;/NetworkIP&gt;"+
					"&lt;NetworkPort&gt;"+escapeInner(String.valueOf(ioDev.m_ioNetworkPort))+"&lt;/NetworkPort&gt;"+
					"&lt;DeviceAccount&gt;"+escapeInner(ioDev.m_ioDevAcc)+"&lt;/DeviceAccount&gt;"+
					"&lt;DevicePassword&gt;"+escapeInner(ioDev.m_ioDevPwd)+"&lt;/DevicePassword&gt;"+
					"&lt;DeviceNode&gt;"+escapeInner(String.valueOf(ioDev.m_ioDevNode))+"&lt;/DeviceNode&gt;"+
					"&lt;ChannelNo&gt;1&lt;/ChannelNo&gt;"+
					"&lt;ParentDeviceKey&gt;"+escapeInner(ioDev.m_ioParentDevKey)+"&lt;/ParentDeviceKey&gt;"+
				"&lt;/UniMSG&gt;" +
				"</Parameter>" +
				"<AuthUser>"+escapeXml(szUserID)+"</AuthUser>"+
				"<AuthPass>"+escapeXml(szUserPwd)+"</AuthPass>"+
				"</UniMSG>";
		}
		
		return szRet;
	}
	
	/**
	 * Discovery request with an empty ProductType; it holds no caller data, so nothing is escaped.
	 */
	public String BroadcastMSG(){
		return "<UniMSG><MsgType>DISCOVERY</MsgType><ProductType></ProductType></UniMSG>";
	}
	
	/**
	 * Status query for one device that carries a SessionID instead of AuthUser/AuthPass.
	 */
	public String LoadUBoxState(String szDeviceOID, String szSessionID){
		return "<UniMSG><MsgType>GetDO</MsgType><NodeKey>" + escapeXml(szDeviceOID) +"</NodeKey><SessionID>" + escapeXml(szSessionID) +"</SessionID></UniMSG>";
	}
}
