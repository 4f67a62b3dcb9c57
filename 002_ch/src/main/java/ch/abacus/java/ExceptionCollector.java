/*
 * Records thrown exceptions as files in one directory, keyed by a Base32-encoded MD5 hash of the
 * stack trace text, so repeats of the same trace share files. For each hash, log appends one line
 * per occurrence to <hash>.log and stores the trace in <hash>.txt. The nested LogEntry holds hash,
 * timestamp, program id and info, and converts to and from a pipe-and-bracket string and a CSV
 * line. Entries marked for reporting are appended as CSV to reported.log, which other methods
 * read, drain or delete.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.io.BufferedInputStream;
import ch.abacus.java.rs.ProblemDetailInterface;
import ch.abacus.java.security.CryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Reviewed("dp")
public class ExceptionCollector
{
	private static final Logger LOG            = LogUtil.getLogger();

	enum FileType { log, stack; }

	/**
	 * equals and hashCode compare hash, timestamp and info but ignore the program id, so entries
	 * that differ only in program id are equal.
	 */
	public static class LogEntry
	{
		private final String mHash;
		private final String mTimeStamp;
		private final String mInfo;
		private final String mProgramId;

		public LogEntry(@Nonnull String hash, @Nonnull String timeStamp, @Nullable String programId, @Nullable String info)
		{
			mHash = hash;
			mTimeStamp = timeStamp;
			// Empty info becomes null; otherwise it is shortened and has '\n' replaced by spaces,
			// which keeps each entry on one line in the log and CSV formats.
			mInfo = StringUtil.isEmpty(info) ? null : normalizeDataString(info);
			if (programId == null)
				programId = "";
			// Brackets become spaces because toString and valueOf use them to delimit the program
			// id; for example "a[b]" is stored as "a b ".
			mProgramId = programId.replace('[', ' ').replace(']', ' ');
		}

		@Nonnull
		public String getHash()
		{
			return mHash;
		}

		@Nonnull public String getTimeStamp()
		{
			return mTimeStamp;
		}

		@Nullable
		public String getInfo()
		{
			return mInfo;
		}

		public String getProgramId()
		{
			return mProgramId;
		}

		@Override
		public String toString()
		{
			return mHash + "|" + mTimeStamp + "[" + mProgramId + "]" + ((mInfo != null) ? (":" + mInfo) : "");
		}

		public String logString()
		{
			// Line format written to <hash>.log; the hash itself is left out because log puts it
			// in the file name.
			return mInfo != null ? (mTimeStamp + "[" + mProgramId + "] " + mInfo) : (mTimeStamp + "[" + mProgramId + "]");
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
				return true;
			if ((o == null) || (getClass() != o.getClass()))
				return false;

			LogEntry logEntry = (LogEntry)o;

			if (!mHash.equals(logEntry.mHash))
				return false;
			if (!mTimeStamp.equals(logEntry.mTimeStamp))
				return false;
			return Objects.equals(mInfo, logEntry.mInfo);
		}

		@Override
		public int hashCode()
		{
			int result = mHash.hashCode();
			result = 31 * result + mTimeStamp.hashCode();
			result = 31 * result + (mInfo != null ? mInfo.hashCode() : 0);
			return result;
		}

		@Nullable
		public static LogEntry valueOf(String s)
		{
			if (StringUtil.isEmpty(s))
				return null;
			// Splits at the first '|', takes the text between the first '[' and the first ']' as
			// program id and splices it out, then splits the rest at the first ':'; for example
			// "H|T[P]:x" gives hash H, timestamp T, program id P and info x.
			final int pos = s.indexOf('|');
			if (pos == -1)
				return null;
			String hash = StringUtil.substring(s, 0, pos);
			if (StringUtil.isEmpty(hash))
				return null;
			String timeStamp = StringUtil.substring(s, pos + 1);
			if (StringUtil.isEmpty(timeStamp))
				return null;
			String programId = null;
			int openBracket = timeStamp.indexOf('[');
			int closeBracket = timeStamp.indexOf(']');
			if ((openBracket != -1) && (closeBracket != -1))
			{
				programId = timeStamp.substring(openBracket + 1, closeBracket);
				timeStamp = timeStamp.substring(0, openBracket) + timeStamp.substring(closeBracket + 1);
			}
			int colon = timeStamp.indexOf(':');
			if (colon == -1)
				return new LogEntry(hash, timeStamp, programId, null);
			String info = StringUtil.substring(timeStamp, colon + 1);
			timeStamp = StringUtil.substring(timeStamp, 0, colon);
			return new LogEntry(hash, timeStamp, programId, info);
		}

		@Nullable
		public static LogEntry fromCSV(String csvLine)
		{
			if (StringUtil.isEmpty(csvLine))
				return null;

			ArrayList<String> items = new ArrayList<>();
			StringUtil.parseSDFString(csvLine, items);
			// Columns are timestamp, hash, program id and info, as written by toCSVLine; an empty
			// info column turns back into null in the constructor.
			if (items.size() < 2)
				return null;
			return new LogEntry(items.get(1), items.get(0), items.size() > 2 ? items.get(2) : null, items.size() > 3 ? items.get(3) : null);
		}

		@Nonnull
		public String toCSVLine()
		{
			return StringUtil.toSDF(List.of(getTimeStamp(), getHash(), getProgramId(), StringUtil.onNull(getInfo(), "")));
		}

		public static LogEntry fromProblemDetail(@Nonnull ProblemDetailInterface problemDetailInterface)
		{
			// The problem detail's instance is used as the hash, with no program id.
			return new LogEntry(problemDetailInterface.getInstance(), problemDetailInterface.getTimestamp(), null, problemDetailInterface.getDetail());
		}
	}

	private final Path mDirectory;
	private static final String MORE_MARKER    = "\n...";

	/**
	 * Byte length a per-hash log file may reach before lines stop being appended; 0, the default,
	 * means no limit.
	 */
	private int mMaxLogFileSize;

	private boolean mDebugLog = true;

	public ExceptionCollector(@Nonnull Path directory)
	{
		mDirectory = directory;
	}

	public Path getDirectory()
	{
		return mDirectory;
	}

	@Nonnull
	private static String normalizeDataString(@Nullable String data)
	{
		if (StringUtil.isEmpty(data))
			return "";
		// Strings of up to 305 characters stay whole; longer ones keep 300 characters plus " ...",
		// so 306 characters become 304.
		if (data.length() > 305)
			data = data.substring(0, 300) + " ...";
		return data.replace('\n', ' ');
	}

	@Nonnull
	public static String hashForException(@Nonnull Throwable t)
	{
		String stackTrace = ExceptionUtil.stackTrace(t);
		// The same stack trace text gives the same hash, which is how repeated exceptions share
		// one pair of files.
		return Base32Coder.encode(CryptUtil.md5(stackTrace));
	}

	@Nonnull
	public LogEntry log(@Nonnull Throwable t, @Nonnull String programId, @Nullable String additionalData)
	{
		if (!Files.exists(mDirectory))
			try
			{
				Files.createDirectories(mDirectory);
			}
			catch (IOException e)
			{
				throw ExceptionUtil.toUnchecked(e, mDirectory);
			}
		String stackTrace = ExceptionUtil.stackTrace(t);
		String hash = Base32Coder.encode(CryptUtil.md5(stackTrace));
		String timeStamp = SystemUtil.getTimeStamp();
		LogEntry logEntry = new LogEntry(hash, timeStamp, programId, additionalData);
		File logFile = getPath(FileType.log, hash).toFile();
		// The cap is checked against the length before appending, so with a cap of 100 and a
		// 99-byte file one more full line is written; once at or over the cap, the marker is added
		// only if the file does not already end with it.
		if ((mMaxLogFileSize == 0) || (logFile.length() < mMaxLogFileSize))
			FileUtil.appendLine(logFile, logEntry.logString(), true, AbaCharset.UTF_8);
		else if (!FileUtil.endsWith(logFile, MORE_MARKER, StandardCharsets.UTF_8))
			FileUtil.appendString(logFile, MORE_MARKER, true, AbaCharset.UTF_8);
		// The trace is appended only when the stack file does not already contain it, so one copy
		// of each distinct trace text is kept under its hash.
		String lastStackTrace = FileUtil.readStringFromFileUTF8(getPath(FileType.stack, hash).toString());
		if (!lastStackTrace.contains(stackTrace)) {
			FileUtil.appendString(getPath(FileType.stack, hash).toFile(), stackTrace, true, AbaCharset.UTF_8);
		}
		if (isDebugLog())
			LOG.log(LogLevel.DEBUG_INFO, "#" + logEntry.getHash() + " " + logEntry.getInfo());
		return logEntry;
	}

	/**
	 * Mark this log item for report.
	 *
	 * @param le the log item
	 */
	public void markForReport(@Nonnull LogEntry le)
	{
		// Every report marking goes to reported.log in the same directory as the hash files.
		Path p = getPath(FileType.log, "reported");
		FileUtil.appendLine(p.toFile(), le.toCSVLine(), true, AbaCharset.UTF_8);
	}

	/**
	 * Verification whether log entry is marked for report.
	 *
	 * @param le the log item
	 * @return whether the log entry is already marked for report.
	 */
	public boolean isMarkedForReport(@Nonnull LogEntry le)
	{
		try (Stream<String> lines = Files.lines(getPath(FileType.log, "reported"), StandardCharsets.UTF_8))
		{
			// Matching uses LogEntry.equals, so the program id does not matter; a missing or
			// unreadable file counts as not marked.
			return lines.anyMatch(line -> le.equals(LogEntry.fromCSV(line)));
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Nonnull
	public static List<LogEntry> readReportLogEntries(Path file) throws IOException
	{
		ArrayList<LogEntry> result = new ArrayList<>();
		try (Stream<String> lines = Files.lines(file, StandardCharsets.UTF_8))
		{
			// Lines that fromCSV rejects are skipped without notice.
			lines.forEach(line -> {
				LogEntry logEntry = LogEntry.fromCSV(line);
				if (logEntry != null)
					result.add(logEntry);
			});
		}
		return result;
	}

	@Nonnull
	public List<LogEntry> getReportLogEntries() throws IOException
	{
		Path p = getPath(FileType.log, "reported");
		if (!Files.exists(p))
			return Collections.emptyList();
		return readReportLogEntries(p);
	}

	public boolean isAnyReportLogEntryAvailable()
	{
		Path p = getPath(FileType.log, "reported");
		if (!Files.exists(p))
			return false;
		try (Stream<String> lines = Files.lines(p, StandardCharsets.UTF_8))
		{
			return lines.findFirst().isPresent();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Nonnull
	public List<LogEntry> consumeReportLogEntries() throws IOException
	{
		Path p = getPath(FileType.log, "reported");
		if (!Files.exists(p))
			return Collections.emptyList();
		// Renaming before reading means markForReport calls made after the move start a new
		// reported.log instead of being lost by the delete; if reading throws, the renamed file
		// stays in place.
		Path pRenamed = p.getParent().resolve("reported_" + SystemUtil.getTimeStamp() + ".log");
		Files.move(p, pRenamed);
		List<LogEntry> result = readReportLogEntries(pRenamed);
		Files.delete(pRenamed);
		return result;
	}

	@Nonnull
	private Path getPath(@Nonnull FileType fileType, @Nonnull String name)
	{
		// The throw after the switch is required because the compiler does not treat a switch
		// statement over an enum as exhaustive; with the two current constants it is not reached.
		switch (fileType)
		{
			case log:
				return mDirectory.resolve(name + ".log");
			case stack:
				return mDirectory.resolve(name + ".txt");
		}
		throw new IllegalArgumentException("Type '" + fileType + "' is not supported");
	}

	/**
	 * Verify whether the given exception was logged before.
	 *
	 * @param t the exception to check
	 * @return whether this exception was logged before.
	 */
	public boolean isLogged(@Nonnull Throwable t)
	{
		// Checks the stack file, which log creates together with the log file for the same hash.
		return Files.exists(getPath(FileType.stack, hashForException(t)));
	}

	public void cleanupReportLogEntries()
	{
		Path p = getPath(FileType.log, "reported");
		if (Files.exists(p))
			try
			{
				Files.delete(p);
			}
			catch (IOException e)
			{
				// ignored
			}
	}

	/**
	 * Number of times this exception was logged before.
	 *
	 * @param t the exception to check
	 * @return the number of times the exception was reported.
	 */
	public int getLoggedCount(@Nonnull Throwable t)
	{
		// Counts '\n' bytes in <hash>.log; the size-cap marker's leading newline adds one as well.
		// The count stops at Integer.MAX_VALUE, and a missing or unreadable file gives 0.
		Path p = getPath(FileType.log, hashForException(t));
		if (!Files.exists(p))
			return 0;

		try (BufferedInputStream bin = new BufferedInputStream(new FileInputStream(p.toFile())))
		{
			int i;
			int count = 0;
			while ((i = bin.read()) != -1)
				if (i == '\n')
				{
					if (count == Integer.MAX_VALUE)
						break;
					count++;
				}
			return count;
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/**
	 * Cleanup all the collected exception files.
	 */
	@TestOnly
	public void cleanup()
	{
		try
		{
			// Deletes every file, then each directory once its contents are gone, ending with
			// mDirectory itself; an I/O error becomes unchecked.
			if (Files.exists(mDirectory))
				Files.walkFileTree(mDirectory, new SimpleFileVisitor<>()
				{
					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
					{
						Files.delete(file);
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
					{
						Files.delete(dir);
						return FileVisitResult.CONTINUE;
					}
				});
		}
		catch (IOException e)
		{
			throw ExceptionUtil.toUnchecked(e, mDirectory);
		}
	}

	/**
	 * Verify whether the said log entry exists.
	 *
	 * @param logEntry item to check
	 * @return whether the said log entry exists
	 */
	public boolean exists(@Nullable LogEntry logEntry)
	{
		if (logEntry == null)
			return false;
		Path p = getPath(FileType.log, logEntry.getHash());
		if (!Files.exists(p))
			return false;
		try (Stream<String> lines = Files.lines(p, StandardCharsets.UTF_8))
		{
			// Compares against logString, which includes the program id, so unlike equals a
			// different program id gives no match.
			return lines.anyMatch(s -> s.equals(logEntry.logString()));
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Get the maximum file size for a log file in bytes.
	 *
	 * @return the maximum file size for a log file in bytes or 0 if unrestricted
	 */

	public int getMaxLogFileSize()
	{
		return mMaxLogFileSize;
	}

	/**
	 * Set the maximum file size for a log file in bytes.
	 *
	 * @param maxLogFileSize the maximum file size for a log file in bytes or 0 if unrestricted
	 */
	public void setMaxLogFileSize(int maxLogFileSize)
	{
		// 0 turns the cap off.
		if (maxLogFileSize < 0)
			throw new IllegalArgumentException("negative value is not allowed");
		mMaxLogFileSize = maxLogFileSize;
	}

	public ExceptionCollector maxLogFileSize(int maxLogFileSize)
	{
		setMaxLogFileSize(maxLogFileSize);
		return this;
	}

	/**
	 * Verify whether the debug log is enabled.
	 *
	 * @return the debug log state
	 */
	public boolean isDebugLog()
	{
		return mDebugLog;
	}

	/**
	 * Set the debug log state
	 *
	 * @param debugLog the debug log state
	 */
	public void setDebugLog(boolean debugLog)
	{
		mDebugLog = debugLog;
	}

	/**
	 * Set the debug log state and reference instance.
	 *
	 * @param debugLog the debug log state
	 */
	public ExceptionCollector debugLog(boolean debugLog)
	{
		setDebugLog(debugLog);
		return this;
	}
}
