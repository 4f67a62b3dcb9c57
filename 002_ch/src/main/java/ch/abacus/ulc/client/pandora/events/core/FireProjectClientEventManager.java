package ch.abacus.ulc.client.pandora.events.core;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * Manages the event listeners, disabled listeners and delayed events of one
 * project.
 */
public class FireProjectClientEventManager {

	/**
	 * A map of lists of IFireClientEventListeners. The keys of the map are the
	 * Class-Objects of the given events
	 */
	private WeakHashMap<Class<? extends FireClientEvent>, ArrayList<IFireClientEventListener>> events = new WeakHashMap<Class<? extends FireClientEvent>, ArrayList<IFireClientEventListener>>();

	/**
	 * A map of lists of IFireClientEventListeners that must be disabled. The
	 * keys of the map are the Class-Objects of the given events
	 */
	private WeakHashMap<Class<? extends FireClientEvent>, ArrayList<IFireClientEventListener>> disabledEvents = new WeakHashMap<Class<? extends FireClientEvent>, ArrayList<IFireClientEventListener>>();

	/**
	 * A stack for managing delayed events.
	 */
	private Stack<FireClientEvent> stack = new Stack<FireClientEvent>();

	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private boolean m_logEvents;

	UIAFireProjectRegistryEntry project;

	/**
	 * Creates a new FireProjectClientEventManager
	 * 
	 * @param designer
	 *            the designer; event logging is enabled if it is not null
	 * @param project
	 *            the project this manager belongs to
	 */
	
	public FireProjectClientEventManager(UIAFireDesigner designer,  UIAFireProjectRegistryEntry project) {
		super();
		// Logging depends only on whether a designer was given at construction.
		m_logEvents = designer != null;
		this.project = project;
	}

	/**
	 * Adds a IFireClientEventListener to the list of recipient of the given
	 * FireClientEvent
	 * 
	 * @param FireClientEventClass
	 *            class Object of the Event
	 * @param listenerClient
	 *            the recipient of the event
	 */
	public void addEventListener(Class<? extends FireClientEvent> FireClientEventClass,
			IFireClientEventListener listenerClient) {

		// find the list of recipients
		ArrayList<IFireClientEventListener> recipients = events.get(FireClientEventClass);

		// if there is no list of recipients, create a new list and add to event
		// list

		if (recipients == null) {
			// Lists are created lazily, one per event class, on the first listener added for that
			// class.
			recipients = new ArrayList<IFireClientEventListener>();
			events.put(FireClientEventClass, recipients);
		}
		// add the listener client
		recipients.add(listenerClient);
	}

	/**
	 * Removes a IFireClientEventListener from the list of recipient of the given
	 * FireClientEvent
	 * 
	 * @param FireClientEventClass
	 *            class Object of the Event
	 * @param listenerClient
	 *            the recipient of the event
	 */

	public void removeEventListener(Class<? extends FireClientEvent> FireClientEventClass,
			IFireClientEventListener listenerClient) {

		// events is null only after releaseEverything. Removal is then a no-op.
		if (events != null) {
			ArrayList<IFireClientEventListener> recipients = events.get(FireClientEventClass);

			if (recipients != null) {
				recipients.remove(listenerClient);
			}
		}
	}

	/**
	 * gets a list of event listener for the given class object
	 * 
	 * @param FireClientEventClass
	 *            class Object of the Event
	 * @return the recipients for the given event
	 */

	private IFireClientEventListener[] getEventListeners(Class<? extends FireClientEvent> FireClientEventClass) {

		// Never returns null. Callers always get an array, which may be empty.
		if (events == null) {
			return new IFireClientEventListener[0];
		}

		ArrayList<IFireClientEventListener> recipients = events.get(FireClientEventClass);

		if (recipients != null) {
			// Returns a copy, so later changes to the recipients list do not affect it.
			IFireClientEventListener temp[] = new IFireClientEventListener[recipients.size()];
			return recipients.toArray(temp);
		}
		else {
			return new IFireClientEventListener[0];
		}

	}

	/**
	 * gets all events
	 * 
	 * @return the event classes that have registered listeners
	 */

	@SuppressWarnings("unchecked")
	private Class<? extends FireClientEvent>[] getEvents() {
		Class<? extends FireClientEvent> temp[] = new Class[events.size()];
		Set<Class<? extends FireClientEvent>> hash = events.keySet();
		return hash.toArray(temp);
	}

	/**
	 * Dispatches an event to the listeners of its class and of all its superclasses
	 * 
	 */

	private void coreDispatchEvent(FireClientEvent event) {
		
		// Walks from the event's runtime class up to Object, most specific class first. A listener
		// registered for FireClientEvent receives every event. A listener registered for both a
		// subclass and its base receives the event once per registration.
		for (Class eventClass = event.getClass(); eventClass != null; eventClass = eventClass.getSuperclass()) {
			ArrayList<IFireClientEventListener> recipients = events.get(eventClass);
			
			if (recipients != null) {
				/* Dispatch the Event to all recipients */
				for (IFireClientEventListener clientEventListener : new ArrayList<IFireClientEventListener>(recipients)) {
					// The disabled check uses the class the listener is registered under, not the
					// event's runtime class.
					boolean bDisabledEvent = isEventDispatchingDisabled(eventClass, clientEventListener);
					
					if (m_logEvents) {
						String sMessage = "Dispatching Event to " + clientEventListener.getLoggingName();
						
						if (bDisabledEvent) {
							sMessage = "[DISABLED] " + sMessage;
						}

					}
					
					if (!bDisabledEvent) {
						clientEventListener.eventRecieved(event);
					}
				}				
				
			}
			
		}		
	}

