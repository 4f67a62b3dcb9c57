/*
 * Hosts an inserter tree in a border layout pane and lets its selected nodes be dragged into the
 * designer as copies. Callers fill two tables: nodePath maps an integer path to an id, and
 * nodeData maps that id to the data for a component. After initialization, the first tree found
 * among the child components gets a transfer handler. That handler converts each selected tree
 * path to its integer path, resolves it through both tables, and builds designer components laid
 * out side by side.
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
		// The designer pane comes from the first argument, and the base pane is built with no
		// arguments.
		designerPane = (UIADesignerPane) arguments[0];
		return super.createBasicObject((Object[]) null);
	}
	
	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		if (designerPane != null) {
		    Deque<Component> queue = new ArrayDeque<>();
		    // This is a breadth-first search: push places the root at the head, addAll appends
		    // children at the tail, and pop takes from the head.
		    queue.push(getBasicComponent());
		    while (!queue.isEmpty()) {
		        Component component = queue.pop();
		        if (component instanceof UIATree.ABasicTree) {
		        	initTree((UIATree.ABasicTree)component);
		        	// Only the first tree found gets drag support, and the search ends there.
		        	return;
		        }
		        if (component instanceof Container) {
		            Container container = (Container) component;
		            synchronized (container.getTreeLock()) {
		                queue.addAll(Arrays.asList(container.getComponents()));
		            }
		        }
		    }
		}
	}
	
	
	private void initTree(@Nonnull final UIATree.ABasicTree tree) {
		assert designerPane != null;
		// The registered UIATree is needed to reach its selection model's path converter.
		final UIATree uiaTree = ((UIATree) getSession().getRegistry().findByBasicObject(tree));
		tree.setDragEnabled(true);
		tree.resetTransferHandler();
		tree.setTransferHandler(new TransferHandler() {
			@Override
			protected Transferable createTransferable(JComponent c) {
				DragData dragData = null;
				final TreePath[] p = tree.getSelectionPaths();
				if (p != null) {
					double x = 0.0;
					final Set<ACComponent<? extends StubNode>> componentsToDrag = new LinkedHashSet<>();
					final IPathConverter pathConverter = ((UIATreeSelectionModel) uiaTree.getSelectionModel()).getPathConverter();
					for (final TreePath treePath : p) {
						if (treePath != null) {
							final Object component = treePath.getLastPathComponent();
							final PathItem pathItem = new PathItem(pathConverter.getDescriptionForNode(component));
							// PathItem compares arrays by content, so a newly built key finds the
							// entry stored by nodePath. Paths with no id, or ids with no data, are
							// skipped.
							final Integer ref = UIAInserterPane.this.nodePaths.get(pathItem);
							if (ref != null) {
								final Object[] o = nodeDatas.get(ref);
								if (o != null) {
									ACComponent<? extends StubNode> dragComponent = TransferObjects.createComponent(designerPane.designer, o);
									componentsToDrag.add(dragComponent);
									StubNode n = dragComponent.getNode();
									((ACComponent.Node)n).path = pathItem.array;
									// place the dragged components side by side
									n.setX(x);
									// Each node starts 2.0 past the previous node's right edge, so
									// widths 10 and 20 give x values 0 and 12.
									x += n.getWidth() + 2.0;
								}
							}
						}
					}
					if (componentsToDrag.size() > 0) {
						// The LinkedHashSet keeps selection order, so the first resolved component
						// is passed as the leading one along with the whole set.
						dragData = DragData.createFromIndependent(designerPane.designer, componentsToDrag.iterator().next(), componentsToDrag);
					}
				}
				return dragData != null ? DragData.transferableOf(dragData) : null;
			}
			
		    @Override
		    public int getSourceActions(final JComponent c) {
		        return COPY;
		    }
		});
	}

	
	/**
	 * Maps an id to its component data; a repeated id replaces the earlier entry.
	 */
	private Map<Integer, Object[]> nodeDatas = new HashMap<>();
	/**
	 * Maps an integer path to its id; a repeated path replaces the earlier id.
	 */
	private Map<PathItem, Integer> nodePaths = new HashMap<>();

	private static final class PathItem {
		@Nullable
		private int[] array;

		public PathItem(@Nullable final int[] array) {
			this.array = array;
		}

		@Override
		public boolean equals(final Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			final PathItem pathItem = (PathItem) o;
			// Arrays.equals and Arrays.hashCode treat two null arrays as equal, so a null path
			// still works as a key.
			return Arrays.equals(array, pathItem.array);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(array);
		}
	}

	public void nodeData(int id, Object[] object) {
		nodeDatas.put(id, object);
	}

	/**
	 * This clears only the data table, and resetNodePath clears the path table on its own.
	 */
	public void resetNodeData() {
		nodeDatas.clear();
	}

	public void nodePath(int id, int[] path) {
		final PathItem pathItem = new PathItem(path);
		nodePaths.put(pathItem, id);
	}

	public void resetNodePath() {
		nodePaths.clear();
	}

}
