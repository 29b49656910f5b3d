/*
 * Holds six strings for one playback file, unchecked; the adapters slice start and end at fixed
 * offsets, and Playback_File_Adapter compares the type with "S".
 */
package net.jaldanix.elookplayer;

public class Playback_File_Item {
	
	private String str_FileName;
	private String str_Start;
	private String str_End;
	private String str_Size;
	private String str_Type;
	private String str_DeviceName;	
	
	public Playback_File_Item(String _FileName, String _Start, String _End, String _Size, String _Type, String _DeviceName) {
		str_FileName = _FileName;
		str_Start = _Start;
		str_End = _End;
		str_Size = _Size;
		str_Type = _Type;
		str_DeviceName = _DeviceName;		
	}
	
	public String get_FileName() {
		return str_FileName;
	}
	
	public String get_Start() {
		return str_Start;
	}
	
	public String get_End() {
		return str_End;
	}
	
	public String get_Size() {
		return str_Size;
	}	
	
	public String get_Type() {
		return str_Type;
	}
	
	public String get_DeviceName() {
		return str_DeviceName;
	}	
	
}
