/*
 * Lists the days of playback files, one row per Playback_List_by_Day_Item. A day with an empty oid
 * is drawn as a loading placeholder with only the progress bar showing. Any other day shows its
 * name above a NonScrollableGridView filled by a Playback_File_Adapter over that day's files.
 * Tapping a file starts Playback_Player with that file's fields, and a finger-down on the grid
 * saves its coordinates in Playback_new's static fields. Rows are cached by position and the cache
 * is cleared on notifyDataSetChanged, as in Playback_File_Adapter.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.jaldanix.eLookViewer.R;

public class Playback_List_by_Day_Adapter extends ArrayAdapter<Playback_List_by_Day_Item> {	
	
    Context context;
    int ResourceId;
    List<Playback_List_by_Day_Item> list_plbci;
    HashMap<Integer, View> PosViewMap = new HashMap<Integer, View>();	
	
    public Playback_List_by_Day_Adapter(Context context, int textViewResourceId, List<Playback_List_by_Day_Item> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.ResourceId = textViewResourceId;
        this.list_plbci = objects;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        PLBC_Holder holder = null;

        // Inflates a row only for a position not yet in the cache; otherwise the cached row and
        // the holder in its tag are reused.
        if (PosViewMap.get(position) == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(ResourceId, parent, false);            		
			holder = new PLBC_Holder();
			holder.pb1 = (ProgressBar)row.findViewById(R.id.pgWaiting);
            holder.str_name = (TextView)row.findViewById(R.id.lblName);
            holder.gv1 = (NonScrollableGridView)row.findViewById(R.id.gv1);
            holder._position = position;

            PosViewMap.put(position, row);
            row.setTag(holder);
	    } else {
            row = PosViewMap.get(position);
            holder = (PLBC_Holder) row.getTag();
        }
		
        final Playback_List_by_Day_Item entity1 = getItem(position);
        // An empty oid marks a placeholder day, such as one from the no-argument constructor,
        // whose file list is null; this branch never reads that list.
        if (entity1.get_oid().equals("")) {
            holder.pb1.setVisibility(View.VISIBLE);
            holder.str_name.setVisibility(View.GONE);
            holder.gv1.setVisibility(View.GONE);			
        } else {
            holder.pb1.setVisibility(View.GONE);
            holder.str_name.setText(entity1.get_name());
			
            // Each call builds a new file adapter for the day's list. It uses the static
            // Playback_new.g_context and the playback_video_file_schedule cell layout, not this
            // adapter's own context and layout.
            Playback_File_Adapter pvf_adapter1 = new Playback_File_Adapter(Playback_new.g_context, R.layout.playback_video_file_schedule, entity1.get_pvfi());
			
            holder.gv1.setAdapter(pvf_adapter1);
            holder.gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {            		
                    // The position parameter here is the tapped cell in the inner grid and hides
                    // getView's row position; it indexes the same list the inner adapter shows.
                    Intent i1 = new Intent(Playback_new.g_context, Playback_Player.class);
                    Bundle b1 = new Bundle();
					
                    // The OID extra is the constant 888; the day entry's own oid is not put in the
                    // bundle.
                    b1.putInt("OID", 888);
                    b1.putString("FileName",  entity1.get_pvfi().get(position).get_FileName());            
                    b1.putString("StartTime", entity1.get_pvfi().get(position).get_Start());
                    b1.putString("EndTime",   entity1.get_pvfi().get(position).get_End());
                    b1.putString("FileSize",  entity1.get_pvfi().get(position).get_Size());
                    b1.putString("Type",      entity1.get_pvfi().get(position).get_Type());

                    i1.putExtras(b1);

                    Playback_new.g_context.startActivity(i1);            	            	
                }
            });
			
            // Only ACTION_DOWN stores coordinates, and the listener returns false so the grid
            // still handles the touch and item clicks still fire.
            holder.gv1.setOnTouchListener(new View.OnTouchListener() {		
                @Override
                public boolean onTouch(View v, MotionEvent me) {			
                    switch (me.getAction ()) {				
                        case MotionEvent.ACTION_DOWN:
                        Playback_new.g_fx0 = me.getX();
                        Playback_new.g_fy0 = me.getY();
                        break;
						
                        default:
                        break;
                    }
					
                    return false;
                }	
            });			
        }
			
        holder._position = position;
        return row;
    }	
	
    @Override
    public void notifyDataSetChanged() {
        PosViewMap.clear();
        super.notifyDataSetChanged();
    }	
	
    static class PLBC_Holder {
        TextView str_name;
        ProgressBar pb1;		
        NonScrollableGridView gv1;				
        int _position;
    }
	
}
