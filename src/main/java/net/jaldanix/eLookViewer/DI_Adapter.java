/*
 * An ArrayAdapter of DI_entity with no overrides, so each row comes from ArrayAdapter's default
 * rendering of the entry in the given resource.
 */
package net.jaldanix.eLookViewer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.jaldanix.SDK.DI_entity;

/**
 * The digital inputs of the live view's DI page; viewer keeps a field of this type.
 */
public class DI_Adapter extends ArrayAdapter<DI_entity> {
	public DI_Adapter(Context context, int resource, List<DI_entity> objects) {
		super(context, resource, objects);
	}
}
