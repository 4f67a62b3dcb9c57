/*
 * Tests, with JUnit 5, the static helpers the client relies on: key=value argument arrays, string
 * splitting and parsing, file names and file I/O in a temporary directory, and the IdMutexer,
 * IntMap and IntRange types. Each test builds its input inline and checks it only through
 * assertions, so the tests share no state and need no order. The one shared helper is collect,
 * which repeatedly asks for garbage collection until a weak reference clears; the mutex test
 * depends on it.
 */
package ch.abacus.java;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.java.concurrent.IdMutexer;

/** The rules the program's start and file handling rest on: arguments, string parsing, file names. */
class JavaUtilRulesTest
{
	@Test
	void programArguments()
	{
		// The first value contains a second '=', so these checks show that getArgValue splits only
		// at the first '='. "empty=" gives an empty string rather than null, and a key that is
		// only a prefix ("base") does not match.
		String[] args = { "base-url=http://localhost:8080/a=b", "servlet-path=abacus", "empty=" };
		assertEquals("http://localhost:8080/a=b", ArrayUtil.getArgValue(args, "base-url"));
		assertEquals("", ArrayUtil.getArgValue(args, "empty"));
		assertNull(ArrayUtil.getArgValue(args, "base"));
		assertNull(ArrayUtil.getArgValue(null, "base-url"));

		// setArgValue returns a new array with the entry replaced in place, and the check on
		// args[1] shows the input array is unchanged. An unknown key such as "scope" is appended,
		// so it lands at index 3.
		String[] set = ArrayUtil.setArgValue(args, "servlet-path", "ulc");
		assertArrayEquals(new String[] { "base-url=http://localhost:8080/a=b", "servlet-path=ulc", "empty=" }, set);
		assertEquals("servlet-path=abacus", args[1], "the given arguments stay as they are");
		assertEquals("scope=x", ArrayUtil.setArgValue(args, "scope", "x")[3]);
		// Setting a value to null drops the entry, so once base-url and servlet-path are both gone
		// only "empty=" remains.
		assertArrayEquals(new String[] { "empty=" }, ArrayUtil.removeArgValue(ArrayUtil.setArgValue(args, "base-url", null), "servlet-path"));

		assertTrue(ArrayUtil.getArgValueBoolean(new String[] { "AbaOwnVM=true" }, "AbaOwnVM"));
		// A value that is not a boolean ("maybe") falls back to the given default true, while a
		// missing key with no default gives false.
		assertTrue(ArrayUtil.getArgValueBoolean(new String[] { "x=maybe" }, "x", true));
		assertFalse(ArrayUtil.getArgValueBoolean(args, "missing"));
	}

	@Test
	void stringParsingAndSplitting()
	{
		// Empty fields between separators are kept as empty strings, but an empty input gives an
		// empty list rather than one empty field.
		assertEquals(List.of("a", "", "b"), StringUtil.split("a,,b", ','));
		assertTrue(StringUtil.split("", ',').isEmpty());
		List<String> tokens = new ArrayList<>();
		// Each character of "; " is a delimiter and runs of them collapse, so doubled or trailing
		// separators give no empty tokens.
		StringUtil.parseTokens(" a;b  c;", "; ", tokens);
		assertEquals(List.of("a", "b", "c"), tokens);
		// Only input in brackets is parsed, with items trimmed at the comma; input without
		// brackets gives an empty list.
		assertEquals(List.of("x", "y z"), StringUtil.parseStdStringArray(" [x, y z] "));
		assertTrue(StringUtil.parseStdStringArray("x, y").isEmpty());
		assertEquals("a", StringUtil.parseKeyValue("a=b=c").getKey());
		assertEquals("b=c", StringUtil.parseKeyValue("a=b=c").getValue());

		List<String> values = List.of("plain", "with,comma", "say \"hi\"");
		// Round trip: a value with a comma or with quotes must come back unchanged after toCSVLine
		// and then parseCSV.
		assertEquals(values, StringUtil.parseCSV(StringUtil.toCSVLine(values), new ArrayList<>()));

		// Surrounding spaces are trimmed, but trailing non-digits make the whole parse fall back
		// to -1.
		assertEquals(42, StringUtil.parseInt(" 42 ", -1));
		assertEquals(-1, StringUtil.parseInt("4x", -1));
		assertTrue(StringUtil.parseBoolean("Yes"));
		assertTrue(StringUtil.parseBoolean("perhaps", true));
		assertFalse(StringUtil.parseBoolean("off", true));
		// Worked value: 10 h plus 5 min is 605 min, times 60000 gives 36,300,000 ms, and 30.5 s
		// adds 30,500 ms, for 36,330,500 ms.
		assertEquals(((10 * 60) + 5) * 60_000L + 30_500, StringUtil.parseTimeStringToMS("10:05:30.5", -1));
		// A minute field of 75 is out of range, so the default -1 comes back.
		assertEquals(-1, StringUtil.parseTimeStringToMS("10:75", -1));
	}

