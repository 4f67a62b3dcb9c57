// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the raw connection streams, e.g. to compress them.
 */
public interface ICarrierStreamProvider {

    InputStream getCarrierInputStream(InputStream basicInputStream) throws IOException;

    OutputStream getCarrierOutputStream(OutputStream basicOutputStream) throws IOException;
}
