/*
 * Display variant whose viewer draws a 1-pixel themed border and installs no scroll listeners. It
 * ignores scales requested through setScale and uses a zoom computed in updateUserZoom from the
 * user zoom, the screen scaling factor and 96/72 points-to-pixels.
 */
package ch.abacus.ulc.client.abareport.elpis.preview.pdf;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIViewerIntAsync;
import ch.abacus.ulc.shared.UAScalingFactor;

import javax.swing.BorderFactory;

public class UIAAbaReportPdfDisplayComponent extends UIAAbaReportPdfDisplay {

	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new AbaReportViewerComponent(this);
	}

	/**
	 * The cast relies on createBasicObject below having produced the basic object.
	 */
	public void updateUserZoom(double value) {
		((AbaReportViewerComponent) getBasicObject()).updateUserZoom(value);
	}

	private class AbaReportViewerComponent extends AbaReportViewer {

		private final double scalingFactor;
		private float zoom = 1;

		public AbaReportViewerComponent(UIViewerIntAsync ulcViewer) {
			super(ulcViewer);
			pdfPanel.setBorder(BorderFactory.createLineBorder(UIALookAndFeelHelper.currentThemeProperties()
					.getColorPalette().getBorder(), 1));
			UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
			// Example: screen scaling 1.0 gives 1.333…, so a user zoom of 1.5 yields a viewer
			// scale of 2.0.
			this.scalingFactor = (float) scalingFactor.scale(1.0) * (96 / 72.0);
		}

		@Override
		public void setScale(float v) {
			// Ignore the requested scale and use this object's zoom
			super.setScale(zoom);
		}

		@Override
		protected void addScrollListeners() {
			// no scroll listeners
		}

		public void updateUserZoom(double userZoom) {
			zoom = (float) (userZoom * scalingFactor);
			// setScale discards its argument and applies the zoom field, so the field must be set
			// first.
			setScale(zoom);
		}
	}
}
