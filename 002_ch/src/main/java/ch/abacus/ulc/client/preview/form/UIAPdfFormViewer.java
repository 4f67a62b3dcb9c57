/*
 * Client-side PDF viewer whose Swing-side object is a FormViewer, so PDF form fields are shown;
 * getBasicViewer returns it with that narrower type.
 */
package ch.abacus.ulc.client.preview.form;

import ch.abacus.ulc.client.UIAPdfViewer;
import ch.abacus.ulc.client.UIViewerIntAsync;

import org.jpedal.gui.UIViewerInt;

/**
 * A PDF viewer based on JPedal that allows PDF forms.
 */
public class UIAPdfFormViewer extends UIAPdfViewer implements UIViewerInt, UIViewerIntAsync {

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new FormViewer(this);
    }

    // =======================================================================
    @Override
    public FormViewer getBasicViewer() {
        // The cast holds because createBasicObject here always builds a FormViewer.
        return (FormViewer)getBasicObject();
    }

}
