/*
 * Joins three names into a session ID separated by || and splits IDs back; each getter returns an
 * empty string for a null ID or missing separators.
 */
package ch.abacus.ulc.shared.vnc.util.register;

/**
 * Builds and parses session IDs of the form
 * organizationName||computerName||userName
 */

public class ULCAbaVNCRegID {

	/**
	 * A null argument appears as the text null in the ID.
	 */
	public static String getSessionID (String organizationName, String computerName, String userName) {
		return (organizationName + "||" +
				computerName + "||" +
				userName);
	}
	
	public static String getOrganizationNameFromSessionID (String ID) {
		int parsePos;
		if (ID != null) {
			parsePos = ID.indexOf("||");
			if (parsePos != -1)
				return ID.substring(0, parsePos);
		}
		return "";
	}
	
	public static String getComputerNameFromSessionID (String ID) {
		int parseFirstPos;
		int parseSecondPos;
		if (ID != null) {
			parseFirstPos = ID.indexOf("||");
			if (parseFirstPos != -1) {
				// For org||pc||bob the separators sit at 3 and 7, giving pc.
				parseSecondPos = ID.indexOf("||", parseFirstPos + 2);
				if (parseSecondPos != -1)
					return ID.substring(parseFirstPos + 2, parseSecondPos);
			}
		}
		return "";
	}
	
	public static String getUserNameFromSessionID (String ID) {
		int parsePos;
		if (ID != null) {
			parsePos = ID.indexOf("||");
			if (parsePos != -1) {
				// Everything after the second separator is the user name, so bob.
				parsePos = ID.indexOf("||", parsePos + 2);
				if (parsePos != -1)
					return ID.substring(parsePos + 2);
			}
		}
		return "";
	}
	
}
