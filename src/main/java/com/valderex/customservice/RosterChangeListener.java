/*
 * Roster listener for the service screen: added, deleted and updated entries are only printed to
 * standard output, while a presence change is printed with its status text and then passed on to
 * the activity's onPresenceChanged.
 */
package com.valderex.customservice;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class RosterChangeListener implements RosterListener {
	final CustomServiceActivity activity;
	
	RosterChangeListener(CustomServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void entriesAdded(Collection addresses)
	{
		System.out.println("entriesAdded");
	}
	
	@Override
	public void entriesDeleted(Collection addresses)
	{
		System.out.println("entriesDeleted");
	}
	
	@Override
	public void entriesUpdated(Collection addresses)
	{
		System.out.println("entriesUpdated");
	}

	@Override
	public void presenceChanged(Presence presence)
	{
		System.out.println("presenceChanged - >" + presence.getStatus());
		activity.onPresenceChanged(presence);
	}
}
