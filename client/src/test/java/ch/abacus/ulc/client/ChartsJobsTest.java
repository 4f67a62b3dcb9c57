package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import ch.abacus.ulc.client.chart.approximatrix.swing.ChartPanel;
import ch.abacus.ulc.client.chrometab.tabs.ITabCloseButtonListener;
import ch.abacus.ulc.client.chrometab.tabs.ITabFactory;
import ch.abacus.ulc.client.cube.aba2d.ThreeDCubePanel;

/** Issue 10 jobs 1 and 2: charts, the cube and the chrome tabs through the server stand-in. */
@Timeout(40)
class ChartsJobsTest {

    private static final String FRAME = "on startApplication\n"
            + "create 10 com.ulcjava.base.client.UIFrame [\"Issue 10\"]\n"
            + "  init addChildComponent @11 \"Center\"\n"
            + "  init setSize 600 400\n"
            + "  init setVisible true\n";

    private static void press(Component c, int id, int x, int y) throws Exception {
        FormsSession.edt(() -> {
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                    false, MouseEvent.BUTTON1));
            return null;
        });
    }

    @Test
    void timeSeriesChartShowsAndAClickSendsTheHighlightedValue() throws Exception {
        StringBuilder cpu = new StringBuilder();
        StringBuilder mem = new StringBuilder();
        StringBuilder ts = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            String sep = i == 0 ? "" : ", ";
            cpu.append(sep).append(40 + i);
            mem.append(sep).append(30 - i / 2);
            ts.append(sep).append(1700000000000L + i * 60000L).append('L');
        }
        String sc = FRAME
                + "create 11 ch.abacus.ulc.client.chart.UIATimeSeriesChart [\"CPU and memory\", 60000, "
                + "String[\"CPU\", \"Memory\"], java.awt.Color[new java.awt.Color(200, 40, 40), "
                + "new java.awt.Color(40, 40, 200)], java.awt.Color[null, null], 100L, \"Percent\"]\n"
                + "  init setDataRange 1700000000000L 1700001140000L\n"
                + "  init appendData \"CPU\" list[" + cpu + "] list[" + ts + "]\n"
                + "  init appendData \"Memory\" list[" + mem + "] list[" + ts + "]\n"
                + "  init refreshChart\n"
                + "on handleEvent 10 \"window\"\nstop\n";
        try (FormsSession s = new FormsSession(sc)) {
            ChartPanel chart = FormsSession.edt(() -> FormsSession.find(s.basic(11), ChartPanel.class));
            assertNotNull(chart);
            s.await(() -> chart.isShowing() && chart.getWidth() > 100, "chart not shown");
            // the pixel maps to a series index once the chart has been painted: press until it does
            s.await(() -> {
                try {
                    press(chart, MouseEvent.MOUSE_PRESSED, chart.getWidth() / 2, chart.getHeight() / 2);
                    Thread.sleep(100);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return s.log().stream().anyMatch(l -> l.startsWith("#11 highlightedValueChanged [17000"));
            }, "no highlightedValueChanged");
        }
    }

    @Test
    void cubeClickSendsTheSelectedFace() throws Exception {
        String sc = FRAME
                + "create 11 ch.abacus.ulc.client.cube.aba2d.UIAAba2DCube\n"
                + "  init setSize 400f 360f\n"
                + "on handleEvent 10 \"window\"\nstop\n";
        try (FormsSession s = new FormsSession(sc)) {
            ThreeDCubePanel cube = FormsSession.edt(() -> FormsSession.find(s.basic(11), ThreeDCubePanel.class));
            assertNotNull(cube);
            s.await(() -> cube.isShowing() && cube.getWidth() > 100, "cube not shown");
            int x = cube.getWidth() / 2;
            int y = cube.getHeight() / 2;
            press(cube, MouseEvent.MOUSE_PRESSED, x, y);
            press(cube, MouseEvent.MOUSE_RELEASED, x, y);
            press(cube, MouseEvent.MOUSE_CLICKED, x, y);
            s.awaitLog("#11 faceSelected [");
        }
    }

    @Test
    void chromeTabsSendCloseAndCreate() throws Exception {
        String sc = FRAME.replace("@11", "@55")
                + "create 55 ch.abacus.ulc.client.chrometab.UIAChromeTabbedPane\n"
                + "  init addComponent 1\n"
                + "  init addComponent 2\n"
                + "  init setTitleAt 1 \"Journal\"\n"
                + "  init setTitleAt 2 \"Reports\"\n"
                + "on handleEvent 10 \"window\"\nstop\n";
        try (FormsSession s = new FormsSession(sc)) {
            JTabbedPane tabs = FormsSession.edt(() -> FormsSession.find(s.basic(55), JTabbedPane.class));
            assertNotNull(tabs);
            assertTrue(FormsSession.edt(() -> tabs.getTabCount() == 2 && "Reports".equals(tabs.getTitleAt(1))));
            FormsSession.edt(() -> {
                ((ITabCloseButtonListener) tabs.getClientProperty("sexydock.tabbedPane.tabCloseButtonListener"))
                        .tabCloseButtonPressed(tabs, 1);
                ((ITabFactory) tabs.getClientProperty("sexydock.tabbedPane.tabFactory")).createTabWithContent();
                return null;
            });
            s.awaitLog("#55 closeTab [2]");
            s.awaitLog("#55 createTab []");
        }
    }
}
