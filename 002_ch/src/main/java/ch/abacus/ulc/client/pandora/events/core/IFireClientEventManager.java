/*
 * Contract for a manager that keeps listeners and delayed events per project and dispatches events
 * to them.
 */
package ch.abacus.ulc.client.pandora.events.core;

import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;

/**
 * The interface for managing listeners and dispatching events per project.
 */

public interface IFireClientEventManager {
	public void addEventListener(UIAFireProjectRegistryEntry prokjet,Class<? extends FireClientEvent> evt, IFireClientEventListener l);

	public void removeEventListener(UIAFireProjectRegistryEntry prokjet,Class<? extends FireClientEvent> evt, IFireClientEventListener l);

	public void dispatchEvent(UIAFireProjectRegistryEntry prokjet,FireClientEvent evt);

	/**
	 * Unlike the per-project calls, disabling, enabling and dequeueAllEvents carry no project
	 * argument.
	 */
	public void disableEventDispatching(Class<? extends FireClientEvent> evt, IFireClientEventListener l);
	
	public void enableEventDispatching(Class<? extends FireClientEvent> evt, IFireClientEventListener l);
	
	public void enqueueEvent(UIAFireProjectRegistryEntry prokjet,FireClientEvent evt);

	public void dequeueEvent(UIAFireProjectRegistryEntry prokjet);

	public void dequeueAllEvents();

	/**
	 * In FireDesignerClientEventManager, the other per-project calls do nothing for a project
	 * until this has been called for it.
	 */
	public void addEventManager(UIAFireProjectRegistryEntry prokjet);

	public void removeEventManager(UIAFireProjectRegistryEntry prokjet);
}
