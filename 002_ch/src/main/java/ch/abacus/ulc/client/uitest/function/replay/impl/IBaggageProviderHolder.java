/*
 * Implemented by objects that accept an IBaggageProvider via setter.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

public interface IBaggageProviderHolder {
	void setBaggageProvider(IBaggageProvider baggageProvider);
}
