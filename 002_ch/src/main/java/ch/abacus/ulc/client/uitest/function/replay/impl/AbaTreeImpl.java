/*
 * Replays actions on a tree, with special handling when the tree uses an ExtendedCellRenderer,
 * whose node values are attribute strings. choose clicks the selected path, makes sure the node's
 * value is in the client-side cache, then rewrites its "selected" attribute through the model if
 * it differs from the script's value. moveTo and the drag helpers expand a chooser's path, then
 * click it or measure its screen bounds; testOnly_drop returns those bounds as an opaque value
 * that testOnly_dragTo expects back as its drop target.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.tree.ExtendedCellRenderer;
import ch.abacus.ulc.client.tree.TreeItemPanel;
import ch.abacus.ulc.client.uitest.function.replay.ITree;
import ch.abacus.ulc.client.uitest.function.replay.ITreePathChooser;
import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import com.ulcjava.base.client.UITree;
import com.ulcjava.base.client.UITreeModelAdapter;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCTreeOperator;

import java.awt.Point;
import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Check {@link ExtendedTreeNodeAttributes} for further information on str-attributes like selected.
 */
final class AbaTreeImpl extends TreeImpl {
	AbaTreeImpl(@Nonnull ULCTreeOperator operator) {
		super(operator);
	}

	@Nonnull
	@Override
	public ITree choose(Object value) {
		waitForAsync();
		ULCTreeOperator op = operator();

		// Acts on the currently selected path, not on a path given by the script.
		TreePath path = op.getSelectionPath();
		JTree tree = (JTree) op.getJemmyJTreeOperator().getSource();

		// only an extended cell renderer carries the selected flag
		TreeCellRenderer renderer = tree.getCellRenderer();
		// With any other renderer the call only waits for asynchronous work and changes nothing.
		if (renderer instanceof ExtendedCellRenderer) {
			ensureIsLoaded(path);
			op.clickOnPath(path, 1);
			waitForAsync();

			Object node = path.getLastPathComponent();

			// make sure the node value is available in the client-side cache
			UITreeModelAdapter model = (UITreeModelAdapter) tree.getModel();
			int[] descriptionForNode = model.getDescriptionForNode(node);
			// A node whose cached value is not valid has its data requested through a TestCommand
			// before its value is read below.
			if (!model.isValueValid(descriptionForNode)) {
				TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						model.requestData(new int[][] { descriptionForNode });
					}
				});
			}
			Object valueForNode = model.getValueForNode(node);

			// finally fix selection flag as defined by user script
			ExtendedTreeNodeAttributes etna = new ExtendedTreeNodeAttributes(valueForNode.toString());
			boolean oldSel = etna.getBooleanAttribute("selected");
			// The script's value must be a Boolean; it is the wanted state of the selected flag.
			boolean newSel = (Boolean) value;
			// The model is updated only on a change, so choosing the current state leaves the node
			// untouched.
			if (oldSel != newSel) {
				etna.setAttribute("selected", newSel);
				UITree uiTree = op.getUITree();
				TreeItemPanel.changing(uiTree, newSel);
				TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						// The whole attribute string, now with the new selected flag, replaces the
						// node's value.
						model.valueForPathChanged(path, etna.toString());
					}
				});
			}
		}

		return this;
	}

	private void ensureIsLoaded(TreePath path) {
		AbaTreeOperator jop = (AbaTreeOperator) operator().getJemmyJTreeOperator();
		jop.ensureIsLoaded(path);
	}

	@Override
	public ITree testOnly_dragTo(Object drop, ITreePathChooser path) {
		Rectangle src = getPathBounds(path);
		// The drop target must be the Rectangle returned earlier by testOnly_drop.
		Rectangle dst = (Rectangle) drop;
		AbaRobotUtil.dragAndDrop(src, dst);
		return this;
	}

	@Override
	public Object testOnly_drop(ITreePathChooser path) {
		return getPathBounds(path);
	}

	@Nonnull
	private Rectangle getPathBounds(final ITreePathChooser path) {
		// Waiting between focus, expansion and measuring lets each step settle before the bounds
		// are read.
		waitForAsync();
		focus();
		waitForAsync();
		final TreePath expanded = expandImpl(path);
		waitForAsync();

		return (Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				// Path bounds are in tree coordinates and are converted to screen coordinates for
				// the robot drag.
				Rectangle bounds = ((JTree) AbaTreeImpl.this.operator().getJemmyJTreeOperator().getSource()).getPathBounds(expanded);
				Point screenXY = new Point(bounds.x, bounds.y);
				SwingUtilities.convertPointToScreen(screenXY, AbaTreeImpl.this.operator().getJemmyJTreeOperator().getSource());
				Rectangle screen = new Rectangle(screenXY, bounds.getSize());
				setResult(screen);
			}
		});
	}

	@Nonnull
	@Override
	PathChooserAdapter pathChooserAdaptorFor(UITreeModelAdapter model, ITreePathChooser chooser) {
		// Extended trees get an adapter that compares node values by their text attribute instead
		// of the whole attribute string.
		if (operator().getJemmyJTreeOperator().getCellRenderer() instanceof ExtendedCellRenderer) {
			return new ExtendedPathChooserAdapter(model, chooser);
		}
		return super.pathChooserAdaptorFor(model, chooser);
	}

	private static class ExtendedPathChooserAdapter extends PathChooserAdapter {
		ExtendedPathChooserAdapter(UITreeModelAdapter _model, ITreePathChooser _chooser) {
			super(_model, _chooser);
		}

		@Override
		protected Object identifyingPartOf(Object value) {
			// Null and empty values are returned unchanged.
			if (value == null || "".equals(value)) {
				return value;
			}
			ExtendedTreeNodeAttributes etna = new ExtendedTreeNodeAttributes(value.toString());
			String ret = etna.getAttribute("text");
			// Values without a text attribute fall back to the whole value.
			if (ret == null) {
				return value;
			}
			return ret;
		}
	}

	@Nonnull
	@Override
	public ITree moveTo(ITreePathChooser path) {
		focus();
		scrollIntoView();
		TreePath expanded = expandImpl(path);

		operator().clickOnPath(expanded);
		return this;
	}

	private TreePath expandImpl(ITreePathChooser _chooser) {
		final AbaTreeOperator jop = (AbaTreeOperator) operator().getJemmyJTreeOperator();
		// A null chooser means the root, with no expansion.
		if (_chooser == null) {
			return new TreePath(jop.getRoot());
		}
		UITreeModelAdapter model = (UITreeModelAdapter) jop.getModel();
		PathChooserAdapter adapter = pathChooserAdaptorFor(model, _chooser);
		// Expansion receives a callback that waits for asynchronous work.
		return jop.expand(model, adapter, WaitForPollingTimersToStop);
	}

	/**
	 * Initialized when the object is built, so it exists before expandImpl can use it even though
	 * it is declared below.
	 */
	private final Runnable WaitForPollingTimersToStop = new Runnable() {
		@Override
		public void run() {
			waitForAsync();
		}
	};

}
