/*
 * Marks focus-implying statements; CapturedCall's public interactionId satisfies the method.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

/*package*/ interface IImpliesFocus {
  long interactionId();
}
