/*
 * Chains IFolder rules: statement classes add rules to the three shared chains from their static
 * initializers, so a rule is present only once its class has been initialized. A pair of
 * statements is tried against the rules in the collection's iteration order until one rule folds
 * or rewrites it, and the remaining rules are skipped.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedSameReceiverFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

import java.util.Collection;

import javax.annotation.concurrent.ThreadSafe;

@Reviewed("CR-ATK-183")
@ThreadSafe
public final class Folds implements IFolder {
  public static final Folds sameInteraction = new Folds();
  public static final Folds preRef = new Folds();
  public static final Folds postRef = new Folds();

  private final Collection<IFolder> folders = New.collection();

  public Folds add(IFolder _folder) { folders.add(_folder); return this; }

  @Override public void rewrite(Stmt _a, Stmt _b, IActions _actions) {
    // A fresh wrapper per pair, so the rewritten flag starts false on every call.
    Actions actions = new Actions(_actions);
    for(IFolder f: folders) {
      f.rewrite(_a, _b, actions);
      if( actions.rewritten )
        break;
    }
  }

  /**
   * Forwards both actions unchanged to the caller's IActions and only records that one happened.
   */
  private static final class Actions implements IActions {
    private final IActions actions;
    boolean rewritten = false;
    private Actions(IActions _actions) {
      actions = _actions;
    }
    @Override public void foldInto(Stmt _b) {
      actions.foldInto(_b);
      rewritten = true;
    }
    @Override public void rewriteTo(Stmt _a, Stmt _b) {
      actions.rewriteTo(_a, _b);
      rewritten = true;
    }
  }

  public static <S extends Stmt> IFolder foldSimilar(Class<S> _class) {
    return new SameTypedSameReceiverFolder<S>(_class);
  }
}
