/*
 * The contract GenericTableDataProvider fulfils: metadata export as strings for classes, constants
 * and property groups, three addField overloads of growing detail, and versioning flags and names.
 * In that implementation each addField returns false when the class is unknown or the name and ID
 * pair already exists. An ID of -1 asks for a generated one, and the shortest overload always
 * generates it.
 */
package ch.abacus.ulc.shared.pi.provider;

public interface ILightTableDataProvider {

	// abstract Methods
	// ****************	
	public abstract String getClassMetadataAsString();

	public abstract String getConstantMetadataAsString();

	public abstract String getPropertyGroupsAsString();

	public abstract boolean addField(String sClassName, String sFieldName, String sFieldClass, String sDefaultValue);

	public abstract boolean addField(String sClassName, String sFieldName, String sFieldClass, String sIncludeType, int iId, boolean bVisible, boolean bReadOnly,
			String sHelperClass, String sDefaultValue);

	public abstract boolean addField(String sClassName, String sFieldName, String sFieldClass, String sIncludeType, int iId, boolean bVisible, boolean bReadOnly,
			String sHelperClass, String sDefaultValue, String sHint, Object data, boolean bSingleSelection, boolean bRendererReadOnly, String sRendererClass,
			String sComboClassConstant, boolean bSkipSort, boolean bSortConstants, boolean bAllowNullValue, String sHelp);

	// For Versioning
	// **************
	public abstract boolean isSharing();

	public abstract boolean isUploaded();

	public abstract void setSharing(boolean bSharing);

	public abstract void setUploaded(boolean bUploaded);

	void setSharingName(String sSharedName);

	String getSharedName();

	void setSpecificName(String sSharedName);

	String getSpecificName();
}
