/*
 * Builds a Swing window for remote-control preferences: host access, viewer options, discovery
 * server monitoring and setup, chat, file transfer and a message console. main wires two
 * connectors to each other. The constructor registers this UI with the server-side connector, and
 * init builds the components, lays them out and fills them from the stored preferences; show()
 * then opens the frame and asks the connector to check the environment. The connector pushes
 * serialized host and connection lists into loadHosts and loadConnections, which refill the table
 * models, while button actions call back into the connector. The discovery server grid edits the
 * same configuration entry that the save action writes back.
 */
package ch.abacus.ulc.client.vnc.ui;

import ch.abacus.ulc.client.vnc.AMESUIConnectorClient;
import ch.abacus.ulc.client.vnc.localui.AMESUIConnectorServer;
import ch.abacus.ulc.client.vnc.ui.layout.LocalAnchoringLayoutManager;
import ch.abacus.ulc.client.vnc.ui.layout.LocalAnchoringLayoutPanel;
import ch.abacus.ulc.shared.vnc.AbaVNCConfigurationCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCConfigurationEntry;
import ch.abacus.ulc.shared.vnc.AbaVNCConnection;
import ch.abacus.ulc.shared.vnc.AbaVNCConnectionCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostConnection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCRemoteControlState;
import ch.abacus.ulc.shared.vnc.LocalUIVNCPreferences;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerMonitorRecord;
import ch.abacus.ulc.shared.vnc.util.ULCAbaVNCVersionInformation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileView;
import javax.swing.table.AbstractTableModel;

/**
 * Every component field is created in init, which the constructor runs, so methods that touch
 * components rely on that construction having completed.
 */
public class AMESStandAloneUI {

	/**
	 * Replaced in init by a collection built from the stored configurations text; this initial
	 * empty instance is only held until then.
	 */
	AbaVNCConfigurationCollection configurationCollection = new AbaVNCConfigurationCollection();
	/**
	 * Replaced in init by the entry named by the last configuration name, or by a new default
	 * entry; the discovery server grid model and SavePreferencesAction both work on this same
	 * object.
	 */
	AbaVNCConfigurationEntry configurationEntry = new AbaVNCConfigurationEntry();
	/**
	 * Name-to-component index filled by storeObjectName in init. The requested capacity of 257 is
	 * rounded up to a 512-slot table, which resizes only past 384 entries, well above the 89
	 * components stored.
	 */
	HashMap<String, Component> objectNameTable = new HashMap<String, Component>(257);

	// Declarations
	private LocalAnchoringLayoutPanel main_pane;
	private JTabbedPane tabPaneAbaVNCPreferences;
	private LocalAnchoringLayoutPanel tabHost;
	private JButton btnLaunchHost;
	private JTabbedPane tabHostControls;
	private LocalAnchoringLayoutPanel tabAccessControl;
	private AMESJEntry txtOrganizationName;
	private AMESJEntry txtComputerName;
	private AMESJEntry txtHostsUserName;
	private AMESJEntry txtHostPassword;
	private JButton btnMakePassword;
	private JCheckBox btnRequirePassword;
	private JCheckBox btnUseSSL;
	private LocalAnchoringLayoutPanel tabUIOptions;
	private JCheckBox btnAllowMouse;
	private JCheckBox btnAllowKeyboard;
	private JCheckBox btnAllowClipboard;
	private JCheckBox btnEnableFileTransfer;
	private JCheckBox btnEnableChat;
	private LocalAnchoringLayoutPanel tabViewer;
	private JTabbedPane tabPaneViewerPreferences;
	private LocalAnchoringLayoutPanel tabRemoteUserInteraction;
	private JLabel lblHostGrid;
	private JButton btnStartListeningForHosts;
	private AMESJEntry txtUserName;
	private JTable gridHostsAvailable;
	private AMESJEntry txtPassword;
	private JButton btnConnect;
	private LocalAnchoringLayoutPanel tabColors;
	private ButtonGroup radiogroupColors;
	private JRadioButton radio6Bit;
	private JRadioButton radio8Bit;
	private JRadioButton radio16Bit;
	private JRadioButton radio24Bit;
	private JRadioButton radioDefaultColors;
	private JCheckBox btnDrawRemotePointer;
	private LocalAnchoringLayoutPanel tabAppearance;
	private JLabel lblCompression;
	private JLabel lblQJlity;
	private JLabel lblScaling;
	private JLabel lblFast1;
	private JLabel lblBest;
	private JCheckBox btnJPEGCompression;
	private JLabel lblFast2;
	private JLabel lblSlow;
	private JSlider sliderCompression;
	private JCheckBox btnReduceQuality;
	private JSlider sliderQuality;
	private JSlider sliderScaling;
	private JCheckBox btnShowToolbar;
	private LocalAnchoringLayoutPanel tabRunDiscoveryServer;
	private JComboBox cmbDiscoveryServerRunAsHostNames;
	private JLabel lblDiscoveryServerAddresses;
	private AMESJEntry txtPortNumber;
	private JButton btnStart;
	private JTable gridDiscoveryServerMonitor;
	private JLabel lblDiscoveryServerTraffic;
	private JLabel lblDiscoveryServerPort;
	private LocalAnchoringLayoutPanel tabConfigureConnection;
	private LocalAnchoringLayoutPanel paneConfigConnection;
	private JLabel lblDiscoveryServerConnections;
	private JTable gridDiscoveryServerConnections;
	private JButton btnNewDiscoveryServer;
	private JButton btnUpPriority;
	private JButton btnDownPriority;
	private JButton btnDeleteDiscoveryServer;
	private JLabel lblFrom;
	private JLabel lblTo;
	private JLabel lblPortRange;
	private JTextField txtRangePortFrom;
	private JTextField txtRangePortTo;
	private AMESJEntry txtDefaultPeerPort;
	private LocalAnchoringLayoutPanel tabChat;
	private JTextArea txtIncoming;
	private JTextArea txtOutgoing;
	private JButton btnSaveChat;
	private LocalAnchoringLayoutPanel tabFileTransfer;
	private MyFileChooser fileToUpload;
	private MyFileChooser fileDownloadDirectory;
	private JButton btnStartTransfer;
	private JProgressBar barFileTransferProgress;
	private JLabel lblDescription;
	private LocalAnchoringLayoutPanel tabConsole;
	private JTextArea txtMessages;
	private JButton btnResetContents;
	private JLabel lblConsoleWindow;
	private LocalAnchoringLayoutPanel tabPrivate;
	private MyFileChooser fileHostExecution;
	private JButton btnSavePreferences;
	private JButton btnExitRemoteControl;
	/**
	 * Backs the discovery server traffic grid; loadConnections replaces the collection it reads
	 * from.
	 */
	private ConnectionMonitorTableModel connectionMonitorTableModel;
	/**
	 * Backs the available hosts grid; loadHosts replaces its collection and
	 * ConnectToSelectedHostAction reads the chosen row from it directly.
	 */
	private HostMonitorTableModel hostMonitorTableModel;
	/**
	 * Backs the discovery server configuration grid and edits the list of the shared
	 * configurationEntry in place.
	 */
	private DiscoveryServerChoiceModel discoveryServerChoiceModel;
	/**
	 * Cached preferences object; getVNCPreferences creates it once, so loading the form and saving
	 * it work on the same instance.
	 */
	private LocalUIVNCPreferences prefs;
	private AMESUIConnectorServer connectorServer;
	/**
	 * Assigned only in show(); before that it is null, so a confirmation dialog opened earlier is
	 * created without an owner frame.
	 */
	private JFrame standAloneUIFrame;
	private int state;
	private String versionInformation;

	/**
	 * The connector gets its reference to this UI before init runs, so it is registered while the
	 * components are still being built; the window itself appears only when show() is called.
	 */
	public AMESStandAloneUI(AMESUIConnectorServer connectorServer) {
		connectorServer.setUIConnection(this);
		this.connectorServer = connectorServer;
		init();
	}

	/**
	 * Wires a client side and a server side connector to each other and shows the
	 * UI connected to the server side connector.
	 * 
	 * @param args Ignored
	 */
	public static void main(String[] args) {
		// The two connectors are linked in both directions before the UI exists, so either side
		// can reach the other as soon as actions start firing.
		AMESUIConnectorClient clientSideConnector = new AMESUIConnectorClient();
		AMESUIConnectorServer serverSideConnector = new AMESUIConnectorServer();
		clientSideConnector.setConnections(serverSideConnector);
		serverSideConnector.setConnections(clientSideConnector);
		// Construction runs init, so every component exists before show() puts main_pane into a
		// frame.
		AMESStandAloneUI ui = new AMESStandAloneUI(serverSideConnector);
		ui.show();
	}

	private void set_main_pane_properties() {
		main_pane.setName("main_pane");
		// The 577 by 491 design size is the same pair getViewSize returns, so the two places must
		// be changed together.
		Dimension scaledSize = new Dimension(577, 491);
		main_pane.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		main_pane.setSize(scaledSize);
	}

	private void set_tabPaneAbaVNCPreferences_properties() {
		// The 9999 maximum and 0 minimum, repeated on most components, keep the component's own
		// size limits out of the way, leaving its bounds to the values used when it is added to an
		// anchoring panel.
		tabPaneAbaVNCPreferences.setMaximumSize(new Dimension(9999, 9999));
		tabPaneAbaVNCPreferences.setMinimumSize(new Dimension(0, 0));
		tabPaneAbaVNCPreferences.setName("tabPaneAbaVNCPreferences");
	}

	private void set_tabHost_properties() {
		tabHost.setName("tabHost");
		// All eight top-level tab panels use 545 by 371, passed both as anchoring constraints and
		// as the actual size.
		Dimension scaledSize = new Dimension(545, 371);
		tabHost.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabHost.setSize(scaledSize);
	}

	private void set_btnLaunchHost_properties() {
		btnLaunchHost.setMaximumSize(new Dimension(9999, 9999));
		btnLaunchHost.setToolTipText("Enables remote control of your computer.");
		btnLaunchHost.setMinimumSize(new Dimension(0, 0));
		btnLaunchHost.setName("btnLaunchHost");
		btnLaunchHost.setText("Launch Host");
	}

	private void set_tabHostControls_properties() {
		tabHostControls.setMaximumSize(new Dimension(9999, 9999));
		tabHostControls.setMinimumSize(new Dimension(0, 0));
		tabHostControls.setName("tabHostControls");
	}

	private void set_tabAccessControl_properties() {
		tabAccessControl.setName("tabAccessControl");
		// The two host sub-tabs use 473 by 235, smaller than the 496 by 280 tab pane that holds
		// them.
		Dimension scaledSize = new Dimension(473, 235);
		tabAccessControl.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabAccessControl.setSize(scaledSize);
	}

	private void set_txtOrganizationName_properties() {
		txtOrganizationName.setCaption("Organization: ");
		txtOrganizationName.setMaximumSize(new Dimension(9999, 9999));
		txtOrganizationName.setToolTipText("Identifies your firm or network");
		// The four host access entries share a caption width of 100 so they are laid out alike in
		// their 264-pixel slots.
		txtOrganizationName.setCaptionWidth(100);
		txtOrganizationName.setMinimumSize(new Dimension(0, 0));
		txtOrganizationName.setName("txtOrganizationName");
	}

	private void set_txtComputerName_properties() {
		txtComputerName.setCaption("Computer:");
		txtComputerName.setMaximumSize(new Dimension(9999, 9999));
		txtComputerName.setToolTipText("Your computer's name");
		txtComputerName.setCaptionWidth(100);
		txtComputerName.setMinimumSize(new Dimension(0, 0));
		txtComputerName.setName("txtComputerName");
	}

	private void set_txtHostsUserName_properties() {
		// This entry is kept equal to the viewer's txtUserName by UserNameEquivalenceListener;
		// only txtUserName is written back when preferences are saved.
		txtHostsUserName.setCaption("User:");
		txtHostsUserName.setMaximumSize(new Dimension(9999, 9999));
		txtHostsUserName.setToolTipText("Your user name");
		txtHostsUserName.setCaptionWidth(100);
		txtHostsUserName.setMinimumSize(new Dimension(0, 0));
		txtHostsUserName.setName("txtHostsUserName");
	}

	private void set_txtHostPassword_properties() {
		txtHostPassword.setCaption("Password:");
		txtHostPassword.setMaximumSize(new Dimension(9999, 9999));
		// Its value also serves as the session ID in show() and as the seed for
		// GeneratePasswordAction, and StartHostAction passes it when launching the host.
		txtHostPassword.setToolTipText("Password to gain access to your system.");
		txtHostPassword.setCaptionWidth(100);
		txtHostPassword.setMinimumSize(new Dimension(0, 0));
		txtHostPassword.setName("txtHostPassword");
	}

	private void set_btnMakePassword_properties() {
		btnMakePassword.setMaximumSize(new Dimension(9999, 9999));
		btnMakePassword.setToolTipText("Automatically generate password");
		// Icon-only button: addIcon supplies the image and the text is cleared, so if the icon
		// file cannot be read the button has neither.
		addIcon(btnMakePassword, "glp_refresh.png");
		btnMakePassword.setMinimumSize(new Dimension(0, 0));
		btnMakePassword.setName("btnMakePassword");
		btnMakePassword.setText("");
	}

	private void set_btnRequirePassword_properties() {
		btnRequirePassword.setMaximumSize(new Dimension(9999, 9999));
		btnRequirePassword.setMinimumSize(new Dimension(0, 0));
		btnRequirePassword.setName("btnRequirePassword");
		// Loaded from isRequirePassword and saved through setRequirePassword.
		btnRequirePassword.setText("Require Password Confirmation");
	}

	private void set_btnUseSSL_properties() {
		btnUseSSL.setMaximumSize(new Dimension(9999, 9999));
		btnUseSSL.setMinimumSize(new Dimension(0, 0));
		btnUseSSL.setName("btnUseSSL");
		// Loaded from isUseSSL and saved through setUseSSL.
		btnUseSSL.setText("Use Secure Sockets");
	}

	private void set_tabUIOptions_properties() {
		tabUIOptions.setName("tabUIOptions");
		Dimension scaledSize = new Dimension(473, 235);
		tabUIOptions.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabUIOptions.setSize(scaledSize);
	}

	private void set_btnAllowMouse_properties() {
		btnAllowMouse.setMaximumSize(new Dimension(9999, 9999));
		// The host UI option check boxes are loaded from the isHostAllows and isEnable preference
		// getters and written back by the matching setters in SavePreferencesAction.
		btnAllowMouse.setToolTipText("When checked, allows remote access of host's mouse in viewer.");
		btnAllowMouse.setMinimumSize(new Dimension(0, 0));
		btnAllowMouse.setName("btnAllowMouse");
		btnAllowMouse.setText("Allow Remote Mouse Input?");
	}

