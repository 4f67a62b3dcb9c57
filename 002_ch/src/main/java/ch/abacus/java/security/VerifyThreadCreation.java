/*
 * Decides thread group access by the group tree: the current thread may act on its own group and
 * any group below it.
 */
package ch.abacus.java.security;

import javax.annotation.Nullable;

/** Checks where threads are created. */
public final class VerifyThreadCreation {

	private VerifyThreadCreation() {
	}

	/**
	 * A thread may create threads in its own thread group and in the groups below it, not in groups elsewhere in the tree.
	 *
	 * @param group
	 *          the group a thread is created in (or changed)
	 * @return true if this is allowed for the current thread
	 */
	public static boolean checkAccess(@Nullable ThreadGroup group) {
		if (group == null) {
			return true;
		}
		ThreadGroup own = Thread.currentThread().getThreadGroup();
		// parentOf is also true for the group itself, so the == check only shortcuts it; a sibling
		// or an ancestor group gives false.
		return own == null || own == group || own.parentOf(group);
	}
}
