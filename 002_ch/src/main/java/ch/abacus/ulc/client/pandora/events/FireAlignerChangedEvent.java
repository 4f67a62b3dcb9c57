/*
 * Client event that keeps its origin twice: in the base event, and cast to an anchoring layout
 * pane. The two constructors differ only in the optional description.
 */
package ch.abacus.ulc.client.pandora.events;

import ch.abacus.ulc.client.pandora.events.core.FireClientEvent;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;
import ch.abacus.ulc.shared.pandora.events.Stage;

public class FireAlignerChangedEvent extends FireClientEvent
{
UIAFireAnchoringLayoutPane pane;

public FireAlignerChangedEvent(Object origin, String message, Stage stage)
{
	super(origin, message, stage);
	// An origin of any other non-null type makes this cast throw ClassCastException.
	pane = (UIAFireAnchoringLayoutPane) origin;
}

public FireAlignerChangedEvent(Object origin, String message, Stage stage, String description)
{
	super(origin, message, stage, description);
	pane = (UIAFireAnchoringLayoutPane) origin;
}
}