	/**
	 * Dispatches an event and then all delayed events
	 * 
	 * @param event
	 *            the event to dispatch
	 */
	public void dispatchEvent(FireClientEvent event) {
		// Events that listeners enqueue during this dispatch are delivered right after it.
		coreDispatchEvent(event);
		dequeueAllEvents();
	}

	/**
	 * returns the number of events registered in the system
	 * 
	 * @return the number of events registered in the system
	 */
	private int getEventCount() {
		return events.size();
	}

	/**
	 * returns the number of event listeners registered in the system
	 * 
	 * @return the number of event listeners registered in the system
	 */

	private int getListenerCount() {
		// A listener registered twice, or under several classes, is counted once for each
		// registration.
		int iCount = 0;
		Class<? extends FireClientEvent>[] events = getEvents();

		for (Class<? extends FireClientEvent> event : events) {
			IFireClientEventListener[] eventRecipients = getEventListeners(event);

			for (IFireClientEventListener clientEventListener : eventRecipients) {
				iCount++;
			}
		}

		return iCount;
	}

	/**
	 * Disables the dispatching of a given event for a given ClientListener
	 * 
	 * @param event
	 *            the event to disable
	 * @param listenerClient
	 *            the listener to disable the event for
	 */
	public void disableEventDispatching(Class<? extends FireClientEvent> event,
			IFireClientEventListener listenerClient) {

		// Disabling the same pair twice stores it twice. It then takes two enableEventDispatching
		// calls to deliver again.
		if (disabledEvents.containsKey(event)) {
			ArrayList<IFireClientEventListener> listeners = disabledEvents.get(event);
			listeners.add(listenerClient);
		}
		else {
			ArrayList<IFireClientEventListener> listeners = new ArrayList<IFireClientEventListener>();
			listeners.add(listenerClient);
			disabledEvents.put(event, listeners);
		}

	}

	/**
	 * Enables the dispatching of a given event for a given ClientListener
	 * Nothing happens if the event is not disabled
	 * 
	 * @param event
	 *            the event to enable
	 * @param listenerClient
	 *            the listener to enable the event for
	 */
	public void enableEventDispatching(Class<? extends FireClientEvent> event, IFireClientEventListener listenerClient) {

		// Dont do anything if the event is not disabled
		if (disabledEvents.containsKey(event)) {
			ArrayList<IFireClientEventListener> listeners = disabledEvents.get(event);
			// Removes one occurrence only.
			listeners.remove(listenerClient);
			// remove empty lists
			if (listeners.size() == 0){
				disabledEvents.remove(event);			
			}
		}

	}

	/**
	 * enqueues a delayed event in the event queue
	 * 
	 * @param delayedEvent
	 *            the event to enqueue
	 */
	public void enqueueEvent(FireClientEvent delayedEvent) {
		// The stack is LIFO. If A and then B are enqueued, B is dispatched first.
		stack.push(delayedEvent);
	}

	/**
	 * dequeues a delayed event from the stack and dispatches it
	 * 
	 */
	public void dequeueEvent() {
		// Stack.pop throws EmptyStackException when nothing is enqueued.
		FireClientEvent event = stack.pop();
		coreDispatchEvent(event);
	}

	/**
	 * checks if there is a event enqueued
	 */
	private boolean isEventOnStack() {
		return (stack.size() == 0 ? false : true);
	}

	/**
	 * adds a event on the stack only if there is no event on the stack of the
	 * same class
	 */
	private void conditionalEnqueueEvent(FireClientEvent event) {
		// iterate through the stack to find if there is a event of the same
		// class
		for (Enumeration enumeration = stack.elements(); enumeration.hasMoreElements();) {
			FireClientEvent evtTest = (FireClientEvent) enumeration.nextElement();

			// Only an exact class match counts. An event of a subclass is still enqueued.
			if (evtTest.getClass().equals(event.getClass())) {
				// if an equal is found return without handling the event
				return;
			}
		}
		// no equal found, so enqueue the event
		enqueueEvent(event);
	}

	/**
	 * dequeues all delayed events
	 * 
	 */
	public void dequeueAllEvents() {
		// Loops until the stack is empty, so events enqueued while delayed events are dispatched
		// are drained too.
		while (isEventOnStack()) {
			dequeueEvent();
		}
	}

	/**
	 * Tests, if the dispatching for a given event is disabled
	 * 
	 * @param event
	 *            the event to test
	 * @param listenerClient
	 *            the listener to test
	 */
	private boolean isEventDispatchingDisabled(Class<? extends FireClientEvent> event,
			IFireClientEventListener listenerClient) {

		if (disabledEvents.containsKey(event)) {
			ArrayList<IFireClientEventListener> listeners = disabledEvents.get(event);
			return listeners.contains(listenerClient);
		}
		else {
			return false;
		}
	}

	/**
	 * A memory cleanup method. All the maps and the stack are thrown away
	 */

	public void releaseEverything() {
		
		// After this call only removeEventListener and getEventListeners tolerate the null maps.
		// The other methods dereference them directly.
		disabledEvents = null;
		events = null;
		stack = null;
		project= null;
		
	}
}
