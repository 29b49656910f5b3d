/*
 * Calls SDK and list adapter classes directly, with no screen. A UDP server search goes to the
 * StandInServer and its replies are parsed into Common.m_pSDK.m_ServerInfoArray. Rows are built by
 * DeviceList_Adapter and IPAdapter inside a bare FrameLayout, and the players create their log
 * folders on external storage.
 */
package net.jaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.jaldanix.SDK.ServerInfo;
import net.jaldanix.SDK.ServerInfoContentHandler;
import net.jaldanix.SDK.ServerSearch;
import net.jaldanix.SDK.libHermesProxy;
import net.jaldanix.SDK.libVideoPlayer;
import net.jaldanix.eLookViewer.R;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.elookplayer.DeviceItem;
import net.jaldanix.elookplayer.DeviceList_Adapter;
import net.jaldanix.elookplayer.IPAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The public parts that nothing in the app calls yet, each through its own code. */
public class OfferedCallsTest extends ServerTest {
	@Test
	public void serverSearchFindsTheStandInAndFilterDropsRepeatedIps() throws Exception {
		ServerSearch search = new ServerSearch();
		search.InitServerSearch(Common.m_pSDK);
		// The broadcast message from m_pCompose goes to port 9527 on the local host, and the
		// replies come back as one string.
		String replies = search.UDP_ServerSearch(null, "127.0.0.1", 9527, Common.m_pSDK.m_pCompose.BroadcastMSG());
		ServerInfoContentHandler handler = new ServerInfoContentHandler();
		// The handler fills the SDK's own array, so the counts below read that shared list.
		handler.SetParam(Common.m_pSDK.m_ServerInfoArray);
		search.ParseSrcResult(handler, replies);
		assertEquals(4, Common.m_pSDK.m_ServerInfoArray.size());
		Common.m_pSDK.FilterServerInfoArray();
		// The four parsed replies come down to one entry.
		assertEquals(1, Common.m_pSDK.m_ServerInfoArray.size());
		ServerInfo found = (ServerInfo) Common.m_pSDK.m_ServerInfoArray.get(0);
		// The entry reports the server's own port, not the 9527 the search was sent to.
		assertEquals("Stand-in NVR@127.0.0.1:" + server.port, found.Name + "@" + found.IP + ":" + found.Port);
	}

	@Test
	public void deviceRowsShowNameOwnerAndStatusDot() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		DeviceList_Adapter adapter = new DeviceList_Adapter(RuntimeEnvironment.getApplication(), R.layout.item_device, Arrays.asList(
				new DeviceItem("ann@example.com", "Gate", "ch2", "", "1"), new DeviceItem("bob@example.com", "Hall", "", "", "7")));
		View row = adapter.getView(0, null, parent);
		// The name joins the item's second and third fields with a colon.
		assertEquals("Gate:ch2", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		assertEquals("ann@example.com", ((TextView) row.findViewById(R.id.owner_mail)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.device_status).getVisibility());
		// The item ending in "1" shows the status dot; the one ending in "7" hides it.
		assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.device_status).getVisibility());
	}

	@Test
	public void anIpRowGivesItsAddress() {
		HashMap<String, String> ips = new HashMap<String, String>();
		ips.put("Stand-in NVR", "127.0.0.1");
		IPAdapter adapter = new IPAdapter(RuntimeEnvironment.getApplication(), R.layout.item_ip, new ArrayList<String>(ips.keySet()), ips);
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		// The row gives back the address the map holds for its key.
		assertEquals("127.0.0.1", adapter.getIPAddress(row));
	}

	@Test
	public void logFoldersAreMadeOnExternalStorageAndDeleted() {
		new libVideoPlayer(Common.m_pSDK).CreateLogFolder();
		libHermesProxy.CreateLogFolder();
		File root = new File(Environment.getExternalStorageDirectory(), "jaldanix");
		assertTrue(new File(root, "UniMediaSDK").isDirectory());
		assertTrue(new File(root, "HermesProxyLog").isDirectory());
		// deleteDirectory removes the whole tree and reports success with true.
		assertTrue(libHermesProxy.deleteDirectory(root));
		assertTrue(!root.exists());
	}
}
