/*
 * A completion entry: a fixed name, a kind and an optional display label; toString gives the name
 * plus "()" when wantsParentheses, false here, returns true.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class Option
{
	private final String m_name;
	private OptionType m_type;
    private String m_displayName;

	public Option(String name, OptionType type)
	{
		m_name = name;
		m_type = type;
	}

    public Option(String sName, String sDisplayName, OptionType type)
    {
        this(sName, type);
        m_displayName = sDisplayName;
    }

	public String getName()
	{
		return m_name;
	}

    public String getDisplayName()
    {
        // Without a label from the three-argument constructor, the name itself is shown.
        return m_displayName != null ? m_displayName : m_name;
    }    
    
	public OptionType getType()
	{
		return m_type;
	}

	public boolean wantsParentheses()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return m_name + (wantsParentheses() ? "()" : "");
	}

}
