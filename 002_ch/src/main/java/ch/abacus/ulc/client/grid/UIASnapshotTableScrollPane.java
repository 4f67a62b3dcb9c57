/*
 * Scroll pane for snapshot tables and tree tables that keeps focus traversal from stopping on its
 * own scroll bars or other children when focus moves on from the content. After ULC state
 * initialization, the basic scroll pane becomes a focus cycle root with its own policy. When that
 * policy is asked for the component after or before the table or tree, it briefly drops the root
 * status and asks the enclosing focus cycle for the neighbour. It skips anything still inside this
 * scroll pane and restores the settings before returning.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.java.New;
import ch.abacus.ulc.client.UIAScrollPane;
import ch.abacus.ulc.client.gridtree.UIASnapshotTableTree;
import ch.abacus.ulc.shared.AbacusFocusTraversalPolicy;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;

public class UIASnapshotTableScrollPane extends UIAScrollPane {
		
	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new SnapshotBasicScrollPane();
	}

	@Override
	public SnapshotBasicScrollPane getBasicScrollPane() {
		// The cast holds because createBasicObject builds a SnapshotBasicScrollPane.
		return (SnapshotBasicScrollPane) super.getBasicScrollPane();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Runs after super.postInitializeState, once the basic scroll pane has been created.
		initFocusHandling();
	}
	
	
	private void initFocusHandling() {
		final SnapshotBasicScrollPane scrollPane = getBasicScrollPane();
		// As a cycle root that provides a policy, Tab from the table is routed to the policy below
		// instead of the parent's policy.
		scrollPane.setFocusCycleRoot(true);
		scrollPane.setFocusTraversalPolicyProvider(true);
		scrollPane.setFocusTraversalPolicy(new AbacusFocusTraversalPolicy() {

			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				// With an empty viewport, or focus on anything other than the table or tree, the
				// inherited policy answers with the original arguments.
				if (scrollPane.getViewport().getComponentCount() > 0) {
					Component table = scrollPane.getViewport().getComponent(0);
					if (aComponent instanceof UIASnapshotTable.SnapshotBasicTable || aComponent instanceof UIASnapshotTableTree.SnapshotTableTree) {
						Component result = null;
						
						// make scroll pane not part of the ancestors focus traversal cycle
						scrollPane.setFocusCycleRoot(false);
						scrollPane.setFocusTraversalPolicyProvider(false);
						
						try {
							// find content Component (either table or tree)
							Set<Component> checkedComponents = New.set();
							result = super.getComponentAfter(scrollPane.getParent().getFocusCycleRootAncestor(), aComponent);
							// Skips components inside the scroll pane that are not the content,
							// such as scroll bars; landing on the content itself ends the loop and
							// returns it.
							while (result != table && isChildOf(result, scrollPane)) {
								result = super.getComponentAfter(scrollPane.getParent().getFocusCycleRootAncestor(), result);
								// A component seen twice means the walk is cycling, so the plain
								// neighbour of the original component is returned instead.
								if (checkedComponents.contains(result)) { 
									// seems we're in an infinite loop -> call super implementation with original parameters
									return super.getComponentAfter(scrollPane.getParent().getFocusCycleRootAncestor(), aComponent);
								}
								checkedComponents.add(result);
							}
							return result;
						} finally {
							// restore original settings
							scrollPane.setFocusCycleRoot(true);
							scrollPane.setFocusTraversalPolicyProvider(true);
						}
					}
				}
				
				// call super implementation with original parameter
				return super.getComponentAfter(aContainer, aComponent);
			}

			private boolean isChildOf(Component possibleChild, Component possibleParent) {
				// Walks up the parent chain: a component counts as its own child, and running out
				// of parents (null) gives false.
				while (possibleChild != possibleParent && possibleChild != null) {
					possibleChild = possibleChild.getParent();
				}
				return possibleChild == possibleParent;
			}

			@Override
			public Component getComponentBefore(Container aContainer, Component aComponent) {
				// Mirrors getComponentAfter, walking backwards through the enclosing cycle with
				// the same skipping, loop guard and flag restore.
				if (scrollPane.getViewport().getComponentCount() > 0) {
					Component table = scrollPane.getViewport().getComponent(0);
					if (aComponent instanceof UIASnapshotTable.SnapshotBasicTable || aComponent instanceof UIASnapshotTableTree.SnapshotTableTree) {
						Component result = null;
						
						// make scroll pane not part of the ancestors focus traversal cycle
						scrollPane.setFocusCycleRoot(false);
						scrollPane.setFocusTraversalPolicyProvider(false);
						
						try {
							// find content Component (either table or tree)
							Set<Component> checkedComponents = New.set();
							result = super.getComponentBefore(scrollPane.getParent().getFocusCycleRootAncestor(), aComponent);
							while (result != table && isChildOf(result, scrollPane)) {
								result = super.getComponentBefore(scrollPane.getParent().getFocusCycleRootAncestor(), result);
								if (checkedComponents.contains(result)) {
									// seems we're in an infinite loop -> call super implementation with original parameters
									return super.getComponentBefore(scrollPane.getParent().getFocusCycleRootAncestor(), aComponent);
								}
								checkedComponents.add(result);
							}
							return result;
						} finally {
							// restore original settings
							scrollPane.setFocusCycleRoot(true);
							scrollPane.setFocusTraversalPolicyProvider(true);
						}
					}
				}
				
				// call super implementation with original parameter
				return super.getComponentBefore(aContainer, aComponent);
			}
		});
	}


	class SnapshotBasicScrollPane extends BasicScrollPane {
		SnapshotBasicScrollPane() {
			super(UIASnapshotTableScrollPane.this);
		}
	
		@Override
		public void setOpaque(boolean isOpaque) { // the viewport follows the opacity of the scroll pane
			super.setOpaque(isOpaque);
			this.getViewport().setOpaque(isOpaque);
		}
		
		@Override
		public Container getFocusCycleRootAncestor() {
			return super.getFocusCycleRootAncestor();
		}
	}
}
