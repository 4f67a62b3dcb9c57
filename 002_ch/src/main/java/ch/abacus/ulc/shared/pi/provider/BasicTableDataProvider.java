/*
 * A concrete provider whose load turns name-only mode off, so keys include property IDs.
 */
package ch.abacus.ulc.shared.pi.provider;

public class BasicTableDataProvider extends GenericTableDataProvider {

	public BasicTableDataProvider() {
	}

	@Override
	public void load() {
		setNameOnly(false);
	}
	
	@Override
	public GenericTableDataProvider specializeClone() {
		return new BasicTableDataProvider();
	}
}
