/*
 * Collects captured statements in order and turns them into source code. Each call to writeTo
 * builds a new pipeline, feeds it every stored statement and closes it. In order, the stages fold
 * statements, insert references for receivers, pull declarations ahead, infer types, assign
 * variable names, buffer, and finally write. A listener hears about each stored statement. A
 * suppression counter can make add drop statements while capture is blocked.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import java.util.Collection;
import java.util.EventListener;
import java.util.List;
import java.util.Set;

public class Body {
  /**
   * Called after a statement has been stored, never for a statement dropped while suppressed.
   */
  public static abstract class StmtAddedListener implements EventListener {
    protected abstract void statementAdded(final Body _body, final Stmt _stmt);
  }

  private final List<Stmt> stmts = New.list();
  private StmtAddedListener stmtAddedListener;
  /**
   * Net count of suppression requests; while it is above zero, add discards statements.
   */
  private int suppressions = 0;

  public Body() {
  }

  public void setStmtAddedListener(final StmtAddedListener _stmtAddedListener) {
    stmtAddedListener = _stmtAddedListener;
  }

  /**
   * A negative increment releases earlier requests. The assert only catches a count below zero
   * when assertions are enabled.
   */
  public void addCaptureSuppressionRequests(int _increment) {
    suppressions += _increment;
    assert suppressions >= 0;
  }

  public void add(final Stmt _stmt) {
    // A suppressed statement is neither stored nor reported to the listener.
    if (suppressions > 0) {
      return;
    }
    stmts.add(_stmt);
    if (null != stmtAddedListener) {
      stmtAddedListener.statementAdded(this, _stmt);
    }
  }

  /**
   * Returns the last statement cast to the class when it is an instance of that class, including
   * subclasses. It returns null when the body is empty or the last statement is of another type.
   */
  public <S> S lastIf(final Class<S> _class) {
    final Stmt last = last();
    if (null != last && _class.isAssignableFrom(last.getClass())) {
      return _class.cast(last);
    }
    return null;
  }

  /**
   * Moves the second-to-last statement to the end: [a, b, c] becomes [a, c, b]. With fewer than
   * two statements nothing changes. The listener is not told.
   */
  public void swapLastTwo() {
    final List<Stmt> stmts = this.stmts;
    final int size = stmts.size();
    if (size >= 2) {
      stmts.add(stmts.remove(size - 2));
    }
  }

  private Stmt last() {
    final int size = stmts.size();
    if (0 < size) {
      return stmts.get(size - 1);
    }
    return null;
  }

  /**
   * Marks the most recent statement as going to the server; on an empty body this does nothing.
   */
  public void signalServerRoundtrip() {
    final Stmt last = last();
    if (null != last) {
      last.goesToServer();
    }
  }

  public void writeTo(
      final ISourceCodeWriter _writer,
      final ISourceCodeNamer _namer,
      final ITypeInfo _types,
      final IFolder _foldsWithinSameInteraction,
      final IFolder _foldsBeforeRefs,
      final IFolder _foldsAfterRefs
      ) {
    // Declarations write the ref's inferred type and name when they are written. Both can still
    // change while later statements pass the type and naming stages, so a buffer sits before the
    // sink. References are inserted before the foldsAfterRefs folder so that folder can see them.
    final Pipe.Source<Stmt> pipe = new Pipe<Stmt>()
        .addStage(new FoldingStage("foldsWithinSameInteraction", _foldsWithinSameInteraction))
        .addStage(new FoldingStage("foldsBeforeRefs", _foldsBeforeRefs))
        .addStage(new ReferencingStage())
        .addStage(new FoldingStage("foldsAfterRefs", _foldsAfterRefs))
        .addStage(new DeclaringStage())
        .addStage(new TypeInferringStage(_types))
        .addStage(new NamingStage(_namer))
        .addBuffer()
        .addSink(new WritingSink(_writer));
    feedTo(pipe);
    pipe.close();
  }

  private void feedTo(final Pipe.Source<Stmt> _pipe) {
    for (final Stmt stmt : stmts) {
      _pipe.feed(stmt);
    }
  }

  /**
   * Prints each statement to standard output through its own writer, then passes it on unchanged.
   * At the end it prints a separator line.
   */
  protected final class DebugDumpStage extends Pipe.Stage<Stmt, Stmt> {
    private final ISourceCodeEmitter emitter = new SourceCodeEmitterToStdOut();
    private final SourceCodeWriter writer = new SourceCodeWriter(emitter, new ConstantFormatter());
    private final WritingSink sink = new WritingSink(writer);

    DebugDumpStage() {
      super("DebugDumpStage");
    }

    @Override
    protected void accept(final Stmt _elt) {
      sink.accept(_elt);
      forward(_elt);
    }

    @Override
    protected void finish() {
      super.finish();
      writer.writeLine();
      writer.writeLine("----");
    }
  }

  /**
   * Adapts an IFolder to the pipe's folding stage, handing itself in as the IActions the folder
   * reports its rewrites to.
   */
  private final class FoldingStage extends Pipe.FoldingStage<Stmt> implements IFolder.IActions {
    private final IFolder folder;

    public FoldingStage(final String _name, final IFolder _folder) {
      super(_name);
      folder = _folder;
    }

    @Override
    protected void rewrite(final Stmt _first, final Stmt _second) {
      folder.rewrite(_first, _second, this);
    }
  }

  private final class ReferencingStage extends Pipe.Stage<Stmt, Stmt> {
    private Ref lastResult = null;

    ReferencingStage() {
      super("ReferencingStage");
    }

    @Override
    protected void accept(final Stmt _elt) {
      // When a statement's receiver is not the previous statement's result, the receiver's
      // referencing statement is inserted first, through accept, so lastResult is kept up to date.
      // A chained call on the previous result gets no reference.
      final Ref receiver = _elt.receiver().ref();
      if (null != receiver && !receiver.equals(lastResult)) {
        accept(receiver.referencingStmt());
      }
      lastResult = _elt.returns();
      forward(_elt);
    }
  }

  /**
   * Reports each NamedRef to visitDeclRef once per stage instance, the first time it appears as a
   * used ref or as the result of a referencing statement.
   */
  private abstract static class DeclRefVisitingStage extends Pipe.Stage<Stmt, Stmt> implements IRefUseVisitor {
    private final Set<NamedRef> seen = New.set();
    private RefUse skipThisUse; // receiver use of the current statement, not visited as a declaration

    DeclRefVisitingStage(final String _name) {
      super(_name);
    }

    @Override
    protected void accept(final Stmt _elt) {
      // The statement's own receiver is left out of the use walk. A named receiver is picked up
      // instead when its referencing statement passes through.
      skipThisUse = _elt.receiver();
      _elt.visitUses(this);
      if (_elt instanceof NamedRef.ReferencingStmt) {
        foundNamedRef((NamedRef) _elt.returns());
      }
    }

    @Override
    public final void visitRefUse(final RefUse _use) {
      if (_use != skipThisUse && _use.ref() instanceof NamedRef) {
        foundNamedRef((NamedRef) _use.ref());
      }
    }

    /**
     * The seen set turns repeat sightings into no-ops, so each ref is declared or named at most
     * once.
     */
    private final void foundNamedRef(final NamedRef _ref) {
      if (!seen.contains(_ref)) {
        seen.add(_ref);
        visitDeclRef(_ref);
      }
    }

    protected abstract void visitDeclRef(NamedRef _ref);
  }

  /**
   * Forwards a ref's declaration as soon as the ref first appears, but holds back every incoming
   * statement. The output is therefore all declarations, then a blank line, then the body in its
   * original order.
   */
  private static final class DeclaringStage extends DeclRefVisitingStage {
    /** Statements held back until all declarations have been forwarded */
    private final Collection<Stmt> buffer = New.collection();

    DeclaringStage() {
      super("DeclaringStage");
    }

    @Override
    protected void accept(final Stmt _elt) {
      super.accept(_elt);
      buffer.add(_elt);
    }

    @Override
    protected void visitDeclRef(final NamedRef _ref) {
      final Stmt stmt = _ref.declaringStmt();
      // Walking the declaration's own uses first sends the declarations it depends on ahead of it.
      stmt.visitUses(this);
      forward(stmt);
    }

    @Override
    protected void finish() {
      super.finish();
      forward(BLANKLINE);
      for (final Stmt s : buffer) {
        forward(s);
      }
    }
  }

  /**
   * Gives each named ref a unique name from the namer on first sight and passes statements on
   * unchanged. The name is stored on the ref, so later writing picks it up.
   */
  private static final class NamingStage extends DeclRefVisitingStage {
    private final ISourceCodeNamer namer;

    public NamingStage(final ISourceCodeNamer _namer) {
      super("NamingStage");
      namer = _namer;
    }

    @Override
    protected void accept(final Stmt _elt) {
      super.accept(_elt);
      forward(_elt);
    }

    @Override
    protected void visitDeclRef(final NamedRef _ref) {
      _ref.setVarName(namer.newUniqueNameFor(_ref.identifier()));
    }
  }

  private final class TypeInferringStage extends Pipe.Stage<Stmt, Stmt> implements IRefUseVisitor {
    private final ITypeInfo types;

    public TypeInferringStage(final ITypeInfo _types) {
      super("TypeInferringStage");
      types = _types;
    }

    @Override
    protected void accept(final Stmt _elt) {
      _elt.visitUses(this);
      forward(_elt);
    }

    /**
     * Uses without a ref are skipped. When the needed type differs from the ref's inferred type,
     * the type is replaced by ITypeInfo's upgrade of the two. The needed type must be non-null for
     * equals.
     */
    @Override
    public void visitRefUse(final RefUse _use) {
      final Ref ref = _use.ref();
      if (null != ref) {
        final String needed = _use.type();
        final String actual = ref.inferredType();
        if (!needed.equals(actual)) {
          ref.setInferredType(types.upgrade(actual, needed));
        }
      }
    }
  }

  /** just writes out each statement and can output a semicolon in front of the next */
  private static final class WritingSink extends Pipe.Sink<Stmt> {
    private final ISourceCodeWriter writer;
    private boolean needSemicolon = false;

    public WritingSink(final ISourceCodeWriter _writer) {
      super("WritingSink");
      writer = _writer;
    }

    @Override
    protected void accept(final Stmt _elt) {
      // A statement whose receiver has no ref starts a new expression, so any pending semicolon
      // closes the previous one first. A chained call continues without one.
      if (null == _elt.receiver().ref()) {
        writeSemicolon();
      }
      _elt.writeTo(writer);
      needSemicolon = _elt.terminateWithSemicolonIfLast();
    }

    @Override
    protected void finish() {
      // Closes the final statement if it still needs a semicolon.
      writeSemicolon();
      super.finish();
    }

    private void writeSemicolon() {
      if (needSemicolon) {
        writer.writeLine(";");
        needSemicolon = false;
      }
    }
  }

  /**
   * A shared separator that DeclaringStage forwards between the declarations and the buffered
   * statements.
   */
  @Reviewed("CR-ATK-183")
  private static final Stmt BLANKLINE = new SourceLineStmt(null);
}
