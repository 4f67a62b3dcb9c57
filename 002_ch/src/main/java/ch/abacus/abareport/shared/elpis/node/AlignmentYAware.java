package ch.abacus.abareport.shared.elpis.node;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Informiert über Y-Ausrichtung - für jene, die das brauchen.
 *
 */
@SuppressWarnings({"checkstyle:JavadocVariable", "checkstyle:JavadocMethod"})
public interface AlignmentYAware {

  /** Use {@link Alignment.Y#BASELINE} in {@link #getAlignmentY()} as a default value only for nodes that support it. */
  public static final Alignment.Y DEFAULT_ALIGNMENT_Y = Alignment.Y.BASELINE;

  // Never null. NodeLayout.getAlignedY treats BASELINE as BOTTOM for nodes where
  // supportsBaseline() is false.
  @Nonnull
  Alignment.Y getAlignmentY();

  void setAlignmentY(@Nullable Alignment.Y alignmentY);

  /**
   * If true then the node instance returned by {@link #getAlignmentY()} can be {@link Alignment.Y#BASELINE}.
   *
   * @return true if node supports BASELINE alignment
   */
  default boolean supportsBaseline() {
    // checkstyle -- warning: type may not be used in an instanceof
    return this instanceof BaselineAware;
  }

}