	private void set_btnAllowKeyboard_properties() {
		btnAllowKeyboard.setMaximumSize(new Dimension(9999, 9999));
		btnAllowKeyboard.setToolTipText("When checked allows remote access of host's keyboard in viewer.");
		btnAllowKeyboard.setMinimumSize(new Dimension(0, 0));
		btnAllowKeyboard.setName("btnAllowKeyboard");
		btnAllowKeyboard.setText("Allow Remote Keyboard Entry?");
	}

	private void set_btnAllowClipboard_properties() {
		btnAllowClipboard.setMaximumSize(new Dimension(9999, 9999));
		btnAllowClipboard.setToolTipText("When checked enables clipboard transfers between host and viewer.");
		btnAllowClipboard.setMinimumSize(new Dimension(0, 0));
		btnAllowClipboard.setName("btnAllowClipboard");
		btnAllowClipboard.setText("Allow Remote Access to Clipboard?");
	}

	private void set_btnEnableFileTransfer_properties() {
		btnEnableFileTransfer.setMaximumSize(new Dimension(9999, 9999));
		btnEnableFileTransfer.setToolTipText("When checked, file transfer is available");
		btnEnableFileTransfer.setMinimumSize(new Dimension(0, 0));
		btnEnableFileTransfer.setName("btnEnableFileTransfer");
		btnEnableFileTransfer.setText("Enable File Transfer");
	}

	private void set_btnEnableChat_properties() {
		btnEnableChat.setMaximumSize(new Dimension(9999, 9999));
		btnEnableChat.setToolTipText("When checked chat feature is available.");
		btnEnableChat.setMinimumSize(new Dimension(0, 0));
		btnEnableChat.setName("btnEnableChat");
		btnEnableChat.setText("Enable Chat");
	}

	private void set_tabViewer_properties() {
		tabViewer.setName("tabViewer");
		Dimension scaledSize = new Dimension(545, 371);
		tabViewer.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabViewer.setSize(scaledSize);
	}

	private void set_tabPaneViewerPreferences_properties() {
		tabPaneViewerPreferences.setMaximumSize(new Dimension(9999, 9999));
		tabPaneViewerPreferences.setMinimumSize(new Dimension(0, 0));
		tabPaneViewerPreferences.setName("tabPaneViewerPreferences");
	}

	private void set_tabRemoteUserInteraction_properties() {
		tabRemoteUserInteraction.setName("tabRemoteUserInteraction");
		// The three viewer sub-tabs use 433 by 291, inside the 456 by 336 viewer tab pane.
		Dimension scaledSize = new Dimension(433, 291);
		tabRemoteUserInteraction.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabRemoteUserInteraction.setSize(scaledSize);
	}

	private void set_lblHostGrid_properties() {
		lblHostGrid.setHorizontalAlignment(SwingConstants.CENTER);
		lblHostGrid.setMaximumSize(new Dimension(9999, 9999));
		lblHostGrid.setMinimumSize(new Dimension(0, 0));
		lblHostGrid.setName("lblHostGrid");
		lblHostGrid.setText("Hosts Available");
	}

	private void set_btnStartListeningForHosts_properties() {
		btnStartListeningForHosts.setMaximumSize(new Dimension(9999, 9999));
		btnStartListeningForHosts.setToolTipText("Start Listening");
		// The same refresh icon as the password generator; the button has no text, so the tool tip
		// is its only description.
		addIcon(btnStartListeningForHosts, "glp_refresh.png");
		btnStartListeningForHosts.setMinimumSize(new Dimension(0, 0));
		btnStartListeningForHosts.setName("btnStartListeningForHosts");
		btnStartListeningForHosts.setText("");
	}

	private void set_txtUserName_properties() {
		txtUserName.setCaption("User Name");
		txtUserName.setMaximumSize(new Dimension(9999, 9999));
		txtUserName.setToolTipText("The User Name will be transmitted to the remote Host before the connection is established.");
		// The two viewer credential entries use a narrower caption width of 60 to fit their
		// 176-pixel slots.
		txtUserName.setCaptionWidth(60);
		txtUserName.setMinimumSize(new Dimension(0, 0));
		txtUserName.setName("txtUserName");
	}

	/**
	 * No row sorter is ever installed on this grid, so a selected view row is also the index into
	 * the host model's collection.
	 */
	private void set_tblHostsAvailable_properties() {
		gridHostsAvailable.setAutoscrolls(true);
		gridHostsAvailable.setMaximumSize(new Dimension(9999, 9999));
		gridHostsAvailable.setToolTipText("Hosts that are available for viewing.");
		gridHostsAvailable.setMinimumSize(new Dimension(0, 0));
		gridHostsAvailable.setName("gridHostsAvailable");
	}

	private void set_txtPassword_properties() {
		txtPassword.setCaption("Password");
		txtPassword.setMaximumSize(new Dimension(9999, 9999));
		txtPassword.setToolTipText("The Password must match the host's password.");
		txtPassword.setCaptionWidth(60);
		txtPassword.setMinimumSize(new Dimension(0, 0));
		txtPassword.setName("txtPassword");
	}

	private void set_btnConnect_properties() {
		btnConnect.setMaximumSize(new Dimension(9999, 9999));
		btnConnect.setMinimumSize(new Dimension(0, 0));
		btnConnect.setName("btnConnect");
		btnConnect.setText("Connect");
	}

	private void set_tabColors_properties() {
		tabColors.setName("tabColors");
		Dimension scaledSize = new Dimension(433, 291);
		tabColors.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabColors.setSize(scaledSize);
	}

	private void set_radiogroupColors_properties() {
	}

	private void set_radio6Bit_properties() {
		// The five color radios stand for the settings 6, 8, 16 and 24 bits plus host default;
		// loadFormValuesFromPreferences and SavePreferencesAction translate between these buttons
		// and those numbers.
		radio6Bit.setName("radio6Bit");
		radio6Bit.setText("64 Colors (6 bit)");
	}

	private void set_radio8Bit_properties() {
		radio8Bit.setName("radio8Bit");
		radio8Bit.setText("256 Colors (8 bit)");
	}

	private void set_radio16Bit_properties() {
		radio16Bit.setName("radio16Bit");
		radio16Bit.setText("65586 Colors (16 bit) ");
	}

	private void set_radio24Bit_properties() {
		radio24Bit.setName("radio24Bit");
		radio24Bit.setText("4000000 Colors (24 bit)");
	}

	private void set_radioDefaultColors_properties() {
		radioDefaultColors.setName("radioDefaultColors");
		radioDefaultColors.setText("Host Default");
	}

	private void set_btnDrawRemotePointer_properties() {
		// Stored through setShowLocalPointer and loaded from isShowLocalPointer, names that differ
		// from this field's.
		btnDrawRemotePointer.setMaximumSize(new Dimension(9999, 9999));
		btnDrawRemotePointer.setMinimumSize(new Dimension(0, 0));
		btnDrawRemotePointer.setName("btnDrawRemotePointer");
		btnDrawRemotePointer.setText("Draw Remote Pointer");
	}

	private void set_tabAppearance_properties() {
		tabAppearance.setName("tabAppearance");
		Dimension scaledSize = new Dimension(433, 291);
		tabAppearance.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabAppearance.setSize(scaledSize);
	}

	private void set_lblCompression_properties() {
		lblCompression.setMaximumSize(new Dimension(9999, 9999));
		lblCompression.setMinimumSize(new Dimension(0, 0));
		lblCompression.setName("lblCompression");
		lblCompression.setText("JPEG Compression");
	}

	private void set_lblQJlity_properties() {
		lblQJlity.setMaximumSize(new Dimension(9999, 9999));
		lblQJlity.setMinimumSize(new Dimension(0, 0));
		lblQJlity.setName("lblQJlity");
		lblQJlity.setText("JPEG QJlity");
	}

	private void set_lblScaling_properties() {
		lblScaling.setMaximumSize(new Dimension(9999, 9999));
		lblScaling.setMinimumSize(new Dimension(0, 0));
		lblScaling.setName("lblScaling");
		lblScaling.setText("Scaling");
	}

	private void set_lblFast1_properties() {
		lblFast1.setMaximumSize(new Dimension(9999, 9999));
		lblFast1.setMinimumSize(new Dimension(0, 0));
		lblFast1.setName("lblFast1");
		lblFast1.setText("Fast");
	}

	private void set_lblBest_properties() {
		lblBest.setMaximumSize(new Dimension(9999, 9999));
		lblBest.setMinimumSize(new Dimension(0, 0));
		lblBest.setName("lblBest");
		lblBest.setText("Best");
	}

	private void set_btnJPEGCompression_properties() {
		// Loaded from isUseJPEGCompression and saved through setUseJPEGCompression.
		btnJPEGCompression.setMaximumSize(new Dimension(9999, 9999));
		btnJPEGCompression.setMinimumSize(new Dimension(0, 0));
		btnJPEGCompression.setName("btnJPEGCompression");
		btnJPEGCompression.setText("Compress JPEGs");
	}

	private void set_lblFast2_properties() {
		lblFast2.setMaximumSize(new Dimension(9999, 9999));
		lblFast2.setMinimumSize(new Dimension(0, 0));
		lblFast2.setName("lblFast2");
		lblFast2.setText("Fast");
	}

	private void set_lblSlow_properties() {
		lblSlow.setMaximumSize(new Dimension(9999, 9999));
		lblSlow.setMinimumSize(new Dimension(0, 0));
		lblSlow.setName("lblSlow");
		lblSlow.setText("Slow");
	}

	private void set_sliderCompression_properties() {
		// The value is set before the range: a fresh JSlider spans 0 to 100, so 5 is accepted, and
		// it still lies inside 1 to 9 after the range is narrowed. Stored preferences overwrite it
		// at the end of init.
		sliderCompression.setSnapToTicks(true);
		sliderCompression.setMaximumSize(new Dimension(9999, 9999));
		sliderCompression.setValue(5);
		sliderCompression.setMaximum(9);
		sliderCompression.setMajorTickSpacing(1);
		sliderCompression.setMinimumSize(new Dimension(0, 0));
		sliderCompression.setName("sliderCompression");
		sliderCompression.setPaintLabels(true);
		sliderCompression.setMinimum(1);
		sliderCompression.setPaintTicks(true);
		// A minor spacing of 0 draws no minor ticks, so snapping goes to the major ticks and the
		// nine labelled values 1 to 9.
		sliderCompression.setMinorTickSpacing(0);
		sliderCompression.setPaintTrack(true);
	}

	private void set_btnReduceQJlity_properties() {
		// Loaded from isReduceJPEGQuality but saved through setUseReduceJPEGQuality.
		btnReduceQuality.setMaximumSize(new Dimension(9999, 9999));
		btnReduceQuality.setMinimumSize(new Dimension(0, 0));
		btnReduceQuality.setName("btnReduceQuality");
		btnReduceQuality.setText("Reduce QJlity");
	}

	private void set_sliderQJlity_properties() {
		sliderQuality.setSnapToTicks(true);
		sliderQuality.setMaximumSize(new Dimension(9999, 9999));
		// Same 1 to 9 scale as compression, starting at 6 until the preferences are loaded.
		sliderQuality.setValue(6);
		sliderQuality.setMaximum(9);
		sliderQuality.setMajorTickSpacing(1);
		sliderQuality.setMinimumSize(new Dimension(0, 0));
		sliderQuality.setName("sliderQuality");
		sliderQuality.setPaintLabels(true);
		sliderQuality.setMinimum(1);
		sliderQuality.setPaintTicks(true);
		sliderQuality.setMinorTickSpacing(0);
		sliderQuality.setPaintTrack(true);
	}

	private void set_sliderScaling_properties() {
		// Spans 0 to 400 with labels every 50, giving nine labels 0, 50, and so on up to 400, and
		// minor ticks every 10; with snapping on, a drag ends on a multiple of 10.
		sliderScaling.setSnapToTicks(true);
		sliderScaling.setMaximumSize(new Dimension(9999, 9999));
		sliderScaling.setValue(100);
		sliderScaling.setMaximum(400);
		sliderScaling.setMajorTickSpacing(50);
		sliderScaling.setMinimumSize(new Dimension(0, 0));
		sliderScaling.setName("sliderScaling");
		sliderScaling.setPaintLabels(true);
		sliderScaling.setMinimum(0);
		sliderScaling.setPaintTicks(true);
		sliderScaling.setMinorTickSpacing(10);
		sliderScaling.setPaintTrack(true);
	}

	private void set_btnShowToolbar_properties() {
		// Stored through setShowButtonBar and loaded from isShowButtonBar.
		btnShowToolbar.setMaximumSize(new Dimension(9999, 9999));
		btnShowToolbar.setMinimumSize(new Dimension(0, 0));
		btnShowToolbar.setName("btnShowToolbar");
		btnShowToolbar.setText("Show Toolbar");
	}

	private void set_tabRunDiscoveryServer_properties() {
		tabRunDiscoveryServer.setName("tabRunDiscoveryServer");
		Dimension scaledSize = new Dimension(545, 371);
		tabRunDiscoveryServer.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabRunDiscoveryServer.setSize(scaledSize);
	}

	private void set_cmbDiscoveryServerRunAsHostNames_properties() {
		cmbDiscoveryServerRunAsHostNames.setMaximumSize(new Dimension(9999, 9999));
		cmbDiscoveryServerRunAsHostNames.setMinimumSize(new Dimension(0, 0));
		// Not editable, so setSelectedItem in loadFormValuesFromPreferences only selects an
		// address that is already among the combo's items and otherwise leaves the selection
		// unchanged.
		cmbDiscoveryServerRunAsHostNames.setEditable(false);
		cmbDiscoveryServerRunAsHostNames.setName("cmbDiscoveryServerRunAsHostNames");
	}

	private void set_lblDiscoveryServerAddresses_properties() {
		lblDiscoveryServerAddresses.setHorizontalAlignment(SwingConstants.CENTER);
		lblDiscoveryServerAddresses.setMaximumSize(new Dimension(9999, 9999));
		lblDiscoveryServerAddresses.setMinimumSize(new Dimension(0, 0));
		lblDiscoveryServerAddresses.setName("lblDiscoveryServerAddresses");
		lblDiscoveryServerAddresses.setText("Server Hosts");
	}

	private void set_txtPortNumber_properties() {
		// Loaded from getDiscoveryServerPort but saved through setServerPort; StartServerAction
		// also reads it to choose the port to launch on.
		txtPortNumber.setCaption("Incoming Port");
		txtPortNumber.setMaximumSize(new Dimension(9999, 9999));
		txtPortNumber.setMinimumSize(new Dimension(0, 0));
		txtPortNumber.setName("txtPortNumber");
	}

	private void set_btnStart_properties() {
		btnStart.setMaximumSize(new Dimension(9999, 9999));
		btnStart.setMinimumSize(new Dimension(0, 0));
		btnStart.setName("btnStart");
		btnStart.setText("Start");
	}

