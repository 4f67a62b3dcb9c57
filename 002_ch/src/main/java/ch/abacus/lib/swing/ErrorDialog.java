package ch.abacus.lib.swing;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.nls.ClientNls;
import ch.abacus.lib.swing.text.JSelectableLabel;
import ch.abacus.lib.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A modal error dialog. The UI is built lazily on the first setVisible(true), so setters for
 * buttons, the send action and report fields take effect only if called before that.
 */
public class ErrorDialog extends JDialog {
    private static final int BORDER_SIZE = 10;


    private final String	mMessage;
    private final String	mReason;
    private final String	mDetailDescription;
    private final String	mStackTrace;

    private String mDialogLocation;
    private Date mShowingDateTime;

    private JButton mDetailButton;
    private JPanel	mDetailPane;

    private JTextArea mDetailTextArea;
    private int mCollapsedHeight;
    private int mExpandedHeight;

    private String mUser;
    private String mProgram;
    private String mMandant;
    private String mLicenceInfo;
    private String mInstanceName;
    private String mVersionInfo;
    private String mClientJarInfo;
    private String mClientJVM;
    private String mClientOS;

    private boolean mSystemExitOnClose;

	private JButton mCopyButton;
    private boolean mShowSendButton;

    /**
     * The detail and copy buttons default to on only when the property is "true" or the app runs
     * in IDEA. showWithAllFeatures forces both on.
     */
    private boolean mShowDetailButton = "true".equals(System.getProperty("ch.abacus.swing.ErrorDialog.showDetailButtonByDefault"))
            || IDEUtil.isInIdeaRunning();

    private boolean mShowCopyButton = "true".equals(System.getProperty("ch.abacus.swing.ErrorDialog.showCopyButtonByDefault"))
            || IDEUtil.isInIdeaRunning();

    private JButton mSendButton;
	private JPanel mMainPanel;
    private Runnable mOnSendRunnable;
    private JButton mCloseButton;

	/**
     * Display an ErrorDialog with the given content.
     * @param title Title of the error dialog.
     * @param message Below description text of the error dialog. If it starts with <html> this will be parsed.
     * @param reason throwable which will be used as reason and its stacktrace as detail description.
     */
	public ErrorDialog(final String title, final String message, final Throwable reason) {
        // reason must not be null. Its message becomes the reason text, and the throwable's
        // details become the stack trace.
        this(title, message, reason.getMessage(), null, reason);
	}
    public ErrorDialog(final String title, final String message, final String reason) {
        // The cast selects the String stack-trace overload, because a bare null would match the
        // Throwable overload too.
        this(title, message, reason, null, (String)null);
    }

	/**
	 *
	 * @param title Title of the error dialog.
	 * @param message Below description text of the error dialog. If it starts with <html> this will be parsed.
	 * @param reason sentence above detail message
	 * @param detailDescription the detail description, may be null.
	 * @param throwable if throwable is not null, its details are used as stack trace.
	 */
    public ErrorDialog(final String title, final String message, final String reason, @Nullable final String detailDescription, @Nullable final Throwable throwable) {
		this(title, message, reason, detailDescription, ExceptionUtil.getDetailDescription(throwable));
	}

	/**
	 *
	 * @param title Title of the error dialog.
	 * @param message Below description text of the error dialog. If it starts with <html> this will be parsed.
	 * @param reason sentence above detail message
	 * @param detailDescription If detailDescription is null, then stackTrace is used as detail description. If none available then nothing is used.
	 * @param stackTrace use this if there could be no throwable.
	 */
	public ErrorDialog(final String title, final String message, final String reason, @Nullable final String detailDescription, @Nullable final String stackTrace) {
        this(null, title, message, reason, detailDescription, stackTrace);
    }

