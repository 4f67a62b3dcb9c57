/*
 * Records where the user moved a split pane divider, as an absolute-location statement on the
 * pane's reference.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.SplitPaneDividerMovedAbsStmt;

import com.ulcjava.base.client.UISplitPane;

import javax.annotation.Nonnull;

public final class UISplitPaneCapturer extends AbstractComponentCapturer implements IScriptCapturer.ISplitPane {
  @Nonnull
  private final UISplitPane splitPane;

  /**
   * Creates the capturer for this <tt>UISplitPane</tt>.
   */
  UISplitPaneCapturer(@Nonnull ScriptCapturer script, @Nonnull UISplitPane splitPane) {
    super(script);
    this.splitPane = splitPane;
  }

  @Override
  public void dividerMovedAbs(int location) {
    // Moves reported while the script has an invokable running are not recorded.
    if (script().isInvokableRunning()) {
      return;
    }
    Ref ref = reference(splitPane);
    call(new SplitPaneDividerMovedAbsStmt(ref, location));
  }
}
