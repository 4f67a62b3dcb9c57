package ch.abacus.java.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Maps the leading bytes of data to the file extensions they may stand for. Keys match by prefix
 * and may hold '?' wildcards, so a lookup yields a set of candidates, which may be empty.
 */
@Reviewed("dp")
public class MagicFileExt {

  /**
   * Magic files extension mapping. If magic key contains ?, the number of question characters is the count of
   * consequent hex digits.
   */
  private static final TreeMap<String, Set<String>> mMagicIndex;
  /**
   * Matches a lookup key against a stored magic key, see the static block.
   */
  private static final Comparator<String> mMagicMatch;
  /**
   * Set once in the static block. It is the byte length of every lookup buffer.
   */
  private static int mMaxKeyLen;

  static {
    // keys are compared up to the shorter length, the range covered by ? wildcards is ignored
    mMagicMatch = (o1, o2) -> {
      // Truncating to the shorter length makes a key equal to any key it is a prefix of. This is
      // how a lookup built from a file's first bytes finds a shorter stored signature. The index
      // itself uses the natural string order, so each added key keeps its own entry.
      int len = Math.min(o1.length(), o2.length());
      o1 = o1.substring(0, len);
      o2 = o2.substring(0, len);
      // The '?' positions come from o1 if it has any, else from o2, and the same span is cut from
      // both strings. Example: "FF D8 FF E1 12 34 45 78" against "FF D8 FF E1 ?? ?? 45 78" gives
      // start 12 and end 16, so both become "FF D8 FF E1 45 78" and compare equal. Only one span
      // is cut, from the first '?' to the last, so anything between them is ignored too.
      int start = o1.indexOf('?');
      if (start != -1) {
        int end = o1.lastIndexOf('?');
        o1 = cut(o1, start, end, len);
        o2 = cut(o2, start, end, len);
      } else {
        start = o2.indexOf('?');
        if (start != -1) {
          int end = o2.lastIndexOf('?');
          o1 = cut(o1, start, end, len);
          o2 = cut(o2, start, end, len);
        }
      }
      return o1.compareTo(o2);
    };
    mMagicIndex = new TreeMap<>();

    add("D4 C3 B2 A1", "pcap");
    add("A1 B2 C3 D4", "pcap");
    add("4D 3C B2 A1", "pcap");
    add("A1 B2 3C 4D", "pcap");
    add("0A 0D 0D 0A", "pcapng");
    add("ED AB EE DB", "rpm");
    add("53 51 4C 69 74 65 20 66 6F 72 6D 61 74 20 33 00", "sqlitedb sqlite db");
    add("53 50 30 31", "bin");
    add("00", "PIC PIF SEA YTR");
    add("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", "PDB");
    add("BE BA FE CA", "DBA");
    add("00 01 42 44", "DBA");
    add("00 01 44 54", "TDA");
    add("54 44 46 24", "TDF$");
    add("54 44 45 46", "TDEF");
    add("00 00 01 00", "ico");
    add("69 63 6e 73", "icns");
    add("66 74 79 70 33 67", "3gp 3g2");
    add("1F 9D", "z tar.z");
    add("1F A0", "z tar.z");
    add("42 41 43 4B 4D 49 4B 45 44 49 53 4B", "bac");
    add("49 4E 44 58", "idx");
    add("62 70 6C 69 73 74", "plist");
    add("42 5A 68", "bz2");
    add("47 49 46 38 37 61", "gif");
    add("49 49 2A 00", "tif tiff");
    add("4D 4D 00 2A", "tif tiff");
    add("49 49 2A 00 10 00 00 00 43 52", "cr2");
    add("80 2A 5F D7", "cin");
    add("4E 55 52 55 49 4D 47", "nui nup");
    add("53 44 50 58", "dpx");
    add("58 50 44 53", "dpx");
    add("76 2F 31 01", "exr");
    add("42 50 47 FB", "bpg");
    add("FF D8 FF DB", "jpg jpeg");
    add("FF D8 FF E0 00 10 4A 46 49 46 00 01", "jpg jpeg");
    add("FF D8 FF EE", "jpg jpeg");
    add("FF D8 FF E1 ?? ?? 45 78 69 66 00 00", "jpg jpeg");
    add("00 00 00 0C 6A 50 20 20 0D 0A 87 0A", "jp2 j2k jpf jpm jpg2 j2c jpc jpx mj2");
    add("FF 4F FF 51", "jp2 j2k jpf jpm jpg2 j2c jpc jpx mj2");
    add("46 4F 52 4D ?? ?? ?? ?? 49 4C 42 4D", "ilbm lbm ibm iff");
    add("46 4F 52 4D ?? ?? ?? ?? 38 53 56 58", "8svx 8sv svx snd iff");
    add("46 4F 52 4D ?? ?? ?? ?? 41 43 42 4D", "acbm iff");
    add("46 4F 52 4D ?? ?? ?? ?? 41 4E 42 4D", "anbm iff");
    add("46 4F 52 4D ?? ?? ?? ?? 41 4E 49 4D", "anim iff");
    add("46 4F 52 4D ?? ?? ?? ?? 46 41 58 58", "faxx fax iff");
    add("46 4F 52 4D ?? ?? ?? ?? 46 54 58 54", "ftxt iff");
    add("46 4F 52 4D ?? ?? ?? ?? 53 4D 55 53", "smus smu mus iff");
    add("46 4F 52 4D ?? ?? ?? ?? 43 4D 55 53", "cmus mus iff");
    add("46 4F 52 4D ?? ?? ?? ?? 59 55 56 4E", "yuvn yuv iff");
    add("46 4F 52 4D ?? ?? ?? ?? 46 41 4E 54", "iff");
    add("46 4F 52 4D ?? ?? ?? ?? 41 49 46 46", "aiff aif aifc snd iff");
    add("4C 5A 49 50", "lz");
    add("4D 5A", "exe scr sys dll fon cpl iec ime rs tsp mz");
    add("5A 4D", "exe");
    add("50 4B 03 04", "zip aar apk docx epub ipa jar kmz maff msix odp ods odt pk3 pk4 pptx usdz vsdx xlsx xpi");
    add("52 61 72 21 1A 07 00", "rar");
    add("52 61 72 21 1A 07 01 00", "rar");
    add("89 50 4E 47 0D 0A 1A 0A", "png");
    add("C9", "com");
    add("CA FE BA BE", "class");
    add("EF BB BF", "txt others");
    add("FF FE", "txt others");
    add("FE FF", "txt others");
    add("FF FE 00 00", "txt others");
    add("00 00 FE FF", "txt others");
    add("0E FE FF", "txt others");
    add("25 21 50 53", "ps");
    add("49 54 53 46 03 00 00 00 60 00 00 00", "chm");
    add("25 50 44 46 2D", "pdf");
    add("30 26 B2 75 8E 66 CF 11 A6 D9 00 AA 00 62 CE 6C", "asf wma wmv");
    add("4F 67 67 53", "ogg oga ogv");
    add("38 42 50 53", "psd");
    add("52 49 46 46 ?? ?? ?? ?? 57 41 56 45", "wav");
    add("52 49 46 46 ?? ?? ?? ?? 41 56 49 20", "avi");
    add("FF FB", "mp3");
    add("49 44 33", "mp3");
    add("42 4D", "bmp dib");
    add("43 44 30 30 31", "iso");
    add("53 49 4D 50 4C 45 20 20 3D 20 20 20 20 20 20 20 20 20 20 20 20 20 20 20 20 20 20 20 20 54", "fits");
    add("66 4C 61 43", "flac");
    add("4D 54 68 64", "mid midi");
    add("D0 CF 11 E0 A1 B1 1A E1", "doc xls ppt msi msg");
    add("64 65 78 0A 30 33 35 00", "dex");
    add("4B 44 4D", "vmdk");
    add("43 72 32 34", "crx");
    add("41 47 44 33", "fh8");
    add("05 07 00 00 42 4F 42 4F 05 07 00 00 00 00 00 00 00 00 00 00 00 01", "cwk");
    add("06 07 E1 00 42 4F 42 4F 06 07 E1 00 00 00 00 00 00 00 00 00 00 01", "cwk");
    add("45 52 02 00 00 00", "toast");
    add("8B 45 52 02 00 00 00", "toast");
    add("6B 6F 6C 79", "dmg");
    add("78 61 72 21", "xar");
    add("50 4D 4F 43 43 4D 4F 43", "dat");
    add("4E 45 53 1A", "nes");
    add("75 73 74 61 72 00 30 30", "tar");
    add("4F 41 52 ??", "oar");
    add("74 6F 78 33", "tox");
    add("4D 4C 56 49", "MLV");
    add("37 7A BC AF 27 1C", "7z");
    add("1F 8B", "gz tar.gz");
    add("FD 37 7A 58 5A 00", "xz tar.xz");
    add("04 22 4D 18", "lz4");
    add("4D 53 43 46", "cab");
    add("46 4C 49 46", "flif");
    add("1A 45 DF A3", "mkv mka mks mk3d webm");
    add("4D 49 4C 20", "stg");
    add("41 54 26 54 46 4F 52 4D ?? ?? ?? ?? 44 4A 56", "djvu djv");
    add("30 82", "der");
    add("44 49 43 4D", "dcm");
    add("77 4F 46 46", "woff");
    add("77 4F 46 32", "woff2");
    add("3C 3F 78 6D 6C 20", "xml");
    add("3C 00 3F 00 78 00 6D 00 6C 00 20", "xml");
    add("00 3C 00 3F 00 78 00 6D 00 6C 00 20", "xml");
    add("3C 00 00 00 3F 00 00 00 78 00 00 00 6D 00 00 00 6C 00 00 00 20 00 00 00", "xml");
    add("00 00 00 3C 00 00 00 3F 00 00 00 78 00 00 00 6D 00 00 00 6C 00 00 00 20", "xml");
    add("4C 6F A7 94 93 40", "xml");
    add("00 61 73 6D", "wasm");
    add("CF 84 01", "lep");
    add("43 57 53", "swf");
    add("46 57 53", "swf");
    add("21 3C 61 72 63 68 3E 0A", "deb");
    add("52 49 46 46 ?? ?? ?? ?? 57 45 42 50", "webp");
    add("7B 5C 72 74 66 31", "rtf");
    add("47", "ts tsv tsa mpg mpeg");
    add("00 00 01 BA", "m2p vob mpg mpeg");
    add("00 00 01 B3", "mpg mpeg");
    add("66 74 79 70 69 73 6F 6D", "mp4");
    add("78 01", "zlib");
    add("78 5E", "zlib");
    add("78 9C", "zlib");
    add("78 DA", "zlib");
    add("78 20", "zlib");
    add("78 7D", "zlib");
    add("78 BB", "zlib");
    add("78 F9", "zlib");
    add("62 76 78 32", "lzfse");
    add("4F 52 43", "orc");
    add("4F 62 6A 01", "avro");
    add("53 45 51 36", "rc");
    add("65 87 78 56", "p25 obt");
    add("55 55 AA AA", "pcv");
    add("78 56 34", "pbt pdt pea peb pet pgt pict pjt pkt pmt");
    add("45 4D 58 32", "ez2");
    add("45 4D 55 33", "ez3 iso");
    add("1B 4C 75 61", "luac");
    add("62 6F 6F 6B 00 00 00 00 6D 61 72 6B 00 00 00 00", "alias");
    add("5B 5A 6F 6E 65 54 72 61 6E 73 66 65 72 5D", "Identifier");
    add("52 65 63 65 69 76 65 64 3A", "eml");
    add("20 02 01 62 A0 1E AB 07 02 00 00 00", "tde");
    add("37 48 03 02 00 00 00 00 58 35 30 39 4B 45 59", "kdb");
    add("85 ?? ?? 03", "pgp");
    add("28 B5 2F FD", "zst");
    add("52 53 56 4B 44 41 54 41", "rs");
    add("3A 29 0A", "sml");
    add("31 0A 30 30", "srt");
    add("34 12 AA 55", "vpk");
    add("2A 2A 41 43 45 2A 2A", "ace");
    add("60 EA", "arj");
    add("49 53 63 28", "cab");
    add("5A 4F 4F", "zoo");
    add("50 31 0A", "pbm");
    add("50 32 0A", "pgm");
    add("50 33 0A", "ppm");
    add("D7 CD C6 9A", "wmf");
    add("67 69 6D 70 20 78 63 66", "xcf");
    add("2F 2A 20 58 50 4D 20 2A 2F", "xpm");
    add("41 46 46", "aff");
    add("45 56 46 32", "Ex01");
    add("45 56 46", "e01");
    add("51 46 49", "qcow");
    add("52 49 46 46 ?? ?? ?? ?? 41 43 4F 4E", "ani");
    add("52 49 46 46 ?? ?? ?? ?? 43 44 44 41", "cda");
    add("52 49 46 46 ?? ?? ?? ?? 51 4C 43 4D", "qcp");
    add("52 49 46 58 ?? ?? ?? ?? 46 47 44 4D", "dcr");
    add("58 46 49 52 ?? ?? ?? ?? 4D 44 47 46", "dcr");
    add("52 49 46 58 ?? ?? ?? ?? 4D 56 39 33", "dir dxr drx");
    add("58 46 49 52 ?? ?? ?? ?? 33 39 56 4D", "dir dxr drx");
    add("46 4C 56", "flv");
    add("3C 3C 3C 20 4F 72 61 63 6C 65 20 56 4D 20 56 69 72 74 75 61 6C 42 6F 78 20 44 69 73 6B 20 49 6D 61 67 65 20 3E 3E 3E", "vdi");
    add("63 6F 6E 6E 65 63 74 69 78", "vhd");
    add("76 68 64 78 66 69 6C 65", "vhdx");
    add("49 73 5A 21", "isz");
    add("44 41 41", "daa");
    add("4C 66 4C 65", "evt");
    add("50 4D 43 43", "grp");
    add("4B 43 4D 53", "icm");
    add("72 65 67 66", "dat");
    add("21 42 44 4E", "pst");
    add("44 52 41 43 4F", "drc");
    add("47 52 49 42", "grib grib2");
    add("42 4C 45 4E 44 45 52", "blend");
    add("00 00 00 0C 4A 58 4C 20 0D 0A 87 0A", "jxl");
    add("FF 0A", "jxl");
    add("00 01 00 00 00", "ttf tte dfont");
    add("4F 54 54 4F", "otf");
    add("4D 53 57 49 4D 00 00 00 D0 00 00 00 00", "wim swm esd");
    add("21 2D 31 53 4C 4F 42 1F", "slob");

    // Must run after every add, because find and ExtensionPreviewInputStream size their read
    // buffers from mMaxKeyLen.
    checkMaxKeyLen();
  }

