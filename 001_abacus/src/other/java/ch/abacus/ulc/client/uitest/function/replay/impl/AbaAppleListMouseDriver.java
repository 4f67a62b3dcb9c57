package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.JREUtil;

import java.awt.Rectangle;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.QueueAction;
import org.netbeans.jemmy.QueueTool;
import org.netbeans.jemmy.drivers.DriverManager;
import org.netbeans.jemmy.drivers.LightSupportiveDriver;
import org.netbeans.jemmy.drivers.MultiSelListDriver;
import org.netbeans.jemmy.drivers.input.MouseEventDriver;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JListOperator;

/**
 * A custom MultiSelListDriver-implementation used for APPLE components. Items are selected by clicking directly on
 * the centre of their list cells.
 */
public final class AbaAppleListMouseDriver extends LightSupportiveDriver implements MultiSelListDriver {

  /**
   * One QueueTool per driver instance; every click below is queued through invokeSmoothly on it.
   */
  private final QueueTool queueTool = new QueueTool();

  public AbaAppleListMouseDriver() {
    // The class name string limits this driver to JListOperator, and every method casts its
    // operator to that type.
    super(new String[]{"org.netbeans.jemmy.operators.JListOperator"});
  }

  @Override
  public void selectItem(ComponentOperator oper, int index) {
    clickOnItem((JListOperator) oper, index);
  }

  @Override
  public void selectItems(ComponentOperator oper, int[] indices) {
    // The first index is clicked without modifiers, then the rest get modifier masks. An empty
    // indices array throws ArrayIndexOutOfBoundsException here.
    clickOnItem((JListOperator) oper, indices[0]);
    for (int i = 1; i < indices.length; i++) {
      // Fix for Java 9
      if (JREUtil.isJava9OrLater()) {
        // On Java 9 or later the four-argument overload sends the click through
        // AbaMouseEventDriver, with the last argument passed as the button.
        clickOnItem((JListOperator) oper, indices[i], 0x104 | JListOperator.getDefaultMouseButton(), 1);
      } else {
        clickOnItem((JListOperator) oper, indices[i], 1284);
      }
    }
  }

  private void clickOnItem(final JListOperator oper, final int index) {
    clickOnItem(oper, index, 0);
  }

  /**
   * Scrolls the item into view off the dispatch thread, then clicks the cell centre once with the
   * default mouse button.
   */
  private void clickOnItem(final JListOperator oper, final int index, final int modifiers) {
    if (!QueueTool.isDispatchThread()) {
      //Needed for already selected major functions within the navigationtree, otherwise we don't reach the uitree then.
      oper.scrollToItem(index);
    }
    // the selection stuff might start a new request-cycle looking for a UIEntry to display
    queueTool.invokeSmoothly(new QueueAction("Path selecting") {

      @Override
      public Object launch() {
        // Bounds are read inside the queued action, after scrolling. For example, x=0, y=40,
        // width=120, height=20 gives a click at (60, 50).
        Rectangle rect = oper.getCellBounds(index, index);
        DriverManager.getMouseDriver(oper).clickMouse(oper, rect.x + rect.width / 2, rect.y + rect.height / 2, 1, JListOperator.getDefaultMouseButton(), modifiers, oper.getTimeouts().create("ComponentOperator.MouseClickTimeout"));

        return null;
      }
    });
  }

  private void clickOnItem(@Nonnull final JListOperator oper, final int index, final int modifiers, int button) {
    if (!QueueTool.isDispatchThread()) {
      //Needed for already selected major functions within the navigationtree, otherwise we don't reach the uitree then.
      oper.scrollToItem(index);
    }
    // the selection stuff might start a new request-cycle looking for a UIEntry to display
    queueTool.invokeSmoothly(new QueueAction("Path selecting") {

      @Override
      public Object launch() {
        Rectangle rect = oper.getCellBounds(index, index);
        AbaMouseEventDriver driver = new AbaMouseEventDriver(new MouseEventDriver());
        driver.clickMouse(oper, modifiers, rect.x + rect.width / 2, rect.y + rect.height / 2, 1, false, button, oper.getTimeouts().create("ComponentOperator.MouseClickTimeout"));

        return null;
      }
    });
  }

}
