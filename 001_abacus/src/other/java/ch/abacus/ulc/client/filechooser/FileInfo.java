/*
 * Holds one row of file-list data: a name icon, size, date, description and the row's original
 * position. getValueAt maps column indexes 0 to 3 onto these values. The inner FileSize and
 * FileDate wrappers supply display text through toString and an ordering through compareTo. create
 * builds a row from a File and gives directories a size and date of zero.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.IntUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.shared.shell.FileImageIcon;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

public class FileInfo
{
  /**
   * An inner class, so toString can ask the enclosing row whether it is a directory.
   */
  class FileSize implements Comparable
  {
    final long Size;

    public FileSize(long size)
    {
      Size = size;
    }

    @Override
    public String toString()
    {
      // Directories show a single blank, while files show the formatted size with a trailing
      // space.
      return isDirectory() ? " " : StringUtil.sizeToString(Size) + " ";
    }

    @Override
    public boolean equals(Object obj)
    {
      return obj instanceof FileSize && equals((FileSize) obj);
    }

    public boolean equals(FileSize obj)
    {
      return Size == obj.Size;
    }

    @Override
    public int compareTo(@Nonnull Object o)
    {
      FileSize other = ((FileSize) o);
      // Orders by the sign of the difference: sizes 100 and 250 compare as -1.
      return IntUtil.signum(Size - other.Size);
    }
  }

  class FileDate implements Comparable
  {
    final long FileDate;

    public FileDate(long fileDate)
    {
      FileDate = fileDate;
    }

    @Override
    public String toString()
    {
      // Zero or negative timestamps, which create assigns to directories, display as empty.
      if (FileDate <= 0)
        return "";
      // Formats in the default locale and time zone.
      return DateFormat.getDateTimeInstance().format(new Date(FileDate));
    }

    @Override
    public boolean equals(Object obj)
    {
      return obj instanceof FileDate ? equals((FileDate) obj) : false;
    }

    public boolean equals(FileDate obj)
    {
      return FileDate == obj.FileDate;
    }

    @Override
    public int compareTo(@Nonnull Object o)
    {
      return IntUtil.signum(FileDate - ((FileDate) o).FileDate);
    }
  }

  public final FileImageIcon Name;
  public final FileSize Size;
  public final FileDate FileDate;
  /**
   * Keeps the field final while letting the description be replaced after construction; getValueAt
   * reads its current value.
   */
  public final AtomicReference<String> Description =
      new AtomicReference<String>();
  /**
   * The index passed at creation, stored independently of the displayed columns.
   */
  public final int OriginalIndex;

  public FileInfo(FileImageIcon name, long size, long fileDate, String description, int origIndex)
  {
    Name = name;
    Size = new FileSize(size);
    FileDate = new FileDate(fileDate);
    Description.set(description);
    OriginalIndex = origIndex;
  }

  public Object getValueAt(int index)
  {
    switch (index) {
      case 0:
        return Name;
      case 1:
        return Size;
      case 2:
        return FileDate;
      case 3:
        return Description.get();
      default:
        // Any index outside 0 to 3 yields an empty string.
        return "";
    }
  }

  public boolean isDirectory()
  {
    return Name.isDirectory();
  }

  public File getFile()
  {
    return Name.getFile();
  }

  public static FileInfo create(File file, int origIndex)
  {
    // Directories get size 0 and date 0, so their size column shows a blank and their date column
    // shows nothing.
    return new FileInfo(
      FileImageIcon.create(file),
      file.isDirectory() ? 0l : file.length(),
      file.isDirectory() ? 0 : file.lastModified(), "",
      origIndex);
  }
}
