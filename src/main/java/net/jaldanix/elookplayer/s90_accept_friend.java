/*
 * Shows a ListView over m_Invites. The list is filled once in onCreate from the Member_Invite_List
 * answer, whose bundle holds a memberCount and one member0, member1, and so on, bundle per invite.
 * The adapter gets two Answer listeners that differ only in the API name they call. A click finds
 * the invite by its row's mail, sends its id to that API, and on success drops it from the shared
 * list and refreshes the adapter. Any error code without an "I" in it is shown as a toast.
 */
package net.jaldanix.elookplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jaldanix.WebServices.ErrorMapping;
import net.jaldanix.WebServices.WebServicesApi;
import net.jaldanix.eLookViewer.R;

/**
 * The invitations waiting for the logged-in member (Member_Invite_List); each row accepts
 * (Member_Invite_Accept) or refuses (Member_Invite_Refuse) one and then leaves the list.
 */
public class s90_accept_friend extends Activity {
	/**
	 * Shared by the adapter and both Answer listeners; a change here shows only after
	 * notifyDataSetChanged.
	 */
	private List<InviteItem> m_Invites = new ArrayList<InviteItem>();
	private InviteList_Adapter m_Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		m_Adapter = new InviteList_Adapter(this, R.layout.item_invite, m_Invites,
				new Answer("Member_Invite_Accept"), new Answer("Member_Invite_Refuse"));
		list.setAdapter(m_Adapter);

		WebServicesApi wsa = new WebServicesApi(this, "Member_Invite_List");
		Bundle bundle = wsa.parseReturnJSON(wsa.webServiceRequest(new HashMap<String, String>()));
		// An error is only toasted. The loop below still runs on whatever memberCount the bundle
		// holds; a missing count reads as 0, which leaves the list empty.
		if (bundle.getString("errorCode").lastIndexOf("I") == -1)
			Toast.makeText(this, ErrorMapping.getErrorCodeString(this, bundle.getString("errorCode")), Toast.LENGTH_LONG).show();
		for (int i = 0; i < bundle.getInt("memberCount"); i++) {
			Bundle b = bundle.getBundle("member" + i);
			m_Invites.add(new InviteItem(b.getString("nickName"), b.getString("mail"), b.getString("id")));
		}
		m_Adapter.notifyDataSetChanged();
	}

	/**
	 * One instance per API name, so accept and refuse share the same lookup and removal steps.
	 */
	private class Answer implements View.OnClickListener {
		private String m_strApi;

		Answer(String api) {
			m_strApi = api;
		}

		@Override
		public void onClick(View v) {
			// The row's tag is its InviteHolder, and the mail text shown in that row is the key
			// back to the invite.
			String mail = ((InviteList_Adapter.InviteHolder) v.getTag()).email.getText().toString();
			// Only the first invite with this mail is answered; any duplicates stay in the list.
			for (InviteItem item : m_Invites) {
				if (!item.getEmail().equals(mail))
					continue;
				HashMap<String, String> request = new HashMap<String, String>();
				request.put("id", item.getID());
				WebServicesApi wsa = new WebServicesApi(s90_accept_friend.this, m_strApi);
				String code = wsa.parseReturnJSON(wsa.webServiceRequest(request)).getString("errorCode");
				if (code.lastIndexOf("I") == -1) {
					Toast.makeText(s90_accept_friend.this, ErrorMapping.getErrorCodeString(s90_accept_friend.this, code), Toast.LENGTH_LONG).show();
				} else {
					// The item is removed while the for-each loop is running, which is only sound
					// because the return below leaves the loop before the iterator is used again.
					m_Invites.remove(item);
					m_Adapter.notifyDataSetChanged();
				}
				return;
			}
		}
	}
}
