/*
 * Holds one row of the file view: a name icon, size, modification date, a mutable description and
 * the row's original index. getValueAt maps table columns 0 to 3 onto these values. create builds
 * a row from a local File and sets size and date to zero for directories. The zero date then
 * displays as an empty string, and any directory size as a single space.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.IntUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIARefIcon;
import ch.abacus.ulc.shared.shell.FileImageIcon;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

public class FileInfo {
  public final FileImageIcon Name;
  public final FileSize Size;
  public final FileDate FileDate;

  /** This class holds the size information for each file and provides a string representation for it. */
  class FileSize implements Comparable<FileSize> {
    final long Size;

    public FileSize(long size) {
      this.Size = size;
    }

    /**
     * toString
     *
     * @return String Liefert die String-Darstellung des Objektes
     */
    public String toString() {
      // Directories show a single space whatever their stored size. That check needs the enclosing
      // FileInfo, which is why this class is an inner class.
      return FileInfo.this.isDirectory() ? " " : StringUtil.sizeToString(this.Size) + " ";
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof FileSize && this.equals((FileSize) obj);
    }

    public boolean equals(FileSize obj) {
      return this.Size == obj.Size;
    }

    public int compareTo(final @Nonnull FileSize o) {
      return IntUtil.signum(this.Size - o.Size);
    }
  }

  /** This class holds the date information for each file and provides a string representation for it. */
  static class FileDate implements Comparable<FileDate> {
    final long FileDate;

    public FileDate(long fileDate) {
      this.FileDate = fileDate;
    }

    /**
     * toString
     *
     * @return String Liefert die String-Darstellung des Objektes
     */
    public String toString() {
      // Non-positive timestamps, including the zero that create uses for directories, show as
      // empty. Other values are formatted with the default date-time format.
      if (this.FileDate <= 0)
        return "";
      else
        return DateFormat.getDateTimeInstance().format(new Date(this.FileDate));
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof FileDate && this.equals((FileDate) obj);
    }

    public boolean equals(FileDate obj) {
      return this.FileDate == obj.FileDate;
    }

    public int compareTo(final @Nonnull FileDate o) {
      return IntUtil.signum(this.FileDate - o.FileDate);
    }
  }

  /**
   * Description is an AtomicReference and Resolver is volatile. Both can be replaced after
   * construction, and a new value set by one thread is seen by others.
   */
  public final AtomicReference<String> Description = new AtomicReference<>();
  public final int OriginalIndex;
  public volatile UIARefIcon Resolver;

  public FileInfo(FileImageIcon name, long size, long fileDate, String description, int origIndex) {
    this.Name = name;
    this.Size = new FileSize(size);
    this.FileDate = new FileDate(fileDate);
    this.Description.set(description);
    this.OriginalIndex = origIndex;
  }

  public long SizeLong() {
    return this.Size.Size;
  }

  /**
   * Returns the value for the given column.
   *
   * @param columnIndex int
   * @return Object
   */
  public Object getValueAt(int columnIndex) {
    // Columns 0 to 2 return wrapper objects whose toString gives the display text and which are
    // Comparable for sorting. Column 3 returns the current description string, and any other index
    // returns an empty string.
    switch (columnIndex) {
      case 0 :
        return this.Name;
      case 1 :
        return this.Size;
      case 2 :
        return this.FileDate;
      case 3 :
        return this.Description.get();
      default :
        return "";
    }
  }

  public boolean isDirectory() {
    return this.Name.isDirectory();
  }

  public File getFile() {
    return this.Name.getFile();
  }

  /**
   * The size argument goes to FileImageIcon.create and is not the file length. Directories get
   * zero length and zero date, and every new row starts with an empty description.
   */
  public static FileInfo create(File file, int origIndex, final int size) {
    return new FileInfo(
        FileImageIcon.create(file, size),
        file.isDirectory() ? 0 : file.length(),
        file.isDirectory() ? 0 : file.lastModified(),
        "",
        origIndex);
  }
}
