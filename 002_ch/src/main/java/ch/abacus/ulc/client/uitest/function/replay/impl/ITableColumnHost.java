/*
 * Contract for a table that column choosers drive: it exposes the ULC table operator and a
 * polling-timer wait operator, and focuses, triggers, edits, types into or chooses a value in a
 * column picked by an ITableColumnChooser, with a row chooser where the row matters. The
 * interaction argument is nullable where annotated.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;

import com.ulcjava.testframework.operator.ULCTableOperator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.netbeans.jemmy.operators.Operator;

interface ITableColumnHost extends IElement {

	ULCTableOperator tableOperator();

	Operator getPollingTimerWaitOperator();

	void focusColumn(@Nonnull ITableColumnChooser columnChooser,
			@Nullable IInteraction how, @Nonnull IRowChooser rowChooser);

	void triggerColumn(@Nonnull ITableColumnChooser columnChooser);

	void ensureIsEditingColumn(@Nullable IInteraction how,
			@Nonnull ITableColumnChooser columnChooser);

	void typeInColumn(ITableColumnChooser columnChooser, IInteraction how);

	void chooseValue(@Nullable IInteraction how, @Nonnull Object value,
			@Nonnull ITableColumnChooser columnChooser,
			@Nonnull IRowChooser rowChooser);
}
