/*
 * Design-time grouping panel that adds nothing to UIDisplayUAGroupingPanel.
 */
package ch.abacus.ulc.client.dc2;

public class UIDisplayUACustomizerGroupingPanel extends
  UIDisplayUAGroupingPanel
{

}
