/*
 * Client-side proxy that reads, writes or marks read-only the attributes of one file and reports
 * the current attribute string to the ULC side after each call.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;

import com.ulcjava.base.client.UIProxy;

import java.util.logging.Logger;

public class UIAClientFileAttributes extends UIProxy {

    private static final Logger LOG = Logger.getLogger(UIAClientFileAttributes.class.getSimpleName());
    private ClientFileContainer mClientFile;

    @Override
    protected Object createBasicObject(Object[] objects) {
        // Every other method reads mClientFile, so none of them may run before createBasicObject
        // has stored the first creation argument.
        mClientFile = (ClientFileContainer) objects[0];
        return super.createBasicObject(objects);
    }

    public void readAttributes() {
        invokeULC("attributesRead", new Object[]{mClientFile, FileUtil.Attributes.toString(mClientFile.getFile())});
    }

    public void writeAttributes(String attributes) {
        FileUtil.Attributes.update(mClientFile.getFile(), FileUtil.Attributes.create(attributes));
        invokeULC("attributesUpdated", new Object[]{mClientFile, FileUtil.Attributes.toString(mClientFile.getFile())});
    }

    /**
     * A failed setReadOnly is only logged; the ULC side still gets "attributesUpdated" with the
     * attributes as they are now.
     */
    public void setReadonly() {
        if (!mClientFile.getFile().setReadOnly()) {
            LOG.warning("Cannot set 'Readonly' on " + mClientFile.getFile());
        }
        invokeULC("attributesUpdated", new Object[]{mClientFile, FileUtil.Attributes.toString(mClientFile.getFile())});
    }

}
