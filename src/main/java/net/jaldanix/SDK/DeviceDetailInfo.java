/*
 * Mutable record of one camera's connection and display settings, all kept as strings, so one
 * instance can be cleared and filled again through reset.
 */
package net.jaldanix.SDK;

/**
 * One camera of the server's device list, as DeviceDetailContentHandler reads it.
 */
public class DeviceDetailInfo {
	public String m_szDevIP = "";
	public String m_szDevPort = "";
	public String m_szDevUser = "";
	public String m_szDevPass = "";
	public String m_szDevLib = "";
	public String m_szDevName = "";
	public String m_szOID = "";
	/**
	 * The dome type defaults to "0" rather than empty, both here and in reset.
	 */
	public String m_szDomeType = "0";
	public String m_szParentDevKey = "";
	public String m_szDevOID = "";
	public String m_ZoomEnabled = "";

	/**
	 * Restores every field to its starting value; keep it in step with the defaults above when a
	 * field is added.
	 */
	public void reset() {
		m_szDevIP = "";
		m_szDevPort = "";
		m_szDevUser = "";
		m_szDevPass = "";
		m_szDevLib = "";
		m_szDevName = "";
		m_szOID = "";
		m_szDomeType = "0";
		m_szParentDevKey = "";
		m_szDevOID = "";
		m_ZoomEnabled = "";
	}
}
