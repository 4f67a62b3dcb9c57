/*
 * Keys a mapping by parent id and sequence number so that target mappings can be looked up. The
 * long parent id holds a parent oid in its low 32 bits. When those bits are 0, toString shows the
 * high 32 bits as a class hash. Equality and hashing use both fields.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.shared.uitest.OidMapping;

/**
 * Implement key based on a combination of a sequence nr, and the hash code of
 * the class of the parent of the oid mapping.
 */
public final class OidMappingKey {
	
	final long parentId;
	final int sequenceNr;
	
	public OidMappingKey(OidMapping _mapping) {
		this.parentId = _mapping.parentId;
		this.sequenceNr = _mapping.sequenceNr;
	}

	public OidMappingKey(int _targetParentOid, int _sequenceNr) {
		// The int is sign-extended into the long, so a positive oid leaves the high 32 bits at 0.
		this.parentId = _targetParentOid;
		this.sequenceNr = _sequenceNr;
	}

	public int parentOid(){
	   return (int)parentId;
	}
	
	private int classHash() {
	   // The unsigned shift yields exactly the high 32 bits; for example, 0x0000000500000000 gives
	   // 5.
	   return (int)(parentId >>> 32);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sequenceNr;
		// Folds the long into an int the same way Long.hashCode does, consistent with equals
		// comparing both fields.
		result = prime * result + (int) (parentId ^ (parentId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OidMappingKey other = (OidMappingKey) obj;
		if (this.parentId != other.parentId)
			return false;
		if (this.sequenceNr != other.sequenceNr)
			return false;
		return true;
	}

	@Override
	public String toString() {
	   StringBuilder sb = new StringBuilder();
	   sb.append("from ");
	   final int parentOid = parentOid();
	   if(parentOid == 0)
	      sb.append("class ").append(classHash()); else
	      sb.append(parentOid);
	   sb.append("#").append(sequenceNr);
	   return sb.toString();
	}

}
