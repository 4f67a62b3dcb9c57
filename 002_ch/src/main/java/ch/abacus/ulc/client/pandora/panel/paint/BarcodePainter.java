/*
 * Paints exactly like BaseImagePainter, adding no behaviour of its own.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

public class BarcodePainter  extends BaseImagePainter {
}
