/*
 * Wraps raw carrier streams in zlib compression, with input read through an inflater and output
 * written through a deflater, each buffered. Each thread reuses one Inflater and one Deflater and
 * resets it whenever a new stream is opened. On one thread, therefore, only one input and one
 * output stream can be in use at a time.
 */
package ch.abacus.ulc.shared.provider;

import com.ulcjava.base.shared.ICarrierStreamProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class AbaCarrierStreamProvider implements ICarrierStreamProvider
{
    /**
     * Created on the first get() in each thread and kept for that thread's lifetime, so no
     * instance is shared across threads.
     */
    private static final ThreadLocal<Inflater> INFLATER = new ThreadLocal<Inflater>() {
        @Override
        protected Inflater initialValue() {
            return new Inflater();
        }
    };

    private static final ThreadLocal<Deflater> DEFLATER = new ThreadLocal<Deflater>() {
        @Override
        protected Deflater initialValue() {
            return new Deflater();
        }
    };


    @Override
    public InputStream getCarrierInputStream(InputStream aBasicInputStream) throws IOException
    {
        final Inflater inf = AbaCarrierStreamProvider.INFLATER.get();
        // Clears state left by this thread's previous stream so decompression starts fresh;
        // because the inflater is passed in, closing the stream does not end it, which keeps it
        // reusable.
        inf.reset();
        return new BufferedInputStream(new InflaterInputStream(aBasicInputStream, inf));
    }

    @Override
    public OutputStream getCarrierOutputStream(OutputStream aBasicOutputStream) throws IOException
    {
        final Deflater def = AbaCarrierStreamProvider.DEFLATER.get();
        // Same reset as on the input side, so each output stream starts a new compressed stream
        // with the reused deflater.
        def.reset();
        return new BufferedOutputStream(new DeflaterOutputStream(aBasicOutputStream, def));
    }

}
