/*
 * Ends the floater's editing with the arguments 0 and -1 when a mouse press comes with Ctrl held
 * on Windows or Meta held on Mac.
 */
package ch.abacus.ulc.client.pandora.floater;

import ch.abacus.lib.print.ClientUtilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UIAVFireFloaterMouseListener extends MouseAdapter {
    private UIAVFireTextAreaFloater floater = null;

    public UIAVFireFloaterMouseListener(UIAVFireTextAreaFloater floater) {
        super();
        this.floater = floater;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (ClientUtilities.isWindows() && e.isControlDown() || ClientUtilities.isMac() && e.isMetaDown()) {
            floater.endEditing(0, -1);
        }
    }
}
