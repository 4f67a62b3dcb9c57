/*
 * Records tree selection as TreeMoveToStmt statements holding the TreePath and a path selector
 * built from the node values below the root, and records an action as a generic trigger on the
 * tree. Subclasses can reduce each node value to its identifying part before it is turned into a
 * constant.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.GenericTriggerStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TreeMoveToStmt;
import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import com.ulcjava.base.client.UITree;
import com.ulcjava.base.client.UITreeModelAdapter;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

class UITreeCapturer extends AbstractComponentCapturer implements IScriptCapturer.IChangeable,
	IScriptCapturer.IActionPerformer {
	
	protected final UITree tree;
	
	public UITreeCapturer(ScriptCapturer _script, UITree _tree) {
		super(_script);
		tree = _tree;
	}
	
	@Override
	public void changing(Object _newValue) {
		recordChangeTo((TreePath) _newValue);
	}
	
	@Override
	public void changed() {
		// No selection records nothing, and more than one selected path throws.
		TreePath[] paths = tree.getBasicTree().getSelectionPaths();
		if (null == paths || 0 == paths.length) {
			return;
		}
		if (1 < paths.length) {
			throw new ScriptCaptureException("Cannot write multi-path selection yet.");
		}
		TreePath path = paths[0];
		recordChangeTo(path);
	}
	
	@Override
	public void actionPerformed(ActionEvent _event) {
		call(new GenericTriggerStmt(reference(tree),
			"ITree"));
	}
	
	private void recordChangeTo(TreePath _path) {
		Ref ref = reference(tree);
		UITreeModelAdapter model = (UITreeModelAdapter) tree.getBasicTree().getModel();
		call(new TreeMoveToStmt(ref, _path, pathToSelector(model, _path)));
	}
	
	private Object pathToSelector(UITreeModelAdapter _model, TreePath _path) {
		Object[] nodes = _path.getPath();
		// A path holding only the root yields the string "null" instead of a path selector.
		if (nodes.length < 2) {
			return "null";
		}
		// The root node is not part of the selector.
		Object[] selector = new Object[(nodes.length - 1) * 2 + 1];
		int iSelector = 0;
		selector[iSelector++] = "path(";
		for (int iNode = 1; iNode < nodes.length; iNode++) {
			Object value = identifyingPartOf(_model.getValueForNode(nodes[iNode]));
			if (iNode > 1) {
				selector[iSelector++] = ", ";
			}
			// The value is passed through ExtendedTreeNodeAttributes.decodeForMovieIfNecessary
			// before it becomes a constant.
			selector[iSelector++] = cst(ExtendedTreeNodeAttributes.decodeForMovieIfNecessary(value));
		}
		selector[iSelector++] = ")";
		return selector;
	}
	
	/**
	 * Hook for subclasses; here the node value is used as is.
	 */
	protected Object identifyingPartOf(Object value) {
		return value;
	}
	
	
}
