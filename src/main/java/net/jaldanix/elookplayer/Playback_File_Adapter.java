/*
 * Shows each Playback_File_Item as one grid cell whose text is cut from fixed character positions
 * of the item's start and end strings. Each inflated row is cached by position in PosViewMap and
 * reused from there, so convertView is never used. notifyDataSetChanged empties that cache, so the
 * next getView calls inflate fresh rows for the new data.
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

public class Playback_File_Adapter extends ArrayAdapter<Playback_File_Item> {	
	
    Context context;
    int ResourceId;
    List<Playback_File_Item> list_pvfi;
    /**
     * Maps an adapter position to the row inflated for it; the holder kept in the row's tag lets
     * getView update its text without calling findViewById again.
     */
    HashMap<Integer, View> PosViewMap = new HashMap<Integer, View>();	
	
    public Playback_File_Adapter(Context context, int textViewResourceId, List<Playback_File_Item> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.ResourceId = textViewResourceId;
        this.list_pvfi = objects;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        PVF_Holder holder = null;
        
        // A position with no cached row gets a newly inflated row, which is stored before being
        // filled; later calls for the same position take it from the map.
        if (PosViewMap.get(position) == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(ResourceId, parent, false);            		
			holder = new PVF_Holder();                      
            holder.iv1 = (ImageView)row.findViewById(R.id.iv1);
            holder.str_desc = (TextView)row.findViewById(R.id.lblDesc);
            holder._position = position;

            PosViewMap.put(position, row);
            row.setTag(holder);
	    } else {
            row = PosViewMap.get(position);
            holder = (PVF_Holder) row.getTag();
        }
		
        Playback_File_Item entity1 = getItem(position);
        // Type "S" shows characters 11–15 of start and end joined by "~". Any other type, or a
        // null type that fails here, goes to the longer three-line form.
        if (entity1.get_Type().equals("S")) {
            holder.str_desc.setText(entity1.get_Start().substring(11,16) + "~" + entity1.get_End().substring(11,16));			
        } else {
            // Characters 5–6 and 8–9 of the start are parsed as integers, so a leading zero is
            // dropped ("07" gives 7); strings shorter than 19 characters or non-digit slices
            // throw.
            holder.str_desc.setText(Integer.parseInt(entity1.get_Start().substring(5,7)) + "/" + Integer.parseInt(entity1.get_Start().substring(8,10)) + "\n" + 
								    entity1.get_Start().substring(11,19) + "~\n" + 
								    entity1.get_End().substring(11,19));
        }
			
        holder._position = position;
        return row;
    }	
	
    @Override
    public void notifyDataSetChanged() {
        // Clearing before the base call means rows rebuilt after the refresh show the new items,
        // not views cached for the old positions.
        PosViewMap.clear();
        super.notifyDataSetChanged();
    }	
	
    static class PVF_Holder {
        ImageView iv1;
        TextView str_desc;				
        int _position;
    }
	
}
