/*
 * Shows the files of one folder, or a file list supplied by the ULC server half, in a simple or
 * detailed table, and reports the user's choices back to the server through invokeULC and
 * fireEventULC. In local mode, refresh lists the folder on a background thread and fills a fresh
 * table model off the event thread. An image thread then posts icon and type lookups back to the
 * event thread. In server mode, the model is built at once from the parallel arrays in mList.
 * Selection changes are resolved to ClientFileContainer objects on a third thread and sent to the
 * server, in chunks when large. A linked filename combo box drives navigation and filtering and
 * gets an auto-complete list, and a directory combo box is used for going up from a root.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.icons.ExtensionIcons;
import ch.abacus.icons.IconID;
import ch.abacus.java.ArrayUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.TimeKeeper;
import ch.abacus.ulc.client.UIAComboBox;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.shared.io.ClientFileError;
import ch.abacus.ulc.shared.io.FileLister;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.Shortcut;
import ch.abacus.ulc.shared.shell.SystemUtil;
import ch.abacus.ulc.shared.shell.WindowsNetworkShares;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;
import com.ulcjava.base.shared.ICallable;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import sun.awt.shell.ShellFolder;

/**
 * Control to render and display file content<br>
 * May be configured for applications like FileChooser filtering for configured file types<br>
 * 
 * @see UIADirectoryComboBox
 */
public class UIAFileView extends UIContainer {
	/**
	 * Logs listing and image-loading durations, and listing failures at WARNING level.
	 */
	private static final Logger LOG = Logger.getLogger(UIAFileView.class.getSimpleName());

	/** Currently used View to display files. May be SimpleFileView or DetailedFileView */
	private AbstractFileView mFileView;

	/**
	 * When true, refresh builds a DetailedFileView with sortable columns; otherwise it builds a
	 * SimpleFileView.
	 */
	private boolean mDetailedViewMode;
	/**
	 * When false, accept rejects every entry whose name reports hidden, directories included.
	 */
	private boolean mShowHiddenFiles;
	private boolean mSingleClick;
	/**
	 * Kept here so a view rebuilt by updateView gets the same selection mode.
	 */
	private boolean mMutliSelect;

	/**
	 * Current (displayed) Folder/Path
	 * 
	 * @see #mList
	 * @see #mFilePath
	 */
	private ClientFileContainer mFolder;
	/** File represented with the available filename combobox.(Also updated while user is in the process of input) */
	private ClientFileContainer mFileInTextEdit;
	/**
	 * Current (displayed) Folder/Path<br>
	 * Null if a list is displayed
	 * 
	 * @see #mList
	 * @see #mFolder
	 */
	private File mFilePath;
	/** linked abacus combo box */
	private UIAComboBox mComboBox;
	/** linked directory combo box **/
	private UIADirectoryComboBox mDirectoryComboBox;

	/**
	 * Latest icon-loading thread; updateImages interrupts it before starting the next one.
	 */
	private Thread mImageLoadThread;
	/**
	 * Latest folder-listing thread; each refresh interrupts it so a superseded listing discards
	 * its model instead of installing it.
	 */
	private Thread mListFilesThread;
	/**
	 * Latest thread turning selected rows into ClientFileContainer objects; replaced, after
	 * interrupting it, on every sendSelectedFiles call.
	 */
	private Thread mResolveSelectedFilesThread;

	/**
	 * File-type filter from setFileFilterString; the patterns are ORed together. Null means no
	 * type filter was set.
	 */
	private FilenameFilter mFilenameFilter;
	/**
	 * Wildcard filter typed into the filename field (see setFilter), combined with mFilenameFilter
	 * by AND in accept.
	 */
	private FilenameFilter mFilenameFieldFilter;
	/**
	 * Server-supplied parallel arrays, one element per entry. Index 0 holds names (String[]) and 1
	 * holds IconID[]. Indexes 2 and 3 hold long arrays and index 4 holds a String array, all
	 * passed to FileInfo. Indexes 5 and 6 hold boolean arrays passed to FileImageIcon. An optional
	 * index 7 holds int registry ids of icons, with -1 for none.
	 */
	private Object[] mList;

	/**
	 * Last focus state of the filename editor, read by mFocusedComponentOwner when the session
	 * flushes.
	 */
	private boolean mFilenameFocused;
	/**
	 * One shared listener instance, so setFileNameComboBox can remove exactly what it added to a
	 * previous combo box.
	 */
	private final FileNameComboBoxListener mFileNameComboBoxListener = new FileNameComboBoxListener();
	private boolean mShowingClientFiles = true;
	private boolean mShowingServerFiles = true;
	/**
	 * Names to select after each refresh; fireSelectionChanged clears them so a user's own
	 * selection is not overwritten later.
	 */
	private String[] mSelectedNames;
	/**
	 * Only one column is passed to sortByColumn in updateSort; the default sorts on column 0,
	 * descending.
	 */
	private int[] mSortedColumns = new int[] { 0 };
	private boolean mSortAscending = false;
	/**
	 * Column widths kept as a preferences string so each newly built detailed view can reapply
	 * them.
	 */
	private String mColumnWidthsPrefsString;
	private UITransferHandlerAdapter mTransferHandlerAdapter;

	/**
	 * data owner which writes {@link #mFileInTextEdit} to ULC.
	 */
	private final IDirtyDataOwner mSendClientFileData = new IDirtyDataOwner() {
		@Override
		public void flushDirtyData() {
			// Reads mFileInTextEdit when the session flushes, so the server gets the latest value,
			// not the one current at registration.
			invokeULC("setClientFileInTextEdit", new Object[] { mFileInTextEdit });
		}
	};

