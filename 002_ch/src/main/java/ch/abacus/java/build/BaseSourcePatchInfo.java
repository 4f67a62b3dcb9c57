package ch.abacus.java.build;

import javax.annotation.Nonnull;

@SuppressWarnings("unused")
public class BaseSourcePatchInfo {

  public final static String ATK_ULC_CLIENT_JAR = "java/atk_ulc_client.jar";
  public final static String SIGNED_ATK_ULC_CLIENT_JAR = "http_root/ulc/lib/signed_atk_ulc_client.jar";
  public final static String OLD_SIGNED_ATK_ULC_CLIENT_JAR_PATTERN = "http_root/ulc/lib/signed_atk_ulc_client_*.jar";

  private final String mRelativePath;
  /**
   * creates a patch info for the given file.
   *
   * @param path the relative path of the source file, e.g. ulc/client/Control/Control.java
   */
  public BaseSourcePatchInfo(@Nonnull String path) {
    this(path, false);
  }

  /**
   * The path is stored as given, without normalisation.
   */
  public BaseSourcePatchInfo(@Nonnull String path, boolean directPatch) {
    mRelativePath = path;
  }

  
  public String relativePath() {
    return mRelativePath;
  }
  
  /**
   * Exact string match: the path must be "java/atk_ulc_client.jar", with forward slashes and no
   * leading slash.
   */
  public final boolean isATK_ULC_ClientJar(){
    return ATK_ULC_CLIENT_JAR.equals(relativePath());
  }

  
}
