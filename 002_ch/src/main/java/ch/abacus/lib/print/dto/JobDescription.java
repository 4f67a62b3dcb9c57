/*
 * Holds a mutable description of a print job: name, application, program number, mandant, user
 * UUID, identifier, priority, job and start dates as text, and a nested JobStatusMessage. Callers
 * fill it through setters after the no-argument constructor. Equality and hashing cover all
 * fields, while toString shows only the name.
 */
package ch.abacus.lib.print.dto;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JobDescription {

	@Nonnull
	private String name;
	@Nullable
	private String application;
	private int programNumber;
	private int mandant;
	@Nonnull
	private String userUUID;
	@Nonnull
	private String identifier;
	private int priority;
	@Nonnull
	private String jobDate;
	@Nullable
	private String startDate;
	@Nonnull
	private JobStatusMessage status;

	public JobDescription() {
		super();
		name = "";
		userUUID = "";
		identifier = "";
		jobDate = "";
		status = new JobStatusMessage();
		mandant = 0;
	}

	@Nullable
	public String getApplication() {
		return application;
	}

	public void setApplication(@Nullable String application) {
		this.application = application;
	}

	@Nonnull
	public String getJobDate() {
		return jobDate;
	}

	public void setJobDate(@Nonnull String jobDate) {
		this.jobDate = jobDate;
	}

	@Nullable
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(@Nullable String startDate) {
		this.startDate = startDate;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Nonnull
	public String getName() {
		return name;
	}

	public void setName(@Nonnull String name) {
		this.name = name;
	}

	@Nonnull
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(@Nonnull String identifier) {
		this.identifier = identifier;
	}

	@Nonnull
	public String getUserUUID() {
		return userUUID;
	}

	public void setUserUUID(@Nonnull String userUUID) {
		this.userUUID = userUUID;
	}

	@Nonnull
	public JobStatusMessage getStatus() {
		return status;
	}

	public void setStatus(@Nonnull JobStatusMessage status) {
		this.status = status;
	}

	public int getProgramNumber() {
		return programNumber;
	}

	public void setProgramNumber(int programNumber) {
		this.programNumber = programNumber;
	}

	public int getMandant() {
		return mandant;
	}

	public void setMandant(int mandant) {
		this.mandant = mandant;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JobDescription))
			return false;
		JobDescription that = (JobDescription) o;
		// All ten fields must match, including the nested status through its own equals, so two
		// jobs that differ only in status are unequal.
		return programNumber == that.programNumber && priority == that.priority && Objects.equals(name, that.name) && Objects.equals(application, that.application) && Objects.equals(mandant, that.mandant) && Objects.equals(userUUID, that.userUUID) && Objects.equals(identifier, that.identifier) && Objects.equals(jobDate, that.jobDate) && Objects.equals(startDate, that.startDate) && Objects.equals(status, that.status);
	}

	@Override
	public int hashCode() {
		// Hashes the same ten fields that equals compares, which keeps equal objects' hashes
		// equal; changing a field while the object sits in a hash set changes its hash.
		return Objects.hash(name, application, programNumber, mandant, userUUID, identifier, priority, jobDate, startDate, status);
	}

	@Override
	public String toString() {
		// Returns only the name, for example an empty string for a newly constructed job.
		return name;
	}

}
