/*
 * Reads JSON text into a JSONContainer and into a plain bean through JSONUtil.unmarshalPOJO, and
 * writes a bean through JSONUtil.marshalPOJO into an org.json JSONWriter over a StringWriter. The
 * bean test reads back exactly the text that was written, so the bean's getter and setter must
 * agree on the property name for both directions.
 */
package ch.abacus.json;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;

import org.json.JSONWriter;
import org.junit.jupiter.api.Test;

/** JSON read and written through the program's own JSONUtil and JSONContainer. */
class JSONRulesTest
{
	@Test
	void anArrayOfObjectsIsRead() throws Exception
	{
		JSONContainer read = JSONContainer.createObject();
		JSONUtil.unmarshalPOJO(read, new StringReader("{\"rows\":[{\"id\":1},{\"id\":2}]}"));
		// Each get steps one level down: the rows array, its second element (index 1), then that
		// object's id.
		assertEquals(2, read.get("rows").get(1).get("id").get());
		// The container must print the input back character for character: same key order, no
		// added spaces, and the number kept as written.
		assertEquals("{\"rows\":[{\"id\":1},{\"id\":2}]}", read.toString());
	}

	@Test
	void aBeanReadsBackWhatWasWrittenForIt() throws Exception
	{
		Bean written = new Bean();
		written.setName("Muster");
		StringWriter json = new StringWriter();
		JSONUtil.marshalPOJO(new JSONWriter(json), written);
		Bean read = new Bean();
		JSONUtil.unmarshalPOJO(read, new StringReader(json.toString()));
		assertEquals("Muster", read.getName());
	}

	public static class Bean
	{
		private String mName;

		public String getName()
		{
			return mName;
		}

		public void setName(String name)
		{
			mName = name;
		}
	}
}
