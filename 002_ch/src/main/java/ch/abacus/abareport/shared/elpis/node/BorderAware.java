package ch.abacus.abareport.shared.elpis.node;

import javax.annotation.Nullable;

/**
 * Informiert über Rahmeninformationen - für all die, die das brauchen.
 *
 */
@SuppressWarnings({"checkstyle:JavadocVariable", "checkstyle:JavadocMethod"})
public interface BorderAware {

  // Border thickness. It is paired with getBorderColor, where null means no border is drawn.
  double getBorderWidth();

  /**
   * Ermittlung des Rahmens.
   *
   * @return Farbe, Null bedeutet, dass kein Rahmen gezeichnet wird.
   */
  @Nullable
  Integer getBorderColor();

}
