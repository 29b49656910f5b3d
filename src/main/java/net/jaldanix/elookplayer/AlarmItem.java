/*
 * Immutable pair of display strings for one alarm, set once in the constructor and only read after
 * that.
 */
package net.jaldanix.elookplayer;

/**
 * One received alarm: the time it happened and what happened where.
 */
public class AlarmItem {
	private String m_strTime;
	private String m_strText;

	public AlarmItem(String time, String text) {
		m_strTime = time;
		m_strText = text;
	}

	public String getTime() {
		return m_strTime;
	}

	public String getText() {
		return m_strText;
	}
}