    /**
     *
     * @param owner owning frame
	 * @param title Title of the error dialog.
	 * @param message Below description text of the error dialog. If it starts with <html> this will be parsed.
	 * @param reason sentence above detail message
	 * @param detailDescription If detailDescription is null, then stackTrace is used as detail description. If none available then nothing is used.
	 * @param stackTrace use this if there could be no throwable.
	 */
	public ErrorDialog(@Nullable Frame owner, final String title, final String message, final String reason, @Nullable final String detailDescription, @Nullable final String stackTrace) {
        super(owner);
        // init() runs before the fields below are assigned, so an override sees them unset.
        init();

        // A message starting with <html> is stored as plain text. A null or empty message is kept
        // as it is.
        mMessage 			= !StringUtil.isEmpty(message) ? (message.startsWith("<html>") ? StringUtil.htmlToText(message) : message) : message;
		mReason 			= reason;
		mDetailDescription 	= detailDescription;
		mStackTrace 		= stackTrace;
		// Unscaled, the collapsed height is 120 and the expanded height is 120 + 250 = 370. The
		// detail toggle later overwrites both with the actual heights.
		mCollapsedHeight 	= scale(120);
		mExpandedHeight 	= mCollapsedHeight + scale(250);
        mClientJVM = getJVM();
        mClientOS = OSUtil.getPlatformString();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS Z");
		// The title gets the creation time appended, with milliseconds and zone offset. This full
		// title also goes into the copied error XML.
		setTitle(title + " - " + sdf.format(new Date()));
		setModal(true);
		setResizable(true);
        try {
            // A missing icon resource throws NullPointerException out of the constructor. Only an
            // IOException from reading is ignored.
            setIconImage(ImageIO.read(Objects.requireNonNull(ErrorDialog.class.getResourceAsStream("abacus.png"))));
        } catch (IOException ignore) {
        }
	}

