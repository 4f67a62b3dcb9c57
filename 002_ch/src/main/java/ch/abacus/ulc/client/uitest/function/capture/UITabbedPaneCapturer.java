/*
 * Records a tab switch as a choose statement that names the page by its title where possible.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.ViewChooserChooseStmt;

import com.ulcjava.base.client.UITabbedPane;

final class UITabbedPaneCapturer extends AbstractComponentCapturer implements IScriptCapturer.IChangeable {

  private final UITabbedPane pane;

  public UITabbedPaneCapturer(ScriptCapturer _script, UITabbedPane _pane) {
    super(_script);
    pane = _pane;
  }

  @Override
  public void changing(Object _newValue) {
    // _newValue must be an Integer; a null would fail on unboxing.
    recordChangeTo((Integer) _newValue);
  }

  @Override
  public void changed() {
    recordChangeTo(pane.getBasicTabbedPane().getSelectedIndex());
  }

  private void recordChangeTo(int _index) {
    UITabbedPane.BasicTabbedPane basicPane = pane.getBasicTabbedPane();
    // For example, index 2 titled "Address" records "Address". An empty title, or an index of -1
    // or beyond the tab count, records the index itself, such as 2 or -1.
    String title = _index >= 0 && _index < basicPane.getTabCount() ? basicPane.getTitleAt(_index) : null;
    Object pageId = null != title && !"".equals(title) ? title : Integer.valueOf(_index);
    call(new ViewChooserChooseStmt(reference(pane), pageId));
  }
}
