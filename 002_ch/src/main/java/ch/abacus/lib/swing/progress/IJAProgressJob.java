/*
 * Declares a job that is started with a progress owner and may throw.
 */
package ch.abacus.lib.swing.progress;

import ch.abacus.java.progress.IProgressOwner;

import javax.annotation.Nonnull;

public interface IJAProgressJob {
	void start(@Nonnull IProgressOwner owner) throws Exception;
}
