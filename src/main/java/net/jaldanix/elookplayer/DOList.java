package net.jaldanix.elookplayer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import net.jaldanix.SDK.IO_entity;
import net.jaldanix.eLookViewer.R;

/**
 * Lists the digital outputs from the SDK's do_list. The refresh button is shown only when at least
 * one output belongs to a "601" parent.
 */
public class DOList extends Activity {

	public ListView m_lstDO;
	public DO_Adapter DO_adapter;
	public String tag = "DO_Activity";
	public ArrayList<IO_entity> DO_List = new ArrayList<IO_entity>();
	public Button btnUBox;
	public boolean m_bHaveUbox = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_do_list);

		btnUBox = (Button)findViewById(R.id.btnGetUboxState);
		DO_List.clear();
		for (int i = 0; i < Common.m_pSDK.do_list.size(); i++) {
			IO_entity p = Common.m_pSDK.do_list.get(i);
			// Null entries from the SDK list are dropped, so the loops below can dereference every
			// element.
			if (p != null) {
				DO_List.add(p);
			}
		}

		// This runs before the adapter is built so the first rows already show loaded states. It
		// also needs btnUBox to be found first, because it sets that button's visibility.
		GetUBoxStatus();

		DO_adapter = new DO_Adapter(this, R.layout.item_do, DO_List);
		m_lstDO = (ListView) findViewById(R.id.listIO);
		m_lstDO.setItemsCanFocus(false);
		m_lstDO.setAdapter(DO_adapter);
	}

	@Override
	public void onResume(){
		Log.d(tag,"onResume");
		super.onResume();
	}

	@Override
	public void onPause(){
		Log.d(tag,"onPause");
		super.onPause();
	}

	@Override
	public void onStop(){
		Log.d(tag,"onStop");
		super.onStop();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.do_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onBackClick(View v)
	{
		Log.d(tag, "Button Back Click");
		super.onBackPressed();

		finish();
	}

	public void onGetUboxStateClick(View v)
	{
		Log.d(tag, "Get Ubox State Click");
		GetUBoxStatus();

		// The states were written into the shared entity objects, so a redraw is enough to show
		// them.
		for (int i=0; i < DO_List.size() ; i++) {
			DO_adapter.doList.set(i,DO_List.get(i));
		}
		DO_adapter.notifyDataSetChanged();
	}

	/**
	 * Loads each "601" box's status once when its outputs sit next to each other in the list.
	 * nParentOID holds the last box queried, starting at 0.
	 */
	public void GetUBoxStatus()
	{
		Log.d(tag, "GetUBoxStatus");
		int nParentOID = 0;
		m_bHaveUbox = false;
		for(IO_entity obj: DO_List)
		{
			if (obj.m_ioParentDevKey.compareTo("601") == 0 ) {
				if(nParentOID != Integer.valueOf(obj.m_ioDevOID)) {
					m_bHaveUbox = true;
					nParentOID = Integer.valueOf(obj.m_ioDevOID);
					String szRet = Common.m_pSDK.LoadUBoxStatus(obj);
					Log.e(tag, "DOStatus " + szRet);

					// An empty reply leaves this box's outputs as they were; the next boxes are
					// still read.
					if (szRet.compareTo("") == 0) {
						Log.e(tag, "DOStatus is EMPTY");
						continue;
					}

					// Each character of the status string is the state of one DO of this box, in list order
					int n = 0;
					for(IO_entity tmpIO: DO_List) {
						if (tmpIO.m_ioParentDevKey.compareTo("601") == 0){
							if (nParentOID == Integer.valueOf(tmpIO.m_ioDevOID)) {
								// A reply shorter than the box's output count leaves the rest
								// unchanged. For example, the reply "10" on a box with three
								// outputs sets "1" and "0", and the third output keeps its old
								// state.
								if (n > DO_List.size() || n >= szRet.length())
									break;
								tmpIO.m_ioState = String.valueOf(szRet.charAt(n));
								n++;
								Log.e(tag, tmpIO.m_ioDevOID + "-" + tmpIO.m_ioDevNode + tmpIO.m_ioDevName + " " + tmpIO.m_ioState);
							}
						}
					}
				}
			}
		}

		if (m_bHaveUbox == false)
			btnUBox.setVisibility(View.GONE);
		else
			btnUBox.setVisibility(View.VISIBLE);
	}
}
