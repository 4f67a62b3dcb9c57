/*
 * Resolves the Swing transfer handler of a component. The handler from the superclass wins;
 * otherwise the static defaultTransferHandler field is read by reflection, walking up from the UI
 * delegate class until some class declares it. Subclasses provide both lookups.
 */
package ch.abacus.ulc.client.transfer;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.TransferHandler;

/**
 * Finds the Swing transfer handler of a component whose getTransferHandler() is overridden (so
 * its UI delegate does not install its default handler): the handler set on the component, else
 * the default handler of the UI delegate class (its static "defaultTransferHandler"; the start
 * opens java.desktop/javax.swing.plaf.basic for this).
 */
public abstract class SwingTransferHandlerAccessor {
  private static final Logger LOG = Logger.getLogger(SwingTransferHandlerAccessor.class.getName());

  /**
   * The handler the component's superclass holds.
   */
  @Nullable
  protected abstract TransferHandler getSuperTransferHandler();

  /**
   * The UI delegate class whose default handler is used, or null for none.
   */
  @Nullable
  protected abstract Class<?> getDefaultTransferHandlerOwner();

  @Nullable
  public TransferHandler getTransferHandler() {
    final TransferHandler handler = getSuperTransferHandler();
    if (handler != null) {
      return handler;
    }
    // Walks the superclass chain, so a field declared in a parent UI class is still found; a null
    // owner skips the loop and gives null.
    for (Class<?> owner = getDefaultTransferHandlerOwner(); owner != null; owner = owner.getSuperclass()) {
      try {
        final Field field = owner.getDeclaredField("defaultTransferHandler");
        field.setAccessible(true);
        // The field is static, hence get(null); a null value is returned as it is, without looking
        // further up.
        return (TransferHandler) field.get(null);
      } catch (final NoSuchFieldException e) {
        // look in the superclass
      } catch (final ReflectiveOperationException | RuntimeException e) {
        // Any other failure, such as denied access, stops the search and gives no handler.
        LOG.log(Level.WARNING, "No default transfer handler of " + owner.getName(), e);
        return null;
      }
    }
    return null;
  }
}
