/*
 * Sets up dragging from the first tree inside this pane into a designer. Callers register, per
 * node id, the data a component is built from and the int path that identifies the node. When a
 * drag starts, each selected node's path is looked up to an id and then to its data, and the
 * components built from that data are laid out side by side. A node counts only if both maps hold
 * it; others are skipped.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.tree.UIATree;
import ch.abacus.ulc.client.tree.UIATreeSelectionModel;

import com.ulcjava.base.client.IPathConverter;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Transferable;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class UIAInserterPane extends UIABorderLayoutPane {

	@Nullable
	private UIADesignerPane designerPane;

	@Override
	protected Object createBasicObject(Object[] arguments) {
		// The first argument is kept as the designer pane, and the superclass gets no arguments.
		designerPane = (UIADesignerPane) arguments[0];
		return super.createBasicObject(null);
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		// Without a designer pane no transfer handler is installed.
		if (designerPane != null) {
			// search the component hierarchy for the first tree
			Deque<Component> queue = new ArrayDeque<>();
			// push puts the root at the head, addAll appends children at the tail and pop takes
			// from the head, so the search runs level by level and stops at the first tree.
			queue.push(getBasicComponent());
			while (!queue.isEmpty()) {
				Component component = queue.pop();
				if (component instanceof UIATree.ABasicTree) {
					initTree((UIATree.ABasicTree) component);
					return;
				} else if (component instanceof Container) {
					Container container = (Container) component;
					synchronized (container.getTreeLock()) {
						queue.addAll(Arrays.asList(container.getComponents()));
					}
				}
			}
		}
	}

	private void initTree(@Nonnull UIATree.ABasicTree tree) {
		assert designerPane != null;
		// The registered wrapper is needed for its selection model's path converter.
		UIATree uiaTree = (UIATree) getSession().getRegistry().findByBasicObject(tree);

		tree.setDragEnabled(true);
		tree.resetTransferHandler();
		tree.setTransferHandler(new TransferHandler() {

			@Override
			protected Transferable createTransferable(JComponent c) {
				DragData dragData = null;
				TreePath[] selectionPaths = tree.getSelectionPaths();
				if (selectionPaths != null) {
					double x = 0;
					// Insertion order follows the selection, and the first element becomes the
					// anchor passed to DragData.
					Set<ACComponent<? extends StubNode>> componentsToDrag = new LinkedHashSet<>();
					IPathConverter pathConverter = ((UIATreeSelectionModel) uiaTree.getSelectionModel()).getPathConverter();
					for (TreePath selectionPath : selectionPaths) {
						if (selectionPath != null) {
							Object lastPathComponent = selectionPath.getLastPathComponent();
							PathItem pathItem = new PathItem(pathConverter.getDescriptionForNode(lastPathComponent));
							Integer id = nodePaths.get(pathItem);
							if (id != null) {
								Object[] objects = nodeDatas.get(id);
								if (objects != null) {
									ACComponent<? extends StubNode> component = TransferObjects.createComponent(designerPane.designer, objects);
									componentsToDrag.add(component);
									StubNode node = component.getNode();
									((ACComponent.Node) node).path = pathItem.array;
									node.setX(x);
									// Places components left to right with a gap of 2. Widths 10
									// and 20 give x 0 and 12, and x ends at 34.
									x += node.getWidth() + 2;
								}
							}
						}
					}
					if (!componentsToDrag.isEmpty()) {
						dragData = DragData.createFromIndependent(designerPane.designer, componentsToDrag.iterator().next(), componentsToDrag);
					}
				}
				// Null means no drag starts when no selected node could be resolved.
				return dragData != null ? DragData.transferableOf(dragData) : null;
			}

			@Override
			public int getSourceActions(JComponent c) {
				return TransferHandler.MOVE;
			}
		});
	}

	private Map<Integer, Object[]> nodeDatas = new HashMap<Integer, Object[]>();

	private Map<PathItem, Integer> nodePaths = new HashMap<PathItem, Integer>();

	/**
	 * Compares int arrays by content, so a path built from the tree matches one registered through
	 * nodePath. The array is not copied, so it must not change after it is used as a key.
	 */
	private static final class PathItem {

		@Nullable
		private int[] array;

		public PathItem(@Nullable int[] array) {
			this.array = array;
		}

		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			PathItem pathItem = (PathItem) o;

			return Arrays.equals(this.array, pathItem.array);
		}

		public int hashCode() {
			return Arrays.hashCode(array);
		}

	}

	public void nodeData(int id, Object[] object) {
		nodeDatas.put(id, object);
	}

	public void resetNodeData() {
		nodeDatas.clear();
	}

	public void nodePath(int id, int[] path) {
		PathItem key = new PathItem(path);
		nodePaths.put(key, id);
	}

	public void resetNodePath() {
		nodePaths.clear();
	}
}
