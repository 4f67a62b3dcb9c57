/*
 * Holds a container's file type, fixed by the subclass constructor, and an optional cookie set
 * that is read through a getter which never returns null.
 */
package ch.abacus.atk.start;

import ch.abacus.java.net.Cookie;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Base of the start containers written to and read from JSON with STRGsonFactory: the container's
 * type and the authentication cookies the started application gets in addition.
 */
public abstract class STRAbstractContainer
{
  protected STRAbstractContainer(String pFileTyp)
  {
    mFileTyp = pFileTyp;
  }


  /**
   * Empty when the container carries no cookies.
   */
  @Nonnull
  public Set<Cookie> getAdditionalAuthCookies()
  {
    // A null field yields the immutable empty set, so callers can iterate without a null check.
    return mAdditionalAuthCookies != null ? mAdditionalAuthCookies : Set.of();
  }

  private final String mFileTyp;
  private Set<Cookie> mAdditionalAuthCookies;
}
