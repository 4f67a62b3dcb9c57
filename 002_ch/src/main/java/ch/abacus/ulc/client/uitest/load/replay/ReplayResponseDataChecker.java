/*
 * Checks a replayed response against the recorded one for the same packet. Subclasses can narrow
 * either side through filterRecorded and filterIncoming, which leave responses unchanged by
 * default, and decide the match in checkIncoming. checkIncomingForEquality compares request arrays
 * in two stages, first by per-request dumps and then by formatted text. It reports a mismatch
 * through the Helper, which a subclass uses to adjust responses, log differences and look up oid
 * information for each side.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.RequestFormatter;

import com.ulcjava.base.shared.internal.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import javax.annotation.concurrent.ThreadSafe;

@Reviewed("CR-ATK-183")
@ThreadSafe()
public abstract class ReplayResponseDataChecker {
    /**
     * Default hook that returns the recorded response as it is; overrides may strip content, and
     * NO_CHECK returns null here.
     */
    protected Response filterRecorded(final Response rec, final int packetId, final Helper helper) throws ReplayException {
        return rec;
    }
    protected Response filterIncoming(final Response play, final int packetId, final Helper helper) throws ReplayException {
        return play;
    }
    protected abstract boolean checkIncoming(Response play, Response rec, int packetId, final Helper helper) throws ReplayException;
    /**
     * Arrays whose dumps differ still count as equal when their formatted texts match, so only a
     * difference in both stages is logged and returns false.
     */
    protected boolean checkIncomingForEquality(Request[] actual, Request[] expected, int packetId, final Helper helper) throws ReplayException {
        if (!areDumpsEqual(actual, expected)) {
            final String act = requestsToString(actual);
            final String exp = requestsToString(expected);
            if (!exp.equals(act)) {
                logNonMatchingResponses(actual, expected, act, exp, packetId, helper);
                return false;
            }
        }
        return true;
    }
    protected void logNonMatchingResponses(Request[] actual, Request[] expected, String actualDiffableText, String expectedDiffableText, int packetId, final Helper helper) throws ReplayException {
        helper.logNonMatchingResponses(actual, expected, packetId);
        helper.logNonMatchingResponseTexts(actualDiffableText, expectedDiffableText, packetId);
    }
    /**
     * Both arrays must be non-null. A length mismatch returns false before any dump is made, so
     * two requests against three never reach the stringifier. Otherwise pairs are compared in
     * order, and the first differing dump ends the loop.
     */
    protected static boolean areDumpsEqual(Request[] actual, Request[] expected) {
        final int n = actual.length;
        if (expected.length != n) {
            return false;
        }
        for (int i = 0; i < n; ++i) {
            final Request act = actual[i];
            final Request exp = expected[i];
            final String actDump = dump(act);
            final String expDump = dump(exp);
            if (!actDump.equals(expDump)) {
                return false;
            }
        }
        return true;
    }
    /**
     * A new stringifier is built for every request, so no instance is shared between calls or
     * threads.
     */
    private static String dump(Request req) {
        return new RequestStringifier().stringify(req);
    }
    /**
     * Compares by Java serialization bytes. An object that cannot be serialized raises an
     * IOException, which surfaces here as a RuntimeException.
     */
    protected static boolean areSerializationsEqual(Object actual, Object expected) {
        try {
            final byte[] actualB = serializeToBytes(actual);
            final byte[] recordedB = serializeToBytes(expected);
            return Arrays.equals(actualB, recordedB);
        }
        catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    private static byte[] serializeToBytes(Object obj) throws IOException {
        final ByteArrayOutputStream bs = new ByteArrayOutputStream();
        final ObjectOutputStream os = new ObjectOutputStream(bs);
        os.writeObject(obj);
        // Closing the object stream flushes its buffered bytes into bs; reading the bytes before
        // this could return incomplete data.
        os.close();
        bs.close();
        return bs.toByteArray();
    }
    /**
     * A null array yields null. Any other array is wrapped in reqs markers, which gives both sides
     * the same framing for diffing.
     */
    private String requestsToString(final Request[] requests) {
        if (requests == null) {
            return null;
        }
        return "<reqs>\n" + new RequestFormatter().format(requests).toString() + "\n</reqs>\n";
    }
    /**
     * Skips checking altogether. The recorded side is filtered to null and every incoming response
     * is accepted.
     */
    public static final ReplayResponseDataChecker NO_CHECK = new ReplayResponseDataChecker() {
        @Override
        protected Response filterRecorded(Response rec, int packetId, Helper helper) {
            return null;
        }
        @Override
        protected boolean checkIncoming(Response play, Response rec, int packetId, Helper helper) {
            return true;
        }
    };
    /**
     * Callbacks supplied to the checker for adjusting each side, logging mismatches, and reaching
     * the value adjuster and the oid info of each side.
     */
    protected static interface Helper {
        Response adjustIncoming(Response result, int packetId) throws ReplayException;
        Response adjustRecorded(Response result, int packetId) throws ReplayException;
        IValueAdjuster valueAdjuster();
        void logNonMatchingResponses(Request[] actual, Request[] expected, int packet) throws ReplayException;
        void logNonMatchingResponseTexts(String actual, String expected, int packet) throws ReplayException;
        IOidInfoProvider incomingOidInfoProvider();
        IOidInfoProvider recordedOidInfoProvider();
    }
    /**
     * Both sides pass through the same filterResponse, so housekeeping requests present on only
     * one side cannot cause a mismatch.
     */
    public static abstract class HousekeepingRequestsFilter extends ReplayResponseDataChecker {
        @Override
        protected Response filterIncoming(Response play, int packetId, Helper helper) throws ReplayException {
            return filterResponse(play, packetId, helper);
        }
        @Override
        protected Response filterRecorded(Response rec, int packetId, Helper helper) throws ReplayException {
            return filterResponse(rec, packetId, helper);
        }
        // Drops all "removeOidsFromRegistry" requests; returns the response unchanged if there were none
        protected Response filterResponse(Response rec, int packetId, Helper helper) {
            // Kept requests fill the first m slots of filtered. With 5 requests and 2 removals, m
            // is 3, and New.copyOf receives a 3-element target while the oid mappings are carried
            // over unchanged.
            Request[] requests = rec.requests;
            final int n = requests.length;
            Request[] filtered = new Request[n];
            int m = 0;
            for (int i = 0; i < n; ++i) {
                final Request r = requests[i];
                if (!"removeOidsFromRegistry".equals(r.getName())) {
                    filtered[m++] = r;
                }
            }
            if (m == n) {
                return rec;
            }
            return new Response(New.copyOf(filtered, new Request[m]), rec.oidMappings);
        }
    }
    public static class ByEquivalence extends HousekeepingRequestsFilter {
        @Override
        protected boolean checkIncoming(Response play, Response rec, int packetId, Helper helper) throws ReplayException {
            // Both sides go through the helper's adjustments before comparison, so differences the
            // helper normalizes do not count.
            play = helper.adjustIncoming(play, packetId);
            rec = helper.adjustRecorded(rec, packetId);
            return checkIncomingForEquality(play.requests, rec.requests, packetId, helper);
        }
    }
    /**
     * Shared instance; ByEquivalence has no fields, so one object serves every caller.
     */
    public static final ReplayResponseDataChecker EQUIVALENCE = new ByEquivalence();
}
