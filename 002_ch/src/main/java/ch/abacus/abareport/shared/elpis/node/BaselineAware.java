package ch.abacus.abareport.shared.elpis.node;

/**
 * Informiert über {@link #getBaseline()} - für all die, die das brauchen.
 * <p>
 * Dieser Wert wird benötigt, um korrekt ausgerichteten Text zu layouten.
 * <p>
 * Die Baseline der Nodes einer Zeile bestimmt die Baseline der Zeile; Nodes mit {@link Alignment.Y#BASELINE} werden so verschoben, dass ihre Baselines übereinstimmen (ermittelt mit
 * {@link ch.abacus.abareport.shared.elpis.node.NodeLayout#getAlignedY(StubLineNode, StubNode)}).
 * <p>
 * Der Wert ist die Distanz zwischen dem Elementursprung und der Baseline und liegt deswegen typisch zwischen 0 und der Höhe.
 * <p>
 * Eine negative Baseline gibt an, dass keine Baseline vorhanden ist.
 * 
 */
@SuppressWarnings({"checkstyle:JavadocVariable", "checkstyle:JavadocMethod"})
public interface BaselineAware {

  /** Flag value to indicate that the baseline is invalid. */
  public static final double DEFAULT_EMPTY_BASELINE = -1.0;

  /**
   * Ermittlung der Baseline evtl. aus dem Font berechnet.
   *
   * @return Baseline für das Element.
   */
  double getBaseline();

}
