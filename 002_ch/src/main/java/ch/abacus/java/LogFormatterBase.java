/*
 * Java logging formatter that writes each record as one line of time, padded level, thread id,
 * logger name and message, then any stack trace.
 */
package ch.abacus.java;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a record as one line: time, level, thread id, logger and message, e.g.
 * "12:30:01.250 INFO    [1] ch.abacus.Foo: started". A throwable follows with its stack trace.
 */
public class LogFormatterBase extends Formatter {

    /**
     * SimpleDateFormat is not thread-safe; format() is synchronized.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * One Date is reused for every record; this holds up only because format is synchronized.
     */
    private final Date mDate = new Date();

    @Override
    public synchronized String format(LogRecord record) {
        mDate.setTime(record.getMillis());
        StringBuilder sb = new StringBuilder(128);
        sb.append(mTimeFormat.format(mDate)).append(' ');
        String level = record.getLevel().getName();
        sb.append(level);
        // Pads the level name to eight columns, e.g. INFO plus four spaces; longer names get no
        // padding.
        for (int i = level.length(); i < 8; i++) {
            sb.append(' ');
        }
        sb.append('[').append(record.getLongThreadID()).append("] ");
        if (record.getLoggerName() != null) {
            sb.append(record.getLoggerName()).append(": ");
        }
        // formatMessage from Formatter fills in the record's parameters and resource-bundle text.
        sb.append(formatMessage(record)).append('\n');
        if (record.getThrown() != null) {
            sb.append(ExceptionUtil.stackTrace(record.getThrown()));
        }
        return sb.toString();
    }
}
