/*
 * Integer codes 1 to 11 for object subtypes, from HEADER to RECAP. No constant uses 0, so a zeroed
 * int matches none of them.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCFireObjectSubType
{
  public static final int HEADER = 1;
  public static final int DETAIL = 2;
  public static final int TOTAL = 3;
  public static final int FOOTER = 4;
  public static final int OTHER = 5;
  public static final int NODATA = 6;
  public static final int TITLE = 7;
  public static final int BANNER = 8;
  public static final int SUMMARY = 9;
  public static final int INTRO = 10;
  public static final int RECAP = 11;
}
