package ch.abacus.ulc.shared.auth;

import ch.abacus.icons.Icons;
import ch.abacus.java.StringUtil;
import ch.abacus.java.nls.ClientNls;
import ch.abacus.ulc.shared.ULCUtilities;

import java.awt.AWTKeyStroke;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Modal, always-on-top PIN prompt. After setVisible(true) returns, getPassword gives the entered
 * PIN, or null if the user cancelled or closed the dialog.
 */
public class PinDialog extends JDialog
                               implements ActionListener,
                                          PropertyChangeListener {

    private final static KeyStroke KS_ENTER = KeyStroke.getKeyStroke("pressed ENTER");
	private char[] mTypedText = null;
    private final JPasswordField mPasswordField;
    private final JOptionPane mOptionPane;
    
    /** Creates the reusable dialog. */
    public PinDialog(String pinForWhat) {
        this(ClientNls.getTranslatedText("PIN_DIALOG_TITLE"),
             ClientNls.getTranslatedTextArgs("PIN_DIALOG_MESSAGE", pinForWhat));
    }
	
    /** Creates the reusable dialog. */
    public PinDialog(String title, String message) {
        // With a null owner and modal set, setVisible(true) blocks until clearAndHide hides the
        // dialog.
        super((Frame)null, true);

        setTitle(title);
        setAlwaysOnTop(true);
        mPasswordField = new JPasswordField(10);      
        
        // Enter must confirm the dialog instead of moving the focus
        Set<AWTKeyStroke> s = new HashSet<AWTKeyStroke>(mPasswordField.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        // The traversal keys are replaced only when Enter is among them. Otherwise the defaults
        // stay untouched.
        if (s.contains(KS_ENTER)){
            s.remove(KS_ENTER);
            mPasswordField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
        }

        // Each message line becomes its own entry, with the password field last. For example,
        // "a\nb" gives [a, b, field].
        String[] messages = StringUtil.splitToArray(message, '\n');
        Object[] array = new Object[messages.length + 1];
        System.arraycopy(messages, 0, array, 0, messages.length);
        array[array.length - 1] = mPasswordField;
        
        ImageIcon icon = createImageIcon("48x48/smartcard.png");
        mOptionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, icon);
        
        setContentPane(mOptionPane);


        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent we) {
                // Closing is routed through the option pane value, so propertyChange handles it
                // exactly like Cancel.
                mOptionPane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
            }
        });

        //Ensure the text field always gets the first focus.
        addComponentListener(new ComponentAdapter() {
            @Override
			public void componentShown(ComponentEvent ce) {
                mPasswordField.requestFocusInWindow();
            }
        });

        //Register an event handler that ends the modal input
        //mode when Enter is pressed in the text field.
        mPasswordField.addActionListener(this);

        //Register an event handler that reacts to option pane state changes.
        mOptionPane.addPropertyChangeListener(this);
    }
 
    /** This method handles events for the text field. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Enter goes through the same validation in propertyChange as the OK button.
        mOptionPane.setValue(JOptionPane.OK_OPTION);
    }
    
    public char[] getPassword() {
        return mTypedText;
    }

    /** This method reacts to state changes in the option pane. */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // Value changes arriving while the dialog is hidden are ignored.
        if (isVisible()
         && (e.getSource() == mOptionPane)
         && (JOptionPane.VALUE_PROPERTY.equals(prop) ||
             JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
            Object value = mOptionPane.getValue();

            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                //ignore reset
                return;
            }

            //Reset the JOptionPane's value.
            //If you don't do this, then if the user
            //presses the same button next time, no
            //property change event will be fired.
            mOptionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            // Compared with equals because the value is a boxed Integer, set either by the pane or
            // by actionPerformed.
            if (value.equals(Integer.valueOf(JOptionPane.OK_OPTION))) {
            	char[] pwd = mPasswordField.getPassword();
                // A PIN made only of whitespace keeps the dialog open. A valid PIN is stored
                // untrimmed.
                if (new String(pwd).trim().length() > 0) {
                    mTypedText = pwd;
                    clearAndHide();
                } else { //text was invalid
                	mPasswordField.requestFocusInWindow();
                }
            } else { //user closed dialog or clicked cancel
                // Any value other than OK, including CLOSED_OPTION, leaves getPassword returning
                // null.
                mTypedText = null;
                clearAndHide();
            }
        }
    }

    /** This method clears the dialog and hides it. */
    public void clearAndHide() {
        // Clears the field's text. The array already kept from getPassword is a separate copy and
        // stays intact.
        mPasswordField.setText(null);
        setVisible(false);
    }
    
    /** Returns an ImageIcon, or null if the path was invalid. */
    protected static ImageIcon createImageIcon(String path) {
        // The path is resolved relative to the Icons class. A missing resource yields null instead
        // of an exception.
        URL imgURL = Icons.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            return null;
        }
    }

    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
    	Locale.setDefault(Locale.US);
        ULCUtilities.initClientVM();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
			public void run() {
            	PinDialog upd = new PinDialog("PIN", "Geben Sie einen\n4 stellingen pin ein für\nblablabla");
            	upd.pack();
            	upd.setLocationRelativeTo(null);
            	upd.setVisible(true);
            	
            	char[] pwd = upd.getPassword();
            	if (pwd == null) {
            		System.out.println("CANCEL");
            	} else {
					System.out.println("PWD is: " + new String(pwd));
            	}
            }
        });
    }
}
