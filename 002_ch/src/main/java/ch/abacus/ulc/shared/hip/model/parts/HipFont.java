/*
 * Describes a font through public typeface, height and style fields, a name that defaults to
 * "undefined", and an opaque external font object that callers attach and fetch. The constructor
 * sets only typeface, height, bold and italic, so underscore and strikethrough stay false until
 * they are assigned directly.
 */
package ch.abacus.ulc.shared.hip.model.parts;

public class HipFont
{
  public String typefaceName;
  public int height;
  public boolean bold;
  public boolean underscore;
  public boolean italic;
  public boolean strikethrough;

  private Object externalFont;
  private String name = "undefined";

  public HipFont(String typefaceName, int size, boolean bold, boolean italic) {
    this.typefaceName = typefaceName;
    this.height = size;
    this.bold = bold;
    this.italic = italic;
  }

  /**
   * Bold goes into bit 0 and italic into bit 1. For example, bold italic gives 3 and italic alone
   * gives 2. Underscore and strikethrough are not encoded.
   */
  public byte getFlags()
  {
    byte flags = 0;
    flags |= ((bold) ? 1 : 0);
    flags |= ((italic) ? 2 : 0);
    return flags;
  }

  public Object getExternalFont()
  {
    return externalFont;
  }
  
  public void setExternalFont( Object fnt)
  {
    externalFont = fnt;
  }

  public void setName( String name )
  {
    this.name = name;
  }
  
  public String getName() {
    return name;
  }

  public String toString() {
    return "Typeface: " + typefaceName + ", Height: " + height + ", Bold: " + bold + ", Italic: " + italic;
  }
}
