/*
 * Reads a property value by index and passes it through triggerReadData, so a subclass can replace
 * the value before it becomes a string. Both the literal and the encoded path use this hook. On
 * either path a null result becomes an empty string, and the encoded path also logs it as an info
 * message naming the object and the property.
 */
package ch.abacus.ulc.shared.pi.provider;

import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;

public abstract class AbstractTableProviderDataListener implements ITableProviderDataListener {

	/**
	 * abstract function for encoded value needed !
	 * 
	 * @see ch.abacus.ulc.shared.pi.provider.ITableProviderDataListener#triggerReadData(ch.abacus.ulc.shared.pi.provider.ILightMetaObject, ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition, java.lang.Object)
	 */
	public abstract Object triggerReadData(ILightMetaObject sourceObject, LightPropertyDefinition fieldInfo, Object oDataRead);

	public String getLiteralValue(ILightMetaObject sourceObject, LightPropertyDefinition fieldInfo, ILightMetaProperty propData, int iIndex) {
		Object oDataRead = propData.getLiteralValue(iIndex);
		oDataRead = triggerReadData(sourceObject, fieldInfo, oDataRead);
		// A null from the hook yields an empty string here without any log entry, unlike
		// getEncodedValue.
		return oDataRead == null ? "" : oDataRead.toString();
	}

	public String getEncodedValue(ILightMetaObject sourceObject, LightPropertyDefinition fieldInfo, ILightMetaProperty propData, int i) {
		Object oDataRead = propData.getEncodedValue(i);
		oDataRead = triggerReadData(sourceObject, fieldInfo, oDataRead);
		if (oDataRead == null) {
			GenericTableDataProvider.logInfoMessage(this.getClass(),
					"Property Inspector:  Error in encoded value for object: " + sourceObject.getObjectName() + ", Property: " + fieldInfo.getName());
			return "";
		}
		return oDataRead.toString();
	}
}
