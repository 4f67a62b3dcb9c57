package ch.abacus.ulc.shared.cube.aband;

/**
 * Marker interface for objects that interact with the Aband as a black box.
 */
public interface IULC3DClientServerTransport {

	 
}
