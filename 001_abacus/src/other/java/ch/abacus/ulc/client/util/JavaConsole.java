/*
 * Builds a single Swing console window that gathers System.out, System.err and java.util.logging
 * output in one TextScreen, each source with its own background color. The static init() has to
 * run early so it can remember the original streams. Then showConsole, or init itself when a close
 * token property is set, creates the one instance on the event thread. The constructor builds the
 * menu and installs whichever streams its check items select. Each stream is created once and
 * later only switched on or off. Window bounds, visibility and menu choices persist in a per-user
 * Preferences node. Menus also dump diagnostics, toggle a video capture service, write output to a
 * file and edit logger levels through a table that is applied by rebuilding the LogManager
 * properties.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.icons.IconsThirtyTwo;
import ch.abacus.java.CollectionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.TimeKeeper;
import ch.abacus.java.VideoCaptureProperties;
import ch.abacus.java.VideoCaptureProperties.Status;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.concurrent.DefaultThreadFactory;
import ch.abacus.lib.awt.GeomUtil;
import ch.abacus.lib.swing.UIUtil;
import ch.abacus.lib.swing.util.TextScreen;
import ch.abacus.lib.swing.util.TextScreen.LinePrintStream;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * One frame serves the whole JVM and is held in mInstance; the static entry points are the only
 * way to create or reach it.
 */
@Reviewed("dp")
public class JavaConsole extends JFrame {
    /**
     * The System.out that was current when init() ran, unless that was already a LinePrintStream.
     * It is restored when "Show out" is unticked and handed to TextScreen as a second target for
     * the console's out stream.
     */
    private static PrintStream mBackupOutStream;
    /**
     * The same as mBackupOutStream but for System.err; it stays null if init() never ran.
     */
    private static PrintStream mBackupErrStream;
    /**
     * Assigned only inside event-thread runnables, after the constructor has returned. It is read
     * through the synchronized getters.
     */
    private static JavaConsole mInstance;
    private TextScreen mTextScreen;
    private JLabel mStatusLabel;
    /**
     * Each of these three streams is created at most once by its init method; the menu items
     * afterwards only flip setActive on them.
     */
    private LinePrintStream mLoggerStream;
    private LinePrintStream mErrStream;
    private LinePrintStream mOutStream;
    /**
     * The state these items take from preferences during initMenu decides which streams the
     * constructor installs.
     */
    private JCheckBoxMenuItem mShowOut;
    private JCheckBoxMenuItem mShowErr;
    private JCheckBoxMenuItem mShowLogs;
    /**
     * When true, streams are built without an original stream as second target, and neither
     * System.out/err nor the logging configuration is touched.
     */
    private static boolean mRedirectOFF;
    /**
     * Null until the startup check or a toggle has read the service status; it drives the menu
     * text and the status line.
     */
    private Status mVideoStatus;

    /**
     * Line limit handed to the TextScreen via setMaxLines.
     */
    private final static int DEFAULT_MAX_LINES = 200000;

