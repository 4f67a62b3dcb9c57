package ch.abacus.ulc.client.io;

import ch.abacus.java.concurrent.IdMutexer;
import ch.abacus.java.io.ClientFileType;
import ch.abacus.java.io.VirtualFileId;
import ch.abacus.ulc.shared.io.ClientFolderType;

import java.io.File;
import java.io.IOException;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Container that transports shell file information between client objects and the
 * corresponding server objects.
 * 
 */
public class ClientFileContainer {

    private final ClientFolderContainer mParent;
    private final String mName;
    private final boolean mExists;
    private final boolean mFromClient;
    /**
     * Filled lazily by getId and kept once set.
     */
    private final AtomicReference<VirtualFileId> mId = new AtomicReference<VirtualFileId>();

    /**
     * Protected constructor.
     * 
     * @param parent the parent folder or null
     * @param name the (relative) name of this item
     * @param exists true if this file exists on the client
     * @param fromClient true, if the file was created from client
     */
    protected ClientFileContainer(ClientFolderContainer parent, String name, boolean exists, boolean fromClient) {
        super();
        mParent = parent;
        // name must not be null. parent may be null.
        if (name == null) {
            throw new NullPointerException("name");
        }
        mName = name;
        mExists = exists;
        mFromClient = fromClient;
    }

    public boolean isFromClient() {
        return mFromClient;
    }

    /**
     * Returns the parent folder or null.
     * 
     * @return the parent folder or null
     */
    public ClientFolderContainer getParent() {
        return mParent;
    }

    /**
     * Returns the (relative) name of this file.
     * 
     * @return the (relative) name of this file
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns whether this file exists on the client.
     * 
     * @return whether this file exists on the client
     */
    public boolean exists() {
        // In this base class a container without a parent resolves to no file, so it never counts
        // as existing, whatever the constructor flag says.
        return getFile() != null && mExists;
    }

    /**
     * Keyed by absolute File. Weak keys let entries go once the key File is no longer referenced.
     * Every access synchronizes on the map itself.
     */
    private static final WeakHashMap<File, ClientFileContainer> mFileContainerCache = new WeakHashMap<File, ClientFileContainer>();

    /**
     * Creates a folder instance from a file.
     * 
     * @param file the file
     * @return a container instance or null
     */
    public static ClientFolderContainer createFolderFromFile(File file) {
        if (file == null) {
            return null;
        }
        // Passing FALSE as bIsFile forces folder handling even when the path does not exist.
        return (ClientFolderContainer) createFromFile(file, ClientFolderType.Folder, null, Boolean.FALSE);
    }

    /**
     * Creates an instance from a file.
     * 
     * @param file the file
     * @return a container instance or null
     */
    public static ClientFileContainer createFromFile(File file) {
        return createFromFile(file, ClientFolderType.Folder, null, null);
    }

    /**
     * Turns a path into forward-slash form with a leading slash, and adds a trailing slash only
     * for directories. On Windows, directory "C:\tmp" becomes "/C:/tmp/".
     */
    private static String slashify(String path, boolean isDirectory) {
        String p = path;
        if (File.separatorChar != '/') {
            p = p.replace(File.separatorChar, '/');
        }
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (!p.endsWith("/") && isDirectory) {
            p = p + "/";
        }
        return p;
    }

    /**
     * Creates an instance from a file.
     * 
     * @param file the file
     * @param folderType the type of folder
     * @param bExists is true if the file does exist, false, if it is known not to exist and null,
     *            if we don't know
     * @param bIsFile is true if the file is a file, false, if it is a directory and null, if we do
     *            not know
     * @return a container instance or null
     */
    public static ClientFileContainer createFromFile(File file, ClientFolderType folderType, Boolean bExists, Boolean bIsFile) {
        if (file == null) {
            return null;
        }
        file = file.getAbsoluteFile();
        // The per-path mutex stops two threads from building separate containers for the same
        // path. The map lock itself is held only for the get/put.
        final var mutex = IdMutexer.getMutex(file.getPath());
        ClientFileContainer result;
        synchronized (mutex) {
            synchronized (mFileContainerCache) {
                result = mFileContainerCache.get(file);
            }
            if (result == null) {
                final var exists = bExists == null ? file.exists() : bExists;
                final var isDirectory = bIsFile == null ? file.isDirectory() : !bIsFile;
                final var isFile = bIsFile == null ? file.isFile() : bIsFile;
                // A folder is built for a directory, for anything existing that is not a regular
                // file, or for a root without a parent. It gets no parent and the full slashified
                // path as its name (only the bare name for shell folders).
                if (isDirectory || (!isFile && exists) || file.getParentFile() == null) {
                    result = new ClientFolderContainer(null, folderType == ClientFolderType.ShellFolder ? file.getName()
                            : slashify(file.getPath(), isDirectory), exists, folderType, file, true);
                } else {
                    // The recursive call for the parent folder also caches every ancestor.
                    result = new ClientFileContainer(createFolderFromFile(file.getParentFile()), file.getName(), exists, true);
                }
                synchronized (mFileContainerCache) {
                    mFileContainerCache.put(file, result);
                }
            } else if (bIsFile != null && !bIsFile && !(result instanceof ClientFolderContainer)) {
                result = new ClientFolderContainer(null, folderType == ClientFolderType.ShellFolder ? file.getName() : slashify(
                        file.getPath(), true), result.exists(), folderType, file, true);
                synchronized (mFileContainerCache) {
                    mFileContainerCache.put(file, result);
                }
            }
        }
        return result;
    }

    /**
     * Resolves a file from this container.
     * 
     * @return null if the file could not be resolved, otherwise a file
     */
    public File getFile() {
        if (mParent == null) {
            return null;
        }
        return new File(mParent.getFile(), mName);
    }

    /**
     * Creates instances from files.
     * 
     * @param files the files
     * @return a container array, empty if files is null
     */
    public static ClientFileContainer[] createFromFiles(File[] files) {
        if (files == null) {
            return new ClientFileContainer[0];
        }
        final var result = new ClientFileContainer[files.length];
        for (var i = 0; i < result.length; i++) {
            result[i] = createFromFile(files[i]);
        }
        return result;
    }

    @Override
    public String toString() {
        return "[" + mParent + "/]" + mName + " (client: " + mFromClient + " exists: " + mExists + ")";
    }

    public VirtualFileId getId() {
        var result = mId.get();
        if (result == null) {
            final var vid = ClientFileType.getVirtualFileIdFromFile(getFile()).normalize();
            // If two threads race, compareAndSet keeps the first id and both callers return the
            // stored one.
            mId.compareAndSet(null, vid);
            result = mId.get();
        }
        return result;
    }

    public static ClientFileContainer createFromId(VirtualFileId vid) {
        ClientFolderContainer parent = null;
        // A non-root id becomes a file under a folder built from the parent id, with exists and
        // fromClient both false. A root id becomes a folder.
        if (!vid.isRoot()) {
            parent = ClientFolderContainer.createFromId(vid.createParent());
            return new ClientFileContainer(parent, vid.getLastPathElement(), false, false);
        } else {
            return ClientFolderContainer.createFromId(vid);
        }
    }

    /**
     * Never returns null: an unresolvable container throws IOException instead.
     */
    @Nonnull
    public static File resolve(@Nullable ClientFileContainer cfc) throws IOException {
        if (cfc == null) {
            throw new IOException("Could not resolve null !");
        }
        final var result = cfc.getFile();
        if (result == null) {
            throw new IOException("Could not resolve '" + cfc + "' !");
        }
        return result;
    }

}
