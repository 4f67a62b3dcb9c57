/*
 * Client-side file browser that shows a local folder's contents, or a row list supplied as column
 * arrays, in one of three swappable views (detail table, simple list, icon preview), and reports
 * navigation, selection and filename-field actions back through invokeULC and fireEventULC.
 * refresh is the hub: it rebuilds the view when the mode or preview size changed, fills a new
 * model (on a background thread for folders), passes each row through accept, and installs the
 * model on the EDT. updateImages then loads icons on another thread, smallest files first.
 * Selections go through sendSelectedFiles, which resolves files off the EDT, and then
 * selectedFilesToULC, which sends small selections at once and larger ones in 500-entry chunks.
 * Small state changes such as column widths, focus and the typed file are queued as dirty-data
 * owners and sent at the next session flush.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.icons.ExtensionIcons;
import ch.abacus.icons.IconID;
import ch.abacus.java.ArrayUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.TimeKeeper;
import ch.abacus.java.net.AbaURI;
import ch.abacus.java.shell.ShellUtil;
import ch.abacus.lib.awt.BorderIcon;
import ch.abacus.lib.awt.IconUtil;
import ch.abacus.lib.awt.PreviewImageIcon;
import ch.abacus.lib.swing.util.LayeredIcon;
import ch.abacus.ulc.client.UIAComboBox;
import ch.abacus.ulc.client.UIARefIcon;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.client.util.IFocusableContainer;
import ch.abacus.ulc.shared.io.ClientFileError;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.io.FileLister;
import ch.abacus.ulc.shared.shell.DetailViewMode;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;
import ch.abacus.ulc.shared.shell.WindowsNetworkShares;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;
import com.ulcjava.base.shared.ICallable;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import sun.awt.shell.ShellFolder;

public class UIAFileView extends UIContainer implements IFocusableContainer {

	private static final Logger LOG = Logger.getLogger(UIAFileView.class.getSimpleName());

	/**
	 * Current view; null until the first refresh, and replaced by updateView whenever
	 * needsViewModeUpdate reports a mismatch.
	 */
	private AbstractFileView mFileView;

	private DetailViewMode mDetailedViewMode = DetailViewMode.Simple;
	/**
	 * Preview size; used only in IconPreview mode, where refresh passes it as detailIconSize.
	 * Other modes pass 0.
	 */
	private int mDetailIconsSize;
	private boolean mShowHiddenFiles;
	private boolean mSingleClick;
	private boolean mMultiSelect;

	/**
	 * Container reported to the server as the current folder. setClientPath stores the parent when
	 * given a non-folder container, while mFilePath keeps the given container's own file.
	 */
	private ClientFileContainer mFolder;
	private ClientFileContainer mFileInTextEdit;
	private File mFilePath;
	private UIAComboBox mComboBox;
	private UIADirectoryComboBox mDirectoryComboBox;

	/**
	 * Each worker reference is interrupted when newer work starts, so a superseded listing, icon
	 * load or selection resolve stops at its next interrupt check.
	 */
	private Thread mImageLoadThread;
	private Thread mListFilesThread;
	private Thread mResolveSelectedFilesThread;

	private FilenameFilter mFilenameFilter;
	private FilenameFilter mFilenameFieldFilter;

	/**
	 * Column arrays of a server-supplied listing: index 0 holds names and decides the row count,
	 * and the optional index 7 holds registry ids of icons, with -1 meaning none. setList clears
	 * mFilePath and setInternalFilePath clears this, so at most one of the two is set.
	 */
	private Object[] mList;

	private boolean mFilenameFocused;
	private final FileNameComboBoxListener mFileNameComboBoxListener = new FileNameComboBoxListener();

	private boolean mShowingClientFiles = true;
	private boolean mShowingServerFiles = true;

	/**
	 * Names to select again after each refresh; fireSelectionChanged clears them so a stale preset
	 * cannot override the user's own selection.
	 */
	private String[] mSelectedNames;
	/**
	 * Sort state starts as column 0 descending and is applied only in Detail mode, by updateSort.
	 */
	private int[] mSortedColumns = new int[] { 0 };
	private boolean mSortAscending = false;

	private String mColumnWidthsPrefsString;

	private UITransferHandlerAdapter mTransferHandlerAdapter;
	
	
	/**
	 * Queues the current view's column widths for the next session flush; reads mFileView at flush
	 * time.
	 */
	public void updateColumnWidths() {
		getSession().addDirtyDataOwner(mSendColumnWidthChanged);
	}

	/**
	 * Sends mFileInTextEdit as it is at flush time, so several edits before one flush produce a
	 * single update with the latest value.
	 */
	private final IDirtyDataOwner mSendClientFileData = new IDirtyDataOwner() {
		@Override
		public void flushDirtyData() {
			invokeULC("setClientFileInTextEdit",
					new Object[] { mFileInTextEdit });
		}
	};
	
	private final IDirtyDataOwner mSendColumnWidthChanged = new IDirtyDataOwner() {
		@Override
		public void flushDirtyData() {
			invokeULC("setFileColumnWidthsChanged",
					new Object[] { mFileView.getColumnWidths() });
		}
	};

	/**
	 * Argument 0 is an optional initial folder container. The panel registers with FileImageIcon's
	 * GIF loading only while it is displayed, so addNotify and removeNotify bracket that
	 * registration. Views are later inserted at index 0 of its BorderLayout.
	 */
	@Override
	protected Object createBasicObject(Object[] aoArguments) {
		if (aoArguments[0] != null) {
			mFolder = (ClientFileContainer) aoArguments[0];
			mFilePath = mFolder.getFile();
		}
		BasicPanel bp = new BasicPanel(this) {
			@Override
			public void addNotify() {
				super.addNotify();
				FileImageIcon.addGifLoadComp(this);
			}

			@Override
			public void removeNotify() {
				FileImageIcon.removeGifLoadComp(this);
				super.removeNotify();
			}
		};
		bp.setLayout(new BorderLayout());
		return bp;
	}

	@Override
	protected void postInitializeState() {
		refresh();
	}

	/**
	 * Removes the old view, builds the one for the current mode, and then copies multi-select, the
	 * transfer handler and the stored sort onto it. In Detail mode a listener reports sorter
	 * changes to the server.
	 */
	public void updateView(Container bp) {
		LogUtil.time(LOG, Level.INFO, "updateView", () -> {
			if (mFileView != null) {
				bp.remove(mFileView);
			}
			switch (getDetailedViewMode()) {
				case Detail:
					bp.add(
							mFileView = new DetailedFileView(UIAFileView.this),
							0);
					((DetailedFileView) mFileView).getBasicTable().getModel()
							.addTableModelListener(new TableModelListener() {
								// Last sort reported by this listener; starts as false and null.
								// Reporting only when the sorter's state differs avoids a server
								// call on every model event.
								boolean ascending;
								int[] columns;

								@Override
								public void tableChanged(TableModelEvent e) {
									if (e.getSource() instanceof TableRowSorter) {
										TableRowSorter trs = (TableRowSorter) e
												.getSource();
										if (trs.isAscending() != ascending
												|| !ObjectUtil.equals(columns,
														trs.getSortedColumns())) {
											ascending = trs.isAscending();
											columns = trs
													.getSortedColumns();
											invokeULC(
													"updateSortedColumn",
													new Object[] { columns,
															ascending });
										}
									}
								}
							});
					// Column widths from preferences apply only to the detail table.
					mFileView.setColumnWidths(mColumnWidthsPrefsString);
					break;
				case Simple:
					bp.add(mFileView = new SimpleFileView(UIAFileView.this), 0);
					// Views without sortable columns report an empty sort-column set.
					invokeULC(
							"updateSortedColumn",
							new Object[] { ArrayUtil.emptyIntArray(), false });
					break;
				case IconPreview:
					bp.add(
							mFileView = new IconsFileView(UIAFileView.this),
							0);
					((IconsFileView) mFileView)
							.setPreviewSize(getDetailIconsSize());
					invokeULC(
							"updateSortedColumn",
							new Object[] { ArrayUtil.emptyIntArray(), false });
					break;
				default:
					throw new IllegalStateException("unknown view mode");
			}
			mFileView.setMultiSelect(mMultiSelect);
			if (mTransferHandlerAdapter != null) {
				mFileView.setTransferHandler(mTransferHandlerAdapter);
			}
			updateSort();

			bp.validate();
		});
	}

	public boolean hasPath() {
		return mFilePath != null;
	}

	/**
	 * The path is always taken from the given container, even when mFolder becomes its parent;
	 * null clears both.
	 */
	public void setClientPath(ClientFileContainer folder) {
		mFolder = folder == null || folder instanceof ClientFolderContainer ? folder
				: folder.getParent();
		setInternalFilePath(folder != null ? folder.getFile() : null);
	}

	private void setInternalFilePath(File path) {
		// An unchanged path skips the refresh. A null path always refreshes, and refresh then
		// finds neither path nor list and navigates to the user's home directory.
		boolean refresh = path == null ? true : !path.equals(mFilePath);
		mFilePath = path;
		mList = null;
		if (refresh) {
			refresh();
			// Queued for the next flush so the server learns the new selection after the contents
			// changed.
			getSession().addDirtyDataOwner(() -> sendSelectedFiles(false, null));
		}
	}

	public void setFilePath(File path) {
		mFolder = ClientFileContainer.createFromFile(path);
		setInternalFilePath(path);
	}

	private File getFilePath() {
		return mFilePath;
	}

	/**
	 * Switches to list mode: clearing mFilePath makes refresh build rows from these arrays instead
	 * of listing a folder.
	 */
	public void setList(Object[] list) {
		mList = list;
		mFilePath = null;
		refresh();
		getSession().addDirtyDataOwner(() -> sendSelectedFiles(false, null));
	}

	/**
	 * Hidden entries pass only when hidden files are shown. Directories skip both name filters,
	 * and files must pass the type filter and the filename-field pattern together, combined with
	 * AND.
	 */
	public boolean accept(FileInfo fi) {
		return (!fi.Name.isHidden() || isShowHiddenFiles())
				&& (fi.isDirectory()
						|| (new FileUtil.ANDFilenameFilter(mFilenameFilter,
								mFilenameFieldFilter))
										.accept(fi.getFile(),
												fi.Name.getName()));
	}

	/**
	 * Folder mode lists again locally; list mode asks the server to resend its list.
	 */
	public void serverRefresh() {
		if (mList == null) {
			refresh();
		} else {
			invokeULC("refresh");
		}
	}

	/**
	 * Counts overlapping background jobs. The cursor changes only on the 0→1 and 1→0 transitions,
	 * posted to the EDT because workers call these methods. For example, a listing and a resolve
	 * that overlap give counts 1, 2, 1, 0, so the wait cursor is set once and cleared once.
	 */
	private final AtomicInteger mWorkingRef = new AtomicInteger(0);

	private void startWorking() {
		if (mWorkingRef.incrementAndGet() == 1) {
			SwingUtilities.invokeLater(() -> getBasicComponent()
					.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
		}
	}

	private void stopWorking() {
		if (mWorkingRef.decrementAndGet() == 0) {
			SwingUtilities.invokeLater(() -> getBasicComponent()
					.setCursor(Cursor.getDefaultCursor()));
		}
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * IconPreview also needs a rebuild when the preview size changed, because IconsFileView keeps
	 * the size it was set to in updateView.
	 */
	private boolean needsViewModeUpdate() {
		if (mFileView == null) {
			return true;
		} else {
			switch (getDetailedViewMode()) {
			case Detail:
				return mFileView.getClass() != DetailedFileView.class;
			case Simple:
				return mFileView.getClass() != SimpleFileView.class;
			case IconPreview:
				return mFileView.getClass() != IconsFileView.class || ((IconsFileView)mFileView).getPreviewSize() != getDetailIconsSize();
			default:
				return true;
			}
		}
	}
	
	/**
	 * afterRefresh runs on the EDT after the new model is installed; createFolder uses this to
	 * select the folder it just made.
	 */
	public void refresh(@Nullable Runnable afterRefresh) {
		if (isInitializingState()) {
			return;
		}

		// With neither a path nor a list, this navigates to the user's home directory (which also
		// informs the server) on a later EDT turn and retries, and the retry then finds mFilePath
		// set.
		if (mFilePath == null && mList == null) {
			SwingUtilities.invokeLater(() -> {
				updatePath(new File(System.getProperty("user.home")));
				refresh(afterRefresh);
			});
			return;
		}

		// Interrupting the previous listing keeps its result from being posted; that thread checks
		// for interruption only after its listing loop.
		if (mListFilesThread != null) {
			mListFilesThread.interrupt();
			mListFilesThread = null;
		}

		if (needsViewModeUpdate()) {
			updateView(getBasicContainer());
		}

		if (mDirectoryComboBox != null) {
			mDirectoryComboBox.clearCache();
		}
		if (mFileView == null) {
			throw new IllegalStateException(
					"FileView needs to be created at this point. (see updateView)");
		}
		// 0 outside IconPreview, so rows are built without preview size.
		final int detailIconSize = getDetailedViewMode() == DetailViewMode.IconPreview ? getDetailIconsSize() : 0;
		// A fresh model per refresh, filled completely before any path hands it to the view.
		final FileViewTableModel tableModel = mFileView.createFileViewModel();
		if (mList == null) {
			mListFilesThread = new Thread(() -> {
				final File dir = getFilePath();
				TimeKeeper tk = TimeKeeper.fromNow();
				startWorking();
				try {
					// A null folder or a null listing leaves the model empty.
					File[] files = dir != null ? FileLister.listFiles(dir) : null;
					if (files != null) {
						int index = 0;
						for (File file : files) {
							// index counts every listed file, rejected ones included, so it is the
							// entry's position in the raw listing.
							FileInfo fi = FileInfo.create(file, index, detailIconSize);
							if (accept(fi)) {
								tableModel.addFileInfo(fi);
							}
							index++;
						}
					}
				} catch (RuntimeException re) {
					// On failure the listing is dropped and the view keeps its previous model;
					// finally still balances startWorking.
					LOG.log(Level.WARNING, String.valueOf(dir), re);
					return;
				} finally {
					stopWorking();
				}
				LOG.info("listing '" + dir + "' took " + tk.toStringPrecise() +
						" (FH: " + SystemUtil.isUseFastHack() + ")");
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				// The fast path installs the model and selection at once and loads images only in
				// IconPreview. The other path always goes through updateImages, which installs the
				// model and then loads shell icons and type descriptions for every file.
				if (SystemUtil.isUseFastHack()) {
					SwingUtilities.invokeLater(() -> {
						mFileView.setFileViewModel(tableModel);
						mFileView.setSelectedNames(mSelectedNames);
						applyAutoCompleteList();
						if (getDetailedViewMode() == DetailViewMode.IconPreview) {
							updateImages(tableModel);
						}
						if(afterRefresh != null) {
							SwingUtilities.invokeLater(afterRefresh);
						}
					});
				} else {
					SwingUtilities.invokeLater(() -> {
						TimeKeeper tk1 = TimeKeeper.fromNow();
						mFileView.repaint();
		
						// load images and paint views lately
						updateImages(tableModel);
						LOG.info("images for '" + dir + "' took " + tk1.toStringPrecise());
						// updateImages queued its model installation first, so afterRefresh,
						// queued after it, sees the new model.
						if(afterRefresh != null) {
							SwingUtilities.invokeLater(afterRefresh);
						}
					});
				}
			});
			mListFilesThread.setName("ListingFilesThread");
			mListFilesThread.start();
		} else {
			// Names decide the row count; an empty list or a missing name column gives zero rows.
			int count = mList.length > 0 && mList[0] != null ? ((String[]) mList[0]).length : 0;
			for (int i = 0; i < count; i++) {
				FileInfo fi;
				fi = new FileInfo(new FileImageIcon(
						((String[]) mList[0])[i],
						((boolean[]) mList[5])[i],
						((boolean[]) mList[6])[i],
						((String[]) mList[0])[i],
						null, detailIconSize),
						((long[]) mList[2])[i],
						((long[]) mList[3])[i],
						((String[]) mList[4])[i],
						i);
				// Column 7 is optional, and -1 means the row has no server icon.
				if (mList.length >= 8 && ((int[]) mList[7])[i] != -1) {
					ICallable ic = getSession().getRegistry().find(((int[]) mList[7])[i]);
					// A ref icon is fetched later by updateImages through fi.Resolver; until then
					// the row shows a loading icon.
					if (ic instanceof UIARefIcon) {
						fi.Resolver = (UIARefIcon) ic;

						// update query parameter in iconUrl if preview size changed:
						AbaURI uri = AbaURI.createAbaURI(fi.Resolver.getIconURL());
						// Example: the URL has preview_size=64 and the current size is 128, so the
						// parameter is replaced with 128 and the resolver is reset to fetch at
						// that size. A missing parameter reads as 0, which matches a
						// detailIconSize of 0.
						if (uri.getQuery().getInt("preview_size", 0) != detailIconSize) {
							uri.getQuery().remove("preview_size");
							uri.getQuery().add("preview_size", detailIconSize);
							fi.Resolver.resetImage(uri.toString());
						}
						fi.Name.setIcon(FileImageIcon.createLoadingIcon(ExtensionIcons.getIconForFilename(fi.Name.getName()), detailIconSize));
					} else if (ic instanceof UIIcon) {
						fi.Name.setIcon(((UIIcon) ic).getBasicIcon());
					} else {
						// Any other registry object is shown as the extension icon with a
						// load-problem marker and a gray border.
						fi.Name.setIcon(new LayeredIcon()
								.addIcon(ExtensionIcons.getIconForFilename(fi.Name.getName()))
								.addIconLeftTop(FileImageIcon.ICO_LOAD_PROBLEM)
								.addIcon(new BorderIcon(null, fi.Name.getPreviewSize(), Color.GRAY)));
					}
				} else {
					// Without server icons, directories use the IconID column and files use the
					// icon for their extension.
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
			// The list branch runs on the caller's thread; updateImages still installs the model
			// on a later EDT turn.
			mFileView.repaint();

			updateImages(tableModel);
			if(afterRefresh != null) {
				SwingUtilities.invokeLater(afterRefresh);
			}
		}
	}

	/**
	 * Interrupts the previous icon loader. On the EDT it then installs the model, restores the
	 * selection, refreshes autocomplete, snapshots the rows in view order and starts a loader that
	 * sets icons on each FileInfo and posts repaints.
	 */
	private void updateImages(final FileViewTableModel tableModel) {
		if (mImageLoadThread != null) {
			mImageLoadThread.interrupt();
		}
		SwingUtilities.invokeLater(() -> {
			// load images in separate thread
			mFileView.setFileViewModel(tableModel);
			mFileView.setSelectedNames(mSelectedNames);
			applyAutoCompleteList();
			// The snapshot is taken on the EDT so the loader thread never reads the view's model.
			final FileInfo[] fileInfos = new FileInfo[mFileView.getFileCount()];
			for (int i = 0; i < fileInfos.length; i++) {
				fileInfos[i] = mFileView.getFileInfo(i);
			}
			// smaller files will load first
			Arrays.sort(fileInfos, Comparator.comparingLong(FileInfo::SizeLong));

			Thread imageLoadThread = new Thread(() -> {
				for (FileInfo fi : fileInfos) {
					// Interruption is checked between files only; an image already being read is
					// finished first.
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					// Resolver rows come from server lists and local rows have a file; rows with
					// neither are skipped without a repaint.
					if (fi.Resolver != null) {
						UIIcon.BasicIcon icon = fi.Resolver.getBasicIcon();
						fi.Name.setIcon(icon);
						SwingUtilities.invokeLater(mFileView::repaint);
					} else if (fi.getFile() != null) {
						// load preview images
						if (getDetailedViewMode() == DetailViewMode.IconPreview) {
							// Only readable image files with a positive preview size are decoded;
							// an IOException shows the system icon with a load-problem marker.
							if (fi.Name.getPreviewSize() > 0 && IconUtil.isReadableImageFile(fi.getFile())) {
								try {
									fi.Name.setIcon(new PreviewImageIcon(ImageIO.read(fi.getFile()), fi.Name.getPreviewSize()));
								} catch (IOException e) {
									fi.Name.setIcon(new LayeredIcon()
											.addIcon(SystemUtil.getInstance().getSystemIcon(fi.getFile()))
											.addIconLeftTop(FileImageIcon.ICO_LOAD_PROBLEM)
											.addIcon(new BorderIcon(null, fi.Name.getPreviewSize(), Color.GRAY)
									));
								}
							}
						} else {
							// Outside IconPreview, the shell supplies both the icon and the type
							// text shown in the description.
							ShellFolder sf = ShellUtil.getShellFolder(fi.getFile());
							if (sf != null) {
								Image img = sf.getIcon(false);
								if (img != null) {
									fi.Name.setIcon(new ImageIcon(img, sf.getFolderType()));
								}
								fi.Description.set(sf.getFolderType());
							}
						}
						SwingUtilities.invokeLater(mFileView::repaint);
					}
				}
			});
			imageLoadThread.start();
			// Stored only after start and on the EDT; the next updateImages interrupts whichever
			// thread is stored when it is called.
			mImageLoadThread = imageLoadThread;
		});
	}

	/**
	 * Follows a shortcut to its destination; non-shortcuts, and any IOException, return the input
	 * unchanged.
	 */
	public File getFile(File selectedFile) {
		try {
			if (!ShellUtil.isShortcut(selectedFile)) {
				return selectedFile;
			} else {
				return ShellUtil.getDestination(selectedFile);
			}
		} catch (IOException e) {
			return selectedFile;
		}
	}

	public boolean getMultiSelect() {
		return mMultiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		// Stored so that updateView can apply it to views created later.
		mMultiSelect = multiSelect;
		if (mFileView != null) {
			if (mMultiSelect != mFileView.getMultiSelect()) {
				mFileView.setMultiSelect(mMultiSelect);
			}
		}
	}

	@Nonnull
	public DetailViewMode getDetailedViewMode() {
		return mDetailedViewMode;
	}
	
	public boolean isDetailedViewMode() {
		return mDetailedViewMode == DetailViewMode.Detail;
	}

	/**
	 * refresh rebuilds the view through needsViewModeUpdate when the mode changed.
	 */
	public void setDetailedViewMode(@Nonnull DetailViewMode detailedViewMode) {
		mDetailedViewMode = detailedViewMode;
		refresh();
	}

	public int getDetailIconsSize() {
		return mDetailIconsSize;
	}

	public void setDetailIconsSize(int detailIconsSize) {
		mDetailIconsSize = detailIconsSize;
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

	/**
	 * needsViewModeUpdate ignores this flag, so the refresh lists again without rebuilding the
	 * view.
	 */
	public void setSingleClick(boolean singleClick) {
		mSingleClick = singleClick;
		refresh();
	}

	/**
	 * -1 means no chunked send is pending; otherwise it is the start index of the next chunk.
	 */
	private int mSentStep = -1;
	private static final int SEND_STEP_SIZE = 500;

	@Nullable
	private ClientFileContainer[] mLastSelectedFiles;
	@Nullable
	private int[] mLastSelectedRows;
	private int mSelectionCount;

	/**
	 * Sends one 500-entry slice per EDT turn and schedules itself again until mSentStep reaches
	 * the longer array. Example: 1200 entries give slices [0,500), [500,1000) and [1000,1200),
	 * then mSentStep becomes 1500 and the chain stops. Each run reads the current fields.
	 */
	private final Runnable mStepSender = new Runnable() {
		@Override
		public void run() {
			if (mSentStep != -1) {
				int maxSendCount = getMaxSendCount();
				if (maxSendCount > mSentStep) {
					invokeULC("addSelectedFiles", new Object[] { getSubLastSelectedFiles(mSentStep, mSentStep + SEND_STEP_SIZE), getSubLastSelectedRows(mSentStep, mSentStep + SEND_STEP_SIZE) });
					mSentStep += SEND_STEP_SIZE;
					SwingUtilities.invokeLater(UIAFileView.this.mStepSender);
				}
			}
		}
	};

	/**
	 * Clamps to the array: to is capped at the length and from is raised to 0. Example: length
	 * 1200 and range (1000,1500) give 200 entries, and equal bounds give an empty array.
	 */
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
			return ArrayUtil.EMPTY_INT_ARRAY;
		}
		if (to >= mLastSelectedRows.length) {
			to = mLastSelectedRows.length;
		}
		if (from < 0) {
			from = 0;
		}
		if (to == from) {
			return ArrayUtil.EMPTY_INT_ARRAY;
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
	 * Skips the send when both arrays equal the last ones sent. Up to 1000 entries per array go in
	 * one call; more are sent as an empty set followed by the mStepSender chunks, so 1001 files go
	 * in three chunks. mSelectionCount is updated in every case for the fire* callbacks.
	 */
	private void selectedFilesToULC(@Nonnull ClientFileContainer[] selectedFiles, @Nonnull int[] selectedRows) {
		if (mLastSelectedFiles == null ||
				mLastSelectedRows == null ||
				!(ObjectUtil.equals(mLastSelectedFiles, selectedFiles) &&
						ObjectUtil.equals(mLastSelectedRows, selectedRows))) {

			mLastSelectedFiles = selectedFiles;
			mLastSelectedRows = selectedRows;
			mSentStep = 0;
			if (selectedFiles.length <= SEND_STEP_SIZE * 2 &&
					selectedRows.length <= SEND_STEP_SIZE * 2) {
				invokeULC("setSelectedFiles", new Object[] { selectedFiles, selectedRows });
				mSentStep = -1;
			} else {
				invokeULC("setSelectedFiles", new Object[] { new ClientFileContainer[0], ArrayUtil.EMPTY_INT_ARRAY });
				SwingUtilities.invokeLater(mStepSender);
			}
		}
		mSelectionCount = Math.max(selectedFiles.length, selectedRows.length);
	}

	/**
	 * With no view or an empty selection, any pending resolve is stopped, an empty selection is
	 * sent and onDone runs synchronously. A null first entry returns without sending and without
	 * onDone. Otherwise a worker builds containers, following shortcuts when solveLinks is set,
	 * and posts the result to the EDT.
	 */
	private void sendSelectedFiles(boolean solveLinks, @Nullable Runnable onDone) {
		FileInfo[] fis = mFileView != null ? mFileView.getSelectedFiles() : null;
		if (fis == null || fis.length == 0) {
			stopResolveSelectedFilesThread();
			selectedFilesToULC(new ClientFileContainer[0], ArrayUtil.emptyIntArray());
			if (onDone != null) {
				onDone.run();
			}
		} else if (fis[0] == null) {
			return;
		} else {
			stopResolveSelectedFilesThread();
			mResolveSelectedFilesThread = new Thread(() -> {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				startWorking();
				int[] rows = new int[fis.length];
				ClientFileContainer[] files = new ClientFileContainer[fis.length];
				try {
					for (int i = 0; i < files.length; i++) {
						File f = fis[i].getFile();
						// Rows without a local file keep a null container but still report their
						// row index.
						if (f != null) {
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
					// A failure or interruption sends nothing and skips onDone, so no event fires.
					return;
				} finally {
					stopWorking();
				}
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				SwingUtilities.invokeLater(() -> {
					selectedFilesToULC(files, rows);
					if (onDone != null) {
						onDone.run();
					}
				});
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
	 * Clearing the last-sent arrays forces a resend even if nothing changed, this time with
	 * shortcuts resolved; the event fires only for a non-empty selection.
	 */
	public void fireFileAccepted() {
		// force selection changed
		mLastSelectedFiles = null;
		mLastSelectedRows = null;
		sendSelectedFiles(true, () -> {
			if (mSelectionCount > 0) {
				fireEventULC("fileView", "fileAccepted", ArrayUtil.EMPTY_OBJECT_ARRAY);
			}
		});
	}

	public void fireDeleteFile() {
		// The last-sent arrays are kept, so an unchanged selection is not sent again before the
		// delete event.
		sendSelectedFiles(false, () -> {
			if (mSelectionCount > 0) {
				fireEventULC("fileView", "deleteFile", ArrayUtil.EMPTY_OBJECT_ARRAY);
			}
		});
	}

	/**
	 * Unlike the other fire methods, the event fires even for an empty selection.
	 */
	public void fireSelectionChanged() {
		mSelectedNames = null;
		mLastSelectedFiles = null;
		mLastSelectedRows = null;
		sendSelectedFiles(false, () -> {
			fireEventULC("fileView", "selectionChanged", ArrayUtil.EMPTY_OBJECT_ARRAY);
		});
	}

	public void fireDirectoryUp() {
		fireEventULC("fileView", "directoryUp", ArrayUtil.EMPTY_OBJECT_ARRAY);
	}

	/**
	 * Pipe-separated DOS patterns combined with OR; for example "*.txt|*.csv" gives OR(*.txt,
	 * *.csv). A null or blank string clears the filter without refreshing, so the change shows at
	 * the next refresh.
	 */
	public void setFileFilterString(String fileFilter) {
		mFilenameFilter = null;
		if (fileFilter != null && fileFilter.trim().length() != 0) {
			StringTokenizer st = new StringTokenizer(fileFilter, "|");
			while (st.hasMoreTokens()) {
				FileUtil.DOSFilenameFilter dff = new FileUtil.DOSFilenameFilter(st.nextToken());
				if (mFilenameFilter == null) {
					mFilenameFilter = dff;
				} else {
					mFilenameFilter = new FileUtil.ORFilenameFilter(mFilenameFilter,
							dff);
				}
			}
			refresh();
		}
	}

	/**
	 * Only an existing directory is entered; otherwise false is returned and nothing changes.
	 */
	public boolean navigateInto(ClientFileContainer folder) {
		if (folder != null) {
			File dir = folder.getFile();
			if (dir != null && dir.isDirectory()) {
				updatePath(dir);
				return true;
			}
		}
		return false;
	}

	/**
	 * Both helpers change the local path first and then tell the server the new folder.
	 */
	private void updatePath(File path) {
		setFilePath(path);
		invokeULC("updatePath", new Object[] { mFolder });
	}
	private void updateFolder(ClientFileContainer path) {
		setClientPath(path);
		invokeULC("updatePath", new Object[] { path });
	}

	/**
	 * Looks the name up in the current model and follows shortcuts; only a directory target is
	 * entered.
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

	/**
	 * At a root (no parent file), the directory combo box's item whose real file matches the
	 * current path is used, and its container is entered if its depth is above 0. Otherwise this
	 * moves to the parent directory.
	 */
	public void navigateUp() {
		if (mFilePath != null) {
			if (mFilePath.getParentFile() == null && mDirectoryComboBox != null) {
				// at a root: find the parent entry in the directory combo box
				DirComboItem[] dirs = ((DirectoryComboBoxModel) mDirectoryComboBox.getBasicComboBox().getModel()).getList();
				for (DirComboItem dci : dirs) {
					if (mFilePath.equals(dci.getRealFile())) {
						if (dci.getDepth() > 0) {
							updateFolder(dci.getFile());
							return;
						}
					}
				}
			} else {
				updatePath(mFilePath.getParentFile());
			}
		}
	}

	/**
	 * mkdir fails, for example when the name already exists, and then an ErrorCreatingFolder error
	 * is sent. On success the new folder's model index is mapped through the sorter to a view
	 * index before it is selected.
	 */
	public void createFolder(String name) {
		File parent = getFilePath();
		if (parent != null) {
			File dir = new File(parent, name);
			if (dir.mkdir()) {
				refresh(() -> {
					int index = mFileView.getFileViewModel().indexOf(dir);
					if (index != -1) {
						mFileView.setSelectedIndex(mFileView.getSorter().getSortIndex(index));
					}
					mFileView.requestFocus();
				});
			} else {
				sendErrorCreateFolder(name);
			}
		}
	}

	private void sendErrorCreateFolder(String name) {
		sendError(ClientFileError.ErrorCreatingFolder, new String[] { name });
	}

	private void sendError(ClientFileError error, String[] messages) {
		invokeULC("error", new Object[] { error.name(), messages });
	}

	/**
	 * Works only in folder mode. Missing files are skipped; files that exist but fail to delete
	 * are collected and reported in one error after the refresh.
	 */
	public void deleteFiles(ClientFileContainer[] files) {
		File parent = getFilePath();
		if (parent != null) {
			ArrayList<String> notDeleted = new ArrayList<String>();
			for (ClientFileContainer cf : files) {
				File file = cf.getFile();
				if (cf.exists() && !file.delete()) {
					notDeleted.add(file.getName());
				}
			}
			refresh();
			if (notDeleted.size() > 0) {
				sendError(ClientFileError.CouldNotDeleteFile,
						notDeleted.toArray(new String[notDeleted.size()]));
			}
		}
	}

	public void focusCmbDirectory() {
	}

	/**
	 * The supplier runs each time the combo box needs candidates: roots, then the contents of a
	 * typed network path, directory, or the typed path's parent, then the file names in the
	 * current model. Example: "/tmp/re" is not a directory, so /tmp is listed.
	 */
	private void applyAutoCompleteList() {
		if (mComboBox != null) {
			mComboBox.setAutoCompleteIterable(() -> {
				ArrayList<String> list = new ArrayList<>();
				File[] files = FileLister.listRoots();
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
						// add all files in given path:
						File f = new File(text);
						if (f.isDirectory() && f.exists()) {
							files = FileLister.listFiles(f);
							if (files != null) {
								for (File file : files) {
									list.add(file.getAbsolutePath());
								}
							}
						} else {
							// add all files in parent path:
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
						FileInfo fi = (FileInfo) mFileView.getFileViewModel()
								.getValueAt(i, -1);
						if (fi != null && !fi.isDirectory()) {
							list.add(fi.Name.getName());
						}
					}
				}
				return list.iterator();
			});
		}
	}

	/**
	 * The flag is sent at the next flush by mFocusedComponentOwner.
	 */
	public void setFilenameFocused(boolean filenameFocused) {
		mFilenameFocused = filenameFocused;
		getSession().addDirtyDataOwner(mFocusedComponentOwner);
	}

	private final IDirtyDataOwner mFocusedComponentOwner = new IDirtyDataOwner() {
		@Override
		public void flushDirtyData() {
			invokeULC("setFilenameFocused",
					new Object[] { mFilenameFocused });
		}
	};

	/**
	 * Returns the editor text of the filename combo box, or null when there is none.
	 */
	public String getText() {
		String result = null;
		if (mComboBox != null) {
			Object o = mComboBox.getBasicComboBox().getEditor().getItem();
			if (o != null) {
				result = o.toString();
			}
		}
		return result;
	}

	/**
	 * The text is read now, but the action runs on a later EDT turn.
	 */
	private void filenameAction(final boolean force) {
		final String text = getText();
		SwingUtilities.invokeLater(() -> invokeFilenameAction(text, force));
	}

	/**
	 * Text starting with "[", or any text when client files are hidden, is sent with a null
	 * container. An existing directory, or a missing network path, clears the field and is
	 * entered. A missing path whose parent is also missing is resolved against the current folder:
	 * "docs" in /home/u becomes /home/u/docs and is entered if it is a directory. Any other text
	 * is sent as typed.
	 */
	private void invokeFilenameAction(String text, boolean force) {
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
				}
				File parent = f.getParentFile();
				if (parent == null || !parent.exists()) {
					File path = getFilePath();
					if (path != null && path.exists()) {
						cfc = ClientFileContainer.createFromFile(f = new File(path, text));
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
		invokeULC("filenameAction", new Object[] { force, cfc });
	}

	private void clearFilenameText() {
		if (mComboBox != null) {
			mComboBox.getBasicComboBox().setSelectedItem("");
		}
	}

	class FileNameComboBoxListener
			implements FocusListener, KeyListener, DocumentListener {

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
			// Only a plain Enter acts; setFileNameComboBox removes Enter from the forward
			// traversal keys so the key reaches this listener.
			if (e.getModifiersEx() == 0 && e.getKeyCode() == KeyEvent.VK_ENTER) {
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
			// A concrete path suppresses the popup when it exists and has no trailing separator,
			// so typing "dir/" still shows completions. Wildcard or empty text clears the file;
			// either way the value is sent at the next flush.
			String text = getText().trim();
			if (!StringUtil.isStrLikePattern(text)
					&& !StringUtil.isEmpty(text)) {
				mFileInTextEdit = ClientFileContainer.createFromFile(new File(text));
				mComboBox.setSuppressShowing(mFileInTextEdit.exists()
						&& !text.endsWith("/") && !text.endsWith("\\"));
			} else {
				mFileInTextEdit = null;
				mComboBox.setSuppressShowing(false);
			}
			getSession().addDirtyDataOwner(mSendClientFileData);
		}
	}

	/**
	 * Listeners move from the old editor to the new one; the editor component is cast to
	 * JTextField to reach its document.
	 */
	public void setFileNameComboBox(UIAComboBox comboBox) {
		if (mComboBox != null) {
			mComboBox.getBasicComboBox().getEditor().getEditorComponent()
					.removeFocusListener(mFileNameComboBoxListener);
			mComboBox.getBasicComboBox().getEditor().getEditorComponent()
					.removeKeyListener(mFileNameComboBoxListener);
			((JTextField) mComboBox.getBasicComboBox().getEditor()
					.getEditorComponent()).getDocument()
					.removeDocumentListener(mFileNameComboBoxListener);
		}
		mComboBox = comboBox;
		if (mComboBox != null) {
			mComboBox.getBasicComboBox().getEditor().getEditorComponent()
					.addFocusListener(mFileNameComboBoxListener);
			KeyboardFocusManager k = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			HashSet<AWTKeyStroke> hs = new HashSet<>(
					k.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			hs.remove(AWTKeyStroke.getAWTKeyStroke("pressed ENTER"));
			mComboBox.getBasicComboBox().getEditor().getEditorComponent()
					.setFocusTraversalKeys(
							KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, hs);
			mComboBox.getBasicComboBox().getEditor().getEditorComponent()
					.addKeyListener(mFileNameComboBoxListener);
			((JTextField) mComboBox.getBasicComboBox().getEditor()
					.getEditorComponent()).getDocument()
					.addDocumentListener(mFileNameComboBoxListener);
			applyAutoCompleteList();
		}
	}

	public void setDirectoryComboBox(UIADirectoryComboBox comboBox) {
		mDirectoryComboBox = comboBox;
	}

	/**
	 * Blank text clears the field filter. Text naming a directory in the view enters it. A
	 * wildcard such as "*.pdf" becomes the field filter, and other text is handled as a forced
	 * filename action; both of these then refresh.
	 */
	public void setFilter(String filter) {
		if (filter != null && filter.trim().length() != 0) {
			if (!navigateIntoStringPath(filter)) {
				if ((StringUtil.isStrLikePattern(filter))) {
					mFilenameFieldFilter = new FileUtil.DOSFilenameFilter(
							filter);
				} else {
					filenameAction(true);
				}
				refresh();
			}
		} else {
			mFilenameFieldFilter = null;
			refresh();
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

	public void setSelectedNames(String[] selectedNames) {
		mSelectedNames = selectedNames;
		if (mFileView != null) {
			mFileView.setSelectedNames(mSelectedNames);
		}
	}

	public void setTransferHandler(UITransferHandlerAdapter transferHandler) {
		mTransferHandlerAdapter = transferHandler;
		if (mFileView != null) {
			mFileView.setTransferHandler(transferHandler);
		}
	}

	public UITransferHandlerAdapter getTransferHandlerAdapter() {
		return mTransferHandlerAdapter;
	}

	/**
	 * Only the first entry of mSortedColumns is applied, and only to the detail table.
	 */
	private void updateSort() {
		if (mFileView != null && getDetailedViewMode() == DetailViewMode.Detail) {
			mFileView.getSorter().sortByColumn(
					ArrayUtil.get(mSortedColumns, 0, 0), mSortAscending);
		}
	}

	public void setSort(int[] sortedColumns, boolean ascending) {
		mSortedColumns = sortedColumns;
		mSortAscending = ascending;
		updateSort();
	}

	public void setColumnWidthsPrefsString(String columnWidthsPrefsString) {
		mColumnWidthsPrefsString = columnWidthsPrefsString;
		if (mFileView != null) {
			mFileView.setColumnWidths(columnWidthsPrefsString);
		}
	}

	/**
	 * The container is rebuilt from the file's current existence and file flag, so checkExists
	 * sees the file system as it is now.
	 */
	public void updateClientFileAndConfirm(int fileChooserPanelId, ClientFileContainer resultFile, boolean checkExists) {
		File file = resultFile.getFile();

		resultFile = ClientFileContainer.createFromFile(file, ClientFolderType.Folder,
				file.exists(), file.isFile());

		if (!checkExists || resultFile.exists()) {
			invokeULC("confirmClientFile", new Object[] {
					fileChooserPanelId, resultFile });
		}
	}

	@Override
	public Component getFocusableComponent() {
		// Before any view exists, the panel itself takes focus.
		return mFileView != null ? mFileView.getFocusableComponent() : getBasicComponent();
	}

	public void requestFocus() {
		getFocusableComponent().requestFocus();
	}

}
