/*
 * Supplies the shared pieces of script capture: a constant formatter and type info created once
 * per provider, a factory for capturers bound to a body, and the routine that writes a body out as
 * source. The fields are filled through protected factory methods, so a subclass can replace the
 * formatter, the type info, the reference identifier or the capturer by overriding them.
 * createScriptCapturer wraps the unknown reporter in a reference identifier that uses this
 * provider's constant formatter, then passes it to the protected overload.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ITypeInfo;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SourceCodeNamer;
import ch.abacus.ulc.client.uitest.function.capture.stmts.Folds;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ReplayTypeInfo;

public class ScriptCapturingProvider implements IScriptCapturingProvider {
  /**
   * Overrides of createConstantFormatter and createTypeInfo run from these field initializers,
   * before any subclass constructor body has run.
   */
  private final IConstantFormatter constantFormatter = createConstantFormatter();
  private final ITypeInfo typeInfo = createTypeInfo();

  @Override
  public final IConstantFormatter constantFormatter() {
    return constantFormatter;
  }

  @Override
  public final ITypeInfo typeInfo() {
    return typeInfo;
  }

  @Override
  public final void writeTo(Body _body, ISourceCodeWriter _writer) {
    // Each call gets a fresh SourceCodeNamer, and the three fold rules from Folds are passed in
    // this order.
    _body.writeTo(_writer, new SourceCodeNamer(), typeInfo(), Folds.sameInteraction, Folds.preRef, Folds.postRef);
  }

  @Override
  public final IScriptCapturer createScriptCapturer(Body _body, IScriptCaptureController _controller,
      IUnknownReporter _unknownReporter) {
    return createScriptCapturer(_body, createReferenceIdentifier(_unknownReporter), _controller);
  }

  protected IScriptCapturer createScriptCapturer(Body _body, IReferenceIdentifier _referenceIdentifer,
      IScriptCaptureController _controller) {
    return new ScriptCapturer(_body, _referenceIdentifer, _controller);
  }

  protected IConstantFormatter createConstantFormatter() {
    return new ConstantFormatter();
  }

  protected ITypeInfo createTypeInfo() {
    return new ReplayTypeInfo();
  }

  protected IReferenceIdentifier createReferenceIdentifier(IUnknownReporter _unknownReporter) {
    // Shares the provider's single constant formatter with every identifier it creates.
    return new ReferenceIdentifier(constantFormatter(), _unknownReporter);
  }
}
