/*
 * Finds the popup menu opened by a given component by matching JPopupMenu instances whose invoker
 * is that component. The search runs first inside the invoker's container operator, then falls
 * back to a separate popup window and searches within it. Null is returned if neither search finds
 * a match. describe builds a readable name for the search descriptions.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.AWTWindowOperator;
import com.ulcjava.testframework.operator.IComponentChooser;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;

import java.awt.Component;

import javax.swing.JPopupMenu;

final class AbaPopupMenuOperator {
	private AbaPopupMenuOperator() {
	}

	/**
	 * invokerOperator is cast to AWTContainerOperator, so other operator types throw
	 * ClassCastException.
	 */
	static ULCPopupMenuOperator findByInvoker(AWTOperator invokerOperator) {
		Component invoker = invokerOperator.getJemmyOperator().getSource();
		ULCPopupMenuOperator op = ULCPopupMenuOperator.findULCPopupMenu((AWTContainerOperator) invokerOperator,
				new IComponentChooser() {
					@Override
					public boolean checkComponent(Component comp) {
						return checkInvoker(invoker, comp);
					}

					@Override
					public String getDescription() {
						return "invoker's '" + describe(invoker) + "' popup";
					}
				});
		if (null != op) {
			return op;
		}
		// Fallback for popups shown in a window of their own rather than inside the invoker's
		// container.
		AWTWindowOperator winOp = ULCPopupMenuOperator.findULCPopupWindow(new IComponentChooser() {
			@Override
			public boolean checkComponent(Component comp) {
				return checkInvoker(invoker, comp);
			}

			@Override
			public String getDescription() {
				return "invoker's '" + describe(invoker) + "' popup window";
			}
		});
		if (null != winOp) {
			op = ULCPopupMenuOperator.findULCPopupMenu(winOp, new IComponentChooser() {

				@Override
				public boolean checkComponent(Component comp) {
					return checkInvoker(invoker, comp);
				}

				@Override
				public String getDescription() {
					return "invoker's '" + describe(invoker) + "' popup in Popup.HeavyWeightWindow";
				}

			});
		}
		return op;
	}

	private static boolean checkInvoker(Component invoker, Component comp) {
		// The cast requires that the finder only offers JPopupMenu instances.
		return invoker == ((JPopupMenu) comp).getInvoker();
	}

	private static String describe(Component comp) {
		// Uses the component name, then the simple class name (empty for anonymous classes), then
		// the fully qualified class name.
		String result = comp.getName();
		if (null == result || result.isEmpty()) {
			result = comp.getClass().getSimpleName();
		}
		if (null == result || result.isEmpty()) {
			result = comp.getClass().getName();
		}
		return result;
	}

}
