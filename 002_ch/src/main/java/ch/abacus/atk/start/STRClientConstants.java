/*
 * Fixed versions for the minimum client and the session-file format.
 */
package ch.abacus.atk.start;

import ch.abacus.java.Version;

public class STRClientConstants
{
  public static final Version MINIMUM_ABACLIENT_VERSION = new Version(2, 0);

  public static final Version ABASESSION_FILE_VERSION = new Version(1, 0);
}
