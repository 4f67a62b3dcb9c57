/*
 * A Number for file sizes that builds its display text once, at construction. The text is in B,
 * KB, MB or GB with one decimal digit. Instances compare against any Number by long value.
 */
package ch.abacus.ulc.client.filechooser;

/** This class holds the size information for each file and provides a string representation for it. */
public class FileSize extends Number implements Comparable {
  private long size;
  private String stringValue;
  
  /**
   * Parses a decimal string; non-numeric input throws NumberFormatException.
   */
  public FileSize(String size) {
    this(Long.parseLong(size));
  }
  
  public FileSize(long size) {
    this.size = size;
    // the digit after the point is the first decimal of the remainder fraction
    if (size < 1024)
      stringValue = Long.toString(size) + " B ";
    else
      if (size / 1024 < 1024)
        stringValue = Long.toString(size/1024 ) + "." + Long.toString((size%1024) * 10 / 1024).substring(0, 1)+" KB ";
      else
        if (size / (1024*1024) < 1024)
          stringValue = Long.toString(size/(1024*1024)) + "." + Long.toString((size%(1024*1024)) * 10 / (1024*1024)).substring(0, 1) +" MB ";
        else
          stringValue = Long.toString(size/(1024*1024*1024)) + "." + Long.toString((size%(1024*1024*1024)) * 10 / (1024*1024*1024)).substring(0, 1) +" GB ";
  }
  
  public String toString() {
    return stringValue;
  }
  public byte byteValue() {
    return (byte)size;
  }
  public double doubleValue() {
    return (double)size;
  }
  public float floatValue() {
    return (float)size;
  }
  public int intValue() {
    return (int)size;
  }
  public long longValue() {
    return size;
  }
  public short shortValue() {
    return (short)size;
  }
  /**
   * The argument must be a Number. The sign of the long difference gives -1, 0 or 1.
   */
  public int compareTo(Object other) {
    long diff = size - ((Number)other).longValue();
    return (diff < 0) ? -1 : (diff > 0) ? 1 : 0;
  }

  public static FileSize valueOf(String size) {
    return new FileSize(size);
  }
  public static FileSize valueOf(long size) {
    return new FileSize(size);
  }
}
