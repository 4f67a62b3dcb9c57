/*
 * Looks up display strings in a shared, replaceable map, keyed by the untranslated text or an enum
 * constant's name. It substitutes numbered placeholders and falls back to the key itself when no
 * map is set or no entry exists; that fallback gets no substitution.
 */
package ch.abacus.ulc.client.html.swing.util;

import ch.abacus.java.StringUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class Translations
{
    public static final AtomicReference<HashMap<String, String>> MAP = new AtomicReference<>();
    
    public static String getTranslationString(Enum e, String ... values)
    {
        return getTranslationString(e.name(), values);
    }
    
    public static String getTranslationString(String originalText, String ... values)
    {
        String result = null;
        
        HashMap<String, String> hm = MAP.get();
        if (hm != null)
        {
            result = hm.get(originalText);
        }
        
        if (result != null && values != null && values.length > 0)
        {
            for (int i=0; i<values.length; i++)
            {
                // Placeholders are numbered from 1: with values "a" and "b", each %1 becomes a and
                // each %2 becomes b.
                result = StringUtil.replace(result, "%" + (i+1), values[i]);
            }
        }
        
        return (result != null ? result : originalText);
    }
}
