/*
 * SAX handler that turns a device-list XML reply into DeviceDetailInfo entries on the SDKInterface
 * given to SetParam. Text from characters() collects in buf. At each end tag the trimmed text goes
 * into the scratch record field chosen by the tag name; when Common._CVC is true, only DetailName
 * and DeviceDetailOID are read. Each closing Video tag copies the scratch fields into a new entry,
 * resets the scratch record, and appends the entry while the list is below m_nDeviceSupport.
 * SetParam must run before parsing, and endDocument fires OnGetDeviceList once the whole reply is
 * read.
 */
package net.jaldanix.SDK;

import net.jaldanix.elookplayer.Common;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DeviceDetailContentHandler implements ContentHandler {
	/**
	 * Text gathered since the last end tag. It is created in startDocument and emptied after every
	 * end tag, so an element's value excludes text from children that closed earlier.
	 */
	private StringBuffer buf;
	/**
	 * Scratch record, filled one field at a time as end tags arrive, then copied out and reset at
	 * each Video end tag.
	 */
	private DeviceDetailInfo m_CurDeviceInfo ;
	private SDKInterface m_pMain = null;
	/**
	 * Creates a fresh scratch record and stores the SDKInterface whose list, limit and callback
	 * the parse will use.
	 */
	public void SetParam(SDKInterface pMain)
	{
		m_CurDeviceInfo = new DeviceDetailInfo();
		m_pMain = pMain;
	}
	public void setDocumentLocator(Locator locator) {
		
	}

	public void startDocument() throws SAXException {
		buf = new StringBuffer(); 
	}

	/**
	 * m_pMain must already be set by SetParam. The callback is optional and is skipped when null.
	 */
	public void endDocument() throws SAXException {
		if(m_pMain.m_pCallBackFun != null)
			m_pMain.m_pCallBackFun.OnGetDeviceList();
	}

	public void processingInstruction(String target, String instruction)
			throws SAXException {
		
	}

	public void startPrefixMapping(String prefix, String uri) {
		
	}

	public void endPrefixMapping(String prefix) {
		
	}

	public void startElement(String namespaceURI, String localName, String fullName,
			Attributes attributes) throws SAXException {
		
	}

	public void endElement(String namespaceURI, String localName, String fullName)
			throws SAXException {
		if(m_CurDeviceInfo == null)
			return;
	  
		// Empty or all-whitespace text leaves every field unchanged, so a tag with no text of its
		// own, such as Video, overwrites nothing.
		String temp = "";
		if(!buf.toString().trim().equals(temp))
        {
            temp = buf.toString().trim();
            if(Common._CVC)
            {
            	if(fullName.equals("DetailName"))
            	{
            		m_CurDeviceInfo.m_szDevName = temp == null ? "" : temp;
            	}
            	else if(fullName.equals("DeviceDetailOID"))
            	{
            		m_CurDeviceInfo.m_szOID = temp == null ? "" : temp;
            	}
            }
            else
            {
            	if(fullName.equals("NetworkIP"))
                {
                    m_CurDeviceInfo.m_szDevIP = temp == null ? "" : temp;                        
                }
                else if(fullName.equals("NetworkPort"))
                {
                    m_CurDeviceInfo.m_szDevPort = temp == null ? "" : temp;                       
                }
                else if(fullName.equals("DeviceAccount"))
                {
                    m_CurDeviceInfo.m_szDevUser = temp == null ? "" : temp;
                }
                else if(fullName.equals("DevicePassword"))
                {
                    m_CurDeviceInfo.m_szDevPass = temp == null ? "" : temp;                     
                }
                else if(fullName.equals("DeviceLib"))
                {
                    m_CurDeviceInfo.m_szDevLib = temp == null ? "" : temp;
                } 
                else if(fullName.equals("DeviceName"))
                {
                	m_CurDeviceInfo.m_szDevName = temp == null ? "" : temp;
                }
                else if(fullName.equals("OID"))
                {
                	m_CurDeviceInfo.m_szOID = temp == null ? "" : temp;
                }
                else if(fullName.equals("DeviceKey"))
                {
                	// The DeviceKey tag is stored in m_szDomeType.
                	m_CurDeviceInfo.m_szDomeType = temp == null ? "" : temp;
                }
                else if(fullName.equals("ParentDeviceKey"))
                {
                	m_CurDeviceInfo.m_szParentDevKey = temp == null ? "" : temp;
                }
                else if(fullName.equals("DeviceOID"))
                {
                	m_CurDeviceInfo.m_szDevOID = temp == null ? "" : temp;
                }
                else if(fullName.equals("ZoomEnabled"))
                {
                	m_CurDeviceInfo.m_ZoomEnabled = temp;
                }
            }
        }
		
		buf.setLength(0); //清空buf  
		//往list中添加结点  
		if(fullName.equals("Video"))
		{
			// A new object is filled so the entry added below keeps its values after reset clears
			// the scratch record. In CVC mode only the name and OID are copied.
			DeviceDetailInfo Device = new DeviceDetailInfo();
			if(Common._CVC)
			{
				Device.m_szDevName = m_CurDeviceInfo.m_szDevName;
				Device.m_szOID = m_CurDeviceInfo.m_szOID;
			}
			else
			{
				Device.m_szDevIP = m_CurDeviceInfo.m_szDevIP;
				Device.m_szDevPort = m_CurDeviceInfo.m_szDevPort;
				Device.m_szDevUser = m_CurDeviceInfo.m_szDevUser;
				Device.m_szDevPass = m_CurDeviceInfo.m_szDevPass;
				Device.m_szDevLib = m_CurDeviceInfo.m_szDevLib;
				Device.m_szDevName = m_CurDeviceInfo.m_szDevName;
				Device.m_szOID = m_CurDeviceInfo.m_szOID;
				Device.m_szDomeType = m_CurDeviceInfo.m_szDomeType;
				Device.m_szParentDevKey = m_CurDeviceInfo.m_szParentDevKey;
				Device.m_szDevOID = m_CurDeviceInfo.m_szDevOID;
				Device.m_ZoomEnabled = m_CurDeviceInfo.m_ZoomEnabled;
			}
			m_CurDeviceInfo.reset();
			// Entries past m_nDeviceSupport are dropped, but the scratch record was already reset,
			// so the next Video starts clean. For example, with a limit of 4, the fifth and later
			// Video elements add nothing.
			if( m_pMain.m_DeviceDetailArray.size() < m_pMain.m_nDeviceSupport)
			{
				m_pMain.m_DeviceDetailArray.add(Device);
			}
		}
	}

	/**
	 * SAX may split one text node across several calls, so each chunk is appended rather than
	 * replacing buf.
	 */
	public void characters(char[] chars, int start, int length) throws SAXException {
		 buf.append(chars,start,length);  
	}

	public void ignorableWhitespace(char[] chars, int start, int length)
			throws SAXException {

	}

	public void skippedEntity(String name) throws SAXException {

	}

}
