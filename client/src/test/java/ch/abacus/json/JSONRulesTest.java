package ch.abacus.json;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** JSON read and written through the program's own JSONUtil and JSONContainer. */
class JSONRulesTest
{
	@Test
	void anArrayOfObjectsIsRead() throws Exception
	{
		JSONContainer read = JSONContainer.createObject();
		JSONUtil.unmarshalPOJO(read, new StringReader("{\"rows\":[{\"id\":1},{\"id\":2}]}"));
		assertEquals(2, read.get("rows").get(1).get("id").get());
		assertEquals("{\"rows\":[{\"id\":1},{\"id\":2}]}", read.toString());
	}
}
