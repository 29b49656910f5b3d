package net.jaldanix.elookplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.jaldanix.SDK.UniXML;
import net.jaldanix.SDK.libHermesProxy;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.WebServices.WebServicesApi;
import net.jaldanix.eLookViewer.R;
import net.jaldanix.eLookViewer.viewer;

import org.apache.http.conn.util.InetAddressUtils;

public class MainActivity extends Activity implements Runnable, View.OnTouchListener{
	private static String m_strTAG = "MainActivity";
	public static Activity g_Main_activity = null;
	private ProgressDialog m_vDlg = null;
	private EditText m_edtUserID, m_edtIP, m_edtPort;
	private long m_lBackPressTime = 0;
	private GridView m_grdServer;
	private TextView m_txtIP, m_txtPort, m_txtGrid;
	private RadioButton m_rdoIP;
	private String m_strCurRowId = "";  
	private enum ACTION { LOGIN, DISCOVERY};
	private WifiManager m_pWifiManager = null;
	private DatagramSocket sock = null;
	private boolean m_bHermesProxyStart;
	private libHermesProxy m_pHermesProxy = null;
	private String m_szHMProxyXML  = "";
	private String m_szLocalProxyIP = "127.0.0.1";
	private String m_szLocalProxyPort = "6011";
	private String m_szRoleID = "";
	private String m_szRoleName = "";
	private String m_szNickName ="";
	private boolean m_bLiveView = false;
	
	private ACTION m_vAction = ACTION.LOGIN;
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			m_vDlg.cancel();
			if (m_vAction == ACTION.DISCOVERY){
				fillServer(msg.obj.toString());
			}else if (m_vAction == ACTION.LOGIN){
				goPlayer(msg.obj.toString());
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_edtUserID = (EditText) findViewById(R.id.edtUserID);
		m_edtIP = (EditText) findViewById(R.id.edtIP);
		m_rdoIP = (RadioButton)findViewById(R.id.rdoIP);
		m_edtPort = (EditText) findViewById(R.id.edtPort);
		m_txtIP = (TextView) findViewById(R.id.txtIP);
		m_txtPort = (TextView) findViewById(R.id.txtPort);
		((ImageButton)findViewById(R.id.btnDiscovery)).setOnTouchListener(this);
		((ImageButton)findViewById(R.id.btnLogin)).setOnTouchListener(this);
		m_grdServer = (GridView)findViewById(R.id.grdServer);
		m_txtGrid = (TextView) findViewById(R.id.txtGrid);
		ItemListener itemListener =new ItemListener();
		m_grdServer.setOnItemClickListener(itemListener);
		m_grdServer.setOnScrollListener(itemListener);
		
	    if (!Common.m_bInit){
	    	Common.m_vUniTask = new libUniTask();
	    	Common.m_vUniTask.CreateUniTask(0);
	    	Common.m_bInit = true;		
			Common.configPath = getFilesDir().toString();
			HMProxyConfigFile();
			
			m_pHermesProxy = new libHermesProxy();
			StartHermesProxy(m_szLocalProxyIP ,m_szLocalProxyPort);
	    }
	    
		Log.i(m_strTAG, "OnCreate");
		g_Main_activity = this;
		readConfig();
		
		m_edtUserID.setText("Admin");
		
	}
	
	public int StartHermesProxy(String szLocalIP,String szListenPort){
		int nRet = 0;
		
		 if (!m_bHermesProxyStart){
			 if( m_pHermesProxy  == null)
				 m_pHermesProxy = new libHermesProxy();
			 
			Integer.parseInt(szListenPort);
			 m_bHermesProxyStart 	 = true;
		 }
		  
		return nRet;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (!m_rdoIP.isChecked())
			m_edtPort.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Live view logs in as Login does and opens the viewer on success.
		m_bLiveView = item.getItemId() == R.id.action_live_view;
		loginServer(null);
		return true;
	}
	
