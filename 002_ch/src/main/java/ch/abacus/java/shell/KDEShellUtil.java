/*
 * Lists the KDE places bookmarks as shortcuts and uses the same list for the combo box; the
 * computer shortcuts stay those of DefaultShellUtil. The XBEL file is read anew on every call.
 */
package ch.abacus.java.shell;

import ch.abacus.java.xml.DOMUtil;
import ch.abacus.java.xml.XMLUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The KDE desktop: its places (the bookmarks of the file dialogs, {@code ~/.local/share/user-places.xbel}) are the shortcuts; without them the
 * home folder is.
 */
class KDEShellUtil extends DefaultShellUtil {

	private static final Logger LOG = Logger.getLogger(KDEShellUtil.class.getName());

	@Nonnull
	private static List<File> places() {
		ArrayList<File> result = new ArrayList<>();
		File xbel = new File(System.getProperty("user.home"), ".local/share/user-places.xbel");
		if (xbel.isFile()) {
			try {
				Document doc = XMLUtil.newDocumentBuilderFactory().newDocumentBuilder().parse(xbel);
				for (Element bookmark : DOMUtil.elements(doc, "bookmark")) {
					String href = bookmark.getAttribute("href");
					// Only file: bookmarks become places; others, such as remote locations, are
					// skipped.
					if (href.startsWith("file:")) {
						File place = new File(new URI(href));
						if (place.isDirectory()) {
							result.add(place);
						}
					}
				}
			}
			catch (Exception e) {
				LOG.log(Level.FINE, xbel.toString(), e);
			}
		}
		if (result.isEmpty()) {
			result.add(new File(System.getProperty("user.home")));
		}
		return result;
	}

	@Override
	public @Nonnull List<ShellFile> getShortCuts(boolean largeIcons) {
		return toShellFiles(places(), largeIcons);
	}

	@Override
	public @Nonnull List<ShellFile> getComboShortCuts(boolean largeIcons) {
		return getShortCuts(largeIcons);
	}
}
