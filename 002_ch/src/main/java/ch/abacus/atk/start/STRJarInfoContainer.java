/*
 * Pairs a jar name with its MD5 hash. Two instances are equal when both values match, and hashCode
 * uses the same two values, so instances work as set or map keys.
 */
package ch.abacus.atk.start;

/**
 * container for package informations
 */
public class STRJarInfoContainer
{
  public STRJarInfoContainer(String pJarName, String pMd5Hash)
  {
    mJarName = pJarName;
    mMd5Hash = pMd5Hash;
  }


  public String jarName()
  {
    return mJarName;
  }


  public String md5Hash()
  {
    return mMd5Hash;
  }


  /**
   * This overload is chosen only when the argument's static type is STRJarInfoContainer.
   * Collections call equals(Object), which gives the same result.
   */
  public boolean equals(STRJarInfoContainer pOther)
  {
    return (pOther != null && mJarName.equals(pOther.mJarName) && mMd5Hash.equals(pOther.mMd5Hash));
  }


  @Override
  public boolean equals(Object pObj)
  {
    if (!(pObj instanceof STRJarInfoContainer))
    { // comparing to an object without jarname or MD5Hash
      return false;
    }

    STRJarInfoContainer otherJarInfo = (STRJarInfoContainer)pObj;
    return (mMd5Hash.equals(otherJarInfo.mMd5Hash) && mJarName.equals(otherJarInfo.mJarName));
  }


  @Override
  public int hashCode()
  {
    return java.util.Objects.hash(mJarName, mMd5Hash);
  }


  @SuppressWarnings("PMD.GuardLogStatement")
  @Override
  public String toString()
  {
    return mJarName + " -> " + mMd5Hash;
  }

  protected String mJarName;
  protected String mMd5Hash;
}
