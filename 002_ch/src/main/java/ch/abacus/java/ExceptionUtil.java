/*
 * Turns any throwable into an unchecked exception for rethrowing, writes stack traces as text,
 * reads the calling frames from a freshly created Throwable and builds an XML error report. The
 * frame helpers rely on fixed stack depths, so each must be called directly by the method whose
 * caller is wanted; an extra layer in between shifts the result by one frame. The full-trace
 * walker tracks visited throwables by identity, so cycles of causes and suppressed exceptions end
 * instead of recursing forever.
 */
package ch.abacus.java;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helpers for exceptions and stack traces.
 */
public final class ExceptionUtil {

    /**
     * Shared result for an empty stack and for replaceStackTrace(null); it has no elements, so
     * sharing it is harmless.
     */
    private static final StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];

    private ExceptionUtil() {
    }

    /**
     * Converts any throwable into an unchecked exception, for "throw ExceptionUtil.toUnchecked(e)".
     * A RuntimeException is returned as it is, an Error is thrown right here, an IOException is
     * wrapped in an UncheckedIOException and any other checked exception in an UncheckedException.
     * A wrapper (InvocationTargetException, ExecutionException ...) is not unwrapped.
     */
    @Nonnull
    public static RuntimeException toUnchecked(@Nonnull Throwable t) {
        return toUnchecked(t, null);
    }

    /**
     * Like {@link #toUnchecked(Throwable)}; the context (a file, class name ...) goes into the
     * message of the wrapping exception.
     */
    @Nonnull
    public static RuntimeException toUnchecked(@Nonnull Throwable t, @Nullable Object context) {
        // Checked first, so an unchecked exception passes through with its own message and the
        // context is ignored.
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            // Errors are thrown rather than returned, so "throw toUnchecked(e)" never wraps them.
            throw (Error) t;
        }
        // Example: context "data.xml" and a FileNotFoundException give the message "data.xml:
        // java.io.FileNotFoundException: ...", with the original exception kept as the cause.
        String message = context != null ? context + ": " + t : String.valueOf(t);
        if (t instanceof IOException) {
            return new UncheckedIOException(message, (IOException) t);
        }
        return new UncheckedException(message, t);
    }

    /**
     * @return the stack trace as printStackTrace writes it, causes included
     */
    @Nonnull
    public static String stackTrace(@Nonnull Throwable t) {
        StringWriter sw = new StringWriter();
        // Closing the PrintWriter flushes it, so all text is in the StringWriter before it is
        // read.
        try (PrintWriter pw = new PrintWriter(sw)) {
            t.printStackTrace(pw);
        }
        return sw.toString();
    }

    /**
     * @return one "\tat element" line per element
     */
    @Nonnull
    public static String stackTrace(@Nullable StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        if (elements != null) {
            for (StackTraceElement ste : elements) {
                sb.append("\tat ").append(ste).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Unlike {@link #stackTrace(Throwable)}, every cause and suppressed exception is written with
     * all its elements; frames shared with the enclosing trace are not cut to "... n more".
     */
    @Nonnull
    public static String fullStackTrace(@Nonnull Throwable t) {
        StringBuilder sb = new StringBuilder();
        fullStackTrace(t, sb);
        return sb.toString();
    }

    public static void fullStackTrace(@Nonnull Throwable t, @Nonnull StringBuilder sb) {
        // An identity set: two distinct but equal throwables are both printed, and only a
        // throwable seen again is cut short.
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        appendFull(t, "", "", sb, seen);
    }

    private static void appendFull(Throwable t, String caption, String indent, StringBuilder sb, Set<Throwable> seen) {
        // A throwable met again through a cycle of causes or suppressed exceptions gets one marker
        // line and is not expanded.
        if (!seen.add(t)) {
            sb.append(indent).append(caption).append("[CIRCULAR REFERENCE: ").append(t).append("]\n");
            return;
        }
        sb.append(indent).append(caption).append(t).append('\n');
        for (StackTraceElement ste : t.getStackTrace()) {
            sb.append(indent).append("\tat ").append(ste).append('\n');
        }
        for (Throwable s : t.getSuppressed()) {
            // Suppressed exceptions are indented one tab deeper and come before the cause, the
            // order printStackTrace uses.
            appendFull(s, "Suppressed: ", indent + "\t", sb, seen);
        }
        if (t.getCause() != null) {
            // The cause keeps the current indent, so a chain of causes stays in one column.
            appendFull(t.getCause(), "Caused by: ", indent, sb, seen);
        }
    }

    /**
     * @return the stack of the calling thread, starting at the caller of this method
     */
    @Nonnull
    public static StackTraceElement[] getStackTrace() {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        // [0] is this method itself; dropping it leaves the caller first. A stack of one frame
        // gives the empty array.
        return stes.length > 1 ? Arrays.copyOfRange(stes, 1, stes.length) : EMPTY_STACK;
    }

    /**
     * @return the stack of the calling thread as text, starting at the caller of this method
     */
    @Nonnull
    public static String stackTraceFromHere() {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        // The same trimming as getStackTrace is done here rather than by calling it, since that
        // call would add a frame.
        return stackTrace(stes.length > 1 ? Arrays.copyOfRange(stes, 1, stes.length) : EMPTY_STACK);
    }

    /**
     * @return the frame that called the method which calls this one, or null at the stack bottom
     */
    @Nullable
    private static StackTraceElement getCallerOfCaller() {
        // [0] this helper, [1] getCallerSourceXxx, [2] the method asking, [3] its caller
        StackTraceElement[] stes = new Throwable().getStackTrace();
        // Fewer than four frames means the asking method has no caller.
        return stes.length > 3 ? stes[3] : null;
    }

    /**
     * @return the class name of the caller of the method that calls this one, "" if there is none
     */
    @Nonnull
    public static String getCallerSourceClassName() {
        StackTraceElement ste = getCallerOfCaller();
        return ste != null ? ste.getClassName() : "";
    }

    /**
     * @return "class.method(File.java:line)" of the caller of the method that calls this one, ""
     *         if there is none
     */
    @Nonnull
    public static String getCallerSourceLocation() {
        StackTraceElement ste = getCallerOfCaller();
        if (ste == null) {
            return "";
        }
        // Example result: "app.Main.run(Main.java:42)". A frame without source information shows
        // null for the file or a negative line.
        return ste.getClassName() + "." + ste.getMethodName() + "(" + ste.getFileName() + ":" + ste.getLineNumber() + ")";
    }

    /**
     * @return the first frame whose class is neither this one nor the class calling this method,
     *         null if there is none
     */
    @Nullable
    public static StackTraceElement getFirstStackTraceElementOutsideThis() {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        if (stes.length < 2) {
            return null;
        }
        // [0] is this method and [1] the method asking; frames of that method's class are the ones
        // skipped.
        String callerClass = stes[1].getClassName();
        for (int i = 2; i < stes.length; i++) {
            String cn = stes[i].getClassName();
            // nested and anonymous classes of the caller count as the caller
            if (!cn.equals(callerClass) && !cn.startsWith(callerClass + "$")) {
                return stes[i];
            }
        }
        return null;
    }

    /**
     * Replaces the stack trace of the throwable; null sets an empty one.
     */
    public static void replaceStackTrace(@Nonnull Throwable t, @Nullable StackTraceElement[] stackTrace) {
        // setStackTrace does not accept a null array, hence the empty one.
        t.setStackTrace(stackTrace != null ? stackTrace : EMPTY_STACK);
    }

    /**
     * Sets the detail message of an existing throwable, so it can be rethrown with more
     * information. Needs java.lang opened for reflection (see KnownAddOpens); when that is not the
     * case the message stays as it was.
     */
    public static void setExceptionMessage(@Nonnull Throwable t, @Nullable String message) {
        try {
            // Writes a private JDK field by reflection. Where java.lang is not opened,
            // setAccessible throws a RuntimeException, which the catch below absorbs.
            Field field = Throwable.class.getDeclaredField("detailMessage");
            field.setAccessible(true);
            field.set(t, message);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Logged at fine only, because a failure leaves the throwable usable with its old
            // message.
            LogUtil.getLogger(ExceptionUtil.class.getName()).fine("Cannot set message of " + t.getClass().getName() + ": " + e);
        }
    }

    /**
     * @return the stack trace of the throwable for a detail text, null for null
     */
    @Nullable
    public static String getDetailDescription(@Nullable Throwable t) {
        return t != null ? stackTrace(t) : null;
    }

    /**
     * Builds the error report of an error dialog as XML. Null values give empty elements.
     */
    @Nonnull
    public static String makeErrorXML(@Nullable String program, @Nullable String user, @Nullable String mandant,
            @Nullable String title, @Nullable String message, @Nullable String reason,
            @Nullable String detailDescription, @Nullable String dialogLocation, @Nullable Date showingDateTime,
            @Nullable String licenceInfo, @Nullable String instanceName, @Nullable String versionInfo,
            @Nullable String clientJarInfo, @Nullable String clientJVM, @Nullable String clientOS,
            @Nullable String stackTrace) {
        StringBuilder sb = new StringBuilder();
        // The declaration names UTF-8, so the caller must encode the returned text as UTF-8 for
        // the document to be read correctly.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<error>\n");
        appendElement(sb, "program", program);
        appendElement(sb, "user", user);
        appendElement(sb, "mandant", mandant);
        appendElement(sb, "title", title);
        appendElement(sb, "message", message);
        appendElement(sb, "reason", reason);
        appendElement(sb, "detailDescription", detailDescription);
        appendElement(sb, "dialogLocation", dialogLocation);
        appendElement(sb, "showingDateTime",
                showingDateTime != null ? new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS Z").format(showingDateTime) : null);
        appendElement(sb, "licenceInfo", licenceInfo);
        appendElement(sb, "instanceName", instanceName);
        appendElement(sb, "versionInfo", versionInfo);
        appendElement(sb, "clientJarInfo", clientJarInfo);
        appendElement(sb, "clientJVM", clientJVM);
        appendElement(sb, "clientOS", clientOS);
        appendElement(sb, "stackTrace", stackTrace);
        sb.append("</error>\n");
        return sb.toString();
    }

    private static void appendElement(StringBuilder sb, String name, @Nullable String value) {
        sb.append("  <").append(name).append('>');
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;
                    default:
                        // control characters other than tab and line breaks are not allowed in XML
                        if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                            sb.append(c);
                        }
                }
            }
        }
        sb.append("</").append(name).append(">\n");
    }
}
