/*
 * Reports a fixed four-part version number from compile-time constants that no method changes.
 */
package ch.abacus.ulc.shared.pi;

public class PropertyInspectorVersionInformation {

	private static final int m_version 		=	2021;
	private static final int m_revision 	=	0;
	private static final int m_subRevision 	=	0;
	private static final int m_build 	  	=	2;


	public PropertyInspectorVersionInformation() {
	}

	public int getVersion() {
		return m_version;
	}

	public int getRevision() {
		return m_revision;
	}

	public int getSubRevision() {
		return m_subRevision;
	}

	public int getBuild() {
		return m_build;
	}

	@Override
	public String toString() {
		// Joins the parts with dots in version, revision, sub-revision, build order, giving
		// 2021.0.0.2.
		return getVersion() + "." + getRevision() + "." + getSubRevision() + "." + getBuild();
	}

}
