/*
 * Value chooser for a Swing colour chooser: the value is cast to Color and set on the
 * JColorChooserOperator inside a test command, and triggering is not supported.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Color;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.operators.JColorChooserOperator;

final class AbaColorChooserImpl extends ValueChooserImpl {

	AbaColorChooserImpl(@Nonnull ULCComponentOperator operator) {
		super(operator);
	}

	@Override
	protected void chooseValue(final Object value, boolean forceVerify) {
		// forceVerify is ignored, and a value that is not a Color fails its cast inside the
		// command.
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				((JColorChooserOperator) operator().getJemmyOperator()).setColor((Color) value);
			}
		});
	}

	@Override
	public void trigger() {
		throw new UnsupportedOperationException();
	}

}
