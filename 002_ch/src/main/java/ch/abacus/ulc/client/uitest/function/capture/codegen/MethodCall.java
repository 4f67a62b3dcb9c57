/*
 * A statement made of a receiver use, the ref it returns, and a code fragment tree that is written
 * out as it is. Visiting its uses covers the base statement's uses and then every RefUse found
 * inside the code tree. The overloads wrap a bare receiver and type into a RefUse.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public class MethodCall extends Stmt {
  private final RefUse receiver;
  private final Ref returns;
  private final Object code;

  public MethodCall(final RefUse _receiver, final Ref _returns, final Object _code) {
    receiver = _receiver;
    returns = _returns;
    code = _code;
  }

  /**
   * The varargs form stores the parts as an Object[] fragment tree.
   */
  public MethodCall(final Ref _receiver, final String _receiverType, final Ref _returns, final Object... _code) {
    this(new RefUse(_receiver, _receiverType), _returns, _code);
  }

  /**
   * A lone code argument picks this overload and is stored unwrapped.
   */
  public MethodCall(final Ref _receiver, final String _receiverType, final Ref _returns, final Object _code) {
    this(new RefUse(_receiver, _receiverType), _returns, _code);
  }

  /**
   * Without code, writeTo writes a null part.
   */
  public MethodCall(final Ref _receiver, final String _receiverType, final Ref _returns) {
    this(new RefUse(_receiver, _receiverType), _returns, null);
  }

  @Override
  public RefUse receiver() {
    return receiver;
  }

  @Override
  public Ref returns() {
    return returns;
  }

  public Object code() {
    return code;
  }

  @Override
  public void visitUses(final IRefUseVisitor _visitor) {
    super.visitUses(_visitor);
    RefUse.visit(code(), _visitor);
  }

  @Override
  protected void writeTo(final ISourceCodeWriter _writer) {
    _writer.write(code());
  }
}
