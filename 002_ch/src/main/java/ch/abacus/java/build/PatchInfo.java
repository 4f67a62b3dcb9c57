/*
 * Reads and writes patch archives: a zip holding a command list at META-INF/patch.commands.csv, a
 * manifest at META-INF/MANIFEST.MF, and copied file content under "resources/". Both load variants
 * get the two META-INF texts, from a zip file or from the classpath, and pass them to
 * createFromManifestAndCSV, which builds one PatchItem per CSV row and then attaches the
 * manifest's per-entry SHA-256 digests by resource path. updatePatchFile goes the other way: it
 * copies resource content first, storing each digest on its item, then writes the CSV and last the
 * manifest. The manifest depends on the CSV digest and on those item digests, so this order must
 * hold.
 */
package ch.abacus.java.build;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.io.BufferedInputStream;
import ch.abacus.java.io.BufferedOutputStream;
import ch.abacus.java.io.MessageDigestOutputStream;
import ch.abacus.java.zip.ZipInputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**<P>
 * The PatchInfo contains the initial informations to create a Patch and
 * offers functionality to evaluate parts of these informations also in an abac context
 */
@Reviewed("dp")
public class PatchInfo {

  private static final Logger LOG = Logger.getLogger(PatchInfo.class.getSimpleName());

  private final PatchId id;
  /**
   * Set only by load(String), never by the constructor; writeToManifest emits it as
   * SourcePatchPath only when it is non-empty.
   */
  private String sourcePatchPath;
  private final Set<CDRelease> affectedVersions;
  private final Set<CDRelease> fixedVersions;
  private final List<PatchItem> patches;

  /**
   * The collections are wrapped in unmodifiable views, not copied, so later changes the caller
   * makes to them still show through these fields.
   */
  public PatchInfo(@Nonnull PatchId id, @Nonnull Set<CDRelease> affectedVersions, @Nonnull Set<CDRelease> fixedVersions, @Nonnull List<PatchItem> patches) {
    this.id = id;
    this.affectedVersions = Collections.unmodifiableSet(affectedVersions);
    this.fixedVersions = Collections.unmodifiableSet(fixedVersions);
    this.patches = Collections.unmodifiableList(patches);
  }

