package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * Result is a single part or an Object[] tree of parts, as Fragment visits them.
 */
public interface IConstantFormatter {

  /**
   * creates source code for a constant value.
   */
  Object constant(Object _value, Object _typeHint);

}
