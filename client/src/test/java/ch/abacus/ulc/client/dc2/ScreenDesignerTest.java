/*
 * Runs a screen-designer scenario: frame 10 holds view displayer 11 with grid size 8 and snap to
 * grid, and anchoring pane 12 holds two buttons. Components 12, 13 and 14 are then made managed.
 * The tests create mouse and key events on the displayer's glass pane and wait for the messages
 * the client sends to the scripted server. onFirst waits until both buttons show and then runs the
 * gesture on the event thread at a point on "First"; mouse builds the left-button events.
 */
package ch.abacus.ulc.client.dc2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BiConsumer;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The screen designer; dragging a managed component sends its selection and new place. */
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
            // Press on "First", eight drag steps of 20 by 10 ending 160 by 80 away, then release
            // there.
            onFirst(run, (glass, p) -> {
                mouse(glass, MouseEvent.MOUSE_PRESSED, p.x, p.y);
                for (int i = 1; i <= 8; i++) {
                    mouse(glass, MouseEvent.MOUSE_DRAGGED, p.x + 20 * i, p.y + 10 * i);
                }
                mouse(glass, MouseEvent.MOUSE_RELEASED, p.x + 160, p.y + 80);
            });
            // Only the prefix is matched, because the point depends on where the drag ends after
            // snapping.
            run.waitForLog("#11 endDragIT [java.lang.Integer[13], java.awt.Point[");
            assertTrue(run.log().contains("#11 selectIT [java.lang.Integer[13]]"), run.log());
        }
    }

    /** With snap to grid, a keyboard move sends the bounds the grid puts on the screen. */
    @Test
    void keyboardMoveSendsTheSnappedBounds() throws Exception {
        try (StandInRun run = new StandInRun(SCENARIO)) {
            // Press and release select the button; Ctrl+Right is then sent as key press and
            // release.
            onFirst(run, (glass, p) -> {
                mouse(glass, MouseEvent.MOUSE_PRESSED, p.x, p.y);
                mouse(glass, MouseEvent.MOUSE_RELEASED, p.x, p.y);
                for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
                    glass.dispatchEvent(new KeyEvent(glass, id, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_RIGHT,
                            KeyEvent.CHAR_UNDEFINED));
                }
            });
            // A rectangle at x=41 and one at x=40 must both be logged; 40 is a multiple of the
            // grid size 8 and 41 is not.
            run.waitForLog("Rectangle[x=41,y=40,");
            run.waitForLog("Rectangle[x=40,y=40,");
        }
    }

    /** Once the buttons show, hands the designer's glass pane and a point on the button "First" to the gesture (on the event thread). */
    static void onFirst(StandInRun run, BiConsumer<Component, Point> gesture) throws Exception {
        // Both buttons must be showing before a point on one of them can be computed.
        StandInRun.waitFor(() -> StandInRun.find(JButton.class).size() == 2, "the buttons are not shown");
        StandInRun.onEdt(() -> {
            JButton first = StandInRun.find(JButton.class).stream().filter(b -> "First".equals(b.getText())).findFirst().get();
            Component glass = ((UIViewDisplayer) run.session.getRegistry().find(11)).getGlassPane();
            // Point 20,10 inside "First" is converted to glass-pane coordinates, so the events
            // land on the button's area.
            gesture.accept(glass, SwingUtilities.convertPoint(first, 20, 10, glass));
            return null;
        });
    }

    static void mouse(Component c, int id, int x, int y) {
        // Press and drag carry BUTTON1_DOWN_MASK; the release carries none, since the button is no
        // longer down.
        int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
