/*
 * Holds the viewer and host options of a remote session as booleans and converts them to and from
 * a bit-flag int. The int constructor decodes a flag word bit by bit, getOptionFlags encodes the
 * booleans back, and the long constructor and the setters fill the same fields directly. The two
 * directions are not symmetric: decoding reads twelve bits and ignores USE_WEB_SOCKETS and
 * STAND_ALONE_CONNECTION, while encoding writes thirteen bits and leaves out TALK_TRASH, so a
 * round trip can change both fields and flags. onlyGlobal has no bit and is kept only through the
 * long constructor and its setter.
 */
package ch.abacus.ulc.shared.vnc;

public class AMESOptions
{

	// ***************************************************************************************************
	// Static Routing Options

	public static final int USE_TEST_KEY = 0x0001;

	public static final int SHOW_BUTTON_BAR = 0x0002;

	public static final int SHOW_LOCAL_POINTER = 0x0004;

	public static final int ALLOW_KEYBOARD_USE = 0x0008;

	public static final int ALLOW_MOUSE_USE = 0x0010;

	public static final int ALLOW_CLIPBOARD_USE = 0x0020;

	public static final int ENABLE_FILE_TRANSFER = 0x0040;

	public static final int ENABLE_CHAT = 0x0080;

	public static final int ALLOW_VIEWER_DIRECT = 0x0100;

	public static final int ALLOW_HOST_DIRECT = 0x0200;

	public static final int ALLOW_BRIDGED = 0x0400;

	public static final int TALK_TRASH = 0x0800;

	public static final int USE_WEB_SOCKETS = 0x1000;

	public static final int STAND_ALONE_CONNECTION = 0x2000;

	/**
	 * The action codes 0 to 4 are plain sequential values, not bits, and are separate from the
	 * option flags above; HOST_ACTION and USE_TEST_KEY are both 1, so the two kinds cannot share
	 * one int.
	 */
	public static final int DISPATCHER_ACTION = 0;

	public static final int HOST_ACTION = 1;

	public static final int VIEWER_ACTION = 2;

	public static final int VIEWER_WITHOUT_DISCOVERY_SERVICE = 3;

	public static final int HOST_WITHOUT_DISCOVERY_SERVICE = 4;

	// ***************************************************************************************************
	// Routing Options

	private boolean onlyGlobal = false;

	/**
	 * Every field starts false, so an instance decoded from flags 0 has all options off.
	 */
	private boolean testKey = false;

	private boolean showButtonBar = false;

	private boolean showLocalPointer = false;

	private boolean allowKeyboard = false;

	private boolean allowMouse = false;

	private boolean allowClipboard = false;

	private boolean enableFileTransfer = false;

	private boolean enableChat = false;

	private boolean allowViewerDirect = false;

	private boolean allowHostDirect = false;

	private boolean allowBridged = false;

	private boolean talkTrash = false;

	private boolean useWebSockets = false;

	private boolean standAloneConnection = false;

	// ***************************************************************************************************
	// Getter and Setter Methods

	public boolean isUseWebSockets()
	{
		return useWebSockets;
	}

	/**
	 * Setting this after new AMESOptions(flags) is the only way to carry USE_WEB_SOCKETS over from
	 * a decoded flag word, since that constructor does not read the bit.
	 */
	public void setUseWebSockets(boolean useWebSockets)
	{
		this.useWebSockets = useWebSockets;
	}

	public boolean isStandAloneConnection()
	{
		return standAloneConnection;
	}

	public void setStandAloneConnection(boolean standAloneConnection)
	{
		this.standAloneConnection = standAloneConnection;
	}

	public boolean isAllowViewerDirect()
	{
		return allowViewerDirect;
	}

	public void setAllowViewerDirect(boolean allowViewerDirect)
	{
		this.allowViewerDirect = allowViewerDirect;
	}

	public boolean isAllowHostDirect()
	{
		return allowHostDirect;
	}

	public void setAllowHostDirect(boolean allowHostDirect)
	{
		this.allowHostDirect = allowHostDirect;
	}

	public boolean isAllowBridged()
	{
		return allowBridged;
	}

	public void setAllowBridged(boolean allowBridged)
	{
		this.allowBridged = allowBridged;
	}

	// ***************************************************************************************************
	// Constructor
	public AMESOptions(boolean bTestKey, boolean bShowButtonBar, boolean bShowLocalPointer, boolean allowKeyboard,
			boolean allowMouse, boolean allowClipboard, boolean enableFileTransfer, boolean enableChat,
			boolean allowViewerDirect, boolean allowHostDirect, boolean allowBridged, boolean talkTrash,
			boolean onlyGlobal, boolean bUseWebSockets, boolean bStandAloneConnection)
	{
		// Each argument goes to the field of the same meaning; allowBridged is assigned before the
		// two direct flags, unlike the parameter order, which changes nothing because the
		// assignments are independent.
		this.testKey = bTestKey;
		this.showButtonBar = bShowButtonBar;
		this.showLocalPointer = bShowLocalPointer;
		this.allowKeyboard = allowKeyboard;
		this.allowMouse = allowMouse;
		this.allowClipboard = allowClipboard;
		this.enableFileTransfer = enableFileTransfer;
		this.enableChat = enableChat;
		this.allowBridged = allowBridged;
		this.allowViewerDirect = allowViewerDirect;
		this.allowHostDirect = allowHostDirect;
		this.talkTrash = talkTrash;
		this.onlyGlobal = onlyGlobal;
		this.useWebSockets = bUseWebSockets;
		this.standAloneConnection = bStandAloneConnection;
	}

