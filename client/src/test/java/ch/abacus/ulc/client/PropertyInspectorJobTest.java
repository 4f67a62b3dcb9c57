package ch.abacus.ulc.client;

import static ch.abacus.ulc.client.FormsSession.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.pi.display.DisplayProperty;
import ch.abacus.ulc.client.pi.display.DisplayPropertyTable;
import ch.abacus.ulc.shared.pi.provider.LightTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightClientComponentDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstructorParameterDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightMetaClass;

/**
 * The property inspector shows the classes, constants and values the server
 * sends in its metadata strings; editing a property sends the value, the editor refuses what it
 * does not take.
 */
class PropertyInspectorJobTest extends AbstractLaunchTest {
    static final char F = '\uf102', P = '\uf103', E = '\uf104', N = '\uf105', ID = '\uf10c';

    /**
     * The metadata as the server writes it with the shared provider: class Label with a text, an
     * integer width, a boolean and a property with the constant list Alignment.
     */
    static String scenario(String inspector) {
        return scenario(inspector, new LightTableDataProvider());
    }

    static String scenario(String inspector, LightTableDataProvider p) {
        if (p.getTableMetadata().getClassMetadata("Label") == null) {
            LightMetaClass label = new LightMetaClass(p.getTableMetadata().getClassStructure());
            label.setName("Label");
            p.getTableMetadata().addClass(label);
        }
        p.addField("Label", "Text", "String", null, 1, true, false, null, "");
        p.addField("Label", "Width", "int", null, 2, true, false, null, "0");
        p.addField("Label", "Visible", "boolean", null, 3, true, false, null, "true");
        p.addField("Label", "Alignment", "String", "Alignment", 4, true, false, null, "left");
        p.getTableMetadata().addConstantGroup("Alignment").addConstant("left", "Left");
        p.getTableMetadata().getConstantGroup("Alignment").addConstant("right", "Right");
        // 1 object selected, its name and class, then its values (name, id, value)
        String values = "1|[{label1|Label}]label1" + F + "Label" + N + value("Text", 1, "Customer") + P
                + value("Width", 2, "120") + P + value("Visible", 3, "true") + P + value("Alignment", 4, "left") + E + P + F;
        return "on startApplication\n"
                + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
                + "  init setTitle \"Properties\"\n  init setValidationEventsEnabled false\n"
                + "  init addChildComponent @11 \"Center\"\n  init setSize 360 260\n  init setVisible true\n"
                + "create 11 " + inspector + "\n"
                + "call 11 setTableMetadata null \"label\" \"label\" \"" + p.getClassMetadataAsString() + "\" \""
                + p.getConstantMetadataAsString() + "\" \"\" \"" + p.getRendererDefinitions() + "\" \"" + p.getEditorDefinitions() + "\"\n"
                + "call 11 uploadCommandsAndData \"" + values + "\" \"\"\n";
    }

    static String value(String name, int id, String value) {
        return name + ID + id + F + value;
    }

    static DisplayPropertyTable awaitTable(int rows) throws InterruptedException {
        return await("the property table with " + rows + " rows", () -> {
            DisplayPropertyTable t = find(DisplayPropertyTable.class, null);
            return t != null && t.getRowCount() == rows ? t : null;
        });
    }

