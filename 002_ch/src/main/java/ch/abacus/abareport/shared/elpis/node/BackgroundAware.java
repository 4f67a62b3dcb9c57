package ch.abacus.abareport.shared.elpis.node;

import javax.annotation.Nullable;

/**
 * Informiert über die Hintergrundfarbe - für all die, die das brauchen.
 * <p>
 * Diese Farbe wird für die Füllung der Fläche benötigt.
 *
 */
public interface BackgroundAware {

  /**
   * Abfrage der Hintergrundfarbe für die Füllung der Fläche.
   * <p>
   * Der Wert ist im ARGB-Format codiert (32-Bit). Null bedeutet also transparent.
   *
   * @return die Hintergrundfarbe für die Füllung.
   */
  @Nullable
  Integer getBackgroundColor();

}
