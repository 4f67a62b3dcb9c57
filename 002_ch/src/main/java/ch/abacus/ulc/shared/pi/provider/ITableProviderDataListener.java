package ch.abacus.ulc.shared.pi.provider;

import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;

public interface ITableProviderDataListener {

	/**
	 * trigger the data-read about an object and give the caller the ability to manipulate the value 
	 * @param sourceObject	the object inspected, from which you read fieldInfo
	 * @param fieldInfo		the fieldInfo, that is just read
	 * @param oDataRead		the datum which was already read
	 */
	Object triggerReadData(ILightMetaObject sourceObject, LightPropertyDefinition fieldInfo, Object oDataRead);

	/**
	 * Called once per subproperty index with the raw literal. AbstractTableProviderDataListener
	 * passes the value through triggerReadData first.
	 */
	String getLiteralValue(ILightMetaObject sourceObject, LightPropertyDefinition fieldInfo, ILightMetaProperty propData, int iIndex);

	/**
	 * Providers call this with index 0 for single-value properties and when comparing a selection.
	 */
	String getEncodedValue(ILightMetaObject sourceObject, LightPropertyDefinition fieldInfo, ILightMetaProperty propData, int i);
}
