/*
 * Captures actions on a PDF viewer as a generated ".action(data, modifiers)" call on the viewer's
 * script reference, declared with the IAPdfViewer type.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIAPdfViewer;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import javax.annotation.Nonnull;

/**
 * Capturer for {@link UIAPdfViewer}
 */
@SuppressWarnings("deprecation")
final
class AbaPdfViewerCapturer extends AbstractComponentCapturer implements IAbaScriptCapturer.IAPdfViewer {


  @Nonnull
  private final UIAPdfViewer viewer;

  AbaPdfViewerCapturer(@Nonnull ScriptCapturer script, @Nonnull UIAPdfViewer viewer) {
    super(script);
    this.viewer = viewer;
  }

  @Override
  public void action(String data, int modifiers) {
    Ref ref = reference(viewer);
    // data is formatted as a constant through cst, while modifiers is written as the raw int.
    call(new MethodCall(ref, "IAPdfViewer", ref, ".action(", cst(data), ", ", modifiers, ")"));
  }

}
