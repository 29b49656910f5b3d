/*
 * Per-camera playback state: name and oid, a list of day entries, a list of file entries, and for
 * schedule and event data a not-loaded flag, an all-loaded flag and a last-loaded date. The
 * constructor sets only the not-loaded flags, so both all-loaded flags start false and both dates
 * start null until their setters are called. Both lists are held by reference, so edits through
 * the getters change what this object returns.
 */
package net.jaldanix.elookplayer;

import java.util.ArrayList;
import java.util.Date;

public class Playback_List_by_Camera_Item {
	private String str_name;
	private String str_oid;
	private ArrayList<Playback_List_by_Day_Item> al_plbdi;
	private ArrayList<Playback_File_Item> al_pfi;
	private Date date_schedule_last_loaded = null;
	private boolean b_schedule_not_loaded = true;
	private boolean b_schedule_all_loaded = false;
	private boolean b_event_not_loaded = true;
	private boolean b_event_all_loaded = false;	
	private Date date_event_last_loaded = null;
	
	public Playback_List_by_Camera_Item(String _name, String _oid, ArrayList<Playback_List_by_Day_Item> _plbdi, ArrayList<Playback_File_Item> _pfi, boolean _schedule_not_loaded, boolean _event_not_loaded) {
		str_name = _name;
		str_oid = _oid;
		al_plbdi = _plbdi;
		al_pfi = _pfi;
		b_schedule_not_loaded = _schedule_not_loaded;
		b_event_not_loaded = _event_not_loaded;		
	}
	
	public String get_name() {
		return str_name;
	}
	
	public String get_oid() {
		return str_oid;
	}
	
	public void set_plbdi(ArrayList<Playback_List_by_Day_Item> _al) {
		al_plbdi = _al;
	}
	
	public ArrayList<Playback_List_by_Day_Item> get_plbdi() {
		return al_plbdi;
	}
	
	public void set_pfi(ArrayList<Playback_File_Item> _al) {
		al_pfi = _al;
	}
	
	public ArrayList<Playback_File_Item> get_pfi() {
		return al_pfi;
	}	
	
	public void set_schedule_last_loaded(Date _date) {
		date_schedule_last_loaded = _date;
	}
	
	public Date get_schedule_last_loaded() {
		return date_schedule_last_loaded;
	}
	
	/**
	 * The argument goes straight into the not-loaded flag, so passing true marks the schedule as
	 * not yet loaded.
	 */
	public void set_schedule_not_loaded(boolean _loaded) {
		b_schedule_not_loaded = _loaded;
	}
	
	public boolean get_schedule_not_loaded() {
		return b_schedule_not_loaded;
	}
	
	public void set_schedule_all_loaded(boolean _loaded) {
		b_schedule_all_loaded = _loaded;
	}
	
	public boolean get_schedule_all_loaded() {
		return b_schedule_all_loaded;
	}	
	
	public void set_event_last_loaded(Date _date) {
		date_event_last_loaded = _date;
	}
	
	public Date get_event_last_loaded() {
		return date_event_last_loaded;
	}
	
	/**
	 * As with the schedule flag, true here means the events are not yet loaded.
	 */
	public void set_event_not_loaded(boolean _b) {
		b_event_not_loaded = _b;
	}
	
	public boolean get_event_not_loaded() {
		return b_event_not_loaded;
	}
	
	public void set_event_all_loaded(boolean _loaded) {
		b_event_all_loaded = _loaded;
	}
	
	public boolean get_event_all_loaded() {
		return b_event_all_loaded;
	}
}
