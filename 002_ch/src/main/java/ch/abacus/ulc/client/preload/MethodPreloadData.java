package ch.abacus.ulc.client.preload;

import ch.abacus.java.New;

import java.util.List;

/**
 * The methods the server calls by name on the client proxies at the start of a program, in the form
 * MethodPreloadWriter dumps them from the client's method cache.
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
		addMethod ( "ch.abacus.ulc.client.UIASession", "handleRequest" );
		addMethod ( "ch.abacus.ulc.client.UIAFrame", "addChildComponent" );
		addMethod ( "ch.abacus.ulc.client.UIAFrame", "setSize" );
		addMethod ( "ch.abacus.ulc.client.UIAFrame", "setVisible" );
		addMethod ( "ch.abacus.ulc.client.UIALabel", "setText" );
		addMethod ( "ch.abacus.ulc.client.UIATextField", "setText" );
		addMethod ( "ch.abacus.ulc.client.UIAButton", "setText" );
	}
}
