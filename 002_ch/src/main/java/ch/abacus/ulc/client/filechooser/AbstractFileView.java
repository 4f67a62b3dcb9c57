package ch.abacus.ulc.client.filechooser;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Component;

import javax.swing.JPanel;

/**<b><font size='+1' color='#CC3333'>This is a class with abstract coding elements for implementation of browsing.
It holds a member of UIAFileView for comfortable communication 
with the file browser class.</font></b><br>
<br>
Many events of the methods are delegated to the UIAFileView object, so it's important to keep 
                    one for an AbstractFileView. 
@see AbstractFileView#AbstractFileView(UIAFileView)
@see AbstractFileView#getOwner()*/
public abstract class AbstractFileView extends JPanel {
  /** the owner object */
  protected final UIAFileView mOwner;

  /**
   * The table model hold the model containing files and directories without
   * regarding the current display view on the files.
   */
  private FileViewTableModel mFileViewTableModel;

  /** The sorter for ordering the files. */
  protected final TableRowSorter mSorter;

  /**
   * The owner is not null-checked here, but getSession and the fire delegates dereference it, so
   * it must not be null.
   */
  public AbstractFileView(UIAFileView owner) {
    super();
    mOwner = owner;
    // This calls overridable methods (createFileViewModel, hasTypeColumn, initUI) before subclass
    // field initializers have run, so overrides must not rely on subclass fields.
    mFileViewTableModel = createFileViewModel();
    // Row indices used by getFileInfo and getFileCount go through this sorter, not directly
    // through the model.
    mSorter = new TableRowSorter(mFileViewTableModel);
    initUI();
  }

  protected void initUI() {
    setBorder(null);
    setFocusable(true);
  }

  /** Returns if the file view type column is available.*/
  protected boolean hasTypeColumn() {
    return false;
  }

  /** Returns the file view table model.*/
  public FileViewTableModel getFileViewModel() {
    return mFileViewTableModel;
  }

  /** Sets the model for file view table. */
  public void setFileViewModel(FileViewTableModel fileViewTableModel) {
    mFileViewTableModel = fileViewTableModel;
    // The sorter is final, so it is kept and pointed at the new model. modelUpdate then runs so
    // the subclass can refresh against it.
    mSorter.setModel(mFileViewTableModel);
    modelUpdate();
  }

  /** Returns the sorter. */
  public TableRowSorter getSorter() {
    return mSorter;
  }

  /** Update model on change.*/
  public abstract void modelUpdate();

  /** Get selected Row */
  public abstract int getSelectedRow();

  /** Returns an array of all the selected rows */
  public abstract int[] getSelectedRows();

  /** Refresh a row in the table. */
  public abstract void updateRow(int row);

  /** Returns the fileInfo for the specified Row */
  public FileInfo getFileInfo(int row) {
    // The row is looked up through the sorter, so it must be an index as the sorter presents it.
    return (FileInfo) mSorter.getValueAt(row, -1);
  }

  /** Returns the total number of files */
  public int getFileCount() {
    return mSorter.getRowCount();
  }

  /** Returns the fileInfo for the selected row */
  public FileInfo getSelectedFileInfo() {
    return getFileInfo(getSelectedRow());
  }

  /** Returns an array of fileInfo's for all the selected fileInfo's */
  public FileInfo[] getSelectedFiles() {
    // The result has the same length and order as getSelectedRows. An empty selection gives an
    // empty array.
    int[] selectedRows = getSelectedRows();
    FileInfo[] files = new FileInfo[selectedRows.length];
    for (int i = 0; i < files.length; i++) {
      files[i] = getFileInfo(selectedRows[i]);
    }
    return files;
  }

  /** Delegate to owner object */
  protected void fileAccepted() {
    // The fire delegates below rely on mOwner set in the constructor.
    mOwner.fireFileAccepted();
  }

  /** Delegate to owner object */
  protected void deleteFile() {
    mOwner.fireDeleteFile();
  }

  /** Delegate to owner object */
  protected void selectionChanged() {
    mOwner.fireSelectionChanged();
  }

  /** Set the MultiSelect mode. */
  public abstract void setMultiSelect(boolean multiSelect);

  /** Get the MultiSelect mode. */
  public abstract boolean getMultiSelect();

  /** Set selected index of the file view. */
  public abstract void setSelectedIndex(int index);

  /** Select the files with the given names. */
  public abstract void setSelectedNames(String[] names);

  /** Create a file view table model.*/
  public FileViewTableModel createFileViewModel() {
    return new FileViewTableModel(hasTypeColumn());
  }

  /** Set transfer handler for drag & drop functionality. */
  public abstract void setTransferHandler(UITransferHandlerAdapter handler);

  /** Returns the current session. */
  public UISession getSession() {
    return mOwner.getSession();
  }

  /** Returns the owner object. */
  public UIAFileView getOwner() {
    return mOwner;
  }

  /** Get the list of column widths as one string. */
  public abstract String getColumnWidths();

  /** Set the list of column widths as one string. */
  public abstract void setColumnWidths(String widths);

  /** Get the component that has to be focused to work on in the filebrowser.*/
  public abstract Component getFocusableComponent();
}
