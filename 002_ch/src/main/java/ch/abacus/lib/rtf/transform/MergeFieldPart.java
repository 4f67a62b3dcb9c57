/*
 * Recognizes the exact element tree of a recorded merge field. It keeps the innermost element
 * list, whose first element is the instruction text. create walks the tree level by level and
 * returns null at the first mismatch. getMergeFieldSequence then returns that first element.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.lib.rtf.format.AbstractRTFDestination;
import ch.abacus.lib.rtf.format.AbstractRTFElement;
import ch.abacus.lib.rtf.format.RTFCharSequence;
import ch.abacus.lib.rtf.format.RTFControlWords;
import ch.abacus.lib.rtf.format.RTFSingleControlSymbols;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Represents a MergeField part.<br>
 */
final class MergeFieldPart
{
	private final List<AbstractRTFElement> m_DestinationElements;

	private MergeFieldPart(List<AbstractRTFElement> _DestinationElements)
	{
		super();
		m_DestinationElements = _DestinationElements;
	}

	RTFCharSequence getMergeFieldSequence()
	{
		// create has already checked that index 0 holds a character sequence.
		return m_DestinationElements.get(0).asCharSequence();
	}

	/**
	 * Returns a destination containing a Mergefield.
	 * 
	 * @param _Destination The destination to check.
	 * @return The MergeField or {@code null} if this is not a Mergefield
	 */
	@Nullable
	static MergeFieldPart create(AbstractRTFDestination _Destination)
	{
		if (!_Destination.hasElements())
		{
			return null;
		}
		List<AbstractRTFElement> fieldElements = _Destination.getElements();
		// The outer level must hold exactly three elements, with the field control word first and
		// a destination second.
		if (fieldElements.size() != 3)
		{
			return null;
		}

		AbstractRTFElement field = fieldElements.get(0);
		if (!field.isControlElement())
		{
			return null;
		}

		if (!field.asControlElement().is(RTFControlWords.field))
		{
			return null;
		}

		AbstractRTFElement fldinstDestination = fieldElements.get(1);
		if (!fldinstDestination.isDestination())
		{
			return null;
		}

		List<AbstractRTFElement> fldinstElements = fldinstDestination.asDestination().getElements();
		// The fldinst group must hold exactly four elements: the ignore symbol, the fldinst word,
		// a delimiter and the destination holding the text.
		if (fldinstElements.size() != 4)
		{
			return null;
		}

		if (!fldinstElements.get(0).asControlElement().is(RTFSingleControlSymbols.ignore))
		{
			return null;
		}

		if (!fldinstElements.get(1).isControlElement())
		{
			return null;
		}

		if (!fldinstElements.get(1).asControlElement().is(RTFControlWords.fldinst))
		{
			return null;
		}

		if (!fldinstElements.get(2).isControlElementDelimiter())
		{
			return null;
		}

		if (!fldinstElements.get(3).isDestination())
		{
			return null;
		}

		List<AbstractRTFElement> destinationElements = fldinstElements.get(3).asDestination().getElements();
		// The innermost destination must hold exactly three elements, the first being the
		// character sequence.
		if (destinationElements.size() != 3)
		{
			return null;
		}

		if (!destinationElements.get(0).isCharSequence())
		{
			return null;
		}

		return new MergeFieldPart(destinationElements);
	}
}
