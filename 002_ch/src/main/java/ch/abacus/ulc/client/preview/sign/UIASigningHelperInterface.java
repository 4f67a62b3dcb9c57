/*
 * Declares the client signing operations the server can call: signing a document fetched by ticket
 * URL, three discoverAliases overloads that differ only in the window and provider settings they
 * pass, and deleting a client file.
 */
package ch.abacus.ulc.client.preview.sign;

/**
 * Interface to help sign document.
 **/
public interface UIASigningHelperInterface {
	
	public void signDocument(byte[] ownerPassword, String alias, String location, String reason, String contact, boolean useOCSP, boolean useCRL, String tsaUrl, String tsaUsername, String tsaPassword, String proxyJson, String ticket);
	
	public void discoverAliases(boolean onlyNonRepudiationCertificates);
	
	public void discoverAliases(boolean onlyNonRepudiationCertificates, String additionalProviders);
	
	public void discoverAliases(int windowX, int windowY, boolean onlyNonRepudiationCertificates, String additionalProviders);
	
	public void removeClientFile(String clientFile);
	
}
