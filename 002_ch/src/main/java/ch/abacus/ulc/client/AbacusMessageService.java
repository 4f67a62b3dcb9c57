/*
 * Routes text messages from the client environment to handlers registered by name. A message of
 * the form name:value is split at the first colon, and each handler registered for that name gets
 * both parts in registration order; without a colon the value is null. The static registry is
 * shared by every instance.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.ClientEnvironmentAdapter;
import com.ulcjava.base.client.IMessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

public class AbacusMessageService implements IMessageService {

	private static final Logger LOG = Logger.getLogger(AbacusMessageService.class.getSimpleName());

	/**
	 * Handler lists by message name, guarded by synchronizing on the map itself.
	 */
	private static final HashMap<String, ArrayList<IAMessageHandler>> mMessageExecutor = new HashMap<>();

	@Override
	public void handleMessage(String msg) {
		String value = null;
		// Example: open:abc:1 gives the name open and the value abc:1.
		int pos = msg.indexOf(':');
		if (pos != -1) {
			value = msg.substring(pos + 1);
			msg = msg.substring(0, pos);
		}
		synchronized (mMessageExecutor) {
			ArrayList<IAMessageHandler> handlers = mMessageExecutor.get(msg);
			if (handlers != null) {
				for (IAMessageHandler handler : handlers) {
					handler.handleMessage(msg, value);
				}
			} else {
				LOG.warning("No consumer found for message: '" + msg + "'");
			}
		}
	}

	public static void addMessageRunner(String msg, Runnable runnable) {
		addMessageRunner(msg, new IAMessageHandler() {

			@Override
			public void handleMessage(String msg, String value) {
				runnable.run();
			}
		});
	}

	public static void addMessageRunner(String msg, IAMessageHandler handler) {
		synchronized (mMessageExecutor) {
			ArrayList<IAMessageHandler> handlers = mMessageExecutor.get(msg);
			if (handlers == null) {
				handlers = new ArrayList<>();
				mMessageExecutor.put(msg, handlers);
			}
			handlers.add(handler);
		}
	}

	public static void install() {
		// Leaves an existing instance in place, so repeated calls keep a single service.
		if (!(ClientEnvironmentAdapter.getMessageService() instanceof AbacusMessageService)) {
			ClientEnvironmentAdapter.setMessageService(new AbacusMessageService());
		}
	}

}
