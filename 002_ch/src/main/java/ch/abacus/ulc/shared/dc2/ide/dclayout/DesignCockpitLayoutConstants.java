/*
 * String keys for six panes and five split positions of a layout. The short constant names carry
 * the English strings as values, while the inline remarks give German labels for some of them.
 */
package ch.abacus.ulc.shared.dc2.ide.dclayout;

public class DesignCockpitLayoutConstants {

  public static final String OH /* Objects */ = "Objects";
  public static final String CP /* Classen */ = "Classes";
  public static final String VD /*  Ansichten */= "Views";
  public static final String OW /* Ausgabefenster */ = "Output";
  public static final String PT /* Property */= "Properties";
  public static final String HW /* Hilfe */ = "Help";

  /**
   * The five split keys differ only by their numeric suffix, 1 to 5.
   */
  public static final String SPLIT_1= "Split_1";
  public static final String SPLIT_2= "Split_2";
  public static final String SPLIT_3= "Split_3";
  public static final String SPLIT_4= "Split_4";
  public static final String SPLIT_5= "Split_5";

}
