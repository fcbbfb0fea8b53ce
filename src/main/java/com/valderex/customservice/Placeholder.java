/*
 * Empty public class with no members or behavior.
 */
package com.valderex.customservice;

public class Placeholder {

	}
