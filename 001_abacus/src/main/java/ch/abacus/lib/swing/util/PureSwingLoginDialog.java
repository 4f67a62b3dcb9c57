/*
 * Shows a modal Swing dialog that asks for a user and password and hands the result out either
 * through getAuthentication or as a java.net Authenticator. Credentials are looked up in this
 * order: the cached mAuthentication, then a curl login file named by an environment entry, then
 * user Preferences entries. The dialog is shown only when none of these yields a value. Confirm
 * builds the credentials, stores them in Preferences if asked, and runs the ok runnable; cancel
 * leaves none, or an empty one when no-retry is set. The result stays cached until
 * resetAuthentication, so the lookup setters must be called before the first request.
 */
package ch.abacus.lib.swing.util;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.security.CryptUtil;
import ch.abacus.java.security.PasswordFileAuthenticator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.prefs.Preferences;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * LoginDialog widget using Pure Swing. To keep implementation small no Mnemonics are added 
 */
public class PureSwingLoginDialog extends JDialog
{
	private javax.swing.JTextField mUserField;
	private javax.swing.JPasswordField mPasswordField;
	private java.lang.Runnable mOkRunnable;
	private javax.swing.JLabel mUserLabel;
	private javax.swing.JLabel mPasswordLabel;
	private javax.swing.JCheckBox mStoreLogin;
	/**
	 * When true, cancel() stores a PasswordAuthentication with a null user and an empty password
	 * instead of leaving none, so the Authenticator returns that rather than null.
	 */
	private boolean mNoRetryOnCancel;
	/** 
	 * Id in Preferences for the user store. It will store the value of 'prefix'_user and 'prefix'_pwd (password). 
	 * If the value is null or empty the user and password is not persisted at all. Default is null.
	 * This must be set before, in which the user ticks  'Store user and password.'.
	 * 
	 * Behaviour:
	 * - If persisted login was not selected when logging in, it will be kept unchanged in the registry 
	 * - If persisted login was selected when logging in, existing login data will be overwritten
	 * 
	 */
	private String mStoreLoginToRegistryId;
	/** 
	 * Id in Environment Variable for the path in the filesystem to the curl login file  e.g. /User/xx/.curl.properties
	 * from where the user and password will be retrieved. If the value is null or empty the user and password is not 
	 * retrieved. Default is null.
	 * Behaviour:
	 * - If login metadata is stored in a file, the file takes precedence over persisted login data and no login dialog 
	 *   will be visible while user and password can be retrieved from the curl file. Then persisted login metadata is not
	 *   visible and cannot be changed, while the file takes precedence.
	 * - If login metadata is NOT stored in a file, persisted login data takes precedence over dialog/runtime login data  
	 */
	private String mCurlLoginPathEnvId;
	
	/**
	 * Created once in the constructor and returned by getAuthenticator; it closes over this
	 * dialog, so every request goes through the same cached credentials.
	 */
	private final Authenticator mAuthenticator;
	/**
	 * Cached credentials: set by confirm, by cancel under no-retry, or by a successful lookup in
	 * getAuthentication; cleared only by resetAuthentication.
	 */
	private PasswordAuthentication mAuthentication;

	public PureSwingLoginDialog()
	{
		this(null);
	}

	public PureSwingLoginDialog(@Nullable Frame owner)
	{
		super(owner);
		setModal(true);
		setTitle("Login");
		setLocationByPlatform(true);
		setLocationRelativeTo(owner);

		JPanel main = new JPanel();
		this.getContentPane().add(main, BorderLayout.CENTER);
		main.setLayout(new ColumnLayout(2, 1, 10, 10));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		main.add(mUserLabel = new JLabel("User"));
		mUserField = new JTextField();
		// Twenty wide characters make pack() size the field, and so the dialog, to fit about that
		// many characters.
		mUserField.setText("MMMMMMMMMMMMMMMMMMMM");
		mUserField.addActionListener(e -> mPasswordField.requestFocusInWindow());
		main.add(mUserField);

		main.add(mPasswordLabel = new JLabel("Password"));
		mPasswordField = new JPasswordField();
		mPasswordField.addActionListener(e -> confirm());
		main.add(mPasswordField);

		mStoreLogin = new JCheckBox("Store user and password.");
		// Hidden until setStoreLoginToRegistryId is given a non-empty id, since ticking it has no
		// effect without one.
		mStoreLogin.setVisible(false);
		main.add(mStoreLogin, "line");

		JButton ok = new JButton("Ok");
		this.getRootPane().setDefaultButton(ok);
		ok.addActionListener(e -> confirm());
		main.add(ok);

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> cancel());
		main.add(cancel);

