/*
 * Carries a drag started in the file view: the selected row indices and their FileInfo entries.
 * toAnything sends the source component id and client file containers for entries backed by a
 * local File. It also sends a newline-joined text that names entries without a local file too,
 * plus the indices. toString reuses that text.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.client.io.ClientFileContainer;

import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.shared.internal.Anything;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DnDFileViewData implements IDnDData {

    private UIAFileView mFileView;
    private int[] mIndices;
    private FileInfo mFileInfos[];

    public DnDFileViewData(UIAFileView fileView, int[] indices, FileInfo fileInfos[]) {
        mFileView = fileView;
        mIndices = indices;
        mFileInfos = fileInfos;
    }

    public int getComponentId() {
        return mFileView.getId();
    }

    /**
     * Returns only the entries that have a local File, in array order. The list is empty when
     * there are no infos.
     */
    public ArrayList<File> getFileList() {

        ArrayList<File> result = new ArrayList<File>();
        if (mFileInfos != null) {
            for (FileInfo file : mFileInfos) {
                File f = file.getFile();
                if (f != null) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    public Anything toAnything() {

        // Sending informations about the source, so the target can distinguish
        // which situation is present and act accordingly.
        Anything args = new Anything();

        args.put("sourceOid", getComponentId());

        StringBuffer sb = new StringBuffer();

        if (mFileInfos != null) {

            ArrayList<ClientFileContainer> list = new ArrayList<ClientFileContainer>();

            for (FileInfo file : mFileInfos) {

                File f = file.getFile();

                if (f != null) {
                    list.add(ClientFileContainer.createFromFile(f));

                    if (sb.length() > 0) {
                        sb.append("\n");
                    }

                    // Handle IOException
                    try {
                        // The canonical path resolves "." and ".." segments. If that lookup
                        // throws, the absolute path is used instead, so each local entry still
                        // adds exactly one line.
                        sb.append(f.getCanonicalPath());
                    } catch (IOException e) {
                        sb.append(f.getAbsolutePath());
                    }
                } else {
                    // Entries without a local File appear in the text by name but get no
                    // container. The text can therefore have more lines than the "files" array has
                    // elements.
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    // server side File.
                    sb.append(file.Name.getName());
                }
            }

            // "files" is put only when infos exist; with null infos the key is absent rather than
            // an empty array.
            args.put("files", list.toArray(new ClientFileContainer[list.size()]));
        }

        args.put("textualRepresentation", sb.toString());

        // "selectedIndices" is likewise left out when no indices were given.
        if (mIndices != null) {
            args.put("selectedIndices", mIndices);
        }

        return args;
    }

    /**
     * Builds the full payload on each call, including creating file containers, only to read the
     * text entry.
     */
    public String toString() {
        Anything any = toAnything();

        return ((String) any.getObject("textualRepresentation"));
    }
}
