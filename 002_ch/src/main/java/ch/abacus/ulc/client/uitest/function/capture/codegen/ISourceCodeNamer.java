/*
 * Supplies a unique variable name built from an identifier.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public interface ISourceCodeNamer {
  String newUniqueNameFor(String _identifier);
}
