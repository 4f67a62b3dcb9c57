/*
 * Fixed oid values for the no-parent marker and the session, plus one method name.
 */
package ch.abacus.ulc.shared.uitest;

public final class Constants
{
	public static final int	NO_PARENT_OID		= 0;
	public static final int	SESSION_OID			= 1;
	public static final String	DESCRIPTIONS_MTDNAME	= "descriptions";

	private Constants()
	{ // No instances allowed
	}
}
