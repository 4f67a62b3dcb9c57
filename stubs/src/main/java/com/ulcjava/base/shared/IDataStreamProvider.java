// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IDataStreamProvider {

    IDataOutputStream getDataOutputStream(OutputStream basicOutputStream) throws IOException;

    IDataInputStream getDataInputStream(InputStream basicInputStream) throws IOException;
}
