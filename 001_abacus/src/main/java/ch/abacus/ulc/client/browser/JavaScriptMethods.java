/*
 * Exposes merzInvokeJava to page scripts; it only prints an empty line.
 */
package ch.abacus.ulc.client.browser;

import com.teamdev.jxbrowser.js.JsAccessible;

public class JavaScriptMethods
{
  @JsAccessible
  public void merzInvokeJava()
  {
    System.out.println();
  }
}
