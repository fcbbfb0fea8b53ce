package com.valderex.customservice;

/**
 * Same shape as StringPredicate but takes any object; CallbackRunner ignores its result.
 */
public interface ObjectPredicate {
	public boolean matches(Object result);
}
