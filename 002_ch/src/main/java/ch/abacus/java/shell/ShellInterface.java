package ch.abacus.java.shell;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

/** Access to the desktop shell of the platform; {@link ShellUtil} chooses one implementation. */
interface ShellInterface {

	/** @return the icon of the (absolute) file, or null */
	@Nullable
	Icon getSystemIcon(@Nonnull File f);

	/** @return the name the shell shows for the (absolute) file, or null */
	@Nullable
	String getSystemDisplayName(@Nonnull File f);

	/** @return the type the shell shows for the (absolute) file, or null */
	@Nullable
	String getSystemTypeDescription(@Nonnull File f);

	/** @return the shortcuts of a file chooser's side panel */
	@Nonnull
	List<ShellFile> getShortCuts(boolean largeIcons);

	/** @return the shortcuts of a file chooser's folder combo box */
	@Nonnull
	List<ShellFile> getComboShortCuts(boolean largeIcons);

	/** @return the drives and devices of the computer */
	@Nonnull
	List<ShellFile> getComputerShortCuts(boolean largeIcons);
}
