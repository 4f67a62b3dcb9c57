/*
 * Drives the script editor through a scenario started by StandInRun and checks two things. Typing
 * "Math." must bring up a completion list holding Math members and send a compile error to the
 * text field set as compiler output. SyntaxTree must list only top-level, finished function
 * declarations of a document. The first test works only through the shown Swing components and the
 * logged protocol, while the second builds the document directly with no session.
 */
package ch.abacus.ulc.client.dc2.scripteditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import ch.abacus.ulc.client.dc2.StandInRun;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.SyntaxTree;

/** The script editor; "Math." lists Math's members from ECMAScript.xml, Rhino reports the error. */
class ScriptEditorTest {
    /**
     * Component 12 is the editor, filled with three lines of script, and 13 is the text field it
     * reports compile errors to; both sit in frame 10, the editor inside scroll pane 11.
     */
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 10 com.ulcjava.base.client.UIFrame [\"Script\"]",
            "  init addChildComponent @11 \"Center\"",
            "  init addChildComponent @13 \"South\"",
            "  init setSize 700 400",
            "  init setVisible true",
            "create 11 com.ulcjava.base.client.UIScrollPane",
            "  init addChildComponent @12",
            "create 12 ch.abacus.ulc.client.dc2.scripteditor.UIDCScriptEditor",
            "  init setText \"function onClick(e) {\\n  var total = 0;\\n}\\n\"",
            "  init compilerOutputComponent 13",
            "create 13 com.ulcjava.base.client.UITextField",
            "");

    @Test
    void completionListsMathMembersAndSyntaxErrorIsReported() throws Exception {
        StandInRun run = new StandInRun(SCENARIO);
        // The run is declared before the try so its log can still be read once close has stopped
        // the application.
        try (run) {
            StandInRun.waitFor(() -> !StandInRun.find(JEditorPane.class).isEmpty(), "no script editor");
            StandInRun.onEdt(() -> {
                JEditorPane editor = StandInRun.find(JEditorPane.class).get(0);
                int end = editor.getDocument().getLength();
                // The script already ends with a newline, so the text lands on a new fourth line;
                // its nine characters put the caret right after the dot at end + 9.
                editor.getDocument().insertString(end, "x = Math.", null);
                editor.setCaretPosition(end + 9);
                // Inserting text raises no key event, so a release of the period key is dispatched
                // by hand to reach the editor's key handling.
                editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_PERIOD, '.'));
                return null;
            });
            StandInRun.waitFor(() -> !StandInRun.find(JList.class).isEmpty(), "no completion list");
            List<String> options = StandInRun.onEdt(() -> {
                ListModel<?> model = StandInRun.find(JList.class).get(0).getModel();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < model.getSize(); i++) {
                    names.add(String.valueOf(model.getElementAt(i)));
                }
                return names;
            });
            String all = String.join(" ", options);
            assertTrue(all.contains("abs") && all.contains("max") && all.contains("PI"), all);
            String output = StandInRun.onEdt(() -> StandInRun.find(JTextField.class).get(0).getText());
            assertTrue(output.startsWith("Error at line #4"), output);
        }
        // the edit is dirty data: it goes with the next round trip, here the stop of the application
        assertTrue(run.log().contains("#13 updateValue [\"Error at line #4: missing name after . operator\"]"), run.log());
        assertTrue(run.log().contains("x = Math.\"]"), run.log());
    }

    @Test
    void functionsAfterANestedOneAndWhileTypingStayTopLevel() throws Exception {
        SyntaxDocument doc = (SyntaxDocument) new DCJavaScriptSyntaxKit().createDefaultDocument();
        doc.insertString(0, "function a() { function b() { } }\nfunction c() { }\nfunction d", null);
        List<Option> options = new ArrayList<>();
        // An empty prefix filters nothing, so every function the tree accepts ends up in options.
        new SyntaxTree(new JEditorPane(), doc).addScriptFunctions(options, "");
        List<String> names = new ArrayList<>();
        options.forEach(o -> names.add(o.getName()));
        // b is nested inside a, and the unfinished "function d" has neither parameters nor body,
        // so only a and c may be listed.
        assertEquals(List.of("a", "c"), names);
    }
}
