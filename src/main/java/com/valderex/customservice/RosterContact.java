/*
 * Holds one roster contact's name, jid, presence and related fields, which setters fill while the
 * roster loads; only getDisplayName has logic.
 */
package com.valderex.customservice;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;

public class RosterContact {
	private int groupCount = 0;
	private String name = "";
	private String jid = "";
	private String status = "";
	private String from = "";

	public Presence presence = null;

	private ItemType itemType = ItemType.none;

	/**
	 * Prefers the name. When the name is null or empty it uses the jid up to its last '@', so
	 * "alice@host" gives "alice". A jid with no '@', or with '@' at index 0, is returned whole.
	 */
	public String getDisplayName() {
		String ret = name;
		try {
			if (ret == null || "".equals(ret)) {
				ret = jid;
				int separatorIndex = ret.lastIndexOf("@");
				if (separatorIndex > 0) {
					ret = ret.substring(0, separatorIndex);
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPresence(Presence presence) {
		this.presence = presence;
	}
	public void setItemType(ItemType type) {
		this.itemType = type;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getFrom() {
		return from;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public Presence getPresence() {
		return presence;
	}
	public void setFrom(String from) {
		this.from = from;
	}
}
