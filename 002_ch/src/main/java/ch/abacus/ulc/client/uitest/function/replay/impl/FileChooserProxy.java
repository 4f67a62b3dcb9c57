/*
 * Defers file chooser calls to a FileChooserImpl obtained through ModalDialogProxy, using a
 * FileChooserOperator so that ElementImplFactory chooses the file chooser implementation. Each
 * call goes through resolve(), which reuses the cached delegate while it stays valid.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IFileChooser;

import com.ulcjava.testframework.operator.AWTOperator;

class FileChooserProxy extends ModalDialogProxy implements IFileChooser {

    public FileChooserProxy() {
        super(newFileChooserOperator());
    }

    @Override
    protected AWTOperator newModalOperator() {
        return newFileChooserOperator();
    }

    private IFileChooser delegate() {
        return (IFileChooser) super.resolve();
    }

    @Override
    public IFileChooser filter(String _name) {
        return delegate().filter(_name);
    }

    @Override
    public IFileChooser accessoryProperty(String _movieId, Object _value) {
        return delegate().accessoryProperty(_movieId, _value);
    }

    @Override
    public void select(String... _pathAndFile) {
        delegate().select(_pathAndFile);
    }

    protected static AWTOperator newFileChooserOperator() {
        return new FileChooserImpl.FileChooserOperator();
    }

}
