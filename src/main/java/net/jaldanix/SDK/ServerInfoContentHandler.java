/*
 * Turns SAX events for Line elements into ServerInfo entries appended to a list supplied by the
 * caller. SetParam must run before parsing, since endElement does nothing while the working
 * ServerInfo is null. startDocument must run before characters, because it creates the text
 * buffer. Each closing tag trims the collected text and, if it is not blank, stores it in the
 * working entry's IP, Port or Name field; the buffer is then emptied. A closing Line tag copies
 * the working entry into a new ServerInfo, resets the working one and may append the copy.
 */
package net.jaldanix.SDK;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ServerInfoContentHandler implements ContentHandler {

    public static final String tag = "ServerInfoContentHandler";

    private ServerInfo m_Serverinfo;    // SDK parse content use
    private ArrayList m_ServerInfoArray; // SDK parse content use
    private StringBuffer buf;

    /**
     * The list is kept by reference, so entries land directly in the caller's ArrayList; each call
     * also starts a fresh working entry.
     */
    public void SetParam(ArrayList InfoArray) {
        m_Serverinfo = new ServerInfo();
        m_ServerInfoArray = InfoArray;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        buf.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String fullName)
            throws SAXException {

        // SDK parse content use
        if(null != m_Serverinfo) {

            // For remove space string (Ex whitespace between xml tags)
            if(!buf.toString().trim().equals("")) {
                String szValue = buf.toString().trim();

                if(fullName.equals("IP")) {
                    m_Serverinfo.IP = (szValue != null) ? szValue : "";
                } else if(fullName.equals("Port")) {
                    m_Serverinfo.Port = (szValue != null) ? szValue : "";
                } else if(fullName.equals("Name")) {
                    m_Serverinfo.Name = (szValue != null) ? szValue : "";
                }
            }

            // Emptied after every closing tag, so the text of one element never carries into the
            // next and whitespace between tags is dropped.
            buf.setLength(0);

            if ( fullName.equals("Line")) {

                ServerInfo oSrvInfo = new ServerInfo();
                oSrvInfo.IP = m_Serverinfo.IP;
                oSrvInfo.Port = m_Serverinfo.Port;

                oSrvInfo.Name = m_Serverinfo.Name == null ? m_Serverinfo.IP : m_Serverinfo.Name;
                m_Serverinfo.Reset();

                if (oSrvInfo.Port != "" && oSrvInfo.IP != "") {
                    Log.i(tag, "ServerInfoArray add");
                    m_ServerInfoArray.add(oSrvInfo);
                }
            }

            // Check null ServerInfo object
            m_ServerInfoArray.removeAll(Arrays.asList(new Object[1]));
            Log.i(tag, "Common.m_ServerInfoArray size=" + m_ServerInfoArray.size());
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    @Override
    public void startDocument() throws SAXException {
        buf = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String fullName, Attributes atts)
            throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
    }
}
