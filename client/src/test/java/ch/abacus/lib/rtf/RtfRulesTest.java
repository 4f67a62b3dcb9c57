/*
 * Parses one RTF sample with RtfParser into a Recorder, which keeps every text token with a copy
 * of its properties and the fonts and colours the parser announces. One test has RTFReader build
 * an in-memory tree, write it out again and parse that output, then compares both recordings.
 * Other tests check the decoded text and character styles, RTFUtil's refusal of text without an
 * RTF header, a merge-field provider whose only value is a line break, and that a JVM started
 * through the reflectively reached forkJVM method is gone when the calling thread is interrupted.
 */
package ch.abacus.lib.rtf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.lib.rtf.format.RTF;
import ch.abacus.lib.rtf.renderer.IRendererFont;
import ch.abacus.lib.rtf.renderer.PlainTextOutput;
import ch.abacus.lib.rtf.renderer.RtfParser;
import ch.abacus.lib.rtf.renderer.RtfParserException;
import ch.abacus.lib.rtf.renderer.STextProp;
import ch.abacus.lib.rtf.transform.AbstractRTFMergeFieldProvider;
import ch.abacus.lib.rtf.transform.RTFReader;
import standin.proofreader.ProofReader;

/** RTF in (reader and parser), text and styles read, RTF out, and the parsing rules they rest on. */
class RtfRulesTest {
    static final String RTF_TEXT = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}{\\f1 Courier New;}}"
            + "{\\colortbl;\\red255\\green0\\blue0;}\\f0\\fs28 Hello {\\b bold} and {\\i\\cf1 red}.\\par "
            + "{\\f1\\fs20 Caf\\'e9 \\{x\\} \\u8364? end}\\par}";

    /** Records the text tokens with their properties, fonts and colours. */
    static final class Recorder extends PlainTextOutput {
        final List<String> tokens = new ArrayList<>();
        final List<STextProp> props = new ArrayList<>();
        final List<String> fonts = new ArrayList<>();
        final List<Color> colors = new ArrayList<>();

        @Override
        public void textToken(String text, STextProp prop) {
            // The super call keeps the plain text that getResult returns, which the tests compare
            // alongside the token list.
            super.textToken(text, prop);
            tokens.add(text);
            // A copy is stored so each entry keeps the values it had at this token, even if the
            // same object is changed later.
            props.add(prop.copy());
        }

        @Override
        public void addFont(int index, String name) {
            // Neither this method nor addColor calls super; fonts are kept as "index=name" so a
            // list compare checks both the numbering and the names.
            fonts.add(index + "=" + name);
        }

        @Override
        public void addColor(Color c) {
            colors.add(c);
        }

        /**
         * Returns the properties of the first token that contains the given text. For example,
         * "red" matches the token of the italic red group. If no token matches, it throws an
         * AssertionError that lists every token.
         */
        STextProp propOf(String token) {
            for (int i = 0; i < tokens.size(); i++) {
                if (tokens.get(i).contains(token)) {
                    return props.get(i);
                }
            }
            throw new AssertionError(token + " not in " + tokens);
        }
    }

    static Recorder parse(String rtf) throws RtfParserException {
        Recorder r = new Recorder();
        new RtfParser().parse(rtf, r);
        return r;
    }

    /**
     * The written text is not compared with the input. Both are parsed and their results compared,
     * so the writer may reformat the RTF as long as the text, tokens, fonts and colours survive.
     */
    @Test
    void rtfReadInMemoryAndWrittenOutKeepsTextAndStyles() throws Exception {
        RTF tree = RTFReader.inmemory(RTF_TEXT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tree.write(out);
        String written = out.toString(StandardCharsets.US_ASCII);
        assertTrue(RTFUtil.isRTF(written), written);
        Recorder in = parse(RTF_TEXT);
        Recorder again = parse(written);
        assertEquals(in.getResult().toString(), again.getResult().toString());
        assertEquals(in.tokens, again.tokens);
        assertEquals(in.fonts, again.fonts);
        assertEquals(in.colors, again.colors);
    }

    @Test
    void textFontsColoursAndCharacterStyles() throws Exception {
        Recorder r = parse(RTF_TEXT);
        // each paragraph opens with a line break; hex, escaped and unicode characters are decoded
        assertEquals("\nHello bold and red.\nCaf\u00e9 {x} \u20ac end", r.getResult().toString());
        assertEquals(List.of("0=Arial", "1=Courier New"), r.fonts);
        assertTrue(r.colors.contains(Color.RED), r.colors.toString());
        STextProp hello = r.propOf("Hello");
        assertEquals(14, hello.iFontSize);
        // Only the bold and italic bits are masked in, so other flags in nFontFlags do not affect
        // the check.
        assertEquals(0, hello.nFontFlags & (IRendererFont.FONT_BOLD | IRendererFont.FONT_ITALIC));
        assertEquals(IRendererFont.FONT_BOLD, r.propOf("bold").nFontFlags & IRendererFont.FONT_BOLD);
        STextProp red = r.propOf("red");
        assertEquals(IRendererFont.FONT_ITALIC, red.nFontFlags & (IRendererFont.FONT_BOLD | IRendererFont.FONT_ITALIC));
        // cf1 names the second colour-table entry, the red one, because the first entry is empty.
        assertEquals(1, red.iColorIndex);
        // a group's formatting ends with the group
        assertEquals(0, r.propOf(" and ").nFontFlags & IRendererFont.FONT_BOLD);
        STextProp cafe = r.propOf("Caf");
        // The second group switches to f1 and fs20, so Courier New and size 10 apply to this text
        // only.
        assertEquals(1, cafe.iFontIndex);
        assertEquals(10, cafe.iFontSize);
    }

    @Test
    void mergeFieldValueOfOnlyALineBreakGivesOneEmptyText() {
        // Every field name yields just a line break, and replace must still give exactly one
        // element rather than none or two.
        AbstractRTFMergeFieldProvider provider = new AbstractRTFMergeFieldProvider() {
            @Override
            protected String valueOf(String _InternalName) {
                return "\n";
            }
        };
        assertEquals(1, provider.replace("Remark").size());
    }

    @Test
    void textThatIsNoRtfIsRefused() {
        // Text without the {\rtf header is refused by every entry point. The parser throws, isRTF
        // answers false, and info throws for a String. info also throws for bytes that do start as
        // RTF but hold a multi-byte UTF-8 character.
        assertThrows(RtfParserException.class, () -> parse("Hello {\\b bold}"));
        assertFalse(RTFUtil.isRTF("Hello"));
        assertThrows(IllegalArgumentException.class, () -> RTFUtil.info("Hello"));
        assertThrows(IllegalArgumentException.class, () -> RTFUtil.info("{\\rtf1 Gr\u00fcezi}".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void proofreaderJvmIsEndedWhenItsPortIsNotAwaited(@TempDir Path dir) throws Exception {
        // a jar that starts the proof-reading stand-in, forked by a thread that is interrupted
        Manifest manifest = new Manifest();
        // The jar has no entries of its own. Main-Class and a Class-Path pointing at the location
        // the ProofReader class was loaded from let a JVM started on the jar run that class from
        // there.
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, ProofReader.class.getName());
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH,
                ProofReader.class.getProtectionDomain().getCodeSource().getLocation().toString());
        File jar = dir.resolve("proofreader.jar").toFile();
        new JarOutputStream(Files.newOutputStream(jar.toPath()), manifest).close();
        // forkJVM is private, so it is found by name and opened with setAccessible before the
        // static call with a null receiver.
        Method fork = Class.forName("ch.abacus.ulc.client.rtf.LanguageToolUtil").getDeclaredMethod("forkJVM", File.class);
        fork.setAccessible(true);
        // The interrupt is set before the call, so the wait inside forkJVM ends at once.
        // Reflection wraps what it throws in InvocationTargetException.
        Thread.currentThread().interrupt();
        try {
            assertThrows(InvocationTargetException.class, () -> fork.invoke(null, jar));
        } finally {
            // This clears the interrupt flag. If it stayed set, the Thread.sleep in the polling
            // loop below would throw at once, and the flag would also carry over to later tests.
            Thread.interrupted();
        }
        // Polls every 100 ms for up to five seconds, which gives the child JVM time to exit.
        long end = System.currentTimeMillis() + 5000;
        while (forked(jar) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // The result is read before any child is destroyed. A JVM that was left running still
        // makes the test fail, but it does not outlive the test.
        boolean left = forked(jar);
        ProcessHandle.current().children().filter(h -> h.info().commandLine().orElse("").contains(jar.getName()))
                .forEach(ProcessHandle::destroy);
        assertFalse(left, "the forked JVM still runs");
    }

    /**
     * A child counts only if it is alive and its command line contains the jar's file name. A
     * missing command line is treated as an empty string, so that child does not match.
     */
    static boolean forked(File jar) {
        return ProcessHandle.current().children()
                .anyMatch(h -> h.isAlive() && h.info().commandLine().orElse("").contains(jar.getName()));
    }
}
