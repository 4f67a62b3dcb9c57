/*
 * Tracks, as a state machine, the order in which a subclass reads a recorded data track. Each
 * record runs through REQ, WAIT, RSP, DUR and then a POLLIF decision, which may start a polling
 * loop. A subclass calls check or next with the states it may legally be in before each read. Any
 * read out of order throws IllegalStateException, and close requires EOF.
 */
package ch.abacus.ulc.client.uitest.load;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;

public abstract class DataTrack implements Closeable {

   private static final boolean LOG = false;

   /**
    * Declaration order matters: unconditional next() moves to the following ordinal, so
    * REQ→WAIT→RSP→DUR→POLLIF and POLLTOTAL→POLLDUR.
    */
   protected enum State {
      MORE, REQ, WAIT, RSP, DUR,

      POLLIF, EOF,

      POLLMORE, POLLREQ, POLLRSP, POLLTOTAL,

      POLLDUR
   }

   private State state = State.MORE;

   /**
    * Closes this data track. Namely asserts it is fully read
    */
   @Override
   public void close() throws IOException {
      check(State.EOF);
   }

   protected final void next(State... _allowed) {
      check(_allowed);
      next();
   }

   protected final void next(boolean _condition, State... _allowed) {
      check(_allowed);
      next(_condition);
   }

   protected final void check(State... _allowed) {
      for (int i = 0; i < _allowed.length; i++) {
         if (state == _allowed[i]) {
            return;
         }
      }
      throw new IllegalStateException("Expected one of " + Arrays.toString(_allowed) + ", but found " + state);
   }

   /**
    * Only MORE, POLLIF and POLLMORE branch. For example, at POLLMORE true repeats the poll
    * response and false ends the loop via POLLTOTAL.
    */
   private final void next(boolean _condition) {
      switch (state) {
      case MORE:
         state = _condition ? State.REQ : State.EOF;
         break;

      case POLLIF:
         state = _condition ? State.POLLREQ : State.MORE;
         break;

      case POLLMORE:
         state = _condition ? State.POLLRSP : State.POLLTOTAL;
         break;

      default:
         throw new IllegalStateException("Conditional state expected, but found " + state);
      }
   }

   /**
    * POLLREQ and POLLRSP return to POLLMORE to form the poll loop, and POLLDUR returns to MORE for
    * the next record.
    */
   private final void next() {
      switch (state) {
         case MORE :
         case POLLIF :
         case POLLMORE :
         case EOF :
            throw new IllegalStateException("Unconditional state expected, but found " + state);
         case POLLDUR :
            state = State.MORE;
            break;
      case POLLREQ:
      case POLLRSP:
         state = State.POLLMORE;
         break;
      default :
         state = State.values()[state.ordinal() + 1]; // simply the next
         break;
      }
   }
}
