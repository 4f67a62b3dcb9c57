/*
 * Wraps a Pages collection and stores it as a nested serialized string under the single JSON key
 * "pages", read back through Pages.deserialize. toString returns the same JSON as serialize, and
 * isSame delegates to Pages.isSame, so other must be non-null.
 */
package ch.abacus.lib.print;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TrayInfos extends ULCSerializable<TrayInfos>
{

  private Pages pages = new Pages();

  public TrayInfos()
  {
  }

  public Pages getPages()
  {
    return pages;
  }

  public boolean isEmpty()
  {
    return getPages().size() == 0;
  }

  public String serialize()
  {
    JSONObject ob = new JSONObject();
    try
    {
      ob.put("pages", pages == null ? null : pages.serialize());
    }
    catch (JSONException e)
    {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not serialize TrayInfos", e);
    }
    return ob.toString();
  }

  /**
   * Replaces pages with a fresh Pages built from the nested string; an absent key passes the empty
   * string on. A JSONException is logged rather than thrown.
   */
  public TrayInfos deserialize(String serializedForm)
  {
    try
    {
      JSONObject ob = new JSONObject(serializedForm);
      pages = new Pages().deserialize(safeString(ob, "pages", ""));
    }
    catch (JSONException e)
    {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not deserialize TrayInfos '" + serializedForm + "'", e);
    }
    return this;
  }

  public boolean isSame(TrayInfos other)
  {
    return pages.isSame(other.pages);
  }

  @Override
  public String toString()
  {
    return serialize();
  }

}
