/*
 * A SimpleAdapter subclass with no behaviour of its own: each constructor argument goes straight
 * to SimpleAdapter, which shows each map's values for the keys in from in the views listed in to.
 */
package net.jaldanix.eLookViewer;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter for the player's lists; Playback_Player keeps a field of this type.
 */
public class Custom_SimpleAdapter extends SimpleAdapter {
	public Custom_SimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
