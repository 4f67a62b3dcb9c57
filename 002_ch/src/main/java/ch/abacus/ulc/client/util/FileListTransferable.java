/*
 * Wraps a list of files as clipboard or drag-and-drop data. On macOS with a Java runtime below
 * feature version 24, it also offers a second flavor that carries the absolute paths as a UTF-8
 * XML property list. The constructor registers that flavor in the default SystemFlavorMap under
 * the native filenames type. On every other platform, only the standard Java file list flavor is
 * offered. The flavor list, the support check and the data lookup all read the same flag, which is
 * set once per instance.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.OSUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class FileListTransferable implements Transferable {

	/* Native macOS pasteboard type that the mac filenames flavor is mapped to.
	 */
	private static final String NSFilenamesPboardType = "NSFilenamesPboardType";
	
	private final List<File> mFileList;
	private final boolean mWriteMacFilenames;
	
	public FileListTransferable(@Nonnull List<File> fileList) {
		mFileList = fileList;
		// The flag is fixed at construction, and the mapping is registered in the JVM-wide default
		// flavor map before any flavor is offered.
		mWriteMacFilenames = isMacWithBrokenFileList();
		if (mWriteMacFilenames) {
			registerMacFilenamesFlavor();
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return mWriteMacFilenames
				? new DataFlavor[] {DataFlavor.javaFileListFlavor, macFilenamesFlavor()}
				: new DataFlavor[] {DataFlavor.javaFileListFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Goes through getTransferDataFlavors, so the mac flavor counts as supported only when the
		// flag is set.
		return Arrays.stream(getTransferDataFlavors()).anyMatch(supported -> supported.equals(flavor));
	}

	@Override
	@Nonnull
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (DataFlavor.javaFileListFlavor.equals(flavor)) {
			// Returns the list passed to the constructor itself, not a copy.
			return mFileList;
		}
		if (mWriteMacFilenames && macFilenamesFlavor().equals(flavor)) {
			return toPropertyList(mFileList);
		}
		throw new UnsupportedFlavorException(flavor);
	}

	private static boolean isMacWithBrokenFileList() {
		// Example: macOS on feature version 21 gives true; version 24, or any non-mac system,
		// gives false.
		return OSUtil.isMac() && Runtime.version().feature() < 24;
	}
	
	private static void registerMacFilenamesFlavor() {
		SystemFlavorMap flavorMap = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();
		flavorMap.addUnencodedNativeForFlavor(macFilenamesFlavor(), NSFilenamesPboardType);
	}
	
	@Nonnull
	private static DataFlavor macFilenamesFlavor() {
		try {
			String macFilenamesMime = String.format("application/x-mac-filenames;class=\"[B\"");
			// A new instance is built on each call; DataFlavor equality compares MIME type and
			// representation class, so instances still match. "[B" is byte[], the type
			// toPropertyList returns.
			return new DataFlavor(macFilenamesMime);
		} catch (final ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Nonnull
	private static byte[] toPropertyList(@Nonnull List<File> files) {
		// Example: /tmp/a&b becomes <string>/tmp/a&amp;b</string>. An empty list yields an empty
		// array element.
		String entries = files
			.stream()
			.map(File::getAbsolutePath)
			.map(FileListTransferable::escapeXml)
			.map(path -> "<string>" + path + "</string>")
			.collect(Collectors.joining());
		
		String propertyList =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<plist version=\"1.0\"><array>"
			+  entries 
			+ "</array>"
			+ "</plist>";
		// The byte encoding matches the UTF-8 declared in the XML header.
		return propertyList.getBytes(StandardCharsets.UTF_8);
	}
	
	@Nonnull
	private static String escapeXml(@Nonnull String path) {
		// The ampersand is replaced first so that the ampersands introduced by &lt; and &gt; are
		// not escaped again.
		return path
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				;
	}
}
