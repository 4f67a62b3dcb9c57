/*
 * Maps between client side file ids and their kind. parseFromId reads the prefix and, for the
 * shared client prefix, tells the three roots apart by the shape of the attributes.
 * getVirtualFileIdFromFile goes the other way: it splits an absolute local path into such a root
 * and the rest. The special folder types are found only by their own prefix.
 */
package ch.abacus.java.io;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The kinds of client side file ids ({@link VirtualFileId}). A file of the client file system has the prefix {@code Client}; its attributes hold
 * the root: a drive ({@code [Client:C:]Users/x}, {@link #Windows}), a UNC server ({@code [Client:\\server]share/x}, {@link #UNC}) or nothing
 * ({@code [Client]home/x}, {@link #POSIX}). The special folders have their own prefix and a path relative to them.
 */
public enum ClientFileType {
	/**
	 * The qualified name is needed because the constant is declared further down. Since it is a
	 * compile-time constant, it already has its value here.
	 */
	Windows(ClientFileType.CLIENT_PREFIX),
	UNC(ClientFileType.CLIENT_PREFIX),
	POSIX(ClientFileType.CLIENT_PREFIX),
	Temp("ClientTemp"),
	UserHome("ClientHome"),
	Desktop("ClientDesktop");

	/** Prefix of the ids of the client file system. */
	private static final String CLIENT_PREFIX = "Client";

	private final String mPrefix;

	ClientFileType(@Nonnull String prefix) {
		mPrefix = prefix;
	}

	public @Nonnull String getPrefix() {
		return mPrefix;
	}

	/**
	 * @return the type of the id, or null if it is no client file id
	 */
	public static @Nullable ClientFileType parseFromId(@Nonnull VirtualFileId vid) {
		String prefix = vid.getPrefix();
		if (CLIENT_PREFIX.equals(prefix)) {
			String root = vid.getAttributes();
			// For example, root "C:" has length 2 with a letter and a colon, giving Windows. Two
			// backslashes followed by a server name give UNC. A root of only two slashes is too
			// short and gives null.
			if (root.isEmpty()) {
				return POSIX;
			}
			if (root.length() == 2 && root.charAt(1) == ':' && Character.isLetter(root.charAt(0))) {
				return Windows;
			}
			if (root.length() > 2 && (root.startsWith("\\\\") || root.startsWith("//"))) {
				return UNC;
			}
			return null;
		}
		// Only Temp, UserHome and Desktop can match here, because the shared client prefix has
		// already returned above. A null prefix matches none of them.
		for (ClientFileType type : values()) {
			if (type.mPrefix.equals(prefix)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return the id of the file (made absolute) in the client file system
	 */
	public static @Nonnull VirtualFileId getVirtualFileIdFromFile(@Nonnull File file) {
		// Backslashes become slashes first, so that Windows and UNC paths are split by the same
		// checks below.
		String path = file.getAbsolutePath().replace('\\', '/');
		String root = "";
		// For example, \\server\share\x becomes //server/share/x, which gives root \\server and
		// path share/x. A bare //server gives an empty path.
		if (path.startsWith("//")) {
			// UNC: the root is the server, written with backslashes
			int end = path.indexOf('/', 2);
			String server = end == -1 ? path.substring(2) : path.substring(2, end);
			root = "\\\\" + server;
			path = end == -1 ? "" : path.substring(end + 1);
		}
		else if (path.length() >= 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))) {
			root = path.substring(0, 2);
			path = path.substring(2);
		}
		return VirtualFileId.create(CLIENT_PREFIX, root, path);
	}
}
