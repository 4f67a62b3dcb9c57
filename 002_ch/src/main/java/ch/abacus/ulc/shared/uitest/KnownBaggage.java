package ch.abacus.ulc.shared.uitest;

/**
 * All known baggage attributes
 *
 */
public class KnownBaggage
{
	/**
	 * Marks the component as relevant
	 */
	public static final String RELEVANT			= "Relevant";
	/**
	 * The class implementing the component
	 */
	public static final String IMPLEMENTING		= "Class";
	/**
	 * The owner of this component
	 */
	public static final String OWNER			= "Owner";
	/**
	 * The name of this component
	 */
	public static final String NAME				= "Name";

	/**
	 * An error message from ABARecorder
	 */
	public static final String ABAERROR			= "ABARECORDER_ERROR_MESSAGE";

}
