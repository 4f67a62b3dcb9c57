/*
 * Starts an expression editor and an XML pane from a scenario and types one character into the
 * editor. It checks that the full text reaches the server as updateValue before expressionChanged,
 * and that the XML pane's document marks the comment text as a comment token. All Swing access
 * goes through StandInRun.onEdt, and log checks wait on StandInRun's log.
 */
package ch.abacus.ulc.client.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.UIAXMLPane;
import ch.abacus.ulc.client.dc2.StandInRun;
import jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

/** Typing in the expression editor reaches the server; the XML pane beside it highlights. */
class ExpressionEditorTest {
    /**
     * The quotes and line breaks are escaped for the scenario's quoted string, which decodes them
     * back into a three-line XML text.
     */
    static final String XML = "<report name=\\\"Test\\\">\\n  <!-- a comment -->\\n</report>\\n";
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 10 com.ulcjava.base.client.UIFrame [\"Expression\"]",
            "  init addChildComponent @12 \"Center\"",
            "  init addChildComponent @13 \"South\"",
            "  init setSize 600 300",
            "  init setVisible true",
            "create 12 ch.abacus.ulc.client.expression.UIAExpressionDesignerEditor [new java.util.Properties(), int[1, 2, 0], String[\"round\", \"f.amount\", \"myvar\"], String[\"\", \"F.Amount ID\", \"\"], int[2, 0, 0]]",
            "  init setText \"Round(F.Amount * 1.5, 2) + MyVar - \"",
            "  init addOptionalEventType \"valueChanged\"",
            "create 13 ch.abacus.ulc.client.UIAXMLPane [\"Style.KEYWORD = 0xcc0000, 1\\n\"]",
            "  init setText \"" + XML + "\"",
            "");

    @Test
    void typingSendsValueAndXmlIsHighlighted() throws Exception {
        try (StandInRun run = new StandInRun(SCENARIO)) {
            // Both panes must be shown, exactly one of each, before the editor is touched, or the
            // lookups below would find nothing.
            StandInRun.waitFor(() -> StandInRun.find(UIAXMLPane.AbaBasicXMLPane.class).size() == 1
                    && StandInRun.find(UIAExpressionDesignerEditor.AbaBasicEditorPane.class).size() == 1, "the editors are not shown");
            StandInRun.onEdt(() -> {
                JEditorPane editor = StandInRun.find(UIAExpressionDesignerEditor.AbaBasicEditorPane.class).get(0);
                // Appending at getLength() leaves the existing expression untouched, so the value
                // sent must be the scenario text plus "r".
                editor.getDocument().insertString(editor.getDocument().getLength(), "r", null);
                return null;
            });
            run.waitForLog("#12 updateValue [\"Round(F.Amount * 1.5, 2) + MyVar - r\"]");
            run.waitForLog("#12 expressionChanged [");

            TokenType comment = StandInRun.onEdt(() -> {
                JEditorPane xml = StandInRun.find(UIAXMLPane.AbaBasicXMLPane.class).get(0);
                // The offset of "a comment" lies inside the XML comment, so the token there must
                // be a COMMENT; a missing token yields null and fails the assert.
                int at = xml.getText().indexOf("a comment");
                Token t = ((SyntaxDocument) xml.getDocument()).getTokenAt(at);
                return t == null ? null : t.type;
            });
            assertEquals(TokenType.COMMENT, comment);
            // Both lines are in the log by now; the test also requires the value to come before
            // the expressionChanged event.
            assertTrue(run.log().indexOf("updateValue") < run.log().indexOf("expressionChanged"), run.log());
        }
    }
}
