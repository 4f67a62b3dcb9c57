/*
 * A modal Swing dialog that collects a token PIN. The caller blocks in showDialog until OK, Enter,
 * Cancel or the window close button hides it, and then reads the stored field. OK and Enter store
 * the typed characters; Cancel and closing the window store null, which KeyStoreParameter treats
 * as an aborted login. The title is fixed, and the prompt appears as a label above the field.
 */
package ch.abacus.ulc.client.preview.sign;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends JDialog {
    private char[] password;

    public PasswordDialog(String title) throws HeadlessException {
        setTitle("Token Dialog");
        setLocationByPlatform(true);
        // Being modal is what makes setVisible(true) in showDialog block until one of the
        // listeners hides the dialog.
        setModal(true);
        setAlwaysOnTop(true);
        populate(title);
        pack();
    }


    private void populate(String title) {
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(new JLabel(title), BorderLayout.NORTH);
        final JPasswordField field = new JPasswordField(10);
        getContentPane().add(field, BorderLayout.CENTER);
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 2));
        final JButton btnOk = new JButton("Ok");
        btnOk.setDefaultCapable(true);
        getRootPane().setDefaultButton(btnOk);
        final JButton btnCancel = new JButton("Cancel");
        panel.add(btnOk);
        panel.add(btnCancel);
        getContentPane().add(panel, BorderLayout.SOUTH);

        final ActionListener okActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shared by Enter in the field and the OK button, so both paths store the same
                // characters and close the dialog.
                password = field.getPassword();
                setVisible(false);
            }
        };
        field.addActionListener(okActionListener);
        getRootPane().setDefaultButton(btnOk);
        btnOk.addActionListener(okActionListener);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                password = null;
                setVisible(false);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Only clears the result; the dialog's default close behaviour hides it, which
                // ends the modal wait.
                password = null;
            }
        });
        field.requestFocusInWindow();
    }

    public char[] showDialog() {
        // Returns once the dialog is hidden. The result is the entered characters, or null after
        // Cancel or a window close.
        setVisible(true);
        return password;
    }

    /**
     * Shows the dialog on its own and prints the entered characters.
     */
    public static void main(String[] args) {
        final PasswordDialog pd = new PasswordDialog("title");
        System.out.println(new String(pd.showDialog()));
    }
}
