/*
 * Offers string, icon and stream lookups as static calls that forward to one shared
 * AbstractResources instance; the private constructor prevents instances.
 */
package ch.abacus.ulc.client.vnc.peer.host;

import ch.abacus.ulc.client.vnc.peer.AbstractResources;

import java.io.InputStream;

import javax.swing.ImageIcon;

public class HostResources {
  private static final AbstractResources INSTANCE = new AbstractResources() {
  };
  
  private HostResources() {
  }
  
  public static String getString(String key) {
    return INSTANCE.getString(key);
  }
  
  public static ImageIcon getIcon(String name) {
    return INSTANCE.getIcon(name);
  }
  
  public static InputStream getResourceAsStream(String resource) {
    return INSTANCE.getResourceAsStream(resource);
  }
}
