/*
 * Collects the names of merge fields during a visit. A field control word opens a fresh root
 * group, and nested groups are mirrored on a stack while elements, delimiters and characters are
 * copied into the innermost group. When a group end empties the stack, the recorded field is
 * searched for its MERGEFIELD text and the parsed name is added to the set. Outside a field, every
 * callback does nothing.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.Checks;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.AbstractRTFDestination;
import ch.abacus.lib.rtf.format.RTFCharSequence;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;
import ch.abacus.lib.rtf.format.RTFControlWords;
import ch.abacus.lib.rtf.format.RTFGroup;

import java.util.Deque;
import java.util.Set;

final class MergeFieldNameVisitorImpl extends RTFVisitor
{
	/**
	 * Stays null until the first merge field is found, so a document without merge fields gives
	 * null.
	 */
	private Set<String> m_FieldNames;

	Set<String> getFieldNames()
	{
		return m_FieldNames;
	}

	private Deque<AbstractRTFDestination> m_DestinationStack;

	private RTFGroup m_Destination;

	private boolean hasDestination()
	{
		return null != m_Destination;
	}

	private AbstractRTFDestination getCurrentDestination()
	{
		return m_DestinationStack.peekFirst();
	}

	@Override
	public void visitGroup()
	{
		// The group that encloses the field word opened before recording started, so it is never
		// pushed. Its closing brace is therefore the one that pops the root.
		if (hasDestination())
		{
			RTFGroup newGroup = RTFGroup.create();
			getCurrentDestination().put(newGroup);
			m_DestinationStack.push(newGroup);
		}
	}

	@Override
	public void visitGroupEnd()
	{
		if (hasDestination())
		{
			m_DestinationStack.pop();
			if (m_DestinationStack.isEmpty())
			{
				// We have found a merge field
				RTFCharSequence seq = RTFInternalUtil.getMergeFieldCharSequence(m_Destination);
				if (null != seq)
				{
					// The sequence stores US-ASCII bytes, which are turned back into a String
					// before parsing.
					String mergeField = StringUtil.fromUS_ASCII(seq.getChars());
					String internalName = MergeFieldCharSequenceParserImpl.parseFieldName(mergeField);

					// A field whose instruction lacks the exact MERGEFIELD form parses to null and
					// is rejected here.
					Checks.checkNotEmpty(internalName, "No internalName");

					if (null == m_FieldNames)
					{
						m_FieldNames = New.hashSet();
					}

					m_FieldNames.add(internalName);
				}

				// Clearing both ends recording, so the next field word starts a new root.
				m_Destination = null;
				m_DestinationStack = null;
			}
		}
	}

	@Override
	public void visitElement(AbstractRTFControlElement _Element)
	{
		if (isField(_Element))
		{
			// A field word met while already recording is added to the current group and starts no
			// new root.
			if (null == m_Destination)
			{
				m_Destination = RTFGroup.create();
				m_DestinationStack = New.deque();
				m_DestinationStack.push(m_Destination);
			}
			getCurrentDestination().put(_Element);

		} else if (hasDestination())
		{
			getCurrentDestination().put(_Element);

		}
	}

	@Override
	public void visitDelimiter(RTFControlElementDelimiter _Delimiter)
	{
		if (hasDestination())
		{
			getCurrentDestination().put(_Delimiter);
		}
	}

	@Override
	public void visitChar(int _Char)
	{
		if (hasDestination())
		{
			getCurrentDestination().put(_Char);
		}
	}

	private static boolean isField(AbstractRTFControlElement _Element)
	{
		return _Element.isControlElement() && _Element.asControlElement().is(RTFControlWords.field);
	}

}
