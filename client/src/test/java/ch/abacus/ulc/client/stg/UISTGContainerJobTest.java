package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.grid.StandInRun;
import ch.abacus.ulc.shared.stg.STGModel;
import com.ulcjava.base.client.UIProxy;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A sectioned grid built from the STGModel the server sends; an edited value goes back. */
class UISTGContainerJobTest {
    /**
     * The labels 105, 100 and 101 carry the captions Section, Article and Quantity and are passed
     * to loadAll in that order; requests for editing components 0 and 1 are answered with entries
     * 110 and 111.
     */
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 105 ch.abacus.ulc.client.UIALabel",
            "  init setText \"Section\"",
            "create 100 ch.abacus.ulc.client.UIALabel",
            "  init setText \"Article\"",
            "create 101 ch.abacus.ulc.client.UIALabel",
            "  init setText \"Quantity\"",
            "create 103 ch.abacus.ulc.client.stg.UISTGContainer",
            "  init loadAll new ch.abacus.ulc.client.stg.SectionedModel() int[105, 100, 101]",
            "create 104 com.ulcjava.base.client.UIScrollPane",
            "  init addChildComponent @103",
            "create 10 com.ulcjava.base.client.UIFrame [\"STG\"]",
            "  init addChildComponent @104 \"Center\"",
            "  init setSize 500 300",
            "  init setVisible true",
            "on requestEditingComponent 103 0",
            "create 110 ch.abacus.ulc.client.UIAEntry",
            "call 103 deliverComponent 0 110",
            "on requestEditingComponent 103 1",
            "create 111 ch.abacus.ulc.client.UIAEntry",
            "call 103 deliverComponent 1 111");

    @Test
    void rowsShowWithTheirValuesAndAnEditReachesTheServer() throws Exception {
        try (StandInRun run = StandInRun.start(SCENARIO)) {
            run.awaitLog("#103 requestEditingComponent [0, ");
            UISTGContainer container = (UISTGContainer) run.session.getRegistry().find(103);
            // Collects every label text of the container on the event thread, so the assertion
            // sees the rendered row captions and formatted values.
            List<String> texts = StandInRun.edt(() -> labels(((UIProxy) container).getBasicObject() instanceof Container
                    ? (Container) ((UIProxy) container).getBasicObject() : null, new ArrayList<>()));
            assertTrue(texts.containsAll(List.of("Bolts", "100.00", "Nuts", "200.00")), texts.toString());

            StandInRun.edt(() -> {
                STGModel model = container.getModel();
                // Starts editing the second row of the model's row list in its third column,
                // Quantity.
                container.startEditing(model.getRows().get(1), model.getColumns().get(2));
                return null;
            });
            run.awaitLog("\"EDITING_STARTED\"");
            StandInRun.edt(() -> {
                // Entry 110 was delivered for editing-component request 0; its text field is found
                // inside it.
                JTextField field = field((Container) ((UIProxy) run.session.getRegistry().find(110)).getBasicObject());
                field.setText("250");
                // Ending the edit with no component must send setValue with the Quantity column
                // and 250 to the server.
                container.endEditing((Component) null);
                return null;
            });
            run.awaitLog("#103 setValue [", "Quantity", "250");
        }
    }

    @Test
    void collapsingAnExpandedRowReportsTheCollapse() throws Exception {
        // The same script with the expandable model, plus an answer to the row-detail request that
        // delivers a label with id 120.
        try (StandInRun run = StandInRun.start(SCENARIO.replace("SectionedModel()", "SectionedModel(true)") + "\n"
                + "on requestRowDetailContent 103\n"
                + "create 120 ch.abacus.ulc.client.UIALabel\n  init setText \"Detail\"\n"
                + "call 103 deliverComponent 1 120")) {
            run.awaitLog("#103 requestEditingComponent [0, ");
            UISTGContainer container = (UISTGContainer) run.session.getRegistry().find(103);
            // The Bolts row caption is a button: the first click expands the row, the second
            // collapses it, and each report is awaited before the next click.
            JButton bolts = StandInRun.edt(() -> button((Container) ((UIProxy) container).getBasicObject(), "Bolts"));
            StandInRun.edt(() -> { bolts.doClick(); return null; });
            run.awaitLog("#103 fireRowDetailExpanded");
            StandInRun.edt(() -> { bolts.doClick(); return null; });
            run.awaitLog("#103 fireRowDetailCollapsed");
        }
    }

    /** Section group headers: the Parts label is as high as its one row (Bolts), without the first row of Extras. */
    @Test
    void eachGroupLabelSpansItsOwnRows() throws Exception {
        // Turns on section group headers before loading the grouped model.
        try (StandInRun run = StandInRun.start(SCENARIO.replace("  init loadAll new ch.abacus.ulc.client.stg.SectionedModel()",
                "  init setSectionGroupHeaders true\n  init loadAll new ch.abacus.ulc.client.stg.SectionedModel(false, true)"))) {
            run.awaitLog("#103 requestEditingComponent [0, ");
            UISTGContainer container = (UISTGContainer) run.session.getRegistry().find(103);
            // The Parts header's preferred height next to the preferred height of the first model
            // row's component; they must be equal.
            int[] heights = StandInRun.edt(() -> new int[] {
                    label((Container) ((UIProxy) container).getBasicObject(), "Parts").getPreferredSize().height,
                    container.getLoader().getRow(container.getModel().getRows().get(0)).getComponent().getPreferredSize().height});
            assertEquals(heights[1], heights[0]);
        }
    }

    static JLabel label(Container c, String text) {
        // First label in the tree whose text equals the given text, or null.
        return (JLabel) find(c, k -> k instanceof JLabel && text.equals(((JLabel) k).getText()));
    }

    static JButton button(Container c, String text) {
        // First button in the tree whose text equals the given text, or null.
        return (JButton) find(c, k -> k instanceof JButton && text.equals(((JButton) k).getText()));
    }

    /**
     * Depth-first, children in order: a matching component is returned without searching its own
     * children, otherwise its subtree is searched before its next sibling; null when nothing
     * matches.
     */
    static Component find(Container c, Predicate<Component> wanted) {
        for (Component k : c.getComponents()) {
            Component found = wanted.test(k) ? k : k instanceof Container ? find((Container) k, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Adds the trimmed text of every label at any depth, in depth-first order, to the given list
     * and returns it; null texts are skipped, and labels are searched further as well, since
     * JLabel is a Container.
     */
    static List<String> labels(Container c, List<String> texts) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null) {
                texts.add(((JLabel) k).getText().trim());
            }
            if (k instanceof Container) {
                labels((Container) k, texts);
            }
        }
        return texts;
    }

    /**
     * Returns c itself when it is a text field, otherwise the first text field found depth-first,
     * or null.
     */
    static JTextField field(Container c) {
        if (c instanceof JTextField) {
            return (JTextField) c;
        }
        for (Component k : c.getComponents()) {
            JTextField f = k instanceof Container ? field((Container) k) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
