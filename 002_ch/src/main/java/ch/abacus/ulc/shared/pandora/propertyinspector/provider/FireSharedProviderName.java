/*
 * Holds one shared provider name, MainPandoraProvider, as a compile-time string constant.
 */
package ch.abacus.ulc.shared.pandora.propertyinspector.provider;

public class FireSharedProviderName
{
	public static final String PROVIDER_NAME = "MainPandoraProvider";
}
