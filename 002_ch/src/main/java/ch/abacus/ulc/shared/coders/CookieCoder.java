/*
 * Converts a Cookie to and from a fixed sequence of eleven stream fields. writeObject and
 * readObject must use the same field order. Null string fields are written as empty text, so they
 * come back as empty text rather than null.
 */
package ch.abacus.ulc.shared.coders;

import ch.abacus.java.net.Cookie;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Objects;

import javax.annotation.Nonnull;

public class CookieCoder implements IStreamCoder<Cookie> {

  @Override
  public String getPeerClassName() {
    return Cookie.class.getName();
  }

  @Override
  public void writeObject(IObjectOutputStream out, Cookie cookie) throws IOException {
    out.writeUTF(Objects.requireNonNullElse(cookie.getName(), ""));
    out.writeUTF(Objects.requireNonNullElse(cookie.getValue(), ""));
    out.writeUTF(Objects.requireNonNullElse(cookie.getPath(), ""));
    out.writeUTF(Objects.requireNonNullElse(cookie.getDomain(), ""));
    out.writeUTF(Objects.requireNonNullElse(cookie.getComment(), ""));
    // The int max age sits between the comment and version strings, so any reorder here must be
    // mirrored in readObject.
    out.writeInt(cookie.getMaxAge());
    out.writeUTF(Objects.requireNonNullElse(cookie.getVersion(), ""));
    out.writeBoolean(cookie.isSecure());
    out.writeBoolean(cookie.isHttpOnly());
    out.writeUTF(Objects.requireNonNullElse(cookie.getExpires(), ""));
    out.writeUTF(Objects.requireNonNullElse(cookie.getSameSite(), ""));
  }

  @Override
  @Nonnull
  public Cookie readObject(IObjectInputStream in) throws IOException {
    // Java evaluates these arguments left to right, so each read consumes the field written in
    // that position by writeObject.
    return new Cookie(
        in.readUTF(),
        in.readUTF(),
        in.readUTF(),
        in.readUTF(),
        in.readUTF(),
        in.readInt(),
        in.readUTF(),
        in.readBoolean(),
        in.readBoolean(),
        in.readUTF(),
        in.readUTF()
    );
  }
}