  /**
   * Removes the space before the first '?' through the last '?' and keeps the space after it, so
   * the tail still joins as "XX YY". Because of start - 1, no key may begin with '?'.
   */
  private static String cut(String s, int start, int end, int len) {
    return s.substring(0, start - 1) + s.substring(end + 1, len);
  }

  private static void add(@Nonnull final String magicCode, @Nonnull final String extensions) {
    // Extensions are split on single spaces and stored lower-case. isExtensionValid and
    // getValidInputStream rely on this when they lower-case their own input.
    mMagicIndex.put(magicCode, StringUtil.split(extensions.toLowerCase(), ' ', new HashSet<>()));
  }

  private static void checkMaxKeyLen() {
    for (String key : mMagicIndex.keySet()) {
      int keyLen = key.length() / 3;
      mMaxKeyLen = Math.max(mMaxKeyLen, keyLen);
    }
  }

  /**
   * A special input stream which pre-fills his buffer.
   * <p>
   * Its buffer holds the first {@link #getMaxKeyLen()} bytes from the source.
   * <P>
   * Only used by {@link #getValidInputStream(InputStream, String)}.
   */
  public static class ExtensionPreviewInputStream extends BufferedInputStream {
    private final Set<String> mExtensions;

    public ExtensionPreviewInputStream(InputStream in) throws IOException {
      // The buffer size equals mMaxKeyLen, so fill() reads no more than a lookup uses. The
      // extensions are resolved once here, not on each call.
      super(in, MagicFileExt.getMaxKeyLen());
      fill();                                       //fill the first bytes of our buffer
      mExtensions = MagicFileExt.extensions(mBuffer); //get extensions from our buffer
    }

