// Stand-in for the embedded HTML browser library (ice.*), written from the project's callers.
package ice.util.alg;

import java.util.HashMap;
import java.util.Map;

/** A browser session: the services (e.g. the image cache) of the browsers built on it. */
public class Session {

    private final Map<Class<?>, Object> services = new HashMap<>();

    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> void put(Class<T> type, T service) {
        services.put(type, service);
    }
}
