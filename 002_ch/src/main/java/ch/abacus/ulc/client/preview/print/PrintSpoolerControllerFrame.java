/*
 * Shows the spooler's jobs as a tree in a single shared window and tracks each job's printing
 * state. Each PrintSpoolerNode is bound both ways to its job: the node stores the job and
 * registers itself as the job's node. addSpooljob adds a node under the node of the job's parent.
 * The state methods change a node's state and pass the model notification to
 * SwingHelper.invokeLaterOnEventThread, and the renderer picks text and icon from that state. A
 * toolbar action cancels and removes the selected job.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PrintSpoolerControllerFrame extends JFrame
{

  /**
   * Node lifecycle: Inactive when created, Printing from activateJob, Done from deactivateJob or
   * removeJob, and Failed from failedJob.
   */
  public enum PrinterNodeState
  {
    Inactive,
    Printing,
    Done,
    Failed
  }

  private final static Object MUTEX = new Object();

  private static PrintSpoolerControllerFrame frame;

  private JTree tree;

  private PrintSpoolerControllerTreeModel model;

  private DefaultMutableTreeNode rootNode;

  public PrintSpoolerControllerFrame()
  {
    super("ABACUS Print Spooler");
    populate();
    setSize(640, 480);
  }

  /**
   * The frame is created on first use, and MUTEX makes concurrent first calls share one frame.
   */
  public final static PrintSpoolerControllerFrame spoolerFrame()
  {
    synchronized (MUTEX)
    {
      if (frame == null)
      {
        frame = new PrintSpoolerControllerFrame();
      }
      return frame;
    }
  }

  private void populate()
  {
    tree = new JTree();
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(new JScrollPane(tree), BorderLayout.CENTER);

    // The root is hidden, so every visible node is a PrintSpoolerNode added by addSpooljob; the
    // remove action relies on this when it casts the selection.
    rootNode = new DefaultMutableTreeNode(null)
    {

      @Override
      public String toString()
      {
        return "Print Jobs";
      }
    };
    model = new PrintSpoolerControllerTreeModel(rootNode);
    tree.setModel(model);
    tree.setShowsRootHandles(true);
    tree.setRootVisible(false);

    tree.setCellRenderer(new PrintSpoolerControllerFrameTreeRenderer());

    add(panel);

    JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
    final Action removeAction = new AbstractAction()
    {

      @Override
      public Object getValue(String key)
      {
        // Action.SMALL_ICON is the key "SmallIcon", so the cancel icon is supplied on request
        // instead of being stored in the action.
        if ("SmallIcon".equals(key))
        {
          return IconID.getOriginalSizeIconByID(Icons.CANCEL);
        }
        return super.getValue(key);
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
        // With nothing selected the click does nothing. Otherwise the job is cancelled first, so
        // its callbacks and the queue see it, and then its node is removed.
        final TreePath path = tree.getSelectionPath();
        if (path == null)
        {
          return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        PrintSpoolerNode printNode = (PrintSpoolerNode) node;
        printNode.getJob().cancel();
        removeJob(printNode.getJob());
      }
    };
    toolbar.add(removeAction);
    tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
    {

      @Override
      public void valueChanged(TreeSelectionEvent e)
      {
        // The action starts enabled and is disabled whenever nothing is selected.
        removeAction.setEnabled(tree.getSelectionPath() != null);
      }
    });

    panel.add(toolbar, BorderLayout.NORTH);
    setIconImage(iconToImage(IconID.getOriginalSizeIconByID(Icons.PRINT)).getImage());
  }

  /**
   * An ImageIcon is returned as is. Any other icon is painted at the origin into a
   * screen-compatible image of the icon's size, which is wrapped in a new ImageIcon.
   */
  static ImageIcon iconToImage(Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
      return (ImageIcon) icon;
    }
    else
    {
      int w = icon.getIconWidth();
      int h = icon.getIconHeight();
      GraphicsEnvironment ge =
          GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice gd = ge.getDefaultScreenDevice();
      GraphicsConfiguration gc = gd.getDefaultConfiguration();
      BufferedImage image = gc.createCompatibleImage(w, h);
      Graphics2D g = image.createGraphics();
      icon.paintIcon(null, g, 0, 0);
      g.dispose();
      return new ImageIcon(image);
    }
  }

  public final void addSpooljob(final PrintSpoolJobInterface job)
  {
    // Cancelled jobs never get a node, so later state calls for them find a null node and return.
    if (job.isCancelled()) return;
    SwingHelper.invokeLaterOnEventThread(new Runnable()
    {
      @Override
      public void run()
      {
        PrintSpoolerNode node = new PrintSpoolerNode(job.getTitle(), job);
        DefaultMutableTreeNode parentNode;
        // A root job goes under the hidden root, and a child job goes under its parent's node,
        // which must already exist when this runnable runs.
        if (job.getParent() == null)
        {
          parentNode = rootNode;
        }
        else
        {
          parentNode = job.getParent().getNode();
        }
        parentNode.add(node);
        // Going from no children to one turns the parent from a leaf into a branch, so its whole
        // structure is refreshed. Otherwise only the new last index is reported, for example index
        // 2 for a third child.
        if (parentNode.getChildCount() == 1)
        {
          model.nodeStructureChanged(parentNode);
        }
        else
        {
          model.nodesWereInserted(parentNode, new int[]{parentNode.getChildCount() - 1});
        }
      }
    });
  }

  public void failedJob(final PrintSpoolJobInterface job)
  {
    // The state is set on the event thread, after the queued runnable that creates the node.
    SwingHelper.invokeLaterOnEventThread(new Runnable()
    {
      @Override
      public void run()
      {
        // A job without a node, such as one cancelled before it was added, is skipped.
        final PrintSpoolerNode node = (PrintSpoolerNode) job.getNode();
        if (node != null)
        {
          node.setState(PrinterNodeState.Failed);
          model.nodeChanged(node);
        }
      }
    });
  }

  public void activateJob(final PrintSpoolJobInterface job)
  {
    final PrintSpoolerNode node = (PrintSpoolerNode) job.getNode();
    if (node == null) return;
    // Unlike failedJob, the state changes on the calling thread right away; only the model
    // notification is deferred.
    node.setState(PrinterNodeState.Printing);
    SwingHelper.invokeLaterOnEventThread(new Runnable()
    {
      @Override
      public void run()
      {
        model.nodeChanged(node);
      }
    });
  }

  public void deactivateJob(final PrintSpoolJobInterface job)
  {
    final PrintSpoolerNode node = (PrintSpoolerNode) job.getNode();
    if (node != null)
    {
      node.setState(PrinterNodeState.Done);
      // Direct children are also marked done, while grandchildren keep their state. The cast holds
      // because addSpooljob only adds PrintSpoolerNode children.
      for(int i = 0; i < node.getChildCount(); i++)
      {
        ((PrintSpoolerNode)node.getChildAt(i)).setState(PrinterNodeState.Done);
      }
      SwingHelper.invokeLaterOnEventThread(new Runnable()
      {
        @Override
        public void run()
        {
          model.nodeChanged(node);
        }
      });
    }
  }

  public void removeJob(final PrintSpoolJobInterface job)
  {
    // Reached both from the toolbar action and from the spooler thread. If the node has no parent
    // at the time of the call, nothing is scheduled.
    final PrintSpoolerNode node = (PrintSpoolerNode) job.getNode();
    if (node == null) return;
    node.setState(PrinterNodeState.Done);
    final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
    if (parentNode != null)
    {
      SwingHelper.invokeLaterOnEventThread(new Runnable()
      {
        @Override
        public void run()
        {
          model.removeNodeFromParent(node);
          // The parent is refreshed after the removal so it is redrawn with its new child count,
          // which the renderer uses to choose the icon.
          model.nodeStructureChanged(parentNode);
        }
      });
    }
  }

  protected class PrintSpoolerControllerTreeModel extends DefaultTreeModel
  {

    public PrintSpoolerControllerTreeModel(DefaultMutableTreeNode root)
    {
      super(root);
    }

  }

  protected class PrintSpoolerNode extends DefaultMutableTreeNode
  {

    /**
     * Starts Inactive, is changed by the frame's state methods and is read by the renderer.
     */
    private PrinterNodeState state = PrinterNodeState.Inactive;
    private PrintSpoolJobInterface job;

    public PrintSpoolerNode(Object userObject, PrintSpoolJobInterface job)
    {
      super(userObject);
      this.job = job;
      // This back link lets getNode find the node in the state methods and lets child jobs find
      // their parent's node in addSpooljob.
      job.setNode(this);
    }

    public PrinterNodeState getState()
    {
      return state;
    }

    public void setState(PrinterNodeState state)
    {
      this.state = state;
    }

    public PrintSpoolJobInterface getJob()
    {
      return job;
    }

    @Override
    public String toString()
    {
      // The label is the user object, which addSpooljob sets to the job's title.
      String info = super.toString();
      return info;
    }
  }

  protected static class PrintSpoolerControllerFrameTreeRenderer extends DefaultTreeCellRenderer
  {
    private Icon iconPrinting = iconToImage(IconID.getOriginalSizeIconByID(Icons.PRINT));
    private Icon iconFailed = iconToImage(IconID.getOriginalSizeIconByID(Icons.ERROR));
    private Icon iconInactive = iconToImage(IconID.getOriginalSizeIconByID(Icons.DOCUMENT));
    private Icon iconSubNodes = iconToImage(IconID.getOriginalSizeIconByID(Icons.DOCUMENT_ATTACH));
    private Icon iconDone = iconToImage(IconID.getOriginalSizeIconByID(Icons.DOCUMENT_CHECKED));

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      // The default renderer sets selection colours, then the text and icon are replaced. The icon
      // is cleared first because the same component is reused for every cell.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      setIcon(null);

      if (value instanceof PrintSpoolerNode)
      {
        PrintSpoolerNode node = (PrintSpoolerNode) value;
        // A node with no parent, or whose parent is the hidden root, counts as a root job.
        boolean isMainNode = node.getParent() == null || node.getParent().getParent() == null;
        if (node.getJob() != null)
        {
          Date date = node.getJob().getDate();
          SimpleDateFormat df;
          // Root jobs show the day, month, year and time they were created; sub-jobs show only the
          // time.
          if (isMainNode)
          {
            df = new SimpleDateFormat("dd.MM yyyy HH:mm:ss");
          }
          else
          {
            df = new SimpleDateFormat("HH:mm:ss");
          }
          // The bracketed time is followed by the title in bold; Swing renders a label starting
          // with html as HTML.
          setText("<html>[" + df.format(date) + "]   <b>" + value + "</b></html>");
        }
        
        // A node with children shows the attach icon whatever its state; only leaves show their
        // own state.
        if (node.getChildCount() > 0)
        {
          setIcon(iconSubNodes);
        }
        else
        {
          switch (node.getState())
          {
            case Printing:
              setIcon(iconPrinting);
              break;
            case Inactive:
              setIcon(iconInactive);
              break;
            case Done:
              setIcon(iconDone);
              break;
            case Failed:
              setIcon(iconFailed);
              break;
          }
        }

      }

      return this;
    }
  }
}
