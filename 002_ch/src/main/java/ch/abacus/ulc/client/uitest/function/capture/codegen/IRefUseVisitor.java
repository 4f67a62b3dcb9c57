/*
 * Callback that receives each RefUse during a visitUses walk.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public interface IRefUseVisitor {
  void visitRefUse(RefUse _use);
}
