/*
 * Describes one property by its name and an integer data type, both fixed at construction, plus
 * boolean flags that callers set and read back; every flag starts false. The write-skip query also
 * counts internal properties as skipped, so marking a property internal is enough to keep it out
 * of writes.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class FirePropertyDescriptor {

	String sPropertyName;

	int iDataType = 0;
	
	boolean bLanguage = false,
			bInternal = false,
			bExceptional = false;
	private boolean bTransported = false;
	boolean bSkipRead = false,
			bSkipWrite = false,
			bScript = false,
			bRebuildObject = false;

	public FirePropertyDescriptor(String sPropertyName, int iDataType) {
		this.sPropertyName = sPropertyName;
		this.iDataType = iDataType;
	}

	public int getDataType() {
		return iDataType;
	}

	public String getPropertyName() {
		return sPropertyName;
	}

	public void setLanguageProperty(boolean bLang) {
		bLanguage = bLang;
	}

	public void setScriptProperty(boolean bSprop) {
		bScript = bSprop;
	}
	
	public void setRebuildObjectProperty(boolean bReb) {
		bRebuildObject = bReb;
	}
	
	public void setInternalProperty(boolean bIntern) {
		bInternal = bIntern;
	}

	public boolean isLanguageProperty() {
		return bLanguage;
	}

	public boolean isScriptProperty() {
		return bScript;
	}

	public boolean isInternalProperty() {
		return bInternal;
	}

	public boolean isRebuildObjectProperty() {
		return bRebuildObject;
	}

	public void setTransportedProperty(boolean bTrans) {
		bTransported = bTrans;
	}

	public boolean isTransportedProperty() {
		return bTransported;
	}

	public void setPropertyAccessExceptional(boolean bExc) {
		bExceptional = bExc;
	}

	public boolean isPropertyAccessExceptional() {
		return bExceptional;
	}

	public boolean isSkipPropertyOnRead() {
		return bSkipRead;
	}

	/**
	 * True when either the skip-on-write flag or the internal flag is set, for example internal
	 * with skip-write false still gives true; the read-side query has no such coupling.
	 */
	public boolean isSkipPropertyOnWrite() {
		return bSkipWrite || bInternal;
	}

	public void setSkipPropertyOnRead(boolean b) {
		bSkipRead = b;
	}

	public void setSkipPropertyOnWrite(boolean b) {
		bSkipWrite = b;
	}
}
