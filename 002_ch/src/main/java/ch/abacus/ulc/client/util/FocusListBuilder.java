/*
 * Lists the components that forward focus traversal reaches from the current focus owner while it
 * stays inside a target component, and ends the list with the target itself. The constructor
 * builds the list once with the traversal policy of the target's focus cycle root. nextFocus takes
 * each step and isOn decides when the walk has left the target.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

public class FocusListBuilder 
{
	private final Container mRootAncestor;
	private final Component mFirstComponent;
	/**
	 * Holds the focus owner, then each traversal step inside the target, then the target.
	 */
	private final ArrayList<Component> mCycle = new ArrayList<Component>();
	/**
	 * True when the root policy's first component was among the steps taken inside the target.
	 */
	private final boolean mFirstComponentPassed;

	public FocusListBuilder (Component target)
	{
		mRootAncestor = target.getFocusCycleRootAncestor();
		FocusTraversalPolicy p = mRootAncestor.getFocusTraversalPolicy();
		mFirstComponent = p.getFirstComponent (mRootAncestor);
		Component focusOwner = Utilities.getFocusOwner (target);
		// Without a focus owner, the walk starts from the root's first component.
		if (focusOwner == null)
			focusOwner = mFirstComponent;
		boolean firstComponentPassed = false;
		mCycle.add (focusOwner);
		Component component = nextFocus (focusOwner);
		// The walk stops at the first step outside the target, or at a null step, because
		// isOn(null) is false.
		while (isOn (component, target))
		{
			mCycle.add (component);
			if (component == mFirstComponent)
				firstComponentPassed = true;
			component = nextFocus (component);
			if (component == null)
				System.err.println ("????");
		}
		mCycle.add (target);
		mFirstComponentPassed = firstComponentPassed;
	}

	/**
	 * True when the component is the target or lies anywhere below it in the parent chain.
	 */
	private boolean isOn (Component component, Component target)
	{
		while (component != null)
		{
			if (component == target)
				return true;
			component = component.getParent();
		}
		return false;
	}

	/**
	 * Returns the policy's component after the given one, or the policy's default component when
	 * there is none.
	 */
	Component nextFocus (Component component)
	{
		Container rootAncestor = mRootAncestor;
		Component comp = component;
		// Skips cycle roots that are hidden, unfocusable or disabled, using each such root as the
		// reference point so the step is taken in the enclosing cycle. The result is null when no
		// usable root remains.
		while (rootAncestor != null && (!rootAncestor.isShowing() || !rootAncestor.isFocusable() || !rootAncestor.isEnabled()))
		{
			comp = rootAncestor;
			rootAncestor = comp.getFocusCycleRootAncestor();
		}
		if (rootAncestor != null)
		{
			FocusTraversalPolicy p = rootAncestor.getFocusTraversalPolicy();
			Component toFocus = p.getComponentAfter (rootAncestor, comp);
			if (toFocus == null)
				toFocus = p.getDefaultComponent (rootAncestor);
			if (toFocus != null)
				return toFocus;
		}
		return null;
	}
	
	public ArrayList<Component> getCycle()				{ return mCycle; }
	public Component getFirstComponent()				{ return mFirstComponent; }
	public boolean isFirstComponentPassed()				{ return mFirstComponentPassed; }
}
