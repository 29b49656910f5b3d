/*
 * Mutable holder with public fields; the name starts empty rather than null.
 */
package net.jaldanix.SDK;

/**
 * One digital input: its name and its position among the inputs.
 */
public class DI_entity {
	public String m_istrName = "";
	public int m_iPos;
}
