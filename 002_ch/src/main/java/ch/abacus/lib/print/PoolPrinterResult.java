/*
 * Immutable pair of a success flag and an optional error message, the outcome type returned by
 * PoolPrinterRunLoopInterface.doRunLoop.
 */
package ch.abacus.lib.print;

import javax.annotation.Nullable;

public final class PoolPrinterResult {
   private final boolean result;
   @Nullable
   private final String error;

   public PoolPrinterResult(@Nullable String error, boolean result) {
      this.error = error;
      this.result = result;
   }

   public boolean isResult() {
      return result;
   }

   @Nullable
   public String getError() {
      return error;
   }

}
