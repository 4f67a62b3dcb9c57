/*
 * Defers folder chooser calls to a FolderChooserImpl resolved through ModalDialogProxy, using a
 * FolderChooserOperator both at construction and whenever the base class requests a new modal
 * operator.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IFolderChooser;

import com.ulcjava.testframework.operator.AWTOperator;

final class FolderChooserProxy extends ModalDialogProxy implements IFolderChooser {

    FolderChooserProxy() {
        super(newFolderChooserOperator());
    }

    @Override
    protected AWTOperator newModalOperator() {
        return newFolderChooserOperator();
    }

    private IFolderChooser delegate() {
        return (IFolderChooser) super.resolve();
    }

    @Override
    public void select(String _path) {
        delegate().select(_path);
    }

    static AWTOperator newFolderChooserOperator() {
        return new FolderChooserImpl.FolderChooserOperator();
    }
}
