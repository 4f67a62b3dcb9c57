package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * TypeInferringStage calls upgrade only when the needed and actual type strings differ.
 */
public interface ITypeInfo {

  /**
   * Returns the narrowest-inferred-type satisfying both input types.
   * @param _actual the actual inferred type
   * @param _needed the inferred type that is needed for use
   * @return the narrowest-inferred-type satisfying both input types.
   */
  String upgrade(String _actual, String _needed);
}