    private JavaConsole() {
        super("Abacus Java Console");

        // The icon is applied only when it is an ImageIcon, because setIconImage needs an Image.
        Icon icon = UIUtilities.getIconByID(IconsThirtyTwo.ABACUS);
        if (icon instanceof ImageIcon) {
            setIconImage(((ImageIcon) icon).getImage());
        }

        setResizable(true);
        mTextScreen = new TextScreen() {
            // typed letters without modifiers are not processed as key bindings
            @Override
            protected boolean processKeyBinding(@Nonnull KeyStroke ks, @Nonnull KeyEvent e, int condition, boolean pressed) {
                // Returning false lets plain typed letters fall through to other bindings, such as
                // the single-letter accelerators 'c', 's', 'm', 't' and 'v' set in initMenu. Keys
                // with modifiers and non-letters keep the normal handling.
                if (e.getID() == KeyEvent.KEY_TYPED && ks.getModifiers() == 0 && Character.isLetter(e.getKeyChar())) {
                    return false;
                }
                return super.processKeyBinding(ks, e, condition, pressed);
            }
        };
        mTextScreen.setMaxLines(DEFAULT_MAX_LINES);
        setLayout(new BorderLayout());
        add(new JScrollPane(mTextScreen, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
        mStatusLabel = new JLabel();
        mStatusLabel.setFont(mTextScreen.getFont());
        mStatusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        add(mStatusLabel, BorderLayout.SOUTH);
        // TextScreen reports its line count here; the status is rebuilt only while the label is
        // visible, so a hidden status line costs nothing.
        mTextScreen.setLineConsumer(lines -> {
            if (mStatusLabel.isVisible()) {
                updateStatus(lines);
            }
        });
        // Caret and selection changes refresh the status even while it is hidden, so it is current
        // when shown again.
        mTextScreen.addCaretListener(e -> updateStatus());

        // Closing only hides the frame, so the instance and its redirected streams stay alive and
        // showConsole can reuse them.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            @Override
            public void windowClosing(WindowEvent e) {
                Preferences userPrefs = getPreferences();
                // With the key gone, init() falls back to the default "false" on the next start,
                // unless the system property forces the console.
                userPrefs.remove("Visible");
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent componentEvent) {
                Preferences userPrefs = getPreferences();
                // Stored as strings because setVisible reads them back with StringUtil.parseInt.
                Rectangle bounds = getBounds();
                userPrefs.put("LastWidth", String.valueOf(bounds.width));
                userPrefs.put("LastHeight", String.valueOf(bounds.height));
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                Preferences userPrefs = getPreferences();
                Rectangle bounds = getBounds();
                // A position at the origin is saved as missing keys; setVisible parses missing
                // keys to 0, so the same point results.
                if (bounds.x == 0 && bounds.y == 0) {
                    userPrefs.remove("LastX");
                    userPrefs.remove("LastY");
                } else {
                    userPrefs.put("LastX", String.valueOf(bounds.x));
                    userPrefs.put("LastY", String.valueOf(bounds.y));
                }
            }
        });
        // The status line is hidden by default.
        mStatusLabel.setVisible(getPreferences().getBoolean("ShowStatus", false));

        // initMenu must run before the checks below, because it creates mShowOut, mShowErr and
        // mShowLogs.
        initMenu();

        if (mShowOut.isSelected()) {
            initOutStream();
        }
        if (mShowErr.isSelected()) {
            initErrStream();
        }
        if (mShowLogs.isSelected()) {
            initLoggerStream();
        }
    }

    private void updateStatus() {
        updateStatus(mTextScreen.getLineCount());
    }

    /**
     * Example: 1200 lines with a selection from 10 to 40 gives sd = 30. The text from
     * toPluralString(1200, "line") then gets " (30 chars)" when the counted line breaks are 1, or
     * " (30 chars N line breaks)" otherwise. A file or video status is appended after that.
     */
    private void updateStatus(int lineCount) {
        String text = StringUtil.toPluralString(lineCount, "line");
        int ss = mTextScreen.getSelectionStart();
        int se = mTextScreen.getSelectionEnd();
        int sd = se - ss;
        // A caret with no selection has start equal to end, so sd is 0 and no selection part is
        // added.
        if (sd > 0) {
            int lineBreaks = StringUtil.countTokens(mTextScreen.getSelectedText(), "\n") + 1;
            text += " (" + sd + " chars" + (lineBreaks > 1 ? " " + lineBreaks + " line breaks)" : ")");
        }
        File f = mTextScreen.getFile();
        if (f != null) {
            text += " logs to " + f.getPath();
        }
        if (mVideoStatus != null) {
            text += " (VideoCapture: " + mVideoStatus.name() + ")";
        }
        mStatusLabel.setText(text);
    }

    /**
     * The first call creates the stream and prints a JRE and user home header. Later calls only
     * reinstall the existing stream as System.out, for example after unticking "Show out" restored
     * the original.
     */
    private void initOutStream() {
        if (mOutStream == null) {
            mOutStream = mTextScreen.getPrintStream(getOutColor(), (mRedirectOFF ? null : getBackupOutStream()));

            if (!mRedirectOFF) {
                System.setOut(mOutStream);
            }
            // This is printed after setOut, so with redirection on the header appears in the
            // console itself.
            System.out.println("JRE: " + System.getProperty("java.version") + " " + System.getProperty("java.vm.name"));
            System.out.println("UserHome: " + System.getProperty("user.home"));
        } else {
            if (!mRedirectOFF) {
                System.setOut(mOutStream);
            }
        }
    }

    /**
     * Unlike the out stream, there is no header; setErr runs on every call so that re-ticking
     * "Show err" reinstalls the stream.
     */
    private void initErrStream() {
        if (mErrStream == null) {
            mErrStream = mTextScreen.getPrintStream(getErrColor(), (mRedirectOFF ? null : getBackupErrStream()));
        }
        if (!mRedirectOFF) {
            System.setErr(mErrStream);
        }
    }

