/*
 * Packs twelve host and connection switches into one int bit mask, with one power-of-two constant
 * per switch. The constructor builds the mask once; callers then test single switches with
 * isOptionSet or send the whole mask through getEncodedValue.
 */
package ch.abacus.ulc.client.vnc.peer.host;

public class HostOptionsEncoded {
  int encodedValue = 0;
  public static final int ALLOW_HOST_DIRECT = 1;
  public static final int ALLOW_VIEWER_DIRECT = 2;
  public static final int ALLOW_BRIDGED = 4;
  public static final int ENABLE_CLIPBOARD = 8;
  public static final int ENABLE_KEYBOARD = 16;
  public static final int ENABLE_MOUSE = 32;
  public static final int ENABLE_CHAT = 64;
  public static final int ENABLE_FILE_TRANSFER = 128;
  public static final int USE_SSL = 256;
  public static final int USE_DISCOVERY_SERVER = 512;
  public static final int TALK_TRASH = 1024;
  public static final int ONLY_GLOBAL = 2048;

  public HostOptionsEncoded(boolean allowHostDirect, boolean allowViewerDirect, boolean allowBridged, boolean clipboardOK,
      boolean keysOK, boolean mouseOK, boolean chatEnabled, boolean fileTransferEnabled, boolean useSSL, boolean useDiscoveryServer, boolean talkTrash, boolean globalOnly) {
    // Each constant is a distinct power of two and is added at most once, so these sums equal a
    // bitwise OR. For example, allowHostDirect, mouseOK and useSSL alone give 1 + 32 + 256 = 289.
    encodedValue += allowHostDirect ? ALLOW_HOST_DIRECT : 0;
    encodedValue += allowViewerDirect ? ALLOW_VIEWER_DIRECT : 0;
    encodedValue += allowBridged ? ALLOW_BRIDGED : 0;
    encodedValue += clipboardOK ? ENABLE_CLIPBOARD : 0;
    encodedValue += keysOK ? ENABLE_KEYBOARD : 0;
    encodedValue += mouseOK ? ENABLE_MOUSE : 0;
    encodedValue += chatEnabled ? ENABLE_CHAT : 0;
    encodedValue += fileTransferEnabled ? ENABLE_FILE_TRANSFER : 0;
    encodedValue += useSSL ? USE_SSL : 0;
    encodedValue += useDiscoveryServer ? USE_DISCOVERY_SERVER : 0;
    encodedValue += talkTrash ? TALK_TRASH : 0;
    encodedValue += globalOnly ? ONLY_GLOBAL : 0;
  }

  public int getEncodedValue() {
    return encodedValue;
  }

  /**
   * True only when every bit of the mask is set, so a combined mask such as ENABLE_KEYBOARD |
   * ENABLE_MOUSE (48) needs both; a mask of 0 always yields true.
   */
  public boolean isOptionSet(int optionToTest) {
    return (encodedValue & optionToTest) == optionToTest;
  }
}