  @Nonnull
  public static PatchInfo load(String absolutePath) throws IOException {
    Path patchFile = Path.of(absolutePath);
    // Checked up front so a wrong path gives a clear message instead of an error from opening the
    // stream.
    if(!Files.exists(patchFile)) {
      throw new IOException("'" + patchFile + "' does not exist");
    }
    Manifest patchManifest = null;
    List<String> commandLines = null;
    // Every entry is scanned; if a name occurs twice, the later entry replaces what the earlier
    // one produced.
    try(ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(patchFile.toString())))) {
      for(ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
        String name = entry.getName();
        if(name.equals(MANIFEST_FILE_PATH)) {
          // Manifest(InputStream) reads only the bytes of the current zip entry, because the zip
          // stream ends each entry separately.
          patchManifest = new Manifest(zipInputStream);
        } else if(name.equals(COMMANDS_FILE_PATH)) {
          commandLines = StreamUtil.lines(zipInputStream, StandardCharsets.UTF_8.name()).toArrayList();
        }
        zipInputStream.closeEntry();
      }
    }
    // A zip lacking either META-INF file is rejected, since both are needed to rebuild the items
    // and their digests.
    if(patchManifest == null || commandLines == null) {
      throw new IOException("'" + patchFile + "' is not a patch file");
    }
    PatchInfo result = createFromManifestAndCSV(patchManifest, commandLines);
    // Recording the origin makes a later updatePatchFile write the SourcePatchPath attribute into
    // the new manifest.
    result.setSourcePatchPath(absolutePath);
    return result;
  }

  @Nonnull
  public static PatchInfo load() throws IOException {
    List<String> commandLines;
    try(InputStream inputStream = PatchInfo.class.getResourceAsStream("/" + COMMANDS_FILE_PATH)) {
      if(inputStream == null) {
        throw new IOException("Missing '" + COMMANDS_FILE_PATH + "' in patch file");
      }
      commandLines = StreamUtil.lines(inputStream, StandardCharsets.UTF_8.name()).toArrayList();
    }

    Manifest patchManifest;
    try(InputStream inputStream = PatchInfo.class.getResourceAsStream("/" + MANIFEST_FILE_PATH)) {
      if(inputStream == null) {
        throw new IOException("Missing '" + MANIFEST_FILE_PATH + "' in patch file");
      }
      patchManifest = new Manifest(inputStream);
    }

    return createFromManifestAndCSV(patchManifest, commandLines);
  }

  /**
   * Only these actions carry file content to copy into the archive; other actions, such as
   * DeleteFile or StopServices, appear only as CSV rows.
   */
  private static final Set<PatchItem.Action> RESOURCE_COPY_ACTIONS = Set.of(PatchItem.Action.NewFile, PatchItem.Action.ReplaceFile, PatchItem.Action.UpdateJar);

  /**
   * Updates all files which are copied from abac to the target patch file:
   * These are files of the following actions:
   * <ul>
   *   <li>NewFile</li>
   *   <li>ReplaceFile</li>
   *   <li>UpdateJar</li>
   * </ul>
   * <p>
   * In addition the patch.commands.csv and the MANIFEST.MF of the patch are written:
   * <ul>
   *   <li>the manifest declares all files of the patch.commands.csv</li>
   *   <li>the manifest keeps the values of this PatchInfo.</li>
   * </ul>
   *
   * @param sourceAbac path to abac
   * @param targetFolder target folder where the created patch is stored
   * @throws IOException if an I/O error occurs
   */
  public void updatePatchFile(@Nonnull String sourceAbac, @Nonnull String targetFolder) throws IOException {
    // The file name is derived from the id, e.g. "out" and an id printing as X give
    // out/X.patch.jar.
    updatePatchFile(sourceAbac, getPatchFilePath(targetFolder));
  }

  /**
   * Updates all files which are copied from abac to the target patch file:
   *
   * These are files of the following actions
   * <ul>
   *   <li>NewFile</li>
   *   <li>ReplaceFile</li>
   *   <li>UpdateJar</li>
   * </ul>
   *
   * In addition the patch.commands.csv and the MANIFEST.MF of the patch are written:
   *  * the manifest declares all files of the patch.commands.csv.
   *  * the manifest keeps the values of this PatchInfo.
   *  * the patch.commands.csv is rewritten.
   *
   * @param sourceAbac path to Abac
   * @param patchFile target patch file
   * @throws IOException if an I/O error occurs
   */
  public void updatePatchFile(@Nonnull String sourceAbac, @Nonnull Path patchFile) throws IOException {
    LOG.info(String.valueOf(patchFile));
    // A missing target is built sequentially with a ZipOutputStream; an existing one is opened as
    // a zip filesystem so its other entries are kept and only the written ones change.
    if(!Files.exists(patchFile)) {
      try(ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(patchFile.toString())))) {
        for(PatchItem patchItem : patches) {
          // Items without a source path have nothing to copy and are skipped, but they still
          // become CSV rows below.
          if(patchItem.isRelSourcePathAvailable() && RESOURCE_COPY_ACTIONS.contains(patchItem.getAction())) {
            if(patchItem.getAction() == PatchItem.Action.UpdateJar) {
              // An UpdateJar source is itself a jar; each listed archive item is extracted from it
              // and stored under resources/<entry name>/<archive item>.
              Path path = Path.of(sourceAbac, patchItem.getRelativeSourcePath());
              if(!Files.exists(path)) {
                throw new IOException("'" + path + "' not found");
              }
              // The null ClassLoader cast selects the newFileSystem(Path, ClassLoader) overload,
              // opening the jar read-only as a filesystem.
              try(FileSystem sourceJar = FileSystems.newFileSystem(path, (ClassLoader)null)) {
                for(String archiveItem : patchItem.getArchiveItems()) {
                  zipOutputStream.putNextEntry(new ZipEntry("resources/" + patchItem.getPatchEntryName() + "/" + archiveItem));
                  MessageDigestOutputStream digestOutputStream = MessageDigestOutputStream.sha256(zipOutputStream);
                  Files.copy(sourceJar.getPath(archiveItem), digestOutputStream);
                  patchItem.setSha256Digest(digestOutputStream.getBase64Checksum());
                }
              }
            } else {
              // Plain files go to resources/<entry name>; copyItemToStream returns the Base64
              // SHA-256 of the bytes written.
              zipOutputStream.putNextEntry(new ZipEntry("resources/" + patchItem.getPatchEntryName()));
              patchItem.setSha256Digest(patchItem.copyItemToStream(sourceAbac, zipOutputStream));
            }
          }
        }

        // putNextEntry closes the previous entry, so the CSV starts cleanly after the last
        // resource.
        zipOutputStream.putNextEntry(new ZipEntry(COMMANDS_FILE_PATH));
        // The CSV must be written before the manifest because the manifest stores the CSV's
        // digest.
        String csvDigest = writeCSV(zipOutputStream);

        zipOutputStream.putNextEntry(new ZipEntry(MANIFEST_FILE_PATH));
        writeToManifest(zipOutputStream, COMMANDS_FILE_PATH, csvDigest);
      }
    } else {
      // An empty environment opens the existing zip without the create option.
      Map<String, String> env = new HashMap<>();
      try(FileSystem zipFs = FileSystems.newFileSystem(patchFile, env)) {
        for(PatchItem patchItem : patches) {
          if(patchItem.isRelSourcePathAvailable() && RESOURCE_COPY_ACTIONS.contains(patchItem.getAction())) {
            if(patchItem.getAction() == PatchItem.Action.UpdateJar) {
              Path path = Path.of(sourceAbac, patchItem.getRelativeSourcePath());
              if(!Files.exists(path)) {
                throw new IOException("'" + path + "' not found");
              }
              try(FileSystem sourceJar = FileSystems.newFileSystem(path, (ClassLoader)null)) {
                for(String archiveItem : patchItem.getArchiveItems()) {
                  Path newEntryPath = zipFs.getPath("resources/" + patchItem.getPatchEntryName() + "/" + archiveItem);
                  // The zip filesystem will not create a file whose parent directory entry is
                  // missing, so parents are created first.
                  Files.createDirectories(newEntryPath.getParent());
                  // Files.newOutputStream without options truncates an existing entry, so
                  // re-running replaces resources instead of appending.
                  try(OutputStream zipOutputStream = Files.newOutputStream(newEntryPath)) {
                    MessageDigestOutputStream digestOutputStream = MessageDigestOutputStream.sha256(zipOutputStream);
                    Files.copy(sourceJar.getPath(archiveItem), digestOutputStream);
                    patchItem.setSha256Digest(digestOutputStream.getBase64Checksum());
                  }
                }
              }
            } else {
              Path newEntryPath = zipFs.getPath("resources/" + patchItem.getPatchEntryName());
              Files.createDirectories(newEntryPath.getParent());
              try(OutputStream zipOutputStream = Files.newOutputStream(newEntryPath)) {
                patchItem.setSha256Digest(patchItem.copyItemToStream(sourceAbac, zipOutputStream));
              }
            }
          }
        }
        String csvDigest;
        Path newEntryPath = zipFs.getPath(COMMANDS_FILE_PATH);
        // Rewrites the CSV and manifest entries; the changes are written back to the file when the
        // filesystem closes at the end of the try block.
        Files.createDirectories(newEntryPath.getParent());
        try(OutputStream zipOutputStream = Files.newOutputStream(newEntryPath)) {
          csvDigest = writeCSV(zipOutputStream);
        }
        newEntryPath = zipFs.getPath(MANIFEST_FILE_PATH);
        Files.createDirectories(newEntryPath.getParent());
        try(OutputStream zipOutputStream = Files.newOutputStream(newEntryPath)) {
          writeToManifest(zipOutputStream, COMMANDS_FILE_PATH, csvDigest);
        }
      }
    }
  }

  @SuppressWarnings("SpellCheckingInspection")
  private static final Attributes.Name CREATED_BY = new Attributes.Name("Created-By");
  private static final Attributes.Name BUILD_SPEC = new Attributes.Name("Build-Jdk-Spec");
  private static final Attributes.Name APPLICATION_NAME = new Attributes.Name("Application-Name");
  private static final Attributes.Name PERMISSIONS = new Attributes.Name("Permissions");
  private static final Attributes.Name TRUSTED_ONLY = new Attributes.Name("Trusted-Only");
  /**
   * SourcePatchPath is written here but not read back by createFromManifestAndCSV; load(String)
   * restores it from its argument instead.
   */
  private static final Attributes.Name SOURCE_PATCH_PATH = new Attributes.Name("SourcePatchPath");
  /**
   * AffectedVersions and FixedVersions hold bracketed lists produced by toString(Collection) and
   * parsed by listFromString.
   */
  private static final Attributes.Name AFFECTED_VERSIONS = new Attributes.Name("AffectedVersions");
  private static final Attributes.Name FIXED_VERSIONS = new Attributes.Name("FixedVersions");

  private static final Attributes.Name SHA_256_DIGEST = new Attributes.Name("SHA-256-Digest");

  /**
   * Application-Name is this prefix plus the id; createFromManifestAndCSV strips exactly this many
   * characters before PatchId.parse.
   */
  private static final String PATCH_PREFIX = "Abacus Patch ";

  /**
   * Null or empty gives "", otherwise a bracketed list such as [Windows,Darwin]. Items containing
   * a comma are refused, because listFromString splits on every comma with no escaping.
   */
  private static String toString(Collection<?> set) {
    if(set != null) {
      if(set.isEmpty()) {
        return "";
      }
      set.forEach(o -> {
        if(String.valueOf(o).contains(",")) {
          throw new IllegalArgumentException(", in items is not supported");
        }
      });
      return CollectionUtil.toString(set, "[", ",", "]");
    }
    return "";
  }

  /**
   * Uses name() so that Enum.valueOf in createFromManifestAndCSV restores the same constant.
   */
  private static String toString(Enum<?> e) {
    return e.name();
  }


  /**
   * Reverses toString(Collection): null or empty gives an empty list, "[Windows,Darwin]" gives
   * Windows and Darwin, and text without surrounding brackets throws IllegalArgumentException.
   */
  private static List<String> listFromString(String s) {
    if(StringUtil.isEmpty(s)) {
      return Collections.emptyList();
    }
    if(s.startsWith("[") && s.endsWith("]")) {
      s = s.substring(1, s.length() - 1);
      return StringUtil.split(s, ',');
    }
    throw new IllegalArgumentException("Not a list");
  }

  @Nonnull
  private static <T extends Enum<T>> Set<T> enumsFromList(List<String> list, @Nonnull Class<T> tClass) {
    TreeSet<T> result = new TreeSet<>();
    if(list != null) {
      list.forEach(s -> result.add(Enum.valueOf(tClass, s)));
    }
    return result;
  }

  /**
   * Writes one CSV line per item in this column order: action, platforms, releases, source path,
   * archive items. Trailing empty fields go through CollectionUtil.trimEmptyItemsAtEnd. The
   * returned digest covers exactly the bytes written, newline included, so any change to the
   * formatting changes the manifest's CSV digest.
   */
  private String writeCSV(OutputStream outStream) throws IOException {
    MessageDigestOutputStream digestOutputStream = MessageDigestOutputStream.sha256(outStream);
    for(PatchItem patchItem : patches) {
      digestOutputStream.write(StringUtil.toCSVLine(CollectionUtil.trimEmptyItemsAtEnd(List.of(
          toString(patchItem.getAction()),
          toString(patchItem.getPlatforms()),
          toString(patchItem.getReleases()),
          patchItem.isRelSourcePathAvailable() ? patchItem.getRelativeSourcePath() : "",
          toString(patchItem.getArchiveItems())))).getBytes(StandardCharsets.UTF_8));
      digestOutputStream.write('\n');
    }
    return digestOutputStream.getBase64Checksum();
  }

  @SuppressWarnings("SpellCheckingInspection")
  private void writeToManifest(OutputStream outStream, String commandsName, String commandsDigest) throws IOException {
    if(StringUtil.isEmpty(commandsName)) {
      throw new IllegalArgumentException("missing commandsName");
    }
    if(StringUtil.isEmpty(commandsDigest)) {
      throw new IllegalArgumentException("missing commandsDigest");
    }
    Manifest manifest = new Manifest();

    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(CREATED_BY, "Abacus Patch Builder 1.0");
    manifest.getMainAttributes().put(BUILD_SPEC, "17");
    manifest.getMainAttributes().put(APPLICATION_NAME, PATCH_PREFIX + getId());
    manifest.getMainAttributes().put(PERMISSIONS, "all-permissions");
    manifest.getMainAttributes().put(TRUSTED_ONLY, "true");
    // Omitted when unset, e.g. for a PatchInfo loaded from the classpath.
    if(StringUtil.is(getSourcePatchPath())) {
      manifest.getMainAttributes().put(SOURCE_PATCH_PATH, getSourcePatchPath());
    }
    manifest.getMainAttributes().put(AFFECTED_VERSIONS, toString(getAffectedVersions()));
    manifest.getMainAttributes().put(FIXED_VERSIONS, toString(getFixedVersions()));

    Attributes cmdAttributes = new Attributes();
    cmdAttributes.put(SHA_256_DIGEST, commandsDigest);
    manifest.getEntries().put(commandsName, cmdAttributes);

    for(PatchItem patchItem : patches) {
      if(patchItem.isRelSourcePathAvailable()) {
        Attributes patchItemAttributes = new Attributes();
        if(!StringUtil.isEmpty(patchItem.getSha256Digest())) {
          patchItemAttributes.put(SHA_256_DIGEST, patchItem.getSha256Digest());
        }
        manifest.getEntries().put(patchItem.getResourcePath(), patchItemAttributes);
      }
    }

    manifest.write(outStream);
  }

  @Nonnull
  private static PatchInfo createFromManifestAndCSV(@Nonnull Manifest manifest, List<String> commandLines) {
    ArrayList<PatchItem> patchItems = new ArrayList<>();
    // Maps resource path to item so manifest sections can be matched; if two items share a path,
    // the later one wins and the earlier gets no digest.
    HashMap<String, PatchItem> resourceIndex = new HashMap<>();
    for(String commandLine : commandLines) {
      List<String> record = StringUtil.parseCSV(commandLine, new ArrayList<>());
      PatchItem patchItem = new PatchItem(
          PatchItem.Action.valueOf(CollectionUtil.get(record, 0)),
          enumsFromList(listFromString(CollectionUtil.get(record, 1)), PatchItem.Platform.class),
          enumsFromList(listFromString(CollectionUtil.get(record, 2)), CDRelease.class)
      );
      patchItem.setRelativeSourcePath(CollectionUtil.get(record, 3));
      String archiveItems = CollectionUtil.get(record, 4);
      if(!StringUtil.isEmpty(archiveItems)) {
        patchItem.archiveItems(listFromString(archiveItems));
      }
      patchItems.add(patchItem);
      if(patchItem.isRelSourcePathAvailable()) {
        resourceIndex.put(patchItem.getResourcePath(), patchItem);
      }
    }
    // Sections whose key is not a resource path, such as the command file's own section, find no
    // item and are ignored.
    for(String patchItemKey : manifest.getEntries().keySet()) {
      Attributes patchItemAttributes = manifest.getAttributes(patchItemKey);
      String digest = patchItemAttributes.getValue(SHA_256_DIGEST);
      if(!StringUtil.isEmpty(digest)) {
        PatchItem patchItem = resourceIndex.get(patchItemKey);
        if(patchItem != null) {
          patchItem.setSha256Digest(digest);
        }
      }
    }
    return new PatchInfo(
        PatchId.parse(manifest.getMainAttributes().getValue(APPLICATION_NAME).substring(PATCH_PREFIX.length())),
        enumsFromList(listFromString(manifest.getMainAttributes().getValue(AFFECTED_VERSIONS)), CDRelease.class),
        enumsFromList(listFromString(manifest.getMainAttributes().getValue(FIXED_VERSIONS)), CDRelease.class),
        patchItems
    );
  }

  @Nonnull
  public PatchId getId() {
    return id;
  }

  @Nonnull
  public Set<CDRelease> getAffectedVersions() {
    return affectedVersions;
  }

  @Nonnull
  public Set<CDRelease> getFixedVersions() {
    return fixedVersions;
  }

  @Nonnull
  public List<PatchItem> getPatches() {
    return patches;
  }

  public static final String COMMANDS_FILE_PATH = "META-INF/patch.commands.csv";
  public static final String MANIFEST_FILE_PATH = "META-INF/MANIFEST.MF";


  @Nonnull
  public String getPatchName() {
    return id.toString();
  }

  public Path getPatchFilePath(@Nonnull String targetFolder) {
    return Paths.get(targetFolder, getPatchName() + ".patch.jar");
  }

  private void setSourcePatchPath(String sourcePatchPath) {
    this.sourcePatchPath = sourcePatchPath;
  }

  @Nullable
  public String getSourcePatchPath() {
    return sourcePatchPath;
  }

  /**
   * sourcePatchPath is left out, so a loaded patch equals one built with the same id, versions and
   * items.
   */
  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    }
    if(o == null || getClass() != o.getClass()) {
      return false;
    }

    PatchInfo patchInfo = (PatchInfo)o;

    if(!id.equals(patchInfo.id)) {
      return false;
    }
    if(!affectedVersions.equals(patchInfo.affectedVersions)) {
      return false;
    }
    if(!fixedVersions.equals(patchInfo.fixedVersions)) {
      return false;
    }
    return patches.equals(patchInfo.patches);
  }

  @Override
  public int hashCode() {
    int result = id.hashCode();
    result = 31 * result + affectedVersions.hashCode();
    result = 31 * result + fixedVersions.hashCode();
    result = 31 * result + patches.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Prints the id, the affected versions in parentheses, then "#" and the item count.
    return id + "(" + affectedVersions + ")#" + patches.size();
  }

}
