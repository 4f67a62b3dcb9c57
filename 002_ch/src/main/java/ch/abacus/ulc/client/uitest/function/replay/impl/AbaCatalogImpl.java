/*
 * Replays a selection in a catalog card pane. The chooser is first serialized to an Anything. The
 * catalog's tape-selection replay then runs through AbaOperatorUtil.commandVoid, and only after
 * that is the chooser's action triggered via UITesting on this element.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.AbaScriptReplayingState;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.base.client.UICardPane;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.testframework.operator.ULCComponentOperator;

final class AbaCatalogImpl extends ContainerImpl implements IMenuBar {
	
	
	AbaCatalogImpl(ULCComponentOperator operator) {
		super(operator);
	}

	@Override
	public ULCComponentOperator operator() {
		return  (ULCComponentOperator) super.operator();
	}

	@Override
	public void trigger(IElementChooser itemChooser) {
		// The operator's UI component must be a UICardPane or this cast fails.
		final UICardPane catalog = (UICardPane) operator().getUIComponent();
		final Anything serialized = itemChooser.toAnything();
		AbaOperatorUtil.commandVoid(new Runnable() {
			public void run() {
				AbaScriptReplayingState.replaySelectCatalogTape(catalog, serialized);
			}
		});
		UITesting.action(this, itemChooser).trigger();
	}
}
