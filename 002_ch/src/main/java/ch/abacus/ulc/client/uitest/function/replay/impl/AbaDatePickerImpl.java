/*
 * Date picker element that sets a date directly on the DatePickerPanel once pending async work has
 * settled. The change runs on the AWT thread inside a test command.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.DatePickerPanel;
import ch.abacus.ulc.client.uitest.function.replay.IADatePicker;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTOperator;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class AbaDatePickerImpl extends ComponentImpl implements IADatePicker {

	AbaDatePickerImpl(@Nonnull AWTOperator operator) {
		super(operator);
	}

	@Override
	public void select(@Nullable final Date date) {
		waitForAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() {
				AbaOperatorUtil.awt(() -> {
					DatePickerPanel pane = (DatePickerPanel) operator().getJemmyOperator().getSource();
					// A non-null date is set and then a selection event is fired so listeners
					// react. Null clears the date without firing that event.
					if (date != null) {
						pane.setSelectedDate(date);
						pane.fireDateSelected();
					} else {
						pane.setNoDate();
					}
				});
			}
		});
	}
}
