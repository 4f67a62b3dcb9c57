/*
 * Callback base for replay progress: subclasses implement step, finished does nothing by default,
 * and NONE ignores both.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.annotation.Reviewed;

public abstract class ReplayStepListener {

	public abstract void step();

	public void finished() {
	}

	@Reviewed(value = "CR-ATK-183")
	public static final ReplayStepListener NONE = new ReplayStepListener() {
		@Override
		public void step() {
		}
	};
}
