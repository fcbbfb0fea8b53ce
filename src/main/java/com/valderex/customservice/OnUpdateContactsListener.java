/*
 * A one-method callback that takes a single string and returns a flag.
 */
package com.valderex.customservice;

/**
 * Told, with the own JID, to reload the contact list; StatusCallbackRunner ignores its result.
 */
public interface OnUpdateContactsListener {
	public boolean onUpdate(String value);
}
