/*
 * A SecurityManager whose two checkPermission overloads accept everything. SecurityManager's
 * specific check methods route to these overloads, so they pass too unless a subclass overrides
 * them.
 */
package ch.abacus.java.security;

import java.security.Permission;

/**
 * A security manager that permits everything. Subclasses hook into single checks (e.g. thread creation or exit) by overriding them and calling
 * super first.
 */
@SuppressWarnings("removal")
public class SecurityManagerHookableNOOP extends SecurityManager {

	public SecurityManagerHookableNOOP() {
		super();
	}

	@Override
	public void checkPermission(Permission perm) {
		// everything is permitted
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		// everything is permitted
	}
}
