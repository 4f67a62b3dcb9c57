/*
 * An immutable value pairing a file with its shell display name and an optional icon. equals is
 * not overridden, so two instances are equal only if they are the same object.
 */
package ch.abacus.java.shell;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

/** A file as the desktop shell shows it, e.g. an entry of the shortcut list of a file chooser: the file with its display name and icon. */
public final class ShellFile {

	private final File mFile;
	private final String mDisplayName;
	private final Icon mIcon;

	public ShellFile(@Nonnull File file, @Nonnull String displayName, @Nullable Icon icon) {
		mFile = file;
		mDisplayName = displayName;
		mIcon = icon;
	}

	public @Nonnull File getFile() {
		return mFile;
	}

	public @Nonnull String getDisplayName() {
		return mDisplayName;
	}

	public @Nullable Icon getIcon() {
		return mIcon;
	}

	@Override
	public String toString() {
		// E.g. the display name Home with file /home/u gives "Home (/home/u)".
		return mDisplayName + " (" + mFile + ")";
	}
}
