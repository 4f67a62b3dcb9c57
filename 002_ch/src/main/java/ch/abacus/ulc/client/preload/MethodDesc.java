/*
 * Mutable pair of a class name and a method name that names one method for MethodPreloader to
 * resolve; both names are stored as given, without checks.
 */
package ch.abacus.ulc.client.preload;

class MethodDesc
{
	private String m_ClassName;

	private String m_MethodName;

	public MethodDesc(String _className, String _methodName)
	{
		super();
		m_ClassName = _className;
		m_MethodName = _methodName;
	}

	public String getClassName()
	{
		return m_ClassName;
	}

	public void setClassName(String _className)
	{
		m_ClassName = _className;
	}

	public String getMethodName()
	{
		return m_MethodName;
	}

	public void setMethodName(String _methodName)
	{
		m_MethodName = _methodName;
	}
}
