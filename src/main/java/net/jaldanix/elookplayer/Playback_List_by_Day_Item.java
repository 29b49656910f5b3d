/*
 * One day's entry: a name, an oid and a list of files. The no-argument constructor gives an empty
 * name and oid with a null list, which the day adapter shows as a loading placeholder.
 */
package net.jaldanix.elookplayer;

import java.util.ArrayList;

public class Playback_List_by_Day_Item {
	
	private String str_name;
	private String str_oid;
	private ArrayList<Playback_File_Item> al_pfi;
	
	public Playback_List_by_Day_Item() {
		str_name = "";
		str_oid = "";
		al_pfi = null;
	}
	
	public Playback_List_by_Day_Item(String _name, String _oid, ArrayList<Playback_File_Item> _pfi) {
		str_name = _name;
		str_oid = _oid;
		al_pfi = _pfi;
	}
	
	public String get_name() {
		return str_name;
	}
	
	public String get_oid() {
		return str_oid;
	}
	
	public ArrayList<Playback_File_Item> get_pvfi() {
		return al_pfi;
	}
	
}
