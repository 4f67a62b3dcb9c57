/*
 * Carries what is needed to start an application from a session file: the required AbaStart, Java
 * and session-file versions, the Abacus version, main class, base URL, jar folder path, JVM and
 * application arguments, and the jars with their hashes. The constructor tags the superclass with
 * the type "abasession", and each getter returns a stored field unchanged.
 */
package ch.abacus.atk.start;

import ch.abacus.java.Version;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.net.URI;
import java.net.URISyntaxException;

@ApiModel(description = "Information for starting an Abacus ULC Application updated")
public class STRSessionFileContainer extends STRAbstractContainer
{
  public STRSessionFileContainer(Version pMinimumAbaStartVersion, Version pMinimumJavaVersion, Version pSessionFileVersion, Version pAbacusVersion,
        String pMainclass, String pBaseUrl, String pJarsPath, String pJreArguments[], String pApplicationArguments[],
        STRJarInfoContainer pJars[])
  {
    super(FILE_TYP);
    mMinimumAbaStartVersion = pMinimumAbaStartVersion;
    mMinimumJavaVersion = pMinimumJavaVersion;
    mSessionFileVersion = pSessionFileVersion;
    mAbacusVersion = pAbacusVersion;
    mMainclass = pMainclass;
    mBaseUrl = pBaseUrl;
    mJarsPath = pJarsPath;
    // The arrays are stored as passed, not copied, so later changes by the caller show through the
    // getters.
    mJreArguments = pJreArguments;
    mApplicationArguments = pApplicationArguments;
    mJars = pJars;
  }


  /**
   * Returns the same value as minimumAbaStartVersion(); this get-prefixed form carries the Swagger
   * property description.
   */
  @ApiModelProperty("minimum version for abastart")
  public Version getMinimumAbaStartVersion()
  {
    return mMinimumAbaStartVersion;
  }


  public Version minimumAbaStartVersion()
  {
    return mMinimumAbaStartVersion;
  }


  public Version minimumJavaVersion()
  {
    return mMinimumJavaVersion;
  }


  public Version sessionFileVersion()
  {
    return mSessionFileVersion;
  }


  public Version abacusVersion()
  {
    return mAbacusVersion;
  }


  public String mainclass()
  {
    return mMainclass;
  }


  public String baseUrl()
  {
    return mBaseUrl;
  }


  /**
   * Parses mBaseUrl on each call, so a malformed URL shows up here as URISyntaxException rather
   * than at construction.
   */
  public URI baseURI() throws URISyntaxException
  {
    return new URI(mBaseUrl);
  }


  public String[] jreArguments()
  {
    return mJreArguments;
  }


  public String[] applicationArguments()
  {
    return mApplicationArguments;
  }


  public STRJarInfoContainer[] jars()
  {
    return mJars;
  }


  public String jarsPath()
  {
    return mJarsPath;
  }

  private Version mMinimumAbaStartVersion;
  private Version mMinimumJavaVersion;
  private Version mSessionFileVersion;
  private Version mAbacusVersion;
  private String mMainclass;
  private String mBaseUrl;
  private String mJarsPath;
  private String mJreArguments[];
  private String mApplicationArguments[];
  private STRJarInfoContainer mJars[];

  /**
   * Passed to the superclass constructor as the container type.
   */
  private static final String FILE_TYP = "abasession";
}
