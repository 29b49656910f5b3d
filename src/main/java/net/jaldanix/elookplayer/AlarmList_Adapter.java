/*
 * Binds each AlarmItem to a row inflated from the given layout and fills in its time and text
 * views.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.jaldanix.eLookViewer.R;

/**
 * One row per alarm: its time and its text.
 */
public class AlarmList_Adapter extends ArrayAdapter<AlarmItem> {
	/**
	 * The context is kept for getting the inflater, and ResourceId must name a layout that holds
	 * alarm_time and alarm_text.
	 */
	Context context;
	int ResourceId;

	public AlarmList_Adapter(Context _context, int textViewResourceId, List<AlarmItem> objects) {
		super(_context, textViewResourceId, objects);
		context = _context;
		ResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row from the list is reused as is; a new row is inflated only when none is
		// offered.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false because the list adds the returned row itself.
			row = inflater.inflate(ResourceId, parent, false);
		}
		AlarmItem item = getItem(position);
		((TextView) row.findViewById(R.id.alarm_time)).setText(item.getTime());
		((TextView) row.findViewById(R.id.alarm_text)).setText(item.getText());
		return row;
	}
}
