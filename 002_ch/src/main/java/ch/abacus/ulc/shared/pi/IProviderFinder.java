package ch.abacus.ulc.shared.pi;

import ch.abacus.ulc.shared.pi.provider.ILightTableDataProvider;

public interface IProviderFinder {



	/**
	 * Get the table data provider for the ARTE designtime
	 *  based on group and name. 
	 * 
	 * @param  sGroup ARTE name of the property group
	 * @param  sName  name of this provider
	 * @return the provider instance
	 */
	ILightTableDataProvider getSharedProvider(String sGroup, String sName);


	/** 	set the table data provider for the ARTE designtime
	 *  based on group and name. 
	 */
	void setSharedProvider(IProviderConsumer aConsumer, String sGroup, String sName, ILightTableDataProvider aProvider) ;	


	/**
	 * Get the provider for the PGUI base class.
	 * 
	 * @param  sGroup ARTE name of the property group
	 * @param  sName  name of this provider
	 * @return  the provider instance 
	 */
	public ILightTableDataProvider getSharedBaseProvider( String sGroup,   String sName);	


	/** 
	 *  Set the provider for the PGUI base class
	 */
	public void setSharedBaseProvider( IProviderConsumer aConsumer,  String sGroup, String sName,
			ILightTableDataProvider aProvider );	
}
