/*
 * Defines the three hooks a replay uses to rewrite packets: requests about to be sent, responses
 * received during playback, and responses read from the recording, each given the packet id and a
 * Helper. PASSTHROUGH returns every argument unchanged and also serves as an identity value
 * adjuster.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.ILocationInfo;

import com.ulcjava.base.shared.internal.Request;

/**
 * Object that can adjust data during playback.
 */
public abstract class ReplayDataAdjuster
{

    /**
     * Empty type passed to every hook; it declares no members.
     */
    protected interface Helper
    {
    }

    protected abstract Request[] adjustOutgoing(Request[] _recorded, int _packetId, Helper _helper);

    protected abstract Response adjustIncoming(Response _received, int _packetId, Helper _helper);

    protected abstract Response adjustRecorded(Response _recorded, int _packetId, Helper _helper);

    @Reviewed("CR-ATK-183")
    public static final ReplayDataAdjuster PASSTHROUGH = new Passthrough();

    /**
     * Each override returns the very object it was given, so no copy is made.
     */
    private static final class Passthrough extends ReplayDataAdjuster implements IValueAdjuster
    {

        @Override
        protected Request[] adjustOutgoing(Request[] _recorded, int _packetId, Helper _helper)
        {
            return _recorded;
        }

        @Override
        protected Response adjustIncoming(Response _received, int _packetId, Helper _helper)
        {
            return _received;
        }

        @Override
        protected Response adjustRecorded(Response _recorded, int _packetId, Helper _helper)
        {
            return _recorded;
        }

        @Override
        public <O> O adjustValue(O _o, ILocationInfo _location)
        {
            return _o;
        }
        
    }

}
