package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * A statement that on the server is a java statement (or part of one) and thus
 * can be written to the server.
 * 
 * 
 */
public abstract class Stmt implements IRefUseHolder {

	/** marker for a declaration line instruction */
	public static final char DECL = 'd';
	/** marker for a code line instruction */
	public static final char CODE = 'c';

	/**
	 * Kind of statement this instruction is. This determines the kind of way
	 * analyzing and potentially re-writing this instruction.
	 * 
	 * @return the kind of statement of this instruction
	 */
	protected char kind() {
		// Statements are code lines unless they override this.
		return CODE;
	}

	/**
	 * The {@link RefUse} this statement's method call refers to, i.e. its
	 * receiver.
	 * 
	 * @return the reference this statement acts upon
	 */
	public RefUse receiver() {
		// Never null by default. Statements without a receiver return NOUSE, so visitUses always
		// visits exactly one use.
		return RefUse.NOUSE;
	}

	/**
	 * The reference resulting from executing this statement (if available),
	 * else {@code null}.
	 * 
	 * @return the reference this statement creates, or else {@code null}
	 */
	public Ref returns() {
		// Statements that create no reference keep this null.
		return null;
	}

	/**
	 * Hook for statements that go to the server; does nothing by default.
	 */
	protected void goesToServer() {
	}

	@Override
	public void visitUses(IRefUseVisitor _visitor) {
		_visitor.visitRefUse(receiver());
	}

	protected abstract void writeTo(ISourceCodeWriter _writer);

	/**
	 * Whether this statement should be terminated with a semicolon if it is the
	 * last in a sequence; overwrite this for statements that must not be.
	 * 
	 * @return T if this statement should be terminated with a semicolon if it
	 *         is the last in a sequence; else {@code false}.
	 */
	protected boolean terminateWithSemicolonIfLast() {
		return true;
	}

	@Override
	public String toString() {
		// Statements without a receiver print as "NULL".
		return (null != receiver() ? receiver() : "NULL") + "." + getClass().getSimpleName() + "()";
	}
}