    // adds JavaConsoleHandler to existing logging properties or returns new properties with JavaConsoleHandler as the only handler
    @Nonnull
    private Properties getConsoleLoggingProperties() {
        // When no LogManager properties can be read, the result holds only the console handler.
        Properties properties = LogUtil.getLogManagerProperties();
        if (properties == null) {
            properties = new Properties();
            properties.setProperty("handlers", JavaConsoleHandler.class.getName());
        } else {
            String handlersString = properties.getProperty("handlers");
            // Entries are trimmed and de-duplicated. For example,
            // "java.util.logging.ConsoleHandler, java.util.logging.FileHandler" becomes
            // FileHandler plus JavaConsoleHandler, with ConsoleHandler dropped.
            List<String> handlers = StringUtil.split(handlersString, ',');
            HashSet<String> handlersSet = new HashSet<>();
            for (String handler : handlers) {
                if (!StringUtil.isEmpty(handler)) {
                    handlersSet.add(handler.trim());
                }
            }
            try {
                // verify JavaConsoleHandler is available
                ClassLoader.getSystemClassLoader().loadClass(JavaConsoleHandler.class.getName());
                handlersSet.add(JavaConsoleHandler.class.getName());
                // ConsoleHandler is removed only once JavaConsoleHandler has loaded; if loading
                // fails, the list keeps its other handlers, trimmed and de-duplicated.
                handlersSet.remove(ConsoleHandler.class.getName());
            } catch (ClassNotFoundException e) {
                System.err.println("Could not instantiate: " + JavaConsoleHandler.class.getName());
            }
            // The handlers are joined with commas in HashSet order, so the order may differ from
            // the one read in.
            properties.setProperty("handlers", CollectionUtil.toString(handlersSet, "", ",", ""));
        }
        // set log level to INFO
        properties.setProperty(".level", "INFO");
        // The root level and the handler level are forced to INFO, overriding any values read in;
        // the Apply button of the levels table adds per-logger levels on top of these.
        properties.setProperty(JavaConsoleHandler.class.getName() + ".level", "INFO");
        return properties;
    }

    /**
     * This is synchronized and creates the stream at most once.
     */
    private synchronized void initLoggerStream() {
        if (mLoggerStream == null) {
            if (!mRedirectOFF) {
                // The properties are computed before the stream exists and installed only after it
                // has been created.
                Properties properties = getConsoleLoggingProperties();

                // getLoggerStream returns null until mInstance is assigned, which happens only
                // after the constructor returns. The invokeLater below defers the announcement
                // past that assignment.
                mLoggerStream = mTextScreen.getPrintStream(getLogColor());
                // re-set LogManagerProperties
                LogUtil.setLogManagerProperties(properties);
                // announce console
                SwingUtilities.invokeLater(() -> LogUtil.anonymousAlways("Java Console Initialized"));
            } else {
                // When redirection is off, the stream is made but the logging configuration stays
                // as it was.
                mLoggerStream = mTextScreen.getPrintStream(getLogColor());
            }
        }
    }

    /**
     * Null or empty titles print nothing. "Threads", for example, becomes the 15-character "-
     * Threads   -", framed by lines built with StringUtil.pad for that length.
     */
    private void printTitle(String title) {
        if (StringUtil.isEmpty(title)) {
            return;
        }
        title = "-   " + title + "   -";
        System.out.println(StringUtil.pad("-", title.length()));
        System.out.println(title);
        System.out.println(StringUtil.pad("-", title.length()));
    }

    private void initMenu() {
        JMenuBar menuBar = new JMenuBar();
        JMenu view = new JMenu("View");
        JMenuItem clear = new JMenuItem("Clear");
        // A typed 'c' with no modifiers works here because of the processKeyBinding override in
        // the constructor.
        clear.setAccelerator(KeyStroke.getKeyStroke('c'));
        clear.addActionListener(e -> mTextScreen.clear());
        view.add(clear);
        view.addSeparator();
        JCheckBoxMenuItem chkStatus = new JCheckBoxMenuItem("Show status line");
        chkStatus.setSelected(isShowStatusLine());
        chkStatus.addActionListener(e -> setShowStatusLine(((JCheckBoxMenuItem) e.getSource()).isSelected()));
        view.add(chkStatus);
        JCheckBoxMenuItem fixFont = new JCheckBoxMenuItem("Monospaced Font");
        fixFont.setSelected(mTextScreen.isFixFont());
        // The font flag is flipped and the size is picked from the state before the flip: turning
        // monospace on passes 11, turning it off passes 12.
        fixFont.addActionListener(e -> mTextScreen.updateFont(!mTextScreen.isFixFont(), mTextScreen.isFixFont() ? 12 : 11));
        view.add(fixFont);
        view.addSeparator();
        mShowOut = new JCheckBoxMenuItem("Show out");
        // Only the "false" state is ever stored, because ticking removes the key. A missing key
        // therefore parses as the default "true".
        mShowOut.setSelected(StringUtil.parseBoolean(getPreferences().get("ShowOut", "true")));
        mShowOut.addActionListener(e -> {
            if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
                initOutStream();
                // initOutStream guarantees that mOutStream is non-null before setActive runs.
                mOutStream.setActive(true);
                getPreferences().remove("ShowOut");
            } else {
                // The item may have started unticked, in which case no stream exists yet and there
                // is nothing to deactivate or restore.
                if (mOutStream != null) {
                    mOutStream.setActive(false);
                    getPreferences().put("ShowOut", "false");

                    restorBackupOutStream();
                }
            }
        });
        view.add(mShowOut);

