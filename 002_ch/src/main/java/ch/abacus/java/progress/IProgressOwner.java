package ch.abacus.java.progress;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Shows the progress of a job to the user; the job reports through it and asks it whether it has been cancelled. */
public interface IProgressOwner {

	/** @return true if the job shall stop */
	boolean isCanceled();

	/** Sets the status text. */
	void setText(@Nullable String text);

	/** Sets the text shown in the progress bar. */
	void setProgressBarText(@Nonnull String text);

	/** Switches between a progress of unknown length and a progress with values. */
	void setIndeterminate(boolean indeterminate);

	/** Sets the range of the progress values. */
	void setValueRange(int min, int max);

	/** Sets the progress value, within the value range. */
	void setValue(int progress);
}
