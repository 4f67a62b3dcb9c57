/*
 * Answers a browser request to choose files by showing a multi-select Swing file chooser on the
 * AWT event dispatch thread and handing the chosen paths back to the browser. The calling thread
 * blocks in invokeAndWait until the dialog closes and reads the result through an AtomicReference.
 * It then calls open with the paths or cancel. Extension filters and the remembered start
 * directory are set up through BrowserUtil.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.New;

import com.teamdev.jxbrowser.browser.callback.OpenFilesCallback;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

final class OpenFilesCallbackImpl implements OpenFilesCallback {

	@Nonnull
	private final JComponent component;

	/**
	 * The component is used as the parent of the file dialog.
	 */
	OpenFilesCallbackImpl(@Nonnull JComponent component) {
		this.component = component;
	}

	@Override
	public void on(@Nonnull Params params, @Nonnull Action action) {
		String filterDescription = params.filterDescription();
		List<String> acceptableExtensions = params.acceptableExtensions();

		// File Dialog blockiert Client, daher kann nur ein Dialog zu einer Zeit
		// offen sein
		try {
			// The lambda runs on the event dispatch thread, so the result comes back through this
			// reference; invokeAndWait returns only after the lambda has finished, so get sees the
			// stored value.
			AtomicReference<Path[]> retOpenFiles = New.atomicReference();
			EventQueue.invokeAndWait(() -> {
				Path[] files = openFilesInEdt(filterDescription, acceptableExtensions);
				retOpenFiles.set(files);
			});

			Path[] ret = retOpenFiles.get();
			// A null result means the dialog was dismissed, nothing was selected or every selected
			// entry was null; each of these answers the request with cancel.
			if (ret != null) {
				action.open(ret);
			} else {
				action.cancel();
			}
		} catch (InterruptedException e) {
			// The interrupt flag is set again before wrapping, so callers further up still see
			// that the thread was interrupted.
			Thread.currentThread().interrupt();
			throw ExceptionUtil.toUnchecked(e);
		} catch (InvocationTargetException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	@Nullable
	private Path[] openFilesInEdt(String filterDescription, @Nonnull List<String> extensions) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		BrowserUtil.setupExtensionFilters(fileChooser, filterDescription, extensions);
		BrowserUtil.loadCurrentDirectory(fileChooser);

		// Blocks until the user closes the modal dialog.
		int ret = fileChooser.showOpenDialog(component);
		if (ret != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		// The directory is stored only on approval, so a cancelled dialog leaves the remembered
		// directory unchanged.
		BrowserUtil.storeCurrentDirectory(fileChooser);
		File[] paths = fileChooser.getSelectedFiles();
		return toPaths(paths);
	}


	@Nullable
	private static Path[] toPaths(@Nullable File[] paths) {
		if (paths == null || paths.length == 0) {
			return null;
		}

		// The list is created only when the first non-null file is met, so {null, a} gives an
		// array holding only a's path and {null} gives null.
		List<Path> ret = null;

		for (File path : paths) {
			if (path != null) {
				if (ret == null) {
					ret = New.arrayList(paths.length);
				}
				ret.add(path.toPath());
			}
		}

		if (ret == null) {
			return null;
		}

		return ret.toArray(FileUtil.EMPTY_PATH_ARRAY);
	}
}
