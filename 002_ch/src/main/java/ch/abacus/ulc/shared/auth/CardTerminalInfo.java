/*
 * Holds one reader's name, its position in the terminal list and the ATR bytes of the card in it,
 * as CardTerminalScanner produces them. Equality compares the name, the normalized ATR text and
 * the slot index.
 */
package ch.abacus.ulc.shared.auth;

import ch.abacus.java.HashCode;

public class CardTerminalInfo
{
	private final String mName;
	private final byte[] mATR;
	private final int mSlotIndex;
	private volatile int mHashCode;

	public CardTerminalInfo(String name, int slotIndex, byte[] atr)
	{
		mName = name;
		mATR = atr;
		mSlotIndex = slotIndex;
	}

	public String getName()
	{
		return mName;
	}

	public String getATR()
	{
		// Normalized again on every call, so this throws if the stored ATR array is null or empty.
		return ATRInfo.normalizedATR(mATR);
	}

	public int getSlotIndex()
	{
		return mSlotIndex;
	}

	/**
	 * Compares based on name, ATR, and index.
	 * 
	 * @param o
	 * @return
	 */
	public boolean equals(CardTerminalInfo o)
	{
		return mName.equals(o.mName) && getATR().equals(o.getATR()) && mSlotIndex == o.mSlotIndex;
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof CardTerminalInfo) && equals((CardTerminalInfo)obj);
	}

	public int hashCode()
	{
		if(mHashCode == 0)
		{
			// Computed on first use and cached. The slot index is left out, which still keeps
			// equal objects hashing alike. A hash that works out to 0 is recomputed on each call.
			mHashCode = HashCode.hash(HashCode.hash(31, mName), getATR());
		}
		return mHashCode;
	}

	@Override
	public String toString()
	{
		return mName + "\n" + mSlotIndex + "#" + getATR();
	}
}
