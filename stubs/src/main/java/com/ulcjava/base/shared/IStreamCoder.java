// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.io.IOException;

/**
 * Writes and reads the values of one class. The writer puts getPeerClassName() on the stream; the
 * reader picks the coder registered under that name.
 */
public interface IStreamCoder<T> {

    String getPeerClassName();

    void writeObject(IObjectOutputStream out, T data) throws IOException;

    T readObject(IObjectInputStream in) throws IOException;
}
