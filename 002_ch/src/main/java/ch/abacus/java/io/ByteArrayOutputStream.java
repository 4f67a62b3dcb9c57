package ch.abacus.java.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A {@link java.io.ByteArrayOutputStream} with helpers to read its content back: as input stream, as lines, as Base64, by index. Two instances are
 * equal when they hold the same bytes.
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {

	public ByteArrayOutputStream() {
		super();
	}

	public ByteArrayOutputStream(int size) {
		super(size);
	}

	/**
	 * Reads the stream to its end into a new buffer. The stream is not closed.
	 */
	public static @Nonnull ByteArrayOutputStream copy(@Nonnull InputStream in) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		in.transferTo(result);
		return result;
	}

	/** @return a new buffer holding a copy of the given bytes */
	public static @Nonnull ByteArrayOutputStream copy(@Nonnull byte[] bytes) {
		ByteArrayOutputStream result = new ByteArrayOutputStream(bytes.length);
		result.write(bytes, 0, bytes.length);
		return result;
	}

	@Override
	public void write(@Nonnull byte[] b) {
		write(b, 0, b.length);
	}

	/** Writes the int as four bytes, high byte first (as {@link java.io.DataOutputStream#writeInt(int)}). */
	public synchronized void writeInt(int v) {
		write((v >>> 24) & 0xFF);
		write((v >>> 16) & 0xFF);
		write((v >>> 8) & 0xFF);
		write(v & 0xFF);
	}

	/**
	 * Replaces the content with the content of the file.
	 */
	public synchronized void load(@Nonnull File file) throws IOException {
		reset();
		try (InputStream in = new FileInputStream(file)) {
			in.transferTo(this);
		}
	}

	/** @return an input stream over the current content; later writes are not seen by it */
	public synchronized @Nonnull InputStream getInputStream() {
		return new java.io.ByteArrayInputStream(buf, 0, count);
	}

	/** @return the byte at the index, which must be below {@link #size()} */
	public synchronized byte get(int index) {
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException(index + " / " + count);
		}
		return buf[index];
	}

	/** @return true if the index is below {@link #size()} and the byte there is b */
	public synchronized boolean is(int index, byte b) {
		return index >= 0 && index < count && buf[index] == b;
	}

	/** @return the last index of the byte, or -1 */
	public synchronized int lastIndexOf(byte b) {
		for (int i = count - 1; i >= 0; i--) {
			if (buf[i] == b) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the first len bytes; the rest moves to the front.
	 */
	public synchronized void remove(int len) {
		len = Math.min(Math.max(len, 0), count);
		System.arraycopy(buf, len, buf, 0, count - len);
		count -= len;
	}

	/**
	 * Decodes the first len bytes with the platform charset. (This replaces the deprecated meaning of the inherited method.)
	 *
	 * @param len
	 *          number of bytes, at most {@link #size()}
	 */
	@Override
	public synchronized String toString(int len) {
		return new String(buf, 0, Math.min(Math.max(len, 0), count), Charset.defaultCharset());
	}

	/** @return the content in Base64 */
	public synchronized @Nonnull String toStringBase64() {
		return Base64.getEncoder().encodeToString(toByteArray());
	}

	/** @return the content as UTF-8 text split into lines (without line ends) */
	public @Nonnull List<String> linesAsList() {
		ArrayList<String> result = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				result.add(line);
			}
		}
		catch (IOException e) {
			// cannot happen on an in-memory stream
			throw new IllegalStateException(e);
		}
		return result;
	}

	@Override
	public synchronized boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ByteArrayOutputStream)) {
			return false;
		}
		ByteArrayOutputStream other = (ByteArrayOutputStream) o;
		byte[] otherBytes = other.toByteArray();
		return Arrays.equals(buf, 0, count, otherBytes, 0, otherBytes.length);
	}

	@Override
	public synchronized int hashCode() {
		int result = 1;
		for (int i = 0; i < count; i++) {
			result = 31 * result + buf[i];
		}
		return result;
	}
}