	/**
	 * data owner which writes column widths to ULC.
	 */
	private final IDirtyDataOwner mSendColumnWidthChanged = new IDirtyDataOwner() {
		@Override
		public void flushDirtyData() {
			// Asks the current view for its widths at flush time; mFileView must exist by then.
			invokeULC("setFileColumnWidthsChanged", new Object[] { mFileView.getColumnWidths() });
		}
	};

	/**
	 * set dirty flag to write column widths to ULC.
	 */
	public void updateColumnWidths() {
		// Sends nothing now; the widths go to the server when the session flushes its dirty data.
		getSession().addDirtyDataOwner(mSendColumnWidthChanged);
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		// The first argument is an optional starting folder; without it, the first refresh falls
		// back to the home directory.
		if (arguments[0] != null) {
			mFolder = (ClientFileContainer) arguments[0];
			mFilePath = mFolder.getFile();
		}
		BasicPanel bp = new BasicPanel(this);
		bp.setLayout(new BorderLayout());
		return bp;
	}

	@Override
	protected void postInitializeState() {
		// refresh returns early while the state is still initializing, so the first real listing
		// happens here.
		refresh();
	}

	/**
	 * Swaps the displayed view at child index 0 of bp, then reapplies settings held here, so a
	 * rebuilt view keeps selection mode, drag-and-drop handler, sort and column widths.
	 */
	public void updateView(Container bp) {
		if (mFileView != null) {
			bp.remove(mFileView);
		}
		if (isDetailedViewMode()) {
			bp.add(mFileView = new DetailedFileView(this), 0);
			// listener for persisting the sorted column(s)
			((DetailedFileView) mFileView).getBasicTable().getModel().addTableModelListener(new TableModelListener() {
				// Last sort state forwarded to the server. Starting at false and null, the first
				// sorter event with any sorted column is forwarded.
				boolean ascending;
				int[] columns;

				@Override
				public void tableChanged(TableModelEvent e) {
					// Only events raised by the row sorter count as sort changes; other model
					// events are ignored.
					if (e.getSource() instanceof TableRowSorter) {
						TableRowSorter trs = (TableRowSorter) e.getSource();
						// Forwards only real changes, so repeated sorter events with the same
						// columns and direction cause no extra server calls.
						if (trs.isAscending() != ascending || !ObjectUtil.equals(columns, trs.getSortedColumns())) {
							ascending = trs.isAscending();
							columns = trs.getSortedColumns();
							invokeULC("updateSortedColumn", new Object[] { columns, Boolean.valueOf(ascending) });
						}
					}
				}
			});
			mFileView.setColumnWidths(mColumnWidthsPrefsString);
		} else {
			bp.add(mFileView = new SimpleFileView(this), 0);
			// The simple view has no sorting, so the server is told that no column is sorted.
			invokeULC("updateSortedColumn", new Object[] { ArrayUtil.emptyIntArray(), Boolean.valueOf(false) });
		}
		mFileView.setMultiSelect(mMutliSelect);
		if (mTransferHandlerAdapter != null) {
			mFileView.setTransferHandler(mTransferHandlerAdapter);
		}
		// bp.validate is needed after add and remove so the new view is laid out and shown.
		updateSort();
		bp.validate();
	}

	/**
	 * False while a server list is shown, because setList clears mFilePath.
	 */
	public boolean hasPath() {
		return mFilePath != null;
	}

	public void setClientPath(ClientFileContainer folder) {
		// For a plain file, mFolder becomes its parent, but the displayed path is still the file's
		// own File. For a folder container, both refer to the folder itself.
		mFolder = folder != null && !(folder instanceof ClientFolderContainer) ? folder.getParent() : folder;
		setInternalFilePath(folder != null ? folder.getFile() : null);
	}

	/**
	 * Always drops a server list. It skips the refresh only when the same non-null path is already
	 * shown; a null path always refreshes.
	 */
	private void setInternalFilePath(File path) {
		boolean refresh = true;
		if (path != null && path.equals(mFilePath)) {
			refresh = false;
		}
		mFilePath = path;
		mList = null;
		if (refresh) {
			refresh();
			// Sends the selection later, through a one-off dirty data owner, so the server's
			// selection tracks the new folder.
			getSession().addDirtyDataOwner(new IDirtyDataOwner() {
				@Override
				public void flushDirtyData() {
					sendSelectedFiles(false, null);
				}
			});
		}
	}

	public void setFilePath(File path) {
		mFolder = ClientFileContainer.createFromFile(path);
		setInternalFilePath(path);
	}

	/** current path, null if a list is shown */
	private File getFilePath() {
		return mFilePath;
	}

	/**
	 * Switches to server-list mode: mFilePath becomes null, which refresh and hasPath use to
	 * detect this mode.
	 */
	public void setList(Object[] list) {
		mList = list;
		mFilePath = null;
		refresh();
		getSession().addDirtyDataOwner(new IDirtyDataOwner() {
			@Override
			public void flushDirtyData() {
				sendSelectedFiles(false, null);
			}
		});
	}

	public boolean accept(FileInfo fi) {
		// Hidden entries pass only when mShowHiddenFiles is set. Directories skip both name
		// filters so navigation stays possible. Files must pass the type filter and the
		// filename-field filter together.
		return (!fi.Name.isHidden() || isShowHiddenFiles()) && (fi.isDirectory() || new FileUtil.ANDFilenameFilter(mFilenameFilter, mFilenameFieldFilter)
				.accept(fi.getFile(), fi.Name.getName()));
	}

