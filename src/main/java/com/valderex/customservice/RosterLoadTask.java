/*
 * Loads the XMPP roster into the custom service's contact list and map when the contact update
 * callback fires. It sets the activity's connection and roster from the service and drops from the
 * service's auto-add list each name already present as a contact. It then creates roster entries
 * for the remaining names, rereads the roster and builds a RosterContact with presence for each
 * entry. The activity's presence view and adapter are refreshed at the end. Every exception is
 * swallowed and the method returns false.
 */
package com.valderex.customservice;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.SmackException.NotLoggedInException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.sasl.SASLMechanism.AuthMechanism;
import org.jivesoftware.smack.sasl.SASLMechanism.Response;

class RosterLoadTask implements OnUpdateContactsListener {
	final CustomServiceActivity activity;

	RosterLoadTask(CustomServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onUpdate(String message) {
		try {
			activity.connection = CustomServiceActivity.app.getCustomService().getXMPPConnection();
			activity.roster = activity.connection.getRoster();
			if (activity.roster != null) {
				// Listens before the entries are read, so a presence the roster takes after a contact's
				// presence is read still reaches that contact.
				activity.registerRosterListener();
				Collection<RosterEntry> entries = activity.roster.getEntries();
				
				ArrayList<String> arrCSToAutoAdd = CustomServiceActivity.app.getCustomService().getAlCustomerServiceToAutoAdd();
				
				// This scratch contact is reused only to derive each existing entry's display name
				// for the comparison below.
				RosterContact contact = new RosterContact();
				
				// 已在好友列表中的客服不再自动添加
				if(arrCSToAutoAdd != null && arrCSToAutoAdd.size() > 0 && entries != null && entries.size() > 0) {	
					for (RosterEntry entry : entries) {
						contact.setName(entry.getName());
						contact.setJid(entry.getUser());
						String strName = contact.getDisplayName().trim();
						// The match is on the trimmed display name, so an entry named "svc", or
						// one with jid "svc@host" and no name, removes "svc" from the list.
						if(arrCSToAutoAdd.contains(strName)) {
							arrCSToAutoAdd.remove(strName);
						}
					}
				}
				
				if (entries != null) {
					// 添加新的客服好友
					if(arrCSToAutoAdd != null && arrCSToAutoAdd.size() > 0) {
						String[] strGroup = new String[1];
						strGroup[0] = "Friends";
						for (String strName : arrCSToAutoAdd) {
							try {
								// Each remaining name becomes a jid on the service's server name
								// and is added to the "Friends" group with an empty nickname. A
								// failure for one name is printed and the loop moves on to the
								// next.
								String strJid = strName.trim() + "@" + CustomServiceActivity.app.getCustomService().getStrServerName();
								activity.roster.createEntry(strJid, "", strGroup);
								// Smack lists the entry once its listener thread has applied the server's roster
								// push, which can be after createEntry returns: wait up to a second for it.
								for (int nWait = 0; nWait < 50 && !activity.roster.getEntries().contains(activity.roster.getEntry(strJid)); nWait++)
									Thread.sleep(20);
							} catch (NotLoggedInException e) {
								e.printStackTrace();
							} catch (NoResponseException e) {
								e.printStackTrace();
							} catch (XMPPErrorException e) {
								e.printStackTrace();
							} catch (NotConnectedException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						// The roster and its entries are read again so the contacts built below
						// include the entries just created.
						activity.roster = activity.connection.getRoster();
						entries = activity.roster.getEntries();
					}
					
					for (RosterEntry entry : entries) {
						Presence presence = activity.roster.getPresence(entry.getUser());

						RosterContact contactEntry = new RosterContact();
						contactEntry.setName(entry.getName());
						contactEntry.setJid(entry.getUser());
						contactEntry.setItemType(entry.getType());
						contactEntry.setGroupCount(entry.getGroups().size());
						contactEntry.setStatus(presence.getStatus());
						contactEntry.setFrom(presence.getFrom());
						contactEntry.setPresence(presence);
						// Every entry is appended to the list, while the map keeps the first
						// contact stored for a jid because an existing key is never overwritten.
						CustomServiceActivity.app.getCustomService().getListContacts().add(contactEntry);
						if(!CustomServiceActivity.app.getCustomService().getHashMapContacts().containsKey(contactEntry.getJid())) {
							CustomServiceActivity.app.getCustomService().getHashMapContacts().put(contactEntry.getJid(), contactEntry);
						}
						
						CustomServiceActivity.app.getCustomService().initMessageList(contactEntry.getJid());
					}
					activity.refreshPresence();
				}

				// The adapter is notified whenever a roster was found, even when its entries are
				// null.
				activity.contactAdapter.notifyDataSetChanged();
			}

			PacketTypeFilter rosterFilter = new PacketTypeFilter(RosterPacket.class);
			PacketTypeFilter iqFilter = new PacketTypeFilter(IQ.class);
			PacketTypeFilter messageFilter = new PacketTypeFilter(
					Message.class);
			PacketTypeFilter presenceFilter = new PacketTypeFilter(
					Presence.class);
			PacketTypeFilter mechanismFilter = new PacketTypeFilter(
					AuthMechanism.class);
			PacketTypeFilter challengeFilter = new PacketTypeFilter(
					Response.class);
			OrFilter packetFilter = new OrFilter(rosterFilter, iqFilter);
			packetFilter.addFilter(messageFilter);
			packetFilter.addFilter(presenceFilter);
			packetFilter.addFilter(mechanismFilter);
			packetFilter.addFilter(challengeFilter);
		} catch (Exception e) {
		}
		return false;
	}
}
