/*
 * Lets a visitor walk each reference use an object holds.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public interface IRefUseHolder {
  void visitUses(IRefUseVisitor _visitor);
}
