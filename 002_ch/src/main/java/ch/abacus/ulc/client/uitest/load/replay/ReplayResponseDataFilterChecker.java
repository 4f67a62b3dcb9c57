/*
 * Extends equivalence checking with ignore rules that callers register as location paths on
 * per-kind Ignorers and on the oid ignorer. Filtering either side first drops housekeeping
 * requests through the superclass. It then applies the oid rules with that side's oid map, and
 * finally traverses the requests with a location-aware visitor that nulls out anything at an
 * ignored location. Both sides share the same rules, so ignored values become null in both, and
 * the inherited checkIncoming compares them.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.RequestVisitorWithLocation;

import com.ulcjava.base.shared.internal.Request;

import java.util.Collection;

public class ReplayResponseDataFilterChecker extends ReplayResponseDataChecker.ByEquivalence {
    /**
     * Holds location paths for one value kind; the private constructor means only the enclosing
     * checker creates Ignorers.
     */
    public static class Ignorer<E> {
        private final Collection<int[]> ignores = New.list();
        private Ignorer() {
        }
        /**
         * Each call adds one path. An int array passed directly is stored by reference, not
         * copied.
         */
        public void ignore(int ... context) {
            ignores.add(context);
        }
        /**
         * Null marks the visitor's current value as ignored when any registered path matches;
         * otherwise the value is returned untouched.
         */
        protected E adjust(final RequestVisitorWithLocation visitor, final E orig) {
            if (shouldIgnoreCurrentOf(visitor)) {
                return null;
            }
            return orig;
        }
        private boolean shouldIgnoreCurrentOf(final RequestVisitorWithLocation visitor) {
            for (final int[] c : ignores) {
                if (visitor.isAt(c)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One ignorer per value kind, consulted by the visitor built in filter.
     */
    private final Ignorer<Request> requests = new Ignorer<Request>();
    private final Ignorer<String> strings = new Ignorer<String>();
    private final Ignorer<Double> doubles = new Ignorer<Double>();
    private final Ignorer<Integer> ints = new Ignorer<Integer>();
    private final OidIgnorer oidIgnorer = new OidIgnorer();

    public Ignorer<String> strings() {
        return strings;
    }

    public Ignorer<Double> doubles() {
        return doubles;
    }

    public Ignorer<Integer> ints() {
        return ints;
    }

    public Ignorer<Request> requests() {
        return requests;
    }

    public OidIgnorer oids() {
        return oidIgnorer;
    }

    @Override
    protected Response filterRecorded(Response rec, int packetId, Helper helper) throws ReplayException {
        rec = super.filterRecorded(rec, packetId, helper);
        rec = filterResponse(rec, packetId, helper.recordedOidInfoProvider());
        return rec;
    }

    @Override
    protected Response filterIncoming(Response play, int packetId, Helper helper) throws ReplayException {
        play = super.filterIncoming(play, packetId, helper);
        play = filterResponse(play, packetId, helper.incomingOidInfoProvider());
        return play;
    }

    /**
     * The provider must be an AbstractOidInfoProvider, or the cast throws ClassCastException. A
     * new Response is built even when nothing was filtered.
     */
    private Response filterResponse(Response rec, int packetId, final IOidInfoProvider oidInfo) {
        Request[] reqs = rec.requests;
        reqs = oids().filter(reqs, ((AbstractOidInfoProvider) oidInfo).oidMap());
        reqs = filter(reqs, packetId);
        rec = new Response(reqs, rec.oidMappings);
        return rec;
    }
    private Request[] filter(Request[] reqs, int packetId) {
        RequestVisitorWithLocation visitor = new RequestVisitorWithLocation() {
            @Override
            protected Request visit(final Request r) {
                Request req = ReplayResponseDataFilterChecker.this.requests().adjust(this, r);
                if (req == null) {
                    return req;
                }
                return super.visit(r);
            }
            @Override
            protected <O> O visit(O o) {
                // Strings, doubles and ints are returned after ignore checks without calling
                // super; other objects fall through to the default visit.
                if (o instanceof String) {
                    final String adjusted = ReplayResponseDataFilterChecker.this.strings().adjust(this, (String) o);
                    return (O) adjusted;
                }
                if (o instanceof Double) {
                    final Double d = ReplayResponseDataFilterChecker.this.doubles().adjust(this, (Double) o);
                    return (O) d;
                }
                if (o instanceof Integer) {
                    final Integer i = ReplayResponseDataFilterChecker.this.ints().adjust(this, (Integer) o);
                    return (O) i;
                }
                return super.visit(o);
            }
        };
        // Location tracking must be seeded with the packet id before traverse so the isAt checks
        // have a location to match.
        visitor.startWithLocation(packetId);
        return visitor.traverse(reqs);
    }
}
