/*
 * Captures {@code .quickSearchSelect(how, ...)} on an entry and writes the search value as one or
 * more constant arguments. The captured value holds its parts joined by the separator literal from
 * the class comment. When the quick search was confirmed with ENTER and the next LeaveByStmt
 * belongs to the same interaction, that leave is rewritten into AbaEntryQuickSearchLeaveByStmt.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import java.util.regex.Pattern;

/**
 * {@code <sourceAbaEntry>.quickSearchSelect(<how>, "<target_a>{!%&ç}<target_b>")}
 * should be immediately followed by a {@code LeaveByStmt}
 * @see AbaEntryQuickSearchLeaveByStmt
 */
public final class AbaEntryQuickSearchSelectStmt extends CapturedCall implements IImpliesFocus {

  static {
    Folds.sameInteraction.add(new TypedFolder<AbaEntryQuickSearchSelectStmt, LeaveByStmt>(
        AbaEntryQuickSearchSelectStmt.class, LeaveByStmt.class) {
      @Override
      protected void rewrite_(final AbaEntryQuickSearchSelectStmt _a, final LeaveByStmt _b,
          final IFolder.IActions _actions) {
        // Both conditions must hold; otherwise the pair stays untouched. The interaction ids are
        // compared as primitive values with ==.
        if ("ENTER".equals(_a.how) && _a.interactionId() == _b.interactionId()) {
          // The select is kept first, and the generic leave is replaced by the quick-search leave
          // on the same receiver.
          _actions.rewriteTo(_a, new AbaEntryQuickSearchLeaveByStmt(_a.receiver()));
        }
      }
    });
  }

  /**
   * pre.: _ref refers to an IAEntry
   */
  public AbaEntryQuickSearchSelectStmt(final Ref _ref, final String _type, final Object _how, final Object _value) {
    // The entry reference is also the returned reference, so later calls can go on from the same
    // entry.
    super(_ref, _type, _ref);
    how = _how;
    value = _value;
  }

  private final Object how;
  private final Object value;

  @Override
  protected void writeTo(final ISourceCodeWriter _writer) {
    // Pattern.quote makes the separator match literally, even though it contains characters that a
    // regex would treat specially. A null value becomes the string "null", and String.split drops
    // trailing empty parts: "ab" gives ["ab"], and "ab<sep>cd" gives ["ab","cd"].
    final String[] vls = String.valueOf(value).split(Pattern.quote("{!%&\u00e7}"));
    final Object external;
    // split returns an empty array only when the text consists solely of separators; then the
    // whole raw value is written as a single constant.
    if (0 == vls.length) {
      external = _writer.constant(value);
    } else {
      // n parts need n-1 commas in between: for ["ab","cd"], v = [constant("ab"), ", ",
      // constant("cd")], which becomes three arguments after how.
      final Object[] v = new Object[2 * vls.length - 1];
      int ix = 0;
      for (int i = 0; i < vls.length; i++) {
        if (i > 0) {
          v[ix++] = ", ";
        }
        v[ix++] = _writer.constant(vls[i]);
      }
      external = v;
    }
    _writer.write(".quickSearchSelect(", how, ", ", external, ")");
  }
}
