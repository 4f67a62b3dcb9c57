package ch.abacus.lib.rtf.transform;

import javax.annotation.Nonnull;

/**
  * Allows row removal based on internal name.
  */
public interface IRTFTableRowEvaluator
{

  /**
   * If the row must be removed or be kept.
   * @param _InternalName The field name that determines if a row is removed or not.
   * @return {@code true} if the row must be removed, {@code false} otherwise.
   */
  boolean removeTableRow(@Nonnull String _InternalName);
}
