/*
 * Keeps the recent-colors row of a Swing color chooser across sessions by saving it to user
 * preferences. createDialog builds a modal chooser dialog that fills the recent swatches from
 * preferences when built and saves them when the dialog hides. Both directions reach private Swing
 * internals by reflection. Failures are logged and otherwise ignored, so the dialog works even
 * without persisted colors.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.Mutable;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.ColorUIResource;

@Reviewed("CR-ATK-183")
final class ColorChooserUtil {

  /**
   * Shared by load and store, so only the first module-access failure per class load is logged;
   * later ones are dropped silently.
   */
  private static boolean MISSING_ADD_OPEN_LOGGED;

  @Nonnull
  static JDialog createDialog( @Nonnull final Component owner, @Nullable final Color colorToSelect, @Nonnull final String text, @Nonnull final Mutable<Color> currentColor ) {
    // With no preselected color the chooser starts on white.
    final JColorChooser pane = new JColorChooser( colorToSelect != null ? colorToSelect : Color.white );
    final JDialog dialog = JColorChooser.createDialog( owner, text, true, pane, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // Runs only on OK; cancel gets no listener, so the holder is never written in that case.
        currentColor.set( pane.getColor() );
      }
    }, null );
    // Done before the dialog is shown, so the recent row is already filled when it appears.
    loadRecentColors( pane );

    dialog.addComponentListener( new ComponentAdapter() {
      @Override
      public void componentHidden( ComponentEvent e ) {
        // The dialog hides on both OK and cancel, so the recent list is always saved; disposing
        // then frees the window, and the dialog cannot be shown again.
        storeRecentColors( pane );
        ((Window)e.getComponent()).dispose();
      }
    } );

    return dialog;
  }

  @Nullable
  static Color showDialog( @Nonnull final Component owner, @Nullable final Color colorToSelect, @Nonnull final String text ) {
    final Mutable<Color> currentColor = New.mutable();
    final JDialog dialog = createDialog( owner, colorToSelect, text, currentColor );
    // The modal show blocks until the dialog closes, so the holder holds the OK choice, or stays
    // unset after a cancel.
    dialog.show();
    return currentColor.get();
  }

  // *** Load and store the 'RecentSwatchPanel'
  private static void loadRecentColors( @Nonnull final JColorChooser chooser ) {
    try {
      loadRecentColorsImp( chooser );
    }
    catch ( final Exception e ) {
      if ( isAddOpenMissingException( e ) ) {
        if ( ! MISSING_ADD_OPEN_LOGGED ) {
          MISSING_ADD_OPEN_LOGGED = true;
          getLogger().log( Level.INFO, "Could not load recent colors ; need new AbaClient", e );
        }
      }
      else {
        getLogger().log( Level.INFO, "Unexpected error while try load recent colors", e );
      }
    }
  }

  private static void loadRecentColorsImp( @Nonnull final JColorChooser chooser ) throws Exception {
    final List<Color> recent = loadFromPrefs();
    // Skips all reflection when nothing has been saved yet.
    if ( recent.isEmpty() ) return;
    final JPanel recentPanel = getRecentSwatchPanel( chooser );
    if ( recentPanel == null ) return;
    // setAccessible is still needed because the panel class itself is not public.
    final Method recentColorMethod = recentPanel.getClass().getMethod( "setMostRecentColor", Color.class );
    recentColorMethod.setAccessible( true );

    for ( final Color c : recent ) {
      // Replays the colors one by one in their saved order.
      recentColorMethod.invoke( recentPanel, c );
    }
  }

  private static void storeRecentColors( @Nonnull final JColorChooser chooser ) {
    try {
      storeRecentColorsImpl( chooser );
    }
    catch ( final Exception e ) {
      if ( isAddOpenMissingException( e ) ) {
        if ( ! MISSING_ADD_OPEN_LOGGED ) {
          MISSING_ADD_OPEN_LOGGED = true;
          getLogger().log( Level.INFO, "Could not store recent colors ; need new AbaClient", e );
        }
      }
      else {
        getLogger().log( Level.INFO, "Unexpected error while try store recent colors", e );
      }
    }
  }

  private static void storeRecentColorsImpl( @Nonnull final JColorChooser chooser ) throws Exception {
    final JPanel recentPanel = getRecentSwatchPanel( chooser );

    // The colors array is private to a non-public class, so it is read through the declared field.
    final Class<?> swatchPanel = Class.forName( "javax.swing.colorchooser.SwatchPanel" );
    final Field colorsField = swatchPanel.getDeclaredField( "colors" );
    colorsField.setAccessible( true );
    final Color[] colors = (Color[])colorsField.get( recentPanel );

    final List<Color> cs = New.arrayList();
    for ( final Color c : colors ) {
      // Drops ColorUIResource entries, the look-and-feel fillers, so only real picks are saved.
      if ( ! ( c instanceof ColorUIResource ) ) {
        cs.add( c );
      }
    }
    storeToPrefs( cs );
  }

  @Nonnull
  private static List<Color> loadFromPrefs() {
    // An absent key gives null, which colorsFromString turns into an empty list.
    final String s = Preferences.userRoot().get( "AbaRecentColors", null );
    return colorsFromString( s );
  }

  @Nonnull
  private static List<Color> colorsFromString( @Nullable final String s ) {
    final List<Color> ret = New.arrayList();
    if ( ! StringUtil.isEmpty( s ) ) {
      for ( final String c : s.split( "," ) ) {
        // Each token is one ARGB int, e.g. "-65536" gives red; a token that does not parse falls
        // back to 0, black.
        ret.add( new Color( StringUtil.parseInt( c, 0 ) ) );
      }
    }
    return ret;
  }

  private static void storeToPrefs( @Nonnull final List<Color> colors ) {
    final String s = colorsToString( colors );
    Preferences.userRoot().put( "AbaRecentColors", s );
  }

  @Nonnull
  private static String colorsToString( @Nonnull final List<Color> colors ) {
    final StringBuilder sb = new StringBuilder();
    for ( final Color c : colors ) {
      // Comma only between items, e.g. red and blue give "-65536,-16776961", the format
      // colorsFromString splits.
      if ( sb.length() > 0 ) sb.append( "," );
      sb.append( c.getRGB() );
    }
    return sb.toString();
  }

  @Nullable
  private static JPanel getRecentSwatchPanel( @Nonnull final JColorChooser chooser ) throws Exception {
    for ( final AbstractColorChooserPanel p : chooser.getChooserPanels() ) {
      // Matched by simple name because the panel class is not public API.
      if ( "DefaultSwatchChooserPanel".equals( p.getClass().getSimpleName() ) ) {
        final Field recentPanelField = p.getClass().getDeclaredField( "recentSwatchPanel" );
        recentPanelField.setAccessible( true );
        final JPanel recentPanel = (JPanel)recentPanelField.get( p );
        return recentPanel;
      }
    }
    // Null when the chooser has no default swatch panel; loading then stops quietly.
    return null;
  }

  private static boolean isAddOpenMissingException( @Nonnull final Exception e ) {
    final String msg = e.getMessage();
    // The phrase matches the JDK's refusal message when a package is not opened to unnamed
    // modules.
    return msg != null && msg.contains( "to unnamed module" );
  }

  @Nonnull
  private static Logger getLogger() {
    return Logger.getLogger( ColorChooserUtil.class.getName() );
  }

}
