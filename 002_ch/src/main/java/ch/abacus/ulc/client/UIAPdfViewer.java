/*
 * A ULC pane whose Swing peer is a PDF Viewer. The viewer's action events are recorded by the
 * script capturer and then forwarded to the server. The viewer interfaces' server-method requests
 * are mapped onto invokeULC, either synchronously or asynchronously.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.preview.Viewer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.gui.UIViewerInt;

@SuppressWarnings("serial")
public class UIAPdfViewer extends UIABorderLayoutPane implements UIViewerInt, UIViewerIntAsync {

  @Override
  protected Object createBasicObject(Object[] aobj) {
    return new Viewer(this);
  }

  public Viewer getBasicViewer() {
    return (Viewer) getBasicObject();
  }

  @Override
  public void postInitializeState() {
    super.postInitializeState();
    // The listener is attached after the superclass initialisation, once the viewer peer exists.
    getBasicViewer().addActionListener(new ViewerActionListener());
  }

  @Override
  public void fireActionPerformedULC(String command, int modifiers) {
    AbaScriptCapturer.capturer(getSession()).abaPdfViewer(this).action(command, modifiers);
    super.fireActionPerformedULC(command, modifiers);
  }

  private class ViewerActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Command and modifiers pass through unchanged, so each viewer action reaches both the
      // capturer and the server.
      fireActionPerformedULC(e.getActionCommand(), e.getModifiers());
    }

  }

  @Override
  public void invokeServerMethod(String name, Object[] data) {
    // 0: synchronous call
    invokeULC(0, name, data);
  }

  @Override
  public void invokeServerMethodAsync(String name, Object[] data) {
    // 1: asynchronous call
    invokeULC(1, name, data);
  }

}
