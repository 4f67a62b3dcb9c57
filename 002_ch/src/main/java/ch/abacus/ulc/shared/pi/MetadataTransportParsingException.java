/*
 * Checked exception raised when metadata parsing fails, holding an error code, the description and
 * the buffer position; its message reads, for example, "Field Separator Expected at position 12".
 */
package ch.abacus.ulc.shared.pi;

public class MetadataTransportParsingException extends Exception {
	public static final int MTP_UNDEFINED_EXCEPTION = 0; 
	public static final int MTP_FIELD_EXPECTED = 1; 
    int iException = 0;
    String sDescription;
    int iPosition;

	public MetadataTransportParsingException(int iException, String sDescription, int iPosition)
	{
		super(sDescription + " at position "+ iPosition);
        this.iException = iException;
        this.sDescription = sDescription;
        this.iPosition = iPosition;
	}

}