	public void serverRefresh() {
		// In local mode the folder is listed again here; in server mode the server half is asked
		// to refresh, since the data comes from there.
		if (mList == null) {
			refresh();
		} else {
			invokeULC("refresh");
		}
	}

	/**
	 * Counts background jobs that are running. The wait cursor is set only on the 0 to 1 step and
	 * cleared only on the 1 to 0 step, so overlapping listing and resolving threads show one
	 * steady cursor.
	 */
	private final AtomicInteger mWorkingRef = new AtomicInteger(0);
	/**
	 * Last selection sent to the server, compared in selectedFilesToULC to skip resending an
	 * unchanged selection.
	 */
	private ClientFileContainer[] mLastSelectedFiles;
	private int[] mLastSelectedRows;
	/**
	 * Size of the latest selection, the larger of files and rows. The fileAccepted and deleteFile
	 * callbacks check it so they fire only when something is selected.
	 */
	private int mSelectionCount;

	private void startWorking() {
		if (mWorkingRef.incrementAndGet() == 1) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					getBasicComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
			});
		}
	}

	private void stopWorking() {
		if (mWorkingRef.decrementAndGet() == 0) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					getBasicComponent().setCursor(Cursor.getDefaultCursor());
				}
			});
		}
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * afterRefresh is queued on the event thread after the new model is installed. In local mode
	 * it is skipped if the listing fails or is superseded.
	 */
	public void refresh(@Nullable final Runnable afterRefresh) {
		if (isInitializingState()) {
			return;
		}
		// updatePath sets mFilePath, so the queued second refresh takes the normal path instead of
		// looping.
		if (mFilePath == null && mList == null) {
			// no path or server array, eg on first load jump to home directory
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updatePath(new File(System.getProperty("user.home")));
					refresh(afterRefresh);
				}
			});
			return;
		}
		if (mListFilesThread != null) {
			mListFilesThread.interrupt();
			mListFilesThread = null;
		}
		// The view is rebuilt when none exists or when its type no other matches the mode:
		// detailed mode with a SimpleFileView, or simple mode with a detailed one.
		if (mFileView == null || isDetailedViewMode() == (mFileView instanceof SimpleFileView)) {
			updateView(getBasicContainer());
		}
		if (mDirectoryComboBox != null) {
			mDirectoryComboBox.clearCache();
		}
		if (mFileView == null) {
			throw new IllegalStateException("FileView needs to be created at this point. (see updateView)");
		}
		// pre-create the table model
		final FileViewTableModel tableModel = mFileView.createFileViewModel();
		if (mList == null) {
			// local file list is displayed, fill the list on refresh;
			// this runs in a second thread because this may take a while..
			mListFilesThread = new Thread(new Runnable() {
				@Override
				public void run() {
					final File dir = getFilePath();
					TimeKeeper tk = TimeKeeper.fromNow();
					startWorking();
					try {
						File[] files = dir != null ? FileLister.listFiles(dir) : null;
						if (files != null) {
							// index counts every listed file, rejected ones included, so
							// OriginalIndex is the position in the FileLister result. Example: for
							// [a hidden, b] with hidden files off, only b is added, with index 1.
							int index = 0;
							for (File file : files) {
								FileInfo fi = FileInfo.create(file, index);
								if (accept(fi)) {
									tableModel.addFileInfo(fi);
								}
								index++;
							}
						}
					} catch (RuntimeException re) {
						LOG.log(Level.WARNING, String.valueOf(dir), re);
						return;
					} finally {
						stopWorking();
					}
					LOG.info("listing '" + dir + "' took " + tk.toStringPrecise());
					// The refresh that started this thread interrupts it when a newer one begins,
					// so a stale result is dropped here.
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					// This branch installs the model directly and skips updateImages, so entries
					// keep the icons FileInfo.create gave them.
					if (SystemUtil.isUseFastHack()) {
						SwingUtilities.invokeLater(() -> {
							mFileView.setFileViewModel(tableModel);
							mFileView.setSelectedNames(mSelectedNames);
							applyAutoCompleteList();
							if (afterRefresh != null) {
								SwingUtilities.invokeLater(afterRefresh);
							}
						});
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								TimeKeeper tk = TimeKeeper.fromNow();
								mFileView.repaint();
								updateImages(tableModel);
								LOG.info("images for '" + dir + "' took " + tk.toStringPrecise());
								if (afterRefresh != null) {
									SwingUtilities.invokeLater(afterRefresh);
								}
							}
						});
					}
				}
			});
			mListFilesThread.setName("ListingFilesThread");
			mListFilesThread.start();
		} else {
			// server file list is displayed
			int count = mList.length > 0 && mList[0] != null ? ((String[]) mList[0]).length : 0;
			for (int i = 0; i < count; i++) {
				FileInfo fi = new FileInfo(new FileImageIcon(((String[]) mList[0])[i], ((boolean[]) mList[5])[i], ((boolean[]) mList[6])[i],
						((String[]) mList[0])[i], null), ((long[]) mList[2])[i], ((long[]) mList[3])[i], ((String[]) mList[4])[i], i);
				// A registered icon from index 7 wins. An id of -1, or a list without index 7,
				// falls back to an IconID icon for directories and an extension-based icon for
				// files.
				if (mList.length >= 8 && ((int[]) mList[7])[i] != -1) {
					ICallable ic = getSession().getRegistry().find(((int[]) mList[7])[i]);
					if (ic instanceof UIIcon) {
						fi.Name.setIcon(((UIIcon) ic).getBasicIcon());
					}
				} else {
					if (fi.isDirectory()) {
						fi.Name.setIcon(UIUtilities.getIconByID(((IconID[]) mList[1])[i]));
					} else {
						fi.Name.setIcon(ExtensionIcons.getIconForFilename(fi.Name.getName()));
					}
				}
				if (accept(fi)) {
					tableModel.addFileInfo(fi);
				}
			}
			mFileView.repaint();
			updateImages(tableModel);
			if (afterRefresh != null) {
				SwingUtilities.invokeLater(afterRefresh);
			}
		}
	}

	/**
	 * The view's model and selection change on the event thread. The icon lookups per file are
	 * queued from a separate thread, one event-thread task per file.
	 */
	private void updateImages(final FileViewTableModel tableModel) {
		if (mImageLoadThread != null) {
			// interrupt current load if still was loading
			mImageLoadThread.interrupt();
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mFileView.setFileViewModel(tableModel);
				mFileView.setSelectedNames(mSelectedNames);
				applyAutoCompleteList();
				// Snapshot of the entries in view order, taken on the event thread, so the loader
				// thread never reads the live view.
				final FileInfo[] fileInfos = new FileInfo[mFileView.getFileCount()];
				for (int i = 0; i < fileInfos.length; i++) {
					fileInfos[i] = mFileView.getFileInfo(i);
				}
				Thread imageLoadThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// load images in another thread (maybe linked to a mounted drive..)
						for (final FileInfo fi : fileInfos) {
							// Interruption only stops queueing further lookups; tasks already
							// posted to the event thread still run and repaint.
							if (Thread.currentThread().isInterrupted()) {
								return;
							}
							// Entries without a local File, such as server-list rows, keep their
							// current icon.
							if (fi.getFile() != null) {
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										try {
											// ShellFolder is queried on the event thread; the icon
											// gets the folder type as its description and the
											// row's Description is set to it.
											ShellFolder sf = ShellFolder.getShellFolder(fi.getFile());
											Image img = sf.getIcon(false);
											if (img != null) {
												fi.Name.setIcon(new ImageIcon(img, sf.getFolderType()));
											}
											fi.Description.set(sf.getFolderType());
											mFileView.repaint();
										} catch (FileNotFoundException e) {
											// should never be reached?
										}
									}
								});
							}
						}
					}
				});
				imageLoadThread.start();
				mImageLoadThread = imageLoadThread;
			}
		});
	}

	/**
	 * Resolves a shortcut to its destination; returns the file itself otherwise or if resolving fails.
	 */
	public File getFile(File selectedFile) {
		try {
			if (!Shortcut.getInstance().isShortcut(selectedFile)) {
				return selectedFile;
			}
			return Shortcut.getInstance().getDestination(selectedFile);
		} catch (IOException e) {
			return selectedFile;
		}
	}

	public boolean getMultiSelect() {
		return mMutliSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		mMutliSelect = multiSelect;
		// Calls into the view only when its mode differs, so an unchanged value causes no view
		// update.
		if (mFileView != null && mMutliSelect != mFileView.getMultiSelect()) {
			mFileView.setMultiSelect(mMutliSelect);
		}
	}

	public boolean isDetailedViewMode() {
		return mDetailedViewMode;
	}

	/**
	 * Each of these mode setters refreshes right away so the change is visible; with no path or
	 * list yet, refresh falls back to the home directory.
	 */
	public void setDetailedViewMode(boolean detailedViewMode) {
		mDetailedViewMode = detailedViewMode;
		refresh();
	}

	public boolean isShowHiddenFiles() {
		return mShowHiddenFiles;
	}

	public void setShowHiddenFiles(boolean showHiddenFiles) {
		mShowHiddenFiles = showHiddenFiles;
		refresh();
	}

	public boolean isSingleClick() {
		return mSingleClick;
	}

	public void setSingleClick(boolean singleClick) {
		mSingleClick = singleClick;
		refresh();
	}

	/**
	 * -1 means no stepped send is running; otherwise it is the start index of the next chunk for
	 * mStepSender.
	 */
	private int mSentStep = -1;
	private static final int SEND_STEP_SIZE = 500;
	/**
	 * Selections larger than this, in files or rows, go out in chunks of SEND_STEP_SIZE. Example:
	 * 1200 files are sent as an empty setSelectedFiles, then addSelectedFiles for 0 to 500, 500 to
	 * 1000 and 1000 to 1200.
	 */
	private static final int STEP_TRESHOLD_SIZE = 1000;

	/**
	 * Sends one chunk per event-thread task and requeues itself until mSentStep passes the larger
	 * array length. Example: after the 1000 to 1200 chunk mSentStep is 1500, which is not below
	 * 1200, so it stops.
	 */
	private final Runnable mStepSender = new Runnable() {
		@Override
		public void run() {
			if (mSentStep != -1) {
				int maxSendCount = getMaxSendCount();
				if (maxSendCount > mSentStep) {
					invokeULC("addSelectedFiles",
							new Object[] { getSubLastSelectedFiles(mSentStep, mSentStep + SEND_STEP_SIZE),
									getSubLastSelectedRows(mSentStep, mSentStep + SEND_STEP_SIZE) });
					mSentStep += SEND_STEP_SIZE;
					SwingUtilities.invokeLater(mStepSender);
				}
			}
		}
	};

	@Nonnull
	public ClientFileContainer[] getSubLastSelectedFiles(int from, int to) {
		if (mLastSelectedFiles == null) {
			return new ClientFileContainer[0];
		}
		if (to >= mLastSelectedFiles.length) {
			to = mLastSelectedFiles.length;
		}
		if (from < 0) {
			from = 0;
		}
		if (to == from) {
			return new ClientFileContainer[0];
		}
		return Arrays.copyOfRange(mLastSelectedFiles, from, to);
	}

	@Nonnull
	public int[] getSubLastSelectedRows(int from, int to) {
		if (mLastSelectedRows == null) {
			return new int[0];
		}
		if (to >= mLastSelectedRows.length) {
			to = mLastSelectedRows.length;
		}
		if (from < 0) {
			from = 0;
		}
		if (to == from) {
			return new int[0];
		}
		return Arrays.copyOfRange(mLastSelectedRows, from, to);
	}

	private int getMaxSelectedFiles() {
		return mLastSelectedFiles != null ? mLastSelectedFiles.length : 0;
	}

	private int getMaxSelectedRows() {
		return mLastSelectedRows != null ? mLastSelectedRows.length : 0;
	}

	private int getMaxSendCount() {
		return Math.max(getMaxSelectedFiles(), getMaxSelectedRows());
	}

	/**
	 * Sends only when the selection differs from the last one sent or none is saved.
	 * mSelectionCount is updated either way, so later checks see the current size.
	 */
	private void selectedFilesToULC(@Nonnull ClientFileContainer[] selectedFiles, @Nonnull int[] selectedRows) {
		if (mLastSelectedFiles == null || mLastSelectedRows == null || !ObjectUtil.equals(mLastSelectedFiles, selectedFiles)
				|| !ObjectUtil.equals(mLastSelectedRows, selectedRows)) {
			mLastSelectedFiles = selectedFiles;
			mLastSelectedRows = selectedRows;
			// Set before the size check; small selections reset it to -1 right after one
			// setSelectedFiles call.
			mSentStep = 0;
			if (selectedFiles.length <= STEP_TRESHOLD_SIZE && selectedRows.length <= STEP_TRESHOLD_SIZE) {
				invokeULC("setSelectedFiles", new Object[] { selectedFiles, selectedRows });
				mSentStep = -1;
			} else {
				// large selections are sent in steps
				invokeULC("setSelectedFiles", new Object[] { new ClientFileContainer[0], new int[0] });
				SwingUtilities.invokeLater(mStepSender);
			}
		}
		mSelectionCount = Math.max(selectedFiles.length, selectedRows.length);
	}

	/**
	 * @param solveLinks
	 *            when true, try to solve any shortcuts, viable for choosing a file
	 */
	private void sendSelectedFiles(boolean solveLinks, @Nullable final Runnable onDone) {
		// An empty selection is handled at once on the calling thread and onDone runs
		// synchronously; a non-empty one is resolved on a background thread and onDone runs later
		// on the event thread.
		final FileInfo[] fis = mFileView != null ? mFileView.getSelectedFiles() : null;
		if (fis == null || fis.length == 0) {
			// we should unselect everything
			stopResolveSelectedFilesThread();
			selectedFilesToULC(new ClientFileContainer[0], ArrayUtil.emptyIntArray());
			if (onDone != null) {
				onDone.run();
			}
			return;
		}
		if (fis.length > 0) {
			// When the first selected entry is null, nothing is sent and onDone is not run.
			if (fis[0] == null) {
				return;
			}
			// next part may be slow, since we need to query for symlinks..
			stopResolveSelectedFilesThread();
			mResolveSelectedFilesThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					startWorking();
					// rows carries each entry's OriginalIndex; files stays null where the entry
					// has no local File, as for server-list rows.
					final int[] rows = new int[fis.length];
					final ClientFileContainer[] files = new ClientFileContainer[fis.length];
					try {
						for (int i = 0; i < files.length; i++) {
							File f = fis[i].getFile();
							if (f != null) {
								// Shortcuts are resolved to their targets only when accepting a
								// file, so ordinary selection does not resolve links.
								if (solveLinks) {
									files[i] = ClientFileContainer.createFromFile(getFile(f));
								} else {
									files[i] = ClientFileContainer.createFromFile(f);
								}
							}
							rows[i] = fis[i].OriginalIndex;
							if (Thread.currentThread().isInterrupted()) {
								return;
							}
						}
					} catch (RuntimeException re) {
						// directory maybe unreadable
						return;
					} finally {
						stopWorking();
					}
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					// The result is posted to the event thread, where selectedFilesToULC and
					// onDone run in order.
					SwingUtilities.invokeLater(new Runnable() {
						@SuppressWarnings("synthetic-access")
						@Override
						public void run() {
							selectedFilesToULC(files, rows);
							if (onDone != null) {
								onDone.run();
							}
						}
					});
				}
			});
			mResolveSelectedFilesThread.setName("ResolveSelectedFilesThread");
			mResolveSelectedFilesThread.start();
		}
	}

	private void stopResolveSelectedFilesThread() {
		if (mResolveSelectedFilesThread != null) {
			mResolveSelectedFilesThread.interrupt();
			mResolveSelectedFilesThread = null;
		}
	}

	/**
	 * Clearing the saved selection forces selectedFilesToULC to resend it with resolved links,
	 * even when the rows are unchanged.
	 */
	public void fireFileAccepted() {
		// reset this first!!
		mLastSelectedFiles = null;
		mLastSelectedRows = null;
		// fire after selected files were sent to ULC!
		sendSelectedFiles(true, new Runnable() {
			@Override
			public void run() {
				// only fire when something is selected
				if (mSelectionCount > 0) {
					fireEventULC("fileView", "fileAccepted", new Object[0]);
				}
			}
		});
	}

	public void fireDeleteFile() {
		// The saved selection is not cleared here, so an unchanged selection is not sent again
		// before deleteFile fires.
		sendSelectedFiles(false, new Runnable() {
			@Override
			public void run() {
				// only fire when something is selected
				if (mSelectionCount > 0) {
					fireEventULC("fileView", "deleteFile", new Object[0]);
				}
			}
		});
	}

	public void fireSelectionChanged() {
		// Drops preset names, so the next refresh keeps the user's selection instead of restoring
		// the preset one.
		mSelectedNames = null;
		// reset this first!!
		mLastSelectedFiles = null;
		mLastSelectedRows = null;
		// fire after selected files were sent to ULC!
		sendSelectedFiles(false, new Runnable() {
			@Override
			public void run() {
				fireEventULC("fileView", "selectionChanged", new Object[0]);
			}
		});
	}

	public void fireDirectoryUp() {
		fireEventULC("fileView", "directoryUp", new Object[0]);
	}

	public void setFileFilterString(String fileFilter) {
		// A null or blank string clears the type filter and returns without a refresh.
		this.mFilenameFilter = null;
		if (fileFilter == null || fileFilter.trim().length() == 0) {
			return;
		}
		// Tokens split on "|" become DOS-style patterns combined by OR. Example: "*.txt|*.csv"
		// accepts names matching either pattern.
		StringTokenizer st = new StringTokenizer(fileFilter, "|");
		while (st.hasMoreTokens()) {
			FileUtil.DOSFilenameFilter dff = new FileUtil.DOSFilenameFilter(st.nextToken());
			if (mFilenameFilter == null) {
				mFilenameFilter = dff;
			} else {
				mFilenameFilter = new FileUtil.ORFilenameFilter(mFilenameFilter, dff);
			}
		}
		refresh();
	}

	/**
	 * Returns true only for a non-null container whose File exists as a directory; the view then
	 * switches to it and the server is told.
	 */
	public boolean navigateInto(ClientFolderContainer folder) {
		if (folder != null) {
			File dir = folder.getFile();
			if (dir != null && folder.isDirectory()) {
				updatePath(dir);
				return true;
			}
		}
		return false;
	}

	/**
	 * The view switches first, then the server gets mFolder as computed by setFilePath.
	 */
	private void updatePath(File path) {
		setFilePath(path);
		invokeULC("updatePath", new Object[] { mFolder });
	}

	/**
	 * The server gets the container as passed, which may be a file, while the view shows the path
	 * from setClientPath.
	 */
	private void updateFolder(ClientFileContainer path) {
		setClientPath(path);
		invokeULC("updatePath", new Object[] { path });
	}

	/**
	 * The name is looked up in the current model only. A shortcut is followed to its target, and
	 * only a directory target is entered.
	 */
	public boolean navigateIntoStringPath(String name) {
		FileInfo fi = mFileView.getFileViewModel().findByName(name);
		if (fi != null && fi.getFile() != null) {
			File realFile = getFile(fi.getFile());
			if (realFile.isDirectory()) {
				updatePath(realFile);
				return true;
			}
		}
		return false;
	}

	public void navigateUp() {
		// A null mFilePath, as in server-list mode, makes this do nothing.
		if (mFilePath != null) {
			// At a root with a directory combo box, the view moves to the combo entry whose real
			// file is the current path and whose depth is above 0. Without a matching entry
			// nothing changes. Without a combo box the else branch runs and passes the null parent
			// to updatePath.
			if (mFilePath.getParentFile() == null && mDirectoryComboBox != null) {
				// up is used at root level, go one up on the directoryComboBox
				DirComboItem[] dirs = ((DirectoryComboBoxModel) mDirectoryComboBox.getBasicComboBox().getModel()).getList();
				for (DirComboItem dci : dirs) {
					if (mFilePath.equals(dci.getRealFile()) && dci.getDepth() > 0) {
						updateFolder(dci.getFile());
						return;
					}
				}
			} else {
				updatePath(mFilePath.getParentFile());
			}
		}
	}

	public void createFolder(String name) {
		File parent = getFilePath();
		if (parent != null) {
			final File dir = new File(parent, name);
			// mkdir returns false when the folder exists or cannot be made; both cases send
			// ErrorCreatingFolder with the given name.
			if (dir.mkdir()) {
				// reselect file and focus the component
				refresh(new Runnable() {
					@Override
					public void run() {
						// The model index is mapped through the sorter, so the new folder's row is
						// selected in sorted order.
						int index = mFileView.getFileViewModel().indexOf(dir);
						if (index != -1) {
							mFileView.setSelectedIndex(mFileView.getSorter().getSortIndex(index));
						}
						mFileView.requestFocus();
					}
				});
			} else {
				sendError(ClientFileError.ErrorCreatingFolder, name);
			}
		}
	}

	private void sendError(ClientFileError error, String additionalMessage) {
		sendError(error, new String[] { additionalMessage });
	}

	private void sendError(ClientFileError error, String[] additionalMessages) {
		// The error goes out as its enum name plus the messages array.
		invokeULC("error", new Object[] { error.name(), additionalMessages });
	}

	public void deleteFiles(ClientFileContainer[] files) {
		// Does nothing in server-list mode. Files that no longer exist are skipped without error,
		// and the names of files whose delete fails are gathered for one error message.
		File parent = getFilePath();
		if (parent != null) {
			ArrayList<String> notDeleted = new ArrayList<String>();
			for (ClientFileContainer cf : files) {
				File file = cf.getFile();
				if (cf.exists() && !file.delete()) {
					notDeleted.add(file.getName());
				}
			}
			// The refresh comes before the error, so the view already shows what was removed.
			refresh();
			if (notDeleted.size() > 0) {
				sendError(ClientFileError.CouldNotDeleteFile, notDeleted.toArray(new String[notDeleted.size()]));
			}
		}
	}

	public void focusCmbDirectory() {
		// intentionally empty: the focus is not taken
	}

	private void applyAutoCompleteList() {
		if (mComboBox != null) {
			// The iterable is rebuilt on each iterator call, so suggestions follow the current
			// text and folder.
			mComboBox.setAutoCompleteIterable(new Iterable<String>() {
				// Suggestions are, in order: roots; then the entries of a network share, of the
				// typed folder, or of the typed path's parent; then names of non-directory rows in
				// the view. Folder entries are full paths, view rows plain names.
				@Override
				public Iterator<String> iterator() {
					ArrayList<String> list = new ArrayList<String>();
					File[] files;
					files = FileLister.listRoots();
					if (files != null) {
						for (File file : files) {
							list.add(file.getAbsolutePath());
						}
					}
					String text = getText();
					if (text != null) {
						if (WindowsNetworkShares.isNetworkPath(text)) {
							files = WindowsNetworkShares.listFilesForNetworkPath(text);
							if (files != null) {
								for (File file : files) {
									list.add(file.getAbsolutePath());
								}
							}
						} else {
							File f = new File(text);
							if (f.isDirectory() && f.exists()) {
								files = FileLister.listFiles(f);
								if (files != null) {
									for (File file : files) {
										list.add(file.getAbsolutePath());
									}
								}
							} else {
								f = f.getParentFile();
								if (f != null && f.isDirectory() && f.exists()) {
									files = FileLister.listFiles(f);
									if (files != null) {
										for (File file : files) {
											list.add(file.getAbsolutePath());
										}
									}
								}
							}
						}
					}
					if (mFileView != null && mFileView.getFileViewModel() != null) {
						for (int i = 0; i < mFileView.getFileViewModel().getRowCount(); i++) {
							// Column -1 of this model yields the row's FileInfo rather than a cell
							// value.
							FileInfo fi = (FileInfo) mFileView.getFileViewModel().getValueAt(i, -1);
							if (fi != null && !fi.isDirectory()) {
								list.add(fi.Name.getName());
							}
						}
					}
					return list.iterator();
				}
			});
		}
	}

	public void setFilenameFocused(boolean filenameFocused) {
		this.mFilenameFocused = filenameFocused;
		// The new state is sent when the session next flushes, not right away.
		getSession().addDirtyDataOwner(mFocusedComponentOwner);
	}

	private final IDirtyDataOwner mFocusedComponentOwner = new IDirtyDataOwner() {
		@Override
		public void flushDirtyData() {
			invokeULC("setFilenameFocused", new Object[] { Boolean.valueOf(mFilenameFocused) });
		}
	};

	public String getText() {
		String result = null;
		if (mComboBox != null) {
			// The editor's item is read, so the text reflects typing that has not been committed
			// to the selection yet.
			Object o = mComboBox.getBasicComboBox().getEditor().getItem();
			if (o != null) {
				result = o.toString();
			}
		}
		return result;
	}

	/**
	 * The text is read now, but the action runs later on the event thread.
	 */
	private void filenameAction(boolean force) {
		final String text = getText();
		SwingUtilities.invokeLater(new Runnable() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				invokeFilenameAction(text, force);
			}
		});
	}

	/**
	 * Only a non-null cfc is meant as a file choice. Text starting with "[" or client files turned
	 * off send a null container. An existing directory or a network path clears the field and
	 * navigates without notifying filenameAction.
	 */
	private void invokeFilenameAction(final String text, boolean force) {
		ClientFileContainer cfc = null;
		if (mShowingClientFiles && text != null && !text.startsWith("[")) {
			File f = new File(text);
			cfc = ClientFileContainer.createFromFile(f);
			if (f.exists()) {
				if (f.isDirectory()) {
					clearFilenameText();
					updateFolder(cfc);
					return;
				}
			} else {
				if (WindowsNetworkShares.isNetworkPath(text)) {
					f = WindowsNetworkShares.getFileForNetworkPath(text, false);
					cfc = ClientFileContainer.createFromFile(f);
					clearFilenameText();
					updateFolder(cfc);
					return;
				} else {
					// A name whose parent is missing is resolved against the current folder.
					// Example: in /home/u, "docs" opens /home/u/docs if it is a directory, and
					// "a.txt" is sent as /home/u/a.txt. Without a current folder, null is sent.
					File parent = f.getParentFile();
					if (parent == null || !parent.exists()) {
						File path = getFilePath();
						if (path != null && path.exists()) {
							f = new File(path, text);
							cfc = ClientFileContainer.createFromFile(f);
							if (f.exists() && f.isDirectory()) {
								updateFolder(cfc);
								return;
							}
						} else {
							cfc = null;
						}
					}
				}
			}
		}
		invokeULC("filenameAction", new Object[] { Boolean.valueOf(force), cfc });
	}

	private void clearFilenameText() {
		if (mComboBox != null) {
			mComboBox.getBasicComboBox().setSelectedItem("");
		}
	}

	/**
	 * Listens on the filename editor: focus gain is reported, Enter without modifiers triggers the
	 * filename action, and every text edit updates mFileInTextEdit.
	 */
	class FileNameComboBoxListener implements FocusListener, KeyListener, DocumentListener {
		@Override
		public void focusGained(FocusEvent e) {
			setFilenameFocused(true);
		}

		@Override
		public void focusLost(FocusEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_ENTER) {
				filenameAction(false);
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateFileName();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateFileName();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			updateFileName();
		}

		private void updateFileName() {
			// Wildcard or empty text means no single file, and the popup may show. Text naming an
			// existing file hides the popup unless it ends with a separator, which keeps
			// suggestions for folder contents.
			String text = getText().trim();
			if (StringUtil.isStrLikePattern(text) || StringUtil.isEmpty(text)) {
				mFileInTextEdit = null;
				mComboBox.setSuppressShowing(false);
			} else {
				mFileInTextEdit = ClientFileContainer.createFromFile(new File(text));
				mComboBox.setSuppressShowing(mFileInTextEdit.exists() && !text.endsWith("/") && !text.endsWith("\\"));
			}
			getSession().addDirtyDataOwner(mSendClientFileData);
		}
	}

	/**
	 * Links the filename combobox with this file view: listens to its editor and fills its auto-complete list.
	 */
	public void setFileNameComboBox(UIAComboBox comboBox) {
		if (mComboBox != null) {
			mComboBox.getBasicComboBox().getEditor().getEditorComponent().removeFocusListener(mFileNameComboBoxListener);
			mComboBox.getBasicComboBox().getEditor().getEditorComponent().removeKeyListener(mFileNameComboBoxListener);
			((JTextField) mComboBox.getBasicComboBox().getEditor().getEditorComponent()).getDocument().removeDocumentListener(mFileNameComboBoxListener);
		}
		mComboBox = comboBox;
		if (mComboBox != null) {
			mComboBox.getBasicComboBox().getEditor().getEditorComponent().addFocusListener(mFileNameComboBoxListener);
			KeyboardFocusManager k = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			HashSet<AWTKeyStroke> hs = new HashSet<AWTKeyStroke>(k.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			// Enter is removed from forward focus traversal so the key reaches keyPressed and
			// triggers the filename action instead of moving focus.
			hs.remove(AWTKeyStroke.getAWTKeyStroke("pressed ENTER"));
			mComboBox.getBasicComboBox().getEditor().getEditorComponent()
					.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, hs);
			mComboBox.getBasicComboBox().getEditor().getEditorComponent().addKeyListener(mFileNameComboBoxListener);
			((JTextField) mComboBox.getBasicComboBox().getEditor().getEditorComponent()).getDocument().addDocumentListener(mFileNameComboBoxListener);
			applyAutoCompleteList();
		}
	}

	public void setDirectoryComboBox(UIADirectoryComboBox comboBox) {
		mDirectoryComboBox = comboBox;
	}

	/**
	 * Blank text clears only the field filter. Otherwise a matching listed directory is entered.
	 * If none matches, wildcard text becomes the field filter and any other text goes through the
	 * filename action with force set.
	 */
	public void setFilter(String filter) {
		if (filter == null || filter.trim().length() == 0) {
			mFilenameFieldFilter = null;
			refresh();
		} else {
			if (!navigateIntoStringPath(filter)) {
				if (StringUtil.isStrLikePattern(filter)) {
					mFilenameFieldFilter = new FileUtil.DOSFilenameFilter(filter);
				} else {
					filenameAction(true);
				}
				refresh();
			}
		}
	}

	public void setShowingClientFiles(boolean value) {
		mShowingClientFiles = value;
	}

	public void setShowingServerFiles(boolean value) {
		mShowingServerFiles = value;
	}

	public boolean isShowingServerFiles() {
		return mShowingServerFiles;
	}

	/**
	 * Kept and reapplied after each refresh, since the view's selection is rebuilt with every new
	 * model.
	 */
	public void setSelectedNames(String[] selectedNames) {
		mSelectedNames = selectedNames;
		if (mFileView != null) {
			mFileView.setSelectedNames(mSelectedNames);
		}
	}

	public void setTransferHandler(UITransferHandlerAdapter transferHandler) {
		this.mTransferHandlerAdapter = transferHandler;
		if (mFileView != null) {
			mFileView.setTransferHandler(transferHandler);
		}
	}

	public UITransferHandlerAdapter getTransferHandlerAdapter() {
		return mTransferHandlerAdapter;
	}

	/**
	 * Only the detailed view can sort; in simple mode the stored sort waits until a detailed view
	 * is built.
	 */
	private void updateSort() {
		if (mFileView != null && isDetailedViewMode()) {
			mFileView.getSorter().sortByColumn(ArrayUtil.get(mSortedColumns, 0, 0), mSortAscending);
		}
	}

	public void setSort(int[] sortedColumns, boolean ascending) {
		mSortedColumns = sortedColumns;
		mSortAscending = ascending;
		updateSort();
	}

	/**
	 * Update column width settings from preferences
	 */
	public void setColumnWidthsPrefsString(String columnWidthsPrefsString) {
		// Stored as well as applied, so a detailed view built later by updateView gets the same
		// widths.
		mColumnWidthsPrefsString = columnWidthsPrefsString;
		if (mFileView != null) {
			mFileView.setColumnWidths(columnWidthsPrefsString);
		}
	}

}
