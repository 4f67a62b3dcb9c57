/*
 * Bridges a JAXB XmlAdapter to Gson. serialize marshals the value into a JSON string primitive,
 * and deserialize reads the element as a string and unmarshals it. Any exception in either
 * direction is rethrown as JsonParseException, so Gson reports it as a parse failure.
 */
package ch.abacus.atk.start;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Lets Gson write and read a type as the string its XmlAdapter makes of it.
 */
public class XmlJsonAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T>
{
  public XmlJsonAdapter(XmlAdapter<String, T> pAdapter)
  {
    mAdapter = pAdapter;
  }


  @Override
  public JsonElement serialize(T pSrc, Type pTypeOfSrc, JsonSerializationContext pContext)
  {
    try
    {
      // marshal and unmarshal declare Exception, which is why both methods catch it broadly.
      return new JsonPrimitive(mAdapter.marshal(pSrc));
    }
    catch (Exception e)
    {
      throw new JsonParseException(e);
    }
  }


  @Override
  public T deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext)
  {
    try
    {
      // An element that is not a single primitive makes getAsString throw, and the catch below
      // handles that like an unmarshal failure.
      return mAdapter.unmarshal(pJson.getAsString());
    }
    catch (Exception e)
    {
      throw new JsonParseException(e);
    }
  }

  private final XmlAdapter<String, T> mAdapter;
}
