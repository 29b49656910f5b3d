/*
 * Turns each digital output (IO_entity) into a list row with ON and OFF buttons and a name. A tap
 * calls Common.m_pSDK.SetDO, sets the item's m_ioState to "1" or "0" right away and redraws the
 * list. doList is the same list reference given to the ArrayAdapter constructor, so setting
 * entries in it changes what the base class shows. Rows are reused through convertView, with a
 * DOHolder kept in each row's tag. The state image appears only for items whose parent device key
 * is "601".
 */
package net.jaldanix.elookplayer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.jaldanix.SDK.IO_entity;
import net.jaldanix.eLookViewer.R;

public class DO_Adapter extends ArrayAdapter<IO_entity>{

	// Variables
	Context context;
	int ResourceId;
	public String tag = "DO_Adapter";
	ArrayList<IO_entity> doList = new ArrayList<IO_entity>();
	HashMap < Integer, View > PosViewMap = new HashMap<Integer, View >();

	// Constructor
	public DO_Adapter(Context _context, int textViewResourceId, ArrayList<IO_entity> objects) {
		super(_context, textViewResourceId, objects);
		context = _context;
		ResourceId = textViewResourceId;
		doList = objects;
	}

	/**
	 * One listener serves both buttons of every row; the clicked view's id decides between on and
	 * off, and the button's tag supplies the row position.
	 */
	private View.OnClickListener ButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// The tag is set again on every bind, so a recycled row's buttons always carry the
			// position they show now.
			int position = (Integer)v.getTag();
			IO_entity objDO = doList.get(position);

			if(v.getId() == R.id.do_on) {
				Log.e(tag, "ON clicked (" + objDO.m_ioOID + ")" + objDO.m_ioDevOID + " - " + objDO.m_ioDevNode);
				Common.m_pSDK.SetDO(objDO, true);
				// The local state changes without waiting for any reply from the device, so the
				// lamp shows the requested state.
				objDO.m_ioState = "1";
			}
			else if(v.getId() == R.id.do_off) {
				Log.e(tag, "OFF clicked (" + objDO.m_ioOID + ")" + objDO.m_ioDevOID + " - " + objDO.m_ioDevNode);
				Common.m_pSDK.SetDO(objDO, false);
				objDO.m_ioState = "0";
			}

			// The same object goes back in its slot; the redraw that follows is what makes the
			// image change.
			doList.set(position, objDO);
			notifyDataSetChanged();
		}
	};

	// Overrides
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View item = convertView;
		DOHolder holder = null;
		// A view is inflated only when none is offered for reuse; otherwise the holder stored in
		// its tag is used.
		if(item == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			item = inflater.inflate(ResourceId, parent, false);

			holder = new DOHolder();

			holder.btnOn = (Button)item.findViewById(R.id.do_on);
			holder.btnOff = (Button)item.findViewById(R.id.do_off);
			holder.txtName = (TextView)item.findViewById(R.id.do_name);
			holder.imgState = (ImageView)item.findViewById(R.id.do_status);
			holder._position = position;

			item.setTag(holder);
		}
		else
		{
			holder = (DOHolder)item.getTag();
		}

		IO_entity doItem = doList.get(position);
		holder.txtName.setText(doItem.m_ioDevName);
		holder.btnOn.setTag(position);
		holder.btnOff.setTag(position);

		holder.btnOn.setOnClickListener(ButtonClickListener);
		holder.btnOff.setOnClickListener(ButtonClickListener);

		if(doItem.m_ioParentDevKey.compareTo("601") == 0)
		{
			holder.imgState.setVisibility(View.VISIBLE);
			// Any state other than "0" shows green, for example "1" or any other character read
			// from a box status string.
			if(doItem.m_ioState.compareTo("0") == 0)
				holder.imgState.setImageResource(R.drawable.gray);
			else
				holder.imgState.setImageResource(R.drawable.green);
		}
		else
		{
			holder.imgState.setVisibility(View.GONE);
		}

		return item;
	}

	public static class DOHolder
	{
		public Button btnOn, btnOff;
		TextView txtName;
		ImageView imgState;
		String OtherInfo;
		int _position;
	}
}
