/*
 * Lists the two metadata kinds, each tied to the RTF user property name that getRTFUserpropName
 * returns.
 */
package ch.abacus.lib.rtf;

import javax.annotation.Nonnull;

public enum RTFMetadataType
{
	MergeField("abacusMergeField"),Condition("abacusCondition");
	

	private final String m_RTFUserpropName;
	
	private RTFMetadataType(@Nonnull String _RTFUserpropName)
	{
		m_RTFUserpropName = _RTFUserpropName;
	}

	@Nonnull
	public String getRTFUserpropName()
	{
		return m_RTFUserpropName;
	}
}
