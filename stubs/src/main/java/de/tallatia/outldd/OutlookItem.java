// Stand-in for the Outlook drag and drop library (de.tallatia.outldd), written from the project's
// callers (OutlookFileItem, OutlookUtil).
package de.tallatia.outldd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An item (mail, attachment, file) dropped or copied from Outlook.
 */
public interface OutlookItem {

    String getFileName();

    InputStream getContent() throws IOException;

    void saveContent(File file) throws IOException;
}
