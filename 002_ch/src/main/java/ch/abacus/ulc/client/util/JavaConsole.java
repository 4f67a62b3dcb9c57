/*
 * Provides a single Swing window that mirrors standard output, standard error and
 * java.util.logging output into a scrolling TextScreen, with menus to dump diagnostics, edit
 * logger levels and write the text to a local or server file. The static init method must run
 * first: it saves the original System.out and System.err, records start arguments and installs the
 * server log provider. The frame itself is created lazily on the event thread by init, showConsole
 * or runLogToServerFileAction and kept in mInstance. While redirection is active, each console
 * stream also forwards to the saved original stream. Window bounds, visibility and the show/hide
 * toggles are persisted in a per-user Preferences node and read back on construction and when the
 * window is shown.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.icons.IconsThirtyTwo;
import ch.abacus.java.CollectionUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.Mutable;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.lib.awt.GeomUtil;
import ch.abacus.lib.swing.UIUtil;
import ch.abacus.lib.swing.util.TextScreen;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.client.UIUtilities;

import com.ulcjava.base.client.UISession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.DefaultCellEditor;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

@Reviewed("xy")
public class JavaConsole extends JFrame {

    /**
     * The System.out that was in place before the console first redirected it. It is captured once
     * in init and put back when "Show out" is unchecked.
     */
    private static PrintStream mBackupOutStream;
    /**
     * The System.err counterpart of mBackupOutStream, captured once in init and put back when
     * "Show err" is unchecked.
     */
    private static PrintStream mBackupErrStream;
    /**
     * The single console frame. It is created on the event thread and read under the class lock by
     * the synchronized static accessors.
     */
    private static JavaConsole mInstance;

    private final TextScreen mTextScreen;
    private final JLabel mStatusLabel;
    /**
     * Console stream for log records. It is fetched by the console logging handler through
     * getLoggerStream and is created on first use by initLoggerStream.
     */
    private TextScreen.LinePrintStream mLoggerStream;
    private TextScreen.LinePrintStream mErrStream;
    private TextScreen.LinePrintStream mOutStream;
    private JCheckBoxMenuItem mShowOut;
    private JCheckBoxMenuItem mShowErr;
    private JCheckBoxMenuItem mShowLogs;
    private JCheckBoxMenuItem mLogToServerFile;
    private JMenu mAction;
    private JCheckBoxMenuItem mAvoidSystemExit;
    /**
     * When true, the console streams neither replace System.out and System.err nor forward to the
     * saved originals, and logging properties are left untouched.
     */
    private static boolean mRedirectOFF;

    /**
     * Line limit passed to the TextScreen's setMaxLines.
     */
    private static final int DEFAULT_MAX_LINES = 200_000;
    /**
     * Start arguments kept for the "Start arguments" action. They are set by the first init call
     * that passes a non-null array; later arrays are rejected with a warning.
     */
    private static Collection<String> mStartArgs;

    /**
     * Builds the frame, wires preference-backed listeners and menus, then creates and installs
     * only those streams whose View checkbox is selected. initMenu must run before those checks,
     * because it creates the checkbox items they read.
     */
    private JavaConsole() {
        super("Abacus Java Console");
        var icon = UIUtilities.getIconByID(IconsThirtyTwo.ABACUS);
        if (icon instanceof ImageIcon aIcon) {
            setIconImage(aIcon.getImage());
        }

        setResizable(true);
        mTextScreen = new TextScreen() {
            // plain typed letters are not passed on to the key bindings
            @Override
            protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
                // Letter keys typed without modifiers are not consumed here. The event can then
                // reach other bindings, such as the single-letter accelerators on the View and
                // Action menu items.
                return (e.getID() != KeyEvent.KEY_TYPED || ks.getModifiers() != 0 || !Character.isLetter(e.getKeyChar()))
                        && super.processKeyBinding(ks, e, condition, pressed);

            }
        };
        mTextScreen.setMaxLines(DEFAULT_MAX_LINES);
        setLayout(new BorderLayout());
        add(new JScrollPane(mTextScreen, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);

        mStatusLabel = new JLabel();
        mStatusLabel.setFont(mTextScreen.getFont());
        mStatusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        add(mStatusLabel, BorderLayout.SOUTH);
        // The status label is refreshed on each line change only while it is visible, so a hidden
        // status line costs nothing per line.
        mTextScreen.setLineConsumer(lines -> {
            if (mStatusLabel.isVisible()) {
                updateStatus(lines);
            }
        });
        mTextScreen.addCaretListener(e -> updateStatus());

        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (mAvoidSystemExit.getState()) {
                    System.exit(1);
                } else {
                    // Removing the stored visibility means the next init falls back to the "false"
                    // default for showing the window.
                    getPreferences().remove("Visible");
                }
            }
        });

        // Size and position are saved on every resize and move, and setVisible reads them back
        // when the window is shown again.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent componentEvent) {
                var userPrefs = getPreferences();
                var bounds = getBounds();
                userPrefs.put("LastWidth", String.valueOf(bounds.width));
                userPrefs.put("LastHeight", String.valueOf(bounds.height));
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                var userPrefs = getPreferences();
                var bounds = getBounds();
                // A position of 0,0 is stored as no position. setVisible uses 0 as its default
                // anyway, so the result is the same either way.
                if (bounds.x == 0 && bounds.y == 0) {
                    userPrefs.remove("LastX");
                    userPrefs.remove("LastY");
                } else {
                    userPrefs.put("LastX", String.valueOf(bounds.x));
                    userPrefs.put("LastY", String.valueOf(bounds.y));
                }
            }
        });

        mStatusLabel.setVisible(getPreferences().getBoolean("ShowStatus", false));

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
     * Builds the status text from the line count, the current selection and the log file. Example:
     * with the selection running from offset 5 to 15, sd is 10 and " (10 chars)" is appended; when
     * the counted line breaks exceed one, their number is added inside the parentheses instead.
     */
    private void updateStatus(int lineCount) {
        var text = StringUtil.toPluralString(lineCount, "line");

        int ss = mTextScreen.getSelectionStart();
        int se = mTextScreen.getSelectionEnd();
        int sd = se - ss;
        if (sd > 0) {
            int lineBreaks = StringUtil.countTokens(mTextScreen.getSelectedText(), "\n") + 1;
            text += " (" + sd + " chars" + (lineBreaks > 1 ? " " + lineBreaks + " line breaks)" : ")");
        }

        File f = mTextScreen.getFile();
        if (f != null) {
            text += " logs to " + f.getPath();

        }
        mStatusLabel.setText(text);
    }

    /**
     * On the first call this creates the out stream, forwarding to the saved original System.out
     * unless redirection is off, installs it and prints the JRE and user home through the new
     * System.out. Later calls only install the existing stream again.
     */
    private void initOutStream() {
        if (mOutStream == null) {
            mOutStream = mTextScreen.getPrintStream(getOutColor(), mRedirectOFF ? null : getBackupOutStream());
            if (!mRedirectOFF) {
                System.setOut(mOutStream);
            }
            System.out.println("JRE: " + System.getProperty("java.version") + " " + System.getProperty("java.vm.name"));
            System.out.println("UserHome: " + System.getProperty("user.home"));
        } else if (!mRedirectOFF) {
            System.setOut(mOutStream);
        }
    }

    /**
     * Creates the err stream once and installs it as System.err on every call unless redirection
     * is off.
     */
    private void initErrStream() {
        if (mErrStream == null) {
            mErrStream = mTextScreen.getPrintStream(getErrColor(), mRedirectOFF ? null : getBackupErrStream());
        }
        if (!mRedirectOFF) {
            System.setErr(mErrStream);
        }
    }

    /**
     * Returns logging properties that route records to JavaConsoleHandler at INFO. The root level
     * and the handler level are set to INFO whether or not the existing configuration set them.
     * With no existing configuration, the handler list contains only JavaConsoleHandler.
     */
    @Nonnull
    private Properties getConsoleLoggingProperties() {
        Properties properties = LogUtil.getLogManagerProperties();
        if (properties == null) {
            properties = new Properties();
            properties.setProperty("handlers", JavaConsoleHandler.class.getName());
        } else {
            var handlersString = properties.getProperty("handlers");
            // Handler names are split on commas, trimmed and collected into a set, so blank and
            // duplicate entries drop out.
            List<String> handlers = StringUtil.split(handlersString, ',');
            HashSet<String> handlersSet = new HashSet<>();
            for (String handler : handlers) {
                if (!StringUtil.isEmpty(handler)) {
                    handlersSet.add(handler.trim());
                }
            }
            try {
                // JavaConsoleHandler is added only if the system class loader can load it.
                // ConsoleHandler is removed at the same point, so the standard console handler
                // stays configured when loading fails.
                ClassLoader.getSystemClassLoader().loadClass(JavaConsoleHandler.class.getName());
                handlersSet.add(JavaConsoleHandler.class.getName());
                handlersSet.remove(ConsoleHandler.class.getName());
            } catch (ClassNotFoundException e) {
                System.err.println("Could not instantiate: " + JavaConsoleHandler.class.getName());
            }

            properties.setProperty("handlers", CollectionUtil.toString(handlersSet, "", ",", ""));
        }
        properties.setProperty(".level", Level.INFO.getName());
        properties.setProperty(JavaConsoleHandler.class.getName() + ".level", Level.INFO.getName());

        return properties;
    }

    /**
     * Synchronized so that concurrent callers, such as getLogStream and the "Show log" toggle,
     * create the logger stream only once.
     */
    private synchronized void initLoggerStream() {
        if (mLoggerStream == null) {
            if (!mRedirectOFF) {

                var properties = getConsoleLoggingProperties();

                // The stream is created before the new properties are applied, so
                // JavaConsoleHandler already finds a stream once logging is reconfigured.
                mLoggerStream = mTextScreen.getPrintStream(getLogColor());

                LogUtil.setLogManagerProperties(properties);
                // The initial log message is posted to the event thread, so it is logged after the
                // current work there has finished.
                SwingUtilities.invokeLater(() -> LogUtil.anonymousAlways("Java Console Initialized"));
            } else {
                // With redirection off, the stream is created but the logging configuration is
                // left unchanged.
                mLoggerStream = mTextScreen.getPrintStream(getLogColor());
            }
        }
    }

    /**
     * Prints the title framed by rows of dashes. Example: "Threads" becomes "-   Threads   -",
     * which is 15 characters, and the dash rows are padded to that same length. Empty titles print
     * nothing.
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

    /**
     * Builds the View, Action, Loggers and Debug menus. The checkbox fields set here are read by
     * the constructor right after this call.
     */
    private void initMenu() {
        var menuBar = new JMenuBar();

        JMenu view = new JMenu("View");

        var clear = new JMenuItem("Clear");
        clear.setAccelerator(KeyStroke.getKeyStroke('c'));
        clear.addActionListener(e -> mTextScreen.clear());
        view.add(clear);

        view.addSeparator();

        var chkStatus = new JCheckBoxMenuItem("Show status line");
        chkStatus.setSelected(isShowStatusLine());
        chkStatus.addActionListener(e -> setShowStatusLine(((JCheckBoxMenuItem) e.getSource()).isSelected()));
        view.add(chkStatus);

        var fixFont = new JCheckBoxMenuItem("Monospaced Font");
        fixFont.setSelected(mTextScreen.isFixFont());
        // The font toggle inverts the monospaced flag: switching to monospaced uses size 11, and
        // switching back uses size 12.
        fixFont.addActionListener(e -> {
            mTextScreen.updateFont(!mTextScreen.isFixFont(), mTextScreen.isFixFont() ? 12 : 11);
        });
        view.add(fixFont);

        view.addSeparator();

        mShowOut = new JCheckBoxMenuItem("Show out");
        // Each stream toggle defaults to selected. Only the unchecked state is stored; checking it
        // removes the key again.
        mShowOut.setSelected(StringUtil.parseBoolean(getPreferences().get("ShowOut", "true")));
        mShowOut.addActionListener(e -> {
            if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
                initOutStream();
                mOutStream.setActive(true);
                getPreferences().remove("ShowOut");
            } else {
                if (mOutStream != null) {
                    mOutStream.setActive(false);
                    getPreferences().put("ShowOut", "false");
                    // Unchecking also reinstalls the saved original System.out, so output bypasses
                    // the console until the item is checked again.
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
        // Unlike the out and err toggles, unchecking "Show log" only deactivates the stream and
        // does not change the logging configuration.
        mShowLogs.addActionListener(e -> {
            if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
                initLoggerStream();
                mLoggerStream.setActive(true);
                getPreferences().remove("ShowLogs");
            } else {
                if (mLoggerStream != null) {
                    mLoggerStream.setActive(false);
                    getPreferences().put("ShowLogs", "false");
                }
            }
        });
        view.add(mShowLogs);

        view.addSeparator();

        var logToFile = new JCheckBoxMenuItem("Log to file");
        logToFile.addActionListener(e -> {
            if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
                // A file is created only when none is set yet. Its name is a timestamp plus the id
                // from the system property, with invalid file name characters replaced by
                // underscores, or "JavaConsoleOutput" when that id is empty.
                if (mTextScreen.getFile() == null) {
                    var fileId = FileUtil.replaceInvalidFileNameChars(System.getProperty("ch.abacus.ulc.client.util.JavaConsole.id"), '_');
                    if (StringUtil.isEmpty(fileId)) {
                        fileId = "JavaConsoleOutput";
                    }
                    var logFile = new File(FileUtil.getAbacusClientUserDirectory(), SystemUtil.getTimeStamp() + "_" + fileId + ".log");
                    System.out.println("Logging to: " + logFile);
                    mTextScreen.setFile(logFile);
                }
            } else {
                mTextScreen.setFile(null);
            }
        });
        view.add(logToFile);

        mLogToServerFile = new JCheckBoxMenuItem("Log to server file");
        mLogToServerFile.addActionListener(e -> mTextScreen.setLogToServer(((JCheckBoxMenuItem) e.getSource()).isSelected()));
        view.add(mLogToServerFile);

        view.addSeparator();

        var pos = new JMenu("Move Console Window to");
        var left = new JMenuItem("Left");
        // Sizes the window to one fifth of the default screen's width and its full height inside
        // the screen insets, placed at the top-left of the usable area.
        left.addActionListener(e -> {
            var screenRect = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
            GeomUtil.applyInsets(screenRect, Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
            var screenSize = screenRect.getSize();
            var size = new Dimension(screenSize.width / 5, screenSize.height);
            var windowRect = new Rectangle(screenRect.getLocation(), size);
            GeomUtil.moveInto(screenRect, screenRect.getLocation(), windowRect.getSize());
            setBounds(new Rectangle(screenRect.getLocation(), size));
        });
        pos.add(left);
        var right = new JMenuItem("Right");
        right.addActionListener(e -> {
            var screenRect = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
            GeomUtil.applyInsets(screenRect, Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
            var screenSize = screenRect.getSize();
            var size = new Dimension(screenSize.width / 5, screenSize.height);
            // The window is placed at the right edge of the screen. Example: for a 1920-pixel-wide
            // usable area, the width is 384 and x is 1920 - 384 = 1536.
            screenRect.x = screenSize.width - screenSize.width / 5;
            var windowRect = new Rectangle(screenRect.getLocation(), size);
            GeomUtil.moveInto(screenRect, screenRect.getLocation(), windowRect.getSize());
            setBounds(new Rectangle(screenRect.getLocation(), size));
        });
        pos.add(right);
        view.add(pos);

        menuBar.add(view);

        mAction = new JMenu("Action");
        var sp = new JMenuItem("System Properties");
        sp.setAccelerator(KeyStroke.getKeyStroke('s'));
        // Prints every system property, sorted by name, through System.out and therefore into the
        // console when out is redirected.
        sp.addActionListener(e -> {
            printTitle("System properties");

            var propertyNames = new ArrayList<>(System.getProperties().stringPropertyNames());
            Collections.sort(propertyNames);
            for (String pn : propertyNames) {
                System.out.println(pn + " = " + System.getProperty(pn));
            }
        });
        mAction.add(sp);
        var mem = new JMenuItem("Memory Info");
        mem.setAccelerator(KeyStroke.getKeyStroke('m'));
        mem.addActionListener(e -> {
            printTitle("Memory info");
            System.out.println(SystemUtil.getMemoryInfo());
        });
        mAction.add(mem);
        var threads = new JMenuItem("Dump threads");
        threads.setAccelerator(KeyStroke.getKeyStroke('t'));
        threads.addActionListener(e -> {
            printTitle("Threads");

            ThreadUtil.dumpThreads();
        });
        mAction.add(threads);
        var startArgs = new JMenuItem("Start arguments");
        startArgs.setAccelerator(KeyStroke.getKeyStroke('a'));
        startArgs.addActionListener(e -> {
            printTitle("Start arguments");

            // Start arguments are read under the frame's lock. Note that init writes mStartArgs
            // under the class lock, not under this lock.
            synchronized (this) {
                if (mStartArgs != null) {
                    for (String arg : mStartArgs) {
                        System.out.println(arg);
                    }
                } else {
                    System.out.println("No start arguments available.");
                }
            }
        });
        mAction.add(startArgs);

        var env = new JMenuItem("Environment");
        env.setAccelerator(KeyStroke.getKeyStroke('e'));
        env.addActionListener(e -> {
            printTitle("Environment");

            var envProps = SystemUtil.getEnvironment();
            var propertyNames = new ArrayList<>(envProps.stringPropertyNames());
            Collections.sort(propertyNames);
            for (String pn : propertyNames) {
                System.out.println(pn + " = " + envProps.getProperty(pn));
            }
        });
        mAction.add(env);

        var net = new JMenuItem("Network adapters");
        net.setAccelerator(KeyStroke.getKeyStroke('n'));
        net.addActionListener(e -> {
            printTitle("Network adapters");

            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

                // Only interfaces that are up are printed. An IOException from enumerating them is
                // printed to the current System.err.
                for (var ni : CollectionUtil.asIterable(networkInterfaces)) {
                    if (ni.isUp()) {
                        System.out.println("Name: " + ni.getName());
                        System.out.println("DisplayName: " + ni.getDisplayName());
                        for (var ia : CollectionUtil.asIterable(ni.getInetAddresses())) {
                            System.out.println(ia.getClass().getSimpleName() + ": " + ia.getHostAddress());
                        }
                        System.out.println("MAC: " + HexUtil.toMacAddress(ni.getHardwareAddress()));
                        System.out.println("MTU: " + ni.getMTU());
                        System.out.println("Up: " + ni.isUp());
                        System.out.println("Loopback: " + ni.isLoopback());
                        System.out.println("Virtual: " + ni.isVirtual());
                        System.out.println("PointToPoint: " + ni.isPointToPoint());
                        System.out.println();
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        });
        mAction.add(net);

        menuBar.add(mAction);

        var loggers = new JMenu("Loggers");

        var clientLevels = new JMenuItem("Client Levels...");
        clientLevels.addActionListener(e -> {
            // The dialog is modal, so this listener blocks until the dialog closes. Each opening
            // starts with a new, empty set of pending level edits.
            JDialog clientLogLevels = new JDialog(this, "Client Levels", true);
            clientLogLevels.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            final var newContentPane = new LogLevelsRenderer();
            newContentPane.setOpaque(true);
            clientLogLevels.setContentPane(newContentPane);
            clientLogLevels.pack();

            var screen = getGraphicsConfiguration().getBounds();
            var size = clientLogLevels.getSize();
            // The dialog is centred on the bounds of the screen that currently shows the console.
            clientLogLevels.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);

            clientLogLevels.setVisible(true);

        });
        loggers.add(clientLevels);

        menuBar.add(loggers);

        var debug = new JMenu("Debug");

        mAvoidSystemExit = new JCheckBoxMenuItem("Avoid system exit on application stop");
        mAvoidSystemExit.setState(false);
        // Checking the item tells UISession not to exit when the last session stops; unchecking
        // restores exit on last session stop.
        mAvoidSystemExit.addActionListener(ae -> UISession.setExitOnLastSessionStop(!mAvoidSystemExit.getState()));
        debug.add(mAvoidSystemExit);

        var writeRemoteDebugFile = new JMenuItem("Install remote debug file (localhost:5009)");
        writeRemoteDebugFile.addActionListener(ae -> {
            try {
                // Writes a file named "jvmargs" in the working directory that holds a JDWP agent
                // option listening on localhost port 5009 without suspending. "Remove remote debug
                // file" deletes the same relative path.
                FileUtil.writeStringToFile("jvmargs", "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=localhost:5009");
            } catch (IOException e) {
                System.err.println("Could not write '" + new File("jvmargs").getAbsolutePath() + "'\n" + ExceptionUtil.stackTrace(e));
            }
        });
        debug.add(writeRemoteDebugFile);

        var removeRemoteDebugFile = new JMenuItem("Remove remote debug file");
        removeRemoteDebugFile.addActionListener(ae -> FileUtil.delete(new File("jvmargs")));
        debug.add(removeRemoteDebugFile);

        menuBar.add(debug);

        setJMenuBar(menuBar);

    }

    /**
     * Content of the "Client Levels" dialog: a logger table whose level edits collect in
     * mLoggerLevels, plus an Apply button that writes them into the logging configuration.
     */
    private class LogLevelsRenderer extends JPanel {

        /**
         * Pending level edits keyed by logger name. The table model writes them and reads them
         * back, so edited cells show the new level before Apply is pressed.
         */
        private final Map<String, Level> mLoggerLevels = new HashMap<>();

        private LogLevelsRenderer() {
            super(new BorderLayout());

            var table = new JTable(new LogLevelTableModel(mLoggerLevels));
            table.setPreferredScrollableViewportSize(new Dimension(400, 800));
            table.setFillsViewportHeight(true);

            JScrollPane scrollPane = new JScrollPane(table);
            table.getColumnModel().getColumn(0).setPreferredWidth(100);
            table.getColumnModel().getColumn(1).setPreferredWidth(50);
            setLogLevelColumn(table.getColumnModel().getColumn(1));

            add(scrollPane, BorderLayout.CENTER);

            var btnReset = new JButton("Apply");
            btnReset.addActionListener(e -> {
                // Apply does nothing until at least one level has been edited.
                if (mLoggerLevels.size() > 0) {
                    Level lowestLevel = null;
                    var properties = getConsoleLoggingProperties();
                    for (var me : mLoggerLevels.entrySet()) {
                        properties.setProperty(me.getKey() + ".level", me.getValue().getName());
                        // The handler level is set to the lowest edited level, so the handler does
                        // not filter out the finer records that a logger now allows. Example:
                        // edits of FINE (500) and WARNING (900) set the handler to FINE.
                        if (lowestLevel == null) {
                            lowestLevel = me.getValue();
                        } else if (me.getValue().intValue() < lowestLevel.intValue()) {
                            lowestLevel = me.getValue();
                        }
                    }
                    if (lowestLevel != null) {
                        properties.setProperty(JavaConsoleHandler.class.getName() + ".level", lowestLevel.getName());
                    }
                    // The full property set, base properties plus edits, is applied and then
                    // printed sorted by key. This shows the effective configuration.
                    LogUtil.setLogManagerProperties(properties);
                    printTitle("Logging properties changed");
                    var keys = new ArrayList<String>(properties.stringPropertyNames());
                    Collections.sort(keys);
                    for (String key : keys) {
                        System.out.println(key + " = " + properties.getProperty(key));
                    }
                }
            });
            add(btnReset, BorderLayout.SOUTH);

        }

        /**
         * Fills the level editor from the level names registered in Level's internal KnownLevel
         * table, plus an empty entry. After sorting, the empty entry comes first.
         */
        private void setLogLevelColumn(TableColumn logLevelColumn) {
            var comboBox = new JComboBox<String>();

            // level names are read from the internal registry of java.util.logging.Level
            Class<?> cls = ReflectionUtil.getInnerClass(Level.class, "KnownLevel");
            var field = ReflectionUtil.getAccessibleField(cls, "nameToLevels");
            Map<?, ?> map = (Map<?, ?>) ReflectionUtil.getFieldValue(null, field);

            ArrayList<String> levels = new ArrayList<>();
            levels.add("");
            for (var key : map.keySet()) {
                levels.add(String.valueOf(key));
            }
            Collections.sort(levels);
            for (var sl : levels) {
                comboBox.addItem(sl);
            }
            logLevelColumn.setCellEditor(new DefaultCellEditor(comboBox));

            var renderer = new DefaultTableCellRenderer();
            renderer.setToolTipText("Click to change level");
            // A plain renderer is set so the tooltip can be attached to every level cell.
            logLevelColumn.setCellRenderer(renderer);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Bounds are restored only when the window changes from hidden to visible, so repeated
        // show calls keep the current position.
        if (visible != isVisible()) {
            var userPrefs = getPreferences();
            if (visible) {
                var location = new Point(StringUtil.parseInt(userPrefs.get("LastX", ""), 0), StringUtil.parseInt(userPrefs.get("LastY", ""), 0));
                // The screen is picked by the stored location, so the window returns to the
                // monitor it was last on.
                var graphicsConfiguration = UIUtil.getGraphicsConfigurationForLocation(location, getGraphicsConfiguration());
                var screenRect = graphicsConfiguration.getBounds();
                GeomUtil.applyInsets(screenRect, Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration));
                var screenSize = screenRect.getSize();
                // Missing size values default to one fifth of the usable screen width and its full
                // height. Example: a 1920x1040 usable area gives 384x1040.
                var size = new Dimension(StringUtil.parseInt(userPrefs.get("LastWidth", ""), screenSize.width / 5), StringUtil.parseInt(userPrefs.get("LastHeight", ""), screenSize.height));
                var windowRect = new Rectangle(location, size);
                GeomUtil.moveInto(screenRect, location, windowRect.getSize());
                setBounds(new Rectangle(location, size));
            }

        }
        super.setVisible(visible);
    }

    public static synchronized void disposeConsole() {
        if (mInstance != null) {
            mInstance.dispose();
        }
    }

    /**
     * Runs on the event thread. The stored visibility is set to false only when a value already
     * exists and the ch.abacus.JavaConsole property is not true.
     */
    public static void hideConsole() {
        SwingUtilities.invokeLater(() -> {
            if (mInstance != null) {
                mInstance.setVisible(false);
            }

            var userPrefs = getPreferences();
            if (!StringUtil.parseBoolean(System.getProperty("ch.abacus.JavaConsole")) && userPrefs.get("Visible", null) != null) {
                userPrefs.put("Visible", "false");
            }
        });
    }

    /**
     * Creates the frame on the event thread if needed and shows it. The visibility is remembered
     * only when the ch.abacus.JavaConsole system property does not already force the console on.
     */
    public static void showConsole() {
        SwingUtilities.invokeLater(() -> {
            if (mInstance == null) {
                mInstance = new JavaConsole();
            }
            mInstance.setVisible(true);

            var userPrefs = getPreferences();
            if (!StringUtil.parseBoolean(System.getProperty("ch.abacus.JavaConsole"))) {
                userPrefs.put("Visible", "true");
            }

        });
    }

    public static synchronized boolean isShowingConsole() {
        return mInstance != null && mInstance.isShowing();
    }

    private static synchronized void restorBackupOutStream() {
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
    public static synchronized PrintStream getBackupErrStream() {
        return mBackupErrStream;
    }

    public static void init() {
        init(null);
    }

    /**
     * Must run before the console is used. Backup streams are captured only once, and only while
     * the current stream is not already a console stream; otherwise a later call could save the
     * console's own stream as the original.
     */
    public static synchronized void init(@Nullable String[] startArgs) {
        TextScreen.setServerLogProvider(new TextScreen.ServerLogProvider() {
            @Override
            public String getURL() {
                // The server log URL is the download URL with everything from the last "?"
                // removed.
                return StringUtil.leftOfLast(UIAClientConnectionProperties.INSTANCE.getDownloadURL(), "?");
            }

            @Override
            public void authorizeConnection(HttpURLConnection connection) {
                UIAClientConnectionProperties.INSTANCE.authorize(connection);
            }
        });
        if (mBackupOutStream == null && !(System.out instanceof TextScreen.LinePrintStream)) {
            mBackupOutStream = System.out;
        }
        if (mBackupErrStream == null && !(System.err instanceof TextScreen.LinePrintStream)) {
            mBackupErrStream = System.err;
        }

        // Start arguments are accepted only once. A later non-null array is logged with the
        // caller's stack trace and ignored.
        if (mStartArgs != null) {
            if (startArgs != null) {
                LogUtil.getLogger().warning("Start arg overwrite ignored. (" + Arrays.asList(startArgs) + ")\n" + ExceptionUtil.stackTraceFromHere());
            }
        } else if (startArgs != null) {
            mStartArgs = Arrays.asList(startArgs);
        }
        // The frame is created automatically only when the closeToken system property is present.
        // It is then shown if the stored visibility or the ch.abacus.JavaConsole property is true;
        // otherwise it waits for showConsole.
        if (mInstance == null && System.getProperties().containsKey("ch.abaclient.closeToken")) {
            SwingUtilities.invokeLater(() -> {
                // Checked again on the event thread because showConsole may have created the
                // instance in the meantime.
                if (mInstance == null) {
                    mInstance = new JavaConsole();
                    mInstance.setVisible(StringUtil.parseBoolean(getPreferences().get("Visible", "false")) || StringUtil.parseBoolean(System.getProperty("ch.abacus.JavaConsole")));
                }

            });
        }
    }

    @Nullable
    @RestrictedTo("ch.abacus.ulc.client.util.JavaConsoleHandler")
    public static synchronized PrintStream getLoggerStream() {
        // Returns null until a console exists, or while its logger stream has not been created
        // yet.
        return mInstance == null ? null : mInstance.mLoggerStream;
    }

    /**
     * Table model that lists all logger names known to the LogManager at construction, sorted,
     * with an editable level column backed by the shared edit map.
     */
    private static class LogLevelTableModel extends AbstractTableModel {

        private final String[] columnNames = {"Logger", "Level"};

        /**
         * Logger names are captured once when the model is created, so loggers created later do
         * not appear in an open dialog.
         */
        final ArrayList<String> loggers = CollectionUtil.asArrayList(LogManager.getLogManager().getLoggerNames());
        private final Map<String, Level> mLoggerLevels;

        public LogLevelTableModel(@Nonnull Map<String, Level> loggerLevels) {
            Collections.sort(loggers);
            mLoggerLevels = loggerLevels;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return loggers.size();
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            var name = loggers.get(row);
            switch (col) {
                case 0:
                    return name;
                case 1:
                    // A pending edit takes priority; otherwise the logger's own level is shown, or
                    // an empty string when it only inherits a level.
                    var level = mLoggerLevels.get(name);
                    if (level != null) {
                        return level.getName();
                    }
                    var logger = Logger.getLogger(name);
                    if (logger == null) {
                        return "";
                    }
                    level = logger.getLevel();
                    return level == null ? "" : level.getName();
                default:
                    return "";
            }
        }

        @Override
        public Class<?> getColumnClass(int c) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the level column is editable; the logger name column is read-only.
            return col == 1;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            try {
                // Values that Level.parse rejects are dropped without an update, so the cell keeps
                // its previous level.
                mLoggerLevels.put(loggers.get(row), Level.parse(String.valueOf(value)));
                fireTableCellUpdated(row, col);
            } catch (IllegalArgumentException iae) {
                // ignored
            }
        }
    }

    /**
     * Saves the choice and refreshes the text before showing the label. While hidden, the label is
     * not updated by the line consumer.
     */
    public void setShowStatusLine(boolean show) {
        getPreferences().putBoolean("ShowStatus", show);
        if (show) {
            updateStatus();
        }
        mStatusLabel.setVisible(show);
    }

    public boolean isShowStatusLine() {
        return mStatusLabel.isVisible();
    }

    /**
     * All console settings live in a child node named after the class under the package's user
     * preferences node.
     */
    private static Preferences getPreferences() {
        return Preferences.userNodeForPackage(JavaConsole.class).node(JavaConsole.class.getSimpleName());
    }

    @Nullable
    public static synchronized JavaConsole getInstance() {
        return mInstance;
    }

    public static Color getErrColor() {
        return new Color(0xFFE6DC);
    }

    public static Color getOutColor() {
        return null;
    }

    public static Color getLogColor() {
        return new Color(0xE6FAFF);
    }

    /**
     * Each getter creates its stream on first use. For out and err, it also installs the stream as
     * the system stream again unless redirection is off.
     */
    public PrintStream getErrStream() {
        initErrStream();
        return mErrStream;
    }

    public PrintStream getOutStream() {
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

    private String getBaseURL() {
        System.out.println("BaseURL: " + SystemUtil.getStartKeyValue("base-url"));
        return "http://localhost:40000";
    }

    /**
     * Turns server logging on and runs each Action menu item whose accelerator key appears in the
     * string. Example: "nm" triggers "Network adapters" and "Memory Info". Each listener is queued
     * on the event thread. An empty string turns server logging off.
     */
    private void runLogToServerFileActionIntern(String actionString) {
        if (StringUtil.is(actionString)) {
            mLogToServerFile.setSelected(true);
            mTextScreen.setLogToServer(true);
            for (Component c : mAction.getMenuComponents()) {
                if (c instanceof JMenuItem item) {

                    var ks = item.getAccelerator();
                    if (actionString.indexOf(ks.getKeyChar()) >= 0) {
                        var ae = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "init");
                        for (ActionListener al : item.getActionListeners()) {
                            SwingUtilities.invokeLater(() -> al.actionPerformed(ae));
                        }
                    }
                }
            }
        } else {
            mLogToServerFile.setSelected(false);
            mTextScreen.setLogToServer(false);
        }
    }

    /**
     * The action is queued after showConsole's own queued task. Because tasks on the event thread
     * run in order, mInstance already exists when it runs.
     */
    public static void runLogToServerFileAction(String actionString) {
        if (StringUtil.is(actionString)) {
            init(null);
            showConsole();
            SwingUtilities.invokeLater(() -> mInstance.runLogToServerFileActionIntern(actionString));
        }
    }

    /**
     * Stand-alone launcher: closing the window exits the JVM. After five seconds it runs the "nm"
     * action set through the server-log path.
     */
    public static void main(String[] args) {
        init(args);
        showConsole();

        SwingUtilities.invokeLater(() -> mInstance.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        }));

        Logger logger = Logger.getLogger("JavaConsoleTestLogger");
        new Mutable<>();
        new AtomicInteger();
        PeriodicTaskExecutor.global().onceAfter(5000, () -> SwingUtilities.invokeLater(() -> runLogToServerFileAction("nm")));
        // Keeps the main thread alive until the event thread has created the console.
        while (getInstance() == null) {
            ThreadUtil.sleepSeconds(1);
        }

    }
}
