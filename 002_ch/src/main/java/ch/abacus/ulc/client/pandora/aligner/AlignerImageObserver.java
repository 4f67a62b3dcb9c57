/*
 * Tells the image loading code whether to keep sending updates for an image, and stops once
 * loading is complete, aborted or failed.
 */
package ch.abacus.ulc.client.pandora.aligner;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Image observer of an aligner panel: it asks for further updates until the image is complete or
 * its loading failed.
 */
public class AlignerImageObserver implements ImageObserver {

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		// The flags are bits, so ALLBITS, ABORT or ERROR makes the masked value nonzero and false
		// ends the updates; WIDTH|HEIGHT alone gives true.
		return (infoflags & (ALLBITS | ABORT | ERROR)) == 0;
	}
}
