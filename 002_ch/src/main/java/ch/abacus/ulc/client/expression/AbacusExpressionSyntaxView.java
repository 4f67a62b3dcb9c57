/*
 * Syntax view that can swap token styles for link mode and for a disabled state. The constructor
 * reads LinkStyle.<type> and DisabledStyle.<type> configuration keys into two override maps and
 * fetches the superclass's styles object by reflection. Each toggle writes its overrides into that
 * object and stores the styles they replaced, and turning the mode off writes the stored ones
 * back.
 */
package ch.abacus.ulc.client.expression;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import jsyntaxpane.SyntaxStyle;
import jsyntaxpane.SyntaxStyles;
import jsyntaxpane.SyntaxView;
import jsyntaxpane.TokenType;
import jsyntaxpane.util.Configuration;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.swing.text.Element;

class AbacusExpressionSyntaxView extends SyntaxView
{
   /**
    * For a key "LinkStyle.KEYWORD", group1 is "KEYWORD" and becomes the TokenType name, and the
    * key's value goes to the SyntaxStyle constructor.
    */
   private static final Pattern LINKSTYLE_PATTERN = Pattern.compile("LinkStyle\\.(\\w+)");
   private static final Pattern DISABLEDSTYLE_PATTERN = Pattern.compile("DisabledStyle\\.(\\w+)");

   private final Map<TokenType, SyntaxStyle> mLinkStyles;
   private final Map<TokenType, SyntaxStyle> mDisabledStyles;
   private final SyntaxStyles mStyles;
   private Map<TokenType, SyntaxStyle> mDefaultStyles;
   private Map<TokenType, SyntaxStyle> mEnabledStyles;
   private boolean mEnabled = true;
   private boolean mLinkEnabled = false;

   public AbacusExpressionSyntaxView(@Nonnull Element _element,
                                     @Nonnull Configuration _config)
   {
      super(_element, _config);

      // The styles of the superclass are not accessible otherwise
      try
      {
         // If the superclass field is missing or inaccessible, construction fails with an
         // unchecked exception.
         Field styles = SyntaxView.class.getDeclaredField("styles");
         styles.setAccessible(true);
         mStyles = (SyntaxStyles) styles.get(this);
      }
      catch (NoSuchFieldException | IllegalAccessException _ex)
      {
         throw ExceptionUtil.toUnchecked(_ex);
      }

      Set<Configuration.StringKeyMatcher> keys = _config.getKeys(LINKSTYLE_PATTERN);
      mLinkStyles = New.map();

      for (Configuration.StringKeyMatcher key : keys)
      {
         mLinkStyles.put(TokenType.valueOf(key.group1), new SyntaxStyle(key.value));
      }

      keys = _config.getKeys(DISABLEDSTYLE_PATTERN);
      mDisabledStyles = New.map();

      for (Configuration.StringKeyMatcher key : keys)
      {
         mDisabledStyles.put(TokenType.valueOf(key.group1), new SyntaxStyle(key.value));
      }
   }

   public void setLinkModeEnabled(boolean _enabled)
   {
      // The guard makes repeated calls no-ops and keeps mDefaultStyles non-null exactly while link
      // mode is on, which the restore branch relies on.
      if (mLinkEnabled != _enabled)
      {
         if (_enabled == true)
         {
            mDefaultStyles = New.map();

            for (Map.Entry<TokenType, SyntaxStyle> entry : mLinkStyles.entrySet())
            {
               // The style in place when the mode is turned on is saved; when both modes override
               // the same token type, turning them off in reverse order restores the original
               // style.
               mDefaultStyles.put(entry.getKey(), mStyles.getStyle(entry.getKey()));
               mStyles.put(entry.getKey(), entry.getValue());
            }
         }
         else
         {
            for (Map.Entry<TokenType, SyntaxStyle> entry : mDefaultStyles.entrySet())
            {
               mStyles.put(entry.getKey(), entry.getValue());
            }

            mDefaultStyles = null;
         }

         mLinkEnabled = _enabled;
      }
   }

   public void setEnabled(boolean _enabled)
   {
      // Same pattern as link mode: mEnabledStyles holds the replaced styles only while the view is
      // disabled.
      if (mEnabled != _enabled)
      {
         if (_enabled == false)
         {
            mEnabledStyles = New.map();

            for (Map.Entry<TokenType, SyntaxStyle> entry : mDisabledStyles.entrySet())
            {
               mEnabledStyles.put(entry.getKey(), mStyles.getStyle(entry.getKey()));
               mStyles.put(entry.getKey(), entry.getValue());
            }
         }
         else
         {
            for (Map.Entry<TokenType, SyntaxStyle> entry : mEnabledStyles.entrySet())
            {
               mStyles.put(entry.getKey(), entry.getValue());
            }

            mEnabledStyles = null;
         }

         mEnabled = _enabled;
      }
   }
}
