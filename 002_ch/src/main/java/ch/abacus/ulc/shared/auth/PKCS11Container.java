/*
 * Bundles a card description, its library configuration, the opened key store and the PIN into one
 * value whose fields are set only by the constructor. getPin returns the stored array itself, not
 * a copy.
 */
package ch.abacus.ulc.shared.auth;

public class PKCS11Container
{
	private final SmartCardInfo mSmartCardInfo;
	private final PKCS11LibConfig mConfig;
	private final PKCS11KeyStore mKeyStore;
	private final char[] mPin;

	public PKCS11Container(SmartCardInfo smartCardInfo, PKCS11LibConfig config, PKCS11KeyStore keyStore, char[] pin)
	{
		mSmartCardInfo = smartCardInfo;
		mConfig = config;
		mKeyStore = keyStore;
		mPin = pin;
	}

	public SmartCardInfo getSmartCardInfo()
	{
		return mSmartCardInfo;
	}

	public PKCS11LibConfig getConfig()
	{
		return mConfig;
	}

	public PKCS11KeyStore getKeyStore()
	{
		return mKeyStore;
	}

	public char[] getPin()
	{
		return mPin;
	}
}
