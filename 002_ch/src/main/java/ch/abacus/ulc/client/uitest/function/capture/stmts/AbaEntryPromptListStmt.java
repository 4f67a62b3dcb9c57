/*
 * Generates {@code .promptList()} on an entry, usually as the rewrite of a prompt followed by
 * prompt-list activity.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;

/**
 * {@code <abaEntry>.promptList()}
 */
public class AbaEntryPromptListStmt extends AbaEntryActionStmt {

  /**
   * pre.: _receiver.getType() implements IAEntry
   */
  public AbaEntryPromptListStmt(RefUse _receiver) {
    // Returning the shared PROMPTLIST reference lets later AbaPromptListStmt calls, which all use
    // that reference as receiver, be written against this call's result.
    super(_receiver, AbaPromptListRef.PROMPTLIST, ".promptList()");
  }

}
