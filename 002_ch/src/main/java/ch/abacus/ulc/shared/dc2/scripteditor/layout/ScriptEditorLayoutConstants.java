/*
 * String keys for five panes and four split positions of a script editor layout. OW here means
 * "Objects", unlike OW in DesignCockpitLayoutConstants, which means "Output".
 */
package ch.abacus.ulc.shared.dc2.scripteditor.layout;

public class ScriptEditorLayoutConstants {

  public static final String OW = "Objects";
  public static final String EW = "Events";
  public static final String SW = "Scripts";
  public static final String HW = "Help";
  public static final String PW = "Projects";

  public static final String SPLIT_1= "Split_1";
  public static final String SPLIT_2= "Split_2";
  public static final String SPLIT_3= "Split_3";
  public static final String SPLIT_4= "Split_4";
}