	private void readConfig(){
		String file = Common.configPath + "/" + "eLookPlayer.config";
		String ip = "";
		String port = "";
		try{
			FileInputStream fis = new FileInputStream( file );
			BufferedInputStream bis = new BufferedInputStream(fis);
			byte[] b = new byte[256];
			bis.read(b);
			String strXML = new String(b).trim();
			UniXML vXml = new UniXML(strXML);
			ip=vXml.query("IP");
			port=vXml.query("Port");
			fis.close();
			bis.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (ip.isEmpty() && port.isEmpty())
				m_edtPort.setText("8000");
			else{
				m_edtIP.setText(ip);
				m_edtPort.setText(port);
			}
		}
	}
	
	private void writeConfig(){
		String file = Common.configPath + "/" + "eLookPlayer.config";
		try{
			FileOutputStream fis = new FileOutputStream( file );
			BufferedOutputStream bis = new BufferedOutputStream(fis);
			UniXML vXml = new UniXML();
			vXml.addNode(null, "IP", m_edtIP.getText().toString());
			// in device mode the port field holds the account password, which is not kept
			vXml.addNode(null, "Port", m_rdoIP.isChecked() ? m_edtPort.getText().toString() : "");
			bis.write(vXml.getXML().getBytes());
			bis.flush();
			fis.close();
			bis.close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void HMProxyConfigFile(){
		String filename = "HermesProxy.xml";
		AssetManager assets = getAssets();
		try {
	
		   //create streams
	       InputStream in = assets.open(filename);	
	       File outFile = new File(getFilesDir(), filename);
	       
	       if (!outFile.exists()){
	    	   OutputStream out = new FileOutputStream(outFile);
	    	   //use the helper function to copy the contents        
	    	   copyFile(in, out);
	    	   //close streams
	    	   out.flush();
	    	   out.close();
	       }
	    	 
	       in.close();
		
		} catch (IOException e) {
			Log.e(m_strTAG, "Failed to copy asset file: " + filename, e);                
		}
		
		m_szHMProxyXML = getFilesDir().toString()+"/";
		Log.e(m_strTAG, "HermesProxy File PATH : " + m_szHMProxyXML.toString());
	}
	
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
		 out.write(buffer, 0, read);
		}
	}
	
	
	public void loginTypeSelected(View view) {
		m_edtPort.setText("");
		m_edtIP.setText("");
		m_edtIP.requestFocus();
		m_grdServer.setAdapter(null);
		m_szNickName = "";
		m_szRoleName ="";
		m_szRoleID="";
		if (view.getId() == R.id.rdoIP)
		{
			m_edtIP.setHint(R.string.input_ip);
			m_txtIP.setText(R.string.server_ip);
			m_txtPort.setText(R.string.port);
			m_txtGrid.setText(R.string.server_list);
			m_edtPort.setInputType(InputType.TYPE_CLASS_PHONE);
				 
		}else
		{
			m_edtIP.setHint(R.string.mail_tip);
			m_txtIP.setText(R.string.hermes_id);
			m_txtPort.setText(R.string.hermes_pwd);
			m_txtGrid.setText(R.string.device_list);
			m_edtPort.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	public void loginServer(View view){
		if (Common.screenTop==0){
		    Rect outRect = new Rect();
		    this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		    Common.screenTop = outRect.top;
		    Common.screenHeight = outRect.top+outRect.height();
		    Common.screenWidth = outRect.width();
		}
		
		if(m_rdoIP.isChecked()){
			if (m_edtIP.getText().toString().isEmpty() || !isValidIP(m_edtIP.getText().toString())){
				Toast.makeText(this, R.string.invalid_ip, Toast.LENGTH_LONG).show();
				m_edtIP.requestFocus();
				return;
			}

			if (m_edtPort.getText().toString().isEmpty()){
				Toast.makeText(this, getString(R.string.port) + " " + getString(R.string.cannot_empty), Toast.LENGTH_LONG).show();
				m_edtPort.requestFocus();		
				return;
			}
			try{
				int port = Integer.parseInt(m_edtPort.getText().toString()); 
				if (port<1 || port>65535) throw new Exception();
					
			}catch(Exception ex){
				Toast.makeText(this, R.string.invalid_port, Toast.LENGTH_LONG).show();
				m_edtPort.requestFocus();		
				return;
			}
		}else{
			if (m_szRoleID.isEmpty() || m_szRoleName.isEmpty()){
				Toast.makeText(this, R.string.select_hermes_device, Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		if (m_edtUserID.getText().toString().isEmpty()){
			Toast.makeText(this, R.string.userid_warnning, Toast.LENGTH_LONG).show();
			m_edtUserID.requestFocus();
		}else{
			if(m_rdoIP.isChecked()){
				Common.roleID ="";
				libUniTask.m_strServerIP = m_edtIP.getText().toString();
				libUniTask.m_nPort = Integer.parseInt(m_edtPort.getText().toString());
			}else{
				UniXML vXml = new UniXML();
				vXml.addNode(null, "RoleID", m_szRoleID);
				vXml.addNode(null, "RoleName", m_szRoleName);
				vXml.addNode(null, "LoginRoleID", m_edtIP.getText().toString().trim());
				vXml.addNode(null, "LoginPwd", Common.m_vMD5.TASKEncodeMD5(m_edtPort.getText().toString().trim()));
				Common.roleID = m_szRoleID;
				libUniTask.m_strServerIP = vXml.getXML();
				libUniTask.m_nPort =8000;
			}
			writeConfig();
			libUniTask.m_strUser = m_edtUserID.getText().toString();
			libUniTask.m_strPwd = ((EditText)findViewById(R.id.edtPWD)).getText().toString();
			// The SDK reads the same login under its own names.
			Common.m_pSDK.m_szServerIP = libUniTask.m_strServerIP;
			Common.m_pSDK.m_nServerPort = libUniTask.m_nPort;
			Common.m_pSDK.m_szUserID = libUniTask.m_strUser;
			Common.m_pSDK.m_szUserPwd = libUniTask.m_strPwd;
			Common.m_pSDK.m_bViaIP = m_rdoIP.isChecked();
			Common.m_bUseHermesDDS = !m_rdoIP.isChecked();
			Common.m_pSDK.g_strHermesID = m_rdoIP.isChecked() ? "" : m_edtIP.getText().toString().trim();
			Common.m_pSDK.g_strHermesPwdMD5 = m_rdoIP.isChecked() ? "" : Common.m_vMD5.TASKEncodeMD5(m_edtPort.getText().toString().trim());
			Common.m_pSDK.g_strOwnerID = m_szRoleID;
			Common.m_pSDK.g_strDeviceName = m_szRoleName;
			if (Common.m_vUniTask == null){
				Common.m_vUniTask = new libUniTask();
				Common.m_vUniTask.CreateUniTask(0);
			}
			showDialog(getString(R.string.logining));
			m_vAction = ACTION.LOGIN;
			new Thread(this).start();
		}
		
	}
	
	public void discoveryServer(View v){
		if (!m_rdoIP.isChecked()){
			if (m_edtIP.getText().toString().isEmpty()){
				Toast.makeText(this, getString(R.string.hermes_id) + " " +  getString(R.string.cannot_empty),
						Toast.LENGTH_SHORT).show();
				m_edtIP.requestFocus();
				return;
			}
			if (m_edtPort.getText().toString().isEmpty()){
				Toast.makeText(this, getString(R.string.hermes_pwd) + " " + getString(R.string.cannot_empty),
						Toast.LENGTH_SHORT).show();
				m_edtPort.requestFocus();
				return;
			}		
		}
		showDialog(getString(R.string.discoverying_));
		m_vAction = ACTION.DISCOVERY;
		new Thread(this).start();
	}
	
	private Bundle webServiceRequest(WebServicesApi api){
		return api.parseReturnJSON(api.webServiceRequest(new HashMap<String, String>()));
	}
	
	
	private String StartSearchDevice(){
		WebServicesApi ws_MDL = new WebServicesApi(this,"Member_Device_List");
		ws_MDL.setAccount(m_edtIP.getText().toString().trim());
		ws_MDL.setClientIP(GetWifiIP());
		Bundle bundle = webServiceRequest(ws_MDL);
		String strRet = "";
		
		if (bundle.getString("errorCode").equals("I00014")){
			int memberCount = bundle.getInt("memberCount");
			if ( memberCount > 0 ) {
				for ( int i = 0 ; i < memberCount; i++){
					Bundle b = bundle.getBundle("member"+ String.valueOf(i));
					int nType = b.getInt("roleType");
					if (nType == 1  || nType == 2 || nType == 4 || nType == 7 || nType == 8 )
					{
						strRet+="<Line><Name>"+b.getString("nickName")+"</Name><IP>"
								+b.getString("roleId") +"</IP><Port>"+b.getString("roleName")+"</Port></Line>";
					}
				}
			}
			
			WebServicesApi ws_MODL = new WebServicesApi(this,"Member_OtherDevice_List");
			bundle = webServiceRequest(ws_MODL);
			
			if (bundle.getString("errorCode").equals("I00015")){
				 memberCount = bundle.getInt("memberCount");
				if ( memberCount > 0 ) {
					for ( int i = 0 ; i < memberCount; i++){
						Bundle b = bundle.getBundle("member"+ String.valueOf(i));
						int nType = b.getInt("roleType");
						if (nType == 1  || nType == 2 || nType == 4 || nType == 7 || nType == 8 )
						{
							strRet+="<Line><Name>"+b.getString("nickName")+"</Name><IP>"
									+b.getString("roleId") +"</IP><Port>"+b.getString("roleName")+"</Port></Line>";
						}
					}
				}
			}else
			{
				strRet = bundle.getString("errorCode");
			}
		}else
		{
			strRet = bundle.getString("errorCode");
		}
		return strRet;
	}
	private String StartSearchServer() {	
		int[] aryPorts = {9300, 9527, 9529}; //UDP port
		String szBroadMsg = "<UniMSG><MsgType>DISCOVERY</MsgType></UniMSG>";
		String szRet = "";
		MulticastLock mcLock = null;

		try 
		{
			String szIP = GetWifiIP();
			Log.i(m_strTAG, "SearchServer started");
		  
			if (m_pWifiManager!=null){
				mcLock = m_pWifiManager.createMulticastLock("eLookPlayer_Discovery");
				mcLock.acquire();
				Log.i(m_strTAG, "mclock=" + mcLock);
			}else{
				Log.i(m_strTAG, "mclock=(no wifi?)");
			}

			String[] ip4 = szIP.split("\\.");
			String szBroadcastIP = ip4[0] + "." + ip4[1] + "." + ip4[2] + ".255";
			
			
			InetAddress address = InetAddress.getByName(szBroadcastIP);
			
			sock = new DatagramSocket(7200);
			sock.setBroadcast(true);
			sock.setSoTimeout(3000);
			
			for(int portIndex=0; portIndex<aryPorts.length; portIndex++){
				DatagramPacket DataPack = new DatagramPacket(
						szBroadMsg.getBytes(), szBroadMsg.length(), address,
						aryPorts[portIndex]);
				sock.send(DataPack);
				
				byte[] data = new byte[1024];
				DatagramPacket recvPacket = new DatagramPacket(data, data.length);
				
				try {
					while (true) {
						recvPacket.setLength(data.length);
						sock.receive(recvPacket);
						
						
						if(  recvPacket.getLength() > 0 )
						{
							byte[] recvData = new String (recvPacket.getData(), 0, recvPacket.getLength(), "Big5").getBytes("UTF-8");
							String strData = new String (recvData).replace("\u0000", "");
							strData = strData.replace("UniMSG", "Line");
							szRet += strData;
							
						}
					}
				} catch (SocketTimeoutException e) {
					// Timeout 
					Log.i(m_strTAG, "Socket receive time out :"+ e.getMessage());
				}
			}

			return szRet;
		} 
		catch (Exception e) {
			Log.e("SearchServer", "Discovery thread, error=" + e.getMessage());
			Common.writeLog(e.getMessage());
		} finally{
			Log.i(m_strTAG, "Discovery result: "+ szRet);

			if( mcLock != null && mcLock.isHeld() )
			{
				mcLock.release();
				Log.i(m_strTAG, "mcLock.released()" + ", " + mcLock);
			}

			if (sock != null)
				sock.close();
			sock = null;
		}
		
		return "";
	}
	
	private boolean isValidIP(String ip) {
	    String[] parts = ip.split("[.]");
	    if (parts.length != 4) {
	        return false;
	    }
	    for (int i = 0 ; i < parts.length; i++) {
	        try {
				int value = Integer.parseInt(parts[i]);
				if (value < 0 || value > 255) {
				    return false;
				}
	        } catch (NumberFormatException nfe) {
	            return false;
	        }
	    }
	    return true;
	}
	
	private void showDialog(String msg){
		m_vDlg = new ProgressDialog(this);
		m_vDlg.setMessage(msg);
		m_vDlg.setIndeterminate(true);
		m_vDlg.setCancelable(false);
		m_vDlg.show();
 	}
	
	public void run(){
		Message message = new Message();
		if (m_vAction == ACTION.LOGIN){
			UniXML vXml = new UniXML();
			vXml.addNode(null, "UserID", libUniTask.m_strUser);
			Common.encodePwd = Common.m_vMD5.TASKEncodeMD5(libUniTask.m_strPwd);
			vXml.addNode(null, "Pwd", Common.encodePwd);
			
			String strRet = Common.m_vUniTask.SubmitRequest("Login", vXml.getXML());
			
			message.obj = strRet ;			
		}else if (m_vAction == ACTION.DISCOVERY){
			
			String strRet ;	
			if (m_rdoIP.isChecked()){
				strRet	= StartSearchServer();
			}
			else
			{
				strRet	= StartSearchDevice();
			}
			message.obj = strRet;
		}
		handler.sendMessage(message);
	}
	
	private void fillServer(String strXML)
	{
		if ( strXML.equals("W00021") ){
			Toast.makeText(this, R.string.W00021, Toast.LENGTH_SHORT).show();
		}
		else if (strXML.startsWith("W") )
		{
			Toast.makeText(this, strXML, Toast.LENGTH_SHORT).show();
		}else
		{
			m_strCurRowId = "";
			UniXML vXml = new UniXML("<UniMSG>" + strXML.replaceAll("&", "") + "</UniMSG>");	
	
			 
			int nCnt = vXml.getChildCount("Line");
			if (nCnt == 0){
				Toast.makeText(this, "Not found!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String[][] row = new String[nCnt][3];
			
			for(int i=0; i<nCnt; i++){
				String ip = vXml.query("Line[" + String.valueOf(i) + "]/IP");
				String port = vXml.query("Line[" + String.valueOf(i) + "]/Port");
				String name = vXml.query("Line[" + String.valueOf(i) + "]/Name");
				for(int j=0; j<i; j++){
					if(row[j][1].equals(ip) && row[j][2].equals(port))
					{
						ip = port = name = ""; 
						break;
					}
				}
				row[i][0] = name;
				row[i][1] = ip;
				row[i][2] = port;
			}
			String from[] = new String[3];
			from[0] = "name";
			from[1] = "ip";
			from[2] = "port";
		
			int to[] = { R.id.item_mac, R.id.item_ip, R.id.item_port };
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for(int i=0; i<row.length; i++){
				if(!row[i][0].isEmpty()){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(from[0], row[i][0]);
					map.put(from[1], row[i][1]);
					map.put(from[2], row[i][2]);
					list.add(map);
				}
			}
			SimpleAdapter sa = new SimpleAdapter(this, list,
					R.layout.grid_item_server, from, to);
			
			m_grdServer.setAdapter(sa);
		}
		
	}
	
	private void goPlayer(String strRet){
		Log.i(m_strTAG, "Login:" + strRet);
		if (!Common.showMessage(this, strRet)){
			Intent intent = new Intent(this, m_bLiveView ? viewer.class : PlayerActivity.class);
			intent.putExtra("OID", 888);
			startActivity(intent);
		}else{
			Common.m_vUniTask.TASKRelease();
			Common.m_vUniTask.CreateUniTask(0);
			m_edtUserID.requestFocus();
		}
		m_bLiveView = false;
	}
	
	private String GetWifiIP() {   
		
		if (m_pWifiManager==null)
			m_pWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);

		WifiInfo mwifiInfo = m_pWifiManager.getConnectionInfo();  
		int nIPAddress = mwifiInfo.getIpAddress();  

		String szIP = String.format("%d.%d.%d.%d", (nIPAddress & 0xff), (nIPAddress >> 8 & 0xff), (nIPAddress >> 16 & 0xff), (nIPAddress >> 24 & 0xff));  
		if(szIP.compareTo("0.0.0.0") == 0) {
	    szIP = getLocalIpV4Address();
		}
		
		return szIP;  
	}
	
	private String getLocalIpV4Address()
	{
	    try 
	    {
		List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
		for (NetworkInterface ni: nilist)
		{
		    List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
		    for (InetAddress address: ialist)
		    {
			if(!address.isLoopbackAddress())
			{
			    String ipv4 = address.getHostAddress();
			    
			    if(InetAddressUtils.isIPv4Address(ipv4))
				return ipv4;
			}
		    }
		}
	    } 
	    catch(SocketException ex)
	    {
		Log.i(m_strTAG, "getLocalIpV4Address " +ex.toString() );
	    }

	    return "0.0.0.0";
	}
	private InetAddress getBroadcastAddress() throws IOException {
	    
		DhcpInfo dhcp = m_pWifiManager.getDhcpInfo();
	    
	    int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
	    byte[] quads = new byte[4];
	    for (int k = 0; k < 4; k++)
	      quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
	    return InetAddress.getByAddress(quads);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()){
			case R.id.btnLogin:
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageButton)v).setImageResource(R.drawable.btn_login_down);
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					((ImageButton)v).setImageResource(R.drawable.btn_login_active);
				}
				break;
			case R.id.btnDiscovery:
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageButton)v).setImageResource(R.drawable.btn_discovery_down);
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					((ImageButton)v).setImageResource(R.drawable.btn_discovery_active);
				}
				break;			
		}
		return false;
	}

	public void destroy(){
		Common.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction()==KeyEvent.ACTION_DOWN) {
			if((System.currentTimeMillis() - m_lBackPressTime)>2000)
			{
				Toast.makeText(this, R.string.exit_activity, Toast.LENGTH_SHORT).show();
				m_lBackPressTime = System.currentTimeMillis();
			}else
			{
				destroy();
				finish();
				System.exit(0);
			}
        }else
        	ret =  super.onKeyDown(keyCode, event);
		return ret;
	}
	
	class ItemListener implements OnItemClickListener,OnScrollListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int nCnt = parent.getChildCount();
			for(int i=0; i<nCnt; i++){
				View vv = parent.getChildAt(i);
				vv.findViewById(R.id.item_mac).setBackgroundColor(Color.BLACK);
				vv.findViewById(R.id.item_relative).setBackgroundColor(Color.BLACK);
			}
			view.findViewById(R.id.item_mac).setBackgroundColor(Color.GRAY);
			view.findViewById(R.id.item_relative).setBackgroundColor(Color.GRAY);
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>)parent.getItemAtPosition(position);
			if (m_rdoIP.isChecked()){
				m_edtIP.setText(map.get("ip").toString());
				m_edtPort.setText(map.get("port").toString());
			}else{
				m_szRoleID = map.get("ip").toString();
				m_szRoleName = map.get("port").toString();
				m_szNickName = map.get("name").toString();
				
			}
			
			m_strCurRowId = map.get("ip").toString()+map.get("port").toString();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (!m_strCurRowId.isEmpty()){
				int nCnt = view.getChildCount();
				for(int i=0; i<nCnt; i++){
					View vv =  view.getChildAt(i);
					String vId = ((TextView) vv.findViewById(R.id.item_ip)).getText().toString();
					vId += ((TextView) vv.findViewById(R.id.item_port)).getText().toString();
					if (vId.compareTo(m_strCurRowId)!=0){
						vv.findViewById(R.id.item_mac).setBackgroundColor(Color.BLACK);
						vv.findViewById(R.id.item_relative).setBackgroundColor(Color.BLACK);
					}else{
						vv.findViewById(R.id.item_mac).setBackgroundColor(Color.GRAY);
						vv.findViewById(R.id.item_relative).setBackgroundColor(Color.GRAY);
					}
				}
			}
		}

	}
}
