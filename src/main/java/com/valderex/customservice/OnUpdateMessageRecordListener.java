/*
 * A one-method callback that receives the stored message as a plain Object.
 */
package com.valderex.customservice;

/**
 * Told of each incoming chat message once it is stored; CallbackRunner ignores its result.
 */
public interface OnUpdateMessageRecordListener {
	public boolean onUpdate(Object message);
}
