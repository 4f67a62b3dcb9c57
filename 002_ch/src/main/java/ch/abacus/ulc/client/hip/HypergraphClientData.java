package ch.abacus.ulc.client.hip;

import ch.abacus.ulc.client.hip.model.HipClientFactory;
import ch.abacus.ulc.shared.hip.model.generic.HipRegistry;

/**
 * The class <tt>HypergraphClientData</tt> serves as adapter between the <tt>Client</tt>'s class {@link UIAHypergraphControl} and the server side.
 * It also serves as container for the actual data of an Hypergraph.
 */
public class HypergraphClientData {
	private UIAHypergraphControl uiaHypergraphControl; //holds reference to the control, which uses this hypergraph
	HipRegistry registry;
	
	public HypergraphClientData(UIAHypergraphControl uiaHypergraphControl){
		this.uiaHypergraphControl = uiaHypergraphControl;
		// Each instance builds its own registry with a client factory when it is created.
		registry = new HipRegistry(new HipClientFactory());
	}
	
	/**
	 * Only the control reference is dropped, so this object no longer keeps the control reachable;
	 * the registry stays.
	 */
	public void removeReferences(){
		uiaHypergraphControl = null;
	}

	/**
	 * Returns the Data registry 
	 * 
	 * @return the Data registry
	 */
	public HipRegistry getHipRegistry() {
		return registry;
	}
}