	/**
	 * Decodes a flag word, where each field is true exactly when its bit is set; for example
	 * 0x0205 turns on testKey, showLocalPointer and allowHostDirect. useWebSockets,
	 * standAloneConnection and onlyGlobal are not read from the word and stay false, and bits
	 * above 0x0800 have no effect.
	 */
	public AMESOptions(int flags)
	{
		// For example, flags 0x18 sets allowKeyboard and allowMouse.
		testKey = (flags & USE_TEST_KEY) != 0;
		showButtonBar = (flags & SHOW_BUTTON_BAR) != 0;
		showLocalPointer = (flags & SHOW_LOCAL_POINTER) != 0;
		allowKeyboard = (flags & ALLOW_KEYBOARD_USE) != 0;
		allowMouse = (flags & ALLOW_MOUSE_USE) != 0;
		allowClipboard = (flags & ALLOW_CLIPBOARD_USE) != 0;
		enableFileTransfer = (flags & ENABLE_FILE_TRANSFER) != 0;
		enableChat = (flags & ENABLE_CHAT) != 0;
		allowHostDirect = (flags & ALLOW_HOST_DIRECT) != 0;
		allowViewerDirect = (flags & ALLOW_VIEWER_DIRECT) != 0;
		allowBridged = (flags & ALLOW_BRIDGED) != 0;
		talkTrash = (flags & TALK_TRASH) != 0;
	}

	// ***************************************************************************************************
	// Getter and Setter Methods

	public boolean isTestKey()
	{
		return testKey;
	}

	public void setTestKey(boolean testKey)
	{
		this.testKey = testKey;
	}

	public boolean isShowButtonBar()
	{
		return showButtonBar;
	}

	public void setShowButtonBar(boolean showButtonBar)
	{
		this.showButtonBar = showButtonBar;
	}

	public boolean isShowLocalPointer()
	{
		return showLocalPointer;
	}

	public void setShowLocalPointer(boolean showLocalPointer)
	{
		this.showLocalPointer = showLocalPointer;
	}

	public boolean isAllowKeyboard()
	{
		return allowKeyboard;
	}

	public void setAllowKeyboard(boolean allowKeyboard)
	{
		this.allowKeyboard = allowKeyboard;
	}

	public boolean isAllowMouse()
	{
		return allowMouse;
	}

	public void setAllowMouse(boolean allowMouse)
	{
		this.allowMouse = allowMouse;
	}

	public boolean isAllowClipboard()
	{
		return allowClipboard;
	}

	public void setAllowClipboard(boolean allowClipboard)
	{
		this.allowClipboard = allowClipboard;
	}

	public boolean isEnableFileTransfer()
	{
		return enableFileTransfer;
	}

	public void setEnableFileTransfer(boolean enableFileTransfer)
	{
		this.enableFileTransfer = enableFileTransfer;
	}

	public boolean isEnableChat()
	{
		return enableChat;
	}

	public void setEnableChat(boolean enableChat)
	{
		this.enableChat = enableChat;
	}

	/**
	 * Builds the word by OR-ing the bit of each true field into a value that starts at 0; for
	 * example allowKeyboard, allowMouse and useWebSockets give 0x0008 | 0x0010 | 0x1000 = 0x1018.
	 * onlyGlobal has no bit, so it is never encoded.
	 */
	public int getOptionFlags()
	{
		int flags = 0;

		if (testKey)
		{
			flags |= USE_TEST_KEY;
		}
		if (this.showButtonBar)
		{
			flags |= SHOW_BUTTON_BAR;
		}
		if (this.showLocalPointer)
		{
			flags |= SHOW_LOCAL_POINTER;
		}
		if (this.allowKeyboard)
		{
			flags |= ALLOW_KEYBOARD_USE;
		}
		if (this.allowMouse)
		{
			flags |= ALLOW_MOUSE_USE;
		}
		if (this.allowClipboard)
		{
			flags |= ALLOW_CLIPBOARD_USE;
		}
		if (this.enableFileTransfer)
		{
			flags |= ENABLE_FILE_TRANSFER;
		}
		if (this.enableChat)
		{
			flags |= ENABLE_CHAT;
		}
		if (this.allowHostDirect)
		{
			flags |= ALLOW_HOST_DIRECT;
		}
		if (this.allowViewerDirect)
		{
			flags |= ALLOW_VIEWER_DIRECT;
		}
		if (this.allowBridged)
		{
			flags |= ALLOW_BRIDGED;
		}
		if (this.useWebSockets)
		{
			flags |= USE_WEB_SOCKETS;
		}
		if (this.standAloneConnection)
		{
			flags |= STAND_ALONE_CONNECTION;
		}

		// talkTrash is not included in the flags

		return flags;
	}

	public boolean isTalkTrash()
	{
		return talkTrash;
	}

	public void setTalkTrash(boolean talkTrash)
	{
		this.talkTrash = talkTrash;
	}

	public boolean isOnlyGlobal()
	{
		return onlyGlobal;
	}

	public void setOnlyGlobal(boolean onlyGlobal)
	{
		this.onlyGlobal = onlyGlobal;
	}

}
