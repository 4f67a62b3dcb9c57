/*
 * Sends every recording call to a fixed list of tracks, one after another in the order given at
 * construction. Each write and close call loops over the same array with the same arguments, so
 * all tracks see the same sequence of events. If one track throws an IOException, the loop stops
 * there, and tracks later in the array do not get that call.
 */
package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;

/**
 * This class is used to combine several output-tracks (e.g. the binary track and the XML-track).
 * All methods are delegated to the underlying tracks in the order of their defintion. 
 */
public class RecordingTrackComposition implements IRecordingTrack {
   /**
    * Holds the tracks in the order they were passed in, and every method iterates over them in
    * that order.
    */
   private final IRecordingTrack[] composed;
   
   public RecordingTrackComposition(IRecordingTrack... _composed) {
      // Cloning the varargs array means later changes to the caller's array cannot change which
      // tracks receive calls.
      composed = _composed.clone();
   }
   
   @Override
   public void writeRequest(Request[] _requests, long _duration, int _id) throws IOException {
      for(IRecordingTrack t : composed)
         t.writeRequest(_requests, _duration, _id);
   }

   @Override
   public void writeResponse(Response _response, long _duration, int _id) throws IOException {
      for(IRecordingTrack t : composed)
         t.writeResponse(_response, _duration, _id);
   }

   @Override
   public void writePollingStart() throws IOException {
      for(IRecordingTrack t : composed)
         t.writePollingStart();
   }

   @Override
   public void writePollingRequest(Request[] _requests, boolean _initial, int _id) throws IOException {
      for(IRecordingTrack t : composed)
         t.writePollingRequest(_requests, _initial, _id);
   }

   @Override
   public void writePollingResponse(Response _response, boolean _checked, int _id) throws IOException {
      for(IRecordingTrack t : composed)
         t.writePollingResponse(_response, _checked, _id);
   }

   @Override
   public void writePollingEnd(int _totalTimers, long _duration) throws IOException {
      for(IRecordingTrack t : composed)
         t.writePollingEnd(_totalTimers, _duration);
   }

   @Override
   public void close() throws IOException {
      for(IRecordingTrack t : composed)
         t.close();
   }
}
