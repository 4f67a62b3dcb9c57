/*
 * Exposes a container both as an IContainer scope and its AWT container operator.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IContainer;

import com.ulcjava.testframework.operator.AWTContainerOperator;

interface IContainerAccess {

	IContainer asScope();

	AWTContainerOperator containerOperator();
}