	private void set_gridDiscoveryServerMonitor_properties() {
		// Filled through connectionMonitorTableModel, which loadConnections refreshes.
		gridDiscoveryServerMonitor.setAutoscrolls(true);
		gridDiscoveryServerMonitor.setMaximumSize(new Dimension(9999, 9999));
		gridDiscoveryServerMonitor.setToolTipText("Shows the activity on current selected discovery server.");
		gridDiscoveryServerMonitor.setMinimumSize(new Dimension(0, 0));
		gridDiscoveryServerMonitor.setName("gridDiscoveryServerMonitor");
	}

	private void set_lblDiscoveryServerHostName_properties() {
		lblDiscoveryServerTraffic.setHorizontalAlignment(SwingConstants.CENTER);
		lblDiscoveryServerTraffic.setMaximumSize(new Dimension(9999, 9999));
		lblDiscoveryServerTraffic.setMinimumSize(new Dimension(0, 0));
		lblDiscoveryServerTraffic.setName("lblDiscoveryServerTraffic");
		lblDiscoveryServerTraffic.setText("Discovery Server Traffic Monitor");
	}

	private void set_lblDiscoveryServerPort_properties() {
		lblDiscoveryServerPort.setMaximumSize(new Dimension(9999, 9999));
		lblDiscoveryServerPort.setMinimumSize(new Dimension(0, 0));
		lblDiscoveryServerPort.setName("lblDiscoveryServerPort");
		lblDiscoveryServerPort.setText("Discovery Server Port");
	}

	private void set_tabConfigureConnection_properties() {
		tabConfigureConnection.setName("tabConfigureConnection");
		Dimension scaledSize = new Dimension(545, 371);
		tabConfigureConnection.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabConfigureConnection.setSize(scaledSize);
	}

	private void set_paneConfigConnection_properties() {
		// Unlike the tab panels, this inner panel gets no setSize here; init adds it at 456 by 312
		// and then sets the same anchoring constraints again.
		paneConfigConnection.setMinimumSize(new Dimension(0, 0));
		paneConfigConnection.setName("paneConfigConnection");
		paneConfigConnection.setMaximumSize(new Dimension(9999, 9999));
		Dimension scaledSize = new Dimension(456, 312);
		paneConfigConnection.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
	}

	private void set_lblDiscoveryServerConnections_properties() {
		lblDiscoveryServerConnections.setHorizontalAlignment(SwingConstants.CENTER);
		lblDiscoveryServerConnections.setMaximumSize(new Dimension(9999, 9999));
		lblDiscoveryServerConnections.setMinimumSize(new Dimension(0, 0));
		lblDiscoveryServerConnections.setName("lblDiscoveryServerConnections");
		lblDiscoveryServerConnections.setText("Available Discovery Servers");
	}

	private void set_gridDiscoveryServerConnections_properties() {
		gridDiscoveryServerConnections.setColumnSelectionAllowed(false);
		gridDiscoveryServerConnections.setMaximumSize(new Dimension(9999, 9999));
		gridDiscoveryServerConnections.setMinimumSize(new Dimension(0, 0));
		gridDiscoveryServerConnections.setName("gridDiscoveryServerConnections");
		// The selected row and column are read by the add, move and delete actions; the column is
		// kept so positionInDiscoveryServerGrid can reopen the editor in the same column.
		gridDiscoveryServerConnections.setCellSelectionEnabled(true);
	}

	private void set_btnNewDiscoveryServer_properties() {
		btnNewDiscoveryServer.setMaximumSize(new Dimension(9999, 9999));
		// The four icon buttons beside the discovery server grid carry no text, so the image from
		// addIcon is their only marking.
		addIcon(btnNewDiscoveryServer, "add.png");
		btnNewDiscoveryServer.setMinimumSize(new Dimension(0, 0));
		btnNewDiscoveryServer.setName("btnNewDiscoveryServer");
		btnNewDiscoveryServer.setText("");
	}

	private void set_btnUpPriority_properties() {
		btnUpPriority.setMaximumSize(new Dimension(9999, 9999));
		addIcon(btnUpPriority, "arr_up.gif");
		btnUpPriority.setMinimumSize(new Dimension(0, 0));
		btnUpPriority.setName("btnUpPriority");
		btnUpPriority.setText("");
	}

	private void set_btnDownPriority_properties() {
		btnDownPriority.setMaximumSize(new Dimension(9999, 9999));
		addIcon(btnDownPriority, "arr_down.gif");
		btnDownPriority.setMinimumSize(new Dimension(0, 0));
		btnDownPriority.setName("btnDownPriority");
		btnDownPriority.setText("");
	}

	private void set_btnDeleteDiscoveryServer_properties() {
		btnDeleteDiscoveryServer.setMaximumSize(new Dimension(9999, 9999));
		addIcon(btnDeleteDiscoveryServer, "delete.png");
		btnDeleteDiscoveryServer.setMinimumSize(new Dimension(0, 0));
		btnDeleteDiscoveryServer.setName("btnDeleteDiscoveryServer");
		btnDeleteDiscoveryServer.setText("");
	}

	private void set_lblFrom_properties() {
		lblFrom.setHorizontalAlignment(SwingConstants.CENTER);
		lblFrom.setMaximumSize(new Dimension(9999, 9999));
		lblFrom.setMinimumSize(new Dimension(0, 0));
		lblFrom.setName("lblFrom");
		lblFrom.setText("From");
	}

	private void set_lblTo_properties() {
		lblTo.setHorizontalAlignment(SwingConstants.CENTER);
		lblTo.setMaximumSize(new Dimension(9999, 9999));
		lblTo.setMinimumSize(new Dimension(0, 0));
		lblTo.setName("lblTo");
		lblTo.setText("To");
	}

	private void set_lblPortRange_properties() {
		lblPortRange.setMaximumSize(new Dimension(9999, 9999));
		lblPortRange.setMinimumSize(new Dimension(0, 0));
		lblPortRange.setName("lblPortRange");
		lblPortRange.setText("Local Port Range");
	}

	private void set_txtRangePortFrom_properties() {
		// Plain text fields filled from getPeerPortFrom and getPeerPortTo; SavePreferencesAction
		// stores 0 for any text that is not a whole number.
		txtRangePortFrom.setMaximumSize(new Dimension(9999, 9999));
		txtRangePortFrom.setMinimumSize(new Dimension(0, 0));
		txtRangePortFrom.setName("txtRangePortFrom");
		txtRangePortFrom.setText("");
	}

	private void set_txtRangePortTo_properties() {
		txtRangePortTo.setMaximumSize(new Dimension(9999, 9999));
		txtRangePortTo.setMinimumSize(new Dimension(0, 0));
		txtRangePortTo.setName("txtRangePortTo");
		txtRangePortTo.setText("");
	}

	private void set_txtDefaultPeerPort_properties() {
		// Filled from getBestPeerPort and saved through setBestPeerPort, falling back to 0 for
		// text that does not parse.
		txtDefaultPeerPort.setCaption("Best Local Port: ");
		txtDefaultPeerPort.setCaptionWidth(100);
		txtDefaultPeerPort.setMaximumSize(new Dimension(9999, 9999));
		txtDefaultPeerPort.setMinimumSize(new Dimension(0, 0));
		txtDefaultPeerPort.setName("txtDefaultPeerPort");
	}

	private void set_tabChat_properties() {
		tabChat.setName("tabChat");
		Dimension scaledSize = new Dimension(545, 371);
		tabChat.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabChat.setSize(scaledSize);
	}

	private void set_txtIncoming_properties() {
		txtIncoming.setAutoscrolls(true);
		txtIncoming.setMaximumSize(new Dimension(9999, 9999));
		txtIncoming.setToolTipText("Incoming chat.");
		txtIncoming.setMinimumSize(new Dimension(0, 0));
		txtIncoming.setName("txtIncoming");
		txtIncoming.setText("");
	}

	private void set_txtOutgoing_properties() {
		txtOutgoing.setAutoscrolls(true);
		txtOutgoing.setMaximumSize(new Dimension(9999, 9999));
		txtOutgoing.setToolTipText("Enter text to send here.");
		txtOutgoing.setMinimumSize(new Dimension(0, 0));
		txtOutgoing.setName("txtOutgoing");
		txtOutgoing.setText("");
	}

	private void set_btnSaveChat_properties() {
		btnSaveChat.setMaximumSize(new Dimension(9999, 9999));
		btnSaveChat.setMinimumSize(new Dimension(0, 0));
		btnSaveChat.setName("btnSaveChat");
		btnSaveChat.setText("Save Chat");
	}

	private void set_tabFileTransfer_properties() {
		tabFileTransfer.setName("tabFileTransfer");
		Dimension scaledSize = new Dimension(545, 371);
		tabFileTransfer.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabFileTransfer.setSize(scaledSize);
	}

	private void set_fileToUpload_properties() {
		fileToUpload.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Multi-selection lets the dialog return several files; FileChooserActionListener keeps
		// them all but shows only the first path.
		fileToUpload.setMultiSelectionEnabled(true);
		fileToUpload.setMaximumSize(new Dimension(9999, 9999));
		fileToUpload.setMinimumSize(new Dimension(0, 0));
		fileToUpload.setName("fileToUpload");
	}

	private void set_fileDownloadDirectory_properties() {
		// Directories only, since this field holds the download folder that is saved to the
		// preferences.
		fileDownloadDirectory.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileDownloadDirectory.setMaximumSize(new Dimension(9999, 9999));
		fileDownloadDirectory.setMinimumSize(new Dimension(0, 0));
		fileDownloadDirectory.setName("fileDownloadDirectory");
	}

	private void set_btnStartTransfer_properties() {
		btnStartTransfer.setMaximumSize(new Dimension(9999, 9999));
		btnStartTransfer.setToolTipText("Begin transfer of selected file.");
		btnStartTransfer.setMinimumSize(new Dimension(0, 0));
		btnStartTransfer.setName("btnStartTransfer");
		btnStartTransfer.setText("Start Transfer");
	}

	private void set_barFileTransferProgress_properties() {
		barFileTransferProgress.setMaximumSize(new Dimension(9999, 9999));
		// The maximum is set before the minimum, so the default value 0 is pulled up to 1 and the
		// bar starts empty. A value of 250 fills (250 - 1) / (1000 - 1), just under a quarter.
		barFileTransferProgress.setMaximum(1000);
		barFileTransferProgress.setMinimumSize(new Dimension(0, 0));
		barFileTransferProgress.setName("barFileTransferProgress");
		barFileTransferProgress.setFocusable(false);
		barFileTransferProgress.setMinimum(1);
	}

	private void set_lblDescription_properties() {
		lblDescription.setMaximumSize(new Dimension(9999, 9999));
		lblDescription.setMinimumSize(new Dimension(0, 0));
		lblDescription.setName("lblDescription");
		lblDescription.setText("");
	}

	private void set_tabConsole_properties() {
		tabConsole.setName("tabConsole");
		Dimension scaledSize = new Dimension(545, 371);
		tabConsole.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabConsole.setSize(scaledSize);
	}

	private void set_txtMessages_properties() {
		txtMessages.setMaximumSize(new Dimension(9999, 9999));
		txtMessages.setMinimumSize(new Dimension(0, 0));
		txtMessages.setName("txtMessages");
		// Starts with a single space; showMessage appends after it, and clearMessages with no
		// selection empties the area completely.
		txtMessages.setText(" ");
	}

	private void set_btnResetContents_properties() {
		btnResetContents.setMaximumSize(new Dimension(9999, 9999));
		btnResetContents.setMinimumSize(new Dimension(0, 0));
		btnResetContents.setName("btnResetContents");
		btnResetContents.setText("Reset");
	}

	private void set_lblConsoleWindow_properties() {
		lblConsoleWindow.setHorizontalAlignment(SwingConstants.CENTER);
		lblConsoleWindow.setMaximumSize(new Dimension(9999, 9999));
		lblConsoleWindow.setMinimumSize(new Dimension(0, 0));
		lblConsoleWindow.setName("lblConsoleWindow");
		lblConsoleWindow.setText("Messages");
	}

