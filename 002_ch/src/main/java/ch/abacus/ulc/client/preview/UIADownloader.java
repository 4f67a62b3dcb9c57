/*
 * Downloads files from URLs into a fixed folder under the system temp directory, then opens them
 * on the desktop or serves them locally. downloadAndSaveAs builds the folder path and hands over
 * to downloadAndSaveAsAbsolute. That method rejects names that resolve outside the folder, streams
 * the body to disk and avoids overwriting an existing file. showDuckFile feeds the saved files to
 * a DuckServer, and downloadAndOpen launches the saved file, falling back to runProcess when the
 * preferred launcher fails. Failures yield null plus a dialog rather than an exception.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.java.FileUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.preview.duck.DuckServer;

import com.ulcjava.base.client.UIProxy;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;

@UsedBy(value = "ch.abacus.ulc.server.util.UADownloader")
public final class UIADownloader extends UIProxy
{
	private DuckServer server;

	@Nullable
	private File downloadAndSaveAsAbsolute(String urlString, String directory, final String name)
	{
		try
		{
			final File tempDir = new File(directory);
			if (!tempDir.exists() && !tempDir.mkdirs())
				return null;
			// The name is checked before any download and again once the final file is chosen. A
			// name such as "../x" is refused with an IOException, which ends up in the error
			// dialog.
			if (!isInsideDirectory(tempDir, new File(tempDir, name)))
				throw new IOException("Invalid file name: " + name);
			URL url = new URL(urlString);
			File file = ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<File>()
			{

				@Override
				public File process(InputStream is) throws IOException
				{
					final File outFile;
					final BufferedInputStream bis = new BufferedInputStream(is);
					try
					{
						File originalName = new File(tempDir, name);
						// An existing file is left untouched; FileUtil.getNextFile picks another
						// file from the base name and the extension.
						outFile = originalName.exists() ? FileUtil.getNextFile(tempDir, FileUtil.removeExtensionFromName(name), "." + FileUtil.getExtensionFromName(name)) : originalName;
						if (!isInsideDirectory(tempDir, outFile))
							throw new IOException("Invalid file name: " + name);
						final FileOutputStream fos = new FileOutputStream(outFile);
						try
						{
							final BufferedOutputStream bos = new BufferedOutputStream(fos);
							try
							{
								ClientUtilities.copyStream(bis, bos, 8192);
							} finally
							{
								// Streams are closed innermost first, and each close sits in a
								// finally block, so a failed copy still releases the file.
								StreamUtil.close(bos);
							}
						} finally
						{
							StreamUtil.close(fos);
						}
					} finally
					{
						StreamUtil.close(bis);
					}
					return outFile;
				}
			});
			if (file == null)
			{
				JOptionPane.showMessageDialog(null, "Cannot downloadFromURL(" + urlString + ")", "Cannot create URL", JOptionPane.ERROR_MESSAGE);
			}
			return file;
		} catch (IOException e)
		{
			AbacusLauncher.showErrorDialog(getSession(), e);
		}
		return null;
	}

	/**
	 * Downloads the data package (and the viewer page, if a URL is given) and serves them to the
	 * browser on the loopback interface.
	 */
	public void showDuckFile(final String zipFileUrl, final String duckViewerFileUrl)
	{
		// Each call replaces the server field with a new DuckServer. Download or start-up errors
		// are only printed.
		server = new DuckServer(8989);
		try
		{
			final File zipFile = downloadAndSaveAs(zipFileUrl, "duck.zip");
			File duckviewerFile = null;
			if (!StringUtil.isEmptyLen(duckViewerFileUrl))
				duckviewerFile = downloadAndSaveAs(duckViewerFileUrl, "DuckViewer2.html");
			server.startUp(zipFile, duckviewerFile);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static boolean isInsideDirectory(File directory, File file) throws IOException
	{
		String base = directory.getCanonicalPath();
		// The trailing separator stops a sibling such as "/tmp/dl2/a" from passing as inside
		// "/tmp/dl". Canonical paths resolve ".." before the comparison.
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Nullable
	private File downloadAndSaveAs(String urlString, String name)
	{
		final File tempDir = new File(new File(new File(System.getProperty("java.io.tmpdir")), ".abacus"), ".downloads");
		return downloadAndSaveAsAbsolute(urlString, tempDir.getAbsolutePath(), name);
	}

	public void downloadAndOpen(boolean alwaysUseOldOpenMethod, String clientFileName, String urlString, String extension)
	{
		String fileName = clientFileName;
		// Without a client name, a random hex name is used. The extension is appended only if
		// missing, so "report" with "pdf" becomes "report.pdf" and "report.pdf" stays as is.
		if (clientFileName == null || clientFileName.length() == 0)
			fileName = Long.toHexString(new Random().nextLong());
		if (!fileName.endsWith("." + extension))
			fileName = fileName + "." + extension;
		File outFile = downloadAndSaveAs(urlString, fileName);
		if (outFile != null)
		{
			try
			{
				outFile.deleteOnExit();
				// On Linux, Desktop.open is used and an open failure is silently ignored.
				// Elsewhere, the flag throws an IOException that leads straight to runProcess.
				if (OSUtil.isLinux())
				{
					try
					{
						Desktop.getDesktop().open(outFile);
					} catch (IOException e)
					{
					} catch (UnsupportedOperationException ue)
					{
						JOptionPane.showConfirmDialog(null, ue.getMessage() + "\n" + outFile.getAbsolutePath(), "Could not Desktop.open()", JOptionPane.OK_OPTION);
					}
				} else
				{
					if (alwaysUseOldOpenMethod)
						throw new IOException();
					ClientUtilities.openDocument(outFile.getAbsolutePath(), false);
				}
			} catch (RuntimeException rte)
			{
				try
				{
					ClientUtilities.runProcess(false, outFile.getAbsolutePath());
				} catch (IOException e)
				{
				}
			} catch (IOException e)
			{
				try
				{
					ClientUtilities.runProcess(false, outFile.getAbsolutePath());
				} catch (IOException ex)
				{
				}
			}
		}
	}
}
