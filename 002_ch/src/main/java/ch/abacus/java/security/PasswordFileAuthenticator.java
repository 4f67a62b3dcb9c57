/*
 * Extracts a user name and a password from a curl-style configuration file, which is parsed as
 * Java properties. The login comes back as a PasswordAuthentication, or null on a read failure or
 * an incomplete login.
 */
package ch.abacus.java.security;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Reads login data from files. */
public final class PasswordFileAuthenticator {

	private static final Logger LOG = Logger.getLogger(PasswordFileAuthenticator.class.getName());

	private PasswordFileAuthenticator() {
	}

	private static String unquote(String s) {
		s = s.trim();
		// After trimming, strips one pair of enclosing double quotes; a lone quote (length 1)
		// stays as it is.
		return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	/**
	 * Reads the login of a curl configuration file, e.g. {@code user = "name:password"}. Instead of the password in the user option, a separate
	 * {@code password} entry is read as well.
	 *
	 * @return the login, or null if the file holds none or cannot be read
	 */
	public static @Nullable PasswordAuthentication readCurlPasswordAuthentication(@Nonnull File file) {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			p.load(in);
		}
		catch (IOException e) {
			LOG.log(Level.WARNING, file.toString(), e);
			return null;
		}
		String user = p.getProperty("user");
		if (user == null) {
			return null;
		}
		user = unquote(user);
		String password = p.getProperty("password");
		// Splits at the first colon, so "name:pa:ss" gives user "name" and password "pa:ss"; a
		// password here overrides a separate password entry.
		int colon = user.indexOf(':');
		if (colon >= 0) {
			password = user.substring(colon + 1);
			user = user.substring(0, colon);
		}
		// A missing password or an empty user, e.g. from ":pw", gives null.
		if (user.isEmpty() || password == null) {
			return null;
		}
		// The password is unquoted here because a separate "password" entry has not been unquoted
		// yet.
		return new PasswordAuthentication(user, unquote(password).toCharArray());
	}
}