	private void set_tabPrivate_properties() {
		tabPrivate.setName("tabPrivate");
		Dimension scaledSize = new Dimension(545, 371);
		tabPrivate.setAnchoringConstraints((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
		tabPrivate.setSize(scaledSize);
	}

	private void set_fileHostExecution_properties() {
		// Files only; the chosen path is saved as the host program name.
		fileHostExecution.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileHostExecution.setMaximumSize(new Dimension(9999, 9999));
		fileHostExecution.setMinimumSize(new Dimension(0, 0));
		fileHostExecution.setName("fileHostExecution");
	}

	private void set_btnSavePreferences_properties() {
		btnSavePreferences.setMaximumSize(new Dimension(9999, 9999));
		btnSavePreferences.setMinimumSize(new Dimension(0, 0));
		btnSavePreferences.setName("btnSavePreferences");
		btnSavePreferences.setText("Save Preferences");
	}

	private void set_btnExitRemoteControl_properties() {
		btnExitRemoteControl.setMaximumSize(new Dimension(9999, 9999));
		btnExitRemoteControl.setMinimumSize(new Dimension(0, 0));
		btnExitRemoteControl.setName("btnExitRemoteControl");
		btnExitRemoteControl.setText("Exit Remote Control");
	}

	/**
	 * Show the given message in the console tab of the UI Preferences dialog.
	 * 
	 * @param msg the message to be shown
	 */
	public void showMessage(String msg) {
		// Each message is followed by a newline, so successive calls give one message per line.
		txtMessages.append(msg);
		txtMessages.append("\n");
	}

	public void errorReport(int errCode, String msg) {
		// Only the four listed state codes get a description, and only the already-running case
		// includes msg; other codes leave the description empty.
		String errorDescription = "";
		switch (errCode) {
		case AbaVNCRemoteControlState.DISCOVERY_SERVER_RUNNING:
			errorDescription = "Discovery Server running";
			break;
		case AbaVNCRemoteControlState.DISCOVERY_SERVER_CONNECTED:
			errorDescription = "Discovery Server connected.";
			break;
		case AbaVNCRemoteControlState.NO_DISCOVERY_SERVER_RUNNING:
			errorDescription = "No Server is running.";
			break;
		case AbaVNCRemoteControlState.DISCOVERY_SERVER_ALREADY_RUNNING:
			errorDescription = "Server already started " + msg;
			break;
		default:
			break;
		}
	}

	/**
	 * Clear all or the selected portion of the messages from the console.
	 */
	public void clearMessages() {
		// A non-empty selection is removed on its own, otherwise everything goes. With
		// "abc\ndef\n" and characters 0 to 4 selected, only "abc\n" is removed and "def\n" stays.
		if ((txtMessages.getSelectedText() != null) && (txtMessages.getSelectedText().length() > 0)
				&& (txtMessages.getSelectionStart() < txtMessages.getSelectionEnd()))
			txtMessages.replaceRange("", txtMessages.getSelectionStart(), txtMessages.getSelectionEnd());
		else
			txtMessages.setText("");
	}

	/**
	 * Show the version information for ULCAbaVNC in the console.
	 */
	public void showVersionInformation() {
		showMessage("Version is: " + ULCAbaVNCVersionInformation.getVersionInformation());
	}

	/**
	 * Load the known hosts from the serialized bytes into the host monitor table
	 * model.
	 * 
	 * @param hosts
	 */
	public void loadHosts(byte[] hosts) {
		// Bytes become an AbaVNCHostsCollection read through an ObjectInputStream. An empty array
		// already fails in the ObjectInputStream constructor with an IOException, which is printed
		// and leaves the previous hosts on screen.
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(hosts);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			AbaVNCHostsCollection connectionEntries = new AbaVNCHostsCollection(objectInputStream);
			hostMonitorTableModel.setConnections(connectionEntries);
			// Without this notification the grid would keep painting the old rows and row count.
			hostMonitorTableModel.fireTableDataChanged();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is invoked from outside to update the entries in the discovery server
	 * traffic monitoring grid.
	 * 
	 * @param connections - a byte array sent from the core code to the UI to be
	 *                    decoded here
	 */
	public void loadConnections(byte[] connections) {
		// Same decoding path as loadHosts, but the data goes to the traffic monitor model; a
		// failed read keeps the old traffic rows.
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(connections);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			AbaVNCConnectionCollection connectionEntries = new AbaVNCConnectionCollection(objectInputStream);
			connectionMonitorTableModel.setConnections(connectionEntries);
			connectionMonitorTableModel.fireTableDataChanged();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the current state of the local VNC system.
	 * 
	 * @param state
	 */
	public void applySystemState(int state) {
		this.state = state;
	}

	/**
	 * Stores the given version information.
	 * 
	 * @param versionInfo a String containing the version information to be used
	 */
	public void setVersionInformation(String versionInfo) {
		this.versionInformation = versionInfo;
	}

	/**
	 * Ask the host operator whether the connection from the viewer should be
	 * accepted or not.
	 * 
	 * @param organizationName
	 * @param computerName
	 * @param userName
	 */
	public void showHostConfirmationDialog(String organizationName, String computerName, String userName) {
		// A JDialog built from an owner alone is not modal, so this method returns right after
		// showing it. The operator's answer arrives later through AllowViewerAction or
		// RejectViewerAction, which tell the connector.
		JDialog hostDialog = new JDialog(standAloneUIFrame);
		hostDialog.setLocation(100, 100);
		hostDialog.setSize(400, 200);
		Container contentPane = hostDialog.getContentPane();
		LocalAnchoringLayoutManager mgr = new LocalAnchoringLayoutManager();
		LocalAnchoringLayoutPanel confirmPane = new LocalAnchoringLayoutPanel(mgr);
		confirmPane.setLocation(0, 0);
		confirmPane.setSize(400, 200);
		contentPane.add(confirmPane);
		hostDialog.setTitle("Host Confirmation Dialog");
		JLabel lblOrganizationName = new JLabel(organizationName);
		lblOrganizationName.setName("orgnamelbl");
		JLabel lblComputerName = new JLabel(computerName);
		lblComputerName.setName("cmpnamelbl");
		JLabel lblUserName = new JLabel(userName);
		lblUserName.setName("usrnamelbl");
		JLabel lblOrganizationNameLabel = new JLabel("Organization");
		lblOrganizationNameLabel.setName("orglbl");
		JLabel lblComputerNameLabel = new JLabel("Computer");
		lblComputerNameLabel.setName("cmplbl");
		JLabel lblUserNameLabel = new JLabel("User");
		lblUserNameLabel.setName("usrlbl");
		JButton btnAccept = new JButton("Accept");
		btnAccept.setName("btnyes");
		JButton btnReject = new JButton("Reject");
		btnReject.setName("btnno");
		// Captions sit at x 10 and values at x 150 on rows 20, 60 and 100, with the two buttons
		// side by side at y 140.
		confirmPane.add(lblOrganizationNameLabel, 10, 20, 100, 20, false, false, false, false);
		confirmPane.add(lblOrganizationName, 150, 20, 100, 20, false, false, false, false);
		confirmPane.add(lblComputerNameLabel, 10, 60, 100, 20, false, false, false, false);
		confirmPane.add(lblComputerName, 150, 60, 100, 20, false, false, false, false);
		confirmPane.add(lblUserNameLabel, 10, 100, 100, 20, false, false, false, false);
		confirmPane.add(lblUserName, 150, 100, 100, 20, false, false, false, false);
		confirmPane.add(btnAccept, 100, 140, 60, 20, false, false, false, false);
		confirmPane.add(btnReject, 200, 140, 60, 20, false, false, false, false);
		btnAccept.addActionListener(new AllowViewerAction());
		btnReject.addActionListener(new RejectViewerAction());
		hostDialog.setVisible(true);
	}

	/**
	 * Prepare the local UI data structures, configure them from the persisted
	 * values in the VNC Preferences and prepare the local dialog itself as well.
	 */
	public void init() {
		// The models are created first; the grids are pointed at them near the end of init.
		connectionMonitorTableModel = new ConnectionMonitorTableModel();
		hostMonitorTableModel = new HostMonitorTableModel();
		discoveryServerChoiceModel = new DiscoveryServerChoiceModel();
		// Caches the preferences in prefs. A missing or empty last configuration name falls back
		// to "Default".
		prefs = getVNCPreferences();
		String defaultConfiguration = prefs.getLastConfigurationName();
		if ((defaultConfiguration == null) || (defaultConfiguration.length() == 0)) {
			defaultConfiguration = "Default";
		}
		// Rebuilt from the stored configurations text, the text SavePreferencesAction writes with
		// setConfigurations.
		this.configurationCollection = new AbaVNCConfigurationCollection(prefs.getConfigurations());

		AbaVNCConfigurationEntry entry = configurationCollection.getConfiguration(defaultConfiguration);
		// An absent entry is replaced by a new default one that is added to the collection, so a
		// later save writes it out; otherwise the stored entry is used as is.
		if (entry == null) {
			entry = AbaVNCConfigurationEntry.createDefaultConfigurationEntry();
			this.configurationEntry = entry;
			configurationCollection.addConfigurationEntry(this.configurationEntry);
		} else {
			this.configurationEntry = entry;
		}
		// The grid model edits this same entry object directly rather than a copy.
		discoveryServerChoiceModel.setConfigurationEntry(configurationEntry);

		// Every component is created before any property or layout step below, because the layout
		// steps reference fields other than the one being placed.
		main_pane = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		tabPaneAbaVNCPreferences = new JTabbedPane();
		tabHost = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		btnLaunchHost = new JButton();
		tabHostControls = new JTabbedPane();
		tabAccessControl = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		txtOrganizationName = new AMESJEntry(new LocalAnchoringLayoutManager());
		txtComputerName = new AMESJEntry(new LocalAnchoringLayoutManager());
		txtHostsUserName = new AMESJEntry(new LocalAnchoringLayoutManager());
		txtHostPassword = new AMESJEntry(new LocalAnchoringLayoutManager());
		btnMakePassword = new JButton();
		btnRequirePassword = new JCheckBox();
		btnUseSSL = new JCheckBox();
		tabUIOptions = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		btnAllowMouse = new JCheckBox();
		btnAllowKeyboard = new JCheckBox();
		btnAllowClipboard = new JCheckBox();
		btnEnableFileTransfer = new JCheckBox();
		btnEnableChat = new JCheckBox();
		tabViewer = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		tabPaneViewerPreferences = new JTabbedPane();
		tabRemoteUserInteraction = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		lblHostGrid = new JLabel();
		btnStartListeningForHosts = new JButton();
		txtUserName = new AMESJEntry(new LocalAnchoringLayoutManager());
		gridHostsAvailable = new JTable();
		txtPassword = new AMESJEntry(new LocalAnchoringLayoutManager());
		btnConnect = new JButton();
		tabColors = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		// A ButtonGroup is not a Component, so it does not go into the name table below.
		radiogroupColors = new ButtonGroup();
		radio6Bit = new JRadioButton();
		radio8Bit = new JRadioButton();
		radio16Bit = new JRadioButton();
		radio24Bit = new JRadioButton();
		radioDefaultColors = new JRadioButton();
		btnDrawRemotePointer = new JCheckBox();
		tabAppearance = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		lblCompression = new JLabel();
		lblQJlity = new JLabel();
		lblScaling = new JLabel();
		lblFast1 = new JLabel();
		lblBest = new JLabel();
		btnJPEGCompression = new JCheckBox();
		lblFast2 = new JLabel();
		lblSlow = new JLabel();
		sliderCompression = new JSlider();
		btnReduceQuality = new JCheckBox();
		sliderQuality = new JSlider();
		sliderScaling = new JSlider();
		btnShowToolbar = new JCheckBox();
		tabRunDiscoveryServer = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		cmbDiscoveryServerRunAsHostNames = new JComboBox();
		lblDiscoveryServerAddresses = new JLabel();
		txtPortNumber = new AMESJEntry(new LocalAnchoringLayoutManager());
		btnStart = new JButton();
		gridDiscoveryServerMonitor = new JTable();
		lblDiscoveryServerTraffic = new JLabel();
		lblDiscoveryServerPort = new JLabel();
		tabConfigureConnection = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		paneConfigConnection = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		lblDiscoveryServerConnections = new JLabel();
		gridDiscoveryServerConnections = new JTable();
		btnNewDiscoveryServer = new JButton();
		btnUpPriority = new JButton();
		btnDownPriority = new JButton();
		btnDeleteDiscoveryServer = new JButton();
		lblFrom = new JLabel();
		lblTo = new JLabel();
		lblPortRange = new JLabel();
		txtRangePortFrom = new JTextField();
		txtRangePortTo = new JTextField();
		txtDefaultPeerPort = new AMESJEntry(new LocalAnchoringLayoutManager());
		tabChat = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		txtIncoming = new JTextArea();
		txtOutgoing = new JTextArea();
		btnSaveChat = new JButton();
		tabFileTransfer = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		fileToUpload = new MyFileChooser();
		fileDownloadDirectory = new MyFileChooser();
		btnStartTransfer = new JButton();
		barFileTransferProgress = new JProgressBar();
		lblDescription = new JLabel();
		tabConsole = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		txtMessages = new JTextArea();
		btnResetContents = new JButton();
		lblConsoleWindow = new JLabel();
		tabPrivate = new LocalAnchoringLayoutPanel(new LocalAnchoringLayoutManager());
		fileHostExecution = new MyFileChooser();
		btnSavePreferences = new JButton();
		btnExitRemoteControl = new JButton();
		// Each name here matches the one its property method passes to setName, so both refer to
		// the same component.
		storeObjectName("main_pane", main_pane);
		storeObjectName("tabPaneAbaVNCPreferences", tabPaneAbaVNCPreferences);
		storeObjectName("tabHost", tabHost);
		storeObjectName("btnLaunchHost", btnLaunchHost);
		storeObjectName("tabHostControls", tabHostControls);
		storeObjectName("tabAccessControl", tabAccessControl);
		storeObjectName("txtOrganizationName", txtOrganizationName);
		storeObjectName("txtComputerName", txtComputerName);
		storeObjectName("txtHostsUserName", txtHostsUserName);
		storeObjectName("txtHostPassword", txtHostPassword);
		storeObjectName("btnMakePassword", btnMakePassword);
		storeObjectName("btnRequirePassword", btnRequirePassword);
		storeObjectName("btnUseSSL", btnUseSSL);
		storeObjectName("tabUIOptions", tabUIOptions);
		storeObjectName("btnAllowMouse", btnAllowMouse);
		storeObjectName("btnAllowKeyboard", btnAllowKeyboard);
		storeObjectName("btnAllowClipboard", btnAllowClipboard);
		storeObjectName("btnEnableFileTransfer", btnEnableFileTransfer);
		storeObjectName("btnEnableChat", btnEnableChat);
		storeObjectName("tabViewer", tabViewer);
		storeObjectName("tabPaneViewerPreferences", tabPaneViewerPreferences);
		storeObjectName("tabRemoteUserInteraction", tabRemoteUserInteraction);
		storeObjectName("lblHostGrid", lblHostGrid);
		storeObjectName("btnStartListeningForHosts", btnStartListeningForHosts);
		storeObjectName("txtUserName", txtUserName);
		storeObjectName("gridHostsAvailable", gridHostsAvailable);
		storeObjectName("txtPassword", txtPassword);
		storeObjectName("btnConnect", btnConnect);
		storeObjectName("tabColors", tabColors);
		storeObjectName("radio6Bit", radio6Bit);
		storeObjectName("radio8Bit", radio8Bit);
		storeObjectName("radio16Bit", radio16Bit);
		storeObjectName("radio24Bit", radio24Bit);
		storeObjectName("radioDefaultColors", radioDefaultColors);
		storeObjectName("btnDrawRemotePointer", btnDrawRemotePointer);
		storeObjectName("tabAppearance", tabAppearance);
		storeObjectName("lblCompression", lblCompression);
		storeObjectName("lblQJlity", lblQJlity);
		storeObjectName("lblScaling", lblScaling);
		storeObjectName("lblFast1", lblFast1);
		storeObjectName("lblBest", lblBest);
		storeObjectName("btnJPEGCompression", btnJPEGCompression);
		storeObjectName("lblFast2", lblFast2);
		storeObjectName("lblSlow", lblSlow);
		storeObjectName("sliderCompression", sliderCompression);
		storeObjectName("btnReduceQuality", btnReduceQuality);
		storeObjectName("sliderQuality", sliderQuality);
		storeObjectName("sliderScaling", sliderScaling);
		storeObjectName("btnShowToolbar", btnShowToolbar);
		storeObjectName("tabRunDiscoveryServer", tabRunDiscoveryServer);
		storeObjectName("cmbDiscoveryServerRunAsHostNames", cmbDiscoveryServerRunAsHostNames);
		storeObjectName("lblDiscoveryServerAddresses", lblDiscoveryServerAddresses);
		storeObjectName("txtPortNumber", txtPortNumber);
		storeObjectName("btnStart", btnStart);
		storeObjectName("gridDiscoveryServerMonitor", gridDiscoveryServerMonitor);
		storeObjectName("lblDiscoveryServerTraffic", lblDiscoveryServerTraffic);
		storeObjectName("lblDiscoveryServerPort", lblDiscoveryServerPort);
		storeObjectName("tabConfigureConnection", tabConfigureConnection);
		storeObjectName("paneConfigConnection", paneConfigConnection);
		storeObjectName("lblDiscoveryServerConnections", lblDiscoveryServerConnections);
		storeObjectName("gridDiscoveryServerConnections", gridDiscoveryServerConnections);
		storeObjectName("btnNewDiscoveryServer", btnNewDiscoveryServer);
		storeObjectName("btnUpPriority", btnUpPriority);
		storeObjectName("btnDownPriority", btnDownPriority);
		storeObjectName("btnDeleteDiscoveryServer", btnDeleteDiscoveryServer);
		storeObjectName("lblFrom", lblFrom);
		storeObjectName("lblTo", lblTo);
		storeObjectName("lblPortRange", lblPortRange);
		storeObjectName("txtRangePortFrom", txtRangePortFrom);
		storeObjectName("txtRangePortTo", txtRangePortTo);
		storeObjectName("txtDefaultPeerPort", txtDefaultPeerPort);
		storeObjectName("tabChat", tabChat);
		storeObjectName("txtIncoming", txtIncoming);
		storeObjectName("txtOutgoing", txtOutgoing);
		storeObjectName("btnSaveChat", btnSaveChat);
		storeObjectName("tabFileTransfer", tabFileTransfer);
		storeObjectName("fileToUpload", fileToUpload);
		storeObjectName("fileDownloadDirectory", fileDownloadDirectory);
		storeObjectName("btnStartTransfer", btnStartTransfer);
		storeObjectName("barFileTransferProgress", barFileTransferProgress);
		storeObjectName("lblDescription", lblDescription);
		storeObjectName("tabConsole", tabConsole);
		storeObjectName("txtMessages", txtMessages);
		storeObjectName("btnResetContents", btnResetContents);
		storeObjectName("lblConsoleWindow", lblConsoleWindow);
		storeObjectName("tabPrivate", tabPrivate);
		storeObjectName("fileHostExecution", fileHostExecution);
		storeObjectName("btnSavePreferences", btnSavePreferences);
		storeObjectName("btnExitRemoteControl", btnExitRemoteControl);
		// Each property method touches only its own component, so these calls need every component
		// to exist but do not depend on one another's order.
		set_main_pane_properties();
		set_tabPaneAbaVNCPreferences_properties();
		set_tabHost_properties();
		set_btnLaunchHost_properties();
		set_tabHostControls_properties();
		set_tabAccessControl_properties();
		set_txtOrganizationName_properties();
		set_txtComputerName_properties();
		set_txtHostsUserName_properties();
		set_txtHostPassword_properties();
		set_btnMakePassword_properties();
		set_btnRequirePassword_properties();
		set_btnUseSSL_properties();
		set_tabUIOptions_properties();
		set_btnAllowMouse_properties();
		set_btnAllowKeyboard_properties();
		set_btnAllowClipboard_properties();
		set_btnEnableFileTransfer_properties();
		set_btnEnableChat_properties();
		set_tabViewer_properties();
		set_tabPaneViewerPreferences_properties();
		set_tabRemoteUserInteraction_properties();
		set_lblHostGrid_properties();
		set_btnStartListeningForHosts_properties();
		set_txtUserName_properties();
		set_tblHostsAvailable_properties();
		set_txtPassword_properties();
		set_btnConnect_properties();
		set_tabColors_properties();
		set_radiogroupColors_properties();
		set_radio6Bit_properties();
		set_radio8Bit_properties();
		set_radio16Bit_properties();
		set_radio24Bit_properties();
		set_radioDefaultColors_properties();
		set_btnDrawRemotePointer_properties();
		set_tabAppearance_properties();
		set_lblCompression_properties();
		set_lblQJlity_properties();
		set_lblScaling_properties();
		set_lblFast1_properties();
		set_lblBest_properties();
		set_btnJPEGCompression_properties();
		set_lblFast2_properties();
		set_lblSlow_properties();
		set_sliderCompression_properties();
		set_btnReduceQJlity_properties();
		set_sliderQJlity_properties();
		set_sliderScaling_properties();
		set_btnShowToolbar_properties();
		set_tabRunDiscoveryServer_properties();
		set_cmbDiscoveryServerRunAsHostNames_properties();
		set_lblDiscoveryServerAddresses_properties();
		set_txtPortNumber_properties();
		set_btnStart_properties();
		set_gridDiscoveryServerMonitor_properties();
		set_lblDiscoveryServerHostName_properties();
		set_lblDiscoveryServerPort_properties();
		set_tabConfigureConnection_properties();
		set_paneConfigConnection_properties();
		set_lblDiscoveryServerConnections_properties();
		set_gridDiscoveryServerConnections_properties();
		set_btnNewDiscoveryServer_properties();
		set_btnUpPriority_properties();
		set_btnDownPriority_properties();
		set_btnDeleteDiscoveryServer_properties();
		set_lblFrom_properties();
		set_lblTo_properties();
		set_lblPortRange_properties();
		set_txtRangePortFrom_properties();
		set_txtRangePortTo_properties();
		set_txtDefaultPeerPort_properties();
		set_tabChat_properties();
		set_txtIncoming_properties();
		set_txtOutgoing_properties();
		set_btnSaveChat_properties();
		set_tabFileTransfer_properties();
		set_fileToUpload_properties();
		set_fileDownloadDirectory_properties();
		set_btnStartTransfer_properties();
		set_barFileTransferProgress_properties();
		set_lblDescription_properties();
		set_tabConsole_properties();
		set_txtMessages_properties();
		set_btnResetContents_properties();
		set_lblConsoleWindow_properties();
		set_tabPrivate_properties();
		set_fileHostExecution_properties();
		set_btnSavePreferences_properties();
		set_btnExitRemoteControl_properties();
		// Each placement wraps the design coordinates in a SuperRectangle and passes x, y, width,
		// height and four flags to the anchoring panel's add; the main tab pane is also sized
		// explicitly to its 568 by 416 slot.
		SuperRectangle rc = addObject("javax.swing.JTabbedPane", 0, 8, 568, 416);
		main_pane.add(tabPaneAbaVNCPreferences, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		tabPaneAbaVNCPreferences.setSize(rc.getWidth(), rc.getHeight());
		rc = addObject("javax.swing.JButton", 64, 448, 144, 24);
		// The two bottom buttons use flag patterns that differ from the all-false pattern used
		// inside the tabs; what the flags do is defined by the anchoring panel.
		main_pane.add(btnSavePreferences, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), true, false, false, true);
		rc = addObject("javax.swing.JButton", 352, 448, 152, 24);
		main_pane.add(btnExitRemoteControl, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, true, false,
				true);
		// The tab titles here are what the user sees and differ from the field names; for example
		// tabRunDiscoveryServer appears as Dispatcher Monitor.
		tabPaneAbaVNCPreferences.addTab("Host", tabHost);
		tabPaneAbaVNCPreferences.addTab("Viewer", tabViewer);
		tabPaneAbaVNCPreferences.addTab("Dispatcher Monitor", tabRunDiscoveryServer);
		tabPaneAbaVNCPreferences.addTab("Configurations", tabConfigureConnection);
		tabPaneAbaVNCPreferences.addTab("Chat", tabChat);
		tabPaneAbaVNCPreferences.addTab("Transfer Files", tabFileTransfer);
		tabPaneAbaVNCPreferences.addTab("Console", tabConsole);
		tabPaneAbaVNCPreferences.addTab("Private Settings", tabPrivate);
		rc = addObject("javax.swing.JButton", 160, 328, 176, 24);
		tabHost.add(btnLaunchHost, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JTabbedPane", 24, 32, 496, 280);
		tabHost.add(tabHostControls, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		// Like the main tab pane, the nested tab pane is sized explicitly to its slot, 496 by 280.
		tabHostControls.setSize(rc.getWidth(), rc.getHeight());
		tabHostControls.addTab("Host Access", tabAccessControl);
		tabHostControls.addTab("UI Options", tabUIOptions);

		// The four host entries form one column at x 16, 48 pixels apart (y 8, 56, 104 and 152),
		// with the password generator button at x 288 beside the password entry.
		rc = addObject("javax.swing.AMESJEntry", 16, 8, 264, 24);
		tabAccessControl.add(txtOrganizationName, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.AMESJEntry", 16, 56, 264, 24);
		tabAccessControl.add(txtComputerName, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.AMESJEntry", 16, 104, 264, 24);
		tabAccessControl.add(txtHostsUserName, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.AMESJEntry", 16, 152, 264, 24);
		tabAccessControl.add(txtHostPassword, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JButton", 288, 152, 24, 24);
		tabAccessControl.add(btnMakePassword, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JCheckBox", 16, 192, 216, 24);
		tabAccessControl.add(btnRequirePassword, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JCheckBox", 264, 192, 192, 24);
		tabAccessControl.add(btnUseSSL, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JCheckBox", 16, 32, 216, 24);
		tabUIOptions.add(btnAllowMouse, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JCheckBox", 240, 32, 216, 24);
		tabUIOptions.add(btnAllowKeyboard, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JCheckBox", 16, 80, 216, 24);
		tabUIOptions.add(btnAllowClipboard, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JCheckBox", 16, 136, 192, 24);
		tabUIOptions.add(btnEnableFileTransfer, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JCheckBox", 248, 136, 192, 24);
		tabUIOptions.add(btnEnableChat, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		// The viewer tab pane fills its tab from the origin at 456 by 336 and is sized explicitly
		// like the other tab panes.
		rc = addObject("javax.swing.JTabbedPane", 0, 0, 456, 336);
		tabViewer.add(tabPaneViewerPreferences, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		tabPaneViewerPreferences.setSize(rc.getWidth(), rc.getHeight());
		tabPaneViewerPreferences.addTab("Connect to Host", tabRemoteUserInteraction);
		tabPaneViewerPreferences.addTab("Color Options", tabColors);
		tabPaneViewerPreferences.addTab("Appearance", tabAppearance);
		rc = addObject("javax.swing.JLabel", 80, 24, 256, 24);
		tabRemoteUserInteraction.add(lblHostGrid, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JButton", 360, 24, 48, 24);
		tabRemoteUserInteraction.add(btnStartListeningForHosts, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(),
				false, false, false, false);
		rc = addObject("javax.swing.AMESJEntry", 24, 224, 176, 24);
		tabRemoteUserInteraction.add(txtUserName, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JTable", 24, 56, 384, 152);
		tabRemoteUserInteraction.add(gridHostsAvailable, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false,
				false, false, false);
		rc = addObject("javax.swing.AMESJEntry", 232, 224, 176, 24);
		tabRemoteUserInteraction.add(txtPassword, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		// The credential entries sit side by side at y 224 under the host grid, and the Connect
		// button is centred below them at y 272.
		rc = addObject("javax.swing.JButton", 176, 272, 80, 22);
		tabRemoteUserInteraction.add(btnConnect, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JCheckBox", 264, 32, 144, 24);
		tabColors.add(btnDrawRemotePointer, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		// Joining the five radios in one group means selecting one clears the others;
		// loadFormValuesFromPreferences always selects exactly one of them.
		radiogroupColors.add(radio6Bit);
		radiogroupColors.add(radio8Bit);
		radiogroupColors.add(radio16Bit);
		radiogroupColors.add(radio24Bit);
		radiogroupColors.add(radioDefaultColors);
		// Each slider sits between two end labels: compression at y 24 has Slow at x 160 and Fast
		// at x 376, and quality at y 96 has Fast at x 160 and Best at x 376.
		rc = addObject("javax.swing.JLabel", 208, 0, 100, 22);
		tabAppearance.add(lblCompression, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JLabel", 208, 72, 100, 22);
		tabAppearance.add(lblQJlity, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JLabel", 16, 160, 100, 22);
		tabAppearance.add(lblScaling, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JLabel", 376, 24, 40, 24);
		tabAppearance.add(lblFast1, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JLabel", 376, 96, 40, 24);
		tabAppearance.add(lblBest, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JCheckBox", 16, 24, 128, 24);
		tabAppearance.add(btnJPEGCompression, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JLabel", 160, 96, 32, 24);
		tabAppearance.add(lblFast2, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JLabel", 160, 24, 32, 24);
		tabAppearance.add(lblSlow, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JSlider", 192, 24, 168, 40);
		tabAppearance.add(sliderCompression, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JCheckBox", 16, 96, 128, 24);
		tabAppearance.add(btnReduceQuality, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JSlider", 192, 96, 168, 40);
		tabAppearance.add(sliderQuality, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JSlider", 120, 160, 296, 40);
		tabAppearance.add(sliderScaling, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JCheckBox", 16, 224, 240, 24);
		tabAppearance.add(btnShowToolbar, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JComboBox", 24, 24, 208, 40);
		tabRunDiscoveryServer.add(cmbDiscoveryServerRunAsHostNames, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(),
				true, true, true, false);
		rc = addObject("javax.swing.JLabel", 24, 16, 208, 24);
		tabRunDiscoveryServer.add(lblDiscoveryServerAddresses, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(),
				false, false, false, false);
		rc = addObject("javax.swing.AMESJEntry", 272, 32, 80, 24);
		tabRunDiscoveryServer.add(txtPortNumber, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JButton", 400, 32, 88, 24);
		tabRunDiscoveryServer.add(btnStart, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JTable", 24, 88, 464, 240);
		tabRunDiscoveryServer.add(gridDiscoveryServerMonitor, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), true,
				true, false, true);
		rc = addObject("javax.swing.JLabel", 24, 72, 464, 24);
		tabRunDiscoveryServer.add(lblDiscoveryServerTraffic, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false,
				false, false, false);
		rc = addObject("javax.swing.JLabel", 272, 16, 100, 22);
		tabRunDiscoveryServer.add(lblDiscoveryServerPort, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false,
				false, false, false);
		// The configuration panel is added to its tab at 16, 24 and then given anchoring
		// constraints equal to its slot, 456 by 312.
		rc = addObject("javax.swing.LocalAnchoringLayoutPanel", 16, 24, 456, 312);
		tabConfigureConnection.add(paneConfigConnection, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false,
				false, false, false);
		paneConfigConnection.setAnchoringConstraints(rc.getWidth(), rc.getHeight());

		rc = addObject("javax.swing.JLabel", 32, 16, 336, 24);
		paneConfigConnection.add(lblDiscoveryServerConnections, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(),
				false, false, false, false);
		rc = addObject("javax.swing.JTable", 32, 48, 336, 184);
		paneConfigConnection.add(gridDiscoveryServerConnections, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(),
				false, false, false, false);
		rc = addObject("javax.swing.JButton", 384, 80, 48, 24);
		paneConfigConnection.add(btnNewDiscoveryServer, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false,
				false, false, false);
		rc = addObject("javax.swing.JButton", 384, 112, 48, 24);
		paneConfigConnection.add(btnUpPriority, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JButton", 384, 144, 48, 24);
		paneConfigConnection.add(btnDownPriority, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JButton", 384, 176, 48, 24);
		paneConfigConnection.add(btnDeleteDiscoveryServer, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false,
				false, false, false);
		// The From and To labels sit at y 240 directly above the two port range fields at y 272,
		// which share their x positions 120 and 200.
		rc = addObject("javax.swing.JLabel", 120, 240, 60, 24);
		paneConfigConnection.add(lblFrom, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JLabel", 200, 240, 60, 24);
		paneConfigConnection.add(lblTo, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JLabel", 16, 272, 88, 24);
		paneConfigConnection.add(lblPortRange, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JTextField", 120, 272, 60, 24);
		paneConfigConnection.add(txtRangePortFrom, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JTextField", 200, 272, 60, 24);
		paneConfigConnection.add(txtRangePortTo, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.AMESJEntry", 288, 272, 152, 40);
		paneConfigConnection.add(txtDefaultPeerPort, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		// Incoming chat takes the upper 232 pixels and outgoing text a 48-pixel strip below it,
		// both 440 wide.
		rc = addObject("javax.swing.JTextArea", 24, 24, 440, 232);
		tabChat.add(txtIncoming, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JTextArea", 24, 264, 440, 48);
		tabChat.add(txtOutgoing, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JButton", 208, 336, 80, 22);
		tabChat.add(btnSaveChat, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		// The three file chooser panels are 440 by 40; layoutControls later places their parts
		// from that width.
		rc = addObject("javax.swing.JFileChooser", 60, 56, 440, 40);
		tabFileTransfer.add(fileToUpload, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JFileChooser", 60, 112, 440, 40);
		tabFileTransfer.add(fileDownloadDirectory, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JButton", 192, 304, 160, 24);
		tabFileTransfer.add(btnStartTransfer, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JProgressBar", 56, 256, 416, 24);
		tabFileTransfer.add(barFileTransferProgress, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false,
				false, false);
		rc = addObject("javax.swing.JLabel", 56, 184, 416, 24);
		tabFileTransfer.add(lblDescription, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JTextArea", 40, 56, 424, 232);
		tabConsole.add(txtMessages, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false, false);
		rc = addObject("javax.swing.JButton", 168, 312, 160, 24);
		tabConsole.add(btnResetContents, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JLabel", 168, 16, 160, 24);
		tabConsole.add(lblConsoleWindow, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		rc = addObject("javax.swing.JFileChooser", 60, 72, 440, 40);
		tabPrivate.add(fileHostExecution, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), false, false, false,
				false);
		// layoutControls reads each chooser's current size, so it runs only after the choosers
		// have been placed above.
		fileDownloadDirectory.layoutControls();
		fileHostExecution.layoutControls();
		fileToUpload.layoutControls();
		fileDownloadDirectory.setPromptValue("Download Directory");
		fileHostExecution.setPromptValue("Host Program");
		fileToUpload.setPromptValue("File to Upload");
		// Attaching the models is what ties the grids to the data that loadHosts, loadConnections
		// and the discovery server actions change.
		gridDiscoveryServerConnections.setModel(discoveryServerChoiceModel);
		gridDiscoveryServerMonitor.setModel(connectionMonitorTableModel);
		gridHostsAvailable.setModel(hostMonitorTableModel);
		// Add listeners
		btnStart.addActionListener(new StartServerAction());
		// GenericAction implements Action, which extends ActionListener, so these actions register
		// as plain listeners and only their actionPerformed is used.
		btnExitRemoteControl.addActionListener(new StopServerAction());
		btnMakePassword.addActionListener(new GeneratePasswordAction());
		btnNewDiscoveryServer.addActionListener(new NewDiscoveryServerAction());
		btnUpPriority.addActionListener(new UpDiscoveryServerAction());
		btnDownPriority.addActionListener(new DownDiscoveryServerAction());
		btnDeleteDiscoveryServer.addActionListener(new DeleteDiscoveryServerAction());
		btnStartListeningForHosts.addActionListener(new StartListeningForHostsAction());
		btnConnect.addActionListener(new ConnectToSelectedHostAction());
		btnSavePreferences.addActionListener(new SavePreferencesAction());
		btnLaunchHost.addActionListener(new StartHostAction());
		// Runs last, after every component and listener exists, so the stored values overwrite
		// design defaults such as the slider starting values.
		loadFormValuesFromPreferences();
	}

	/**
	 * Create a rectangle record to keep track of the location and size of an
	 * element, organized for dynamic access to the coordinates.
	 * 
	 * @param className the class name of the element, not used
	 * @param x         The x coordinate of the left edge, 0=at left
	 * @param y         The y coordinate of the top edge, 0=at top
	 * @param width     containing the width as a pixel count
	 * @param height    containing the height as a pixel count
	 * @return a SuperRectangle allocated containing the given parameters
	 */
	private SuperRectangle addObject(String className, int x, int y, int width, int height) {
		// A fresh rectangle per call means init can keep reassigning rc without affecting
		// placements already made, since add receives plain ints.
		return new SuperRectangle(x, y, width, height);
	}

	/**
	 * Save the visible component with the given name into a HashMap which is used to
	 * access them directly.
	 * 
	 * @param name the name the component is known as
	 * @param obj  the object itself
	 */
	private void storeObjectName(String name, Component obj) {
		// Storing again under an existing name replaces the earlier component.
		objectNameTable.put(name, obj);
	}

	/**
	 * Directly access a stored component by name.
	 * 
	 * @param name the name the component is stored under
	 * @return the component itself, or null if none is stored under that name
	 */
	private Component getObject(String name) {
		return objectNameTable.get(name);
	}

	/**
	 * Obtain the complete rendered GUI.
	 * 
	 * @return the main pane with all the internal components built in.
	 */
	public Component getRenderingDestination() {
		return main_pane;
	}

	/**
	 * The fixed size of the rendered UI itself.
	 * 
	 * @return the fixed size as a Dimension
	 */
	public Dimension getViewSize() {
		// Must match the 577 by 491 given to main_pane; the frame in show() is slightly larger at
		// 580 by 500.
		return new Dimension(577, 491);
	}

	@SuppressWarnings("unused")
	private Component getAutoScrollPane(Component comp) {
		// Wraps the component in a scroll pane whose viewport shows it.
		JScrollPane scr = new JScrollPane(comp);
		scr.setViewportView(comp);
		return scr;
	}

	/**
	 * Connect the named icon to the given button replacing the text on the button.
	 * 
	 * @param comp the button to use
	 * @param icon the file name of the icon
	 */
	public void addIcon(JButton comp, String icon) {
		try {
			// The path is relative, so File resolves it against the process's working directory,
			// not the class path; a read error prints a line to standard output and leaves the
			// button as it was.
			Image img = ImageIO.read(new File("ch/abacus/ulc/client/vnc/ui/icons/" + icon));
			comp.setIcon(new ImageIcon(img));
		} catch (IOException ex) {
			System.out.println("No icon found for button!");
		}
	}

	/**
	 * Render the UI as a frame, using the structures defined above.
	 */
	private void show() {
		// Exiting on close ends the whole process, not just this window.
		standAloneUIFrame = new JFrame();
		Container container = standAloneUIFrame.getContentPane();
		standAloneUIFrame.setSize(new Dimension(580, 500));
		standAloneUIFrame.setLocation(new Point(100, 100));
		standAloneUIFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		container.add(main_pane);
		standAloneUIFrame.setVisible(true);
		// The session ID comes from the host password entry when it holds text; otherwise the
		// connector generates a random one from a fixed seed text. Version data and that ID go to
		// checkEnvironment only after the frame is visible.
		String sessionID = "";
		if (txtHostPassword != null) {
			sessionID = txtHostPassword.getValue();
		}
		if ((sessionID == null) || (sessionID.length() == 0)) {
			sessionID = connectorServer.generateRandomPassword("aba__cus");
		}
		connectorServer.checkEnvironment(ULCAbaVNCVersionInformation.getVersionInformation(),
				ULCAbaVNCVersionInformation.getExpectedViewerVersion(), sessionID);
	}

	public void loadFormValuesFromPreferences() {
		// Goes through getVNCPreferences, so it reads the instance cached in prefs rather than a
		// new one.
		LocalUIVNCPreferences preferences = getVNCPreferences();
		btnAllowMouse.setSelected(preferences.isHostAllowsMouse());
		btnAllowKeyboard.setSelected(preferences.isHostAllowsKeyboard());
		btnAllowClipboard.setSelected(preferences.isHostAllowsClipboard());
		btnDrawRemotePointer.setSelected(preferences.isShowLocalPointer());
		btnEnableFileTransfer.setSelected(preferences.isEnableFileTransfer());
		btnEnableChat.setSelected(preferences.isEnableChat());
		btnJPEGCompression.setSelected(preferences.isUseJPEGCompression());
		btnReduceQuality.setSelected(preferences.isReduceJPEGQuality());
		btnRequirePassword.setSelected(preferences.isRequirePassword());
		btnShowToolbar.setSelected(preferences.isShowButtonBar());
		btnUseSSL.setSelected(preferences.isUseSSL());
		// Missing or empty paths are skipped, so the result field keeps its current text instead
		// of being blanked.
		if ((preferences.getDownloadDirectory() != null) && (preferences.getDownloadDirectory().length() > 0))
			fileDownloadDirectory.setResultValue(preferences.getDownloadDirectory());
		if ((preferences.getHostProgramName() != null) && (preferences.getHostProgramName().length() > 0))
			fileHostExecution.setResultValue(preferences.getHostProgramName());
		// JSlider clamps values to its range, so a stored compression of 12 shows as 9 and a
		// scaling of 500 as 400.
		sliderCompression.setValue(preferences.getCompressionSetting());
		sliderQuality.setValue(preferences.getJPegQuality());
		sliderScaling.setValue(preferences.getScalingFactor());

		// 6, 8, 16 and 24 select their radio; any other number, including the 0 that
		// SavePreferencesAction writes for host default, selects Host Default.
		int colorSetting = preferences.getColorSetting();
		switch (colorSetting) {
		case 6:
			radio6Bit.setSelected(true);
			break;
		case 8:
			radio8Bit.setSelected(true);
			break;
		case 16:
			radio16Bit.setSelected(true);
			break;
		case 24:
			radio24Bit.setSelected(true);
			break;
		default:
			radioDefaultColors.setSelected(true);
			break;
		}
		String bestPort = String.valueOf(preferences.getBestPeerPort());
		txtComputerName.setEntryValue(preferences.getComputerName(""));
		txtDefaultPeerPort.setEntryValue(bestPort);
		txtOrganizationName.setEntryValue(preferences.getOrganizationName(""));
		txtIncoming.setText("Incoming Text");
		txtOutgoing.setText("Type here");
		// Selecting the whole placeholder lets the first keystroke replace it.
		txtOutgoing.selectAll();
		txtPortNumber.setEntryValue(String.valueOf(preferences.getDiscoveryServerPort()));
		txtRangePortFrom.setText(String.valueOf(preferences.getPeerPortFrom()));
		txtRangePortTo.setText(String.valueOf(preferences.getPeerPortTo()));
		// Both user name entries start from the same stored name. The mirroring listeners are
		// attached only after these values are set, so loading does not copy between them.
		txtUserName.setEntryValue(preferences.getUserName());
		txtHostsUserName.setEntryValue(preferences.getUserName());
		txtUserName.addVetoableChangeListener(new UserNameEquivalenceListener(false));
		txtHostsUserName.addVetoableChangeListener(new UserNameEquivalenceListener(true));
		cmbDiscoveryServerRunAsHostNames.setSelectedItem(preferences.getLastDiscoveryServerAddress());
	}

	/**
	 * Position on a particular row within the Discovery Server Grid.
	 * 
	 * @param row    - the row number (0 based)
	 * @param column - the column number (0 based)
	 */
	void positionInDiscoveryServerGrid(int row, int column) {
		// A negative row, as produced by moving or deleting at the top or with nothing selected,
		// is clamped to 0 so the first row is selected.
		if (row < 0) {
			row = 0;
		}
		// Focus and selection are set again here because a structure-change event makes the JTable
		// drop its selection; an out-of-range row, such as one past the end, leaves the selection
		// as it was.
		gridDiscoveryServerConnections.requestFocus();
		if ((discoveryServerChoiceModel.getRowCount() != 0) && (row >= 0)
				&& (row < gridDiscoveryServerConnections.getRowCount())) {
			gridDiscoveryServerConnections.setRowSelectionInterval(row, row);
			// Opening the editor in the remembered column lets the user type into the new or moved
			// row at once.
			gridDiscoveryServerConnections.editCellAt(row, column);
		}
	}

	/**
	 * Following are several access methods to remove "special case" code from the
	 * main body of the logic. For example, when there is no configured text to be
	 * reported, the methods here always return an empty string, so _that_ boilerplate does _not_ have to
	 * be everywhere
	 */

	/**
	 * Extract the entry value as a String
	 * 
	 * @param field The Java entry field to be read
	 * @return a String corresponding in content to the field content
	 */
	String getTextValue(AMESJEntry field) {
		// Values that are not strings are turned into text with toString.
		Object text = field.getEntryValue();
		if (text == null) {
			text = "";
		}
		return text.toString();
	}

	/**
	 * Extract the numeric value as an int, handling errors within
	 * 
	 * @param field The Java entry field to be read
	 * @return an int containing the desired value externalized from the field, if
	 *         there are errors, 4771
	 */
	int getNumber(AMESJEntry field) {
		// Integer.valueOf neither trims nor accepts blanks: null or empty input, " 80" with a
		// leading space, or "8x" all give 4771, while "-5" parses to -5.
		Object text = field.getEntryValue();
		if (text == null) {
			text = "";
		}

		try {
			return Integer.valueOf(text.toString());
		} catch (NumberFormatException e) {
			return 4771;
		}
	}

	/**
	 * Create or retrieve the cached instance of the prefs files interface.
	 * 
	 * @return a newly allocated or cached LocalUIVNCPreferences object
	 */
	public LocalUIVNCPreferences getVNCPreferences() {
		// The first call, from init, creates the instance and later calls reuse it.
		if (prefs == null) {
			prefs = new LocalUIVNCPreferences();
		}
		return prefs;
	}

	/** INNER CLASSES **/
	class AllowViewerAction extends GenericAction {
		AllowViewerAction() {
			super();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			System.out.println("Allow the viewer");
			// Prints a trace, then tells the connector to accept the waiting viewer.
			connectorServer.acceptViewer();
		}
	}

	class RejectViewerAction extends GenericAction {
		RejectViewerAction() {
			super();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			System.out.println("Reject the viewer");
			// Prints a trace, then tells the connector to reject the waiting viewer.
			connectorServer.rejectViewer();
		}

	}

	/**
	 * Wraps a Rectangle so the coordinates come back as ints; Rectangle's own getX and getY return
	 * doubles, which would need casts for the anchoring add.
	 */
	class SuperRectangle {
		Rectangle rect;

		public SuperRectangle(int x, int y, int width, int height) {
			rect = new Rectangle(x, y, width, height);
		}

		int getX() {
			return rect.x;
		}

		int getY() {
			return rect.y;
		}

		int getWidth() {
			return rect.width;
		}

		int getHeight() {
			return rect.height;
		}
	}

	/**
	 * Opens the wrapped JFileChooser when the panel's button is pressed and copies the chosen path
	 * into the panel's result field.
	 */
	class FileChooserActionListener implements ActionListener {
		private MyFileChooser fileChooser;
		private JFrame frame;
		/**
		 * Files from the last approved dialog; null until a dialog is approved, and kept unchanged
		 * when a dialog is cancelled.
		 */
		private File[] files;

		public FileChooserActionListener(JFrame frame, MyFileChooser fileChooser) {
			this.fileChooser = fileChooser;
			this.frame = frame;
		}

		public File[] getFiles() {
			return files;
		}

		public void actionPerformed(ActionEvent e) {
			int returnVal = fileChooser.getFileChooser().showOpenDialog(frame);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// getSelectedFiles returns an empty array when multi-selection is off, which is
				// why the single-file branch below is needed; with several files chosen only the
				// first path is shown.
				files = fileChooser.getFileChooser().getSelectedFiles();
				if (files.length > 0) {
					fileChooser.setResultValue(files[0].getAbsolutePath());
				} else if (fileChooser.getFileChooser().getSelectedFile() != null) {
					fileChooser.setResultValue(fileChooser.getFileChooser().getSelectedFile().getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Shows the discovery server list of configurationEntry as four columns (address, port, SSL
	 * flag, status) and edits that list in place; row operations reorder the ArrayList directly
	 * and then fire a structure change.
	 */
	class DiscoveryServerChoiceModel extends AbstractTableModel {

		public static final int DISCOVERY_SERVER_HOST_NAME = 0;
		public static final int DISCOVERY_SERVER_PORT = 1;
		public static final int USE_SSL = 2;
		public static final int STATUS = 3;
		private AbaVNCConfigurationEntry configurationEntry;
		/**
		 * Values shown for rows past the end of the list; they match what addRow inserts.
		 */
		private String newHostName = "localhost";
		private int newDiscoveryServerPort = 4771;
		private boolean newUseSSL = false;

		public DiscoveryServerChoiceModel() {
			super();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Address, port and SSL can be edited in the grid; the status comes from the server
			// state and is read-only.
			switch (column) {
			case DISCOVERY_SERVER_HOST_NAME:
				return true;
			case DISCOVERY_SERVER_PORT:
				return true;
			case USE_SSL:
				return true;
			case STATUS:
				return false;
			}
			return false;
		}

		@Override
		public int getRowCount() {
			// Without a configuration entry a single placeholder row is reported; with one, the
			// row count is exactly the list size.
			int returnValue = 1;
			if (configurationEntry != null) {
				returnValue = configurationEntry.getDiscoveryServerDescriptions().size();
			}
			return returnValue;
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The column classes let JTable pick its default editors and renderers: a check box
			// for the Boolean SSL column and a number editor for the port.
			switch (columnIndex) {
			case DISCOVERY_SERVER_HOST_NAME:
				return String.class;
			case DISCOVERY_SERVER_PORT:
				return Integer.class;
			case USE_SSL:
				return Boolean.class;
			case STATUS:
				return String.class;
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// Rows past the end of the list are ignored; the port is parsed from the value's text,
			// so an Integer from the number editor comes through unchanged.
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = configurationEntry.getDiscoveryServerDescriptions();
			if (row < discoveryServerDescriptions.size()) {
				DiscoveryServerDescription discoveryServerDescription = discoveryServerDescriptions.get(row);
				switch (col) {
				case DISCOVERY_SERVER_HOST_NAME:
					discoveryServerDescription.setHostName(value.toString());
					break;
				case DISCOVERY_SERVER_PORT:
					discoveryServerDescription.setServerPort(Integer.valueOf(value.toString()));
					break;
				case USE_SSL:
					discoveryServerDescription.setUseSSL((Boolean) value);
					break;
				}
			}
		}

		public void addRow(int row) {
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = configurationEntry.getDiscoveryServerDescriptions();
			// Appends a new localhost entry, then, when a row is given, moves it up by adjacent
			// swaps until it sits at that index, pushing the old row and all after it down.
			// Example: [A, B, C] with row 1 becomes [A, B, C, N], then [A, B, N, C], then [A, N,
			// B, C].
			DiscoveryServerDescription description = new DiscoveryServerDescription("localhost", 4771, false);
			discoveryServerDescriptions.add(description);
			// With no selection (row -1) or a list that was empty before the append, the new entry
			// stays at the end.
			if ((row == -1) || (discoveryServerDescriptions.size() <= 1)) {
				fireTableStructureChanged();
			} else {
				for (int i = discoveryServerDescriptions.size() - 1; i > row; i--) {
					DiscoveryServerDescription thisRow = discoveryServerDescriptions.get(i);
					DiscoveryServerDescription save = discoveryServerDescriptions.get(i - 1);
					discoveryServerDescriptions.set(i - 1, thisRow);
					discoveryServerDescriptions.set(i, save);
				}
				fireTableStructureChanged();
			}
		}

		public void deleteRow(int row) {
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = configurationEntry.getDiscoveryServerDescriptions();
			// Out-of-range rows, including -1 when nothing is selected, change nothing and fire no
			// event.
			if ((row < discoveryServerDescriptions.size()) && (row >= 0)) {
				discoveryServerDescriptions.remove(row);
				fireTableStructureChanged();
			}
		}

		public void moveRowUp(int row) {
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = configurationEntry.getDiscoveryServerDescriptions();
			// Row 0 cannot move up and -1 is refused, so both do nothing; otherwise the row swaps
			// with the one above, so [A, B, C] with row 2 becomes [A, C, B].
			if ((row < discoveryServerDescriptions.size()) && (row > 0)) {
				DiscoveryServerDescription thisRow = discoveryServerDescriptions.get(row);
				DiscoveryServerDescription save = discoveryServerDescriptions.get(row - 1);
				discoveryServerDescriptions.set(row - 1, thisRow);
				discoveryServerDescriptions.set(row, save);
				fireTableStructureChanged();
			}
		}

		public void moveRowDown(int row) {
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = configurationEntry.getDiscoveryServerDescriptions();
			// The last row cannot move down: in a three-item list only rows 0 and 1 qualify, and
			// row 0 turns [A, B, C] into [B, A, C].
			if ((row < discoveryServerDescriptions.size() - 1) && (row >= 0)) {
				DiscoveryServerDescription thisRow = discoveryServerDescriptions.get(row);
				DiscoveryServerDescription save = discoveryServerDescriptions.get(row + 1);
				discoveryServerDescriptions.set(row + 1, thisRow);
				discoveryServerDescriptions.set(row, save);
				fireTableStructureChanged();
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = configurationEntry.getDiscoveryServerDescriptions();
			// Rows inside the list read from their description; a row past the end shows the
			// defaults and an "unknown" status.
			if (rowIndex < discoveryServerDescriptions.size()) {
				DiscoveryServerDescription discoveryServerDescription = discoveryServerDescriptions.get(rowIndex);
				switch (columnIndex) {
				case DISCOVERY_SERVER_HOST_NAME:
					return discoveryServerDescription.getHostName();
				case DISCOVERY_SERVER_PORT:
					return discoveryServerDescription.getDiscoveryServerPort();
				case USE_SSL:
					return discoveryServerDescription.isUseSSL();
				case STATUS:
					return discoveryServerDescription.getServerState().toString();
				default:
					break;
				}

			} else {
				switch (columnIndex) {
				case DISCOVERY_SERVER_HOST_NAME:
					return newHostName;
				case DISCOVERY_SERVER_PORT:
					return newDiscoveryServerPort;
				case USE_SSL:
					return newUseSSL;
				case STATUS:
					return "unknown";
				default:
					break;
				}
			}
			return "";
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case DISCOVERY_SERVER_HOST_NAME:
				return "Address";
			case DISCOVERY_SERVER_PORT:
				return "Port";
			case USE_SSL:
				return "Use SSL";
			case STATUS:
				return "Status";
			default:
				return "";
			}
		}

		/**
		 * Keeps the reference itself, so grid edits change the same entry the UI holds and saves
		 * later.
		 */
		public void setConfigurationEntry(AbaVNCConfigurationEntry entry) {
			configurationEntry = entry;
		}
	}

	/**
	 * Keeps the user names of the host and the viewer equal: a change of one of
	 * them is copied to the other.
	 */
	class UserNameEquivalenceListener implements VetoableChangeListener {
		/**
		 * True when attached to the host's user name entry; the listener then copies to the
		 * viewer's entry, and otherwise the other way round.
		 */
		private boolean host = false;

		public UserNameEquivalenceListener(boolean host) {
			this.host = host;
		}

		public void vetoableChange(PropertyChangeEvent event) {
			String newUserName = event.getNewValue().toString();
			if (host) {
				String valueToCompare = txtUserName.getValue();
				// The copy is skipped when the other entry already holds the new name.
				if (!valueToCompare.equals(newUserName)) {
					txtUserName.setEntryValue(String.valueOf(event.getNewValue()));
				}
			} else {
				String valueToCompare = txtHostsUserName.getValue();
				if (!valueToCompare.equals(newUserName)) {
					txtHostsUserName.setEntryValue(String.valueOf(event.getNewValue()));
				}
			}

		}
	}

	/**
	 * Start the discovery server on the local machine using its default name and
	 * the port number given in the corresponding entry
	 */
	class StartServerAction extends GenericAction {
		private static final long serialVersionUID = -3008149185159049173L;

		StartServerAction() {
			super();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Parses the port straight from the entry text. A non-numeric entry throws
			// NumberFormatException out of the handler and nothing is launched, and zero or
			// negative ports are skipped; a port such as 6000 starts the server on localhost.
			int port = Integer.valueOf(getTextValue(txtPortNumber));
			if (port > 0) {
				connectorServer.launchDiscoveryServer("localhost", port);
			}
		}
	}

	class StopServerAction extends GenericAction {

		private static final long serialVersionUID = 1386484942479794762L;

		StopServerAction() {
			super();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Wired to the Exit Remote Control button, which shuts down through the connector.
			connectorServer.shutDown();
		}
	}

	class GeneratePasswordAction extends GenericAction {

		private static final long serialVersionUID = 6969239561036368186L;

		GeneratePasswordAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// A String entry value becomes the seed; null or any other type gives an empty seed.
			// The generated password goes to the system clipboard before it is shown in the host
			// password entry.
			Object seed = txtHostPassword.getEntryValue();
			if (seed != null) {
				if (seed instanceof String) {
					seed = String.valueOf(seed);
				} else {
					seed = "";
				}
			} else
				seed = "";
			String password = connectorServer.generateRandomPassword((String) seed);
			connectorServer.updateSystemClipboard(password);
			txtHostPassword.setEntryValue(password);
		}
	}

	/**
	 * Start the Host Process running.
	 */
	class StartHostAction extends GenericAction {

		private static final long serialVersionUID = -5625096403375798486L;

		StartHostAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			String name = "myhost_" + String.valueOf(this.hashCode());
			// Launches the host with the current text of the host password entry.
			connectorServer.launchHost(txtHostPassword.getValue(), false);
		}

		@SuppressWarnings("unused")
		private void doTests() {
			connectorServer.doTests();
		}
	}

	/**
	 * Disable VNC - this makes the Enable choice available
	 */
	class DisableVNCAction extends GenericAction {

		private static final long serialVersionUID = 5192210099466564082L;

		DisableVNCAction() {
			super();
		}

		/**
		 * Disable
		 */
		public void actionPerformed(ActionEvent e) {
			// Forwards to the connector.
			connectorServer.disableVNC();
		}
	}

	/**
	 * Enable VNC - this makes the Disable choice available
	 */
	class EnableVNCAction extends GenericAction {

		private static final long serialVersionUID = 7616267214520606790L;

		EnableVNCAction() {
			super();
		}

		/**
		 * Enable
		 */
		public void actionPerformed(ActionEvent e) {
			// Forwards to the connector.
			connectorServer.enableVNC();
		}
	}

	/**
	 * Start a viewer.
	 */
	class StartViewerAction extends GenericAction {

		private static final long serialVersionUID = -1200940087693893131L;

		StartViewerAction() {
			super();
		}

		/**
		 * Start
		 */
		public void actionPerformed(ActionEvent e) {
			String name = "myviewer_" + String.valueOf(this.hashCode());
			// Asks the connector to launch a viewer.
			connectorServer.launchViewer(false);
		}
	}

	/**
	 * Allows for monitoring of the hosts that are available to be allocated host
	 * sessions.
	 */
	class HostMonitorTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -6878498092993703062L;
		public static final int COMPUTER_NAME = 0;
		public static final int USER_NAME = 1;
		public static final int IP_ADDRESS = 2;
		public static final int PORT_USED = 3;
		public static final int STATUS = 4;

		/**
		 * Starts as an empty collection, so the grid shows no rows until loadHosts supplies data;
		 * setConnections replaces the reference without copying.
		 */
		AbaVNCHostsCollection connections = new AbaVNCHostsCollection();

		public void setConnections(AbaVNCHostsCollection connectionEntries) {
			connections = connectionEntries;
		}

		public int getRowCount() {
			return connections.getCount();
		}

		public int getColumnCount() {
			// Six columns are reported; indices 0 to 4 map to the constants above, and any other
			// column shows an empty value and an empty heading.
			return 6;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AbaVNCHostConnection connection = connections.get(rowIndex);
			switch (columnIndex) {
			case COMPUTER_NAME:
				return connection.getComputerName();
			case USER_NAME:
				return connection.getUserName();
			case IP_ADDRESS:
				return connection.getIp();
			case PORT_USED:
				return connection.getPort();
			case STATUS:
				return connection.getStatus();
			}
			return "";
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case COMPUTER_NAME:
				return "Computer";
			case USER_NAME:
				return "User";
			case IP_ADDRESS:
				return "IP";
			case PORT_USED:
				return "Port";
			case STATUS:
				return "Status";
			}
			return "";
		}

		/**
		 * N.B. This is only for testing
		 */
		public void fillWithTestData() {
			connections.fillWithTestData(10);
		}

	}

	/**
	 * Allows for monitoring the traffic at a discovery server.
	 */
	class ConnectionMonitorTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1718727987296386982L;

		/**
		 * Starts empty, so the traffic grid shows no rows until loadConnections supplies data.
		 */
		AbaVNCConnectionCollection connections = new AbaVNCConnectionCollection();

		public void setConnections(AbaVNCConnectionCollection connectionEntries) {
			connections = connectionEntries;
		}

		public int getRowCount() {
			return connections.getCount();
		}

		public int getColumnCount() {
			// Nine columns are reported, but only the ROLE, SESSION_KEY, HOST_NAME and PORT
			// indices of DiscoveryServerMonitorRecord produce values; other columns show empty
			// strings.
			return 9;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			DiscoveryServerMonitorRecord connection = connections.get(rowIndex);
			// roles: 1 = discovery server, 2 = host, 3 = viewer
			switch (columnIndex) {
			case DiscoveryServerMonitorRecord.ROLE:
				// Role codes become readable names; an unknown role shows blank.
				switch (connection.getRole()) {
				case AbaVNCConnection.DISCOVERY_SERVER:
					return "Discovery Server";
				case AbaVNCConnection.HOST:
					return "Host";
				case AbaVNCConnection.VIEWER:
					return "Viewer";
				default:
					return "";
				}
			case DiscoveryServerMonitorRecord.SESSION_KEY:
				// Session key, address and port come from the host-side or viewer-side fields
				// depending on the role, so a viewer row shows its viewer session key and viewer
				// listening port; a discovery server row shows None for the texts and 0 for the
				// port.
				if (connection.getRole() == AbaVNCConnection.HOST)
					return connection.getHostSessionKey();
				else if (connection.getRole() == AbaVNCConnection.VIEWER)
					return connection.getViewerSessionKey();
				else
					return "None";
			case DiscoveryServerMonitorRecord.HOST_NAME:
				if (connection.getRole() == AbaVNCConnection.HOST)
					return connection.getHostHostName();
				else if (connection.getRole() == AbaVNCConnection.VIEWER)
					return connection.getViewerHostName();
				else
					return "None";
			case DiscoveryServerMonitorRecord.PORT:
				if (connection.getRole() == AbaVNCConnection.HOST)
					return connection.getHostListeningPort();
				else if (connection.getRole() == AbaVNCConnection.VIEWER)
					return connection.getViewerListeningPort();
				else
					return 0;
			}
			return "";
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case DiscoveryServerMonitorRecord.ROLE:
				return "Role";
			case DiscoveryServerMonitorRecord.SESSION_KEY:
				return "Session ID";
			case DiscoveryServerMonitorRecord.HOST_NAME:
				return "Address";
			case DiscoveryServerMonitorRecord.PORT:
				return "Port";
			}
			return "";
		}

		/**
		 * N.B. this is only for testing
		 */
		public void fillWithTestData() {
			connections.fillWithTestData(10);
		}

	}

	/**
	 * Add a new discovery server below the current position in the Discovery Server
	 * grid.
	 */
	class NewDiscoveryServerAction extends GenericAction {

		NewDiscoveryServerAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// An empty list forces row -1 so addRow appends; positionInDiscoveryServerGrid then
			// clamps -1 to 0 and selects the new entry. With row 2 selected, the new entry lands
			// at index 2 and is selected there.
			int row = gridDiscoveryServerConnections.getSelectedRow();
			int column = gridDiscoveryServerConnections.getSelectedColumn();
			if (discoveryServerChoiceModel.getRowCount() == 0)
				row = -1;
			discoveryServerChoiceModel.addRow(row);
			positionInDiscoveryServerGrid(row, column);
		}
	}

	/**
	 * Move the selected row up one row.
	 */
	class UpDiscoveryServerAction extends GenericAction {

		UpDiscoveryServerAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// The selection is read before the move; selecting row - 1 follows the moved entry up,
			// and for row 0 the clamp keeps the selection on row 0.
			int row = gridDiscoveryServerConnections.getSelectedRow();
			int column = gridDiscoveryServerConnections.getSelectedColumn();
			discoveryServerChoiceModel.moveRowUp(row);
			positionInDiscoveryServerGrid(row - 1, column);
		}
	}

	/**
	 * Move the selected row down one row.
	 */
	class DownDiscoveryServerAction extends GenericAction {

		DownDiscoveryServerAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// Selecting row + 1 follows the moved entry down; for the last row nothing moves, no
			// event fires, and the out-of-range row + 1 leaves the existing selection as it was.
			int row = gridDiscoveryServerConnections.getSelectedRow();
			int column = gridDiscoveryServerConnections.getSelectedColumn();
			discoveryServerChoiceModel.moveRowDown(row);
			positionInDiscoveryServerGrid(row + 1, column);
		}
	}

	/**
	 * Delete the selected row.
	 */
	class DeleteDiscoveryServerAction extends GenericAction {

		DeleteDiscoveryServerAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// After removing row r, selecting r - 1 lands on the entry that was just above it;
			// deleting row 0 selects the new first row through the clamp.
			int row = gridDiscoveryServerConnections.getSelectedRow();
			int column = gridDiscoveryServerConnections.getSelectedColumn();
			discoveryServerChoiceModel.deleteRow(row);
			positionInDiscoveryServerGrid(row - 1, column);
		}
	}

	/**
	 * Start listening for hosts to be available for viewer connections.
	 */
	class StartListeningForHostsAction extends GenericAction {

		StartListeningForHostsAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// Asks the connector to register this side as a viewer so available hosts can be
			// listed.
			connectorServer.registerViewer();
		}
	}

	/**
	 * Connect Action - ask for a connection from a viewer to the currently selected
	 * host
	 */
	class ConnectToSelectedHostAction extends GenericAction {

		ConnectToSelectedHostAction() {
			super();
		}

		/**
		 * Call the Connector provided ask for a connection with the selected host, if
		 * there is one.
		 */
		public void actionPerformed(ActionEvent e) {
			// Nothing happens without a selected row. The host's IP, port and names come from the
			// model entry at that row, and the password comes from the viewer's password entry
			// with surrounding blanks trimmed.
			int row = gridHostsAvailable.getSelectedRow();
			if (row != -1) {
				AbaVNCHostConnection connection = hostMonitorTableModel.connections.get(row);
				connectorServer.connectWithHost(connection.getIp(), connection.getPort(),
						connection.getOrganizationName(), connection.getComputerName(), connection.getUserName(),
						String.valueOf(txtPassword.getEntryValue()).trim(), false, false, true);
			}
		}

	}

	/**
	 * Reacts to a new configuration being selected from the drop-down list.
	 */
	class ConfigurationActionListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			// Only items wrapped in SimpleAssociatedComboBoxModelEntry are considered; their
			// associated data is cast to a configuration entry.
			JComboBox source = (JComboBox) event.getSource();
			Object obj = source.getSelectedItem();
			if (obj instanceof SimpleAssociatedComboBoxModelEntry) {
				SimpleAssociatedComboBoxModelEntry selection = (SimpleAssociatedComboBoxModelEntry) obj;
				AbaVNCConfigurationEntry associatedData = (AbaVNCConfigurationEntry) selection.getAssociatedData();
			}

		}
	}

	/**
	 * This type of action is a convenience to save all the code that has to
	 * implement a front of a general Action. It can be overriden for specific
	 * Actions. Here If this is invoked it does nothing.
	 */
	abstract class GenericAction implements Action {

		/**
		 * No keys are stored: getValue returns null and putValue discards its value, so names or
		 * icons cannot be attached through these actions.
		 */
		@Override
		public Object getValue(String key) {
			return null;
		}

		@Override
		public void putValue(String key, Object value) {
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {

		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {

		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {

		}

		@Override
		public boolean isEnabled() {
			// Always enabled; setEnabled has no effect and no property change listeners are kept.
			return true;
		}

		@Override
		public void setEnabled(boolean enabled) {

		}

	}

	/**
	 * Used implementing the drop-down combo box
	 */
	class SimpleAssociatedComboBoxModelEntry {
		/**
		 * Pairs any object with a display name for use as a combo box item.
		 */
		Object associatedData;
		String displayName;

		public SimpleAssociatedComboBoxModelEntry(Object associatedData, String displayName) {
			super();
			this.associatedData = associatedData;
			this.displayName = displayName;
		}

		public Object getAssociatedData() {
			return associatedData;
		}

		public void setAssociatedData(Object associatedData) {
			this.associatedData = associatedData;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * JComboBox's default renderer shows the item's toString, so the display name is what the
		 * user sees.
		 */
		@Override
		public String toString() {
			return displayName;
		}
	}

	/**
	 * Save the preferences as currently displayed.
	 */
	class SavePreferencesAction extends GenericAction {

		private static final long serialVersionUID = -5687654347583795007L;

		SavePreferencesAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// Copies every control back into the cached preferences, then the configuration data,
			// then forces a save.
			LocalUIVNCPreferences preferences = getVNCPreferences();
			preferences.setOrganizationName(getTextValue(txtOrganizationName));
			String entryName = "Default";
			String overrideHostName = "";
			// Text that is not a whole number, including an empty field, is stored as 0; "4000"
			// stores 4000 and "40a0" stores 0.
			String rangeFromValue = String.valueOf(txtRangePortFrom.getText());
			int rangeFrom;
			try {
				rangeFrom = Integer.valueOf(rangeFromValue);
			} catch (NumberFormatException e1) {
				rangeFrom = 0;
			}
			preferences.setPeerPortFrom(rangeFrom);
			String rangeToValue = String.valueOf(txtRangePortTo.getText());
			int rangeTo;
			try {
				rangeTo = Integer.valueOf(rangeToValue);
			} catch (NumberFormatException e1) {
				rangeTo = 0;
			}
			preferences.setPeerPortTo(rangeTo);
			// A null entry value becomes the text "null" through String.valueOf, which also falls
			// back to 0.
			String bestPortValue = String.valueOf(txtDefaultPeerPort.getEntryValue());
			int bestPort;
			try {
				bestPort = Integer.valueOf(bestPortValue);
			} catch (NumberFormatException e1) {
				bestPort = 0;
			}
			preferences.setBestPeerPort(bestPort);
			if (cmbDiscoveryServerRunAsHostNames.getSelectedItem() != null)
				preferences.setServerName(cmbDiscoveryServerRunAsHostNames.getSelectedItem().toString());
			// The discovery server port goes through getNumber, whose fallback for bad text is
			// 4771 rather than 0.
			preferences.setServerPort(getNumber(txtPortNumber));
			// Writes 16, 24, 6 or 8 for the selected radio and 0 for Host Default;
			// loadFormValuesFromPreferences maps 0 back to Host Default.
			if (radio16Bit.isSelected())
				preferences.setColorSetting(16);
			else if (radio24Bit.isSelected())
				preferences.setColorSetting(24);
			else if (radio6Bit.isSelected())
				preferences.setColorSetting(6);
			else if (radio8Bit.isSelected())
				preferences.setColorSetting(8);
			else
				preferences.setColorSetting(0);
			preferences.setCompressionSetting(sliderCompression.getValue());
			preferences.setScalingFactor(sliderScaling.getValue());
			preferences.setJPegQuality(Integer.valueOf(sliderQuality.getValue()));
			preferences.setShowButtonBar(btnShowToolbar.isSelected());
			preferences.setHostAllowsMouse(btnAllowMouse.isSelected());
			preferences.setHostAllowsClipboard(btnAllowClipboard.isSelected());
			preferences.setHostAllowsKeyboard(btnAllowKeyboard.isSelected());
			preferences.setShowLocalPointer(btnDrawRemotePointer.isSelected());
			preferences.setEnableChat(btnEnableChat.isSelected());
			preferences.setEnableFileTransfer(btnEnableFileTransfer.isSelected());
			preferences.setUseJPEGCompression(btnJPEGCompression.isSelected());
			preferences.setRequirePassword(btnRequirePassword.isSelected());
			preferences.setUseReduceJPEGQuality(btnReduceQuality.isSelected());
			preferences.setUseSSL(btnUseSSL.isSelected());
			// Result fields are read as shown, so a path typed there or left blank is saved as it
			// stands.
			String downloadDirectory = fileDownloadDirectory.getResultField().getText();
			String hostProgramName = fileHostExecution.getResultField().getText();
			preferences.setDownloadDirectory(downloadDirectory);
			preferences.setHostProgramName(hostProgramName);
			preferences.setComputerName((String) txtComputerName.getEntryValue());
			preferences.setUserName((String) txtUserName.getEntryValue());
			// With no entry held, the one named by the last configuration name is looked up. The
			// entry, grid edits included, is merged into the preferences, and the whole collection
			// is stored as text for init to parse next time.
			String defaultConfiguration = preferences.getLastConfigurationName();
			if (configurationEntry == null)
				configurationEntry = configurationCollection.getConfiguration(defaultConfiguration);
			preferences.updateFromPreferences(configurationEntry);
			preferences.setConfigurations(configurationCollection.toString());
			preferences.forceSave();
		}
	}

	/**
	 * A very simple class usable by several fields to logically contain a button to
	 * open a file chooser, a prompt to describe the field, and a result field to
	 * show the chosen file name.
	 */
	class MyFileChooser extends LocalAnchoringLayoutPanel {
		/**
		 * Panel made of a "..." button, a prompt label and an editable result field; the
		 * JFileChooser itself is never added to the panel and only opens as a dialog from the
		 * button.
		 */
		JButton promptButton = new JButton("...");
		JLabel promptLabel = new JLabel("Prompt");
		JTextField resultField = new JTextField("");
		JFileChooser fileChooser = new JFileChooser();

		public MyFileChooser() {
			super(new LocalAnchoringLayoutManager());
			// The listener captures the value of standAloneUIFrame at construction time as the
			// dialog's parent.
			promptButton.addActionListener(new FileChooserActionListener(standAloneUIFrame, this));
			promptButton.setPreferredSize(new Dimension(24, 24));
			promptButton.setMaximumSize(new Dimension(24, 24));
			resultField.setEditable(true);
			resultField.setEnabled(true);
		}

		@Override
		public void setName(String name) {
			// Child names derive from the panel name, for example fileToUpload_promptButton, so
			// each part can be told apart by name.
			super.setName(name);
			promptButton.setName(name + "_promptButton");
			resultField.setName(name + "_resultLabel");
			promptLabel.setName(name + "_promptLabel");
			fileChooser.setName(name + "_fileChooser");
		}

		public JButton getPromptButton() {
			return promptButton;
		}

		public JLabel getPromptLabel() {
			return promptLabel;
		}

		public JTextField getResultField() {
			return resultField;
		}

		public void setPromptValue(String prompt) {
			promptLabel.setText(prompt);
		}

		public void setResultValue(String value) {
			resultField.setText(value);
		}

		public void setFileSelectionMode(int mode) {
			fileChooser.setFileSelectionMode(mode);
		}

		public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
			fileChooser.setMultiSelectionEnabled(multiSelectionEnabled);
		}

		public FileView getFileView() {
			return fileChooser.getFileView();
		}

		public void setFileView(FileView downloadDirectory) {
			fileChooser.setFileView(downloadDirectory);
		}

		public void layoutControls() {
			// Places the parts from the panel's current width. With the 440-wide choosers, the
			// button goes at x 416 with width 20, the label at x 0 with width 100, and the result
			// field at x 160 with width 240.
			Dimension rectSize = getSize();
			getLocation();
			add(getPromptButton(), rectSize.width - 24, 12, 20, 20, false, false, false, false);
			add(getPromptLabel(), 0, 12, 100, 32, false, false, false, false);
			add(getResultField(), 160, 12, rectSize.width - 200, 28, false, false, false, false);
		}

		/**
		 * Exposes the dialog component so FileChooserActionListener can open it and read the
		 * selection.
		 */
		public JFileChooser getFileChooser() {
			return fileChooser;
		}
	}

}
