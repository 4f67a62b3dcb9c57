// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name): run when ')' is typed, before the character is inserted. When a ')' already follows the
// caret and closes every '(' of the line, it is removed, so the typed one takes its place instead of
// doubling it (as after a '(' that was completed to "()").
package ch.abacus.lib.swing.jsyntaxpane.actions;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class SmartCloseBraceAction extends DefaultSyntaxAction {

    public SmartCloseBraceAction() {
        super("smart-close-brace");
    }

    @Override
    public void actionPerformed(JTextComponent target, SyntaxDocument document, int dot, ActionEvent e) {
        try {
            if (dot >= document.getLength() || !")".equals(document.getText(dot, 1))) {
                return;
            }
            String line = document.getLineAt(dot);
            int open = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '(') {
                    open++;
                } else if (c == ')') {
                    open--;
                }
            }
            if (open <= 0) {
                document.remove(dot, 1);
            }
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
