package ch.abacus.lib.rtf.transform;

import ch.abacus.java.New;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.AbstractRTFDestination;
import ch.abacus.lib.rtf.format.RTF;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;
import ch.abacus.lib.rtf.format.RTFGroup;

import java.util.Deque;

import javax.annotation.Nonnull;

/**
 * A Visitor that accumulates the data into a RTF object.
 */
final class RTFInmemoryVisitorImpl extends RTFVisitor
{
	private RTF m_Destination;

	private final IRTFInvalidHandler m_InvalidHandler;

	private final Deque<AbstractRTFDestination> m_DestinationStack;

	RTFInmemoryVisitorImpl(@Nonnull IRTFInvalidHandler _InvalidHandler)
	{
		super();
		m_InvalidHandler = _InvalidHandler;
		m_DestinationStack = New.deque();
	}

	private AbstractRTFDestination getCurrentDestination()
	{
		return m_DestinationStack.peekFirst();
	}

	@Override
	public void visit(int _Version, AbstractRTFControlElement _RTF)
	{
		m_Destination = RTF.create(_Version);
		m_Destination.put(_RTF);
		m_DestinationStack.push(m_Destination);
	}

	@Override
	public void visitGroup()
	{
		if (!m_DestinationStack.isEmpty())
		{
			RTFGroup newGroup = RTFGroup.create();
			getCurrentDestination().put(newGroup);
			m_DestinationStack.push(newGroup);
		} else
		{
			m_InvalidHandler.handleGroupWithoutDestination();
		}
	}

	@Override
	public void visitGroupEnd()
	{
		if (!m_DestinationStack.isEmpty())
		{
			m_DestinationStack.pop();
		} else
		{
			m_InvalidHandler.handleUnexpectedGroupEnd();
		}
	}

	@Override
	public void visitElement(AbstractRTFControlElement _Element)
	{
		AbstractRTFDestination destination = getCurrentDestination();
		if (null != destination)
		{
			destination.put(_Element);
		} else
		{
			m_InvalidHandler.handleElementWithoutDestination(_Element);
		}
	}

	@Override
	public void visitDelimiter(RTFControlElementDelimiter _Delimiter)
	{
		AbstractRTFDestination destination = getCurrentDestination();
		if (null != destination)
		{
			destination.put(_Delimiter);
		} else
		{
			m_InvalidHandler.handleDelimiterWithoutDestination(_Delimiter);
		}
	}

	@Override
	public void visitChar(int _Char)
	{
		AbstractRTFDestination destination = getCurrentDestination();
		if (null == destination)
		{
			// Control characters 0, 10 and 13 outside a destination are ignored
			switch (_Char)
			{
			case '\n':
			case '\r':
			case '\u0000':
				break;
			default:
				m_InvalidHandler.handleCharWithoutDestination(_Char);
				break;
			}
		} else
		{
			destination.put(_Char);
		}
	}

	RTF getRTF()
	{
		return m_Destination;
	}
}
