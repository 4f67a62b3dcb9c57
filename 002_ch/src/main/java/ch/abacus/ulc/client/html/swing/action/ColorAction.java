/*
 * Provides foreground-colour actions for a fixed set of named colours, each paired with a small
 * swatch icon. One static table maps each colour id to its Color. That table supplies both the
 * colour applied to the text and the colour the icon paints. The id also serves as the translation
 * key for the action's label. createColorMenuItem builds the action and attaches the swatch to the
 * menu item.
 */
package ch.abacus.ulc.client.html.swing.action;

import ch.abacus.java.New;
import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.client.html.swing.util.Translations;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.text.StyledEditorKit;

public class ColorAction extends StyledEditorKit.ForegroundAction
{

  /**
   * Filled once in the static block below; each key is both a colour id and a translation key.
   */
  private static final Map<String, Color> COLOR_MAP = New.hashMap();
  static
  {
    COLOR_MAP.put( "ColorAqua", Color.cyan );
    COLOR_MAP.put( "ColorBlack", Color.black );
    COLOR_MAP.put( "ColorBlue", Color.blue );
    COLOR_MAP.put( "ColorFuschia", Color.magenta );
    COLOR_MAP.put( "ColorGray", Color.gray );
    COLOR_MAP.put( "ColorGreen", ColorUtil.green );
    COLOR_MAP.put( "ColorLime", ColorUtil.lime );
    COLOR_MAP.put( "ColorMaroon", ColorUtil.maroon );
    COLOR_MAP.put( "ColorNavy", ColorUtil.navy );
    COLOR_MAP.put( "ColorOlive", ColorUtil.olive );
    COLOR_MAP.put( "ColorPurple", ColorUtil.purple );
    COLOR_MAP.put( "ColorRed", Color.red );
    COLOR_MAP.put( "ColorSilver", Color.lightGray );
    COLOR_MAP.put( "ColorTeal", ColorUtil.teal );
    COLOR_MAP.put( "ColorWhite", Color.white );
    COLOR_MAP.put( "ColorYellow", Color.yellow );
  }

  private final Icon       mColorIcon;

  public ColorAction( final String colorId )
  {
    // An id missing from the map yields a null colour here, since Map.get returns null for unknown
    // keys.
    super( Translations.getTranslationString( colorId ), COLOR_MAP.get( colorId ) );
    mColorIcon = new Icon()
    {

      @Override
      public void paintIcon( Component c, Graphics g, int x, int y )
      {
        // The colour is looked up again on every paint rather than stored. The rectangle fills the
        // whole icon area starting at (x, y).
        g.setColor( COLOR_MAP.get( colorId ) );
        g.fillRect( x, y, getIconWidth(), getIconHeight() );
      }

      @Override
      public int getIconWidth()
      {
        // Width and height are both 14, giving a square swatch.
        return 14;
      }

      @Override
      public int getIconHeight()
      {
        return 14;
      }
    };
  }

  public Icon getColorIcon()
  {
    return mColorIcon;
  }


  public static JMenuItem createColorMenuItem( final String colorId )
  {
    ColorAction action = new ColorAction( colorId );
    JMenuItem result = new JMenuItem( action );
    // The constructor puts no SMALL_ICON on the action, so the swatch must be set on the menu item
    // directly.
    result.setIcon( action.getColorIcon() );
    return result;
  }

}
