/*
 * Rewrites UI class names in server responses to registered custom subclasses. After the decorated
 * query returns, the description maps of each descriptions request are scanned. A type entry
 * naming a registered class is replaced in place by its registered target. Registrations live in
 * static maps shared by every instance.
 */
package ch.abacus.ulc.client.uitest.function;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.AbstractQueryConnectorDecorator;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.Map;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Type rewriter for consistency between base and client environment.
 */
@Reviewed("CR-ATK-183")
@ThreadSafe
public class TypeRewritingConnectorDecorator extends AbstractQueryConnectorDecorator {
	private static final Map<Class<?>, Class<?>> customUIClassMap = New.map();
	/**
	 * The same registrations keyed by class name, since descriptions carry types as strings.
	 */
	private static final Map<String, String> customUIClassNameMap = New.map();

	/**
	 * Keeps the most specific target: a target that is a supertype of the current one is ignored,
	 * a subtype replaces it, and an unrelated one throws. Example: with A registered to B2, which
	 * extends B, registering A to B is ignored and registering A to B3, which extends B2, replaces
	 * it.
	 */
	public static <S extends UIProxy, T extends S> void registerCustomUIClass(Class<S> _from, Class<T> _to) {
		Class<?> wasTo = customUIClassMap.get(_from);
		if (null != wasTo) {
			if (_to.isAssignableFrom(wasTo)) {
				return;
			}
			if (!wasTo.isAssignableFrom(_to)) {
				throw new IllegalArgumentException("Cannot register divergent types");
			}
		}
		customUIClassMap.put(_from, _to);
		customUIClassNameMap.put(_from.getName(), _to.getName());
	}

	private static String customUIClassNameFor(String _className) {
		return customUIClassNameMap.get(_className);
	}

	public TypeRewritingConnectorDecorator(IQueryConnector _decorated) {
		super(_decorated);
	}

	@Override
	public Response sendQuery(Request[] _requests) throws ConnectorException {
		return rewriteTypes(super.sendQuery(_requests));
	}

	private Response rewriteTypes(Response _received) {
		// The requests are changed in place; the new Response reuses them along with the same oid
		// mappings.
		return new Response(rewriteTypes(_received.requests), _received.oidMappings);
	}

	private Request[] rewriteTypes(Request[] _received) {
		for (Request r : _received) {
			rewriteTypes(r);
		}
		return _received;
	}

	private void rewriteTypes(Request _r) {
		if ("descriptions".equals(_r.getName())) {
			rewriteTypes(_r.getArgs());
		}
	}

	@SuppressWarnings("unchecked")
	private void rewriteTypes(Anything _args) {
		Map<Oid, Anything> descs = (Map<Oid, Anything>) _args.toObject();
		for (Anything desc : descs.values()) {
			rewriteTypes((Map<String, Object>) desc.toObject());
		}
	}

	private void rewriteTypes(Map<String, Object> _desc) {
		String type = (String) _desc.get("type");
		if (null != type) {
			String found = customUIClassNameFor(type);
			if (null != found) {
				_desc.put("type", found);
			}
		}
	}
}
