/*
 * Packages a collection of dragged files for the ULC drag-and-drop transfer. It reports the id of
 * the owning file view. It turns each java.io.File in the collection into a client file container
 * and also builds a newline-joined list of absolute paths. Elements that are not File objects are
 * skipped in both outputs.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.client.io.ClientFileContainer;

import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.shared.internal.Anything;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DnDFileListData implements IDnDData {

    private final UIAFileView mFileView;
    private final Collection mFiles;

    public DnDFileListData(UIAFileView fileView, Collection files) {
        mFileView = fileView;
        mFiles = files;
    }

    public int getComponentId() {
        return mFileView.getId();
    }

    /**
     * Builds the payload map. "files" holds the containers in iteration order. For a null or empty
     * collection both keys are still put, as an empty string and an empty array.
     */
    public Anything toAnything() {
        Anything args = new Anything();
        ArrayList list = new ArrayList();

        StringBuffer sb = new StringBuffer();

        if (mFiles != null) {
            for (Iterator it = mFiles.iterator(); it.hasNext();) {
                Object obj = it.next();

                if (obj instanceof File) {
                    File f = (File) obj;
                    list.add(ClientFileContainer.createFromFile(f));

                    // The separator is added only before the second and later paths, so files "a"
                    // and "b" give "a\nb" with no trailing newline.
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }

                    sb.append(f.getAbsolutePath());
                }
            }
        }

        args.put("textualRepresentation", sb.toString());
        args.put("files", list.toArray());

        return args;
    }
}
