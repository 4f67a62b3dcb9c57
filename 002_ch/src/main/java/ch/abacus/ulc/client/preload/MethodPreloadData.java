/*
 * Fixed list of class and method name pairs, filled in the constructor. getMethods hands out the
 * live list itself rather than a copy.
 */
package ch.abacus.ulc.client.preload;

import ch.abacus.java.New;

import java.util.List;

/**
 * The methods the server calls by name on the client proxies at the start of a program (the default
 * scenario of the server stand-in), as MethodPreloadWriter dumps them from the client's method cache.
 */
class MethodPreloadData
{
	private final List<MethodDesc> m_Methods = New.arrayList();

	public List<MethodDesc> getMethods()
	{
		return m_Methods;
	}

	private void addMethod(String _ClassName, String _MethodName)
	{
		m_Methods.add(new MethodDesc(_ClassName, _MethodName));
	}

	public MethodPreloadData()
	{
		// Each pair becomes a MethodDesc, and getMethods returns them in exactly the order they
		// are added here.
		addMethod ( "com.ulcjava.base.client.UIContainer", "addChildComponent" );
		addMethod ( "com.ulcjava.base.client.UIComponent", "setSize" );
		addMethod ( "ch.abacus.ulc.client.UIAFrame", "setValidationEventsEnabled" );
		addMethod ( "ch.abacus.ulc.client.UIAFrame", "setTitle" );
		addMethod ( "ch.abacus.ulc.client.UIALabel", "setText" );
		addMethod ( "com.ulcjava.base.client.UIWindow", "setVisible" );
	}
}
