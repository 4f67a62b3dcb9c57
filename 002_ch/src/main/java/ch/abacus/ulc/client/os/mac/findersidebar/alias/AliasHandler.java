/*
 * Decodes Finder sidebar data held as byte arrays. resolveFile reads the size and version, walks
 * the tagged items to collect the Carbon path, the POSIX path and the mount point, and builds a
 * File, preferring the POSIX path. resolveIcon takes either icon-family data or an alias whose
 * target file holds one. It picks the PNG element whose size suits best and scales it to 16 or 32
 * pixels. All numbers are read big-endian, the ByteBuffer default.
 */
package ch.abacus.ulc.client.os.mac.findersidebar.alias;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Reads the alias records ("Alias" data) and icon data ("Icon" data) of the Finder sidebar
 * preferences.
 * <p>
 * An alias record (version 2 or 3) starts with its user type (4 bytes), its size and version (2
 * bytes each) and fixed fields (volume and file names, dates, ids); tagged items follow (tag,
 * length, data padded to an even length, ended by tag -1): tag 2 the Carbon path ("Volume:dir:file"),
 * 18 the POSIX path within the volume, 19 the POSIX path where the volume is mounted. The version 2
 * record holds the volume name as a Pascal string at offset 10.
 */
public final class AliasHandler
{
  private static final int TAG_CARBON_PATH = 2;
  private static final int TAG_POSIX_PATH = 18;
  private static final int TAG_VOLUME_MOUNT_POINT = 19;
  private static final int TAG_END = -1;

  private static final int SMALL = 16;
  private static final int LARGE = 32;

  private AliasHandler()
  {
  }

  /**
   * @return the file the alias record points to, or null when the record names no path
   */
  @Nullable
  public static File resolveFile(byte[] aliasData)
  {
    // Fewer than 8 bytes cannot hold the user type, size and version.
    if (aliasData == null || aliasData.length < 8)
    {
      return null;
    }
    ByteBuffer buf = ByteBuffer.wrap(aliasData);
    // The size is read unsigned and capped at the array length, so a size larger than the data
    // cannot drive the loop past its end.
    int size = Math.min(buf.getShort(4) & 0xffff, aliasData.length);
    int version = buf.getShort(6);
    // The tagged items start right after the fixed fields, whose length depends on the version.
    int offset = version == 2 ? 150 : 58;
    // The length check keeps the length byte at offset 10 inside the array; pascalString caps the
    // name at 27 bytes.
    String volumeName = version == 2 && aliasData.length > 11 ? pascalString(aliasData, 10, 27) : null;
    String carbonPath = null;
    String posixPath = null;
    String mountPoint = null;
    while (offset + 4 <= size)
    {
      int tag = buf.getShort(offset);
      // The tag is read signed, so that -1 can end the list; the length is read unsigned.
      int length = buf.getShort(offset + 2) & 0xffff;
      // An item whose data would run past the size stops parsing, but the items read so far are
      // still used.
      if (tag == TAG_END || offset + 4 + length > size)
      {
        break;
      }
      // The POSIX items are decoded as UTF-8; the Carbon path is decoded again below as
      // ISO-8859-1.
      String text = new String(aliasData, offset + 4, length, StandardCharsets.UTF_8);
      switch (tag)
      {
        case TAG_CARBON_PATH:
          carbonPath = new String(aliasData, offset + 4, length, StandardCharsets.ISO_8859_1);
          break;
        case TAG_POSIX_PATH:
          posixPath = text;
          break;
        case TAG_VOLUME_MOUNT_POINT:
          mountPoint = text;
          break;
        default:
          break;
      }
      // Data is padded to an even length: an item of length 5 advances the offset by 4 + 5 + 1 =
      // 10.
      offset += 4 + length + (length & 1);
    }
    if (posixPath != null)
    {
      if (mountPoint == null)
      {
        // the boot volume is "/", other volumes are mounted by name under /Volumes
        File volume = volumeName == null ? null : new File("/Volumes", volumeName);
        // Example: with volume "Data" and an existing /Volumes/Data that does not resolve to /,
        // the result is /Volumes/Data followed by the POSIX path.
        mountPoint = volume != null && volume.exists() && !isBootVolume(volume) ? volume.getPath() : "/";
      }
      return new File(mountPoint, posixPath);
    }
    if (carbonPath != null)
    {
      // "Macintosh HD:Users:me:Documents:" -> /Users/me/Documents on the boot volume
      int colon = carbonPath.indexOf(':');
      String volume = colon < 0 ? carbonPath : carbonPath.substring(0, colon);
      // Remaining colons become slashes; a path with no colon is taken as a bare volume name with
      // an empty path.
      String path = colon < 0 ? "" : carbonPath.substring(colon + 1).replace(':', '/');
      File onVolume = new File("/Volumes", volume);
      // Same volume choice as for POSIX paths: the name under /Volumes is used only when it exists
      // and is not the boot volume.
      return new File(onVolume.exists() && !isBootVolume(onVolume) ? onVolume.getPath() : "/", path);
    }
    return null;
  }