        mShowErr = new JCheckBoxMenuItem("Show err");
        mShowErr.setBackground(getErrColor());
        mShowErr.setSelected(StringUtil.parseBoolean(getPreferences().get("ShowErr", "true")));
        mShowErr.addActionListener(e -> {
            if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
                initErrStream();
                mErrStream.setActive(true);
                getPreferences().remove("ShowErr");
            } else {
                if (mErrStream != null) {
                    mErrStream.setActive(false);
                    getPreferences().put("ShowErr", "false");

                    restorBackupErrStream();
                }
            }
        });
        view.add(mShowErr);

        mShowLogs = new JCheckBoxMenuItem("Show log");
        mShowLogs.setBackground(getLogColor());
        mShowLogs.setSelected(StringUtil.parseBoolean(getPreferences().get("ShowLogs", "true")));
        mShowLogs.addActionListener(e -> {
            if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
                // This runs initLoggerStream, so the handler configuration is applied on the first
                // tick if the console started with logs off.
                initLoggerStream();
                mLoggerStream.setActive(true);
                getPreferences().remove("ShowLogs");
            } else {
                // Unticking only deactivates the stream; the logging configuration keeps the
                // console handler.
                if (mLoggerStream != null) {
                    mLoggerStream.setActive(false);
                    getPreferences().put("ShowLogs", "false");
                }
            }
        });
        view.add(mShowLogs);
        view.addSeparator();
        JCheckBoxMenuItem logToFile = new JCheckBoxMenuItem("Log to file");
        logToFile.addActionListener(e -> {
            if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
                // A file is created only if none is set. Its name is timestamp + "_" + id + ".log"
                // in the client user directory from FileUtil, where id comes from the system
                // property "<class name>.id" or defaults to "JavaConsoleOutput".
                if (mTextScreen.getFile() == null) {
                    String fileId = System.getProperty(JavaConsole.class.getName() + ".id");
                    if (StringUtil.isEmpty(fileId)) {
                        fileId = "JavaConsoleOutput";
                    }
                    File logFile = new File(FileUtil.getAbacusClientUserDirectory(), SystemUtil.getTimeStamp() + "_" + fileId + ".log");
                    System.out.println("Logging to: " + logFile);
                    mTextScreen.setFile(logFile);
                }
            } else {
                // Setting the file to null makes the next status update drop the "logs to" part.
                mTextScreen.setFile(null);
            }
        });
        view.add(logToFile);
        view.addSeparator();
        JMenuItem pos = new JMenu("Move Console Window to");
        JMenuItem left = new JMenuItem("Left");
        // Move Console to left fifth of screen
        left.addActionListener(e -> {
            // The default screen is used here, not the console's current one. Width is one fifth
            // and height is the full height, after GeomUtil.applyInsets. With no insets, 1920x1080
            // gives 384x1080 at (0,0).
            Rectangle screenRect = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
            GeomUtil.applyInsets(screenRect, Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
            Dimension screenSize = screenRect.getSize();
            Dimension size = new Dimension(screenSize.width / 5, screenSize.height);
            Rectangle windowRect = new Rectangle(screenRect.getLocation(), size);
            GeomUtil.moveInto(screenRect, screenRect.getLocation(), windowRect.getSize());
            setBounds(new Rectangle(screenRect.getLocation(), size));
        });
        pos.add(left);
        JMenuItem right = new JMenuItem("Right");
        // Move Console to right fifth of screen
        right.addActionListener(e -> {
            Rectangle screenRect = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
            GeomUtil.applyInsets(screenRect, Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
            Dimension screenSize = screenRect.getSize();
            Dimension size = new Dimension(screenSize.width / 5, screenSize.height);
            // With no insets on 1920x1080, x = 1920 - 384 = 1536, which puts the window in the
            // rightmost fifth.
            screenRect.x = screenSize.width - screenSize.width / 5;
            Rectangle windowRect = new Rectangle(screenRect.getLocation(), size);
            GeomUtil.moveInto(screenRect, screenRect.getLocation(), windowRect.getSize());
            setBounds(new Rectangle(screenRect.getLocation(), size));
        });
        pos.add(right);
        view.add(pos);

        menuBar.add(view);
        JMenu action = new JMenu("Action");
        JMenuItem sp = new JMenuItem("Dump System Properties");
        sp.setAccelerator(KeyStroke.getKeyStroke('s'));
        sp.addActionListener(e -> {
            printTitle("System properties");
            // Names are sorted so the dump is stable and easy to scan.
            ArrayList<String> propertyNames = new ArrayList<>(System.getProperties().stringPropertyNames());
            Collections.sort(propertyNames);
            for (String pn : propertyNames) {
                System.out.println(pn + " = " + System.getProperty(pn));
            }
        });
        action.add(sp);
        JMenuItem mem = new JMenuItem("Memory Info");
        mem.setAccelerator(KeyStroke.getKeyStroke('m'));
        mem.addActionListener(e -> {
            printTitle("Memory info");
            System.out.println(SystemUtil.getMemoryInfo());
        });
        action.add(mem);
        JMenuItem threads = new JMenuItem("Dump threads");
        threads.setAccelerator(KeyStroke.getKeyStroke('t'));
        threads.addActionListener(e -> {
            printTitle("Threads");
            ThreadUtil.dumpThreads();
        });
        action.add(threads);
        action.addSeparator();
        JMenuItem videoCapture = new JMenuItem(getVideoMenuItemText());
        videoCapture.setAccelerator(KeyStroke.getKeyStroke('v'));
        videoCapture.addActionListener(e -> toggleVideoCapture(videoCapture));
        action.add(videoCapture);
        // A background thread checks the service about 300 ms after start. Only a Capturing result
        // is applied, and it is applied through invokeLater so mVideoStatus and the menu text
        // change on the event thread.
        DefaultThreadFactory.createSingleThread("videoCaptureInitCheck", () -> {
            // short delay before checking whether video capture is already running
            ThreadUtil.sleep(300L);
            VideoCaptureProperties vcp = new VideoCaptureProperties();
            Status status = vcp.getServiceStatus();
            if (status == Status.Capturing) {
                SwingUtilities.invokeLater(() -> {
                    mVideoStatus = status;
                    videoCapture.setText(getVideoMenuItemText());
                });
            }
        }).start();
        menuBar.add(action);

        JMenu loggers = new JMenu("Loggers");
        JMenuItem clientLevels = new JMenuItem("Client Levels...");
        clientLevels.addActionListener(e -> {
            // The dialog is modal, so this listener blocks until it closes. Each opening builds a
            // new LogLevelsRenderer, so edits that were never applied are discarded.
            JDialog clientLogLevels = new JDialog((JFrame) this, "Client Levels", true);
            clientLogLevels.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            LogLevelsRenderer logLevelsPanel = new LogLevelsRenderer();
            logLevelsPanel.setOpaque(true);
            clientLogLevels.setContentPane(logLevelsPanel);
            clientLogLevels.pack();
            //Center dialog on the screen of the console
            Rectangle screen = getGraphicsConfiguration().getBounds();
            Dimension size = clientLogLevels.getSize();
            clientLogLevels.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
            clientLogLevels.setVisible(true);
        });
        loggers.add(clientLevels);
        menuBar.add(loggers);

        setJMenuBar(menuBar);
    }

    private String getVideoMenuItemText() {
        // Any status other than Capturing, including null, offers to start.
        return (mVideoStatus != null && mVideoStatus == Status.Capturing ? "Stop video capture" : "Start video capture");
    }

    // table to display current level for each logger with the possibility to change it in the table
    private class LogLevelsRenderer extends JPanel {
        /**
         * Holds only the levels edited in the table, keyed by logger name. The same map is shared
         * with the table model, which writes into it.
         */
        private final Map<String, Level> mLoggerLevels = new HashMap<>();

        private LogLevelsRenderer() {
            super(new BorderLayout());
            JTable table = new JTable(new LogLevelTableModel(mLoggerLevels));
            table.setPreferredScrollableViewportSize(new Dimension(400, 800));
            table.setFillsViewportHeight(true);
            JScrollPane scrollPane = new JScrollPane(table);
            table.getColumnModel().getColumn(0).setPreferredWidth(100);
            table.getColumnModel().getColumn(1).setPreferredWidth(50);
            // editor & render for this logger level
            setLogLevelColumn(table.getColumnModel().getColumn(1));
            add(scrollPane, BorderLayout.CENTER);
            JButton btnReset = new JButton("Apply");
            btnReset.addActionListener(e -> {
                // If nothing was edited, Apply does nothing.
                if (mLoggerLevels.size() > 0) {
                    // if there are changes within LogLevelsPanel get current logging properties and apply the changes
                    Properties properties = getConsoleLoggingProperties();
                    for (Map.Entry<String, Level> me : mLoggerLevels.entrySet()) {
                        properties.setProperty(me.getKey() + ".level", me.getValue().getName());
                    }
                    printTitle("Logging Properties");
                    ArrayList<String> keys = new ArrayList<>(properties.stringPropertyNames());
                    Collections.sort(keys);
                    for (String key : keys) {
                        System.out.println(key + " = " + properties.getProperty(key));
                    }
                    LogUtil.setLogManagerProperties(properties);
                }
            });
            add(btnReset, BorderLayout.SOUTH);
        }

        private void setLogLevelColumn(TableColumn logLevelColumn) {
            JComboBox<String> comboBox = new JComboBox<>();
            // The editor choices are the keys of Level's private KnownLevel.nameToLevels map, read
            // by reflection, so every registered level name is offered.
            Class cls = ReflectionUtil.getInnerClass(Level.class, "KnownLevel");
            Field field = ReflectionUtil.getAccessibleField(cls, "nameToLevels");
            //noinspection unchecked
            Map<String, Object> map = (Map<String, Object>) ReflectionUtil.getFieldValue(null, field);
            ArrayList<String> levels = new ArrayList<>();
            levels.add("");
            for (Object key : map.keySet()) {
                levels.add(String.valueOf(key));
            }
            // The blank entry sorts first. Picking it is ignored, because Level.parse rejects an
            // empty name and setValueAt swallows that exception.
            Collections.sort(levels);
            for (String sl : levels) {
                comboBox.addItem(sl);
            }
            logLevelColumn.setCellEditor(new DefaultCellEditor(comboBox));
            //Set up tool tips
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setToolTipText("Click to change level");
            logLevelColumn.setCellRenderer(renderer);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Bounds are recomputed only on the change from hidden to visible; repeated calls just
        // pass through.
        if (visible != isVisible()) {
            Preferences userPrefs = getPreferences();
            if (visible) {
                // Missing or unparsable saved coordinates give (0,0). The screen is chosen as the
                // one containing that point.
                Point location = new Point(StringUtil.parseInt(userPrefs.get("LastX", ""), 0), StringUtil.parseInt(userPrefs.get("LastY", ""), 0));
                GraphicsConfiguration gc = UIUtil.getGraphicsConfigurationForLocation(location, getGraphicsConfiguration());
                Rectangle screenRect = gc.getBounds();
                GeomUtil.applyInsets(screenRect, Toolkit.getDefaultToolkit().getScreenInsets(gc));
                Dimension screenSize = screenRect.getSize();
                // With no saved size, width is one fifth of the screen and height is its full
                // height; for example, 1920x1080 with no insets gives 384x1080.
                Dimension size = new Dimension(StringUtil.parseInt(userPrefs.get("LastWidth", ""), screenSize.width / 5), StringUtil.parseInt(userPrefs.get("LastHeight", ""), screenSize.height));
                Rectangle windowRect = new Rectangle(location, size);
                // location is passed to GeomUtil.moveInto before setBounds uses it.
                GeomUtil.moveInto(screenRect, location, windowRect.getSize());
                setBounds(new Rectangle(location, size));
            }
        }
        super.setVisible(visible);
    }

    public static void hideConsole() {
        SwingUtilities.invokeLater(() -> {
            if (mInstance != null) {
                mInstance.setVisible(false);
            }
            Preferences userPrefs = getPreferences();
            // "Visible" is written only if the key already exists and the system property does not
            // force the console, so a missing key stays missing.
            if (!StringUtil.parseBoolean(System.getProperty("ch.abacus.JavaConsole")) && userPrefs.get("Visible", null) != null) {
                userPrefs.put("Visible", "false");
            }
        });
    }

    public static void showConsole() {
        SwingUtilities.invokeLater(() -> {
            // The instance is created lazily on the event thread; later calls reuse it.
            if (mInstance == null) {
                mInstance = new JavaConsole();
            }
            mInstance.setVisible(true);
            Preferences userPrefs = getPreferences();
            // A display forced by the system property is not recorded, so it does not carry over
            // to runs without that property.
            if (!StringUtil.parseBoolean(System.getProperty("ch.abacus.JavaConsole"))) {
                userPrefs.put("Visible", "true");
            }
        });
    }

    public static synchronized boolean isShowingConsole() {
        // isShowing is false while the frame is hidden or not yet displayed.
        return mInstance != null && mInstance.isShowing();
    }

    private static synchronized void restorBackupOutStream() {
        // This is null if init() never ran or if System.out was already a LinePrintStream at that
        // time; the current stream is then left as it is.
        if (mBackupOutStream != null) {
            System.setOut(mBackupOutStream);
        }
    }

    private static synchronized void restorBackupErrStream() {
        if (mBackupErrStream != null) {
            System.setErr(mBackupErrStream);
        }
    }

    @Nullable
    public synchronized PrintStream getBackupOutStream() {
        return mBackupOutStream;
    }

    @Nullable
    public synchronized static PrintStream getBackupErrStream() {
        return mBackupErrStream;
    }

    // initialize class (this should be called as early as possible so the initialization keeps the System.out and System.err streams as backup or 'original' streams)
    public static synchronized void init() {
        // The instanceof check keeps an installed console stream from being saved as the original.
        // A repeated init() keeps the first saved stream.
        if (mBackupOutStream == null && !(System.out instanceof LinePrintStream)) {
            mBackupOutStream = System.out;
        }
        if (mBackupErrStream == null && !(System.err instanceof LinePrintStream)) {
            mBackupErrStream = System.err;
        }

        if (mInstance == null) {
            // Without this property, init() creates nothing, and the console appears only through
            // showConsole.
            if (System.getProperties().containsKey("ch.abaclient.closeToken")) {
                // running from abaclient so use preferences
                SwingUtilities.invokeLater(() -> {
                    // The check is repeated on the event thread because an earlier queued
                    // showConsole may already have created the instance.
                    if (mInstance == null) {
                        mInstance = new JavaConsole();
                        // The window becomes visible if the saved "Visible" is true or the system
                        // property forces it.
                        mInstance.setVisible(StringUtil.parseBoolean(getPreferences().get("Visible", "false")) || StringUtil.parseBoolean(System.getProperty("ch.abacus.JavaConsole")));
                    }
                });
            }
        }
    }

    // returns null as long as no console instance exists
    @Nullable
    @RestrictedTo("ch.abacus.ulc.client.util.JavaConsoleHandler")
    public synchronized static PrintStream getLoggerStream() {
        // This is also null while the instance exists but the log stream was never created, for
        // example when "Show log" started unticked.
        if (mInstance == null) {
            return null;
        }
        return mInstance.mLoggerStream;
    }

    public void setShowStatusLine(boolean show) {
        // The choice is persisted, and the text is refreshed before the label appears so it is not
        // stale.
        getPreferences().putBoolean("ShowStatus", show);
        if (show) {
            updateStatus();
        }
        mStatusLabel.setVisible(show);
    }

    public boolean isShowStatusLine() {
        return mStatusLabel.isVisible();
    }

    class LogLevelTableModel extends AbstractTableModel {
        private String[] columnNames = {"Logger", "Level"};
        /**
         * A snapshot of logger names taken when the model is built and sorted in the constructor;
         * loggers created later appear only when the dialog is reopened.
         */
        final ArrayList<String> loggers = CollectionUtil.asArrayList(LogManager.getLogManager().getLoggerNames());
        private final Map<String, Level> mLoggerLevels;

        public LogLevelTableModel(@Nonnull Map<String, Level> loggerLevels) {
            Collections.sort(loggers);
            mLoggerLevels = loggerLevels;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return loggers.size();
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            String name = loggers.get(row);
            switch (col) {
                case 0:
                    return name;
                case 1:
                    // A pending edit takes precedence over the live level. A logger with no level
                    // of its own, which inherits one, shows "".
                    Level level = mLoggerLevels.get(name);
                    if (level != null) {
                        return level.getName();
                    }
                    Logger logger = Logger.getLogger(name);
                    if (logger == null) {
                        return "";
                    }
                    level = logger.getLevel();
                    if (level == null) {
                        return "";
                    }
                    return level.getName();
            }
            return "";
        }

        public Class getColumnClass(int c) {
            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            // Only the level column is editable; the name column is fixed.
            return col == 1;
        }

        public void setValueAt(Object value, int row, int col) {
            try {
                // Level.parse also accepts numeric values. Invalid text is ignored and the cell
                // keeps its previous value.
                mLoggerLevels.put(loggers.get(row), Level.parse(String.valueOf(value)));
                fireTableCellUpdated(row, col);
            } catch (IllegalArgumentException ignore) { // not a valid level name
            }
        }
    }

    private static Preferences getPreferences() {
        // Every preference key of the console lives in this child node: "Visible", "LastX",
        // "LastY", "LastWidth", "LastHeight", "ShowStatus", "ShowOut", "ShowErr" and "ShowLogs".
        return Preferences.userNodeForPackage(JavaConsole.class).node(JavaConsole.class.getSimpleName());
    }

    @Nullable
    public synchronized static JavaConsole getInstance() {
        return mInstance;
    }

    public static Color getErrColor() {
        return new Color(255, 230, 220);
    }

    public static Color getOutColor() {
        // Null is passed to getPrintStream for out, leaving that color to TextScreen.
        return null;
    }

    public static Color getLogColor() {
        return new Color(230, 250, 255);
    }

    public PrintStream getErrStream() {
        // This creates the stream if needed and, unless redirection is off, reinstalls it as
        // System.err even after "Show err" was unticked.
        initErrStream();
        return mErrStream;
    }

    public PrintStream getOutStream() {
        // Like getErrStream, this reinstalls System.out on every call unless redirection is off.
        initOutStream();
        return mOutStream;
    }

    public PrintStream getLogStream() {
        initLoggerStream();
        return mLoggerStream;
    }

    private File getVideoCaptureAppDir() {
        return new File("c:\\temp\\qsclient");
    }

    // used to download the video capture client
    private String getBaseURL() {
        System.out.println("BaseURL: " + SystemUtil.getStartKeyValue("base-url"));
        return "http://localhost:40000";
    }

    private void toggleVideoCapture(JMenuItem menuItem) {
        // The item stays disabled with a " ..." suffix while the blocking service calls run on the
        // event thread; the finally block restores it even if a call throws.
        menuItem.setEnabled(false);
        menuItem.setText(menuItem.getText() + " ...");
        try {
            TimeKeeper tk = TimeKeeper.fromNow();
            VideoCaptureProperties vcp = new VideoCaptureProperties();
            // After a stop, the status is read again instead of being assumed.
            if (mVideoStatus == Status.Capturing) {
                vcp.sendStop();
                mVideoStatus = vcp.getServiceStatus();
                System.out.println("Status: " + mVideoStatus + "(" + tk.toStringPrecise() + ")");
            } else {
                Status status = vcp.getServiceStatus();
                System.out.println("Status: " + status + "(" + tk.toStringPrecise() + ")");
                boolean validateStatus = true;
                // Statuses without a case here, for example Capturing found on the service while
                // mVideoStatus still said otherwise, send nothing but keep validateStatus true, so
                // the real status is picked up below.
                switch (vcp.getServiceStatus()) {
                    case NotInitialized:
                    case Idle:
                        vcp.sendStart();
                        break;
                    case NotInstalled:
                        VideoCaptureProperties.downloadClientJars(getBaseURL(), getVideoCaptureAppDir());
                        VideoCaptureProperties.startNewProcess(getVideoCaptureAppDir());
                        vcp.sendStart();
                        break;
                    case NotRunning:
                        if (VideoCaptureProperties.needsUpdate(getBaseURL(), getVideoCaptureAppDir())) {
                            VideoCaptureProperties.downloadClientJars(getBaseURL(), getVideoCaptureAppDir());
                        }
                        VideoCaptureProperties.startNewProcess(getVideoCaptureAppDir());
                        vcp.sendStart();
                        break;
                    case NotAvailable:
                        // For NotAvailable, mVideoStatus keeps its previous value.
                        validateStatus = false;
                        break;
                }
                if (validateStatus) {
                    mVideoStatus = vcp.getServiceStatus();
                }
            }
            updateStatus();
            // The label is shown so the result is visible, but the "ShowStatus" preference is not
            // changed.
            mStatusLabel.setVisible(true);
        } finally {
            menuItem.setEnabled(true);
            menuItem.setText(getVideoMenuItemText());
        }
    }

    /**
     * Runs the console on its own: init saves the original streams, and showConsole queues the
     * creation.
     */
    public static void main(String[] args) {
        init();
        showConsole();

        // This is queued after showConsole's runnable, so mInstance is set when it runs; closing
        // the window then ends the JVM.
        SwingUtilities.invokeLater(() ->
                mInstance.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                })
        );

        // The main thread polls once a second until the instance exists and then returns, leaving
        // the event thread running.
        while (getInstance() == null) {
            ThreadUtil.sleepSeconds(1);
        }
    }
}
