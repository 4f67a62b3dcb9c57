/*
 * Client event whose origin must be a client data repository, which it also stores in a field. The
 * second constructor adds a description and otherwise matches the first.
 */
package ch.abacus.ulc.client.pandora.events;

import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.events.core.FireClientEvent;
import ch.abacus.ulc.shared.pandora.events.Stage;

public class FireConfigurationChangedEvent extends FireClientEvent
{
UIAClientMiscDataRepository repository;

public FireConfigurationChangedEvent(Object origin, String message, Stage stage)
{
	super(origin, message, stage);
	// A non-null origin of another type fails here with ClassCastException.
	repository = (UIAClientMiscDataRepository) origin;
}

public FireConfigurationChangedEvent(Object origin, String message, Stage stage, String description)
{
	super(origin, message, stage, description);
	repository = (UIAClientMiscDataRepository) origin;
}
}
