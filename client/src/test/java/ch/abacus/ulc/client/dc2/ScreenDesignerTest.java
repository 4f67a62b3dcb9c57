package ch.abacus.ulc.client.dc2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 4: the screen designer; dragging a managed component sends its selection and new place. */
class ScreenDesignerTest {
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 10 com.ulcjava.base.client.UIFrame [\"Screen designer\"]",
            "  init addChildComponent @11 \"Center\"",
            "  init setSize 600 400",
            "  init setVisible true",
            "create 11 ch.abacus.ulc.client.dc2.UIViewDisplayer",
            "  init setScalingFactor 1.0",
            "  init setGridSize 8",
            "  init setSnapToGrid true",
            "  init addChildComponent @12",
            "create 12 ch.abacus.ulc.client.dc2.UIDisplayUAAnchoringLayoutPane",
            "  init setAnchoringConstraints 500 300",
            "  init setBounds 10 10 500 300",
            "  init addChildComponent @13 \"[b1:0:40:40:120:24]\"",
            "  init addChildComponent @14 \"[b2:0:40:100:120:24]\"",
            "create 13 com.ulcjava.base.client.UIButton [\"First\"]",
            "create 14 com.ulcjava.base.client.UIButton [\"Second\"]",
            "call 11 addManagedComponents int[12, 13, 14]",
            "");

    @Test
    void draggingAButtonSendsSelectionAndEndOfDrag() throws Exception {
        try (StandInRun run = new StandInRun(SCENARIO)) {
            StandInRun.waitFor(() -> StandInRun.find(JButton.class).size() == 2, "the buttons are not shown");
            StandInRun.onEdt(() -> {
                JButton first = StandInRun.find(JButton.class).stream().filter(b -> "First".equals(b.getText())).findFirst().get();
                UIViewDisplayer displayer = (UIViewDisplayer) run.session.getRegistry().find(11);
                Component glass = displayer.getGlassPane();
                Point p = SwingUtilities.convertPoint(first, 20, 10, glass);
                mouse(glass, MouseEvent.MOUSE_PRESSED, p.x, p.y);
                for (int i = 1; i <= 8; i++) {
                    mouse(glass, MouseEvent.MOUSE_DRAGGED, p.x + 20 * i, p.y + 10 * i);
                }
                mouse(glass, MouseEvent.MOUSE_RELEASED, p.x + 160, p.y + 80);
                return null;
            });
            run.waitForLog("#11 endDragIT [java.lang.Integer[13], java.awt.Point[");
            assertTrue(run.log().contains("#11 selectIT [java.lang.Integer[13]]"), run.log());
        }
    }

    static void mouse(Component c, int id, int x, int y) {
        int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
