/*
 * Viewer variant for PDF forms that swaps in a panel without a layout manager and takes mouse
 * events on its parent. After each scale change it has the decoder's form renderer show the
 * current page's form components again and recompute their scaled locations. UIAPdfFormViewer
 * creates it as its basic object.
 */
package ch.abacus.ulc.client.preview.form;

import ch.abacus.ulc.client.UIViewerIntAsync;
import ch.abacus.ulc.client.preview.Viewer;

import javax.swing.JComponent;

public class FormViewer extends Viewer {

    @SuppressWarnings("unused")
    private boolean showAnnotations = true;

    // =======================================================================
    public FormViewer(UIViewerIntAsync ulcViewer) {
        super(ulcViewer);
    }

    // =======================================================================
    @Override
    protected void afterNewDecoderCreation() {
        super.afterNewDecoderCreation();
    }

    // =======================================================================
    @Override
    protected CanooPdfPanel createPdfPanel() {
        // Factory hook of the base viewer; the returned panel places form components by absolute
        // position.
        return new CanooPdfFormPanel();
    }

    // =======================================================================
    @Override
    protected JComponent getKeyListenerTarget() {
        return super.getKeyListenerTarget();
    }

    // =======================================================================
    @Override
    protected JComponent getMouseListenerTarget() {
        // The parent must be a JComponent or the cast fails; without a parent the result is null.
        return (JComponent)getParent();
    }

    // =======================================================================
    @Override
    public void setScale(float scale) {
        // The base scale is applied first so that getScaling below already returns the new value.
        super.setScale(scale);

        // Without a decoder or form renderer there are no form components to reposition.
        if(getDecoder()!=null && getDecoder().getFormRenderer()!=null) {
            try {
                // Passing the current page as both first and last limits the redisplay to that
                // page.
                getDecoder().getFormRenderer().displayComponentsOnscreen(getPage(), getPage());

                // Locations are recomputed from the new scaling and the page's rotation.
                getDecoder().getFormRenderer().getCompData().resetScaledLocation(getScaling(), getPageData()
                        .getRotation(getPage()), 0);
            } catch (IndexOutOfBoundsException e) {
                // Index errors are printed and swallowed, so the scale change itself still stands.
                e.printStackTrace();
            }
        }

    }

    // =======================================================================
    protected class CanooPdfFormPanel extends CanooPdfPanel {

        // =======================================================================
        public CanooPdfFormPanel() {
            super();
            // A null layout keeps the components at the bounds set for them.
            setLayout(null);
        }
    }

}
