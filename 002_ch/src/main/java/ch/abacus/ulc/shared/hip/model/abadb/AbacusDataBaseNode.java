package ch.abacus.ulc.shared.hip.model.abadb;

import ch.abacus.ulc.shared.hip.model.generic.HipNode;

/**
 * A database field represented as a node, keyed by archive and field name.
 */
public class AbacusDataBaseNode extends HipNode {

	String sDBArchiveName;
	String sDBFieldName;

	public AbacusDataBaseNode(String anArchiveName, String aFieldName) {
		this.sDBArchiveName = anArchiveName;
		this.sDBFieldName = aFieldName;
	}

	@Override
	public Object getKey() {
		// Archive "A" and field "B" give the key "A|B". Nodes with equal names share one key, so
		// HipRegistry.addNode accepts only the first of them.
		return this.sDBArchiveName + "|" + this.sDBFieldName;
	}
}
