/*
 * Wraps a DOM document for reading and building small XML messages. Both constructors create a
 * DocumentBuilder, install a resolver that turns every external entity into empty content, and
 * then load either the given text or a default empty UniMSG root. query, queryAttribute and
 * getChildCount walk slash-separated paths from the root, where a segment may carry a zero-based
 * index such as Line[1]. addNode and addAttribute fall back to the root when given null, and
 * getXML serialises the root element. loadXML and resetContent replace both dom and root, so nodes
 * obtained earlier belong to the old document.
 */
package net.jaldanix.SDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class UniXML {
    private DocumentBuilderFactory factory = null;
    private DocumentBuilder builder = null;
    private Document dom = null;
    private Element root = null;

    public UniXML() {

        factory = DocumentBuilderFactory.newInstance();
        try {
            builder = factory.newDocumentBuilder();
            // Installed before the first loadXML, so the initial parse already resolves external
            // entities to empty content.
            disableExternalEntities();
            // m_strDefaultTag is declared further down, but instance initialisers run before the
            // constructor body, so it already holds its value here.
            loadXML(m_strDefaultTag);
        } catch (ParserConfigurationException e) {		e.printStackTrace();
        }
    }

    public UniXML(String strXML)
    {
        factory = DocumentBuilderFactory.newInstance();
        try {
            builder = factory.newDocumentBuilder();
            disableExternalEntities();
            loadXML(strXML);
        } catch (ParserConfigurationException e) {		e.printStackTrace();
        }
    }

    // Resolve every external entity to empty content
    private void disableExternalEntities()
    {
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
    }

    public boolean loadXML(String strXML) {
        boolean bRet = false;
        try {
            // Bytes use the platform default charset. On any failure false is returned and dom and
            // root keep their previous values, which inside a constructor means they stay null.
            dom = builder.parse(new ByteArrayInputStream(strXML.getBytes()));
            root = dom.getDocumentElement();
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public String query(String strTag)
    {
        String strRet = "";
        Node node = findNode(strTag);
        if(node!=null)
        {
            if(node.getFirstChild()!=null)
                strRet = node.getFirstChild().getNodeValue();
        }
        return strRet;
    }

    private final String m_strDefaultTag = "<UniMSG></UniMSG>";
    /**
     * An empty path skips the loop and returns root. For "Line[1]/IP" the first segment becomes
     * Line with index 1, so the second Line under root is taken and then the first IP under it. A
     * bracket at position 0, or a closing bracket that does not follow the opening one, leaves the
     * segment unchanged with index 0.
     */
    private Node findNode(String strTag)
    {
        String t[] = strTag.split("/");
        Node node = root;
        for(int i=0; i<t.length && !strTag.isEmpty(); i++)
        {
            int index = 0;
            int start = t[i].indexOf("[");
            if(start>0)
            {
                int end = t[i].indexOf("]");
                if(end>start)
                {
                    // A non-numeric index makes Integer.valueOf throw NumberFormatException, which
                    // propagates to the caller.
                    index = Integer.valueOf(t[i].substring(start+1, end));
                    t[i] = t[i].substring(0, start);
                }
            }

            node = findChild(node, t[i], index);
            if(node==null)
            {
                node=null;
                break;
            }
        }
        return node;
    }

    private Node findChild(Node parent, String strChild, int index)
    {
        Node node = null;
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so a segment can match a deeper element. An index past the last match yields
        // null.
        NodeList pNodes = ((Element)parent).getElementsByTagName(strChild);
        if((pNodes!=null) && (pNodes.getLength()>index))
        {
            node = pNodes.item(index);
        }
        return node;
    }

    public String queryAttribute(String strTag, String strAttr)
    {
        String strRet = "";
        Node node = null;
        // An empty path reads from root. getAttribute returns an empty string when the attribute
        // is absent.
        if(strTag.isEmpty())
                node = root;
        else
                node = findNode(strTag);
        if(node!=null)
            strRet = ((Element)node).getAttribute(strAttr);
        return strRet;
    }

    public int getChildCount(String strTag)
    {
        int nRet = 0;
        String strFind = "";
        // Only the first slash splits the path. "Line/IP" finds the first Line and counts every IP
        // beneath it, while "Line" counts all Line descendants of root. In deeper paths the
        // remainder is used whole as one tag name.
        int nPos = strTag.indexOf("/");
        if(nPos>0)
        {
            strFind = strTag.substring(0, nPos);
            strTag = strTag.substring(nPos+1);
        }

        Node pNode = findNode(strFind);
        if(pNode!=null)
        {
            NodeList pNodes = ((Element)pNode).getElementsByTagName(strTag);
            if(pNodes!=null)
                nRet = pNodes.getLength();
        }
        return nRet;
    }

    public Node addNode(Node parent, String strTag, String strValue)
    {
        Element elem = dom.createElement(strTag);
        // A null or empty value gives an element with no text child, and a null parent appends to
        // root.
        if(strValue!=null && !strValue.isEmpty())
        {
            Node node = dom.createTextNode(strValue);
            elem.appendChild(node);
        }

        if(parent!=null)
            parent.appendChild(elem);
        else
            root.appendChild(elem);

        return elem;
    }

    public void addAttribute(Node node, String strAttr, String strValue)
    {
        if(node==null)
            node = root;
        ((Element)node).setAttribute(strAttr, strValue);
    }

    public String getXML()
    {
        String strRet = "";
        Properties properties = new Properties();
        properties.setProperty(OutputKeys.INDENT,"no");
        properties.setProperty(OutputKeys.MEDIA_TYPE,"xml");
        properties.setProperty(OutputKeys.VERSION,"1.0");
        properties.setProperty(OutputKeys.ENCODING,"utf-8");
        properties.setProperty(OutputKeys.METHOD,"xml");
        properties.setProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try
        {
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperties(properties);
            // Only the document element is serialised, with no declaration or indentation.
            // ByteArrayOutputStream.toString decodes with the platform default charset, and any
            // error leaves the result empty.
            DOMSource domSource = new DOMSource(dom.getDocumentElement());

            OutputStream fout = new ByteArrayOutputStream();

            StreamResult xmlResult = new StreamResult(fout);
            transformer.transform(domSource,xmlResult);
            strRet = fout.toString();
        }
        catch(Exception e){			e.printStackTrace();}

        return strRet;
    }

    public void resetContent()
    {
        // The boolean from loadXML is discarded here.
        loadXML(m_strDefaultTag);
    }


}
