/*
 * Defines text messages that travel framed over a byte stream. A subclass must be registered with
 * scanParams, which records its simple name and its public @Param fields, each either String or
 * int. encode writes the name followed by URL-encoded name:value pairs joined by '&'. to() frames
 * that text as a marker int, a byte length and the UTF-8 bytes, and from() checks the frame and
 * hands the text to decode, which rebuilds an instance by reflection. Encoding or decoding a class
 * that was never scanned fails, so scanParams must run first.
 */
package ch.abacus.ulc.client.vnc.shared;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Blocks of text and numbers, encoded and decoded for transmission over the
 * wire.
 * 
 */
public abstract class Message
{
  private static final String UTF8 = "UTF-8";

  /**
   * Written ahead of every frame by to(); from() rejects a stream whose first int differs.
   */
  private static final int ABACUS_CHECK = 0xABAC;

  /**
   * Keyed by simple name, so two scanned classes with the same simple name in different packages
   * overwrite each other, and the last one scanned wins.
   */
  private static final Map<String, Class<? extends Message>> classesByName = new HashMap<String, Class<? extends Message>>();

  /**
   * These maps are plain HashMaps, so the order of pairs in encoded text is not fixed; decode
   * looks fields up by name and does not depend on it.
   */
  private static final Map<Class<? extends Message>, Map<String, Field>> paramsByClass = new HashMap<Class<? extends Message>, Map<String, Field>>();

  private static final char PARAMSEP = '&';

  private static final char VALUESEP = ':';

  private static final Pattern PARAMSEP_PAT = Pattern.compile(String.valueOf(PARAMSEP));

  private static final Pattern VALUESEP_PAT = Pattern.compile(String.valueOf(VALUESEP));

  /**
   * getFields sees only public fields, inherited ones included; an annotated field of any other
   * type throws before either map is updated, so the class stays unregistered.
   */
  protected static void scanParams(Class<? extends Message> clazz)
  {
    Field[] fs = clazz.getFields();
    Map<String, Field> ps = new HashMap<String, Field>();
    for (Field f : fs)
    {
      if (f.isAnnotationPresent(Param.class))
      {
        Class<?> t = f.getType();
        if ((t != String.class) && (t != int.class))
          throw new IllegalArgumentException();

        ps.put(f.getName(), f);
      }
    }
    classesByName.put(clazz.getSimpleName(), clazz);
    paramsByClass.put(clazz, ps);
  }

  protected static Message decode(String text)
  {
    // split drops trailing empty pieces, so a text made only of '&' characters yields zero
    // elements and hits the "missing" branch.
    String[] params = PARAMSEP_PAT.split(text);
    if (params.length < 1)
      throw new IllegalArgumentException("Message type missing: " + text);
    Class<? extends Message> clazz = classesByName.get(params[0]);
    if (null == clazz)
      throw new IllegalArgumentException("Unknown message type: " + text);
    Map<String, Field> ps = paramsByClass.get(clazz);
    try
    {
      Message m = clazz.newInstance();
      int l = params.length;
      for (int i = 1; i < l; ++i)
      {
        // URLEncoder turns ':' and '&' into %3A and %26, so encoded values never contain a raw
        // separator; any pieces past the second are ignored.
        String[] nameVal = VALUESEP_PAT.split(params[i], -1);
        if (nameVal.length < 2)
          throw new IllegalArgumentException("Error in arguments: " + text);
        String fieldName = URLDecoder.decode(nameVal[0], UTF8);
        String value = URLDecoder.decode(nameVal[1], UTF8);
        Field f = ps.get(fieldName);
        if (null == f)
          throw new IllegalArgumentException("Unknown argument " + fieldName + ": " + text);
        Class<?> t = f.getType();
        // Integer.valueOf throws NumberFormatException, an IllegalArgumentException, for
        // non-numeric text; fields absent from the text keep their constructor values, and a
        // repeated name lets the last one win.
        if (t == String.class)
          f.set(m, value);
        else if (t == int.class)
          f.set(m, Integer.valueOf(value));
        else
          throw new IllegalArgumentException("Unsupported type of " + fieldName + ": " + text);
      }
      return m;
    }
    catch (InstantiationException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Reads all data from the stream and decodes it into a message.
   * 
   * @param is
   *          the {@link InputStream} to read from.
   * @return the message read and decoded.
   * @throws IOException
   *           in case of underlying stream read problems.
   * @throws IllegalArgumentException
   *           in case of invalid data from the stream.
   */
  public static Message from(InputStream is) throws IOException, IllegalArgumentException
  {
    DataInputStream ds = new DataInputStream(is);
    int chk = ds.readInt();
    if (chk == ABACUS_CHECK)
    {
      int len = ds.readInt();
      // Negative lengths are refused; readBytes grows its buffer as data arrives instead of
      // allocating len bytes up front.
      if (len < 0)
        throw new IllegalArgumentException("Message length invalid: " + len);
      byte[] buf = readBytes(ds, len);
      return decode(new String(buf, UTF8));
    }
    else
      throw new IllegalArgumentException("Message signature wrong.");
  }

  private static byte[] readBytes(DataInputStream ds, int len) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
    byte[] chunk = new byte[8192];
    int remaining = len;
    while (remaining > 0)
    {
      // read may return fewer bytes than asked, so the loop continues; e.g. len 20000 takes at
      // least three reads of 8192, 8192 and 3616 bytes, and an early end of stream throws
      // EOFException.
      int n = ds.read(chunk, 0, Math.min(remaining, chunk.length));
      if (n < 0)
        throw new EOFException();
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  final protected String encode()
  {
    StringBuilder b = new StringBuilder();
    encode(b);
    return b.toString();
  }

  final protected void encode(StringBuilder b)
  {
    Class<? extends Message> clazz = this.getClass();
    try
    {
      b.append(clazz.getSimpleName());
      // Throws NullPointerException if scanParams never ran for this class; int fields are boxed
      // and always written, while a null String is skipped and decodes back to the constructor
      // value.
      for (Field f : paramsByClass.get(clazz).values())
      {
        Object value = f.get(this);
        if (null != value)
          b.append(PARAMSEP).append(URLEncoder.encode(f.getName(), UTF8)).append(VALUESEP).append(URLEncoder.encode(value.toString(), UTF8));
      }
    }
    catch (IllegalArgumentException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Sends the message over the provided {@link OutputStream}.
   * 
   * @param os
   *          the {@link OutputStream} to write to.
   * @throws IOException
   *           in case of underlying stream write problems.
   */
  public void to(OutputStream os) throws IOException
  {
    // The length written is the UTF-8 byte count, not the character count, e.g. "é" counts as 2.
    byte[] buf = encode().getBytes(UTF8);
    DataOutputStream ds = new DataOutputStream(os);
    ds.writeInt(ABACUS_CHECK);
    ds.writeInt(buf.length);
    // Nothing is flushed or closed here, so a buffered os must be flushed by the caller.
    ds.write(buf);
  }

  /**
   * Annotation to mark the exposed parameters.
   */
  @Retention(RetentionPolicy.RUNTIME)
  public @interface Param
  {
  }
}
