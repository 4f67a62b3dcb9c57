/*
 * Lazy date picker handle that resolves its Ref on every select call and forwards the date, null
 * included, to the resolved element.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IADatePicker;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class AbaDatePickerProxy extends ComponentProxy implements IADatePicker {

	AbaDatePickerProxy(@Nonnull Ref ref) {
		super(ref);
	}

	@Nonnull
	private IADatePicker delegate() {
		return (IADatePicker) super.resolve();
	}

	@Override
	public void select(@Nullable Date date) {
		delegate().select(date);
	}

}
