/*
 * Builds shell entries for file choosers from Swing's FileSystemView and the JDK's internal
 * ShellFolder. All three shortcut lists go through toShellFiles, which pairs each file with a
 * display name and an icon. Subclasses change only where the file lists come from.
 */
package ch.abacus.java.shell;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import sun.awt.shell.ShellFolder;

/** The shell as Swing's {@link javax.swing.filechooser.FileSystemView} and the platform's shell folders show it. */
@SuppressWarnings("restriction")
class DefaultShellUtil implements ShellInterface {

	private static final Logger LOG = Logger.getLogger(DefaultShellUtil.class.getName());

	/** Shell folder key of the side panel folders of a file chooser. */
	static final String SHORTCUT_PANEL_FOLDERS = "fileChooserShortcutPanelFolders";

	/** Shell folder key of the combo box folders of a file chooser. */
	static final String COMBO_BOX_FOLDERS = "fileChooserComboBoxFolders";

	@Override
	public @Nullable Icon getSystemIcon(@Nonnull File f) {
		return ShellUtil.FILE_SYSTEM_VIEW.getSystemIcon(f);
	}

	@Override
	public @Nullable String getSystemDisplayName(@Nonnull File f) {
		return ShellUtil.FILE_SYSTEM_VIEW.getSystemDisplayName(f);
	}

	@Override
	public @Nullable String getSystemTypeDescription(@Nonnull File f) {
		return ShellUtil.FILE_SYSTEM_VIEW.getSystemTypeDescription(f);
	}

	/** An entry that fails is logged and skipped, so one bad file does not lose the rest. */
	@Nonnull
	List<ShellFile> toShellFiles(@Nonnull List<File> files, boolean largeIcons) {
		ArrayList<ShellFile> result = new ArrayList<>();
		for (File file : files) {
			try {
				// A ShellFolder brings its own icon in the requested size; other files use the
				// system icon, which ignores largeIcons.
				Image image = file instanceof ShellFolder ? ((ShellFolder) file).getIcon(largeIcons) : null;
				Icon icon = image != null ? new ImageIcon(image) : getSystemIcon(file);
				String name = getSystemDisplayName(file);
				// A null or empty display name falls back to the path, e.g. "/" for a root, so
				// every entry has a visible label.
				result.add(new ShellFile(file, name != null && !name.isEmpty() ? name : file.getPath(), icon));
			}
			catch (RuntimeException e) {
				LOG.log(Level.WARNING, String.valueOf(file), e);
			}
		}
		return result;
	}

	@Override
	public @Nonnull List<ShellFile> getShortCuts(boolean largeIcons) {
		// The key is passed to ShellUtil.shellFolderGetAsFileList, which supplies the platform's
		// folder list for it.
		return toShellFiles(ShellUtil.shellFolderGetAsFileList(SHORTCUT_PANEL_FOLDERS), largeIcons);
	}

	@Override
	public @Nonnull List<ShellFile> getComboShortCuts(boolean largeIcons) {
		return toShellFiles(ShellUtil.shellFolderGetAsFileList(COMBO_BOX_FOLDERS), largeIcons);
	}

	@Override
	public @Nonnull List<ShellFile> getComputerShortCuts(boolean largeIcons) {
		File[] roots = File.listRoots();
		// File.listRoots returns null when the roots cannot be determined; that case yields an
		// empty list.
		return toShellFiles(roots != null ? Arrays.asList(roots) : List.of(), largeIcons);
	}
}
