/*
 * Creates unique temporary locations: each folder is a random UUID directory under a .abaprint
 * folder in the system temp directory, and every call to uniqueTempFile(extension) makes a new
 * folder for its file.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Helper to get unique temporary folders and files
 */
public class FolderHelper {

	public static final String uniqueIdentifier() {
		return UUID.randomUUID().toString();
	}

	public static final File uniqueFolder() {
		File folder = new File(new File(System.getProperty("java.io.tmpdir"), ".abaprint"), uniqueIdentifier());
		FileUtil.mkdirs(folder);
		return folder;
	}

	public static final File uniqueTempFile(String extension) {
		return uniqueTempFile(uniqueFolder(), extension);
	}

	/**
	 * The file name gets prefix prt and the extension as suffix, or .tmp when the extension is
	 * null; an IOException is rethrown unchecked through ExceptionUtil.
	 */
	public static final File uniqueTempFile(File folder, String extension) {
		try {
			return File.createTempFile("prt", extension, folder);
		} catch (IOException io) {
			throw ExceptionUtil.toUnchecked(io);
		}
	}

}
