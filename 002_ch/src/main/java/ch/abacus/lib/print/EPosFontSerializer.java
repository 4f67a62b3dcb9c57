/*
 * Converts a map of font overrides, keyed by font name, to indented JSON text and back. Each font
 * becomes an object with its name and a "ranges" array holding size bounds, width, height and a
 * bold flag. On reading, values are normalized and fonts left without ranges are dropped. A
 * malformed entry stops the reading, but fonts read before it are kept.
 */
package ch.abacus.lib.print;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jpedal.render.output.epos.EPosFont;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPosFontSerializer
{   
    public static String serializeFontOverrides(Map<String, EPosFont> fonts)
    {
        JSONObject object = new JSONObject();
        try
        {
            JSONArray fontArray = new JSONArray();
            for(Map.Entry<String, EPosFont> font : fonts.entrySet())
            {
                JSONObject fontObject = new JSONObject();
                
                fontObject.put("name", font.getKey());
                JSONArray fontRangeArray = new JSONArray();
                for(EPosFont.Range range: font.getValue().getRanges())
                {
                    JSONObject fontRange = new JSONObject();
                    fontRange.put("minSize", range.getMinSize());
                    fontRange.put("maxSize", range.getMaxSize());
                    fontRange.put("width", range.getWidth());
                    fontRange.put("height", range.getHeight());
                    fontRange.put("bold", range.isBold());
                    fontRangeArray.put(fontRange);
                }  
                fontObject.put("ranges", fontRangeArray);
                fontArray.put(fontObject);
            }    
            object.put("overrides", fontArray);
            // Output is indented by two spaces per level.
            return object.toString(2);
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.EPosFontSerializer").log(Level.SEVERE, "Could not sserialize fonts", e);
            // On failure an empty string is returned rather than partial JSON; passing it back to
            // deserializeFontOverrides logs a parse error and gives an empty map.
            return "";
        }
       
    }
    
    public static Map<String, EPosFont> deserializeFontOverrides(String s) 
    {
        // Null or unparseable input yields an empty map, never null.
        Map<String, EPosFont> result = new HashMap<>();
        if(s != null)
        {
            try
            {
                JSONObject object = new JSONObject(s);
                // A missing "overrides" array means no fonts, and the loop condition then ends the
                // loop at once.
                JSONArray fontArray = object.optJSONArray("overrides");
                for(int fontNum = 0; fontArray != null && fontNum < fontArray.length(); ++fontNum)
                {
                    JSONObject fontObject = fontArray.getJSONObject(fontNum);
                    // getString throws when "name" is absent, which ends the whole loop; fonts
                    // with an empty name are only skipped.
                    String name = fontObject.getString("name");
                    if(name != null && name.length() > 0)
                    {
                        EPosFont font =  new EPosFont(name);
                        JSONArray fontRangeArray = fontObject.getJSONArray("ranges");
                        for(int fontRangeNum = 0; fontRangeNum < fontRangeArray.length(); ++fontRangeNum)
                        {
                            JSONObject fontRange = fontRangeArray.getJSONObject(fontRangeNum);
                            float minSize = (float)fontRange.getDouble("minSize");
                            float maxSize = (float)fontRange.getDouble("maxSize");
                            int width = fontRange.getInt("width");
                            int height = fontRange.getInt("height");
                            boolean bold = fontRange.getBoolean("bold");
                            // A zero width or height is raised to 1; negative values pass through
                            // unchanged.
                            if(width == 0)
                            {
                                width = 1;
                            }
                            if(height == 0)
                            {
                                height = 1;
                            }
                            // Ranges whose maximum size is zero or less are dropped.
                            if(maxSize > 0)
                            {
                                font.getRanges().add(new EPosFont.Range(minSize, maxSize, width, height, bold));
                            }
                        }
                        // A font is kept only when at least one range remains, and a later font
                        // with the same name replaces an earlier one.
                        if(font.getRanges().size() > 0)
                        {
                            result.put(name, font);
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                Logger.getLogger("ch.abacus.EPosFontSerializer").log(Level.SEVERE, "Could not deserialize fonts", e);
            }
        }
        return result;
    }
}
