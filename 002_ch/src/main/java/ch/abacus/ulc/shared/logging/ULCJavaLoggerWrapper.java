/*
 * Adapts the ULC logging API onto the java.util.logging logger held in mLogger. ULC levels become
 * JUL levels by name through convertLevel, which reads a table filled once when the class loads.
 * Every logging method checks isLoggable first and does its work only after that. The logging
 * methods then pass a source class and method to logp, found from the call stack except in the
 * overload that takes them as arguments. The parameter forms append MessageFormat placeholders so
 * JUL formatters can place the values.
 */
package ch.abacus.ulc.shared.logging;

import com.ulcjava.base.shared.logging.Level;
import com.ulcjava.base.shared.logging.Logger;

import java.util.HashMap;

public class ULCJavaLoggerWrapper extends Logger {

    /**
     * Maps each ULC level name to the JUL level of the same name. The static block fills it once,
     * before any instance exists, and after that it is only read.
     */
    private static final HashMap<String, java.util.logging.Level> LEVELS = new HashMap<String, java.util.logging.Level>();
    static {
        // Initialize levels from actual set of constants:
        Level[] uls = Level.getLevels();
        // Level.parse throws IllegalArgumentException for a name JUL does not know, so a ULC level
        // with no JUL counterpart would make this class fail to initialize.
        for (Level ul : uls) {
            java.util.logging.Level l = java.util.logging.Level.parse(ul.getName());
            LEVELS.put(ul.getName(), l);
        }
    }

    /**
     * Looks the name up in the table first and falls back to parsing the name for levels not in
     * it. An unparseable name throws IllegalArgumentException, and a null level throws
     * NullPointerException on getName.
     */
    public static java.util.logging.Level convertLevel(Level level) {
        java.util.logging.Level result = LEVELS.get(level.getName());
        return result != null ? result : java.util.logging.Level.parse(level.getName());
    }

    /** Create a format argument for java.util.logging.Logger */
    public static String getAddParamsFormat(String msg, Object[] params) {
        // No parameters means nothing to substitute, so the message is returned unchanged.
        if (params == null || params.length == 0) {
            return msg;
        }
        
        // Appends one placeholder per parameter, numbered from zero. For example, msg "Saved" with
        // two params gives "Saved {0} {1}", which JUL's formatter fills through MessageFormat.
        StringBuilder sb = new StringBuilder(msg);
        for (int i = 0; i < params.length; i++) {
            sb.append(" {").append(i).append("}");
        }
        return sb.toString();
    }
    
    /** Create a format argument for java.util.logging.Logger */
    public static String getAddParamFormat(String msg, Object params) {
        // A null parameter adds no placeholder; otherwise "Done" becomes "Done {0}".
        if (params == null) {
            return msg;
        }
        return msg + " {0}";
    }
    
    /**
     * The wrapped JUL logger that receives every call. It is set once in the constructor.
     */
    private final java.util.logging.Logger mLogger;
    
    public ULCJavaLoggerWrapper(java.util.logging.Logger logger) {
        mLogger = logger;
    }
    
    public boolean isEnabledFor(Level level) {
        return mLogger.isLoggable(convertLevel(level));
    }

    /**
     * A null JUL level means the logger inherits its parent's level. That case is reported as
     * WARNING instead of being resolved, and any other level is mapped back by name through the
     * ULC Level.parse.
     */
    public Level getLevel() {
        java.util.logging.Level l = mLogger.getLevel();
        if (l == null) {
            return Level.WARNING;
        }
        return Level.parse(l.getName());
    }

    /**
     * Converts the level and delegates, so both setters end in mLogger.setLevel.
     */
    public void setLevel(Level level) {
        setLevel(convertLevel(level));
    }

    public void setLevel(java.util.logging.Level level) {
        mLogger.setLevel(level);
    }

    /** @return Array of String{className, methodName} of caller */
    private String[] getSourceClassAndMethod() {
        // Frame 0 is this method, frame 1 is the public logging method that called it, and frame 2
        // is that method's caller. It must therefore be called directly from the public method,
        // because any extra call in between would report the wrong frame.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return new String[] {stack[2].getClassName(), stack[2].getMethodName()};
    }
    