    /**
     * Runs only once. Later calls change nothing, so button flags changed after the first show
     * have no effect.
     */
    private void initUI() {
        if (mMainPanel == null) {
            mMainPanel = new JPanel(new BorderLayout());
            mMainPanel.setPreferredSize(new Dimension(scale(640), mCollapsedHeight));

            mMainPanel.add(getIconPane(), BorderLayout.WEST);
            mMainPanel.add(getErrorPane(), BorderLayout.CENTER);
            mMainPanel.add(getButtonPane(), BorderLayout.SOUTH);

            getContentPane().add(mMainPanel);

            // pack() comes first so the size is known before the dialog is centered on screen.
            pack();
            setLocationRelativeTo(null);
            // Enter triggers OK, and focus starts there.
            getRootPane().setDefaultButton(mCloseButton);
            mCloseButton.requestFocus();
        }
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            initUI();
        }
        super.setVisible(b);
    }

    protected void init() {}

    public static String getJVM() {
        return System.getProperty("java.runtime.name") + " "  +
                System.getProperty("java.runtime.version") + " (" +
                System.getProperty("java.vm.name") + ")";
    }

    private Component getErrorPane() {
		JPanel pane = new JPanel(new BorderLayout());

		pane.add(getMessagePane(), BorderLayout.NORTH);
		// The detail pane is added under the same hasDetailText() condition the detail button
		// needs, so mDetailPane and mDetailTextArea exist whenever that button's listener runs.
		if(hasDetailText()) {
			pane.add(getDetailPane(), BorderLayout.CENTER);
		}

		return pane;
	}

	private Component getMessagePane() {
		JPanel pane = new JPanel(new BorderLayout(0, 3));
		pane.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, 0, BORDER_SIZE, BORDER_SIZE));

		if(StringUtil.isEmpty(mMessage)) {
			// A strut keeps the spacing of the missing bold message line.
			pane.add(Box.createVerticalStrut(scale(14)), BorderLayout.NORTH);
		}
		else {
			pane.add(createBoldFontLabel(mMessage), BorderLayout.NORTH);
		}

		pane.add(new JSelectableLabel(mReason), BorderLayout.CENTER);

		return pane;
	}

	private Component getIconPane() {
		JPanel pane = new JPanel(new BorderLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(scale(BORDER_SIZE), scale(BORDER_SIZE), scale(BORDER_SIZE), scale(BORDER_SIZE)));

		pane.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.NORTH);

		return pane;
	}

	private Component getDetailPane() {
		mDetailTextArea = new JTextArea();
		mDetailTextArea.setMargin(new Insets(scale(3), scale(3), scale(3), scale(3)));
		mDetailTextArea.select(0, 0);
		mDetailTextArea.setEditable(false);

		mDetailPane = new JPanel(new BorderLayout());
		mDetailPane.setBorder(BorderFactory.createEmptyBorder(0, 0, scale(BORDER_SIZE), scale(BORDER_SIZE)));
		// The pane starts hidden. The detail button toggles it.
		mDetailPane.setVisible(false);
		mDetailPane.add(new JScrollPane(mDetailTextArea), BorderLayout.CENTER);

		return mDetailPane;
	}

    /**
     * @return Error description as XML string.
     */
	private String getErrorXML() {
        return ExceptionUtil.makeErrorXML(mProgram, mUser, mMandant, getTitle(), mMessage, mReason, mDetailDescription,
                                          mDialogLocation, mShowingDateTime, mLicenceInfo, mInstanceName, mVersionInfo, mClientJarInfo, mClientJVM, mClientOS,
                                          mStackTrace);
	}

	public final boolean hasDetailText() {
		// This checks only for null, so an empty description still counts, unlike in
		// hasAnyDescriptiveText.
		return mDetailDescription != null || mStackTrace != null;
	}

	/**
	 * Reason, detail description or stacktrace set?
	 * @return true if reason, detail description or stacktrace is set.
	 */
	public final boolean hasAnyDescriptiveText() {
		return !StringUtil.isEmpty(mReason) || !StringUtil.isEmpty(mDetailDescription) || mStackTrace != null;
	}

	/**
	 * Is the {@link ErrorDialog#mCopyButton} showing?
	 * @return true if the button is showing.
	 */
	public final boolean isCopyButtonVisible() {
		// isShowing() is true only while the button is in a displayed window.
		return mCopyButton != null && mCopyButton.isShowing();
	}

	/**
	 * Returns details to problem, either the text or the stack trace provided by a Throwable.
	 * @return the detail text.
	 */
	public final String getDetailText() {
		// If both parts are non-empty they are joined with a newline. Otherwise the stack trace
		// alone is returned, which may be null.
		String text = mDetailDescription;
		if(StringUtil.isEmpty(text)) {
			text = mStackTrace;
		}
		else {
			if(!StringUtil.isEmpty(mStackTrace)) {
				text += "\n" + mStackTrace;
			}
		}
		return text;
	}

	/**
	 * Returns details to problem, either the text or the stack trace provided by a Throwable without HTML tags.
	 * @return the detail text without HTML tags.
	 */
	public final String getDetailTextNoHtml() {
		final String text = getDetailText();
        // Requires getDetailText() to be non-null.
        return text.startsWith("<html>") ? StringUtil.htmlToText(text) : text;
    }

    public void closeDialog() {
        setVisible(false);
        if (isSystemExitOnClose()) {
            // When set, closing ends the whole JVM with status 1. This includes closing through
            // the send button.
            System.exit(1);
        }
    }

	/**
	 * @return The button panel
	 */
    private Component getButtonPane() {
        JPanel bigPanel = new JPanel(new VerticalFlowLayout());

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

        if (isShowCopyButton()) {
            if (hasAnyDescriptiveText() && isCopyButtonVisible()) {
                final JLabel lbl = new JLabel("<html><body width=\"99%\"><b>" +
                                              ClientNls.getTranslatedTextArgs("CLIPBOARD_COPY_WARNING",
                                                                              ClientNls.getTranslatedText("COPY_TO_CLIPBOARD")) +
                                              "</b></body></html>");
                bigPanel.add(lbl);
            }
            // Add button to copy important data to clipboard
            mCopyButton = new JButton(ClientNls.getTranslatedText("COPY_TO_CLIPBOARD"));
            panel.add(mCopyButton);
            mCopyButton.addActionListener((ActionEvent ae) -> {
                String errorXML = getErrorXML();
                // The clipboard owner callback ignores loss of ownership.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(errorXML), (c, t) -> {});
            });
        }

        // If there is detail information, add a detail button to show a JTextArea with the information
        if (hasDetailText() && isShowDetailButton()) {
            panel.add(mDetailButton = new JButton(ClientNls.getTranslatedText("SHOW_DETAILS")));
            mDetailButton.addActionListener((ActionEvent ae) -> {
                // The text area is filled on the first expand only.
                if (StringUtil.isEmpty(mDetailTextArea.getText())) {
                    mDetailTextArea.setText(getDetailTextNoHtml());
                }
                if (mDetailPane.isVisible()) {
                    mDetailPane.setVisible(false);
                    mDetailButton.setText(ClientNls.getTranslatedText("SHOW_DETAILS"));
                    // The current height is saved before switching, so a size the user set in
                    // either state is restored on the next toggle. For example, collapsed 120,
                    // resized to 160, expand, then collapse returns to 160.
                    mExpandedHeight = getHeight();
                    resizeDialog(getWidth(), mCollapsedHeight);
                }
                else {
                    mDetailPane.setVisible(true);
                    mDetailButton.setText(ClientNls.getTranslatedText("HIDE_DETAILS"));
                    mCollapsedHeight = getHeight();
                    resizeDialog(getWidth(), mExpandedHeight);
                }
            });
        }

		// Add close button
        panel.add(mCloseButton = new JButton("OK"));
        mCloseButton.addActionListener(e -> closeDialog());

		JPanel leftBtnsPanel = new JPanel(new BorderLayout());
		leftBtnsPanel.setBorder(BorderFactory.createEmptyBorder());

        // If there is detail information and the send button is enabled, add a button to send the error report
        if (hasDetailText() && isShowSendButton()) {
            mSendButton = new JButton(ClientNls.getTranslatedText("SEND_ERROR"));
            mSendButton.addActionListener((ActionEvent ae) -> {
                if (mOnSendRunnable != null) {
                    mOnSendRunnable.run();
                }
                closeDialog();
            });

            JPanel panelSend = new JPanel(new FlowLayout(FlowLayout.LEADING));
            panelSend.add(mSendButton);

            leftBtnsPanel.add(panelSend, BorderLayout.WEST);
        }

		leftBtnsPanel.add(panel, BorderLayout.CENTER);

        bigPanel.add(leftBtnsPanel);

        return bigPanel;
	}

	/**
	 * Layout is redone after the resize so the shown or hidden detail pane is placed correctly.
	 */
	private void resizeDialog(int width, int height) {
		setSize(width, height);
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Records the calling code line and the time. Saves the first found location.
	 */
	public void checkCallingLocation() {
		// Only the first call records. Later calls keep the first location and time.
		if(mDialogLocation == null) {
			final StackTraceElement[] stack = new Throwable().getStackTrace();
			if(stack != null && stack.length > 2) {
				/**
				 * 0 checkCallingLocation
				 * 1 caller of checkCallingLocation
				 * 2 <<Point of call>>
				 * 3 .. stackTrace
				 */
				mDialogLocation = stack[2].toString();
			}
			// The time is set even when the stack is too short to yield a location.
			mShowingDateTime = new Date();
		}
	}

	/**
	 * Creates a bold text label for displaying an error message.
	 * @param message The label text
	 * @return The label containing the error message
	 */
	private static JLabel createBoldFontLabel(final String message) {
		final JLabel result = new JLabel(message);
		result.setFont(new Font(result.getFont().getName(), Font.BOLD, result.getFont().getSize()));
		return result;
	}

	/**
	 * Returns the user running this program
	 * @return the user name
	 */
	public String getUser() {
		return mUser;
	}

	/**
	 * Sets the user running this program
	 * @param user the user name
	 */
	public void setUser(String user) {
		mUser = user;
	}

	/**
	 * Returns the name of the program in which this error occurred
	 * @return the program name
	 */
	public String getProgram() {
		return mProgram;
	}

	/**
	 * Sets the name of the program in which this error occurred
	 * @param program the program name
	 */
	public void setProgram(String program) {
		mProgram = program;
	}

	/**
	 * Returns the current mandant (client)
	 * @return the mandant name.
	 */
	public String getMandant() {
		return mMandant;
	}

	/**
	 * Sets the current mandant (client)
	 * @param mandant the mandant name
	 */
	public void setMandant(String mandant) {
		mMandant = mandant;
	}

	/**
	 * Returns the licence information of the instance in which this error occurred
	 * @return the licence information
	 */
	public String getLicenceInfo() {
		return mLicenceInfo;
	}

    /**
     * Sets the licence information of the instance in which this error occurred
     *
     * @param licenceInfo the licence information
     */
    public void setLicenceInfo(String licenceInfo) {
        mLicenceInfo = licenceInfo;
    }

    public boolean isSystemExitOnClose() {
        return mSystemExitOnClose;
    }

    /**
     * If true, {@link System#exit(int)} will be called when clicking on <b>ok</b>.
     */
    public void setSystemExitOnClose(boolean systemExitOnClose) {
        mSystemExitOnClose = systemExitOnClose;
    }

	public boolean isHideClipboardButton() {
		// Reports hidden before the UI is built, because the button does not exist yet.
		return mCopyButton == null || mCopyButton.isVisible() == false;
	}

	public void setHideClipboardButton(boolean hideClipboardButton) {
		// Has no effect before the first setVisible(true), because the copy button is created
		// then.
		if (mCopyButton != null) mCopyButton.setVisible(!hideClipboardButton);
	}

	/**
	 * @return Returns the instance name
	 */
	public String getInstanceName() {
		return mInstanceName;
	}

	/**
	 * @param instanceName Instance name to set
	 */
	public void setInstanceName(String instanceName) {
		mInstanceName = instanceName;
	}

	/**
	 * @return Returns the version information.
	 */
	public String getVersionInfo() {
		return mVersionInfo;
	}

	/**
	 * @param versionInfo Version information to set
	 */
	public void setVersionInfo(String versionInfo) {
		mVersionInfo = versionInfo;
	}

	/**
	 * @return Returns client jar file information
	 */
	public String getClientJarInfo() {
		return mClientJarInfo;
	}

	/**
	 * @param clientJarInfo Client jar information
	 */
	public void setClientJarInfo(String clientJarInfo) {
		mClientJarInfo = clientJarInfo;
	}

	/**
	 * @return Returns name of the Java Virtual Machine in which the ErrorDialog was instantiated
	 */
	public String getClientJVM() {
		return mClientJVM;
	}

	/**
	 * @param clientJVM Name of the Java Virtual Machine
	 */
	public void setClientJVM(String clientJVM) {
		mClientJVM = clientJVM;
	}

	/**
	 * @return Returns name of the operating system
	 */
	public String getClientOS() {
		return mClientOS;
	}

	/**
	 * @param clientOS Name of the operating system
	 */
	public void setClientOS(String clientOS) {
		mClientOS = clientOS;
	}

    /**
     * Scales an integer. Returns the value unchanged; subclasses may override.
     *
     * @param _Value value to be scaled
     * @return the scaled value
     */
    public int scale(final int _Value) {
		return _Value;
    }

    public static void showError(String title, String message, Throwable reason) {
        ErrorDialog dlg = new ErrorDialog(title, message, reason);
        // The dialog is modal, so setVisible blocks until it is closed. Only then is it disposed.
        dlg.showWithAllFeatures();
        dlg.dispose();
    }

    public static void showError(String title, String message, final String reason, @Nullable final String detailDescription, @Nullable final String stackTrace) {
        ErrorDialog dlg = new ErrorDialog(title, message, reason, detailDescription, stackTrace);
        dlg.showWithAllFeatures();
        dlg.dispose();

    }

    public static void showError(String title, String message, final String reason, @Nullable final String detailDescription, @Nullable final Throwable throwable) {
        ErrorDialog dlg = new ErrorDialog(title, message, reason, detailDescription, throwable);
        dlg.showWithAllFeatures();
        dlg.dispose();
    }

    @TestOnly
    public static void main(String[] _args) {
        System.setProperty("user.language", "de");
        // Each modal setVisible call blocks until that dialog is closed, so the three dialogs
        // appear one after another.
        ErrorDialog sed = new ErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
        sed.setVisible(true);

        System.setProperty("user.language", "en");
        sed = new ErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
        sed.setVisible(true);

        System.setProperty("user.language", "fr");
        sed = new ErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
        sed.setVisible(true);

        System.exit(77);
    }

    public boolean isShowSendButton() {
        return mShowSendButton;
    }

    public void setShowSendButton(boolean showSendButton) {
        mShowSendButton = showSendButton;
    }

    public boolean isShowDetailButton() {
        return mShowDetailButton;
    }

    public void setShowDetailButton(boolean showDetailButton) {
        mShowDetailButton = showDetailButton;
    }

    public Runnable getOnSendRunnable() {
        return mOnSendRunnable;
    }

    public void setOnSendRunnable(Runnable onSendRunnable) {
        mOnSendRunnable = onSendRunnable;
    }

    public boolean isShowCopyButton() {
        return mShowCopyButton;
    }

    public void setShowCopyButton(boolean showCopyButton) {
        mShowCopyButton = showCopyButton;
    }

    /**
     * Must be called before the first show, because the UI is built once on that show.
     */
    public void showWithAllFeatures() {
        setShowDetailButton(true);
        setShowCopyButton(true);
        setVisible(true);
    }
}