	@Test
	void fileNamesAndFiles(@TempDir Path tmp) throws Exception
	{
		assertEquals("pdf", FileUtil.getExtensionFromName("dir.x/a.b.pdf"));
		// A leading dot does not start an extension, so ".profile" has none.
		assertEquals("", FileUtil.getExtensionFromName(".profile"));
		assertEquals("a.b", FileUtil.removeExtensionFromName("a.b.pdf"));
		assertEquals("a_signed.pdf", FileUtil.changeNameExtension("a.pdf", "_signed.pdf"));
		// ':' and '*' become underscores, and the surrounding spaces and the trailing dot are
		// dropped.
		assertEquals("a_b_c", FileUtil.normalizeFilename(" a:b*c. "));
		// With true the match ignores case. "report.pdf" fails the second pattern because it lacks
		// the '-' and the at least one character that '?' demands.
		assertTrue(FileUtil.matches("Report-2026.PDF", "report-*.pdf", true));
		assertFalse(FileUtil.matches("report.pdf", "report-?*.pdf", false));

		File dir = tmp.toFile();
		File text = new File(dir, "a.txt");
		FileUtil.writeStringToFileUTF8(text.getPath(), "grüezi\nzäme");
		assertEquals("grüezi\nzäme", FileUtil.readStringFromFileUTF8(text.getPath()));
		// Reading a missing file gives an empty string instead of an exception.
		assertEquals("", FileUtil.readStringFromFileUTF8(new File(dir, "missing.txt").getPath()));
		assertEquals(List.of("grüezi", "zäme"), FileUtil.lines(text));

		// off Windows the read-only attribute is the owner's write permission
		FileUtil.Attributes.update(text, FileUtil.Attributes.create("R"));
		assertFalse(Files.getPosixFilePermissions(text.toPath()).contains(PosixFilePermission.OWNER_WRITE));
		assertEquals("R", FileUtil.Attributes.toString(text));
		// Creating the attributes from "" clears the read-only flag again, so the file ends up
		// writable.
		FileUtil.Attributes.update(text, FileUtil.Attributes.create(""));
		assertEquals("", FileUtil.Attributes.toString(text));

		// getNextFile must return a name that is not yet taken, so it differs from the existing
		// a.txt and does not exist.
		File next = FileUtil.getNextFile(dir, "a", "txt");
		assertFalse(next.exists());
		assertNotEquals(text, next);

		// mkdirs creates both levels and returns the inner directory, which the next write uses.
		File sub = FileUtil.mkdirs(new File(dir, "x/y"));
		FileUtil.writeStringToFileUTF8(new File(sub, "b.txt").getPath(), "b");
		assertEquals(1, FileUtil.files(sub, "*.txt").size());
		// deleteRecursive removes x together with y and b.txt and reports success.
		assertTrue(FileUtil.deleteRecursive(new File(dir, "x")));
		assertFalse(new File(dir, "x").exists());
	}

	@Test
	void fawProIconIdsSentByTheServerAreKnown()
	{
		// 20166 is the first FawPro icon; the server sends icons by this number (IconIDCoder)
		ch.abacus.icons.IconID icon = ch.abacus.icons.IconID.fromID((short) 20166);
		assertNotNull(icon);
		assertSame(ch.abacus.icons.IconID.Size.FawPro, icon.getSize());
		// Lookup by name with the same size must return the very same constant as lookup by
		// number.
		assertSame(icon, ch.abacus.icons.IconID.fromName(ch.abacus.icons.IconID.Size.FawPro, "bookmark.png"));
	}

	@Test
	void equalIdsShareOneMutexWhileItIsHeld() throws Exception
	{
		// the first id outlives its mutex; the mutex taken next for an equal id must outlive the first id
		String first = new String("dir/a");
		// collect clearing this reference proves the mutex is not kept once nobody holds it.
		collect(new WeakReference<>(IdMutexer.getMutex(first)));
		// A separate String equal to "dir/a" is passed, so the lookup has to go by equality, not
		// identity.
		Object mutex = IdMutexer.getMutex(new String("dir/a"));
		WeakReference<String> firstRef = new WeakReference<>(first);
		first = null;
		collect(firstRef);
		// This test keeps a strong reference to mutex, so an equal id must still get that same
		// object after the first key is collected.
		assertSame(mutex, IdMutexer.getMutex(new String("dir/a")));
	}

	@Test
	void removingThroughTheEntryIteratorSkipsNoEntry()
	{
		IntMap<String> map = new IntMap<>();
		map.put(1, "a");
		map.put(2, "b");
		map.put(3, "c");
		List<Integer> seen = new ArrayList<>();
		// Key 1 is removed through the iterator during the loop, yet all three keys must still be
		// visited and the map keeps 2 and 3.
		for (Iterator<IntMap.Entry<String>> it = map.entrySet().iterator(); it.hasNext(); )
		{
			IntMap.Entry<String> entry = it.next();
			seen.add(entry.getKey());
			if (entry.getKey() == 1)
				it.remove();
		}
		assertEquals(List.of(1, 2, 3), seen);
		assertEquals("[2=b, 3=c]", map.toString());
	}

	@Test
	void anImmutableViewRemovesNoValueOfItsMap()
	{
		IntMap<String> map = new IntMap<>();
		map.put(1, "a");
		// The view's removeValue throws, and the backing map still holds the value.
		assertThrows(UnsupportedOperationException.class, () -> map.asImmutable().removeValue("a"));
		assertEquals("a", map.get(1));
	}

	@Test
	void aRangeOfCountZeroVisitsNoValue()
	{
		List<Integer> seen = new ArrayList<>();
		// A count of zero visits nothing, and fromZeroTo(2) visits 0 and 1, so the upper bound is
		// exclusive.
		IntRange.fromZeroTo(0).forEach(seen::add);
		IntRange.fromOneTo(0).forEach(seen::add);
		IntRange.fromZeroTo(2).forEach(seen::add);
		assertEquals(List.of(0, 1), seen);
	}

	/**
	 * Requests garbage collection up to 200 times, 10 ms apart (about two seconds at most), and
	 * fails if the referent is still reachable after that.
	 */
	private static void collect(WeakReference<?> ref) throws InterruptedException
	{
		for (int i = 0; i < 200 && ref.get() != null; i++)
		{
			System.gc();
			Thread.sleep(10);
		}
		assertNull(ref.get());
	}
}
