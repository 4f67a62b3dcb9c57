// Stand-in for the Outlook drag and drop library (de.tallatia.outldd), written from the project's
// callers (OutlookFileItem: getName()).
package de.tallatia.outldd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One FILEDESCRIPTORW of a Windows "FileGroupDescriptorW": the name and size of a virtual file
 * whose bytes come as "FileContents".
 */
public class FileDescriptor {

    /** Bytes of a FILEDESCRIPTORW: flags, clsid, size, point, attributes, 3 times, size, name. */
    static final int SIZE = 4 + 16 + 8 + 8 + 4 + 3 * 8 + 4 + 4 + 260 * 2;
    private static final int SIZE_HIGH = 4 + 16 + 8 + 8 + 4 + 3 * 8;
    private static final int NAME = SIZE_HIGH + 8;

    private final String name;
    private final long size;

    FileDescriptor(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return name + " (" + size + ")";
    }

    /** Reads a FILEGROUPDESCRIPTORW: the count (little endian) and that many descriptors. */
    static ArrayList<FileDescriptor> readGroup(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int count = data.length >= 4 ? buf.getInt(0) : 0;
        ArrayList<FileDescriptor> result = new ArrayList<>();
        for (int i = 0; i < count && 4 + (i + 1) * SIZE <= data.length; i++) {
            int base = 4 + i * SIZE;
            long size = ((buf.getInt(base + SIZE_HIGH) & 0xffffffffL) << 32) | (buf.getInt(base + SIZE_HIGH + 4) & 0xffffffffL);
            int end = base + NAME;
            while (end + 1 < base + SIZE && (data[end] != 0 || data[end + 1] != 0)) {
                end += 2;
            }
            result.add(new FileDescriptor(new String(data, base + NAME, end - base - NAME, StandardCharsets.UTF_16LE), size));
        }
        return result;
    }
}
