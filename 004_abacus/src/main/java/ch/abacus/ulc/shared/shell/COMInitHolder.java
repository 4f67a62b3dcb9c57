/*
 * Initializes COM on the constructing thread when running on Windows and undoes it in close(), so
 * callers can scope COM use with try-with-resources. Subclasses pass getComMemHolder() to native
 * calls that return COM-allocated memory, and close() frees that pointer before uninitializing.
 */
package ch.abacus.ulc.shared.shell;

import ch.abacus.java.OSUtil;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.PointerByReference;

import java.io.Closeable;

import javax.annotation.Nonnull;

public class COMInitHolder implements Closeable, WinNT {
    private PointerByReference comMemHolder;

    public COMInitHolder() {
        // 2: apartment-threaded
        if (isWindows())
            Ole32.INSTANCE.CoInitializeEx(Pointer.NULL, 2);
    }

    public final boolean isWindows() {
        return OSUtil.isWindows();
    }

    @Nonnull
    protected final PointerByReference getComMemHolder() {
        // Created lazily, so close() frees memory only when a subclass actually requested the
        // holder.
        if (comMemHolder == null)
            comMemHolder = new PointerByReference();
        return comMemHolder;
    }

    @Override
    public final void close() {
        if (isWindows()) {
            PointerByReference pidl = comMemHolder;
            if (pidl != null) {
                comMemHolder = null;
                Ole32.INSTANCE.CoTaskMemFree(pidl.getValue());
            }
            Ole32.INSTANCE.CoUninitialize();
        }
    }
}
