/*
 * Adds nothing to BaseImagePainter; chart report fields use its painting unchanged.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

public class ChartAbaReportPainter extends BaseImagePainter  {

}
