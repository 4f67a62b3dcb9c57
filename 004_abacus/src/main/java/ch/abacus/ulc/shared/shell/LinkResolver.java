/*
 * Decides whether a path is a shell link. On Windows it asks the shell to parse the path's display
 * name, requesting only the link attribute, and reads the attribute bits written back. Elsewhere
 * it falls back to the Java shell folder's own link flag. The static helpers open a resolver,
 * which initializes COM, and close it after the single check, which also frees the parsed item
 * identifier.
 */
package ch.abacus.ulc.shared.shell;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.shell.ShellUtil;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.COM.COMUtils;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

import java.io.File;
import java.nio.file.Path;

import sun.awt.shell.ShellFolder;

public class LinkResolver extends COMInitHolder {
    public static final int SFGAO_LINK = 0x00010000;
    public static final int SFGAO_FOLDER = 0x20000000;
    public static final int SFGAO_FILESYSTEM = 0x40000000;

    @Reviewed("dp")
    public interface Shell32Ext extends Shell32 {
        Shell32Ext INSTANCE = Native.load("shell32", Shell32Ext.class, W32APIOptions.DEFAULT_OPTIONS);

        WinNT.HRESULT SHParseDisplayName(WString pszName, Pointer pbc, PointerByReference ppidl, int sfgaoIn, IntByReference psfgaoOut);
    }

    public boolean isLink(Path path) {
        if (isWindows()) {
            IntByReference attrs = new IntByReference(SFGAO_LINK);
            WinNT.HRESULT hr = Shell32Ext.INSTANCE.SHParseDisplayName(new WString(path.toString()), Pointer.NULL,
                getComMemHolder(), SFGAO_LINK, attrs);
            // A failed parse yields false whatever attrs holds; otherwise only the SFGAO_LINK bit
            // of the returned attributes decides the result.
            return COMUtils.SUCCEEDED(hr) && ((attrs.getValue() & SFGAO_LINK) != 0);
        } else {
            ShellFolder shellFolder = ShellUtil.getShellFolder(path.toFile());
            return shellFolder != null && shellFolder.isLink();
        }
    }

    public static boolean staticIsLink(File file) {
        return staticIsLink(file.toPath());
    }

    public static boolean staticIsLink(Path path) {
        try (LinkResolver lr = new LinkResolver()) {
            return lr.isLink(path);
        }
    }
}
