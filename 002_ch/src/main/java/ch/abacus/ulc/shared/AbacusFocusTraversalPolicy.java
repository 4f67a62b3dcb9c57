package ch.abacus.ulc.shared;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * An adaptation of ContainerOrderFocusTraversalPolicy which, in contrast to ContainerOrderFocusTraversalPolicy, expects
 * containers to accept only compatible objects. The difference is pronounced if the container contains unacceptable
 * containers whether by type or by other criteria. ContainerOrderFocusTraversalPolicy only tests whether accept()
 * returns true for unacceptable containers; AbacusFocusTraversalPolicy tests if accept() returns true for the
 * components within unacceptable containers. ContainerOrderFocusTraversalPolicy thus may either skip over (if none is
 * accepted) or return unacceptable components. AbacusFocusTraversalPolicy looks inside the unacceptable searching for
 * acceptable components. If that was not effective then, in contrast to ContainerOrderFocusTraversalPolicy, the whole
 * container will be ignored.
 */
public class AbacusFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {
	/**
	 * A single shared instance; accept() applies Swing's default acceptance rules.
	 */
	private static final SwingDefaultFocusTraversalPolicy fitnessTestPolicy = new SwingDefaultFocusTraversalPolicy();
	protected boolean accept(Component aComponent) {
		return fitnessTestPolicy.accept(aComponent);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		if (aContainer == null || aComponent == null) {
	    throw new IllegalArgumentException("aContainer and aComponent cannot be null");
		}
		// Null means the root container is invisible or not displayable, so there is no next
		// component.
		List<Component> componentList = enumerateCycle(aContainer, new ArrayList<Component>());
		if (componentList == null) {
			return null;
		}
		int componentIndex = componentList.indexOf(aComponent);
		// A component outside this cycle has no successor here.
		if (componentIndex < 0) {
			return null;
		}
		Component result = aComponent;
		int i = componentIndex + 1;
		// At most size - 1 steps, so a cycle where every component has keyboard focus disabled
		// ends with null instead of looping. For example, with size 5 and index 2, i runs from 3
		// to 6, which is four steps.
		while (i < componentList.size() + componentIndex) {
			result = super.getComponentAfter(aContainer, result);
			// A null from super ends the search. Components that are not KeyboardFocusGetter are
			// accepted as they are.
			if (result == null || !(result instanceof KeyboardFocusGetter) || 
							((KeyboardFocusGetter) result).isKeyboardFocusEnabled())
				return result;
			i++;
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		if (aContainer == null || aComponent == null) {
			throw new IllegalArgumentException("aContainer and aComponent cannot be null");
		}
		List<Component> componentList = enumerateCycle(aContainer, new ArrayList<Component>());
		if (componentList == null) {
			return null;
		}
		int componentIndex = componentList.indexOf(aComponent);
		if (componentIndex < 0) {
			return null;
		}
		Component result = aComponent;
		int i = componentIndex + 1;
		while (i < componentList.size() + componentIndex) {
			result = super.getComponentBefore(aContainer, result);
			if (result == null || !(result instanceof KeyboardFocusGetter) || 
			    ((KeyboardFocusGetter) result).isKeyboardFocusEnabled()) {
				return result;
			}
			i++;
		}
		return null;
	}
	
	private List<Component> enumerateCycle(@Nonnull Container container, @Nonnull List<Component> cycle) {
		if (!container.isVisible() || !container.isDisplayable()) {
			return null;
		}
		// The root container itself is always the first entry.
		cycle.add(container); // Cycle cannot be empty here, because we reject invisible root, so doing plain add.
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component comp = components[i];
			if (comp instanceof Container) {
				Container cont = (Container)comp;
				// Plain nested containers are flattened into the cycle. Focus cycle roots and
				// policy providers are added as single entries and are not entered.
				if (!cont.isFocusCycleRoot() && !cont.isFocusTraversalPolicyProvider()) {
					enumerateCycle(cont, cycle);
					continue;
				}
			}
			cycle.add(comp);
		}
		return cycle;
	}
}
