/*
 * Parses an XML IO list with SAX, fills the caller's di_list and do_list, and then signals
 * completion through its callback. SetParam must run before parsing so the entities and the
 * SDKInterface exist, and startDocument creates the text buffer that characters and endElement
 * share. The trimmed text of each leaf element is copied into one reusable IO_entity. When an IO
 * element closes, that entity is sorted by its DevicePort value into a DI or DO entry and then
 * cleared for the next IO.
 */
package net.jaldanix.SDK;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class IOInfoContentHandler implements ContentHandler {
    /**
     * Call before parsing: endElement does nothing while m_DOInfo is null, and both endElement and
     * endDocument dereference m_pMain.
     */
    public void SetParam(SDKInterface pMain)
    {
        m_DOInfo = new DO_entity();
        m_DIInfo = new DI_entity();
        m_IOInfo = new IO_entity();
        m_pMain = pMain;
    }
    private SDKInterface m_pMain =null;
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text may arrive in several chunks per element, so it is appended here and read only at
        // the element's end tag.
        buf.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        // Runs after every IO element has been handled, so the callback sees the complete di_list
        // and do_list.
        m_pMain.m_pCallBackFun.OnGetIOList();
    }

    private StringBuffer buf;
    private DO_entity m_DOInfo;
    private DI_entity m_DIInfo;
    private String m_szPort ="";
    private IO_entity m_IOInfo;
    /**
     * Zero-based position given to the next DI entry; it grows by one for each DI entry added.
     */
    private int m_nDIIndex=0;
    private int m_nDOIndex=0;
    /**
     * DevicePort values that route an IO to the DI list or the DO list.
     */
    private String DI="2";
    private String DO="3";
    @Override
    public void endElement(String uri, String localName, String fullName) throws SAXException {
        if(m_DOInfo != null) {
            String nullStr="";
            // Empty or whitespace-only text leaves the field unchanged. For example, "<DeviceName>
            // Door </DeviceName>" stores "Door", while blank text between tags is skipped.
            if(!buf.toString().trim().equals(nullStr))
            {
                String szValue =buf.toString().trim();
                if(fullName.equals("NetworkIP"))
                    m_IOInfo.m_ioNetworkIP  =szValue!=null?szValue:"";
                else if(fullName.equals("NetworkPort"))
                    m_IOInfo.m_ioNetworkPort  =szValue!=null?szValue:"";
                else if(fullName.equals("DeviceAccount"))
                    m_IOInfo.m_ioDevAcc  =szValue!=null?szValue:"";
                else if(fullName.equals("DevicePassword"))
                    m_IOInfo.m_ioDevPwd =szValue!=null?szValue:"";
                else if(fullName.equals("DeviceLib"))
                    m_IOInfo.m_ioDevLib =szValue!=null?szValue:"";
                else if(fullName.equals("ServiceID"))
                    m_IOInfo.m_ioServiceID =szValue!=null?szValue:"";
                else if(fullName.equals("OID"))
                    m_IOInfo.m_ioOID =szValue!=null?szValue:"";
                else if(fullName.equals("DeviceOID"))
                    m_IOInfo.m_ioDevOID =szValue!=null?szValue:"";
                else if(fullName.equals("DeviceName"))
                    m_IOInfo.m_ioDevName =szValue!=null?szValue:"";
                else if(fullName.equals("DevicePort"))
                    m_IOInfo.m_ioDevPort =szValue!=null?szValue:"";
                else if(fullName.equals("DeviceNode"))
                    m_IOInfo.m_ioDevNode  =szValue!=null?szValue:"";
                else if(fullName.equals("DeviceKey"))
                    m_IOInfo.m_ioDevKey  =szValue!=null?szValue:"";
                else if(fullName.equals("ParentDeviceKey"))
                    m_IOInfo.m_ioParentDevKey  =szValue!=null?szValue:"";
            }
            // Cleared at every end tag so that text from one element, or whitespace between
            // elements, does not prefix the next element's value.
            buf.setLength(0);

            if(fullName.equals("IO"))
            {
                //通过设备类型分别存储到对应的列表变量中
                if(m_IOInfo.m_ioDevPort.compareTo(DI)==0){
                    // A DI entry keeps only the device name and its position; for example, an IO
                    // that follows two earlier DI IOs gets m_iPos 2.
                    DI_entity pDIInfo=new DI_entity();
                    pDIInfo.m_istrName =m_IOInfo.m_ioDevName;
                    pDIInfo.m_iPos = m_nDIIndex;
                    m_pMain.di_list.add(pDIInfo);
                    m_nDIIndex+=1;
                }
                else if(m_IOInfo.m_ioDevPort.compareTo(DO)==0){
                    // A fresh copy is needed because m_IOInfo is reused and reset; adding it
                    // directly would leave every list entry pointing at the same cleared object.
                    IO_entity pInfo= new IO_entity();
                    pInfo.m_ioNetworkIP =m_IOInfo.m_ioNetworkIP;
                    pInfo.m_ioNetworkPort=m_IOInfo.m_ioNetworkPort;
                    pInfo.m_ioDevAcc =m_IOInfo.m_ioDevAcc;
                    pInfo.m_ioDevPwd =m_IOInfo.m_ioDevPwd;
                    pInfo.m_ioDevLib =m_IOInfo.m_ioDevLib;
                    pInfo.m_ioServiceID =m_IOInfo.m_ioServiceID;
                    pInfo.m_ioOID =m_IOInfo.m_ioOID;
                    pInfo.m_ioDevOID =m_IOInfo.m_ioDevOID;
                    pInfo.m_ioDevName =m_IOInfo.m_ioDevName;
                    pInfo.m_ioDevPort =m_IOInfo.m_ioDevPort;
                    pInfo.m_ioDevNode =m_IOInfo.m_ioDevNode;
                    pInfo.m_ioDevKey =m_IOInfo.m_ioDevKey;
                    pInfo.m_ioParentDevKey =m_IOInfo.m_ioParentDevKey;
                    // Each DO entry starts with state "0", whatever the parsed IO carried.
                    pInfo.m_ioState ="0";
                    m_pMain.do_list.add(pInfo);
                    m_nDOIndex+=1;
                }
                // Clearing here stops the values of one IO from carrying into a later IO that
                // omits those elements. An IO whose DevicePort is neither "2" nor "3" is dropped
                // at this point.
                m_IOInfo.reset();
            }
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {

    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {

    }

    @Override
    public void setDocumentLocator(Locator locator) {

    }

    @Override
    public void skippedEntity(String name) throws SAXException {

    }

    @Override
    public void startDocument() throws SAXException {
        // A new buffer is created per document, so characters must not be called before
        // startDocument.
        buf = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {

    }
}