    /**
     * The JUL entering, exiting and throwing methods log at FINER, so each of these guards tests
     * that level and returns early when it is off.
     */
    public void entering(String className, String methodName) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }
        mLogger.entering(className, methodName);
    }

    public void entering(String className, String methodName, Object param) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }
        mLogger.entering(className, methodName, param);
    }

    public void entering(String className, String methodName, Object[] params) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }
        mLogger.entering(className, methodName, params);
    }

    public void exiting(String className, String methodName) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }
        mLogger.exiting(className, methodName);
    }

    public void exiting(String className, String methodName, Object result) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }
        mLogger.exiting(className, methodName, result);
    }

    public void throwing(String className, String methodName, Throwable thrown) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }
        mLogger.throwing(className, methodName, thrown);
    }

    /**
     * The level check comes before the stack walk, so a disabled level never builds a Throwable.
     * logp then records the wrapper's caller as the source.
     */
    public void severe(String msg) {
        if (!mLogger.isLoggable(java.util.logging.Level.SEVERE)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(java.util.logging.Level.SEVERE, s[0], s[1], msg);
    }

    public void warning(String msg) {
        if (!mLogger.isLoggable(java.util.logging.Level.WARNING)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(java.util.logging.Level.WARNING, s[0], s[1], msg);
    }

    public void info(String msg) {
        if (!mLogger.isLoggable(java.util.logging.Level.INFO)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(java.util.logging.Level.INFO, s[0], s[1], msg);
    }

    public void config(String msg) {
        if (!mLogger.isLoggable(java.util.logging.Level.CONFIG)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(java.util.logging.Level.CONFIG, s[0], s[1], msg);
    }

    public void fine(String msg) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINE)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(java.util.logging.Level.FINE, s[0], s[1], msg);
    }

    public void finer(String msg) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(java.util.logging.Level.FINER, s[0], s[1], msg);
    }

    public void finest(String msg) {
        if (!mLogger.isLoggable(java.util.logging.Level.FINEST)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(java.util.logging.Level.FINEST, s[0], s[1], msg);
    }

    public void log(Level level, String msg) {
        java.util.logging.Level l = convertLevel(level);
        if (!mLogger.isLoggable(l)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(l, s[0], s[1], msg);
    }

    /**
     * getAddParamFormat adds " {0}" only when param1 is not null. A null value is still passed
     * along but has no placeholder.
     */
    public void log(Level level, String msg, Object param1) {
        java.util.logging.Level l = convertLevel(level);
        if (!mLogger.isLoggable(l)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(l, s[0], s[1], getAddParamFormat(msg, param1), param1);
    }

    @Override
    public void log(Level level, String msg, Object[] params) {
        java.util.logging.Level l = convertLevel(level);
        if (!mLogger.isLoggable(l)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(l, s[0], s[1], getAddParamsFormat(msg, params), params);
    }

    @Override
    public void log(Level level, String msg, Throwable thrown) {
        java.util.logging.Level l = convertLevel(level);
        if (!mLogger.isLoggable(l)) {
            return;
        }
        String[] s = getSourceClassAndMethod();
        mLogger.logp(l, s[0], s[1], msg, thrown);
    }

    /**
     * Unlike the other overloads, the source comes from the arguments rather than the stack, and
     * msg is passed as written without added placeholders.
     */
    public void log(Level level, String className, String methodName, String msg, Object[] params) {
        java.util.logging.Level l = convertLevel(level);
        if (!mLogger.isLoggable(l)) {
            return;
        }
        // Source class and method are passed ahead of the given parameters
        Object[] ps = new Object[2 + (params != null ? params.length : 0)];
        // ps holds className at index 0 and methodName at index 1. In msg, {0} and {1} therefore
        // name the source, and the caller's own params start at {2}. With params {"x"} the array
        // is {className, methodName, "x"}, and null params give a two-element array.
        int pi = 0;
        ps[pi++] = className;
        ps[pi++] = methodName;
        if (params != null) {
            for (Object p : params) {
                ps[pi++] = p;
            }
        }
        
        mLogger.logp(l, className, methodName, msg, ps);
    }
}
