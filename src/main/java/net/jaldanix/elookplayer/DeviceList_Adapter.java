/*
 * Binds DeviceItem values to list rows. Each position gets one inflated row, kept in PosViewMap
 * and used again instead of convertView, until notifyDataSetChanged clears the map and rows are
 * built anew. The label text depends on whether the item has other info, and a status code picks a
 * colored lamp. The holder also copies the item's strings, so code holding a row can read them
 * from its tag.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.jaldanix.eLookViewer.R;

public class DeviceList_Adapter extends ArrayAdapter<DeviceItem>{
	
	// Variables
	Context context;
	int ResourceId;
	List<DeviceItem> deviceList = null;
	HashMap < Integer, View > PosViewMap = new HashMap<Integer, View >();
	
	// Constructor
	public DeviceList_Adapter(Context _context, int textViewResourceId, List<DeviceItem> objects) {
		super(_context, textViewResourceId, objects);
		context = _context;
		ResourceId = textViewResourceId;
		deviceList = objects;
	}
	
	// Overrides
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row;
		DeviceHolder holder;
		// The cache is keyed by position, so the same row object returns for a position until the
		// next data change.
		if (PosViewMap.get(position) == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(ResourceId, parent, false);
			holder = new DeviceHolder();
			holder.DeviceName = (TextView)row.findViewById(R.id.device_name);
			holder.Owner = (TextView)row.findViewById(R.id.owner_mail);
			holder._position = position;
			holder.DeviceStatus = (ImageView)row.findViewById(R.id.device_status);
			PosViewMap.put(position, row);
			row.setTag(holder);
		} else {
			row = PosViewMap.get(position);
			holder = (DeviceHolder) row.getTag();
		}

		DeviceItem item = getItem(position);
		
		// With no other info the row shows both nicknames. Otherwise, for device "Cam" with info
		// "ch1", it shows "Cam:ch1" and the owner.
		if (item.getOtherInfo().isEmpty())
		{
			holder.Owner.setText(item.getOwnerNickName());
			holder.DeviceName.setText(item.getDeviceNickName());
		}
		else
		{			
			holder.DeviceName.setText(item.getDeviceName() + ":" + item.getOtherInfo());
			holder.Owner.setText(item.getOwner());
		}
		
		holder._position = position;
		holder.OtherInfo = item.getOtherInfo_2();
		holder.OwnerNickName_string = item.getOwnerNickName();
		holder.DeviceOid_string = item.getOid();
		holder.owner_string = item.getOwner();
		holder.deviceName_string = item.getDeviceName();
		holder.deviceNickName_string = item.getDeviceNickName();
		
		String statusString = item.getDeviceStatus();

		// A null status leaves the lamp's visibility as a cached row last had it.
		if (statusString != null)
		{
			if (statusString.compareTo("0") == 0)
			{
				holder.DeviceStatus.setVisibility(View.VISIBLE);
				holder.DeviceStatus.setBackgroundResource(R.drawable.gray);
			}
			else if (statusString.compareTo("1") == 0)
			{
				holder.DeviceStatus.setVisibility(View.VISIBLE);
				holder.DeviceStatus.setBackgroundResource(R.drawable.green);
			}
			else if (statusString.compareTo("2") == 0)
			{
				holder.DeviceStatus.setVisibility(View.VISIBLE);
			    holder.DeviceStatus.setBackgroundResource(R.drawable.orange);
			}
			else
			{
				holder.DeviceStatus.setVisibility(View.GONE);
			}
		}
		
		// The row's id is its position, e.g. 3 for the fourth row.
		row.setId(position);		
		return row;
	}

	@Override
	public void notifyDataSetChanged(){
		// The cache is emptied before the base notification, so the redraw inflates fresh rows
		// instead of showing stale ones.
		PosViewMap.clear();
		super.notifyDataSetChanged();
	}
	
	// View Holder
	public static class DeviceHolder
	{
		TextView DeviceName;
		TextView Owner;
		ImageView DeviceStatus;
		String OtherInfo;
		String DeviceOid_string;
		int _position;
		String OwnerNickName_string;
		String owner_string;
		String deviceName_string;
		String deviceNickName_string;
	}
}
