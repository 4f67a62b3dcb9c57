/*
 * Builds a compact text form of requests by walking them with RequestVisitor and appending to one
 * builder. Each request becomes "r n=" name " o=" oid " a=" followed by its arguments; lists
 * appear in brackets, maps in braces with key>value entries. The builder is never cleared, so each
 * stringify call returns all text appended so far, including earlier calls.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.shared.uitest.RequestVisitor;

import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.Map;

public class RequestStringifier extends RequestVisitor {

	private final StringBuilder sb = new StringBuilder();
	
	public String stringify(Request... _reqs) {
		traverse(_reqs);
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return sb.toString();
	}

	@Override
	protected Request visit(Request _o) {
		sb.append("r n=").append(_o.getName()).append(" o=").append(_o.getOid()).append(" a=");
		return super.visit(_o);
	}
	
	@Override
	protected void visitingList() {
		sb.append("[");
	}

	@Override
	protected void visitedList() {
		sb.append("]");
	}

	@Override
	protected void visitingMap() {
		sb.append("{");
	}

	@Override
	protected void visitedMap() {
		sb.append("}");
	}

	@Override
	protected byte[] visit(byte[] _o) {
		// Byte contents are left out; a 3-byte array prints as "b#3".
		sb.append("b#").append(_o.length);
		return _o;
	}
	
	@Override
	protected int[] visit(int[] _o) {
		// Every value is written, e.g. {4, 7} prints as "i#2:4:7".
		sb.append("i#").append(_o.length);
		for (int i = 0, n = _o.length; i < n; ++i) {
			sb.append(":").append(_o[i]);
		}
		return _o;
	}
	
	@Override
	protected <K, V> Map.Entry<K, V> visit(Map.Entry<K, V> _o) {
		sb.append(_o.getKey()).append(">");
		return super.visit(_o);
	}

	@Override
	protected Oid visit(Oid _r) {
		sb.append(_r);
		return super.visit(_r);
	}
	
	@Override
	protected <O> O visit(O _o) {
		// Fallback for any other value; StringBuilder.append writes null as "null".
		sb.append(_o);
		return _o;
	}
	
}
