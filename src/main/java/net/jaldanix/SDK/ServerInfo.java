/*
 * Mutable holder for one discovered server's address and its optional name.
 */
package net.jaldanix.SDK;

/**
 * One server found by the LAN search. Name stays null until a Name element is read, so the
 * handler can fall back to the IP.
 */
public class ServerInfo {
	public String IP = "";
	public String Port = "";
	public String Name = null;

	/**
	 * Puts Name back to null, not "", so the fallback to the IP still applies after a reset.
	 */
	public void Reset() {
		IP = "";
		Port = "";
		Name = null;
	}
}
