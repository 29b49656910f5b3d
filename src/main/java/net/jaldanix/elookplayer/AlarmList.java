/*
 * An activity with a ListView built in code, bound to the process-wide alarm queue and shown
 * through AlarmList_Adapter.
 */
package net.jaldanix.elookplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import net.jaldanix.eLookViewer.R;

/**
 * The alarms received in this process, newest last, from Common.m_AlarmQueue.
 */
public class AlarmList extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		// The adapter wraps Common.m_AlarmQueue itself, not a copy, and each row uses the
		// item_alarm layout.
		list.setAdapter(new AlarmList_Adapter(this, R.layout.item_alarm, Common.m_AlarmQueue));
	}
}
