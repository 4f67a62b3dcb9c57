/*
 * Each test writes a scenario script for FormsSession. In it, create, init, call and list lines
 * address objects by number, and each "on" line names an event, with the call lines after it as
 * the server's answer ("on once" answers a single time). The test then drives the Swing side
 * through edt, find and type. It reaches objects by number through basic (the Swing component) and
 * proxy (the client object), and checks what went to the server with awaitLog and log. Covered are
 * entries and validation, containers, menus and toolbars, icons and animations, choosers, pop-ups
 * and alerts, client-side reflection, sockets and preferences, selectable and collapsible panes,
 * and real mouse clicks sent through java.awt.Robot.
 */
package ch.abacus.ulc.client;

import static ch.abacus.ulc.client.FormsSession.edt;
import static ch.abacus.ulc.client.FormsSession.find;
import static ch.abacus.ulc.client.FormsSession.type;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.colorchooseradvanced.swing.ColorPicker;

/** Form controls, containers, windows, menus, icons and choosers run against the server stand-in. */
class FormsJobsTest {
    /**
     * Frame 10 takes object 11 as its Center child, so every scenario built on FRAME must create
     * an object 11. Tests that need more frame settings replace "init setTitle" to put their own
     * init lines ahead of it.
     */
    static final String FRAME = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), new java.awt.Dimension(3000, 3000)]\n"
            + "  init setTitle \"Forms\"\n  init addChildComponent @11 \"Center\"\n  init setSize 700 500\n  init setVisible true\n";

    /**
     * The text is read inside edt, so it is taken between event-thread updates and not in the
     * middle of one.
     */
    static String text(Component c) throws Exception {
        return edt(() -> ((JTextComponent) c).getText());
    }

    @Test
    void formControlsAndTypedEntries() throws Exception {
        // Entries 20 to 22 use data types 50 to 52; amount 21 shows two decimals. List model 60
        // gets its three rows from the list line. A button action makes the server set text field
        // 25. The four one-shot validation answers grant focus to 23, 21, 22 and 20 in that order,
        // which is the order in which the test moves the focus.
        String scenario = FRAME + """
                create 50 ch.abacus.ulc.client.util.UIAStringDataType
                create 51 ch.abacus.ulc.client.util.UIANumberDataType
                  init setPostDecPlaces 2
                create 52 ch.abacus.ulc.client.util.UIADateDataType
                create 60 com.ulcjava.base.client.UIListModelAdapter
                  init setRowCount 3
                create 61 com.ulcjava.base.client.UIListSelectionModel
                  init addOptionalEventType "listSelection"
                create 11 com.ulcjava.base.client.UIGridLayoutPane [0, 2, 6, 6]
                  init addChildComponent @20
                  init addChildComponent @21
                  init addChildComponent @22
                  init addChildComponent @23
                  init addChildComponent @25
                  init addChildComponent @28
                  init addChildComponent @32
                create 20 ch.abacus.ulc.client.UIAEntry [false, @50]
                  init setCaption "Name"
                  init setEntryValue "Muster"
                create 21 ch.abacus.ulc.client.UIAEntry [false, @51]
                  init setCaption "Amount"
                  init setEntryValue 12.5m
                create 22 ch.abacus.ulc.client.UIAEntry [false, @52]
                  init setCaption "Date"
                  init setShowDate true
                  init addOptionalEventType "entryValueChanged"
                create 23 ch.abacus.ulc.client.UIAButton ["Press"]
                create 25 ch.abacus.ulc.client.UIATextField
                  init setText "text field"
                create 28 ch.abacus.ulc.client.UIACheckBox
                  init setText "Check box"
                create 32 ch.abacus.ulc.client.UIAList
                  init setModel @60
                  init setSelectionModel @61
                list 60 ["one", "two", "three"]
                on handleEvent 23 "action"
                call 25 setText "pressed"
                on once sendServerValidation 10
                call 23 requestFocusWithoutValidation
                on once sendServerValidation 10
                call 21 requestFocusWithoutValidation
                on once sendServerValidation 10
                call 22 requestFocusWithoutValidation
                on once sendServerValidation 10
                call 20 requestFocusWithoutValidation
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            JTextComponent name = find(s.basic(20), JTextComponent.class);
            JTextComponent amount = find(s.basic(21), JTextComponent.class);
            JTextComponent date = find(s.basic(22), JTextComponent.class);
            // Selecting index 1 produces the listSelection event with the range [1, 1] awaited
            // below.
            edt(() -> { find(s.basic(32), JList.class).setSelectedIndex(1); return null; });
            // the check box takes a press once it has the focus (given as the server's answer would)
            edt(() -> { Utilities.requestFocusWithoutValidation((com.ulcjava.base.client.UIComponent) s.proxy(28)); return null; });
            // The click is sent only after the focus has arrived, because the check box takes a
            // press only while it holds the focus.
            s.await(() -> s.basic(28).isFocusOwner(), "no focus on the check box");
            edt(() -> { ((AbstractButton) s.basic(28)).doClick(); return null; });
            s.awaitLog("#28 updateState [\"selected\", true]");
            s.awaitLog("#61 handleEvent [\"listSelection\", \"valueChanged\", [1, 1]]");
            // a press focuses the button first (the window asks the server), then the action fires
            focus(s, s.basic(23));
            edt(() -> { ((AbstractButton) s.basic(23)).doClick(); return null; });
            s.awaitLog("#23 handleEvent [\"action\", \"actionPerformed\", [\"Press\"");
            // The button's action reaches the server, and the server answers by setting text field
            // 25 to "pressed".
            s.await(() -> "pressed".equals(((JTextComponent) s.basic(25)).getText()), "the server's answer is not shown");

            focus(s, amount);
            // Selecting all first makes the typed keys replace the old 12.5 instead of adding to
            // it.
            edt(() -> { amount.selectAll(); return null; });
            type(amount, "x7y");
            s.idle();
            // letters are dropped, the digit is taken and the value goes to the server
            String typed = text(amount);
            // Only the shape is fixed: digits, a point and two zeros, with a 7 among the digits.
            // For example "7.00" passes, while "x7y" or "7" would not.
            assertTrue(typed.matches("\\d+\\.00") && typed.contains("7"), typed);

            focus(s, date);
            edt(() -> { date.selectAll(); return null; });
            type(date, "31.02.2024");
            // Moving the focus from the date to the name starts the server validation for that
            // move. Its log entry names 22 as the source and 20 as the target.
            edt(() -> name.requestFocusInWindow());
            s.awaitLog("#10 sendServerValidation [{\"sourceId\": 22, \"sfs\": false, \"targetId\": 20");
            // The amount's new value is logged in the same m-suffixed form the scenario uses for
            // 12.5m, built from the text read back above.
            s.awaitLog("#21 updateValue [" + typed + "m]");
            s.idle();
            // a date that does not exist keeps the text and the focus; no value change is reported
            assertEquals("31.02.2024", text(date));
            assertTrue(date.isFocusOwner());
            // Although entry 22 asked for entryValueChanged events, no handleEvent from it may
            // appear anywhere in the log.
            assertFalse(s.log().stream().anyMatch(l -> l.startsWith("#22 handleEvent")), String.join("\n", s.log()));
        }
    }

    /** An entry rendered with its caption on the left and its editor centred: the halved editor ends at its button. */
    @Test
    void centredEntryEditorStaysBeforeItsButton() throws Exception {
        // Alignment 0 is centred. The prompt setting gives the entry a button, which the editor
        // must not overlap.
        String scenario = FRAME + """
                create 50 ch.abacus.ulc.client.util.UIAStringDataType
                  init setHorizontalAlignment 0
                create 11 ch.abacus.ulc.client.UIAEntry [false, @50]
                  init setCaption "Customer"
                  init setShowPrompt true
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            // The panel is taken as the entry's table cell renderer. It sits in no shown
            // container, so the test sets its size and lays it out by hand.
            EntryPanel panel = edt(() -> (EntryPanel) ((UIAEntry) s.proxy(11)).getTableCellRenderer());
            edt(() -> { panel.setSize(400, 24); panel.doLayout(); return null; });
            java.awt.Rectangle editor = panel.getEditorComponent().getComponent().getBounds();
            int button = panel.getPromptButton().getX();
            // One pixel of overlap is allowed. For example, an editor at x 100 with width 150 ends
            // at 250, which still passes with the button at x 249.
            assertTrue(editor.x + editor.width <= button + 1, editor + " over the button at " + button);
        }
    }

    /**
     * The window is brought to the front before the request, because requestFocusInWindow can only
     * succeed in the focused window. The helper then waits until the component really owns the
     * focus, and calls idle last.
     */
    static void focus(FormsSession s, Component c) throws Exception {
        edt(() -> {
            Frame f = (Frame) javax.swing.SwingUtilities.getWindowAncestor(c);
            f.toFront();
            return c.requestFocusInWindow();
        });
        s.await(() -> c.isFocusOwner(), "no focus on " + c.getClass().getSimpleName());
        s.idle();
    }

    /**
     * Inserts the menu bar before the title. Label 14 sits inside rotated component 16 in the
     * West, and the split pane in the centre holds the tabs on the left. The seven toolbar buttons
     * carry long texts so they do not all fit the 700-pixel frame and the more button appears.
     * Choosing menu item 82 makes the server set label 18.
     */
    static final String CONTAINERS = FRAME.replace("init setTitle", "init setMenuBar @80\n  init setTitle") + """
                create 80 com.ulcjava.base.client.UIMenuBar
                  init addChildComponent @81
                create 81 ch.abacus.ulc.client.UIAMenu
                  init setText "File"
                  init addChildComponent @82
                create 82 ch.abacus.ulc.client.UIAMenuItem
                  init setText "Open"
                create 11 ch.abacus.ulc.client.UIABorderLayoutPane
                  init addChildComponent @12 "North"
                  init addChildComponent @13 "Center"
                  init addChildComponent @16 "West"
                create 22 com.ulcjava.base.client.dnd.UITransferHandlerAdapter
                  init setSourceActions 3
                create 14 ch.abacus.ulc.client.UIALabel
                  init setTransferHandler @22
                  init setDragEnabled true
                  init setText "Sideways"
                create 16 ch.abacus.ulc.client.UIARotatedComponent [@14, 2]
                create 12 ch.abacus.ulc.client.menu.UIAToolBar [0]
                  init setShowMoreButton true
                  init addChildComponent @15
                  init addChildComponent @30
                  init addChildComponent @31
                  init addChildComponent @32
                  init addChildComponent @33
                  init addChildComponent @34
                  init addChildComponent @35
                create 15 ch.abacus.ulc.client.menu.UIAToolBarButton ["Save"]
                create 30 ch.abacus.ulc.client.menu.UIAToolBarButton ["Print the document"]
                create 31 ch.abacus.ulc.client.menu.UIAToolBarButton ["Export the document"]
                create 32 ch.abacus.ulc.client.menu.UIAToolBarButton ["Mail the document"]
                create 33 ch.abacus.ulc.client.menu.UIAToolBarButton ["Copy the document"]
                create 34 ch.abacus.ulc.client.menu.UIAToolBarButton ["Archive the document"]
                create 35 ch.abacus.ulc.client.menu.UIAToolBarButton ["Delete the document"]
                create 13 ch.abacus.ulc.client.UIASplitPane [1]
                  init addChildComponent @17 "left"
                  init addChildComponent @18 "right"
                create 17 ch.abacus.ulc.client.UIATabbedPane
                  init addChildComponent @19 "First"
                  init addChildComponent @20 "Second"
                create 19 ch.abacus.ulc.client.UIALabel
                  init setText "one"
                create 20 ch.abacus.ulc.client.UIALabel
                  init setText "two"
                create 18 ch.abacus.ulc.client.UIALabel
                  init setText "Status"
                on handleEvent 82 "action"
                call 18 setText "Open chosen"
                """;

    @Test
    void containersWindowsMenusAndToolbars() throws Exception {
        try (FormsSession s = new FormsSession(CONTAINERS)) {
            JFrame frame = (JFrame) s.basic(10);
            assertTrue(frame.isShowing());
            JMenuBar bar = frame.getJMenuBar();
            assertEquals("File", bar.getMenu(0).getText());
            JTabbedPane tabs = find(frame, JTabbedPane.class);
            assertEquals("Second", tabs.getTitleAt(1));
            assertSame(tabs, find(frame, JSplitPane.class).getLeftComponent());
            assertEquals("Save", ((AbstractButton) find(frame, JToolBar.class).getComponent(0)).getText());
            // the buttons that do not fit are offered by the "more" button
            ch.abacus.ulc.client.menu.ToolBarMoreButton more = find(s.basic(12), ch.abacus.ulc.client.menu.ToolBarMoreButton.class);
            s.await(more::isShowing, "no more button");
            edt(() -> { more.doClick(); return null; });
            // Walks the path of the open menus for the item labelled like button 35. Finding it
            // there proves the overflow menu holds the last toolbar button.
            javax.swing.JMenuItem delete = edt(() -> {
                for (javax.swing.MenuElement e : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()) {
                    for (Component c : ((JPopupMenu) e).getComponents()) {
                        if (c instanceof javax.swing.JMenuItem && "Delete the document".equals(((javax.swing.JMenuItem) c).getText())) {
                            return (javax.swing.JMenuItem) c;
                        }
                    }
                }
                return null;
            });
            edt(() -> { delete.doClick(); return null; });
            // Clicking the overflow item fires the action of the toolbar button itself, object 35,
            // and not a separate menu item.
            s.awaitLog("#35 handleEvent [\"action\", \"actionPerformed\", [\"Delete the document\"");
            // the rotated label stands on its side and the rotated pane drags in its place
            java.awt.Dimension label = edt(() -> s.basic(14).getPreferredSize());
            // The rotated preferred size is the label's with its width and height swapped. For
            // example, a 60 by 16 label gives 16 by 60.
            assertEquals(new java.awt.Dimension(label.height, label.width), edt(() -> s.basic(16).getPreferredSize()));
            assertEquals(label.height, (int) edt(() -> s.basic(16).getWidth()));
            // Drag support moves from the wrapped label to the rotated component: the label
            // reports it disabled, the wrapper enabled.
            assertFalse(((com.ulcjava.base.client.UILabel) s.proxy(14)).getDragEnabled());
            assertTrue(((UIARotatedComponent) s.proxy(16)).getDragEnabled());
            edt(() -> { bar.getMenu(0).getItem(0).doClick(); return null; });
            s.awaitLog("#82 handleEvent [\"action\", \"actionPerformed\", [\"Open\"");
            s.await(() -> "Open chosen".equals(((JLabel) s.basic(18)).getText()), "the server's answer is not shown");
        }
    }

    @Test
    void showMoreButtonSentTwiceKeepsTheMoreButton() throws Exception {
        // The scenario is rewritten so setShowMoreButton true is sent twice. The more button must
        // still be shown after the second call.
        String twice = "  init setShowMoreButton true\n";
        try (FormsSession s = new FormsSession(CONTAINERS.replace(twice, twice + twice))) {
            ch.abacus.ulc.client.menu.ToolBarMoreButton more = find(s.basic(12), ch.abacus.ulc.client.menu.ToolBarMoreButton.class);
            s.await(more::isShowing, "no more button");
        }
    }

    @Test
    void iconsAndProgress() throws Exception {
        // Icon 30 is drawn as a circle of the given colour behind the initials. The knight rider
        // gets 98 pixels of width for its animation, and the memory bar needs no settings.
        String scenario = FRAME + """
                create 30 ch.abacus.ulc.client.abamenu.UIAUserInitialsIcon
                  init setText "AB"
                  init setSize 32
                  init setColor new java.awt.Color(0.8f, 0.3f, 0.15f)
                create 11 ch.abacus.ulc.client.UIAFlowLayoutPane
                  init addChildComponent @12
                  init addChildComponent @13
                  init addChildComponent @14
                  init addChildComponent @15
                create 12 ch.abacus.ulc.client.UIALabel
                  init setText "initials"
                  init setIcon @30
                create 13 ch.abacus.ulc.client.UIAProgressBar ["SimpleSolid"]
                  init setValue 40
                create 14 ch.abacus.ulc.client.UIAKnightRiderPane
                  init setPreferredSize new java.awt.Dimension(98, 20)
                create 15 ch.abacus.ulc.client.preview.UIAMemoryBar
                call 14 startAnimation
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            Icon icon = ((JLabel) s.basic(12)).getIcon();
            int size = icon.getIconWidth();
            // The icon's size is the scenario's 32 after UIUtilities.scale, so the test follows
            // the screen scaling in use.
            assertEquals(UIUtilities.scale(32), size);
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            edt(() -> { icon.paintIcon(s.basic(12), img.getGraphics(), 0, 0); return null; });
            // The sample point lies halfway across and one eighth down. For size 32 that is (16,
            // 4), inside the circle but above the initials. The corner (0, 0) must stay fully
            // transparent, which reads as 0 in ARGB.
            assertEquals(new Color(0.8f, 0.3f, 0.15f).getRGB(), img.getRGB(size / 2, size / 8), "the circle's colour");
            assertEquals(0, img.getRGB(0, 0), "outside the circle");
            assertEquals(40, find(s.basic(13), JProgressBar.class).getValue());
            // the memory bar shows the share of memory in use
            JProgressBar memory = (JProgressBar) s.basic(15);
            // The wait ends once there is a tooltip and the bar's string is a whole percentage
            // such as "42%".
            s.await(() -> memory.getToolTipText() != null && memory.getString().matches("\\d+%"), "no memory shown");
            // the knight rider's lit block moves on: 7 blocks of 14 pixels, the even ones drawn
            Component rider = s.basic(14);
            // Paints the pane and samples the middle of blocks 0, 2, 4 and 6 (x 7, 35, 63 and 91),
            // grouping them by colour. The block whose colour no other sample shares is the lit
            // one. For example, block 2 lit against unlit 0, 4 and 6 gives the groups {2} and {0,
            // 4, 6}, so the result is 2. If all four colours match, the result is -1.
            java.util.concurrent.Callable<Integer> lit = () -> edt(() -> {
                BufferedImage b = new BufferedImage(rider.getWidth(), rider.getHeight(), BufferedImage.TYPE_INT_RGB);
                rider.paint(b.getGraphics());
                java.util.Map<Integer, java.util.List<Integer>> blocks = new java.util.HashMap<>();
                for (int block = 0; block < 7; block += 2) {
                    blocks.computeIfAbsent(b.getRGB(block * 14 + 7, rider.getHeight() / 2), k -> new java.util.ArrayList<>()).add(block);
                }
                return blocks.values().stream().filter(l -> l.size() == 1).map(l -> l.get(0)).findFirst().orElse(-1);
            });
            // Waiting until block 2 is lit shows that the animation moves the lit block along the
            // row.
            s.await(() -> {
                try {
                    return lit.call() == 2;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, "the lit block does not move");
            edt(() -> { ((UIAKnightRiderPane) s.proxy(14)).stopAnimation(); return null; });
            // Once the animation has stopped, no sampled block stands out from the others, so the
            // result is -1.
            assertEquals(-1, (int) lit.call());
        }
    }

    @Test
    void aPickedDateReachesTheServer() throws Exception {
        // The picker opens at the given millisecond time. The other arguments are left as the
        // scenario gives them.
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.UIADatePickerPanel [1710460800000L, null, null, true]
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            JButton day20 = null;
            // Only the first button labelled "20" that is showing is taken, so hidden day buttons
            // with the same text are skipped.
            for (Component c : all(s.basic(11))) {
                if (day20 == null && c instanceof JButton && "20".equals(((JButton) c).getText()) && c.isShowing()) {
                    day20 = (JButton) c;
                }
            }
            JButton day = day20;
            edt(() -> {
                // Only a MOUSE_CLICKED event with click count 1 at (3, 3) is dispatched, without a
                // press or release before it.
                day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1,
                        false, MouseEvent.BUTTON1));
                return null;
            });
            // The expected value is the start time with only the day of the month set to 20, in
            // the default time zone. updateState must carry exactly these milliseconds with the L
            // suffix.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(1710460800000L);
            cal.set(Calendar.DAY_OF_MONTH, 20);
            s.awaitLog("#11 handleEvent [\"action\", \"actionPerformed\", [\"dateSelected\"");
            assertTrue(s.log().contains("#11 updateState [\"selectedDate\", " + cal.getTimeInMillis() + "L]"), String.join("\n", s.log()));
        }
    }

    /**
     * Collects the root and every descendant depth first, parents before children. A component
     * that is not a Container adds only itself.
     */
    static java.util.List<Component> all(Component root) {
        java.util.List<Component> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof java.awt.Container) {
            for (Component c : ((java.awt.Container) root).getComponents()) {
                out.addAll(all(c));
            }
        }
        return out;
    }

    @Test
    void aChosenColourAndFontReachTheServer() throws Exception {
        // Validation events are switched off in the frame. The first setLineLocation from font
        // pane 13 is answered with caret -1, and every later one with caret 3.
        String scenario = FRAME.replace("init setTitle", "init setValidationEventsEnabled false\n  init setTitle") + """
                create 11 ch.abacus.ulc.client.UIABorderLayoutPane
                  init addChildComponent @12 "Center"
                  init addChildComponent @13 "East"
                  init addChildComponent @14 "South"
                create 12 ch.abacus.ulc.client.UIAColorChooser [{"ColorChooser.swatchesRecentText": "Recent"}]
                create 13 ch.abacus.ulc.client.UIAFontStylePane
                  init setPreferredSize new java.awt.Dimension(200, 300)
                  init setText "<html><body><p>Serif</p><p>SansSerif</p><p>Monospaced</p></body></html>"
                create 14 ch.abacus.ulc.client.colorchooseradvanced.UIAColorChooserAdvanced
                on once setLineLocation 13
                call 13 setCaretPosition -1
                on setLineLocation 13
                call 13 setCaretPosition 3
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            JColorChooser chooser = (JColorChooser) s.basic(12);
            edt(() -> { chooser.setColor(new Color(10, 20, 30)); return null; });
            // Setting the chooser's colour on the client is reported on its own as an updateColor,
            // logged in the textual Color form.
            s.awaitLog("#12 updateColor [new java.awt.Color(\"java.awt.Color[r=10,g=20,b=30]\")]");
            // the advanced chooser's colour goes with the next round trip
            ColorPicker picker = (ColorPicker) s.basic(14);
            edt(() -> { picker.setColor(new Color(40, 50, 60)); return null; });

            javax.swing.JEditorPane fonts = (javax.swing.JEditorPane) s.basic(13);
            // A single click inside "SansSerif". The logged setLineLocation carries the caret
            // position the click left and the click count 1.
            int caret = click(fonts, "SansSerif", 1);
            s.awaitLog("#13 setLineLocation [0, " + caret + ", 1, false, false]");
            // The advanced chooser's colour arrives only now, carried by the round trip the click
            // started.
            s.awaitLog("#14 updateState [\"color\", new java.awt.Color(\"java.awt.Color[r=40,g=50,b=60]\")]");
            s.idle();
            // a negative caret position from the server is left out
            assertEquals(caret, (int) edt(fonts::getCaretPosition));

            // Shift held while double-clicking goes along
            focus(s, fonts);
            edt(() -> {
                // Only a Shift key press is dispatched, with no release. The pane must remember
                // it, because the click events below carry no Shift modifier, yet the log expects
                // true.
                fonts.dispatchEvent(new KeyEvent(fonts, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
                return null;
            });
            int second = click(fonts, "Monospaced", 2);
            // "Monospaced" follows "SansSerif" in the text, so its caret position must be larger.
            assertTrue(second > caret);
            s.awaitLog("#13 setLineLocation [0, " + second + ", 2, true, false]");
            // This later click gets the repeating answer, and the caret moves to 3 as the server
            // says.
            s.await(() -> fonts.getCaretPosition() == 3, "the server's caret position is not shown");
        }
    }

    /** A press, release and click (with that click count) on the text in the pane; gives the caret position then. */
    static int click(javax.swing.JEditorPane pane, String text, int count) throws Exception {
        // Aims one character into the first occurrence of the text, at the vertical middle of that
        // line, so the point falls inside the word. Only the press carries BUTTON1_DOWN_MASK. If
        // the text is missing, indexOf gives -1 and the offset becomes 0.
        return edt(() -> {
            javax.swing.text.Document doc = pane.getDocument();
            int offset = doc.getText(0, doc.getLength()).indexOf(text) + 1;
            java.awt.Rectangle r = pane.modelToView2D(offset).getBounds();
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                pane.dispatchEvent(new MouseEvent(pane, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, r.x, r.y + r.height / 2, count,
                        false, MouseEvent.BUTTON1));
            }
            return pane.getCaretPosition();
        });
    }

    @Test
    void voucherKeysTypedFastBecomeACodeAndPopups() throws Exception {
        // Label 15 has pop-up 80, whose item 81 stops voucher reader 70. Ad window 60 is bound to
        // the Close button and the check box and is asked to show twice. The UIAGluecksrad 61 gets
        // pane 11, and alert 62 is shown with a title and a message. When the ad closes, the
        // server hides the UIAGluecksrad and closes the alert.
        String scenario = FRAME.replace("init setTitle", "init setValidationEventsEnabled false\n  init setTitle") + """
                create 80 ch.abacus.ulc.client.UIAPopupMenu
                  init addChildComponent @81
                create 81 ch.abacus.ulc.client.UIAMenuItem
                  init setText "Stop reading"
                create 11 ch.abacus.ulc.client.UIAFlowLayoutPane
                  init addChildComponent @15
                  init addChildComponent @12
                  init addChildComponent @13
                create 15 ch.abacus.ulc.client.UIALabel
                  init setText "voucher"
                  init setComponentPopupMenu @80
                create 12 ch.abacus.ulc.client.UIAButton ["Close"]
                create 13 ch.abacus.ulc.client.UIACheckBox
                  init setText "Don't show again"
                create 60 ch.abacus.ulc.client.util.UIAAdPopup
                create 61 ch.abacus.ulc.client.UIAGluecksrad [false, @11, true]
                  init setText "You won"
                create 62 ch.abacus.ulc.client.util.UIAAlert ["forms-alert", "Remaining: "]
                  init setTitle "Maintenance"
                  init setMessage "The server stops soon."
                  init setNow 1797269000000L
                  init setWhen 1797269600000L
                  init setShowSystemExitButtonOnTimeElapsed true
                call 60 bindComponents @12 @13
                call 60 showAdWindow
                call 60 showAdWindow
                call 61 setVisible true
                call 62 show
                create 70 ch.abacus.ulc.client.UIAVoucherReader [true, 4000]
                  init setComponent @15
                call 70 start
                on handleEvent 81 "action"
                call 70 stop
                on handleClose 60
                call 61 setVisible false
                call 62 close
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            s.awaitLog("#70 handleEvent [\"action\", \"actionPerformed\", [null, 0]]");
            // the ad window is asked for once only, with the screen's size
            assertTrue(s.log().contains("#60 handleHasBeenDisplayed [false]"), String.join("\n", s.log()));
            // Although showAdWindow is called twice, exactly one handleShowAdWindow request may be
            // logged.
            assertEquals(1, s.log().stream().filter(l -> l.startsWith("#60 handleShowAdWindow [")).count());
            JFrame frame = (JFrame) s.basic(10);
            Component wheel = ((UIAGluecksrad) s.proxy(61)).getBasicComponent();
            // The UIAGluecksrad's component is installed as the frame's glass pane and is showing.
            assertSame(wheel, frame.getGlassPane());
            assertTrue(wheel.isShowing());
            // Searches every window for a showing JAAlert. The cast to JFrame below relies on that
            // class being a JFrame.
            java.awt.Window alert = edt(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof ch.abacus.lib.swing.alert.JAAlert && w.isShowing()) {
                        return w;
                    }
                }
                return null;
            });
            assertEquals("Maintenance", ((JFrame) alert).getTitle());

            Component label = s.basic(15);
            // The keys are typed into the label the reader watches. The right-button press is
            // flagged as a pop-up trigger, so the label's pop-up menu opens.
            type(label, "4711");
            edt(() -> {
                label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1,
                        true, MouseEvent.BUTTON3));
                return null;
            });
            JPopupMenu popup = (JPopupMenu) s.basic(80);
            s.await(popup::isShowing, "the pop-up is not shown");
            edt(() -> { ((AbstractButton) s.basic(81)).doClick(); return null; });
            // Stopping the reader through the pop-up reports the typed "4711" as the code.
            s.awaitLog("#70 handleEvent [\"action\", \"actionPerformed\", [\"4711\", 0]]");

            // closing the ad: the server takes the wheel and the alert away
            focus(s, s.basic(12));
            edt(() -> { ((AbstractButton) s.basic(12)).doClick(); return null; });
            s.awaitLog("#60 handleClose []");
            // Both conditions are polled together: the alert is gone, and the glass pane is no
            // longer the UIAGluecksrad, which no longer shows.
            s.await(() -> !alert.isShowing() && frame.getGlassPane() != wheel && !wheel.isShowing(), "the wheel or the alert stay");
        }
    }

    /**
     * Serializes the value with Java serialization and writes the signed bytes in the scenario's
     * "byte[...]" form. The separator is added only once the builder is longer than the 5
     * characters of "byte[", so bytes 1 and 2 give "byte[1, 2]".
     */
    static String bytes(Object value) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(b)) {
            o.writeObject(value);
        }
        StringBuilder sb = new StringBuilder("byte[");
        for (byte x : b.toByteArray()) {
            sb.append(sb.length() > 5 ? ", " : "").append(x);
        }
        return sb.append("]").toString();
    }

    @Test
    void genericClientAccess() throws Exception {
        // The preferences node name carries nanoTime, so each run gets its own node, which the
        // finally block removes.
        String node = "forms-tests-" + System.nanoTime();
        // A loopback peer on a free port. It reads exactly four bytes, answers "re:" followed by
        // them, and keeps the connection open for two seconds. Being a daemon thread, it does not
        // hold up JVM exit.
        try (java.net.ServerSocket peer = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                try (java.net.Socket c = peer.accept()) {
                    byte[] in = new byte[4];
                    new java.io.DataInputStream(c.getInputStream()).readFully(in);
                    c.getOutputStream().write(("re:" + new String(in, "UTF-8")).getBytes("UTF-8"));
                    c.getOutputStream().flush();
                    Thread.sleep(2000);
                } catch (Exception e) {
                    // the test fails on the missing answer
                }
            });
            t.setDaemon(true);
            t.start();
            // Client-side reflection builds a StringBuilder from "abc", appends "def", and sets a
            // system property through System. Proxy 44 calls toString with request number 7.
            // Socket 45 connects to the peer and sends four bytes once opened. Preferences 46
            // reads the node it just filled. Polling timer 5 fires every 100 ms, and the server
            // answers each tick with completeTimer.
            String scenario = FRAME.replace("init setTitle", "init setValidationEventsEnabled false\n  init setTitle")
                    + "create 11 ch.abacus.ulc.client.UIATextField\n"
                    + "create 47 ch.abacus.ulc.client.UIAFocusSessionState\n"
                    + "create 48 ch.abacus.ulc.client.util.UIAPollingTimers\n"
                    + "call 48 addTimer 5 100 100 true null\n"
                    + "create 41 ch.abacus.ulc.client.util.UIAClientClass [\"java.lang.StringBuilder\"]\n"
                    + "create 42 ch.abacus.ulc.client.util.UIAClientObject [@41]\n"
                    + "create 43 ch.abacus.ulc.client.util.UIAClientClass [\"java.lang.System\"]\n"
                    + "create 44 ch.abacus.ulc.client.util.UIAReflectionProxy [\"java.lang.StringBuilder\", false, \"xyz\"]\n"
                    + "create 45 ch.abacus.ulc.client.util.UIAClientSocket [\"127.0.0.1\", " + peer.getLocalPort() + "]\n"
                    + "create 46 ch.abacus.ulc.client.prefs.UIAClientPreferences [\"user\", \"" + node + "\"]\n"
                    + "  init setReadAllKeys true\n"
                    + "  init addValue \"colour\" \"blue\"\n"
                    + "call 41 reflectionCreate @42 [" + bytes("abc") + "]\n"
                    + "call 42 reflectionInvoke \"append\" [" + bytes("def") + "]\n"
                    + "call 43 reflectionInvoke \"setProperty\" [" + bytes("forms.tests") + ", " + bytes("set") + "]\n"
                    + "call 44 reflectionInvoke \"toString\" 7 null null\n"
                    + "call 45 connect\n"
                    + "call 46 read\n"
                    + "on timerAction 48\n"
                    + "call 48 completeTimer 5\n"
                    + "on opened 45\n"
                    + "call 45 sendRequest " + "byte[112, 105, 110, 103]" + "\n";
            try (FormsSession s = new FormsSession(scenario)) {
                s.await(() -> "abcdef".equals(String.valueOf(((ch.abacus.ulc.client.util.UIAClientObject) s.proxy(42)).getInstance())),
                        "the client object");
                // The property is read in this JVM, so the reflective setProperty ran here, in the
                // process that runs the test.
                assertEquals("set", System.getProperty("forms.tests"));
                s.awaitLog("#44 reflectionResult [7, [\"xyz\"]]");
                s.awaitLog("#46 receiveNewValues [{\"colour\": \"blue\"}]");
                s.awaitLog("#45 requestSent");
                // The answer is seven bytes: the peer's three-byte prefix plus the four bytes
                // sent, each logged with a b suffix.
                s.awaitLog("#45 resultDispatch [byte[114b, 101b, 58b, 112b, 105b, 110b, 103b]]");
                // a focus change goes to the server with the polling timer's next round trip
                s.awaitLog("#48 timerAction [5]");
                focus(s, s.basic(11));
                s.awaitLog("#47 permanentFocusChanged [11]");
                // The timer is removed before the session closes, so it stops ticking.
                edt(() -> { ((ch.abacus.ulc.client.util.UIAPollingTimers) s.proxy(48)).removeTimer(5); return null; });
            } finally {
                // The property and the preferences node are removed even when an assertion fails,
                // so they do not leak into later tests or runs.
                System.clearProperty("forms.tests");
                java.util.prefs.Preferences.userRoot().node(node).removeNode();
            }
        }
    }

    @Test
    void peerClosingOneClientSocketLeavesTheOtherOpen() throws Exception {
        // The peer accepts on b first, then accepts on a and closes that at once, then echoes one
        // byte on b. The script connects 49 first, connects 45 once 49 is open, and sends on 49
        // only after 45 is closed. The echo therefore proves 49 stayed open.
        java.net.InetAddress lo = java.net.InetAddress.getLoopbackAddress();
        try (java.net.ServerSocket a = new java.net.ServerSocket(0, 1, lo); java.net.ServerSocket b = new java.net.ServerSocket(0, 1, lo)) {
            Thread t = new Thread(() -> {
                try (java.net.Socket c = b.accept()) {
                    a.accept().close();
                    c.getOutputStream().write(c.getInputStream().read());
                    Thread.sleep(2000);
                } catch (Exception e) {
                    // the test fails on the missing answer
                }
            });
            t.setDaemon(true);
            t.start();
            String scenario = "on startApplication\n"
                    + "create 45 ch.abacus.ulc.client.util.UIAClientSocket [\"127.0.0.1\", " + a.getLocalPort() + "]\n"
                    + "create 49 ch.abacus.ulc.client.util.UIAClientSocket [\"127.0.0.1\", " + b.getLocalPort() + "]\n"
                    + "call 49 connect\non opened 49\ncall 45 connect\n"
                    + "on closed 45\ncall 49 sendRequest byte[7]\n";
            try (FormsSession s = new FormsSession(scenario)) {
                s.awaitLog("#49 resultDispatch [byte[7b]]");
            }
        }
    }

    @Test
    void selectionAndCollapseReachTheServerAndThePaneGivesItsImage() throws Exception {
        // Layered pane 11 holds printable pane 12 and glass pane 30. Selectable pane 15 shows
        // label 18 only on hover, and collapsible pane 16 holds section label 21. A PedMouse event
        // from 15 makes the server select 15 in the glass pane and ask 12 for an image; a collapse
        // request makes it collapse 16. Label 19 belongs to no selectable pane.
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.UIALayeredPane
                  init addFillingComponent @12 0 0
                  init addFillingComponent @30 100 0
                create 12 ch.abacus.ulc.client.ped.PedUiPrintablePane
                  init addChildComponent @13 "Center"
                create 13 ch.abacus.ulc.client.UIAScrollPane
                  init addChildComponent @14
                create 14 ch.abacus.ulc.client.UIAFlowLayoutPane
                  init addChildComponent @15
                  init addChildComponent @16
                  init addChildComponent @19
                create 15 ch.abacus.ulc.client.ped.PedUiSelectablePane
                  init addChildComponent @17 {"gridx": 0, "gridy": 0}
                  init addChildComponent @18 {"gridx": 1, "gridy": 0}
                  init setHoverComponents set[@18]
                  init setPreferredSize new java.awt.Dimension(160, 60)
                create 16 ch.abacus.ulc.client.ped.PedUiCollapsablePane
                  init addChildComponent @21 {"gridx": 0, "gridy": 1, "weightx": 1.0}
                  init setPreferredSize new java.awt.Dimension(160, 60)
                create 22 com.ulcjava.base.client.dnd.UITransferHandlerAdapter
                  init setSourceActions 3
                create 17 ch.abacus.ulc.client.UIALabel
                  init setTransferHandler @22
                  init setText "Field A"
                create 18 ch.abacus.ulc.client.UIALabel
                  init setTransferHandler @22
                  init setText "(edit)"
                create 21 ch.abacus.ulc.client.UIALabel
                  init setTransferHandler @22
                  init setText "Section"
                create 19 ch.abacus.ulc.client.UIALabel
                  init setTransferHandler @22
                  init setText "Not selectable"
                create 30 ch.abacus.ulc.client.ped.PedUiGlassPane
                  init setUnderlyingComponent @12
                on handleEvent 15 "PedMouse"
                call 30 addSelectedComponent @15
                call 12 createImage
                on setCollapsed 16
                call 16 setCollapsed true
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            // hovering shows the hover components; a click (Ctrl held) selects through the server
            mouse(s.basic(17), MouseEvent.MOUSE_MOVED, 0);
            assertTrue(s.basic(18).isVisible());
            mouse(s.basic(17), MouseEvent.MOUSE_CLICKED, InputEvent.CTRL_DOWN_MASK);
            // The Ctrl-held click is reported as a PedMouse mouseClicked event. The server then
            // selects the pane and requests the image.
            s.awaitLog("#15 handleEvent [\"PedMouse\", \"mouseClicked\", [15, true, 1]]");
            s.awaitLog("#12 setImagePath String[\"");
            ch.abacus.ulc.client.ped.PedUiGlassPane glass = s.proxy(30);
            // The server's addSelectedComponent reaches the glass pane's selection model, which
            // must now hold the client object of pane 15.
            assertTrue(glass.getBasicComponent().selectionModel.getSelection().contains(s.proxy(15)));
            String line = s.log().stream().filter(l -> l.startsWith("#12 setImagePath")).findFirst().get();
            // The file path is taken from between the first and last quote of the setImagePath log
            // line.
            java.io.File file = new java.io.File(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            try {
                BufferedImage img = javax.imageio.ImageIO.read(file);
                // The image has exactly the printable pane's size, and the label's area in it
                // holds more than one colour, so the text was drawn.
                assertEquals(s.basic(12).getSize(), new java.awt.Dimension(img.getWidth(), img.getHeight()));
                java.awt.Point at = javax.swing.SwingUtilities.convertPoint(s.basic(17), 0, 0, s.basic(12));
                java.util.Set<Integer> colours = new java.util.HashSet<>();
                for (int x = at.x; x < at.x + s.basic(17).getWidth(); x++) {
                    for (int y = at.y; y < at.y + s.basic(17).getHeight(); y++) {
                        colours.add(img.getRGB(x, y));
                    }
                }
                assertTrue(colours.size() > 1, "the label's text is in the image");
            } finally {
                // The image file is deleted even when an assertion on it fails.
                file.delete();
            }

            // the collapse button shows on hover and asks the server; it stays once the server has collapsed the pane
            mouse(s.basic(21), MouseEvent.MOUSE_MOVED, 0);
            // The collapse button is the first child of pane 16 that is not the section label.
            JLabel collapse = (JLabel) edt(() -> {
                for (Component c : ((java.awt.Container) s.basic(16)).getComponents()) {
                    if (c != s.basic(21)) {
                        return c;
                    }
                }
                return null;
            });
            assertTrue(collapse.isVisible());
            mouse(collapse, MouseEvent.MOUSE_CLICKED, 0);
            s.awaitLog("#16 setCollapsed [true]");
            s.idle();
            // a click outside every selectable pane is reported as such
            s.awaitLog("#30 uncaughtClick []");
            mouse(s.basic(19), MouseEvent.MOUSE_MOVED, 0);
            // Hovering over a component outside the selectable pane hides hover label 18. The
            // collapse button stays visible because the pane is now collapsed.
            assertFalse(s.basic(18).isVisible());
            assertTrue(collapse.isVisible());
        }
    }

    /**
     * Dispatches at (2, 2). Clicks carry click count 1 and BUTTON1, while other events such as
     * moves carry count 0 and NOBUTTON.
     */
    static void mouse(Component c, int id, int modifiers) throws Exception {
        edt(() -> {
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, 2, 2, id == MouseEvent.MOUSE_CLICKED ? 1 : 0,
                    false, id == MouseEvent.MOUSE_CLICKED ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
            return null;
        });
    }

    @Test
    void aClickOnADragEnabledButtonFiresItsAction() throws Exception {
        // With drag enabled, a press could be taken as the start of a drag. A real Robot click
        // with a 60 ms delay between steps must still fire the action.
        String scenario = FRAME.replace("init setTitle", "init setValidationEventsEnabled false\n  init setTitle") + """
                create 22 com.ulcjava.base.client.dnd.UITransferHandlerAdapter
                  init setSourceActions 3
                create 11 ch.abacus.ulc.client.UIAFlowLayoutPane
                  init addChildComponent @23
                create 23 ch.abacus.ulc.client.UIAButton ["Press"]
                  init setTransferHandler @22
                  init setDragEnabled true
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            java.awt.Robot robot = new java.awt.Robot();
            robot.setAutoDelay(60);
            clickMiddle(robot, s.basic(23));
            // a press and release without moving is a click, not a drag
            s.awaitLog("#23 handleEvent [\"action\", \"actionPerformed\", [\"Press\"");
        }
    }

    @Test
    void oneClickOnTheArrowOfAnUnfocusedComboBoxOpensItsList() throws Exception {
        // Both boxes share model 20; only the lower one is editable. Text field 12 exists so each
        // box can start without the focus.
        String scenario = FRAME.replace("init setTitle", "init setValidationEventsEnabled false\n  init setTitle") + """
                create 20 com.ulcjava.base.client.UIComboBoxModelAdapter [["red", "green", "blue"]]
                create 11 ch.abacus.ulc.client.UIABorderLayoutPane
                  init addChildComponent @12 "North"
                  init addChildComponent @13 "Center"
                  init addChildComponent @14 "South"
                create 12 ch.abacus.ulc.client.UIATextField
                create 13 ch.abacus.ulc.client.UIAComboBox
                  init setModel @20
                create 14 ch.abacus.ulc.client.UIAComboBox
                  init setModel @20
                  init setEditable true
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            java.awt.Robot robot = new java.awt.Robot();
            robot.setAutoDelay(60);
            // the plain box takes the focus itself, the editable one in its editor
            for (int oid : new int[] {13, 14}) {
                // The focus goes back to the text field before each box, so every box is clicked
                // while unfocused.
                focus(s, s.basic(12));
                javax.swing.JComboBox<?> box = (javax.swing.JComboBox<?>) s.basic(oid);
                // The arrow is the JButton found inside the box. One click on it must open the
                // list without an earlier click to focus the box.
                clickMiddle(robot, edt(() -> find(box, JButton.class)));
                s.await(box::isPopupVisible, "one click on the arrow of box " + oid + " opens its list");
                edt(() -> { box.hidePopup(); return null; });
            }
        }
    }

    /**
     * The screen point is computed inside edt. The Robot then moves and clicks through the
     * platform's input queue, so the window routes the events as it would a user's.
     */
    private static void clickMiddle(java.awt.Robot robot, Component c) throws Exception {
        java.awt.Point at = edt(() -> {
            java.awt.Point p = c.getLocationOnScreen();
            p.translate(c.getWidth() / 2, c.getHeight() / 2);
            return p;
        });
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    @Test
    void theIconOfAnOpaqueLayoutPaneIsDrawnOverItsBackground() throws Exception {
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.UIABorderLayoutPane
                  init setIconID static ch.abacus.icons.IconsOther.SEARCH
                  init addChildComponent @12 "North"
                create 12 ch.abacus.ulc.client.UIAVerticalFlowLayoutPane ["Left", "Top", 5, true, false]
                  init setIconID static ch.abacus.icons.IconsOther.SEARCH
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            for (int id : new int[] { 11, 12 }) {
                javax.swing.JComponent pane = (javax.swing.JComponent) s.basic(id);
                java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
                // the bundled icon images are blank, so the logged order of the drawing shows what covers what
                edt(() -> {
                    javax.swing.DebugGraphics.setLogStream(new java.io.PrintStream(log, true));
                    pane.setDebugGraphicsOptions(javax.swing.DebugGraphics.LOG_OPTION);
                    // The image is at least 1 by 1, because BufferedImage refuses a zero width or
                    // height.
                    pane.paint(new BufferedImage(Math.max(1, pane.getWidth()), Math.max(1, pane.getHeight()), BufferedImage.TYPE_INT_RGB).getGraphics());
                    pane.setDebugGraphicsOptions(0);
                    // Logging is switched off and the log stream reset to System.out, so the next
                    // pane's log starts empty.
                    javax.swing.DebugGraphics.setLogStream(System.out);
                    return null;
                });
                String drawn = log.toString();
                // The pane must be opaque, and its background fill must be logged before the
                // icon's image is drawn, so the icon lies on top of the fill.
                assertTrue(pane.isOpaque() && drawn.contains("Filling rect")
                        && drawn.indexOf("Filling rect") < drawn.indexOf("Drawing image"), id + ": " + drawn);
            }
        }
    }

    @Test
    void outlineOfAScrolledPane() throws Exception {
        // Scroll pane 12 holds a 2000 by 1500 label, far larger than its view, so it can scroll
        // both ways. Outline 14 draws a small view of pane 12 in a 200 by 200 box.
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.UIABorderLayoutPane
                  init addChildComponent @12 "Center"
                  init addChildComponent @14 "East"
                create 12 ch.abacus.ulc.client.UIAScrollPane
                  init addChildComponent @13
                create 13 ch.abacus.ulc.client.UIALabel
                  init setText "big"
                  init setPreferredSize new java.awt.Dimension(2000, 1500)
                create 14 ch.abacus.ulc.client.ped.UIAOutlinePane
                  init setPreferredSize new java.awt.Dimension(200, 200)
                  init setSourceComponent @12
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            Component outline = s.basic(14);
            javax.swing.JScrollPane pane = (javax.swing.JScrollPane) s.basic(12);
            BufferedImage img = edt(() -> {
                BufferedImage i = new BufferedImage(outline.getWidth(), outline.getHeight(), BufferedImage.TYPE_INT_RGB);
                outline.paint(i.getGraphics());
                return i;
            });
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    colours.add(img.getRGB(x, y));
                }
            }
            // More than one colour in the painted outline shows it drew something of the pane and
            // not a plain fill.
            assertTrue(colours.size() > 1, "the outline draws the pane");
            // a real press: the window hands it to the component under the mouse
            s.await(outline::isShowing, "the outline is not shown");
            java.awt.Point at = edt(() -> {
                java.awt.Point p = outline.getLocationOnScreen();
                // The press point lies 5 pixels from the right edge and 60 below the middle,
                // toward the outline's lower right, so the pane must scroll both down and right.
                p.translate(outline.getWidth() - 5, outline.getHeight() / 2 + 60);
                return p;
            });
            java.awt.Robot robot = new java.awt.Robot();
            robot.mouseMove(at.x, at.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            // Both scroll bars must have left 0, so the press moved the view in both directions.
            s.await(() -> pane.getVerticalScrollBar().getValue() > 0 && pane.getHorizontalScrollBar().getValue() > 0,
                    "a press in the outline scrolls the pane");
        }
    }
}
