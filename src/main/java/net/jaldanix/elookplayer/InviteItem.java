/*
 * Holds an invitee's name, email and ID, set once in the constructor and read back through
 * getters; it has no setters.
 */
package net.jaldanix.elookplayer;

public class InviteItem {

	private String m_strName;
	private String m_strEmail;
	private String m_strID;
	
	public InviteItem(String _name, String _email,String _id)
	{
		this.m_strName = _name;
		this.m_strEmail = _email;
		this.m_strID = _id;
	}
	
	public String getName()
	{
		return this.m_strName;
	}
	
	public String getEmail()
	{
		return this.m_strEmail;
	}
	
	public String getID()
	{
		return this.m_strID;
	}
}
