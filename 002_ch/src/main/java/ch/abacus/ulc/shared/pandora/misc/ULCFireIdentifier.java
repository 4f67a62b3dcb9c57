/*
 * Builds text identifiers from a key, an optional name and an optional occurrence number, joined
 * as key$name#n. It can also rewrite one name segment inside such an identifier.
 */
package ch.abacus.ulc.shared.pandora.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ULCFireIdentifier {
  public static String createIdentifier(String sKeyName, String name) {
    return sKeyName+"$"+name;
  }

  public static String createIdentifier(String sKeyName, String name, int iOccurrence) {
    // For example, createIdentifier("A", "B", 2) gives "A$B#2", and the overload without a name
    // gives "A#2".
    return sKeyName+"$"+name+"#"+iOccurrence;
  }

  public static String createIdentifier(String sKeyName, int iOccurrence) {
    return sKeyName+"#"+iOccurrence;
  }

  public static String replaceIdentifier(String sOldKeyName, String sOldValue, String sNewValue, int iOccurrence) {
    String sRetValue=sOldKeyName;
    int iOffset;
    iOffset=sOldKeyName.indexOf(sOldValue+"$");
    // the old value may be the leading key, an inner "$" segment or the last segment before "#"
    if (iOffset==0)
      sRetValue=sOldKeyName.replaceFirst(Pattern.quote(sOldValue+"$"), Matcher.quoteReplacement(sNewValue+"$"));
    else {
      // Quoting keeps "$" literal, both as a regex anchor in the pattern and as a group reference
      // in the replacement. Only the first match is replaced.
      iOffset=sOldKeyName.indexOf("$"+sOldValue+"$");
      if (iOffset!=-1)
        sRetValue=sOldKeyName.replaceFirst(Pattern.quote("$"+sOldValue+"$"), Matcher.quoteReplacement("$"+sNewValue+"$"));
      else { 
        iOffset=sOldKeyName.indexOf("$"+sOldValue+"#");
        // Here the occurrence and everything after "#" are replaced too: ("A$B#2", "B", "C", 5)
        // gives "A$C#5". When no case matches, the input comes back unchanged.
        if (iOffset!=-1)
          sRetValue=sOldKeyName.substring(0,iOffset)+"$"+sNewValue+"#"+iOccurrence;
      }
    }
    return sRetValue;
  }
}