    @Nonnull
    public Set<String> extensions() {
      return mExtensions;
    }
  }

  @Nullable
  private static Set<String> find(@Nonnull byte[] buffer) {
    // Builds a key in the spaced hex-pair form of the index keys, so the comparator can line it up
    // with the stored signatures.
    StringBuilder sb = new StringBuilder(buffer.length * 3);
    for (byte b : buffer) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(HexUtil.byteToHexUpperCase(b));
    }
    String key = sb.toString();

    // The longest stored signature that matches wins, so a short key such as "47" does not hide a
    // longer one such as the GIF signature.
    String best = null;
    for (String magic : mMagicIndex.keySet()) {
      if (mMagicMatch.compare(magic, key) == 0 && (best == null || magic.length() > best.length())) {
        best = magic;
      }
    }
    return best != null ? mMagicIndex.get(best) : null;
  }

  @Nullable
  private static Set<String> find(@Nonnull InputStream in) throws IOException {
    // Only one read call is made. A result of 0 or -1 (empty or ended stream) gives no match.
    byte[] buffer = new byte[mMaxKeyLen];
    if (in.read(buffer) < 1) {
      return null;
    }

    return find(buffer);
  }

  /**
   * Returns the maximum magic key len.
   *
   * @return The maximum magic key len
   */
  private static int getMaxKeyLen() {
    return mMaxKeyLen;
  }

  /**
   * Returns all possible extensions for an input stream on the best effort principle.
   *
   * @param in The input stream
   * @return All possible extensions for an input stream, the never null set may be empty if in couldn't be resolved
   * @throws IOException If an I/O error occurs
   */
  @Nonnull
  public static Set<String> extensions(@Nullable InputStream in) throws IOException {
    if (in == null) {
      return Collections.emptySet();
    }
    // The given stream is closed here whether or not a match is found, so it cannot be read
    // further afterwards. Use getValidInputStream to inspect data and keep it.
    try (InputStream stream = in) {
      Set<String> result = find(in);
      return result != null ? result : Collections.emptySet();
    }
  }

  /**
   * Returns all possible extensions for a file on the best effort principle.
   *
   * @param file The file
   * @return All possible extensions for their file, the never null set may be empty if file couldn't be resolved
   * @throws IOException If an I/O error occurs
   */
  @Nonnull
  public static Set<String> extensions(@Nullable File file) throws IOException {
    if (file == null) {
      return Collections.emptySet();
    }
    // The file is opened and closed on each call.
    try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
      Set<String> result = find(in);
      return result != null ? result : Collections.emptySet();
    }
  }

  /**
   * Returns all possible extensions for a byte array on the best effort principle.
   *
   * @param buffer The buffer
   * @return All possible extensions for a byte array, the never null set may be empty if buffer couldn't be resolved
   */
  @Nonnull
  public static Set<String> extensions(@Nullable byte[] buffer) {
    if (buffer == null) {
      return Collections.emptySet();
    }
    Set<String> result = find(buffer);
    return result != null ? result : Collections.emptySet();
  }

  /**
   * Returns true, if the extension of a file matches the magic code index.
   *
   * @param file The file
   * @return True, if the extension of a file matches the magic code index
   * @throws IOException If an I/O error occurs
   */
  @SuppressWarnings("unused")
  public static boolean isExtensionValid(@Nonnull File file) throws IOException {
    String ext = FileUtil.getExtensionFromFile(file);
    // A file without an extension, or whose content is not recognised, counts as valid. Only a
    // known signature with a different extension gives false.
    if (StringUtil.isEmpty(ext)) {
      return true;
    }
    Set<String> possibleExtensions = extensions(file);
    if (possibleExtensions.isEmpty()) {
      return true;
    }
    return possibleExtensions.contains(ext.toLowerCase());
  }

  /**
   * Returns an input stream with data assigned to an expected extension. If data does not match the expected extension
   * an empty input stream is returned.
   *
   * @param in                The in
   * @param expectedExtension The expected extension
   * @return Returns the original input stream or a new preview input stream
   * @throws IOException If an I/O error occurs
   */
  @SuppressWarnings("unused")
  @Nonnull
  public static InputStream getValidInputStream(@Nonnull InputStream in, @Nonnull String expectedExtension)
      throws IOException {
    // Without an expected extension the source is returned unread.
    if (StringUtil.isEmpty(expectedExtension)) {
      return in;
    }

    // Detection consumes the first bytes into pin's buffer, so from here on the caller must read
    // through pin, not in.
    ExtensionPreviewInputStream pin = new ExtensionPreviewInputStream(in);
    // Unrecognised content passes just as a match does. The expected extension is lower-cased to
    // match the stored sets.
    if (pin.extensions().isEmpty() || pin.extensions().contains(expectedExtension.toLowerCase())) {
      return pin;
    }
    else {
      // On a mismatch the source is closed and an empty stream is returned, so the caller reads no
      // bytes instead of getting an error.
      in.close();
      return StreamUtil.emptyInputStream();
    }
  }
}
