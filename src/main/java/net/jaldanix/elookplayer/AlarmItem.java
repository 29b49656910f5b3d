package net.jaldanix.elookplayer;

/**
 * One received alarm: the time it happened and what happened where.
 */
public class AlarmItem {
	private String m_strTxt1;
	private String m_strTxt2;

	public AlarmItem(String txt1, String txt2) {
		m_strTxt1 = txt1;
		m_strTxt2 = txt2;
	}

	public String getTxt1() {
		return m_strTxt1;
	}

	public String getTxt2() {
		return m_strTxt2;
	}
}
