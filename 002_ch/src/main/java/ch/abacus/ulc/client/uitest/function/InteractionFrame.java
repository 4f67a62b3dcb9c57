/*
 * Debug frame whose content is a one-column grid of rows. Components are appended left to right to
 * the current row, and newLine starts a new row below it. The constructor creates the first row,
 * so addToLine always has a row to add to.
 */
package ch.abacus.ulc.client.uitest.function;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/**
 * Simple utility frame for interacting in the course of a debug session.
 */
public class InteractionFrame extends JFrame {
	public static final Font MONOSPACE = Font.getFont("monospace");
	private static final Color BACKGROUND = Color.MAGENTA;
	/**
	 * The row count is reset to the number of rows each time one is added, so every row gets an
	 * equal share of the height.
	 */
	final GridLayout rootLayout = new GridLayout(1, 1);
	Container currentLine;

	public InteractionFrame() {
		JPanel rootPanel = new JPanel(rootLayout);
		rootPanel.setBorder(new MatteBorder(5, 5, 5, 5, BACKGROUND));
		setContentPane(rootPanel);
		newLine();
	}

	public JPanel newLine() {
		JPanel line = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		// JFrame.add places the row in the content pane, which is the panel built on rootLayout.
		add(line);
		rootLayout.setRows(getContentPane().getComponentCount());
		currentLine = line;
		return line;
	}

	public void addToLine(Component _comp) {
		currentLine.add(_comp);
	}

	public JLabel addText(String _text) {
		JLabel lbl = new JLabel(_text);
		addToLine(lbl);
		return lbl;
	}

	public JButton addButton(String _text, Color _color, ActionListener _action) {
		JButton done = new JButton(_text);
		done.addActionListener(_action);
		done.setBackground(_color);
		addToLine(done);
		return done;
	}

	public JButton addButton(Action _action, Color _color) {
		JButton done = new JButton(_action);
		done.setBackground(_color);
		addToLine(done);
		return done;
	}
}
