/*
 * Kinds of RTF control word; every RTFControlWords entry is tagged with one.
 */
package ch.abacus.lib.rtf.format;

public enum
RTFControlWordType
{
  Flag,
  Destination,
  Symbol,
  Toggle,
  Value,
}
