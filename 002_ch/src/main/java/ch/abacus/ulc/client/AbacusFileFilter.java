/*
 * Accepts every directory, and a file when its lower-cased name ends with any allowed extension,
 * also lower-cased.
 */
package ch.abacus.ulc.client;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Simple FileFilter based on file extensions.
 */
public class AbacusFileFilter extends FileFilter {

  private String[] m_AllowedExtensions;
  private String m_Description;

  public AbacusFileFilter(String[] _allowedExtensions, String _description) {
    m_AllowedExtensions = _allowedExtensions;
    m_Description = _description;
  }

  @Override
  public boolean accept(File file) {
    if (file.isDirectory()) {
      return true;
    }
    // This is a plain suffix test: an extension given as csv without a dot also matches
    // report_csv, and an empty array accepts no files.
    for (String allowedExtension : m_AllowedExtensions) {
      if (file.getName().toLowerCase().endsWith(allowedExtension.toLowerCase())) {
        return true;
      }
    }

    return false;
  }

  @Override
  public String getDescription() {
    return m_Description;
  }

  /**
   * With extensions {".txt"}, Notes.TXT is kept as is and Notes becomes Notes.txt in the same
   * directory; the first extension is appended exactly as given.
   */
  public String cleanUpExtension(File selectedFile) {
    String name = selectedFile.getName().toLowerCase();
    for (String allowedExtension : m_AllowedExtensions) {
      if (name.endsWith(allowedExtension.toLowerCase())) {
        return selectedFile.getAbsolutePath();
      }
    }

    // Always use the first extension
    return new File(selectedFile.getParentFile(), selectedFile.getName() + m_AllowedExtensions[0])
        .getAbsolutePath();
  }

}
