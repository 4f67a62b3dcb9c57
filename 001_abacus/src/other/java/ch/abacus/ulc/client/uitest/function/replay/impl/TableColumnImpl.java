/*
 * Represents one column of a table host during script replay. It keeps the host and a column
 * chooser, and passes focus, trigger, typing and value choice on to the host with that chooser.
 * Editing first asks the host to put the chosen column into edit mode. It then builds a component
 * proxy through a reference that searches inside the host's table operator. Validity and the
 * polling wait operator also come from the host, and identity and reset are not supported.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.IElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumn;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.UIATesting;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.testframework.operator.AWTContainerOperator;

import org.netbeans.jemmy.operators.Operator;

final
class TableColumnImpl extends AbstractElement
implements ITableColumn
{
	/**
	 * Host that receives every column operation; it also supplies the container operator that
	 * editorRef searches in.
	 */
	private final ITableColumnHost table;
	/**
	 * Passed unchanged to each host call so that the host can resolve which column is meant.
	 */
	protected final ITableColumnChooser column;
	private final Ref editorRef;

	/** Constructor */
	public
	TableColumnImpl(ITableColumnHost _cont, ITableColumnChooser _col)
	{
		super();
		table = _cont;
		column = _col;
		// containerOperator() calls table.tableOperator() each time it is invoked, so the editor
		// lookup runs against the host's table operator at resolution time, not at construction
		// time.
		this.editorRef = new Ref.AbstractChoice(UIATesting.firstCellEditor(), 0) {
			@Override
			public
			AWTContainerOperator containerOperator()
			{
				return table.tableOperator();
			}
		};
	}

	protected final
	IComponent editor(IInteraction _how)
	{
		// Edit mode on this column is ensured before the proxy is created, because the proxy is
		// resolved from editorRef inside the host table; a null proxy yields a null editor.
		this.table.ensureIsEditingColumn(_how, this.column);
		IElementProxyFactory factory = UITesting.proxyFactory();
			IComponent proxy = factory.newComponent(this.editorRef);
		IComponent editor = null==proxy? null: proxy.as(IComponent.class);
		return editor;
	}

	@Override
	protected final
	Operator getPollingTimerWaitOperator()
	{
		return this.table.getPollingTimerWaitOperator();
	}

	@Override
	public final
	Object identity()
	{
		// Columns expose no identity value, so every call throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public final
	<T extends IElement> T as(Class<T> _class)
	{
		// Plain cast; a type this column does not implement gives ClassCastException.
		return _class.cast(this);
	}

	@Override
	public
	boolean invalid()
	{
		return this.table.invalid();
	}

	@Override
	public
	void reset()
	{
		throw new UnsupportedOperationException("Cannot reset proxy implementations");	//$NON-NLS-1$
	}

	@Override
	public final
	ITableColumn focus(IInteraction _how)
	{
		// A null row chooser is passed on, leaving the row choice to the host.
		return focus(_how, null);
	}

	@Override
	public final
	ITableColumn focus(IInteraction _how, IRowChooser _row)
	{
		this.table.focusColumn(this.column, _how, _row);
		return this;
	}

	@Override
	public
	void trigger()
	{
		this.table.triggerColumn(this.column);
	}

	@Override
	public
	ITableColumn type(IInteraction _key)
	{
		this.table.typeInColumn(this.column, _key);
		return this;
	}

	@Override
	public final
	<T extends IComponent> T editAs(Class<T> _class)
	{
		// A null interaction reaches ensureIsEditingColumn through editor(), so the host picks how
		// editing starts.
		return editAs(null, _class);
	}

	@Override
	public
	<T extends IComponent> T editAs(IInteraction _how, Class<T> _class)
	{
		// If editor() returned null, the cast also returns null to the caller.
		return _class.cast(editor(_how));
	}

	@Override
	public final
	ITextEdit editText()
	{
		return editText(null);
	}

	@Override
	public
	ITextEdit editText(IInteraction _how)
	{
		return editAs(_how, ITextEdit.class);
	}

	@Override
	public
	void chooseValue(IInteraction _how, Object _value)
	{
		this.table.chooseValue(_how, _value, this.column, null);
	}

	@Override
	public
	void chooseValue(IInteraction _how, Object _value, IRowChooser _row)
	{
		this.table.chooseValue(_how, _value, this.column, _row);
	}

	@Override
	public
	void trigger(IInteraction _how, IRowChooser _row)
	{
		// triggerColumn takes no row, so the row reaches the host only through this preceding
		// focusColumn call; in TableImpl the trigger then double-clicks the selected row.
		this.table.focusColumn(this.column, _how, _row);
		this.table.triggerColumn(this.column);
	}
}
