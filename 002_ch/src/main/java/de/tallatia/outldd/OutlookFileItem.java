package de.tallatia.outldd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Represents a File object being part of a IDataObject entered to the JVM via
 * drag and drop. The requirement for beeing a file is that it is represented by
 * a FILEDESCRIPTOR.
 */
public class OutlookFileItem implements OutlookItem {

    /**
     * This is the position of the descriptor in the dropped list, and the native library looks up
     * the content by this index.
     */
    protected int fileIndex;
    protected FileDescriptor fdesc;

    @Override
    public String getFileName() {
        return fdesc.getName();
    }

    @Override
    public InputStream getContent() throws IOException {
        return OutlookDD.nativeLib.getFileContent(fileIndex);
    }

    @Override
    public void saveContent(File file) throws IOException {
        OutlookDD.nativeLib.saveFileContent(fileIndex, file);
    }

    protected OutlookFileItem(int fileIndex, FileDescriptor fdesc) {
        this.fileIndex = fileIndex;
        this.fdesc = fdesc;
    }

    /**
     * build dropped file item(s)
     *
     * @param fdescs the file descriptors for the files being dragged
     * @return the list of items
     */
    protected static ArrayList<OutlookFileItem> makeItems(ArrayList<FileDescriptor> fdescs) {
        ArrayList<OutlookFileItem> items = new ArrayList<>(fdescs.size());
        // Each index must equal the descriptor's position, because getContent and saveContent pass
        // it to the native library. An empty descriptor list yields no items.
        for (int fileIndex = 0; fileIndex < fdescs.size(); fileIndex++) {
            items.add(new OutlookFileItem(fileIndex, fdescs.get(fileIndex)));
        }
        return items;
    }
}
