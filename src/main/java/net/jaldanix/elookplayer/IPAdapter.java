/*
 * Shows a list of display names in rows and keeps a map from each name to its IP address. Each
 * position's row is inflated once and kept in PosViewMap until notifyDataSetChanged clears it. The
 * row's tag holds its TextView, which getIPAddress reads to find the shown name and look up its
 * address.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jaldanix.eLookViewer.R;

public class IPAdapter extends ArrayAdapter<String>{
	
	// Variables
	private Context context;
	private int ResourceId;
	private HashMap <Integer, View> PosViewMap = new HashMap<Integer, View >();
	private HashMap <String, String> IPAddressMap = new HashMap <String, String> ();
	private List<String> ipList = new ArrayList<String>();
	
	// Constructor
	public IPAdapter(Context _context, int _textViewResourceId, List<String> object, HashMap <String, String> ipMap){
		super(_context, _textViewResourceId, object);
		context = _context;
		ResourceId = _textViewResourceId;
		IPAddressMap = ipMap;
		ipList = object;
	}
	
	// Overrides
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row;
		TextView holder;
		if (PosViewMap.get(position) == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(ResourceId, parent, false);
			holder = (TextView)row.findViewById(R.id.item_name);
			PosViewMap.put(position, row);
			// getIPAddress depends on this tag being the row's TextView.
			row.setTag(holder);
		} else {
			row = PosViewMap.get(position);
			holder = (TextView)row.getTag();
		}
		
		String item = getItem(position);
		holder.setText(item);
		
		return row;
	}
	
	/**
	 * The view is a row of this adapter; its tag is the row's TextView, whose name IPAddressMap
	 * maps to the address.
	 */
	public String getIPAddress(View view){
		// If the shown text is not a key in the map, HashMap.get returns null.
		return IPAddressMap.get(((TextView)view.getTag()).getText().toString());
	}
	
	@Override
	public void notifyDataSetChanged(){
		// Clearing the cache first makes the redraw build new rows for the changed list.
		PosViewMap.clear();
		super.notifyDataSetChanged();
	}
}
