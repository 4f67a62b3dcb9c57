/*
 * Drives a ULC tree during script replay. Path choosers are wrapped as Jemmy TreePathChoosers,
 * resolved with findPath into TreePaths, and those paths are then expanded, collapsed or clicked.
 * Most actions focus the tree first. Editing starts with a click for edit on the selected path if
 * the tree is not already editing, and the tree's first component is then wrapped as the editor.
 * Value choosing, editing driven by an interaction, and the test-only toggle and drag-and-drop
 * calls throw UnsupportedOperationException.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.ITree;
import ch.abacus.ulc.client.uitest.function.replay.ITreePathChooser;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.base.client.UITreeModelAdapter;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJTreeOperator;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;
import com.ulcjava.testframework.operator.ULCTreeOperator;

import java.awt.Point;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.operators.JTreeOperator;

class TreeImpl extends ContainerImpl
implements ITree
{
	/**
	 * Constructor
	 *
	 * @param operator
	 */
	TreeImpl(@Nonnull ULCTreeOperator operator) {
		super(operator);
	}

	@Override
	public final
	@Nonnull
	ULCTreeOperator operator()
	{
		return (ULCTreeOperator) super.operator();
	}

	@Override
	public final
	@Nonnull
	ITree focus(IInteraction how)
	{
		super.focus(how);
		return this;
	}

	@Override
	public final
	@Nonnull
	ITree type(IInteraction key)
	{
		super.type(key);
		return this;
	}

	@Override
	protected final
	void focusUsingMouseClick()
	{
		// Returns early while editing so that the active editor is left alone; otherwise the tree
		// is only scrolled into view, with no click.
		if (operator().isEditing())    // don't deactivate editor by focusUsingMouseClick
			return;
		scrollIntoView();
	}

	@Override
	public final
	@Nonnull
	ITree expand(ITreePathChooser path)
	{
		focus();
		// The path is resolved after focusing; a null chooser means the root path.
		TreePath treePath = pathFor(path);
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected
			void proceed()
			throws Throwable
						{
				operator().getJemmyJTreeOperator().expandPath(treePath);
			}
		});
		return this;
	}

	@Override
	public final
	@Nonnull ITree collapse(ITreePathChooser path)
	{
		focus();
		final TreePath treePath = pathFor(path);
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected
			void proceed() throws Throwable {
				operator().getJemmyJTreeOperator().collapsePath(treePath);
			}
		});
		return this;
	}

	@Override
	public
	@Nonnull
	ITree moveTo(ITreePathChooser path)
	{
		focus();
		ULCTreeOperator op = operator();
		// A null chooser clicks the root.
		op.clickOnPath(pathFor(path));
		return this;
	}

	@Override
	public final
	void trigger()
	{
		focus();
		// Double-clicks the current selection path.
		operator().clickOnPath(operator().getSelectionPath(), 2);
	}

	@Override
	public final
	<T extends IComponent> T editAs(Class<T> _class)
	{
		// Editing is started only when the basic tree is not already editing, so an editor that is
		// already open is reused.
		if (!operator().getUITree().getBasicTree().isEditing())
			edit();
		// editor() can return null, in which case calling as() throws NullPointerException.
		return editor().as(_class);
	}

	@Override
	public final
	<T extends IComponent> T editAs(IInteraction how, Class<T> _class)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final
	ITextEdit editText()
	{
		// Goes through editAs(Class), so the same rule for starting an edit applies.
		return editAs(ITextEdit.class);
	}

	@Override
	public final
	ITextEdit editText(IInteraction how)
	{
		throw new UnsupportedOperationException();
	}

    @Override
    public
    @Nonnull
    ITree choose(Object value)
    {
	  throw new UnsupportedOperationException();
    }

	@Override
	public final
	@Nonnull
	IValueChooser chooseAndVerify(Object value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final
	@Nonnull
	ITree choose(Object... values)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final
	void testOnly_toggle()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public
	ITree testOnly_dragTo(Object drop, ITreePathChooser path)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public
	Object testOnly_drop(ITreePathChooser path)
	{
		throw new UnsupportedOperationException();
	}

	private
	void edit()
	{
		focus();
		ULCTreeOperator op = operator();
		// Starts editing on the currently selected path.
		op.clickForEdit(op.getSelectionPath());
	}

	private
	IComponent editor()
	{
			// Wraps the first component found within this tree; a null proxy gives a null editor.
			IComponent proxy = UITesting.component(this, UITesting.first());
		IComponent editor = null==proxy? null: proxy.as(IComponent.class);
		return editor;
	}

	/**
	 * Transforms the given path chooser into a TreePath.
	 *
	 * @param chooser
	 * @return The resolved path.
	 */
	private
	TreePath pathFor(@Nullable ITreePathChooser chooser)
	{
		final ExtendedJTreeOperator jop = operator().getJemmyJTreeOperator();
		if (chooser == null)
		{
			// With no chooser, the path holds only the root node.
			return new TreePath(jop.getRoot());
		}
		final UITreeModelAdapter model = (UITreeModelAdapter) jop.getModel();
		final PathChooserAdapter adapter = pathChooserAdaptorFor(model, chooser);
		// findPath runs inside a test command, and its result is cast to TreePath.
		final TreePath path = (TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			protected
			void proceed() throws Throwable {
				setResult(jop.findPath(adapter));
			}
		});
		return path;
	}

	/**
	 * Creates the initial {@link JTreeOperator.TreePathChooser}.
	 *
	 * @param model  The tree model
	 * @param chooser
	 *
	 * @return the initial {@link JTreeOperator.TreePathChooser}.
	 */
	@Nonnull
	PathChooserAdapter pathChooserAdaptorFor(UITreeModelAdapter model, ITreePathChooser chooser)
	{
		// Returns a new adapter on each call; subclasses in the package may return their own
		// adapter.
		return new PathChooserAdapter(model, chooser);
	}

	static
	class PathChooserAdapter
			implements JTreeOperator.TreePathChooser
	{
		private final UITreeModelAdapter model;
		private final ITreePathChooser chooser;

		PathChooserAdapter(UITreeModelAdapter _model, ITreePathChooser _chooser) {
			this.model = _model;
			this.chooser = _chooser;
		}

		@Override
		public
		boolean checkPath(TreePath _path, int _indexInParent) {
			final Object[] path = valuesOf(_path, model);
			return chooser.checkPath(path, _indexInParent);
		}

		@Override
		public
		boolean hasAsParent(TreePath _path, int _indexInParent) {
			// same args as in checkPath
			final Object[] path = valuesOf(_path, model);
			return chooser.hasAsParent(path, _indexInParent);
		}

		@Override
		public
		String getDescription() {
			return chooser.getDescription();
		}

		private
		Object[] valuesOf(TreePath _path, UITreeModelAdapter _model) {
			// Each node from getPath, root first, is replaced in that array by the identifying
			// part of its model value. For example, a path root→A→B becomes three values.
			Object[] path = _path.getPath();
			for (int i = 0; i < path.length; ++i) {
				path[i] = identifyingPartOf(_model.getValueForNode(path[i]));
			}
			return path;
		}

		protected
		Object identifyingPartOf(Object value) { // Extension point: the part of a node value used to identify it
			// Returns the value unchanged here; a subclass can narrow it.
			return value;
		}
	}

	@Override
	final
	ULCPopupMenuOperator callPopup() {
		ULCTreeOperator op = operator();
		TreePath path = op.getSelectionPath();
		// With a selection, the popup opens at the click point for that path; without one, the
		// superclass behavior is used.
		if (path != null) {
			Point pt = op.getPointToClick(path);
			return ULCPopupMenuOperator.callPopup(op, pt.x, pt.y);
		}
		return super.callPopup();
	}
}
