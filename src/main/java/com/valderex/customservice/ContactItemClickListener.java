/*
 * Opens a chat for the contact tapped in the list. The row position indexes the custom service's
 * contact list, and that contact's jid and display name go to the chat screen as extras.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final CustomServiceActivity activity;

	ContactItemClickListener(CustomServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
		// Any exception, such as a position with no stored contact, is printed and the tap does
		// nothing.
		try {
			RosterContact contact = CustomServiceActivity.app.getCustomService().getListContacts().get(position);
			Intent intent = new Intent(activity.context, ChatActivity.class);
			intent.putExtra("MsgSideJid", contact.getJid());
			intent.putExtra("name", contact.getDisplayName());
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
