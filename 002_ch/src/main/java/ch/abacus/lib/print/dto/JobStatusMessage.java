/*
 * Mutable pair of a JobStatus and its message. Equality and the hash use both fields. The string
 * form adds ": " and the message only when the message is non-empty, so a new one prints as
 * "Idle", and Idle with the message "busy" prints as "Idle: busy".
 */
package ch.abacus.lib.print.dto;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The state of a job with the message that goes with it; a new one is idle with no message.
 */
public class JobStatusMessage {

	@Nonnull
	private JobStatus status;
	@Nonnull
	private String message;

	public JobStatusMessage() {
		status = JobStatus.Idle;
		message = "";
	}

	@Nonnull
	public JobStatus getStatus() {
		return status;
	}

	public void setStatus(@Nonnull JobStatus status) {
		this.status = status;
	}

	@Nonnull
	public String getMessage() {
		return message;
	}

	public void setMessage(@Nonnull String message) {
		this.message = message;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JobStatusMessage))
			return false;
		JobStatusMessage that = (JobStatusMessage) o;
		return status == that.status && Objects.equals(message, that.message);
	}

	@Override
	public int hashCode() {
		return Objects.hash(status, message);
	}

	@Override
	public String toString() {
		return status + (message.isEmpty() ? "" : ": " + message);
	}
}
