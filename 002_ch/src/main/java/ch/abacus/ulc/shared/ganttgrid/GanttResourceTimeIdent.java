package ch.abacus.ulc.shared.ganttgrid;

import javax.annotation.Nullable;

/**
 * Identifies a bar segment. superIdent and subIdent are never null. subTimeIdent is optional, and
 * an empty value counts as absent.
 */
public class GanttResourceTimeIdent {
  private String superIdent;
  private String subIdent;
  private String subTimeIdent;

  /**
   * Erzeugt die Identifizierer für ein Balkensegment.
   * @param superIdent   ID einer Ressource
   * @param subIdent     ID einer Bezugsmengeneinheit
   */
  public GanttResourceTimeIdent (final String superIdent, final String subIdent) {
      this(superIdent, subIdent, null);
  }

  /**
   * Erzeugt die Identifizierer für ein Balkensegment.
   * @param superIdent   ID einer Ressource
   * @param subIdent     ID einer Bezugsmengeneinheit
   * @param subTimeIdent dem Ressourcenblock untergeordnete ID
   */
  public GanttResourceTimeIdent (final String superIdent, final String subIdent,
              @Nullable final String subTimeIdent) {
    // Both main ids are required. A null throws IllegalArgumentException without a message.
    if (superIdent == null || subIdent == null)
      throw new IllegalArgumentException();
    this.superIdent = superIdent;
    this.subIdent = subIdent;
    this.subTimeIdent = subTimeIdent;
  }

  /**
   * ID einer Ressource
   * @return  ID
   */
  public String getSuperIdent() {
    return superIdent;
  }

  /**
   * ID einer Bezugsmengeneinheit
   * @return  ID
   */
  public String getSubIdent() {
    return subIdent;
  }

  /**
   * dem Ressourcenblock untergeordnete ID
   * @return  ID oder null
   */
  @Nullable
  public String getSubTimeIdent() {
    final String result;
    // An empty string is reported as null, so callers see only one absent form.
    if (subTimeIdent != null && !subTimeIdent.isEmpty())
      result = subTimeIdent;
    else
      result = null;
    return result;
  }

  /**
   * dem Ressourcenblock untergeordnete ID
   * @return  ID oder Leerstring, aber nicht null
   */
  public String getSubTimeIdentNotNull () {
    return subTimeIdent != null ? subTimeIdent : "";
  }

  /**
   * Ermittelt, ob die Identifizierer dieses Block mit den bekannten Identifizierern übereinstimmen.
   * @param superIdent    ID einer Ressource
   * @param subIdent      ID einer Bezugsmengeneinheit
   * @param subTimeIdent  dem Ressourcenblock untergeordnete ID
   * @return              true, falls alle Ids identisch sind.
   */
  public boolean equalIdentifier (final String superIdent, final String subIdent,
              final String subTimeIdent) {
    // superIdent and subIdent must not be null, or equals throws NullPointerException. For
    // subTimeIdent, null and empty match each other.
    boolean result = superIdent.equals(this.superIdent) && subIdent.equals(this.subIdent);
    if (result)
      if (this.subTimeIdent == null)
        result = subTimeIdent == null || subTimeIdent.isEmpty();
      else if (subTimeIdent == null)
        result = this.subTimeIdent.isEmpty();
      else
        result = subTimeIdent.equals(this.subTimeIdent);
    return result;
  }
}
