/*
 * Replays actions on a tree, with extra handling for trees drawn by ExtendedCellRenderer, whose
 * node values are attribute strings. choose reads the "selected" attribute of the currently
 * selected node, toggles it if needed and writes the new string back through the model. moveTo and
 * the drag helpers turn an ITreePathChooser into a TreePath with expandImpl, which expands through
 * AbaTreeOperator and waits on waitForAsync between steps. With the extended renderer, path
 * segments are matched on the node's "text" attribute only. Most UI steps are surrounded by
 * waitForAsync so the client is idle before the next action.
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

final class AbaTreeImpl extends TreeImpl {

	AbaTreeImpl(@Nonnull ULCTreeOperator operator) {
		super(operator);
	}

	@Nonnull
	@Override
	public ITree choose(Object value) {
		waitForAsync();
		ULCTreeOperator op = operator();
		final TreePath path = op.getSelectionPath();
		final JTree tree = (JTree) op.getJemmyJTreeOperator().getSource();
		TreeCellRenderer renderer = tree.getCellRenderer();
		if ( renderer instanceof ExtendedCellRenderer ) {
			// if the model part is not loaded, it is not possible to check if value is matching
			ensureIsLoaded(path);
			// make sure node is selected
			op.clickOnPath(path, 1);
			waitForAsync();
			final Object node = path.getLastPathComponent();
			final UITreeModelAdapter model = (UITreeModelAdapter) tree.getModel();
			final int[] descriptionForNode = model.getDescriptionForNode(node);
			if ( ! model.isValueValid(descriptionForNode) ) {
				// Model part is too low but we have to check if value is matching
				// so fetch the model part manually
				TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						model.requestData(new int[][]{descriptionForNode});
					}
				});
			}
			// The stored value is parsed as attributes. If it already holds the requested state,
			// e.g. selected=true and value true, nothing is written.
			Object valueForNode = model.getValueForNode(node);
			final ExtendedTreeNodeAttributes etna = new ExtendedTreeNodeAttributes( valueForNode.toString() );
			boolean oldSel = etna.getBooleanAttribute("selected");
			boolean newSel = (Boolean) value;
			if (oldSel != newSel) {
				etna.setAttribute("selected", newSel);
				// TreeItemPanel.changing is told the new state before the updated attribute string
				// is sent to the model.
				final UITree uiTree = op.getUITree();
				TreeItemPanel.changing(uiTree, newSel);
				TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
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
		Rectangle dst = (Rectangle) drop;
		AbaRobotUtil.dragAndDrop(src, dst);
		return this;
	}

	@Override
	public Object testOnly_drop(ITreePathChooser path) {
		return getPathBounds(path);
	}

	@Nonnull
	private Rectangle getPathBounds(ITreePathChooser path) {
		waitForAsync();
		focus();
		waitForAsync();
		final TreePath expanded = expandImpl(path);
		waitForAsync();
		return (Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				Rectangle bounds = ((JTree) operator().getJemmyJTreeOperator().getSource()).getPathBounds(expanded);
				Point screenXY = new Point(bounds.x, bounds.y);
				SwingUtilities.convertPointToScreen(screenXY, operator().getJemmyJTreeOperator().getSource());
				Rectangle screen = new Rectangle(screenXY, bounds.getSize());
				setResult(screen);
			}
		});
	}

	@Nonnull
	@Override
	PathChooserAdapter pathChooserAdaptorFor(UITreeModelAdapter model, ITreePathChooser chooser) {
		if ( operator().getJemmyJTreeOperator().getCellRenderer() instanceof ExtendedCellRenderer ) {
			return new ExtendedPathChooserAdapter(model, chooser);
		} else {
			return super.pathChooserAdaptorFor(model, chooser);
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

	/**
	 * A null chooser yields the root path alone, with nothing expanded. Otherwise expansion is
	 * handed to AbaTreeOperator.expand, with the matching adapter and WaitForPollingTimersToStop
	 * as its wait callback.
	 */
	private TreePath expandImpl(ITreePathChooser _chooser) {
		AbaTreeOperator jop = (AbaTreeOperator) operator().getJemmyJTreeOperator();
		if (_chooser == null) {
			return new TreePath(jop.getRoot());
		} else {
			UITreeModelAdapter model = (UITreeModelAdapter) jop.getModel();
			PathChooserAdapter adapter = pathChooserAdaptorFor(model, _chooser);
			return jop.expand(model, adapter, WaitForPollingTimersToStop);
		}
	}

	private static class ExtendedPathChooserAdapter extends PathChooserAdapter {
		ExtendedPathChooserAdapter(UITreeModelAdapter _model, ITreePathChooser _chooser) {
			super(_model, _chooser);
		}
		@Override
		protected Object identifyingPartOf(Object value) {
			// Null and empty values are returned unchanged, since there is no attribute string to
			// parse.
			if ( value == null || "".equals(value) ) return value;
			ExtendedTreeNodeAttributes etna = new ExtendedTreeNodeAttributes(value.toString());
			return etna.getAttribute("text");
		}
	}

	/**
	 * Passed to AbaTreeOperator.expand so that its waits cover all asynchronous client work
	 * checked by waitForAsync, not only polling timers.
	 */
	private final Runnable WaitForPollingTimersToStop = new Runnable() {
		@Override
		public void run() {
			waitForAsync();
		}
	};
}
