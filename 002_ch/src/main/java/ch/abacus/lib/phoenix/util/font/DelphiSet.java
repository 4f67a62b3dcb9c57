package ch.abacus.lib.phoenix.util.font;

/**
 * A SET similar to the Delphi Command SET OF ..., stored as a bitmask.
 */
public class DelphiSet
{
	protected int options;

	/**
	 * An array of bit numbers (e.g. [0] =1,[1] =2 would create a 110b bitset).
	 */
	public DelphiSet(int[] bits)
	{
		// options starts at 0, so the set holds exactly the listed bits.
		setOptions(bits);
	}

	/**
	 * Creates a set from the given bitmask.
	 */
	public DelphiSet(int members)
	{
		options = members;
		changed();
	}

	/**
	 * Creates a new empty set.
	 */
	public DelphiSet()
	{
		options = 0;
		changed();
	}

	/**
	 * Returns true if set is empty.
	 */
	public boolean isEmpty()
	{
		return (options == 0);
	}

	/**
	 * Sets the options to the given bitmask.
	 */
	public void setOptions(int options)
	{
		this.options = options;
		changed();
	}

	/**
	 * Gets the options as set.
	 */
	public int getOptions()
	{
		return (options);
	}

	/**
	 * Set bits options, [0]=1,[1]=1=> 0x0003
	 */
	public void setOptions(int[] options)
	{
		for (int i = 0; i < options.length; i++)
		{
			// ORs into the existing bits without clearing them. Java masks shift counts to 5 bits,
			// so bit numbers must be 0..31; 32 would hit bit 0.
			this.options |= 1 << options[i];
		}
		changed();
	}

	/**
	 * May be overwritten.
	 */
	protected void changed()
	{

	}

	/**
	 * Alias for Delphi set logic.
	 */
	public void include(int option)
	{
		set(option);
	}

	/**
	 * Alias for Delphi set logic.
	 */
	public void exclude(int option)
	{
		clear(option);
	}

	/**
	 * Alias for has.
	 */
	public boolean isSet(int bit)
	{
		return (has(bit));
	}

	/**
	 * Empty set (delete all).
	 */
	public void clear()
	{
		options = 0;
		changed();
	}

	/**
	 * has bit .
	 */
	public boolean has(int member)
	{
		// member must be 0..31 for the same shift reason.
		return ((options & (1 << member)) != 0);
	}

	/**
	 * clear bit.
	 */
	public void clear(int member)
	{
		options = options & ~(1 << member);
		changed();
	}

	/**
	 * Set bit.
	 */
	public void set(int member)
	{
		this.options = options | (1 << member);
		changed();
	}

	/**
	 * Set bit.
	 */
	public void set(int member, boolean value)
	{
		if (value)
		{
			this.options = options | (1 << member);
		}
		else
		{
			this.options = options & ~(1 << member);
		}
		changed();
	}

}
