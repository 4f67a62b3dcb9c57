package ch.abacus.java;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;

import java.io.Closeable;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads the Windows registry through JNA. On other systems, and for a key that does not exist,
 * every key is empty, so reads give their default value.
 */
public final class WindowsRegistry {

    /**
     * An open registry key; close it after use (try-with-resources).
     */
    public static final class Key implements Closeable {
        private final String mPath;
        private WinReg.HKEY mHandle;

        private Key(@Nonnull String path, @Nullable WinReg.HKEY handle) {
            mPath = path;
            mHandle = handle;
        }

        /**
         * @return false for a key that does not exist
         */
        boolean exists() {
            return mHandle != null;
        }

        @Override
        public void close() throws IOException {
            if (mHandle != null) {
                try {
                    Advapi32Util.registryCloseKey(mHandle);
                } catch (Win32Exception e) {
                    throw new IOException("Cannot close key '" + mPath + "'", e);
                } finally {
                    mHandle = null;
                }
            }
        }

        @Override
        public String toString() {
            return mPath;
        }
    }

    private WindowsRegistry() {
    }

    /**
     * Opens a key below HKEY_CURRENT_USER for reading.
     *
     * @param path e.g. "Software\\Vendor"
     * @return the key; an empty one if it does not exist or this is no Windows
     */
    @Nonnull
    public static Key openUserKeyRead(@Nonnull String path) throws IOException {
        if (!OSUtil.isWindows()) {
            return new Key(path, null);
        }
        try {
            if (!Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, path)) {
                return new Key(path, null);
            }
            return new Key(path, Advapi32Util.registryGetKey(WinReg.HKEY_CURRENT_USER, path, WinNT.KEY_READ).getValue());
        } catch (Win32Exception e) {
            throw new IOException("Cannot open key '" + path + "'", e);
        }
    }

    /**
     * @return the string value (REG_SZ or REG_EXPAND_SZ) of the key, or the default when the key
     *         or value does not exist or is no string
     */
    @Nullable
    public static String readString(@Nonnull Key key, @Nonnull String valueName, @Nullable String defaultValue) throws IOException {
        if (!key.exists()) {
            return defaultValue;
        }
        try {
            Object value = Advapi32Util.registryGetValues(key.mHandle).get(valueName);
            return value instanceof String ? (String) value : defaultValue;
        } catch (Win32Exception e) {
            throw new IOException("Cannot read '" + valueName + "' of key '" + key + "'", e);
        }
    }
}
