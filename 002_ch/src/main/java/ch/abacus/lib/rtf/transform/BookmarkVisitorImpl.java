/*
 * Collects bookmark names. After a bkmkstart control word, every visited character is buffered
 * until the next group end. That group end decodes the buffer as US-ASCII, adds it to the name set
 * and clears the buffer for the next bookmark.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.RTFControlWords;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import javax.annotation.Nonnull;

final class BookmarkVisitorImpl extends RTFVisitor
{

  private boolean bookmarkStartSeen;
  /**
   * Holds the bytes of the bookmark name currently being read.
   */
  private final ByteArrayOutputStream currentBookmark = new ByteArrayOutputStream();
  /**
   * A set, so a name that appears twice is kept once.
   */
  private final Set<String> bookmarks = New.hashSet();

  @Override
  public void visitGroupEnd()
  {
    if (bookmarkStartSeen)
    {
      try
      {
        // The name is only complete once its enclosing group closes.
        bookmarks.add(currentBookmark.toString("US-ASCII"));
      }
      catch (UnsupportedEncodingException e)
      {
        throw ExceptionUtil.toUnchecked(e);
      }
      bookmarkStartSeen = false;
      currentBookmark.reset();
    }
  }

  @Override
  public void visitElement(
    @Nonnull
    AbstractRTFControlElement element)
  {
    if (element.is(RTFControlWords.bkmkstart))
    {
      bookmarkStartSeen = true;
    }
  }

  @Override
  public void visitChar(
    int character)
  {
    if (bookmarkStartSeen)
    {
      // Characters outside a bookmark group are ignored.
      currentBookmark.write(character);
    }

  }

  @Nonnull
  Set<String> getBookmarks()
  {
    // Returns the live set, not a copy.
    return bookmarks;
  }
}
