/*
 * Swing transfer handler that accepts any drop and, on import, hands the first tree drag payload
 * it finds to the snap pane. Each constructor sets only one of its two references, a display
 * object or a snap pane. Passing "text" to the superclass makes exports use the component's text
 * property.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireSnapPane;

import com.ulcjava.base.client.dnd.DnDTreeData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class UIAVFireTransferHandler extends TransferHandler
{
  private UIAVFireDisplayObject displayObject;
  private UIAVFireSnapPane snapper;

  public UIAVFireTransferHandler(UIAVFireDisplayObject displayObject)
  {
    super("text");

    this.displayObject = displayObject;
  }

  public UIAVFireTransferHandler(UIAVFireSnapPane snapper)
  {
    super("text");

    this.snapper = snapper;
  }

  public boolean canImport(JComponent a_comp, DataFlavor[] a_flavor)
  {
    // Always true, so every drop reaches importData whatever its flavors.
    return true;
  }

  public boolean importData(JComponent comp, Transferable trans)
  {
    DataFlavor[] flavors = trans.getTransferDataFlavors();

    // Flavors are tried in order, and one that fails to read is logged and skipped. The first tree
    // data payload ends the loop with success, even when no snap pane is set.
    for (DataFlavor flavor : flavors) {
      try {
        Object obj = trans.getTransferData(flavor);

        if (obj instanceof DnDTreeData) {
          if (snapper != null) {
            snapper.setTransferData(obj);
          }

          return true;
        }
      }
      catch (IOException e0) {
        UIAFireDesigner.getLogger().info("Flavor " + flavor.toString() + " caused io exception! " + e0);
      }
      catch (UnsupportedFlavorException e1) {
        UIAFireDesigner.getLogger().info("Flavor " + flavor.toString() + " is unsupported! " + e1);
      }
    }

    return false;
  }
}
