// Stand-in server for the machines the app talks to, all on loopback: the video server (UniMSG over
// TCP in Wire's frames, also reached as the Hermes relay), its alarm channel, the cloud member web
// service (JSON over HTTP at the base URL of the string resource webservice_url) and the UDP
// discovery responder. It answers from each request and from standin-data.xml beside it, kept in
// memory; what a real service would mail (register codes) and what it does (PTZ, outputs) goes to
// its log.
package net.jaldanix.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInServer {
	public static final int MEMBER_PORT = 18080;
	public static final int[] DISCOVERY_PORTS = { 9300, 9527, 9529 };
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, int[]> ptz = new HashMap<String, int[]>();
	public final Map<String, String> outputs = new HashMap<String, String>();
	/** IO boxes (DeviceOID) that are offline: their status reply is empty. */
	public final List<String> offline = new ArrayList<String>();
	public int port;
	private final Element data;
	private final List<Socket> alarmChannels = Collections.synchronizedList(new ArrayList<Socket>());
	private final List<AutoCloseable> open = new ArrayList<AutoCloseable>();
	private HttpServer http;

	public StandInServer() throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("stubs/server/standin-data.xml")).getDocumentElement();
		for (Element io : all(data, "IO"))
			outputs.put(io.getAttribute("OID"), "0");
	}

	/** Starts every part; the video server on a free port, which the relay of ShadowLibUniTask points at. */
	public StandInServer start() throws Exception {
		ServerSocket tcp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = tcp.getLocalPort();
		ShadowLibUniTask.relayPort = port;
		open.add(tcp);
		daemon(() -> {
			while (true) {
				Socket s = tcp.accept();
				daemon(() -> serve(s));
			}
		});
		for (int p : DISCOVERY_PORTS) {
			DatagramSocket udp = new DatagramSocket(p);
			open.add(udp);
			daemon(() -> discovery(udp));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), MEMBER_PORT), 10);
		http.createContext("/api/", ex -> {
			byte[] reply;
			try {
				JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				reply = member(ex.getRequestURI().getPath().substring(5), req).toString().getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new IOException(e);
			}
			ex.sendResponseHeaders(200, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		http.start();
		return this;
	}

	public void stop() throws Exception {
		http.stop(0);
		for (AutoCloseable c : open)
			c.close();
		for (Socket s : alarmChannels)
			s.close();
	}

	interface Body {
		void run() throws Exception;
	}

	private static void daemon(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				// socket closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private void log(String line) {
		log.add(line);
		System.out.println("[stand-in] " + line);
	}

	static List<Element> all(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	static Element parse(String xml) throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return d.getDocumentElement();
	}

	static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- discovery ----

	private void discovery(DatagramSocket udp) throws Exception {
		byte[] buf = new byte[1024];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			udp.receive(p);
			String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
			if (!msg.contains("<MsgType>DISCOVERY</MsgType>"))
				continue;
			byte[] reply = ("<UniMSG><IP>127.0.0.1</IP><Port>" + port + "</Port><Name>" + esc(data.getAttribute("Name")) + "</Name></UniMSG>").getBytes(StandardCharsets.UTF_8);
			udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			log("DISCOVERY from " + p.getSocketAddress() + " on " + udp.getLocalPort());
		}
	}

	// ---- video server ----

	private void serve(Socket s) throws Exception {
		String server = Wire.read(s);
		String msg = Wire.read(s);
		if (server.startsWith("ALARM ")) {
			Element login = parse(msg);
			boolean ok = (!server.startsWith("ALARM <") || relay(server.substring(6))) && user(text(login, "UserID"), text(login, "Pass"));
			Wire.write(s, "<UniMSG><LOGIN>" + (ok ? "OK" : "FAIL") + "</LOGIN></UniMSG>");
			if (ok && Wire.read(s) != null) {
				alarmChannels.add(s);
				log("ALARM channel open");
			}
			return;
		}
		try (Socket c = s) {
			Wire.write(c, server.startsWith("<") && !relay(server)
					? "<UniMSG><LOGIN>FAIL</LOGIN><Message>Unknown device or Hermes login</Message></UniMSG>"
					: request(parse(msg)));
		}
	}

	/** A role address names a member's device and carries the member's e-mail and MD5 password. */
	private boolean relay(String role) throws Exception {
		Element r = parse(role);
		for (Element m : all(data, "Member"))
			if (m.getAttribute("Account").equals(text(r, "LoginRoleID")) && m.getAttribute("Pwd").equals(text(r, "LoginPwd")))
				for (Element d : all(m, "*"))
					if (d.getAttribute("RoleID").equals(text(r, "RoleID")))
						return true;
		return false;
	}

	private boolean user(String id, String pass) {
		for (Element u : all(data, "User"))
			if (u.getAttribute("ID").equals(id) && (u.getAttribute("Pwd").equals(pass) || md5(u.getAttribute("Pwd")).equals(pass)))
				return true;
		return false;
	}

	private String request(Element msg) throws Exception {
		String type = text(msg, "MsgType");
		if (type.equals("GetDO")) {
			StringBuilder st = new StringBuilder();
			for (Element io : all(data, "IO"))
				if (io.getAttribute("DeviceOID").equals(text(msg, "NodeKey")) && io.getAttribute("DevicePort").equals("3") && !offline.contains(text(msg, "NodeKey")))
					st.append(outputs.get(io.getAttribute("OID")));
			return "<UniMSG><DOStatus>" + st + "</DOStatus></UniMSG>";
		}
		if (!user(text(msg, "AuthUser"), text(msg, "AuthPass")))
			return "<UniMSG><LOGIN>FAIL</LOGIN><Message>Invalid user or password</Message></UniMSG>";
		if (type.equals("StreamLogin"))
			return "<UniMSG><LOGIN>OK</LOGIN></UniMSG>";
		if (type.equals("ExecIO"))
			return output(text(msg, "NodeKey"), text(msg, "OnOff"));
		if (type.equals("ExecParameter"))
			return parameter(parse(text(msg, "Parameter")));
		String cmd = text(msg, "JobCommand");
		Element job = parse(text(msg, "JobUniMsg"));
		if (cmd.equals("Login")) {
			if (!user(text(job, "UserID"), text(job, "Pwd")))
				return "<UniMSG><LOGIN>FAIL</LOGIN><Message>Invalid user or password</Message></UniMSG>";
			log("Login " + text(job, "UserID"));
			return "<UniMSG><LOGIN>OK</LOGIN><SessionID>1</SessionID><ProductName>" + esc(data.getAttribute("Name")) + "</ProductName></UniMSG>";
		}
		if (cmd.equals("LoadVideo")) {
			StringBuilder sb = new StringBuilder("<UniMSG>");
			for (Element c : all(data, "Camera"))
				sb.append("<Video><OID>").append(c.getAttribute("OID")).append("</OID><DeviceName>").append(esc(c.getAttribute("Name")))
						.append("</DeviceName><DeviceKey>").append(c.getAttribute("DeviceKey")).append("</DeviceKey><ZoomEnabled>")
						.append(c.getAttribute("Zoom")).append("</ZoomEnabled><DeviceOID>").append(c.getAttribute("OID")).append("</DeviceOID></Video>");
			return sb.append("</UniMSG>").toString();
		}
		if (cmd.equals("LoadIO")) {
			StringBuilder sb = new StringBuilder("<UniMSG>");
			for (Element io : all(data, "IO")) {
				sb.append("<IO>");
				for (String a : new String[] { "OID", "DevicePort", "ParentDeviceKey", "DeviceOID", "DeviceNode", "NetworkIP", "NetworkPort" })
					sb.append('<').append(a).append('>').append(io.getAttribute(a)).append("</").append(a).append('>');
				sb.append("<DeviceName>").append(esc(io.getAttribute("Name"))).append("</DeviceName></IO>");
			}
			return sb.append("</UniMSG>").toString();
		}
		if (cmd.endsWith("Recording"))
			return recordings(cmd, job);
		return "<UniMSG><Result>Unknown command</Result></UniMSG>";
	}

	private String output(String oid, String onOff) {
		outputs.put(oid, onOff);
		log("DO " + oid + " = " + onOff);
		return "<UniMSG><Result>OK</Result></UniMSG>";
	}

	private String parameter(Element p) {
		String cmd = text(p, "Command");
		if (cmd.startsWith("SetDO")) {
			for (Element io : all(data, "IO"))
				if (io.getAttribute("NetworkIP").equals(text(p, "NetworkIP")) && io.getAttribute("NetworkPort").equals(text(p, "NetworkPort"))
						&& io.getAttribute("DeviceNode").equals(text(p, "DeviceNode")))
					return output(io.getAttribute("OID"), cmd.equals("SetDOon") ? "1" : "0");
			return "<UniMSG><Result>No such output</Result></UniMSG>";
		}
		int axis = cmd.equals("Rpan") ? 0 : cmd.equals("Rtilt") ? 1 : 2;
		int[] pos = ptz.computeIfAbsent(text(p, "NodeKey"), k -> new int[3]);
		pos[axis] += Integer.parseInt(text(p, "Degree"));
		log("PTZ " + text(p, "NodeKey") + " pan=" + pos[0] + " tilt=" + pos[1] + " zoom=" + pos[2]);
		return "<UniMSG><Result>OK</Result></UniMSG>";
	}

	static String digits(String time) {
		return time.replaceAll("[^0-9]", "");
	}

	/**
	 * Recordings of the cameras named in DeviceDetailOID, of the command's type, newest first,
	 * starting from StartTime and ending before EndTime where these are given; page PageNo (from 1;
	 * 0 is the first) of PageSize rows.
	 */
	private String recordings(String cmd, Element job) throws Exception {
		String type = cmd.equals("LoadSchdRecording") ? "S" : cmd.equals("LoadAlarmRecording") ? "M" : "";
		List<String> cams = List.of(text(job, "DeviceDetailOID").split(","));
		String from = digits(text(job, "StartTime")), to = digits(text(job, "EndTime"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<String[]> rows = new ArrayList<String[]>();
		for (Element r : all(data, "Recording"))
			for (int k = 0; k < Integer.parseInt("0" + r.getAttribute("Repeat")) || k == 0; k++) {
				Calendar c = Calendar.getInstance();
				Date start = f.parse(new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + r.getAttribute("Start"));
				c.setTime(start);
				c.add(Calendar.DATE, -Integer.parseInt(r.getAttribute("Day")));
				c.add(Calendar.MINUTE, 2 * k * Integer.parseInt(r.getAttribute("Minutes")));
				String s = f.format(c.getTime());
				c.add(Calendar.MINUTE, Integer.parseInt(r.getAttribute("Minutes")));
				String e = f.format(c.getTime());
				if (!cams.contains(r.getAttribute("Camera")) || !(type.isEmpty() || type.equals(r.getAttribute("Type")))
						|| (!from.isEmpty() && digits(s).compareTo(from) < 0) || (!to.isEmpty() && digits(e).compareTo(to) >= 0))
					continue;
				String name = "cam" + r.getAttribute("Camera") + "_" + digits(s) + ".mp4";
				rows.add(new String[] { name, s, e, String.valueOf(Integer.parseInt(r.getAttribute("Minutes")) * 204800), r.getAttribute("Type"), cameraName(r.getAttribute("Camera")) });
			}
		rows.sort((a, b) -> b[1].compareTo(a[1]));
		int size = Integer.parseInt(text(job, "PageSize")), page = Math.max(1, Integer.parseInt(text(job, "PageNo")));
		int pages = Math.max(1, (rows.size() + size - 1) / size);
		StringBuilder sb = new StringBuilder("<UniMSG><PageNo>" + page + "</PageNo><PageCount>" + pages + "</PageCount><SearchResult>");
		for (String[] row : rows.subList(Math.min(page * size - size, rows.size()), Math.min(page * size, rows.size())))
			sb.append("<Record><VideoFileName>").append(row[0]).append("</VideoFileName><StartTime>").append(row[1]).append("</StartTime><EndTime>")
					.append(row[2]).append("</EndTime><VideoFileSize>").append(row[3]).append("</VideoFileSize><Type>").append(row[4])
					.append("</Type><DeviceName>").append(esc(row[5])).append("</DeviceName></Record>");
		return sb.append("</SearchResult></UniMSG>").toString();
	}

	public String cameraName(String oid) {
		for (Element c : all(data, "Camera"))
			if (c.getAttribute("OID").equals(oid))
				return c.getAttribute("Name");
		return "";
	}

	/** Sends an alarm event to every open alarm channel. */
	public void raiseAlarm(String camera, String event) throws IOException {
		String msg = "<UniMSG><Time>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "</Time><DeviceName>" + esc(camera)
				+ "</DeviceName><Event>" + esc(event) + "</Event></UniMSG>";
		for (Socket s : new ArrayList<Socket>(alarmChannels))
			Wire.write(s, msg);
		log("ALARM " + camera + " " + event);
	}

	// ---- member service ----

	private Element member(String account) {
		for (Element m : all(data, "Member"))
			if (m.getAttribute("Account").equalsIgnoreCase(account))
				return m;
		return null;
	}

	private void mailCode(Element m) {
		m.setAttribute("Code", String.format("%06d", new Random().nextInt(1000000)));
		log("MAIL to " + m.getAttribute("Account") + ": register code " + m.getAttribute("Code"));
	}

	private static JSONObject code(String c) throws Exception {
		return new JSONObject().put("errorCode", c);
	}

	private static JSONArray rows(Element parent, String tag) throws Exception {
		JSONArray list = new JSONArray();
		for (Element d : all(parent, tag))
			list.put(new JSONObject().put("roleType", Integer.parseInt("0" + d.getAttribute("RoleType"))).put("nickName", d.getAttribute("NickName"))
					.put("roleId", d.getAttribute("RoleID")).put("roleName", d.getAttribute("RoleName")).put("mail", d.getAttribute("Mail")).put("id", d.getAttribute("ID")));
		return list;
	}

	synchronized JSONObject member(String api, JSONObject req) throws Exception {
		log("MEMBER " + api + " " + req.optString("account"));
		Element m = member(req.optString("account"));
		String pwd = req.optString("password");
		if (api.equals("HDMemberAction")) {
			if (m != null)
				return code(m.getAttribute("Confirmed").equals("1") ? "W00003" : "W00002");
			m = data.getOwnerDocument().createElement("Member");
			m.setAttribute("Account", req.getString("account"));
			m.setAttribute("Pwd", pwd);
			m.setAttribute("NickName", req.optString("nickName"));
			m.setAttribute("Confirmed", "0");
			data.appendChild(m);
			mailCode(m);
			return code("I00003");
		}
		if (m == null && api.equals("Member_OtherDevice_List"))
			return code("I00015").put("members", new JSONArray());
		if (m == null)
			return code(api.startsWith("Member_") ? "W00021" : "W00101");
		if (api.equals("Member_Device_List"))
			return code("I00014").put("members", rows(m, "Device"));
		if (api.equals("Member_OtherDevice_List"))
			return code("I00015").put("members", rows(m, "Shared"));
		if (api.equals("Member_Invite_List"))
			return code("I00016").put("members", rows(m, "Invite"));
		if (api.startsWith("Member_Invite_")) {
			for (Element i : all(m, "Invite"))
				if (i.getAttribute("ID").equals(req.optString("id"))) {
					m.removeChild(i);
					log("INVITE " + i.getAttribute("Mail") + (api.endsWith("Accept") ? " accepted" : " refused"));
					return code(api.endsWith("Accept") ? "I000051" : "I000052");
				}
			return code("W00008");
		}
		if (!m.getAttribute("Pwd").equals(pwd))
			return code("W00004");
		if (api.equals("HDMemberRegisterCodeUp")) {
			if (!m.getAttribute("Code").equals(req.optString("code")))
				return code("W00004");
			m.setAttribute("Confirmed", "1");
			return code("I00002");
		}
		if (api.equals("HDMemberUp"))
			return code("I00004");
		if (!m.getAttribute("Confirmed").equals("1")) {
			if (req.optString("mail").equals("1"))
				mailCode(m);
			return code("W00002");
		}
		return code("I00001").put("memberNickName", m.getAttribute("NickName"));
	}
}
