package ch.abacus.ulc.shared.pi;

public interface IProviderConsumer {

	/**
	 * Sets the <tt>IProviderFinder</tt> to use with this consumer
	 * @param aFinder 
	 */
	void setProviderFinder(IProviderFinder aFinder) ;
	
}