		pack();

		mUserField.setText("");	// clear field after size calculation to keep dialog smaller

		// allow escape
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
            	// Escape only hides the dialog: unlike cancel() it never sets the empty no-retry
            	// credentials, so mAuthentication keeps its previous value.
            	setVisible( false );
            }
        });

		// if already some values given - remove focus from buttons and set it to password field
		addWindowFocusListener(new WindowAdapter() {
        	
        	@Override
        	public void windowGainedFocus(WindowEvent e)
        	{
        	    // Acts only once a user name is present; the listener then removes itself so later
        	    // focus changes are left alone, and while the field is empty it stays registered.
        	    if( !StringUtil.isEmpty(mUserField.getText()))
        	    {
        	    	mPasswordField.requestFocusInWindow();
        	    	removeWindowFocusListener( this );
        	    }
        	}
        });

		// Called by the java.net networking code when a connection needs credentials. Cached, file
		// or stored credentials are used without showing anything. Otherwise the modal setVisible
		// blocks until confirm or cancel disposes the dialog, and the value is read again: null
		// after a plain cancel, empty credentials under no-retry.
		mAuthenticator = new Authenticator()
		{	
			@Override
			protected PasswordAuthentication getPasswordAuthentication()
			{
				PasswordAuthentication pa = getAuthentication();
				if( pa==null)
				{
					setModal( true );
					setVisible( true );
					pa = getAuthentication();
				}
				// Disposes even when the dialog was never shown, releasing its native resources
				// after every request.
				dispose();
				return pa;
			}
		};
	}
	
	private void confirm()
	{
		// Taken from the fields as they are; an empty user or password is accepted, not rejected.
		mAuthentication = new PasswordAuthentication( mUserField.getText(), mPasswordField.getPassword());

		// Credentials are written only when the box is ticked and an id is set; both entries are
		// encoded through CryptUtil and are read back through its decoding in getAuthentication.
		if (mStoreLogin != null && mStoreLogin.isSelected() && mStoreLoginToRegistryId != null)
		{
			Preferences p = Preferences.userNodeForPackage(PureSwingLoginDialog.class);
			p.put(mStoreLoginToRegistryId + "_user", CryptUtil.obfuscate(mAuthentication.getUserName()));
			p.put(mStoreLoginToRegistryId + "_pwd", CryptUtil.obfuscate(new String(mAuthentication.getPassword())));
		}
		// Disposing first ends the modal setVisible, so the ok runnable runs with the dialog
		// already closed.
		dispose();
		if( mOkRunnable!=null)
		{
			mOkRunnable.run();
		}
	}

	private void cancel()
	{
		if( isNoRetryOnCancel())
		{
			mAuthentication = new PasswordAuthentication( null, ArrayUtil.EMPTY_CHAR_ARRAY );
		}
		dispose();
	}

	/**
	 * setVisible blocks because the dialog is modal; the runnable is run only by confirm, never on
	 * cancel or Escape.
	 */
	public void ask( @Nullable Runnable runnable )
	{
		mOkRunnable = runnable;
		setVisible( true );
	}
	/**
	 * @Return the runnable to be executed after confirmation of the dialog
	 */
	public Runnable getOkRunnable()
	{
		return mOkRunnable;
	}
	public void setOkRunnable(Runnable okRunnable)
	{
		mOkRunnable = okRunnable;
	}
	/**
	 * Set the text of the password field
	 */
	public void setPasswordField( char[] password )
	{
		// The array is turned into a String for the field, so a null array throws instead of
		// clearing the field.
		mPasswordField.setText( new String( password ));
	}
	/**
	 * Set the text of the user field
	 */
	public void setUserField( String user )
	{
		mUserField.setText( user );
	}
	/**
	 * Set the caption of the user label
	 */
	public void setUserLabel(String userLabel)
	{
		mUserLabel.setText(userLabel);
	}
	/**
	 * Set the caption of the password label
	 */
	public void setPasswordLabel(String passwordLabel)
	{
		mPasswordLabel.setText(passwordLabel);
	}

	/**
	 * @Return the Authentication (=user and password). Can return null if user clicks on 'Cancel'
	 */
	public @Nullable PasswordAuthentication getAuthentication()
	{
    	// no authentication given
    	if( mAuthentication==null)
    	{
			// Lookup runs only while nothing is cached. A found value is cached, so the file and
			// Preferences are read at most once until resetAuthentication; when nothing is found,
			// the lookup repeats on every call.
			PasswordAuthentication pa = null;

    		// test if there is a curl login file set to location given in environment property
    		if( mCurlLoginPathEnvId!=null)
    		{
	    		String loginFile = SystemUtil.getEnvironment().getProperty( mCurlLoginPathEnvId );
	    		if( StringUtil.is( loginFile ))
	    		{
	    			File curlLoginFile = new File( loginFile );
	    			// The file is read only when the environment entry names an existing regular
	    			// file; directories and missing paths fall through to Preferences.
	    			if( curlLoginFile.exists() && curlLoginFile.isFile() )
	    			{
	    				pa = PasswordFileAuthenticator.readCurlPasswordAuthentication( curlLoginFile );
	    			}
	    		}
    		}

    		// test if last user credentials are stored
    		if( pa==null && mStoreLoginToRegistryId!=null)
    		{
    			Preferences p = Preferences.userNodeForPackage(PureSwingLoginDialog.class);
    			String user = p.get(mStoreLoginToRegistryId + "_user", null);
    			String pwd = p.get(mStoreLoginToRegistryId + "_pwd", null);
    			// Both entries must exist; a user without a password, or the reverse, counts as
    			// nothing stored.
    			if( user != null && pwd != null)
    			{
    				pa = new PasswordAuthentication( CryptUtil.deobfuscate( user ), CryptUtil.deobfuscate( pwd ).toCharArray());
    			}
    		}
    		if( pa!=null)
    			mAuthentication = pa;
    	}
    	return mAuthentication;
	}

	/**
	 * Forgets current authentication 
	 */
	public void resetAuthentication()
	{
		// The next getAuthentication or Authenticator request starts the lookup again and may show
		// the dialog.
		mAuthentication = null;
	}
	
	public Authenticator getAuthenticator()
	{
		return mAuthenticator;
	}
	
	/**
	 * @return Instructs that no more retry can come in case of 'Cancel' is clicked
	 */
	public boolean isNoRetryOnCancel()
	{
		return mNoRetryOnCancel;
	}

	/**
	 * If set, 'Cancel' provides an empty authentication instead of none.
	 */
	public void setNoRetryOnCancel(boolean noRetryOnCancel)
	{
		mNoRetryOnCancel = noRetryOnCancel;
	}
	
	/**
	 * Short cut for direct setup use of Authenticator. 
	 */
	public static Authenticator createAuth( @Nullable String suggestedUser)
	{
		return createAuth( suggestedUser, null );
	}
	
	/**
	 * @see createAuth( String )
	 */
	public static Authenticator createAuth( @Nullable String suggestedUser, @Nullable String title )
	{
		// The dialog has no owner and stays reachable only through the returned Authenticator.
		PureSwingLoginDialog psld = new PureSwingLoginDialog();
		if( !StringUtil.isEmpty( suggestedUser ))
		{
			psld.setUserField( suggestedUser );
		}
		if( !StringUtil.isEmpty( title ))
		{
			psld.setTitle( title );
		}
		return psld.getAuthenticator();
	}
	
	public String getStoreLoginToRegistryId()
	{
		return mStoreLoginToRegistryId;
	}
	
	public void setStoreLoginToRegistryId(String storeLoginToRegistryId)
	{
		mStoreLoginToRegistryId = storeLoginToRegistryId;
		// The checkbox follows the id, so clearing the id also hides the box.
		mStoreLogin.setVisible( StringUtil.is( mStoreLoginToRegistryId ));
	}

	public String getCurlLoginPathEnvId()
	{
		return mCurlLoginPathEnvId;
	}

	public void setCurlLoginPathEnvId(String curlLoginPathEnvId)
	{
		// Takes effect on the next lookup only; credentials already cached are not re-read.
		mCurlLoginPathEnvId = curlLoginPathEnvId;
	}
}
