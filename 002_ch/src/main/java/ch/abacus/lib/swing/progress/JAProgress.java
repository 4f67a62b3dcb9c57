package ch.abacus.lib.swing.progress;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.progress.IProgressOwner;
import ch.abacus.lib.swing.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialog to display progress of the single actions.
 * <p>
 * The only thing to do is creating an instance of the progress dialog and call
 * {@link #start()}.
 * <p>
 * The job is executed in a background thread.
 * <p>
 * After job execution, the progress dialog will be automatically close and the
 * method passed to the constructor is executed in the EventQueue.
 *
 */
public final class JAProgress extends JDialog implements IProgressOwner {

	@Nonnull
	private final IJAProgressJob job;
	private final boolean isCancelable;
	@Nullable
	private final Runnable runAfter;
	private final boolean handleJobException;

	private ProgressIcon progressIcon;
	private JLabel statusTextLabel;
	private JProgressBar progressBar;
	private JButton btnCancel;

	// -- Vars from background thread
	private volatile boolean userWantCancel;
	// --- ui update vars
	private volatile String statusText;
	private volatile String progressBarText;
	private volatile boolean indeterminate = true;
	/**
	 * Min and max are stored as one array, so doUiUpdate always reads a pair from the same
	 * setValueRange call. Null until that is first called.
	 */
	private final AtomicReference<int[]> valueRange = new AtomicReference<>();
	private volatile int progressValue;
	/**
	 * Set after every field write. doUiUpdate clears it before reading, so a write that races with
	 * an update triggers one more update.
	 */
	private volatile boolean uiNeedsUpdate;
	// --/ Vars from background thread

	/**
	 * Create the Dialog.
	 *
	 * @param parent
	 *            the parent window - might be <code>null</code>
	 * @param title
	 *            the dialog title
	 * @param job
	 *            the job to process
	 * @param isCancelable
	 *            if <code>true</code>, the progress dialog can be interrupted
	 * @param runAfter
	 *            the tasks executed after job finished
	 * @param handleJobException
	 *            if <code>true</code> exception while job are handled. If an
	 *            exception occurs an error window is shown.
	 */
	public JAProgress(@Nullable Window parent, String title, @Nonnull IJAProgressJob job, boolean isCancelable,
			@Nullable Runnable runAfter, boolean handleJobException) {
		super(parent, title, ModalityType.TOOLKIT_MODAL);

		this.job = job;
		this.isCancelable = isCancelable;
		this.runAfter = runAfter;
		this.handleJobException = handleJobException;
	}

	private void initWindow() {
		// Closing must not dispose the dialog while the job runs. With isCancelable it only
		// requests cancellation; otherwise it is ignored.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(600, 140);
		setResizable(false);
		setLocationRelativeTo(null);

		if (isCancelable) {
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					userWantCancel();
				}
			});
		}
	}

	private void initUI() {
		{
			statusTextLabel = new JLabel("");
			statusTextLabel.setFont(statusTextLabel.getFont().deriveFont(statusTextLabel.getFont().getSize() * 1.5f));
			statusTextLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
		}

		final JPanel pnlProgressBar;
		{
			progressBar = new JProgressBar();
			progressBar.setString(" ");
			progressBar.setStringPainted(true);
			progressBar.setIndeterminate(true);

			pnlProgressBar = new JPanel(new BorderLayout());
			pnlProgressBar.add(progressBar, BorderLayout.NORTH);
			pnlProgressBar.setBorder(BorderFactory.createEmptyBorder(14, 0, 0, 0));
		}

		final JPanel main = new JPanel(new BorderLayout());
		{
			progressIcon = new ProgressIcon();
			progressIcon.setPreferredSize(new Dimension(24, 24));

			final JPanel statusPane = new JPanel(new BorderLayout());
			statusPane.add(progressIcon, BorderLayout.WEST);
			statusPane.add(statusTextLabel);

			main.add(statusPane, BorderLayout.NORTH);
			main.add(pnlProgressBar, BorderLayout.CENTER);
			main.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));
		}

		if (isCancelable) {
			btnCancel = new JButton("Cancel");
			btnCancel.addActionListener((ev) -> userWantCancel());

			final JPanel pnlCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			pnlCancel.add(btnCancel);

			main.add(pnlCancel, BorderLayout.SOUTH);
		}

		getContentPane().add(main);
	}

	/**
	 * Starts the progress dialog.
	 * <p>
	 * Blocks while the modal dialog is shown.
	 */
	public void start() {
		initWindow();
		initUI();

		// Both threads are daemons, so an unfinished job does not keep the JVM alive. They start
		// before setVisible, which blocks while the modal dialog is shown.
		Thread uiUpdaterThread = new Thread(this::doAsyncUiUpdate, "ProgressUIUpdater");
		uiUpdaterThread.setDaemon(true);
		Thread jobThread = new Thread(() -> doAsyncJob(uiUpdaterThread), "Progress");
		jobThread.setDaemon(true);

		uiUpdaterThread.start();
		jobThread.start();

		setVisible(true);
	}

	/**
	 * Polls every 300 ms and applies at most one batch of changes per period, however often the
	 * setters are called. It ends when doAsyncJob interrupts it.
	 */
	private void doAsyncUiUpdate() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(300); // Update every 300 ms
			} catch (InterruptedException ex) {
				break; // finish
			}

			if (!uiNeedsUpdate) {
				continue;
			}
			try {
				// invokeAndWait keeps at most one update queued on the event thread.
				EventQueue.invokeAndWait(this::doUiUpdate);
			} catch (InvocationTargetException jobEx) {
				// An exception from doUiUpdate ends this thread, so no further updates are shown.
				throw new Error(jobEx);
			} catch (InterruptedException ex) {
				break;
			}
		}
	}

	private void doUiUpdate() {
		uiNeedsUpdate = false;

		final String statusText = this.statusText;
		statusTextLabel.setText(statusText);
		statusTextLabel.setToolTipText(statusText);

		String progressBarText = this.progressBarText;
		// Same placeholder as the one set in initUI.
		if (StringUtil.isEmpty(progressBarText)) {
			progressBarText = " ";
		}
		if (!StringUtil.equals(progressBarText, progressBar.getString())) {
			progressBar.setString(progressBarText);
		}

		boolean indeterminate = this.indeterminate;
		if (progressBar.isIndeterminate() != indeterminate) {
			progressBar.setIndeterminate(indeterminate);
		}

		int[] valueRange = this.valueRange.get();
		if (valueRange != null) {
			if (progressBar.getMinimum() != valueRange[0] || progressBar.getMaximum() != valueRange[1]) {
				progressBar.setMinimum(valueRange[0]);
				progressBar.setMaximum(valueRange[1]);
			}
		}

		int value = this.progressValue;
		if (value != progressBar.getValue()) {
			// A value outside the current range is skipped, not clamped. It can be applied at a
			// later update once the range contains it.
			if (value >= progressBar.getMinimum() && value <= progressBar.getMaximum()) {
				progressBar.setValue(value);
			}
		}
	}

	/**
	 * Runs on the Progress thread. Any Throwable, including Errors, is passed to onAfterJob
	 * instead of ending the thread.
	 */
	private void doAsyncJob(@Nonnull Thread uiUpdaterThread) {
		AtomicReference<Throwable> errorRef = new AtomicReference<>();

		try {
			job.start(this);
		} catch (Throwable e) {
			errorRef.set(e);
		} finally {
			try {
				uiUpdaterThread.interrupt();
			} finally {
				// The nested finally queues onAfterJob even if interrupt throws. Because it uses
				// invokeLater, when start runs on the event thread this cannot run before
				// setVisible has begun the modal loop.
				EventQueue.invokeLater(() -> onAfterJob(errorRef.get()));
			}
		}
	}

	private void disposeProgress() {
		if (progressIcon != null) {
			progressIcon.dispose();
			progressIcon = null;
		}

		setVisible(false);
		dispose();
	}

	/**
	 * Called in the EventQueue after the background job has finished.
	 *
	 * @param jobThrowable
	 *            the job Throwable or <code>null</code> if no exception was
	 *            thrown
	 */
	private void onAfterJob(@Nullable Throwable jobThrowable) {
		// The dialog is disposed first on both paths, so it closes even when runAfter or the error
		// handling then throws.
		if (jobThrowable == null) {
			// Success
			disposeProgress();

			if (runAfter != null) {
				runAfter.run();
			}
		} else {
			// Error
			disposeProgress();

			if (!handleJobException) {
				// Rethrown on the event thread, so it reaches that thread's exception handling,
				// not the caller of start().
				throw ExceptionUtil.toUnchecked(jobThrowable);
			}

			ErrorDialog.showError("Error", "Unexpected error", jobThrowable);
		}
	}

	private void userWantCancel() {
		// Only reached from listeners added when isCancelable, so btnCancel is set here.
		// Cancellation is cooperative: the job sees it only through isCanceled.
		btnCancel.setEnabled(false);
		userWantCancel = true;
	}

	// ProgressOwner implementation

	@Override
	public boolean isCanceled() {
		// Also true when the calling thread, normally the job thread, has been interrupted.
		return userWantCancel || Thread.currentThread().isInterrupted();
	}

	@Override
	public void setText(@Nullable String text) {
		this.statusText = text;
		this.uiNeedsUpdate = true;
	}

	@Override
	public void setProgressBarText(@Nonnull String text) {
		this.progressBarText = text;
		this.uiNeedsUpdate = true;
	}

	@Override
	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		this.uiNeedsUpdate = true;
	}

	@Override
	public void setValueRange(int min, int max) {
		this.valueRange.set(new int[] { min, max });
		this.uiNeedsUpdate = true;
	}

	@Override
	public void setValue(int progress) {
		this.progressValue = progress;
		this.uiNeedsUpdate = true;
	}
}
