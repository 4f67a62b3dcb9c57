/*
 * Client-side half of a folder chooser that stacks a Swing tree of local folders above a
 * server-supplied UITree, where selecting a row in one tree clears the other. Selections, errors
 * and clear requests go to the server through invokeULC, while the server drives this side through
 * setClientPath, createFolder, deleteFolder and refresh. The local tree's model starts from fixed
 * default folder entries and loads real subdirectories lazily. Expanding a node queues a listing
 * job that runs on its own thread, stores the sorted result in a cache on the event thread and
 * then fires a structure change. Folder creation and deletion edit that same cache directly and
 * fire insert or remove events.
 */
package ch.abacus.ulc.client.filechooser.directory;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.filechooser.DirComboItem;
import ch.abacus.ulc.client.filechooser.UIADirectoryComboBox;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.shared.io.ClientFileError;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.shell.SystemUtil;

import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UITree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Receives selection events from both the client tree and the server tree, so valueChanged tells
 * them apart by event source.
 */
public class UIAFolderChooserTree extends UIContainer implements TreeSelectionListener {

   /**
    * Set from the server; it also controls the client tree's visibility, and the server tree's
    * Up-key handler only moves into the client tree while it is true.
    */
   private boolean mShowingClientFiles;

   /**
    * Only read by the client tree's key handler: while true, Down on the last client row jumps
    * into the server tree.
    */
   private boolean mShowingServerFiles;

   /**
    * Created in createBasicObject, so it is null until the basic object exists; setClientPath
    * checks for that.
    */
   private JTree clientTree;

   /**
    * Replaced through setServerTree; valueChanged and the client key handler dereference it
    * without a null check, so it must be set before the client tree can be selected or navigated.
    */
   private UITree serverTree = null;
   /**
    * Read only when refresh builds the renderer, so a later change shows only after the next
    * refresh.
    */
   private String mClientRootCaption = null;

   /**
    * Folder waiting to be selected. It stays set until the tree and its model exist, and
    * postInitializeState replays it; while it is non-null, valueChanged ignores events.
    */
   private ClientFileContainer clientPath;

   /**
    * true, if hidden files and directories should be shown
    */
   private boolean showHidden = false;

   /**
    * Desktop property whose Boolean value, when the toolkit provides one, replaces the default of
    * showHidden.
    */
   private static final String SHOW_HIDDEN_PROP = "awt.file.showHiddenFiles";

