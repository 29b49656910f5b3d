/*
 * Binds a list of InviteItem objects to rows that show a name and an email, with accept and refuse
 * buttons wired to two click listeners supplied by the caller. Rows are cached by list position
 * instead of being recycled through convertView. The cache is emptied whenever the data set
 * changes, so every row is rebuilt on the next layout pass.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.jaldanix.eLookViewer.R;

public class InviteList_Adapter extends ArrayAdapter<InviteItem> {

	Context m_context;
	int ResourceId;
	List<InviteItem> invite_list;
	/**
	 * Row cache keyed by adapter position. Each entry is built once and reused until
	 * notifyDataSetChanged clears the map.
	 */
	HashMap<Integer, View> PosViewMap = new HashMap<Integer, View>();
	public View.OnClickListener acceptListener;
	public View.OnClickListener refuseListener;

	public InviteList_Adapter(Context context, int layoutResourceId,
			List<InviteItem> objects,
			View.OnClickListener _acceptListener, View.OnClickListener _refuseListener) {
		super(context, layoutResourceId, objects);
		m_context = context;
		ResourceId = layoutResourceId;
		invite_list = objects;
		acceptListener=_acceptListener;
		refuseListener = _refuseListener;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		InviteHolder holder;

		// convertView is never consulted. A position gets a freshly inflated row only when the
		// cache holds none for it, so each position keeps showing the same row object while
		// scrolling.
		if (PosViewMap.get(position) == null) {
			LayoutInflater inflater = (LayoutInflater) m_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(ResourceId, parent, false);
			holder = new InviteHolder();
			holder.name = (TextView) row.findViewById(R.id.InviteNickName);
			holder.email = (TextView) row.findViewById(R.id.InviteEmail);
			holder.accept = (Button) row.findViewById(R.id.acceptBtn);
			holder.accept.setOnClickListener(acceptListener);

			holder.refuse = (Button) row.findViewById(R.id.refuseBtn);
			holder.refuse.setOnClickListener(refuseListener);

			PosViewMap.put(position, row);
			row.setTag(holder);
			// Both buttons carry the row's holder as their tag. This lets the shared accept and
			// refuse listeners tell which row was tapped from the clicked view alone.
			holder.accept.setTag(holder);
			holder.refuse.setTag(holder);
		} else {
			row = PosViewMap.get(position);
			holder = (InviteHolder) row.getTag();
		}
		// Text is rebound on every call, whether the row is cached or new, so changes to an item
		// appear without inflating again.
		InviteItem invite = getItem(position);
		holder.name.setText(invite.getName());
		holder.email.setText(invite.getEmail());

		return row;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Clearing before the base call makes each position inflate a new row. This drops rows
		// still bound to positions that may now hold a different item or none.
		PosViewMap.clear();
		super.notifyDataSetChanged();
	}

	public static class InviteHolder {
		TextView name;
		TextView email;
		Button accept;
		Button refuse;
	}
}
