/*
 * Supplies the string-coding stream pair: each call wraps the given raw stream in a new
 * StringCoderDataOutputStream or StringCoderDataInputStream. Both directions therefore use the
 * flag-plus-code string format.
 */
package ch.abacus.ulc.shared.provider;

import com.ulcjava.base.shared.IDataInputStream;
import com.ulcjava.base.shared.IDataOutputStream;
import com.ulcjava.base.shared.IDataStreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringCoderDataStreamProvider implements IDataStreamProvider {

    @Override
    public IDataOutputStream getDataOutputStream(OutputStream basicOutputStream) throws IOException {
        return new StringCoderDataOutputStream(basicOutputStream);
    }

    @Override
    public IDataInputStream getDataInputStream(InputStream basicInputStream) throws IOException {
        return new StringCoderDataInputStream(basicInputStream);
    }
}