  /**
   * @return the icon of the icon data: an icon family ("icns", its PNG images) or an alias of an
   *         icon family file; null when the data holds neither
   */
  @Nullable
  public static Icon resolveIcon(byte[] data, boolean large)
  {
    if (data == null || data.length < 8)
    {
      return null;
    }
    byte[] family = data;
    // Data that is not an icon family is read as an alias record, and the file it points to must
    // itself be an icon family.
    if (!isIconFamily(family))
    {
      File file = resolveFile(data);
      try
      {
        family = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
      }
      catch (IOException e)
      {
        family = null;
      }
      if (family == null || !isIconFamily(family))
      {
        return null;
      }
    }
    int wanted = large ? LARGE : SMALL;
    Image image = readIconFamily(family, wanted);
    // The chosen image is scaled to exactly wanted by wanted pixels, even when no element was that
    // large.
    return image == null ? null : new ImageIcon(image.getScaledInstance(wanted, wanted, Image.SCALE_SMOOTH));
  }

  private static boolean isIconFamily(byte[] data)
  {
    return data.length >= 8 && "icns".equals(new String(data, 0, 4, StandardCharsets.ISO_8859_1));
  }

  /**
   * The element of the icon family with the smallest PNG image not smaller than wanted (else the
   * largest one).
   */
  @Nullable
  private static BufferedImage readIconFamily(byte[] data, int wanted)
  {
    ByteBuffer buf = ByteBuffer.wrap(data);
    // The total length at offset 4 is capped at the array length. Elements start at offset 8, each
    // with a 4-byte type and a 4-byte length that includes its own 8-byte header.
    int size = Math.min(buf.getInt(4), data.length);
    BufferedImage best = null;
    for (int offset = 8; offset + 8 <= size; )
    {
      int length = buf.getInt(offset + 4);
      // A length below 8 would not move the offset forward, so the walk stops; it also stops at an
      // element that runs past the size.
      if (length < 8 || offset + length > size)
      {
        break;
      }
      // Only elements whose data starts with the PNG signature are decoded; other elements are
      // skipped.
      if (length > 16 && (data[offset + 8] & 0xff) == 0x89 && data[offset + 9] == 'P' && data[offset + 10] == 'N' && data[offset + 11] == 'G')
      {
        try
        {
          BufferedImage image = ImageIO.read(new ByteArrayInputStream(data, offset + 8, length - 8));
          // While the best image is narrower than wanted, any wider image replaces it. Once it is
          // at least wanted, only a narrower image that is still at least wanted replaces it. For
          // wanted 32 and widths 16, 256 and 64 in that order, best goes 16, then 256, then 64.
          if (image != null && (best == null || (best.getWidth() < wanted ? image.getWidth() > best.getWidth()
              : image.getWidth() >= wanted && image.getWidth() < best.getWidth())))
          {
            best = image;
          }
        }
        catch (IOException e)
        {
          // an unreadable element: the others may do
        }
      }
      offset += length;
    }
    return best;
  }

  private static boolean isBootVolume(File volume)
  {
    try
    {
      // An entry under /Volumes whose canonical file is / is the boot volume.
      return volume.getCanonicalFile().equals(new File("/"));
    }
    catch (IOException e)
    {
      // A path that cannot be resolved counts as another volume.
      return false;
    }
  }

  private static String pascalString(byte[] data, int offset, int max)
  {
    // The length byte is capped by max and by the bytes left after it, so a corrupt length cannot
    // read past the array.
    int length = Math.min(data[offset] & 0xff, Math.min(max, data.length - offset - 1));
    return new String(data, offset + 1, length, StandardCharsets.ISO_8859_1);
  }
}
