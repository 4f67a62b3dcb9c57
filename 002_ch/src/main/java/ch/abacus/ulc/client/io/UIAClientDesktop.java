/*
 * Client-side proxy that opens a file with the desktop's edit action or deletes it through
 * FileUtil. When editing throws an IOException, it calls "exception" on the ULC side with the
 * original three arguments.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;

import com.ulcjava.base.client.UIProxy;

import java.awt.Desktop;
import java.io.IOException;

public class UIAClientDesktop extends UIProxy {

    private final Desktop mDesktop = Desktop.getDesktop();

    public void edit(int parentId, ClientFileContainer file, int messageRef) {
        try {
            mDesktop.edit(file.getFile());
        } catch (IOException e) {
            invokeULC("exception", new Object[]{parentId, file, messageRef});
        }
    }

    public void remove(ClientFileContainer file) {
        FileUtil.delete(file.getFile());
    }

}
