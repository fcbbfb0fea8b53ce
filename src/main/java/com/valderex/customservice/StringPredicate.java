package com.valderex.customservice;

/**
 * A single-method test on a string; each implementation decides what true means.
 */
public interface StringPredicate {
	public boolean matches(String value);
}
