package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.concurrent.IdMutexer;
import ch.abacus.java.io.ClientFileType;
import ch.abacus.java.io.VirtualFileId;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.shell.FileImageIcon;

import java.io.File;
import java.io.IOException;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * represents either a remote shell file or a client (local) file
 */
public class ClientFileContainer
{
	private final ClientFolderContainer mParent;
	private final String mName;
	private final boolean mExists;
	private final boolean mFromClient;
	/**
	 * The id is computed lazily; the atomic reference makes concurrent callers end up with the
	 * same instance.
	 */
	private final AtomicReference<VirtualFileId> mId = new AtomicReference<>();
	private final ClientFolderType mFolderType;
	/**
	 * Not final: for folder-type containers getFile fills it on first use.
	 */
	private File mRealFile;

	protected ClientFileContainer(ClientFolderContainer parent, String name, boolean exists, boolean isClientFile)
	{
		this(parent, name, exists, isClientFile, null, null);
	}

	/**
	 * A name is mandatory. Plain file containers pass no folder type and no file.
	 */
	private ClientFileContainer(ClientFolderContainer parent, String name, boolean exists, boolean isClientFile, ClientFolderType ftype, File file)
	{
		mParent = parent;
		if (name == null)
			throw new NullPointerException("name");
		mName = name;
		mExists = exists;
		mFromClient = isClientFile;
		mRealFile = file;
		mFolderType = ftype;
	}

	/**
	 * Folder-type containers must carry a folder type.
	 */
	protected ClientFileContainer(ClientFolderContainer parent, String name, boolean exists, ClientFolderType ft, File file, boolean isClientFile)
	{
		this(parent, name, exists, isClientFile, ft, file);
		if (ft == null)
			throw new NullPointerException("folderType");
	}

	public boolean isFromClient()
	{
		return mFromClient;
	}

	public ClientFolderContainer getParent()
	{
		return mParent;
	}

	/**
	 * gets the name, which may be either a filename (UserDesktop file), a directory (path name) in case of absolute directories or UserHome/UserDesktop
	 * or a shortcut (in case of a shellFolder). The format depends on the FolderType (Shellfolder, Folder or TempFolder)
	 */
	public String getName()
	{
		return mName;
	}

	public boolean exists()
	{
		// The exists flag is a snapshot taken at creation; it counts only if the container still
		// resolves to a File.
		return getFile() != null && mExists;
	}

	/**
	 * Keyed by absolute File. Every access synchronizes on the map.
	 */
	private static final WeakHashMap<File, ClientFileContainer> mFileContainerCache = new WeakHashMap<File, ClientFileContainer>();

	public static ClientFolderContainer createFolderFromFile(File file)
	{
		if (file == null)
			return null;
		// Boolean.FALSE for bIsFile always yields a folder container, either new or replacing a
		// cached plain file, so the cast holds.
		return (ClientFolderContainer) createFromFile(file, ClientFolderType.Folder, null, Boolean.FALSE);
	}

	public static ClientFileContainer createFromFile(File file)
	{
		return createFromFile(file, ClientFolderType.Folder, null, null);
	}

	/**
	 * Example: the directory "C:\temp" on Windows becomes "/C:/temp/".
	 */
	private static String slashify(String path, boolean isDir)
	{
		// (from File) While the URI path is always rooted, there is no requirement that paths
		// internal to the file system be rooted.  The acceptance of non-rooted paths
		// and the addition of a leading slash in the result allows us to
		// emulate the Windows behavior of returning different results for
		// "/dir/." and "dir/.". 
		String p = path;
		if (File.separatorChar != '/')
			p = p.replace(File.separatorChar, '/');
		if (!p.startsWith("/"))
			p = "/" + p;
		if (!p.endsWith("/") && isDir)
			p = p + "/";
		return p;
	}

	public static ClientFileContainer createFromFile(File file, ClientFolderType folderType, Boolean bExists, Boolean bIsFile)
	{
		if (file == null)
			return null;
		file = file.getAbsoluteFile(); //we should force normalizsation, as our files could be "c://temp//" and "c:/temp". As they should map to the same
		//remote file(/folder) we need the processed filename to be (almost) always the same!
		ClientFileContainer result;
		//if this file is currently constructed within another thread, wait for that thread to finish
		synchronized (IdMutexer.getMutex(file.getPath()))
		{

			// The map lock is held only for the lookup. The per-path mutex above keeps two threads
			// from building the same path twice, while parent paths take their own mutex.
			synchronized (mFileContainerCache)
			{
				result = mFileContainerCache.get(file);
			}
			if (result == null)
			{
				// Explicit flags override the disk checks; null means ask the file system.
				boolean exists = bExists == null ? file.exists() : bExists.booleanValue();
				boolean isDirectory = bIsFile == null ? file.isDirectory() : !bIsFile.booleanValue();
				boolean isFile = bIsFile == null ? file.isFile() : bIsFile.booleanValue();
				// It becomes a folder if it is a directory, if it exists but is not a regular
				// file, or if it has no parent. Example: a drive root is always a folder.
				if (isDirectory || !(isFile || !exists) || file.getParentFile() == null)
					result = new ClientFolderContainer(null,
							folderType == ClientFolderType.ShellFolder ? file.getName() : slashify(file.getPath(), isDirectory), exists, folderType, file, true);
				else
				{
					// A plain file hangs under its parent folder container, which comes from the
					// cache or is built recursively.
					result = new ClientFileContainer(createFolderFromFile(file.getParentFile()), file.getName(), exists, true);
				}
				synchronized (mFileContainerCache)
				{
					mFileContainerCache.put(file, result);
				}
			}
			else
			{
				//this code will not executed concurrently, as it is already inside the synchronized(...) block

				if (bIsFile != null && !bIsFile.booleanValue() && !(result instanceof ClientFolderContainer))
				//we found a structurally NOT the same object!
				{
					// The cached entry is a plain file but the caller asked for a folder. It is
					// replaced by a folder container that keeps the cached existence flag.
					result = new ClientFolderContainer(null,
							folderType == ClientFolderType.ShellFolder ? file.getName() : slashify(file.getPath(), true), result.exists(), folderType, file,
							true);
					synchronized (mFileContainerCache)
					{
						mFileContainerCache.put(file, result);
					}
				}

			}
		}
		return result;
	}

