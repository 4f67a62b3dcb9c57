package ch.abacus.ulc.client;

import static ch.abacus.ulc.client.FormsSession.edt;
import static ch.abacus.ulc.client.FormsSession.find;
import static ch.abacus.ulc.client.FormsSession.type;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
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

/** The jobs of issue 4 (form controls, containers, windows, menus, icons, choosers) run against the server stand-in. */
class FormsJobsTest {
    static final String FRAME = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), new java.awt.Dimension(3000, 3000)]\n"
            + "  init setTitle \"Forms\"\n  init addChildComponent @11 \"Center\"\n  init setSize 700 500\n  init setVisible true\n";

    static String text(Component c) throws Exception {
        return edt(() -> ((JTextComponent) c).getText());
    }

    @Test
    void formControlsAndTypedEntries() throws Exception {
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
            edt(() -> { find(s.basic(32), JList.class).setSelectedIndex(1); return null; });
            // the check box takes a press once it has the focus (given as the server's answer would)
            edt(() -> { Utilities.requestFocusWithoutValidation((com.ulcjava.base.client.UIComponent) s.proxy(28)); return null; });
            s.await(() -> s.basic(28).isFocusOwner(), "no focus on the check box");
            edt(() -> { ((AbstractButton) s.basic(28)).doClick(); return null; });
            s.awaitLog("#28 updateState [\"selected\", true]");
            s.awaitLog("#61 handleEvent [\"listSelection\", \"valueChanged\", [1, 1]]");
            // a press focuses the button first (the window asks the server), then the action fires
            focus(s, s.basic(23));
            edt(() -> { ((AbstractButton) s.basic(23)).doClick(); return null; });
            s.awaitLog("#23 handleEvent [\"action\", \"actionPerformed\", [\"Press\"");
            s.await(() -> "pressed".equals(((JTextComponent) s.basic(25)).getText()), "the server's answer is not shown");

            focus(s, amount);
            edt(() -> { amount.selectAll(); return null; });
            type(amount, "x7y");
            s.idle();
            // letters are dropped, the digit is taken and the value goes to the server
            String typed = text(amount);
            assertTrue(typed.matches("\\d+\\.00") && typed.contains("7"), typed);

            focus(s, date);
            edt(() -> { date.selectAll(); return null; });
            type(date, "31.02.2024");
            edt(() -> name.requestFocusInWindow());
            s.awaitLog("#10 sendServerValidation [{\"sourceId\": 22, \"sfs\": false, \"targetId\": 20");
            s.awaitLog("#21 updateValue [" + typed + "m]");
            s.idle();
            // a date that does not exist keeps the text and the focus; no value change is reported
            assertEquals("31.02.2024", text(date));
            assertTrue(date.isFocusOwner());
            assertFalse(s.log().stream().anyMatch(l -> l.startsWith("#22 handleEvent")), String.join("\n", s.log()));
        }
    }

    static void focus(FormsSession s, Component c) throws Exception {
        edt(() -> {
            Frame f = (Frame) javax.swing.SwingUtilities.getWindowAncestor(c);
            f.toFront();
            return c.requestFocusInWindow();
        });
        s.await(() -> c.isFocusOwner(), "no focus on " + c.getClass().getSimpleName());
        s.idle();
    }

    @Test
    void containersWindowsMenusAndToolbars() throws Exception {
        String scenario = FRAME.replace("init setTitle", "init setMenuBar @80\n  init setTitle") + """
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
                create 12 ch.abacus.ulc.client.menu.UIAToolBar [0]
                  init addChildComponent @15
                create 15 ch.abacus.ulc.client.menu.UIAToolBarButton ["Save"]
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
        try (FormsSession s = new FormsSession(scenario)) {
            JFrame frame = (JFrame) s.basic(10);
            assertTrue(frame.isShowing());
            JMenuBar bar = frame.getJMenuBar();
            assertEquals("File", bar.getMenu(0).getText());
            JTabbedPane tabs = find(frame, JTabbedPane.class);
            assertEquals("Second", tabs.getTitleAt(1));
            assertSame(tabs, find(frame, JSplitPane.class).getLeftComponent());
            assertEquals("Save", ((AbstractButton) find(frame, JToolBar.class).getComponent(0)).getText());
            edt(() -> { bar.getMenu(0).getItem(0).doClick(); return null; });
            s.awaitLog("#82 handleEvent [\"action\", \"actionPerformed\", [\"Open\"");
            s.await(() -> "Open chosen".equals(((JLabel) s.basic(18)).getText()), "the server's answer is not shown");
        }
    }

    @Test
    void iconsAndProgress() throws Exception {
        String scenario = FRAME + """
                create 30 ch.abacus.ulc.client.abamenu.UIAUserInitialsIcon
                  init setText "AB"
                  init setSize 32
                  init setColor new java.awt.Color(0.8f, 0.3f, 0.15f)
                create 11 ch.abacus.ulc.client.UIAFlowLayoutPane
                  init addChildComponent @12
                  init addChildComponent @13
                create 12 ch.abacus.ulc.client.UIALabel
                  init setText "initials"
                  init setIcon @30
                create 13 ch.abacus.ulc.client.UIAProgressBar ["SimpleSolid"]
                  init setValue 40
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            Icon icon = ((JLabel) s.basic(12)).getIcon();
            int size = icon.getIconWidth();
            assertEquals(UIUtilities.scale(32), size);
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            edt(() -> { icon.paintIcon(s.basic(12), img.getGraphics(), 0, 0); return null; });
            assertEquals(new Color(0.8f, 0.3f, 0.15f).getRGB(), img.getRGB(size / 2, size / 8), "the circle's colour");
            assertEquals(0, img.getRGB(0, 0), "outside the circle");
            assertEquals(40, find(s.basic(13), JProgressBar.class).getValue());
        }
    }

    @Test
    void aPickedDateReachesTheServer() throws Exception {
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.UIADatePickerPanel [1710460800000L, null, null, true]
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            JButton day20 = null;
            for (Component c : all(s.basic(11))) {
                if (day20 == null && c instanceof JButton && "20".equals(((JButton) c).getText()) && c.isShowing()) {
                    day20 = (JButton) c;
                }
            }
            JButton day = day20;
            edt(() -> {
                day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1,
                        false, MouseEvent.BUTTON1));
                return null;
            });
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(1710460800000L);
            cal.set(Calendar.DAY_OF_MONTH, 20);
            s.awaitLog("#11 handleEvent [\"action\", \"actionPerformed\", [\"dateSelected\"");
            assertTrue(s.log().contains("#11 updateState [\"selectedDate\", " + cal.getTimeInMillis() + "L]"), String.join("\n", s.log()));
        }
    }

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
    void aChosenColourReachesTheServer() throws Exception {
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.UIAColorChooser [{"ColorChooser.swatchesRecentText": "Recent"}]
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            JColorChooser chooser = (JColorChooser) s.basic(11);
            edt(() -> { chooser.setColor(new Color(10, 20, 30)); return null; });
            s.awaitLog("#11 updateColor [new java.awt.Color(\"java.awt.Color[r=10,g=20,b=30]\")]");
        }
    }

    @Test
    void voucherKeysTypedFastBecomeACodeAndPopups() throws Exception {
        String scenario = FRAME + """
                create 80 ch.abacus.ulc.client.UIAPopupMenu
                  init addChildComponent @81
                create 81 ch.abacus.ulc.client.UIAMenuItem
                  init setText "Stop reading"
                create 11 ch.abacus.ulc.client.UIALabel
                  init setText "voucher"
                  init setComponentPopupMenu @80
                create 70 ch.abacus.ulc.client.UIAVoucherReader [true, 4000]
                  init setComponent @11
                call 70 start
                on handleEvent 81 "action"
                call 70 stop
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            s.awaitLog("#70 handleEvent [\"action\", \"actionPerformed\", [null, 0]]");
            Component label = s.basic(11);
            type(label, "4711");
            edt(() -> {
                label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1,
                        true, MouseEvent.BUTTON3));
                return null;
            });
            JPopupMenu popup = (JPopupMenu) s.basic(80);
            s.await(popup::isShowing, "the pop-up is not shown");
            edt(() -> { ((AbstractButton) s.basic(81)).doClick(); return null; });
            s.awaitLog("#70 handleEvent [\"action\", \"actionPerformed\", [\"4711\", 0]]");
        }
    }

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
        String node = "forms-tests-" + System.nanoTime();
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
            String scenario = "on startApplication\n"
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
                    + "on opened 45\n"
                    + "call 45 sendRequest " + "byte[112, 105, 110, 103]" + "\n";
            try (FormsSession s = new FormsSession(scenario)) {
                s.await(() -> "abcdef".equals(String.valueOf(((ch.abacus.ulc.client.util.UIAClientObject) s.proxy(42)).getInstance())),
                        "the client object");
                assertEquals("set", System.getProperty("forms.tests"));
                s.awaitLog("#44 reflectionResult [7, [\"xyz\"]]");
                s.awaitLog("#46 receiveNewValues [{\"colour\": \"blue\"}]");
                s.awaitLog("#45 requestSent");
                s.awaitLog("#45 resultDispatch [byte[114b, 101b, 58b, 112b, 105b, 110b, 103b]]");
            } finally {
                System.clearProperty("forms.tests");
                java.util.prefs.Preferences.userRoot().node(node).removeNode();
            }
        }
    }

    @Test
    void outlineOfAScrolledPane() throws Exception {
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
            assertTrue(colours.size() > 1, "the outline draws the pane");
            edt(() -> {
                outline.dispatchEvent(new MouseEvent(outline, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                        outline.getWidth() - 5, outline.getHeight() / 2 + 60, 1, false, MouseEvent.BUTTON1));
                return null;
            });
            assertTrue(edt(() -> pane.getVerticalScrollBar().getValue()) > 0, "a press in the outline scrolls the pane");
            assertTrue(edt(() -> pane.getHorizontalScrollBar().getValue()) > 0);
        }
    }
}
