/*
 * Compares responses as data trees. A tree is extracted from each side with the helper's value
 * adjuster and that side's oid info, and the subclass decides through allow which oid occurrences
 * and method names enter the trees. On mismatch it logs the raw requests and both tree texts. It
 * then hands the recorded-versus-replayed diff to foundDiff, which throws by default.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.client.uitest.Response;

public abstract class ReplayResponseDataTreeChecker extends ReplayResponseDataChecker {
    /**
     * The extractor delegates allow back to this checker, so each checker instance owns its own
     * extractor.
     */
    private final ResponseDataTreeExtractor extractor = new ResponseDataTreeExtractor() {
        @Override
        protected boolean allow(final IOidOccurrence occurrence, String methodName) {
            return ReplayResponseDataTreeChecker.this.allow(occurrence, methodName);
        }
    };

    @Override
    protected boolean checkIncoming(Response play, Response rec, int packetId, Helper helper) throws ReplayException {
        final IValueAdjuster adjuster = helper.valueAdjuster();
        // Without a value adjuster no tree can be extracted, so the check fails fast.
        if (null == adjuster) {
            throw new IllegalArgumentException("Need data adjuster supporting IValueAdjuster");
        }
        final ResponseDataTree play2 = extractor.extractTreeFrom(play, packetId, helper.incomingOidInfoProvider(), adjuster);
        final ResponseDataTree rec2 = extractor.extractTreeFrom(rec, packetId, helper.recordedOidInfoProvider(), adjuster);

        final boolean logAll = logAll();
        // With logAll on, tree texts are logged for every packet, and the mismatch branch skips
        // logging them a second time.
        if (logAll) {
            helper.logNonMatchingResponseTexts(play2.toXMLishString(), rec2.toXMLishString(), packetId);
        }
        if (!checkTrees(play2, rec2, packetId)) {
            // The diff is taken from the recorded tree against the replayed one.
            ResponseDataTree.Diff diff = rec2.compare(play2);
            helper.logNonMatchingResponses(play.requests, rec.requests, packetId);
            if (!logAll) {
                helper.logNonMatchingResponseTexts(play2.toXMLishString(), rec2.toXMLishString(), packetId);
            }
            return foundDiff(play2, rec2, diff, packetId);
        }
        return true;
    }
    protected boolean foundDiff(final ResponseDataTree play2, final ResponseDataTree rec2, final ResponseDataTree.Diff diff, final int packetId) throws ReplayException {
        // Never returns normally; an override may return a verdict instead of throwing.
        throw new ReplayException.ResponseDataTreeBad(play2, rec2, diff, packetId);
    }
    
    protected boolean checkTrees(final ResponseDataTree install, final ResponseDataTree update, int packetId) {
        // The replayed tree arrives as install and the recorded one as update.
        return update.equalsTree(install);
    }
    
    protected abstract boolean allow(IOidOccurrence occurrence, String methodName);
    
    protected boolean logAll() { return false; }
}
