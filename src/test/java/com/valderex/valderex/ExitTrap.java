/*
 * Runs an action under a security manager whose checkExit records the status and throws, so a
 * System.exit call ends the action instead of the JVM; the previous manager is restored
 * afterwards.
 */
package com.valderex.valderex;

import java.security.Permission;

/** Turns System.exit into an exception while the action runs, so the test run goes on. */
public class ExitTrap extends SecurityManager {
	Integer status = null;

	public static ExitTrap run(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			action.run();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(previous);
		}
		return trap;
	}

	@Override
	public void checkExit(int status) {
		this.status = status;
		throw new SecurityException("exit " + status);
	}

	@Override
	public void checkPermission(Permission perm) {
	}
}