   @Override
   protected Object createBasicObject(Object[] arguments) {
      // Read once at creation; without a Boolean value showHidden keeps false, and the model's
      // accept filter uses it for every later listing.
      Toolkit tk = Toolkit.getDefaultToolkit();
      Object showHiddenProperty = tk.getDesktopProperty(SHOW_HIDDEN_PROP);
      if (showHiddenProperty instanceof Boolean) {
         this.showHidden = ((Boolean) showHiddenProperty).booleanValue();
      }

      UIContainer.BasicPanel panel = new BasicPanel(this);
      panel.setLayout(new BorderLayout());

      clientTree = new JTree();

      clientTree.addTreeSelectionListener(this);

      // Down on the last visible row leaves the client tree: its selection is cleared, the server
      // is asked to select its first folder and focus moves to the server tree. Only the first
      // selected row is checked, which single selection makes sufficient.
      clientTree.addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(KeyEvent e) {
            if (isShowServer()) {
               int rowCount = UIAFolderChooserTree.this.clientTree.getRowCount();
               int[] rows = UIAFolderChooserTree.this.clientTree.getSelectionRows();
               if (rows != null && rows[0] == (rowCount - 1) && (e.getKeyCode() == KeyEvent.VK_DOWN)) {
                  UIAFolderChooserTree.this.clientTree.clearSelection();
                  selectFirstServerFolder();
                  UIAFolderChooserTree.this.serverTree.getBasicTree().requestFocus();
               }
            }
         }
      });

      // Single selection lets the rest of the class treat rows[0] and the lead path as the one
      // selected folder.
      clientTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

      // The client tree sits at the top; setServerTree places the server tree in the centre below
      // it.
      panel.add(clientTree, BorderLayout.NORTH);

      return panel;
   }

   /**
    * Keeps the two trees' selections exclusive and reports the result to the server. Row 0 in
    * either tree is never left selected: the selection is cleared and the previous lead path
    * restored instead.
    */
   public void valueChanged(TreeSelectionEvent e) {
      // Selections made by setClientPath arrive while clientPath is still set and are dropped
      // here, so they are not echoed back to the server.
      if (clientPath != null) {
         return;
      }

      if (e.getSource().equals(clientTree)) {
         int[] rows = clientTree.getSelectionRows();
         if (rows != null && rows.length > 0) {
            // When there was no previous lead path, the client tree simply ends up with no
            // selection.
            if (rows[0] == 0) {
               this.clientTree.clearSelection();
               if (e.getOldLeadSelectionPath() != null) {
                  clientTree.setSelectionPath(e.getOldLeadSelectionPath());
               }
            } else {
               this.serverTree.getBasicTree().clearSelection();

               // Rebuilds the server-side container for the new lead path from its chain of fixed
               // nodes and File entries.
               ClientFolderContainer path = createContainerFromTreePath(e.getNewLeadSelectionPath());
               if (path.getFolderType() == ClientFolderType.Folder) {
                  // Transform absolute user home path to relative
                  if (path.getFile().getAbsolutePath().startsWith(System.getProperty("user.home"))) {
                     // E.g. with user.home /home/u and folder /home/u/docs/x the substring is
                     // /docs/x, which after converting separators and trimming the leading slash
                     // becomes docs/x.
                     String name = path.getFile().getAbsolutePath().substring(System.getProperty("user.home").length());
                     name = name.replace(File.separatorChar, '/');
                     name = StringUtil.leftTrim(name, '/');

                     path = new ClientFolderContainer(null, name, true, ClientFolderType.UserHome, path.getFile(), true);
                  }
               }
               setSelectedClientFolder(path);
            }
         } else {
            rows = this.serverTree.getBasicTree().getSelectionRows();
            if (rows == null || rows.length > 0) {
               // Nothing is selected, so null it
               invokeULC("clearClientSelection");
            }
         }
      } else {
         // Events from the server tree: row 0 is refused the same way as in the client tree, and
         // any other row clears the client tree.
         int[] rows = this.serverTree.getBasicTree().getSelectionRows();
         if (rows != null && rows.length > 0) {
            if (rows[0] == 0) {
               this.serverTree.getBasicTree().clearSelection();
               if (e.getOldLeadSelectionPath() == null) {
                  // Nothing is selected, so null it
                  invokeULC("clearServerSelection");
               } else {
                  this.serverTree.getBasicTree().setSelectionPath(e.getOldLeadSelectionPath());
               }
            } else {
               clientTree.clearSelection();
            }
         }
      }
   }

   private void setSelectedClientFolder(File f) {
      // Wraps a plain File so a folder reached only as a File entry is reported in the same form
      // as other selections.
      setSelectedClientFolder(ClientFileContainer.createFromFile(f));
   }

   private void setSelectedClientFolder(ClientFileContainer f) {
      // Sends the container to the server's selectClientFolder handler.
      invokeULC("selectClientFolder", new Object[] { f });
   }

   private void selectFirstServerFolder() {
      invokeULC("selectFirstServerFolder");
   }

   public void refresh() {
      // Replaces the whole client model, which discards every cached listing; the second flag is
      // always false here, and the new model is registered for expansion events because expansion
      // is what loads folders.
      clientTree.setModel(new ClientDirectoryTreeModel(isShowClient(), false));
      clientTree.setCellRenderer(new FolderChooserRenderer(mClientRootCaption));
      clientTree.addTreeExpansionListener((ClientDirectoryTreeModel) clientTree.getModel());
   }

   /**
    * @param folderName
    */
   public void createFolder(String folderName) {
      // Only acts when something is selected; the parent directory is the fixed entry's real file
      // or the selected File itself.
      TreePath path = clientTree.getSelectionPath();
      if (path != null) {
         Object object = path.getLastPathComponent();
         if (object instanceof DefaultMutableTreeNode) {
            DirComboItem item = (DirComboItem) ((DefaultMutableTreeNode) object).getUserObject();
            ClientDirectoryTreeModel model = (ClientDirectoryTreeModel) clientTree.getModel();
            // A first child that is itself a fixed node means this entry's children are fixed
            // entries, not a folder listing.
            if (model.getChildCount(object) > 0 && model.getChild(object, 0) instanceof DefaultMutableTreeNode) {
               // we have an root node. We need to expand this path first, then add a new file
               sendError(ClientFileError.ErrorCreatingFolder, folderName);
            } else {
               createFolder(path, item.getRealFile(), folderName);
            }
         } else if (object instanceof File) {
            // In case this File is not currently selected, we must do it now.
            setSelectedClientFolder((File) object);
            createFolder(path, (File) object, folderName);
         }
      }
   }

   /**
    * Creates the directory on disk, then patches the cached listing instead of rereading it: the
    * new folder is appended, the array resorted by display name so its place matches a fresh
    * listing, and an insert event at that index is fired.
    */
   private void createFolder(TreePath path, File f, String name) {
      if (f.exists()) {
         File folder = new File(f, name);
         // File.mkdir returns false when the name already exists or cannot be created, and both
         // cases are reported as ErrorCreatingFolder.
         if (folder.mkdir()) {
            ClientDirectoryTreeModel model = (ClientDirectoryTreeModel) clientTree.getModel();
            // If the parent's listing was never loaded, old is empty and the cache holds just the
            // new folder until the next expansion reloads it.
            File[] old = model.getDirectories(f);
            File[] dirs = Arrays.copyOf(old, old.length + 1);
            dirs[old.length] = folder;
            Arrays.sort(dirs, fileComparator);
            model.directoryCache.put(f, dirs);
            int index = model.getIndexOfChild(f, folder);
            model.fireTreeNodeInserted(path, index, folder);
         } else {
            sendError(ClientFileError.ErrorCreatingFolder, name);
         }
      } else {
         sendError(ClientFileError.AlreadyExists, name);
      }
   }

   /**
    * Deletes the selected folder; fixed entries can never be deleted and are answered with
    * CouldNotDeleteFile.
    */
   public void deleteFolder() {
      TreePath path = clientTree.getSelectionPath();
      if (path != null) {
         Object object = path.getLastPathComponent();
         if (object instanceof DefaultMutableTreeNode) {
            DirComboItem item = (DirComboItem) ((DefaultMutableTreeNode) object).getUserObject();
            sendError(ClientFileError.CouldNotDeleteFile, item.getName());
         } else if (object instanceof File) {
            // Row and child index are taken before deleting, because once the cache is updated the
            // folder can no longer be found in its parent's listing.
            int row = clientTree.getSelectionRows()[0];
            TreePath parentPath = path.getParentPath();
            Object parent = parentPath.getLastPathComponent();
            ClientDirectoryTreeModel model = (ClientDirectoryTreeModel) clientTree.getModel();
            int index = model.getIndexOfChild(parent, object);
            File f = (File) object;
            // File.delete removes only an empty directory, so folders with content end in the
            // error branch.
            if (f.delete()) {
               // The parent's cached listing is rebuilt without the folder before the remove event
               // is fired, so the model already reports the smaller child count.
               List<File> rest = new ArrayList<File>(Arrays.asList(model.getDirectories(f.getParentFile())));
               rest.remove(f);
               model.directoryCache.put(f.getParentFile(), rest.toArray(new File[rest.size()]));
               model.fireTreeNodeRemoved(parentPath, index, object);
               // Keeps the selection at the same row, falling back to the last row when the tree
               // has fewer rows.
               clientTree.setSelectionRow(Math.min(clientTree.getRowCount() - 1, row));
            } else {
               sendError(ClientFileError.CouldNotDeleteFile, f.getName());
            }
         }
      }
   }

   /**
    * @param error
    */
   private void sendError(ClientFileError error, String additionalMessage) {
      sendError(error, new String[] { additionalMessage });
   }

   /**
    * @param error
    * @param additionalMessages
    */
   private void sendError(ClientFileError error, String[] additionalMessages) {
      // The server receives the enum constant's name plus the message array, not the enum itself.
      invokeULC("error", new Object[] { error.name(), additionalMessages });
   }

   /**
    * @param serverTree The serverTree to set.
    */
   public void setServerTree(UITree serverTree) {
      // Detaches the previous server tree, both its component and this selection listener, so its
      // events stop reaching valueChanged.
      if (this.serverTree != null) {
         getBasicContainer().remove(this.serverTree.getBasicComponent());
         this.serverTree.getBasicTree().removeTreeSelectionListener(this);
      }
      this.serverTree = serverTree;
      getBasicContainer().add(this.serverTree.getBasicComponent(), BorderLayout.CENTER);
      this.serverTree.getBasicTree().addTreeSelectionListener(this);
      // Up on row 0 or 1 of the server tree moves focus to the client tree so the user keeps
      // moving upward through the client folders.
      this.serverTree.getBasicTree().addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(KeyEvent e) {
            if (isShowClient()) {
               JTree server = UIAFolderChooserTree.this.serverTree.getBasicTree();
               int[] rows = server.getSelectionRows();
               if (rows != null && rows[0] < 2 && (e.getKeyCode() == KeyEvent.VK_UP)) {
                  UIAFolderChooserTree.this.clientTree.requestFocus();
                  // Deferred with invokeLater so the selection is made after the current key event
                  // and focus request have been handled; the last row is selected only when the
                  // client tree has more than two rows.
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        int rowCount = UIAFolderChooserTree.this.clientTree.getRowCount();
                        if (rowCount > 2) {
                           UIAFolderChooserTree.this.clientTree.setSelectionRow(rowCount - 1);
                        }
                     }
                  });
               }
            }
         }
      });
   }

   /**
    * @return Returns the showClient.
    */
   public boolean isShowClient() {
      return mShowingClientFiles;
   }

   /**
    * @return Returns the showServer.
    */
   public boolean isShowServer() {
      return mShowingServerFiles;
   }

   /**
    * @param clientRootCaption The clientRootCaption to set.
    */
   public void setClientRootCaption(String clientRootCaption) {
      mClientRootCaption = clientRootCaption;
   }

   public void setShowingClientFiles(boolean value) {
      mShowingClientFiles = value;
      // Hides or shows the whole client tree together with recording the flag.
      clientTree.setVisible(value);
   }

   public void setShowingServerFiles(boolean value) {
      // Only stores the flag for the client tree's key handler; nothing is shown or hidden here.
      mShowingServerFiles = value;
   }

   public void setBackground(Color background) {
      // Colours both the panel and the client tree; the server tree is not changed here.
      this.getBasicComponent().setBackground(background);
      this.clientTree.setBackground(background);
   }

   @Override
   public void setOpaque(boolean opaque) {
      // Applied to the client tree as well, since the panel setting alone does not reach it.
      super.setOpaque(opaque);
      this.clientTree.setOpaque(opaque);
   }

   @Override
   protected void postInitializeState() {
      // Builds the model first, then replays any client path the server set before the model
      // existed.
      refresh();
      setClientPath(this.clientPath);
   }

   /**
    * Selects the folder's row and expands its parent so the row is visible. The folder stays in
    * clientPath while selecting, which keeps valueChanged quiet, and is cleared afterwards; if the
    * tree or model is not ready, it stays stored for postInitializeState.
    */
   public void setClientPath(ClientFileContainer folder) {
      clientPath = folder;

      if (clientTree != null && clientPath != null && clientTree.getModel() instanceof ClientDirectoryTreeModel) {
         ClientDirectoryTreeModel model = (ClientDirectoryTreeModel) clientTree.getModel();

         // Null when no fixed entry matches the folder's first name segment; then nothing is
         // selected, but the request is still dropped.
         TreePath path = model.getTreePathForFolder(folder);
         if (path != null) {
            clientTree.expandPath(path.getParentPath());
            System.out.println("selectPath");
            clientTree.setSelectionPath(path);
         }

         clientPath = null;
      }
   }

   /**
    * Walks the path from index 1, skipping the model root. Each fixed node replaces the result
    * with its own container, and each File entry derives a new container from the previous one.
    * File entries only occur below a fixed node, so folder is set before it is read.
    */
   private ClientFolderContainer createContainerFromTreePath(TreePath path) {
      Object[] objects = path.getPath();
      ClientFolderContainer folder = null;
      for (int i = 1; i < objects.length; i++) {
         Object o = objects[i];
         if (o instanceof DefaultMutableTreeNode) {
            DirComboItem item = (DirComboItem) ((DefaultMutableTreeNode) o).getUserObject();
            folder = item.getFile();
         } else {
            File f = (File) o;
            ClientFolderType type = folder.getFolderType();
            // Entries below the shell folder 0x11 are handled as plain folders
            if (type == ClientFolderType.ShellFolder && objects[1] instanceof DefaultMutableTreeNode) {
               DirComboItem item = (DirComboItem) ((DefaultMutableTreeNode) objects[1]).getUserObject();
               if (item.getFile().getName().equalsIgnoreCase("Shellfolder: 0x11")) {
                  type = ClientFolderType.Folder;
               }
            }
            // Plain folders get a container built from the file alone; other types keep their
            // virtual name and append the file name with a trailing slash, e.g. Desktop/ or
            // Desktop with file a both give Desktop/a/.
            if (type == ClientFolderType.Folder) {
               folder = (ClientFolderContainer) ClientFolderContainer.createFromFile(f);
            } else {
               if (folder.getName().endsWith("/")) {
                  folder =
                     new ClientFolderContainer(null, folder.getName() + f.getName() + "/", f.exists(), type, f, true);
               } else {
                  folder =
                     new ClientFolderContainer(null, folder.getName() + "/" + f.getName() + "/", f.exists(), type, f,
                        true);
               }
            }
         }
      }
      return folder;
   }

   /**
    * Tree model whose root is the model object itself. Fixed entries are DefaultMutableTreeNodes;
    * a fixed node without fixed children, and every File node, lists the cached subdirectories of
    * its file as File objects. The getters read only directoryCache, never the disk, and listings
    * are filled on expansion.
    */
   public class ClientDirectoryTreeModel implements TreeModel, FileFilter, TreeExpansionListener {

      /**
       * Top-level fixed nodes, returned as the root's children.
       */
      private ArrayList<DefaultMutableTreeNode> childs;
      /**
       * Every fixed node in fillDefaultFolders order; getTreePathForFolder searches it to find the
       * entry a folder belongs to.
       */
      private ArrayList<DefaultMutableTreeNode> elements;
      private LinkedList<TreeModelListener> listeners = new LinkedList<TreeModelListener>();
      /**
       * Subdirectory listings per directory, sorted by display name. Written on the event thread
       * by refresh jobs and by create, delete and path lookups; a missing or null entry reads as
       * no children.
       */
      private HashMap<File, File[]> directoryCache = new HashMap<File, File[]>();
      /**
       * Pending listing jobs; the top is the one running or next to run, so the most recently
       * expanded folder is loaded first.
       */
      private Stack<FileListRefresh> refreshStack = new Stack<FileListRefresh>();

      /**
       * Nests the default items by depth: childI holds the latest node seen at each depth, and
       * each item goes under the latest node one level up. For depths 0,1,1,0,1 the two depth-1
       * items go under the first top node and the last under the second. An item may be at most
       * one level deeper than the one before it, otherwise childI has no slot for it.
       */
      public ClientDirectoryTreeModel(boolean showClient, boolean showServerRoot) {
         ArrayList<DirComboItem> items = new ArrayList<DirComboItem>();
         UIADirectoryComboBox.fillDefaultFolders(items, showClient, showServerRoot);
         childs = new ArrayList<DefaultMutableTreeNode>();
         elements = new ArrayList<DefaultMutableTreeNode>();

         ArrayList<DefaultMutableTreeNode> childI = new ArrayList<DefaultMutableTreeNode>();
         for (DirComboItem item : items) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
            elements.add(node);

            if (childI.size() == item.getDepth()) {
               childI.add(node);
            }

            if (item.getDepth() == 0) {
               childs.add(node);
               childI.set(0, node);
            } else {
               DefaultMutableTreeNode parent = childI.get(item.getDepth() - 1);
               parent.insert(node, parent.getChildCount());
               childI.set(item.getDepth(), node);
            }
         }
      }

      /**
       * @param folder
       * @return
       */
      public TreePath getTreePathForFolder(ClientFileContainer folder) {
         // Root ids are rebuilt from their file and UserHome containers are converted back from
         // their file; if that gives anything but a folder container, no path is returned.
         if (folder.getId().isRoot()) {
            folder = ClientFolderContainer.createFromFile(folder.getFile());
         }
         if (folder instanceof ClientFolderContainer) {
            // Transform user home if required
            if (((ClientFolderContainer) folder).getFolderType() == ClientFolderType.UserHome) {
               ClientFileContainer fromFile = ClientFolderContainer.createFromFile(folder.getFile());
               if (fromFile instanceof ClientFolderContainer) {
                  folder = (ClientFolderContainer) fromFile;
               } else {
                  return null;
               }
            }
         }

         // The name is split into segments without outer slashes; a '/' attribute adds an empty
         // first segment, which then has to match an entry whose trimmed name is empty.
         String[] names = StringUtil.leftTrim(StringUtil.rightTrim(folder.getName(), '/'), '/').split("/");
         if (folder.getId().getAttributes().equals("/")) {
            String[] arrayNames = new String[names.length + 1];
            arrayNames[0] = "";
            System.arraycopy(names, 0, arrayNames, 1, names.length);
            names = arrayNames;
         }

         // The first segment is compared with each fixed entry's name trimmed of slashes and
         // backslashes, or case-insensitively with its file's absolute path without outer
         // backslashes; the first match wins.
         for (DefaultMutableTreeNode node : elements) {
            ClientFolderContainer item = ((DirComboItem) node.getUserObject()).getFile();
            String itemName = StringUtil.leftTrim(StringUtil.rightTrim(item.getName(), '/'), '/');
            itemName = StringUtil.leftTrim(StringUtil.rightTrim(itemName, '\\'), '\\');
            if (names[0].equals(itemName)
               || names[0].equalsIgnoreCase(StringUtil.leftTrim(StringUtil.rightTrim(
                  item.getFile().getAbsolutePath(), '\\'), '\\'))) {

               // Walks up from the folder's file once per remaining segment, collecting the files
               // top-down. Each parent's cache entry is seeded with just the child when nothing is
               // cached, so getChild and getIndexOfChild can resolve the path before a listing has
               // loaded. E.g. segments Documents, a, b give files a and b, with Documents cached
               // as [a] and a as [b].
               File f = folder.getFile();
               LinkedList<Object> pathItems = new LinkedList<Object>();
               for (int i = 1; i < names.length; i++) {
                  pathItems.addFirst(f);
                  File child = f;
                  f = child.getParentFile();

                  // cache the parent's directory list, or only the child if nothing is cached yet
                  File[] dirs = getDirectories(f);
                  if (dirs.length == 0) {
                     dirs = new File[] { child };
                  }
                  directoryCache.put(f, dirs);
               }

               TreeNode parent = node;

               // Then the fixed node and its ancestors up to the top-level node are prepended, and
               // finally the model itself as root.
               while (parent != null) {
                  pathItems.addFirst(parent);
                  parent = parent.getParent();
               }
               pathItems.addFirst(this);
               return new TreePath(pathItems.toArray());
            }
         }

         return null;
      }

      /**
       * @param parentPath
       * @param index
       * @param child
       */
      public void fireTreeNodeRemoved(final TreePath parentPath, final int index, final Object child) {
         // Listeners are notified later on the event thread, so callers on any thread can use it;
         // the event's source is the client tree, not this model.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               TreeModelEvent e =
                  new TreeModelEvent(UIAFolderChooserTree.this.clientTree, parentPath, new int[] { index },
                     new Object[] { child });
               for (final TreeModelListener listener : listeners) {
                  listener.treeNodesRemoved(e);
               }
            }
         });
      }

      /**
       * @param path
       * @param index
       * @param child
       */
      public void fireTreeNodeInserted(final TreePath path, final int index, final Object child) {
         // Same event-thread deferral as fireTreeNodeRemoved, with an insert event for one child
         // at the given index.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               TreeModelEvent e =
                  new TreeModelEvent(UIAFolderChooserTree.this.clientTree, path, new int[] { index },
                     new Object[] { child });
               for (final TreeModelListener listener : listeners) {
                  listener.treeNodesInserted(e);
               }
            }
         });
      }

      /**
       * @param parent
       */
      public void fireTreeNodeModified(final TreePath parent) {
         // Fires a structure change for the path on the event thread. JTree may drop the selection
         // on such an event, so the selection is saved first and set again if it changed.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               System.out.println("refresh: " + parent.getPathCount() + ":" + parent.getLastPathComponent());
               TreePath selection = clientTree.getSelectionPath();
               if (selection != null) {
                  System.out.println("refresh0: " + selection.getLastPathComponent());
               }

               TreeModelEvent e = new TreeModelEvent(UIAFolderChooserTree.this.clientTree, parent);
               for (final TreeModelListener listener : listeners) {
                  listener.treeStructureChanged(e);
               }

               if (selection != null && !selection.equals(clientTree.getSelectionPath())) {
                  clientTree.setSelectionPath(selection);
               }
               if (selection != null) {
                  System.out.println("refresh1: " + selection.getLastPathComponent());
               }
            }
         });
      }

      /**
       * Resolution order shared with getChildCount and getIndexOfChild: the root yields a
       * top-level node, a fixed node with fixed children yields one of them, and a fixed node
       * without them, or a File, yields an entry of its cached listing.
       */
      public Object getChild(Object parent, int index) {
         if (parent == this) {
            return childs.get(index);
         } else if (parent instanceof MutableTreeNode) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parent;
            if (parentNode.getChildCount() == 0) {
               DirComboItem item = (DirComboItem) parentNode.getUserObject();
               File p = item.getRealFile();
               File[] files = getDirectories(p);
               return files == null ? null : files[index];
            } else {
               return parentNode.getChildAt(index);
            }
         } else {
            File p = (File) parent;
            File[] files = getDirectories(p);
            return files == null ? null : files[index];
         }
      }

      /**
       * A fixed node without a real file has no children, and an uncached directory counts as zero
       * children until its listing has loaded.
       */
      public int getChildCount(Object parent) {
         if (parent == this) {
            return childs.size();
         } else if (parent instanceof MutableTreeNode) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parent;
            if (parentNode.getChildCount() == 0) {
               DirComboItem item = (DirComboItem) parentNode.getUserObject();
               File p = item.getRealFile();
               if (p != null) {
                  File[] files = getDirectories(p);
                  return files == null ? 0 : files.length;
               } else {
                  return 0;
               }
            } else {
               return parentNode.getChildCount();
            }
         } else {
            File p = (File) parent;
            return getDirectories(p).length;
         }
      }

      /**
       * Returns -1 when the child is absent, as List.indexOf does.
       */
      public int getIndexOfChild(Object parent, Object child) {
         if (parent == this) {
            return childs.indexOf(child);
         } else if (parent instanceof MutableTreeNode) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parent;
            if (parentNode.getChildCount() == 0) {
               DirComboItem item = (DirComboItem) parentNode.getUserObject();
               File p = item.getRealFile();
               File[] filesA = getDirectories(p);
               if (filesA == null) {
                  return -1;
               }

               List<File> files = Arrays.asList(filesA);
               return files.indexOf(child);
            } else {
               return parentNode.getIndex((TreeNode) child);
            }
         } else {
            File p = (File) parent;
            List<File> files = Arrays.asList(getDirectories(p));
            return files.indexOf(child);
         }
      }

      /**
       * @param parent
       * @return the cached sub directories, or an empty array if none are cached
       */
      private File[] getDirectories(File parent) {
         File[] result = directoryCache.get(parent);
         if (result == null) {
            result = FileUtil.EMPTY_FILE_ARRAY;
         }

         return result;
      }

      public Object getRoot() {
         return this;
      }

      /**
       * Every node is treated as expandable, so folders show an expand handle before their listing
       * is known; the expansion then triggers the loading.
       */
      public boolean isLeaf(Object node) {
         return false;
      }

      public void addTreeModelListener(TreeModelListener l) {
         listeners.add(l);
      }

      public void removeTreeModelListener(TreeModelListener l) {
         listeners.remove(l);
      }

      /**
       * Edits from the tree are ignored.
       */
      public void valueForPathChanged(TreePath path, Object newValue) {
      }

      /**
       * Filter passed to listFiles: keeps directories only and drops hidden ones unless showHidden
       * was set from the desktop property.
       */
      public boolean accept(File pathname) {
         if (showHidden) {
            return pathname.isDirectory();
         } else {
            return pathname.isDirectory() && !pathname.isHidden();
         }
      }

      /**
       * @param model
       * @param path
       * @param file
       */
      private void refreshChildren(ClientDirectoryTreeModel model, TreePath path, File file) {
         for (FileListRefresh refresh : refreshStack) {
            if (refresh.getFile().equals(file)) {
               // Already refreshing
               return;
            }
         }

         refreshStack.push(new FileListRefresh(file, model, path));

         if (refreshStack.size() == 1) {
            refreshNextFileList();
         }
      }

      /**
       * Runs the top job on a new thread; when it finishes, the job is removed on the event thread
       * and the next top job, if any, is started, chaining the jobs one after another.
       */
      private void refreshNextFileList() {
         final FileListRefresh peek = refreshStack.peek();
         Thread t = new Thread(new Runnable() {
            public void run() {
               peek.refresh();
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     refreshStack.remove(peek);

                     if (!refreshStack.isEmpty()) {
                        refreshNextFileList();
                     }
                  }
               });
            }
         });
         t.start();
      }

      /**
       * Starts loading when a folder is opened: the root and fixed nodes with fixed children need
       * nothing, a fixed node without children loads its real file, and a File node loads itself.
       */
      public void treeExpanded(TreeExpansionEvent event) {
         TreePath path = event.getPath();

         System.out.println("expand: " + path.getPathCount());

         Object parent = path.getLastPathComponent();
         if (parent == this) {
            return;
         } else if (parent instanceof MutableTreeNode) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parent;
            if (parentNode.getChildCount() == 0) {
               DirComboItem item = (DirComboItem) parentNode.getUserObject();
               File p = item.getRealFile();
               if (p != null) {
                  refreshChildren(this, path, p);
               }
            }
         } else {
            File p = (File) parent;
            refreshChildren(this, path, p);
         }
      }

      public void treeCollapsed(TreeExpansionEvent event) {
      }
   }

   /**
    * One pending listing job: the directory to read, the model whose cache receives the result,
    * and the path to announce as changed.
    */
   public static class FileListRefresh {
      private File file;
      private ClientDirectoryTreeModel model;
      private TreePath parentPath;

      public FileListRefresh(File file, ClientDirectoryTreeModel model, TreePath path) {
         this.file = file;
         this.model = model;
         this.parentPath = path;
      }

      /**
       * @return Returns the file.
       */
      public File getFile() {
         return file;
      }

      /**
       * Reads the sub directories of the file into the cache and notifies the tree.
       */
      public void refresh() {
         // Runs on the worker thread; listFiles returns null when the directory cannot be read,
         // which is cached as null and reads as no children.
         final File[] files = file.listFiles(model);
         if (files != null) {
            Arrays.sort(files, fileComparator);
         }
         // The cache write and the structure-change event are both posted to the event thread from
         // this thread, in this order, so listeners already see the new listing when the event
         // arrives.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               model.directoryCache.put(file, files);
            }
         });

         model.fireTreeNodeModified(parentPath);
      }
   }

   /**
    * Orders folders by their system display name, ignoring case; it is static so the static
    * FileListRefresh can use it too. A null on either side compares as equal.
    */
   private static Comparator<File> fileComparator = new Comparator<File>() {
      private SystemUtil util = SystemUtil.getInstance();

      public int compare(File o1, File o2) {
         if (o1 == null || o2 == null) {
            return 0;
         }
         return util.getSystemDisplayName(o1).compareToIgnoreCase(util.getSystemDisplayName(o2));
      }
   };

}
