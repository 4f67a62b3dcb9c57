/*
 * Supplies an IBaggage on demand through its single baggage method.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.shared.uitest.IBaggage;

public interface IBaggageProvider {
	IBaggage baggage();
}
