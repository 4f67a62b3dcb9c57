package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.ClientFileType;
import ch.abacus.java.io.VirtualFileId;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.shell.FileImageIcon;

import java.io.File;

/**
 * Container that transports shell folder information between client objects and the corresponding server
 * objects.
 * 
 */
public class ClientFolderContainer extends ClientFileContainer {

	private final ClientFolderType mFolderType;
	/**
	 * Resolved on the first getFile call and kept. If it resolves to null, it is tried again on
	 * the next call.
	 */
	private File mRealFile;

	/**
	 * Creates a folder container.
	 * 
	 * @param parent the parent folder or null
	 * @param name the (relative) name of this item
	 * @param exists true if this file exists on the client
	 * @param folderType the type of this folder
	 * @param realFile the real file
	 * @param fromClient true, if the folder was created from client
	 * 
	 */
	public ClientFolderContainer(ClientFolderContainer parent, String name, boolean exists, ClientFolderType folderType,
			File realFile, boolean fromClient) {
		super(parent, name, exists, fromClient);
		if (folderType == null) {
			throw new NullPointerException("folderType");
		}
		mFolderType = folderType;
		mRealFile = realFile;
	}

	public ClientFolderType getFolderType() {
		return mFolderType;
	}

	public boolean isTempFolder() {
		return mFolderType == ClientFolderType.TempFolder;
	}

	/**
	 * Resolves a file from this container.
	 * 
	 * @return null if the file could not be resolved, otherwise a file
	 */
	@Override
	public File getFile() {
		if (mRealFile == null) {
			mRealFile = getInternalFile();
		}
		return mRealFile;
	}

	private File getInternalFile() {
		// Leading and trailing slashes are stripped before the name is split: "/a/b/" gives ["a",
		// "b"].
		final var names = getSplittetNames();
		switch (mFolderType) {
		case ShellFolder:
			// For shell folders the first element names the shortcut, and the remaining elements
			// are appended beneath the shortcut's file.
			final var fii = FileImageIcon.findShortCut(names[0]);
			if (fii != null) {
				final var f = fii.getFile();
				return getInternalSubFile(f, names, 1);
			}
			return null;
		case Folder:
			// For a plain folder the name already holds the full path.
			return new File(getName());
		case TempFolder:
			final var ft = new File(System.getProperty("java.io.tmpdir"));
			return getInternalSubFile(ft, names, 0);
		case UserHome:
			final var f1 = new File(System.getProperty("user.home"));
			return getInternalSubFile(f1, names, 0);
		case UserDesktop:
			final var f2 = FileUtil.getUserDesktop();
			return getInternalSubFile(f2, names, 0);
		}
		return null;
	}

	private File getInternalSubFile(File root, String[] names, int startIndex) {
		var f = root;
		for (var i = startIndex; i < names.length; i++) {
			f = new File(f, names[i]);
		}
		return f;
	}

	private String[] getSplittetNames() {
		return StringUtil.rightTrim(StringUtil.leftTrim(getName(), '/'), '/').split("/");
	}

	public boolean isDirectory() {
		// Client-created folders count as directories without asking the file system.
		return isFromClient() || (getFile() != null && getFile().isDirectory());
	}

	@Override
	public String toString() {
		return mRealFile + " (" + mFolderType + ")";
	}

	public static ClientFolderContainer createFromId(VirtualFileId vid) {
		final var name = vid.getPath();
		String prefix;
		final var cft = ClientFileType.parseFromId(vid);
		ClientFolderType type;
		if (cft == null) {
			prefix = vid.getPrefix();
			type = ClientFolderType.fromPrefix(prefix);
			if (type == null) {
				throw new IllegalArgumentException("bad client folder: " + vid);
			}
		} else {
			switch (cft) {
			case Windows:
			case POSIX:
			case UNC:
				// File-system ids go through createFolderFromFile, so they share its cache.
				return createFolderFromFile(new File(vid.getAttributes() + "/" + vid.getPath()));
			case Temp:
				type = ClientFolderType.TempFolder;
				break;
			case UserHome:
				type = ClientFolderType.UserHome;
				break;
			case Desktop:
				type = ClientFolderType.UserDesktop;
				break;
			default:
				throw new IllegalArgumentException("bad client folder: " + vid);
			}
		}
		// Other ids give a folder with no parent and no real file, marked as not existing and not
		// created on the client.
		return new ClientFolderContainer(null, name, false, type, null, false);
	}

}
