package net.jaldanix.SDK;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Finds servers by UDP broadcast and parses their XML replies.
 */
public class ServerSearch {

    public static final String tag = "ServerSearch";

    /**
     * Receive timeout in milliseconds. The first timeout in a round ends the wait for more replies
     * in that round.
     */
    private int m_nTimeout = 1000;
    private SDKInterface m_pMain;
    private volatile DatagramSocket sock; // udp socket


    //flag to check server search is stopped or not
    private volatile boolean isStopServerSearch;

    public ServerSearch()
    {
        m_pMain = null;
        sock = null;
        isStopServerSearch = false;
    }

    public void InitServerSearch(SDKInterface pMain)
    {
        m_pMain = pMain;
    }

    /**
     * UDP_ServerSearch(): search the server with UDP Broadcast
     *     WifiManager wifi : Android wifi manager
     *     String strHostIP : Android phone IP
     *     int nBroadPort   : Broadcast port
     *     String szBroadMsg: Broadcast message
     * Return:
     *     Result (xml): Server search result(s) or nothing if failed.
     */
    public String UDP_ServerSearch(WifiManager wifi, String strHostIP, int nBroadPort, String szBroadMsg)
    {
        Log.i(tag, "SearchServer started");

        // Enable settings to search for server
        isStopServerSearch = false;
        WifiManager.MulticastLock mcLock = null;
        if(wifi != null){
            // While held, wifi passes broadcast packets to the app. It is released after the
            // search.
            mcLock = wifi.createMulticastLock("eMV_Discovery");
            mcLock.acquire();
            Log.i(tag, "mclock=" + mcLock);
        } else {
            Log.i(tag, "mclock=(no wifi?)");
        }

        boolean isReceiveData = false;
        int num = 0;
        int nFound = 0; // the return number of results

        String szRet = "";
        InetAddress address = null;  // broadcast address

        // get broadcast address
        Log.i(tag, "strHostIP=" + strHostIP);
        String[] ip4 = strHostIP.split("\\.");
        String szBroadcastIP = ip4[0] + "." + ip4[1] + "." + ip4[2] + ".255";

        try {
            address = InetAddress.getByName(szBroadcastIP); // '192.168.2.255'
        } catch (Exception e) {
            // different phone may have different local IP, some time it will occur exception
        }

        Log.i(tag, "broadcast address=" + address);
        try{
            Log.i(tag, "port= " + nBroadPort);
            sock = new DatagramSocket();
            sock.setBroadcast(true);// Enable Broadcast functions
            sock.setSoTimeout(m_nTimeout);

            byte[] broadMsg = szBroadMsg.getBytes();
            DatagramPacket DataPack = new DatagramPacket(broadMsg, broadMsg.length, address, nBroadPort);
            // At most four broadcast rounds. stopSearching prevents any further round from
            // starting.
            while(++num <= 4 && isStopServerSearch == false) {
                sock.send(DataPack);

                byte msg[] = new byte[1024];
                DatagramPacket recvPacket = new DatagramPacket(msg, msg.length);
                int timeout_cnt = 0;
                // Takes replies until the first timeout, then moves on to the next broadcast
                // round.
                while(true) {
                    msg = new byte[1024];
                    recvPacket = new DatagramPacket(msg, msg.length);
                    String strtempMsg = "";

                    try {
                        sock.receive(recvPacket);
                        Log.i("ServerSearchrecv Packet ", "recvPacket=" + recvPacket.getLength());

                        byte[] data   = recvPacket.getData();
                        // Decoded with m_pMain's encoding, so InitServerSearch must have been
                        // called first.
                        byte[] fullByte = new String(data, m_pMain.m_strEncodetype).getBytes("UTF-8");
                        strtempMsg = new String(fullByte);
                        // The 1024-byte buffer is decoded whole; unused trailing zero bytes become
                        // NUL characters and are removed here.
                        strtempMsg = strtempMsg.replace("\0", "" );
                        Log.i(tag, "<--" + strtempMsg);

                        if(strtempMsg != null) isReceiveData = true;
                        else isReceiveData = false;
                    } catch (SocketTimeoutException ste) {
                        timeout_cnt++;
                        isReceiveData = false;
                        Log.i(tag, "Socket receive time out :" + ste.getMessage());
                    } finally {
                        // Accepts only a complete UniMSG reply that differs from our own
                        // broadcast, which can come back to us. Renaming it to Line lets
                        // ServerInfoContentHandler see one Line element per server.
                        if(isReceiveData) {
                            // add server found tag.
                            if (strtempMsg.startsWith("<UniMSG>") && strtempMsg.endsWith("</UniMSG>") && strtempMsg.compareTo(szBroadMsg)!=0) {
                                szRet += (strtempMsg.replace("UniMSG", "Line"));
                                nFound++;
                            }
                        } else Log.i(tag, "nothing received, strtempMsg=" + strtempMsg);

                        if(timeout_cnt >= 1) break; // if timeout, then no need to wait to receive next packet.
                    }
                 }
            }
        } catch (SocketException se) {
            // Closing the socket from stopSearching makes a blocked receive throw SocketException,
            // which ends the search here.
            Log.e(tag, "SocketException :" + se.getMessage());
        } catch (UnknownHostException uhe) {
            Log.e(tag, "UnknownHostException :" + uhe.getMessage());
        } catch (IOException ioe) {
            Log.e(tag, "IOException :" + ioe.getMessage());
        } finally {
            Log.i(tag, "Discovery result: " + szRet);
            // The socket is set to null once the search is over.
            if(sock != null) sock.close();
            sock = null;
            Log.i(tag, "Release udp socket");

            // release multicast lock for the search wifi
            if(mcLock != null) {
                // Released only if still held.
                if(mcLock.isHeld()) {
                    mcLock.release();
                    Log.i(tag, "mcLock.released(), " + mcLock);
                }
            }
        }

        return szRet;
    }

    public void stopSearching() {
        Log.i(tag, "stop searching");
        // Checked before each broadcast round; closing the socket also stops a receive that is
        // waiting, and a send or receive on it then ends the search. The search clears sock.
        isStopServerSearch = true;
        DatagramSocket s = sock;
        if(s != null) {
            s.close();
        }
    };

    /**
     * ParseSrcResult: parse the input string with SAX parser
     *    Object contentHandler: object instance
     *    String szMsg         : the string that will be parsed
     * Return:
     *    None
     */
    public void ParseSrcResult(Object contentHandler, String szMsg) {

        // Add wrap tag to make parse work rightly, otherwise sometimes it will get parse error.
        String szParseMsg = "<Data>" + szMsg + "</Data>";

        // Nothing is parsed when there were no replies or no Line element.
        if (szParseMsg.compareTo("<Data></Data>"		    ) == 0 ||
             szParseMsg.contains		( "Line")  == false )    return;

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();

            // contentHandler must implement ContentHandler, otherwise this cast throws.
            reader.setContentHandler((ContentHandler) contentHandler);

            // Never load external entities from received data
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            InputSource inputSource = new InputSource(new StringReader(szParseMsg));
            reader.parse( inputSource );

        }catch (IOException e) {
            // A parse error is only logged; anything the handler added before the error stays in
            // its list.
            System.out.println ("IOException: " + e.getMessage());
        }catch ( SAXException e) {
            System.out.println ("SAXException: " + e.getMessage());
        }catch ( ParserConfigurationException e) {
            System.out.println ("ParserConfigurationException: " + e.getMessage());
        } finally {
            Log.i(tag, "XML phase done.");
        }
    }
}
