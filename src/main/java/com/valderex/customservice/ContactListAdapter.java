/*
 * Feeds a list view from the contact list held by the app's custom service, reading that shared
 * list afresh for every count, item and row request instead of keeping a copy. Each row shows an
 * online or offline icon chosen from the contact's presence and its display name, with the status
 * text cleared.
 */
package com.valderex.customservice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderex.valderex.R;

class ContactListAdapter extends BaseAdapter {
	final CustomServiceActivity activity;

    public ContactListAdapter(CustomServiceActivity activity)
    {
    	super();
    	this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // The count comes live from the shared list, so changes to that list reach the view only
        // once the adapter is notified, as the refresh runnable does.
        return CustomServiceActivity.app.getCustomService().getListContacts().size();
    }

    @Override
    public Object getItem(int position)
    {
        return CustomServiceActivity.app.getCustomService().getListContacts().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the row slot, not the contact.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RosterContact contact = CustomServiceActivity.app.getCustomService().getListContacts().get(position);
        if(convertView == null)
        {
            convertView = LayoutInflater.from(activity.context).inflate(R.layout.listview_item_contact, null);        
        }
        if(convertView != null)
        {
            try {
                ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                TextView txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                boolean online = false;
                try {
                    // A null presence counts as offline, and any error while reading it is printed
                    // and also leaves the offline icon.
                    online = contact.getPresence() != null && contact.getPresence().isAvailable();
                } catch (Exception e) { e.printStackTrace(); }
                iv_icon.setImageResource(online ? R.drawable.contact_online : R.drawable.contact_offline);
                txt_name.setText(contact.getDisplayName());
                txt_status.setText("");
            } catch (Exception e) { }
            return convertView;
        } else
        {
            return null;
        }
    }

}
