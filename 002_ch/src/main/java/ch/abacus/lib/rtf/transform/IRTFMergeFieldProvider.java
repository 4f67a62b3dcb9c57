package ch.abacus.lib.rtf.transform;

import ch.abacus.java.KeyValuePair;
import ch.abacus.lib.rtf.format.AbstractRTFElement;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Supplies replacement content for merge fields, keyed by internal name.
 */
public interface IRTFMergeFieldProvider
{
  /**
   * Returns the replacement for the given field name.
   * @param _InternalName The field name.
   * @return The replacement value for the field, never {@code null}.
   */
  @Nonnull
  List<AbstractRTFElement> replace(@Nonnull String _InternalName);

  /**
   * Returns an already prepared field replacement including rtf-control-elements.
   * @param _InternalName The field name
   * @return null or the rtf-part as string and a custom id
   */
  @Nullable
  default KeyValuePair<? extends Comparable<?>, String> getRtf(@Nonnull String _InternalName)
  {
    // By default no field has prepared RTF.
    return null;
  }
}
