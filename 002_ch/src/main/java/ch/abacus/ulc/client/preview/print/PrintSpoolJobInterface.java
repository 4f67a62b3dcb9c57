/*
 * Describes a spooler job as the tree sees it: parent and children, bound tree node, display title
 * and time, and cancellation.
 */
package ch.abacus.ulc.client.preview.print;

import java.util.Date;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public interface PrintSpoolJobInterface
{

  PrintSpoolJobInterface getParent();

  List<PrintSpoolJobInterface> getChildren();

  DefaultMutableTreeNode getNode();
  
  String getTitle();

  Date getDate();

  boolean isCancelled();

  void cancel();

  void setNode(DefaultMutableTreeNode node);

}
