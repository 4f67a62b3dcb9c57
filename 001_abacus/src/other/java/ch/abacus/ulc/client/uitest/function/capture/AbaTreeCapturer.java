package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.tree.ExtendedCellRenderer;
import ch.abacus.ulc.client.tree.UIATree;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserChooseStmt;
import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

/** A capturer for Aba trees. */
public final class AbaTreeCapturer extends UITreeCapturer {

	/** Creates a new tree capturer on the given (not null) parameters. */
	public AbaTreeCapturer(final ScriptCapturer _script, final UIATree _tree)
	{
		super(_script, _tree);
		// Decided once at construction. A renderer set on the tree later is not taken into
		// account.
		mExtended = _tree.getBasicTree().getCellRenderer() instanceof ExtendedCellRenderer;
	}

	/** {@inheritDoc} */
	@Override
	public void changing(final Object _newValue)
	{
		// Boolean values are check state changes on checkbox trees; they are recorded as a single choose statement.
		if (_newValue instanceof Boolean)
		{
			checkStateChanging((Boolean)_newValue);
		}
		else
		{
			super.changing(_newValue);
		}
	}

	/** Records a check state change of the tree. */
	private void checkStateChanging(final boolean _newState)
	{
		final Ref ref = reference(this.tree);
		call(new ValueChooserChooseStmt(ref, _newState));
	}

	/** {@inheritDoc} */
	@Override
	protected Object identifyingPartOf(Object value)
	{
		// With an extended renderer, node values are attribute strings, and only their "text"
		// attribute identifies the node. Null and empty values are returned unchanged.
		if (mExtended && null != value && !"".equals(value))
		{
			ExtendedTreeNodeAttributes etna = new ExtendedTreeNodeAttributes(value.toString());
			return etna.getAttribute("text");
		}
		return value;
	}

	// --- member ------------------------------------------------------------------------
	/** Flag indicating if the tree uses an extended cell renderer. */
	private final boolean mExtended;
}