    /** The row whose name cell shows that property. */
    static int row(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (String.valueOf(table.getValueAt(r, 0)).contains(name)) {
                return r;
            }
        }
        throw new AssertionError(name + " is not in the table");
    }

    /** The value the table holds for that property. */
    static String shown(JTable table, String name) {
        return String.valueOf(((DisplayProperty) table.getValueAt(row(table, name), 1)).getValues().get(0));
    }

    /** Starts editing the value of that property and puts the focus in the editor's text field. */
    static JTextComponent edit(JTable table, String name) throws Exception {
        JTextComponent field = edt(() -> {
            table.editCellAt(row(table, name), 1);
            JTextComponent f = find((java.awt.Container) table.getEditorComponent());
            f.requestFocus();
            return f;
        });
        await("the focus in the editor of " + name,
                () -> java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field);
        return field;
    }

    static JTextComponent find(java.awt.Container c) {
        if (c instanceof JTextComponent) {
            return (JTextComponent) c;
        }
        for (Component child : c.getComponents()) {
            if (child instanceof java.awt.Container) {
                JTextComponent t = find((java.awt.Container) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Types the text into the emptied field, as keys, then Enter. */
    static void type(JTextComponent field, String text) throws Exception {
        edt(() -> {
            field.setText("");
            for (char ch : text.toCharArray()) {
                long t = System.currentTimeMillis();
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
            }
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
    }

    /**
     * The width's editor comes from the editor definitions: the class by name, built with its
     * bounds 0 to 100 (the report designer's inspector); the integer editor of the registry takes
     * the other integers. A letter is refused while typing, a value out of bounds when recorded.
     */
    @Test
    void integerEditorsRefuseWhatTheyDoNotTake() throws Exception {
        LightTableDataProvider p = labelWithBoundedWidth("IntegerSingleItemEditor", "0");
        p.addField("Label", "Height", "int", null, 5, true, false, null, "0");
        String scenario = scenario("ch.abacus.ulc.client.pandora.propertyinspector.UIAFirePropertyInspector", p)
                .replace("Width" + ID + 2 + F + "120", "Width" + ID + 2 + F + "12" + P + value("Height", 5, "30"));
        launch(scenario);
        DisplayPropertyTable table = awaitTable(5);
        JTextComponent height = edit(table, "Height");
        type(height, "4x2");
        awaitLog("#11 setProperty [\"Height\", 5, \"1\uf10242\", false]");
        JTextComponent width = edit(table, "Width");
        type(width, "250");
        assertTrue(edt(() -> table.isEditing()), "a width out of bounds is not recorded: the editor stays open");
        type(width, "50");
        awaitLog("#11 setProperty [\"Width\", 2, \"1\uf10250\", false]");
        assertTrue(server.getLog().stream().noneMatch(l -> l.contains(F + "250")), String.join("\n", server.getLog()));
    }

    /**
     * A class "Label" whose field "Width" takes the editor of the editor definitions with the given
     * simple class name, built as editor(Integer min, Integer 100, Boolean false, Integer 1) (type codes
     * as PropertyTypes).
     */
    static LightTableDataProvider labelWithBoundedWidth(String editor, String min) {
        LightTableDataProvider p = new LightTableDataProvider();
        LightMetaClass label = new LightMetaClass(p.getTableMetadata().getClassStructure());
        label.setName("Label");
        p.getTableMetadata().addClass(label);
        LightClientComponentDefinition bounded = p.getTableMetadata()
                .addEditorMethod("ch.abacus.ulc.client.pi.display.editor.simple." + editor, false);
        bounded.addParameter(new LightConstructorParameterDefinition(1, "1", min));
        bounded.addParameter(new LightConstructorParameterDefinition(1, "1", "100"));
        bounded.addParameter(new LightConstructorParameterDefinition(2, "2", "false"));
        bounded.addParameter(new LightConstructorParameterDefinition(1, "1", "1"));
        p.addField("Label", "Width", "int", null, 2, true, false, null, "0");
        p.getTableMetadata().getClassMetadata("Label").getField("Width", 2).setCustomEditorClass("0");
        return p;
    }

    /**
     * A decimal editor from the editor definitions, built with bounds 10 to 100 and no format, takes
     * a value typed digit by digit although its first digit alone is below the minimum.
     */
    @Test
    void decimalEditorTakesAValueTypedDigitByDigit() throws Exception {
        launch(scenario("ch.abacus.ulc.client.pandora.propertyinspector.UIAFirePropertyInspector",
                labelWithBoundedWidth("DecimalSingleItemEditor", "10")));
        DisplayPropertyTable table = awaitTable(4);
        type(edit(table, "Width"), "50");
        awaitLog("#11 setProperty [\"Width\", 2, \"1\uf10250\", false]");
    }

    /** Text that no attempt parses (a lone separator) is not recorded, although 0 lies within the bounds. */
    @Test
    void decimalEditorKeepsUnparseableTextOpen() throws Exception {
        launch(scenario("ch.abacus.ulc.client.pandora.propertyinspector.UIAFirePropertyInspector",
                labelWithBoundedWidth("DecimalSingleItemEditor", "0")));
        DisplayPropertyTable table = awaitTable(4);
        JTextComponent width = edit(table, "Width");
        type(width, ".");
        assertTrue(edt(() -> table.isEditing()), "unparseable text is not recorded: the editor stays open");
        type(width, "50");
        awaitLog("#11 setProperty [\"Width\", 2, \"1\uf10250\", false]");
        assertTrue(server.getLog().stream().noneMatch(l -> l.contains(F + ".\"")), String.join("\n", server.getLog()));
    }

    /** Holding the up arrow of a decimal editor with spin buttons repeats the step on the event dispatch thread. */
    @Test
    void heldSpinArrowStepsOnTheEventThread() throws Exception {
        LightTableDataProvider p = labelWithBoundedWidth("DecimalSingleItemEditor", "0");
        p.getTableMetadata().getEditors().get(0).getParameters().set(2, new LightConstructorParameterDefinition(2, "2", "true"));
        launch(scenario("ch.abacus.ulc.client.pandora.propertyinspector.UIAFirePropertyInspector", p)
                .replace(value("Width", 2, "120"), value("Width", 2, "12")));
        DisplayPropertyTable table = awaitTable(4);
        JTextComponent width = edit(table, "Width");
        List<Boolean> onEdt = new CopyOnWriteArrayList<>();
        JButton up = edt(() -> {
            width.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { onEdt.add(SwingUtilities.isEventDispatchThread()); }
                public void removeUpdate(DocumentEvent e) { onEdt.add(SwingUtilities.isEventDispatchThread()); }
                public void changedUpdate(DocumentEvent e) { }
            });
            return FormsSession.find(table.getEditorComponent(), JButton.class);
        });
        edt(() -> { up.dispatchEvent(new MouseEvent(up, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)); return null; });
        awaitLog("14.0");
        edt(() -> { up.dispatchEvent(new MouseEvent(up, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)); return null; });
        assertFalse(onEdt.contains(false), "the text changed off the event dispatch thread");
    }

    /** The inspector that tells properties apart by id shows a value the server sent without id. */
    @Test
    void aValueSentWithoutIdIsShown() throws Exception {
        launch(scenario("ch.abacus.ulc.client.pandora.propertyinspector.UIAFirePropertyInspector")
                .replace(value("Text", 1, "Customer"), "Text" + F + "Customer"));
        DisplayPropertyTable table = awaitTable(4);
        assertEquals("Customer", edt(() -> shown(table, "Text")));
    }

    /**
     * Letters typed on the table (each key pressed, typed and released) find the property by its name, shown once:
     * the first letter finds the first property, the next letters keep the match.
     */
    @Test
    void typingANameFindsTheProperty() throws Exception {
        launch(scenario("ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent"));
        DisplayPropertyTable table = awaitTable(4);
        edt(() -> {
            for (char ch : "te".toCharArray()) {
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                long t = System.currentTimeMillis();
                table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, t, 0, code, ch));
                table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
                table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, t, 0, code, ch));
            }
            return null;
        });
        assertEquals(row(table, "Text"), (int) edt(table::getSelectedRow));
        assertNotEquals(java.awt.Color.RED, awaitLabel("te").getForeground(), "the search text is shown as not found");
    }

    /**
     * A class the server edits with a command (1, parent "", class text) reaches the inspector whose
     * provider is not editable, so its parsers were dropped after loading: the new field is shown.
     */
    @Test
    void aClassEditedByACommandIsShown() throws Exception {
        LightTableDataProvider p = new LightTableDataProvider();
        String scenario = scenario("ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent", p);
        p.addField("Label", "Height", "int", null, 5, true, false, null, "0");
        String label = p.getTableMetadata().getClassMetadata("Label").toString().substring(1);
        launch(scenario.replace("\" \"\"\n", "\" \"1\uf109\uf109" + label + "\uf109\uf108\"\n")
                .replace(value("Width", 2, "120"), value("Width", 2, "120") + P + value("Height", 5, "30")));
        DisplayPropertyTable table = awaitTable(5);
        assertEquals("30", edt(() -> shown(table, "Height")));
    }

    @Test
    void editingAPropertySendsItsValue() throws Exception {
        launch(scenario("ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent"));
        DisplayPropertyTable table = awaitTable(4);
        assertEquals("Customer", edt(() -> shown(table, "Text")));
        JTextComponent field = edit(table, "Text");
        type(field, "Invoice");
        awaitLog("#11 setProperty [\"Text\", 1, \"0\uf102Invoice\", false]");
    }
}
