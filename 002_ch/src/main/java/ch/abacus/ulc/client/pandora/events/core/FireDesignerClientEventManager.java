/*
 * Routes listener registration, dispatch and delayed events to a per-project
 * FireProjectClientEventManager found by searching a list. A project's manager must be created
 * with addEventManager first; until then, and after it is removed or released, every per-project
 * call is silently skipped. Disabling, enabling and draining delayed events take no project and
 * run over each registered manager in turn.
 */
package ch.abacus.ulc.client.pandora.events.core;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;

import java.util.ArrayList;

/**
 * The base class for eventmanagment. Keeps one FireProjectClientEventManager
 * per project and delegates the event handling to it.
 */
public class FireDesignerClientEventManager implements IFireClientEventManager {
	
	ArrayList<FireProjectClientEventManager> listOfEventManagers = new ArrayList<FireProjectClientEventManager>(0);

	/**
	 * Handed to each new project manager, which logs events only when this is not null; after
	 * releaseEverything() it is null, so managers added later log nothing.
	 */
	private UIAFireDesigner designer= null;

	/**
	 * Creates a new FireDesignerClientEventManager with a reference to the designer
	 * 
	 * @param inDesigner
	 *            the designer passed on to the project event managers
	 */
	public FireDesignerClientEventManager(UIAFireDesigner inDesigner) {
		super();
		designer = inDesigner;
	}
	
	
	public void addEventManager(UIAFireProjectRegistryEntry project) {
		// There is no duplicate check: adding the same project twice keeps two managers, and
		// lookups only ever reach the first one.
		FireProjectClientEventManager newManager = new FireProjectClientEventManager(designer, project);
		if (listOfEventManagers != null){
			listOfEventManagers.add(newManager);
		}
	}
	
	
	public void removeEventManager(UIAFireProjectRegistryEntry project) {
		FireProjectClientEventManager delManager = findByProject(project);
		if (listOfEventManagers != null && delManager !=null){
			listOfEventManagers.remove(delManager);
		}
	}

	/**
	 * Linear search by equals that returns the first match or null. Managers whose project was
	 * cleared by their own releaseEverything fail the null test and are skipped.
	 */
	public FireProjectClientEventManager findByProject(UIAFireProjectRegistryEntry inProject){
		
		for (FireProjectClientEventManager test : listOfEventManagers) {
			if (test.project != null && test.project.equals(inProject)){
				return test;
			}
		}
		return null;
	}

	public void addEventListener(UIAFireProjectRegistryEntry proj,Class<? extends FireClientEvent> evt, IFireClientEventListener l) {
		FireProjectClientEventManager eventManager = findByProject(proj);
		if (eventManager !=null) {
			eventManager.addEventListener(evt,l);
		}
	}

	public void removeEventListener(UIAFireProjectRegistryEntry project, Class<? extends FireClientEvent> evt, IFireClientEventListener l) {
		FireProjectClientEventManager eventManager = findByProject(project);
		if (eventManager !=null) {
			eventManager.removeEventListener(evt,l);
		}
	}

	public void dispatchEvent(UIAFireProjectRegistryEntry proj,FireClientEvent evt) {
		FireProjectClientEventManager eventManager = findByProject(proj);
		if (eventManager !=null) {
			eventManager.dispatchEvent(evt);
		}
	}

	/**
	 * Delayed events go onto the project manager's stack, so after enqueueing A then B,
	 * dequeueEvent dispatches B first; dequeueing an empty stack makes Stack.pop throw
	 * EmptyStackException.
	 */
	public void enqueueEvent(UIAFireProjectRegistryEntry proj,FireClientEvent evt) {
		FireProjectClientEventManager eventManager= findByProject(proj);
		if (eventManager !=null) {
			eventManager.enqueueEvent(evt);
		}
	}

	public void dequeueEvent(UIAFireProjectRegistryEntry proj) {
		FireProjectClientEventManager eventManager = findByProject(proj);
		if (eventManager !=null) {
			eventManager.dequeueEvent();
		}
	}

	/**
	 * Releases the event manager of the given project and removes it from the list
	 */

	public void releaseEverything(UIAFireProjectRegistryEntry proj) {
		FireProjectClientEventManager eventManager= findByProject(proj);
		if (eventManager !=null) {
			eventManager.releaseEverything();
		}
		// This runs even when no manager was found; remove(null) then drops nothing, since
		// addEventManager only ever adds new objects.
		listOfEventManagers.remove(eventManager);
	}

	public void disableEventDispatching(Class<? extends FireClientEvent> evt, IFireClientEventListener l) {
		for (FireProjectClientEventManager eventManager : listOfEventManagers) {
			eventManager.disableEventDispatching(evt, l);
		}

	}

	public void enableEventDispatching(Class<? extends FireClientEvent> evt, IFireClientEventListener l) {
		for (FireProjectClientEventManager eventManager : listOfEventManagers) {
			eventManager.enableEventDispatching(evt, l);
		}
	}

	public void dequeueAllEvents() {
		for (FireProjectClientEventManager eventManager : listOfEventManagers) {
			eventManager.dequeueAllEvents();
		}
	}
	
	/**
	 * Managers are released but stay in the list; their project becomes null, so findByProject no
	 * longer returns them.
	 */
	public void releaseEverything() {
		for (FireProjectClientEventManager eventManager : listOfEventManagers) {
			eventManager.releaseEverything();
		}
		designer = null;
	}
}
