/*
 * Holds a list identifier and its ordered SListLevel entries.
 */
package ch.abacus.lib.rtf.renderer;

import java.util.ArrayList;

public class SListTableList {

	int iListID = -1;
	ArrayList<SListLevel> m_lstLevel = new ArrayList<SListLevel>();

	
}
