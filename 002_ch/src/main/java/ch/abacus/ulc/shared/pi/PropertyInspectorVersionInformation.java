package ch.abacus.ulc.shared.pi;

public class PropertyInspectorVersionInformation {
	private static final int sm_version = 2021;
	private static final int sm_revision = 0;
	private static final int sm_subRevision = 0;
	private static final int sm_build = 3;

	/**
	 * reads the product version
	 * @return product version
	 */
	public int getVersion() {
		return sm_version;
	}
	/** reads the product revision.
	 * @return product's revision
	 */
	public int getRevision() {
		return sm_revision;
	}
	/**
	 * reads the product's subrevision.
	 * @return product's subrevision
	 */
	public int getSubRevision() {
		return sm_subRevision;
	}

	/**
	 * reads the product's build number
	 * @return product build number
	 */
	public int getBuild() {
		return sm_build;
	}

	public String toString() {
		return getVersion()+"."+
		getRevision()+"."+
		getSubRevision()+'.'+
		getBuild();
	}

}
