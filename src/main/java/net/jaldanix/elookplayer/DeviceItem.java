/*
 * Holds the strings one device list row needs. The short constructor sets a missing status to "0"
 * and leaves the owner nickname, oid and device nickname empty. The long constructor stores every
 * value as given.
 */
package net.jaldanix.elookplayer;

public class DeviceItem {
	private String str_owner, str_deviceName, str_otherInfo, str_otherInfo_2;
	private String str_ownerNickName, str_deviceStatus, str_deviceNickName, str_oid;
	
	public DeviceItem (String _owner, String _deviceName, String _otherInfo, String _otherInfo_2, String _deviceStatus)
	{
		this.str_owner = _owner;
		this.str_deviceName = _deviceName;
		this.str_otherInfo = _otherInfo;
		this.str_otherInfo_2 = _otherInfo_2;
		this.str_deviceStatus = _deviceStatus;
		// Only this constructor replaces a null status. The long one can keep null for any field,
		// and DeviceList_Adapter calls isEmpty on getOtherInfo.
		if (this.str_deviceStatus == null)
			this.str_deviceStatus = "0";
		this.str_ownerNickName = "";
		this.str_oid = "";
		this.str_deviceNickName = "";
	}
	
	public DeviceItem (String _owner, String _deviceName, String _otherInfo, String _ownerNickName, 
			String _deviceStatus, String _oid, String _deviceNickName, String _otherInfo_2)
	{
		this.str_owner = _owner;
		this.str_deviceName = _deviceName;
		this.str_otherInfo = _otherInfo;
		this.str_ownerNickName = _ownerNickName;
		this.str_deviceStatus = _deviceStatus;
		this.str_oid = _oid;
		this.str_deviceNickName = _deviceNickName;
		this.str_otherInfo_2 = _otherInfo_2;
	}
	
	public String getOwner() {
		return this.str_owner; 
	}
	public String getDeviceName() {
		return this.str_deviceName; 
	}
	public String getOtherInfo() {
		return this.str_otherInfo; 
	}
	public String getOtherInfo_2() {
		return this.str_otherInfo_2; 
	}
	public String getOwnerNickName() {
		return this.str_ownerNickName; 
	}
	public String getDeviceStatus() {
		return this.str_deviceStatus; 
	}
	public String getOid() {
		return this.str_oid; 
	}
	public String getDeviceNickName() {
		return this.str_deviceNickName; 
	}
	
}
