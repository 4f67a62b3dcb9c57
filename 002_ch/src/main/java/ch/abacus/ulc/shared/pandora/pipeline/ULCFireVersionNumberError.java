/*
 * Carries two four-part version numbers, an expected one and an actual one, each made of version,
 * revision, sub-revision and build. The constructor sets both groups and the setters can change
 * either later. toString renders them as "S = v.r.s.b C = v.r.s.b", with S for expected and C for
 * actual.
 */
package ch.abacus.ulc.shared.pandora.pipeline;

public class ULCFireVersionNumberError extends Throwable {

	private int actualRevision;
	private int expectedVersion;
	private int expectedRevision;
	private int expectedSubRevision;
	private int expectedBuild;
	private int actualVersion;
	private int actualSubRevision;
	private int actualBuild;

	public int getActualRevision() {
		return actualRevision;
	}

	public void setActualRevision(int actualRevision) {
		this.actualRevision = actualRevision;
	}

	public int getExpectedVersion() {
		return expectedVersion;
	}

	public void setExpectedVersion(int expectedVersion) {
		this.expectedVersion = expectedVersion;
	}

	public int getExpectedRevision() {
		return expectedRevision;
	}

	public void setExpectedRevision(int expectedRevision) {
		this.expectedRevision = expectedRevision;
	}

	public int getExpectedSubRevision() {
		return expectedSubRevision;
	}

	public void setExpectedSubRevision(int expectedSubRevision) {
		this.expectedSubRevision = expectedSubRevision;
	}

	public int getExpectedBuild() {
		return expectedBuild;
	}

	public void setExpectedBuild(int expectedBuild) {
		this.expectedBuild = expectedBuild;
	}

	public int getActualVersion() {
		return actualVersion;
	}

	public void setActualVersion(int actualVersion) {
		this.actualVersion = actualVersion;
	}

	public int getActualSubRevision() {
		return actualSubRevision;
	}

	public void setActualSubRevision(int actualSubRevision) {
		this.actualSubRevision = actualSubRevision;
	}

	public int getActualBuild() {
		return actualBuild;
	}

	public void setActualBuild(int actualBuild) {
		this.actualBuild = actualBuild;
	}

	public ULCFireVersionNumberError(int version, int revision, int sub_revision, int build,
			int m_version, int m_revision, int m_subRevision, int m_build) {
		this.expectedVersion = version;
		this.expectedRevision = revision;
		this.expectedSubRevision = sub_revision;
		this.expectedBuild = build;
		this.actualVersion = m_version;
		this.actualRevision = m_revision;
		this.actualSubRevision = m_subRevision;
		this.actualBuild = m_build;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("S = ").append(this.expectedVersion).append(".").append(this.expectedRevision)
		.append(".").append(this.expectedSubRevision).append(".").append(this.expectedBuild)
		.append(" C = ").append(this.actualVersion).append(".").append(this.actualRevision)
		.append(".").append(this.actualSubRevision).append(".").append(this.actualBuild);
		return builder.toString();
	}
}
