/*
 * A dialog that asks the user to reenter a password after access was denied, with a message naming
 * the organisation, computer and user. The constructor calls show, which creates the dialog,
 * builds its controls in initializeControls and makes it visible, and only then sets the failure
 * message. Connect hands the typed password to the viewer through setReenteredPassword and
 * disposes the dialog. Cancel only disposes it. getTextValue and getNumber read an AMESJEntry's
 * value as text or as an int.
 */
package ch.abacus.ulc.client.vnc.ui;

import ch.abacus.ulc.client.vnc.UIAVAbaVNCController;
import ch.abacus.ulc.client.vnc.peer.viewer.AbaVNCViewer2;
import ch.abacus.ulc.client.vnc.ui.layout.LocalAnchoringLayoutManager;
import ch.abacus.ulc.client.vnc.ui.layout.LocalAnchoringLayoutPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AMESReenterPasswordUI {
    private LocalAnchoringLayoutPanel main_pane;
    private UIAVAbaVNCController amesController;
    private JLabel lblReportFailure;
    private JLabel lblPassword;
    private AMESJEntry txtPassword;
    private JButton btnConnect;
    private JButton btnCancel;
    private JDialog standAloneDialog;
    private AbaVNCViewer2 viewer;

    public AMESReenterPasswordUI(UIAVAbaVNCController controller, AbaVNCViewer2 viewer, String _organisation, String _computer, String _user) {
        amesController = controller;
        this.viewer = viewer;

        // show must come first, because lblReportFailure is created in initializeControls. Calling
        // showMessage earlier would throw a NullPointerException.
        show();

        showMessage("Password invalid for " + _organisation + ":" + _computer + ":" + _user);

    }

    private void set_main_pane_properties() {
        main_pane.setName("main_pane");
        Dimension scaledSize = new Dimension(577, 491);
        // The anchoring reference size and the actual pane size are both set to 577x491.
        main_pane.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
        main_pane.setSize(scaledSize);
    }

    public void showMessage(String msg) {
        lblReportFailure.setText(msg);
    }

    public void clearMessages() {
        lblReportFailure.setText("");
    }

    public String getPassword() {
        return txtPassword.getValue();
    }

    public void addIcon(JButton comp, String icon) {
        try {
            // The path is a file relative to the working directory, not a classpath resource. On
            // an IOException the button keeps no icon and a line goes to standard output.
            Image img = ImageIO.read(new File("ch/abacus/ulc/client/vnc/ui/icons/" + icon));
            comp.setIcon(new ImageIcon(img));
        } catch (IOException ex) {
            System.out.println("No icon found for button!");
        }
    }

    private void show() {
        standAloneDialog = new JDialog();
        // The dialog is 580x500 at (100,100), and closing it disposes it.
        standAloneDialog.setSize(new Dimension(580, 500));
        standAloneDialog.setLocation(new Point(100, 100));
        standAloneDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        initializeControls();
        standAloneDialog.setVisible(true);
    }

    private void initializeControls() {
        Container contentPane = standAloneDialog.getContentPane();

        LocalAnchoringLayoutManager mgr = new LocalAnchoringLayoutManager();
        // The panel is given its own anchoring manager and placed at the origin of the content
        // pane at 400x200.
        LocalAnchoringLayoutPanel pwReenterPane = new LocalAnchoringLayoutPanel(mgr);
        pwReenterPane.setLocation(0, 0);
        pwReenterPane.setSize(400, 200);
        contentPane.add(pwReenterPane);
        standAloneDialog.setTitle("Access Denied. Reenter Password");
        this.lblReportFailure = new JLabel();
        this.lblPassword = new JLabel("Password:");
        this.txtPassword = new AMESJEntry(new LocalAnchoringLayoutManager());
        this.btnConnect = new JButton("Connect");
        this.btnCancel = new JButton("Cancel");

        this.lblReportFailure.setName("lblReportFailure");
        this.lblPassword.setName("lblPassword");
        this.txtPassword.setName("txtPassword");
        this.btnCancel.setName("btnCancel");
        this.btnConnect.setName("btnConnect");

        // Each control is placed by x, y, width and height, followed by four boolean flags that
        // LocalAnchoringLayoutPanel.add takes.
        pwReenterPane.add(lblReportFailure, 32, 40, 432, 24, true, true, true, false);
        pwReenterPane.add(lblPassword, 64, 104, 96, 24, true, false, false, false);
        pwReenterPane.add(txtPassword, 256, 104, 152, 24, false, true, false, false);
        pwReenterPane.add(btnConnect, 120, 184, 80, 22, false, true, false, true);
        pwReenterPane.add(btnCancel, 256, 184, 80, 22, false, true, false, true);

        // addActionListener uses only actionPerformed from these Action objects.
        btnConnect.addActionListener(new TryConnectionAction());
        btnCancel.addActionListener(new CancelConnectionAction());
    }

    class TryConnectionAction extends GenericAction {
        public void actionPerformed(ActionEvent e) {
            // The password is passed to the viewer before the dialog is disposed, while the entry
            // still holds its value.
            viewer.setReenteredPassword(txtPassword.getValue());
            standAloneDialog.dispose();
        }
    }

    class CancelConnectionAction extends GenericAction {

        public void actionPerformed(ActionEvent e) {
            standAloneDialog.dispose();
        }
    }

    /**
     * Implements Action with no-op property methods: it is always enabled and every key reads as
     * null. Subclasses override only actionPerformed.
     */
    abstract class GenericAction implements Action {

        public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        }

        public void actionPerformed(ActionEvent actionEvent) {
        }

        public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        }

        public void putValue(String string, Object object) {
        }

        public Object getValue(String string) {
            return null;
        }

        public boolean isEnabled() {
            return true;
        }

        public void setEnabled(boolean b) {
        }
    }

    String getTextValue(AMESJEntry field) {
        Object text = field.getEntryValue();
        // A null entry value becomes an empty string instead of "null".
        if (text == null) {
            text = "";
        }
        return text.toString();
    }

    int getNumber(AMESJEntry field) {
        Object text = field.getEntryValue();
        if (text == null) {
            text = "";
        }
        try {
            // "5900" gives 5900. Text such as "abc", " 5900" with a space, or an empty value
            // throws inside valueOf and falls into the catch.
            return Integer.valueOf(text.toString()).intValue();
        } catch (NumberFormatException e) {
            // non-numeric input falls back to a fixed default
            return 4771;
        }
    }
}
