/*
 * Captures user properties from RTF events. A userprops control element starts a root group, and
 * the following groups, elements, delimiters and characters are copied into a tree under it. When
 * the enclosing group closes, RTFInternalUtil reads the properties out of that tree, merges them
 * into one map and resets the capture state.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.AbstractRTFDestination;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;
import ch.abacus.lib.rtf.format.RTFGroup;

import java.util.Deque;
import java.util.Map;

final class UserpropsVisitorImpl extends RTFVisitor {

	/**
	 * Stays null until a capture yields a non-empty map; putAll lets a later capture overwrite
	 * equal keys.
	 */
	private Map<String, Pair<Long, String>> m_Userprops;
	/**
	 * The head receives new content and the bottom is m_Destination; it exists only while a
	 * capture runs.
	 */
	private Deque<AbstractRTFDestination> m_DestinationStack;
	private RTFGroup m_Destination;

	Map<String, Pair<Long, String>> getUserprops() {
		return m_Userprops;
	}

	private boolean hasDestination() {
		return null != m_Destination;
	}

	private AbstractRTFDestination getCurrentDestination() {
		return m_DestinationStack.peekFirst();
	}

	@Override
	public void visitGroup() {
		if (hasDestination()) {
			RTFGroup newGroup = RTFGroup.create();
			getCurrentDestination().put(newGroup);
			m_DestinationStack.push(newGroup);
		}
	}

	@Override
	public void visitGroupEnd() {
		if (hasDestination()) {
			// Emptying the stack means the root was popped. For example, with the root and one
			// nested group, the first end pops the nested group and the second end pops the root
			// and extracts.
			m_DestinationStack.pop();
			if (m_DestinationStack.isEmpty()) {
				Map<String, Pair<Long, String>> userprops = RTFInternalUtil.getUserprops(m_Destination);
				if (null != userprops && !userprops.isEmpty()) {
					if (null == m_Userprops) {
						m_Userprops = New.hashMap();
					}
					m_Userprops.putAll(userprops);
				}
				m_Destination = null;
				m_DestinationStack = null;
			}
		}
	}

	@Override
	public void visitElement(AbstractRTFControlElement _Element) {
		if (RTFInternalUtil.isUserprops(_Element)) {
			// A second userprops element during a capture is stored in the current group and does
			// not start a new root.
			if (null == m_Destination) {
				m_Destination = RTFGroup.create();
				m_DestinationStack = New.deque();
				m_DestinationStack.push(m_Destination);
			}
			getCurrentDestination().put(_Element);
		} else if (hasDestination()) {
			getCurrentDestination().put(_Element);
		}
	}

	@Override
	public void visitDelimiter(RTFControlElementDelimiter _Delimiter) {
		if (hasDestination()) {
			getCurrentDestination().put(_Delimiter);
		}
	}

	@Override
	public void visitChar(int _Char) {
		if (hasDestination()) {
			getCurrentDestination().put(_Char);
		}
	}
}