	/**
	 * gets a java.io.file, if this is a real remote file or a client file
	 */
	public File getFile()
	{
		if (mFolderType != null) //if there is a foldertype, it has to be handled internally (probably sub folders -maybe not)
		{
			// Resolved once; later calls reuse the result.
			if (mRealFile == null)
				mRealFile = getInternalFile();
			return mRealFile;
		}

		if (mParent == null)
			return null;

		// A plain file is rebuilt from its parent's file on each call. Without a parent the result
		// is null.
		return new File(mParent.getFile(), mName);
	}

	public static ClientFileContainer[] createFromFiles(File[] files)
	{
		if (files == null)
			return new ClientFileContainer[0];
		ClientFileContainer[] result = new ClientFileContainer[files.length];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = createFromFile(files[i]);
		}
		return result;
	}

	@Override
	public String toString()
	{
		if (mFolderType != null)
			return mRealFile + " (" + mFolderType + ")";
		return "[" + mParent + "/]" + mName + " (client: " + mFromClient + " exists: " + mExists + ")";
	}

	public VirtualFileId getId()
	{
		VirtualFileId result = mId.get();
		if (result == null)
		{
			VirtualFileId vid = ClientFileType.getVirtualFileIdFromFile(getFile()).normalize();
			// If two threads compute an id at once, only the first one is stored, and both return
			// it.
			mId.compareAndSet(null, vid);
			result = mId.get();
		}
		return result;
	}

	public static ClientFileContainer createFromId(VirtualFileId vid)
	{
		if (!vid.isRoot())
		{
			ClientFolderContainer parent = ClientFolderContainer.createFolderFromId(vid.getParent());
			// Containers built from an id are marked as not existing and not from the client.
			return new ClientFileContainer(parent, vid.getLastPathElement(), false, false);
		}
		return ClientFolderContainer.createFolderFromId(vid);
	}

	@Nonnull
	public static File resolve(@Nullable ClientFileContainer cfc) throws IOException
	{
		if (cfc == null)
			throw new IOException("Could not resolve null !");
		File result = cfc.getFile();
		if (result == null)
			throw new IOException("Could not resolve '" + cfc + "' !");
		return result;
	}

	public boolean hasParent()
	{
		return mParent != null;
	}

	public ClientFolderType getFolderType()
	{
		return mFolderType;
	}

	public boolean isTempFolder()
	{
		return mFolderType == ClientFolderType.TempFolder;
	}

	/**
	 * Only valid when a folder type is set; the name is split on '/' into path elements.
	 */
	private File getInternalFile()
	{
		//should only be used, if foldertype is set!
		String[] names = getSplittetNames();
		switch (mFolderType)
		{
			case ShellFolder:
				// For shell folders the first element names the shortcut and the rest form the
				// sub-path. An unknown shortcut yields null, so exists() reports false.
				FileImageIcon fii = FileImageIcon.findShortCut(names[0]);
				if (fii != null)
				{
					File f = fii.getFile();
					return getInternalSubFile(f, names, 1);
				}
				//what to do, if we get unknown shortcuts?! we probably need to implement data retrieval!
				return null;
			case Folder:
				// A Folder container's name is used as the whole path.
				return new File(getName());
			case TempFolder:
				File f = new File(System.getProperty("java.io.tmpdir"));
				// Example: the name "/a/b/" resolves to tmpdir/a/b.
				return getInternalSubFile(f, names, 0);
			case UserHome:
				f = new File(System.getProperty("user.home"));
				return getInternalSubFile(f, names, 0);
			case UserDesktop:
				f = FileUtil.getUserDesktop();
				return getInternalSubFile(f, names, 0);
		}
		return null;
	}

	private File getInternalSubFile(File root, String[] names, int startIndex)
	{
		File f = root;
		for (int i = startIndex; i < names.length; i++)
		{
			f = new File(f, names[i]);
		}
		return f;
	}

	private String[] getSplittetNames()
	{
		// Example: "/a/b/" gives ["a", "b"].
		return StringUtil.rightTrim(StringUtil.leftTrim(getName(), '/'), '/').split("/");
	}

	public boolean isDirectory()
	{
		// The disk decides; a container that resolves to no File is not a directory.
		return getFile() != null && getFile().isDirectory();
	}

}
