package ch.abacus.java.io;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.IntUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.annotation.Nonnull;

/**
 * Output stream based on MessageDigests. All written bytes update the MessageDigest and, if an underlying OutputStream
 * is set, are passed on to it.
 *
 * @see java.security.MessageDigest
 */
public class MessageDigestOutputStream extends OutputStream {
    private final MessageDigest mDigest;
    private OutputStream mOutputStream;

    public MessageDigestOutputStream(@Nonnull MessageDigest digest) {
        this(digest, null);
    }

    /**
     * outputStream may be null, in which case bytes are only digested. close() and flush() are
     * inherited no-ops, so this class never flushes or closes the underlying stream.
     */
    public MessageDigestOutputStream(MessageDigest digest, OutputStream outputStream) {
        mDigest = digest;
        mOutputStream = outputStream;
    }

    @Override
    public void write(@Nonnull byte[] b) throws IOException {
        // The underlying stream is written first, so if it throws, the digest is not updated with
        // those bytes.
        if (mOutputStream != null) {
            mOutputStream.write(b);
        }
        mDigest.update(b);
    }

    @Override
    public void write(@Nonnull byte[] b, int off, int len) throws IOException {
        if (mOutputStream != null) {
            mOutputStream.write(b, off, len);
        }
        mDigest.update(b, off, len);
    }

    @Override
    public void write(int b) throws IOException {
        if (mOutputStream != null) {
            mOutputStream.write(b);
        }
        // Per the OutputStream contract, only the low eight bits of b count.
        mDigest.update(IntUtil.unsignedIntToByte(b));
    }

    /**
     * Gets the hex digest.
     *
     * @return the HEX digest
     */
    @Nonnull
    public String getHexDigest() {
        // MessageDigest.digest() resets the digest, so a second call returns the hash of only what
        // was written since the first call.
        return HexUtil.bytesToHexString(mDigest.digest());
    }

    /**
     * Gets the digest in Base64, as used in jar manifests (e.g. SHA-256-Digest). Like
     * getHexDigest(), this resets the digest.
     *
     * @return the Base64 digest
     */
    @Nonnull
    public String getBase64Checksum() {
        return Base64.getEncoder().encodeToString(mDigest.digest());
    }

    /**
     * Returns the MessageDigest.
     *
     * @return the MessageDigest
     */
    public MessageDigest getDigest() {
        return mDigest;
    }

    /**
     * Get the underlying Outputstream.
     *
     * @return the underlying OutputStream
     */
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public static MessageDigestOutputStream md5(OutputStream out) {
        return new MessageDigestOutputStream(createDigest("MD5"), out);
    }

    public static MessageDigestOutputStream sha(OutputStream out) {
        return new MessageDigestOutputStream(createDigest("SHA"), out);
    }

    public static MessageDigestOutputStream sha1(OutputStream out) {
        return new MessageDigestOutputStream(createDigest("SHA1"), out);
    }

    public static MessageDigestOutputStream sha256(OutputStream out) {
        return new MessageDigestOutputStream(createDigest("SHA-256"), out);
    }

    /**
     * A missing algorithm is rethrown unchecked, so the factory methods declare no exception.
     */
    public static MessageDigest createDigest(String alg) {
        try {
            return MessageDigest.getInstance(alg);
        }
        catch (NoSuchAlgorithmException e) {
            throw ExceptionUtil.toUnchecked(e, alg);
        }
    }
}
