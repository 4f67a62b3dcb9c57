/*
 * Brings a point of a component into view. makePointVisible first runs the default visualizer's
 * makeVisible on the operator, then scrolls the first JScrollPane found among the operator's
 * containers so that the given coordinates show.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JScrollPane;

import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JScrollPaneOperator;
import org.netbeans.jemmy.util.DefaultVisualizer;
import org.netbeans.jemmy.util.EmptyVisualizer;

final class AbaVisualizer extends DefaultVisualizer {

	static void makePointVisible(final ComponentOperator _Operator, final int x, final int y) {
		AbaVisualizer viz = new AbaVisualizer();
		viz.makeVisible(_Operator);
		viz.makePointVisibleImpl(_Operator, x, y);
	}

	private void makePointVisibleImpl(ComponentOperator _Operator, final int x, final int y) {
		// Checking first container with javax.swing.JScrollPane
		Component source = _Operator.getSource();
		Container[] containers = _Operator.getContainers();
		for (Container cont : containers) {
			if (cont instanceof JScrollPane) {
				JScrollPaneOperator sOp = new JScrollPaneOperator((JScrollPane) cont);
				sOp.copyEnvironment(_Operator);
				// The empty visualizer stops the scroll pane operator from running its own
				// visualization while it scrolls. The loop stops after the first scroll pane.
				sOp.setVisualizer(new EmptyVisualizer());
				scrollToPoint(sOp, source, x,y);
				break;
			}
		}
	}

	private void scrollToPoint(JScrollPaneOperator _Operator, Component _Target, int _x, int _y) {
		// No scrolling happens when checkInside reports that the target is already inside the
		// view.
		if (!_Operator.checkInside(_Target)) {
			_Operator.scrollToComponentPoint(_Target, _x, _y);
		}
	}

}
