/*
 * Plain holder for one IO device's connection, identity and state strings, all public. Its reset
 * method returns it to a blank state so that a single instance can be refilled record after
 * record.
 */
package net.jaldanix.SDK;

public class IO_entity {
    public String m_ioNetworkIP;            //IO对象的网络ip地址
    public String  m_ioNetworkPort; // IO对象的网络端口地址
    public String  m_ioDevAcc;            //IO对象的设备帐号
    public String  m_ioDevPwd;            //IO对象的设备密码
    public String  m_ioDevLib;            //IO对象的设备库
    public String  m_ioServiceID;            //IO对象的Service ID

    public String  m_ioOID;                //IO对象的复合唯一OID
    public String  m_ioDevOID;            //IO对象的设备唯一OID
    public String  m_ioDevName;            //IO对象的设备名称
    public String  m_ioDevPort;            //IO对象的设备端口值
    public String  m_ioDevNode;            //IO对象的设备节点ID值
    public String  m_ioDevKey;          //IO对象的设备节点key值
    public String  m_ioParentDevKey;        //IO对象的父节点key值
    public String  m_ioState;            //IO对象的设备状态值
    /**
     * Sets every text field to "" and the state to "0", the same state a new DO entry receives;
     * the fields are null until this runs.
     */
    public void reset() {
        m_ioNetworkIP = "";
        m_ioNetworkPort = "";
        m_ioDevAcc = "";
        m_ioDevPwd = "";
        m_ioDevLib = "";
        m_ioServiceID = "";
        m_ioOID = "";
        m_ioDevOID = "";
        m_ioDevName = "";
        m_ioDevPort = "";
        m_ioDevNode = "";
        m_ioDevKey ="";
        m_ioParentDevKey ="";
        m_ioState = "0";
    }
}
