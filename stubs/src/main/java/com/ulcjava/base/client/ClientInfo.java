// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Facts about the client the server is told: Java and OS version, locale, screen size and look
 * and feel, taken when it is created. It travels with {@link #CODER}.
 */
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The Swing classes the runtime builds its widgets on (an entry may be replaced). */
    public static final Class<?>[] SWING_COMPONENTS_IN_ULC = {JButton.class, JCheckBox.class, JColorChooser.class,
        JComboBox.class, JFileChooser.class, JLabel.class, JList.class, JTable.class, JTextField.class, JTree.class};

    private String fJavaVersion;
    private String fOsName;
    private String fOsVersion;
    private String fLocale;
    private int fScreenWidth;
    private int fScreenHeight;
    private int fScreenResolution;
    private String fLookAndFeel;

    public ClientInfo() {
        fJavaVersion = System.getProperty("java.version");
        fOsName = System.getProperty("os.name");
        fOsVersion = System.getProperty("os.version");
        fLocale = Locale.getDefault().toLanguageTag();
        if (!GraphicsEnvironment.isHeadless()) {
            Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
            fScreenWidth = size.width;
            fScreenHeight = size.height;
            fScreenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
        }
        fLookAndFeel = UIManager.getLookAndFeel() == null ? null : UIManager.getLookAndFeel().getClass().getName();
    }

    @Override
    public String toString() {
        return "ClientInfo[java " + fJavaVersion + ", " + fOsName + " " + fOsVersion + ", " + fLocale + ", " + fScreenWidth + "x"
                + fScreenHeight + "@" + fScreenResolution + ", " + fLookAndFeel + "]";
    }

    /** The fields in declaration order (strings as objects, numbers as ints). */
    public static final IStreamCoder<ClientInfo> CODER = new IStreamCoder<ClientInfo>() {
        @Override
        public String getPeerClassName() {
            return ClientInfo.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, ClientInfo c) throws IOException {
            out.writeObject(c.fJavaVersion);
            out.writeObject(c.fOsName);
            out.writeObject(c.fOsVersion);
            out.writeObject(c.fLocale);
            out.writeInt(c.fScreenWidth);
            out.writeInt(c.fScreenHeight);
            out.writeInt(c.fScreenResolution);
            out.writeObject(c.fLookAndFeel);
        }

        @Override
        public ClientInfo readObject(IObjectInputStream in) throws IOException {
            ClientInfo c = new ClientInfo();
            c.fJavaVersion = (String) in.readObject();
            c.fOsName = (String) in.readObject();
            c.fOsVersion = (String) in.readObject();
            c.fLocale = (String) in.readObject();
            c.fScreenWidth = in.readInt();
            c.fScreenHeight = in.readInt();
            c.fScreenResolution = in.readInt();
            c.fLookAndFeel = (String) in.readObject();
            return c;
        }
    };
}
