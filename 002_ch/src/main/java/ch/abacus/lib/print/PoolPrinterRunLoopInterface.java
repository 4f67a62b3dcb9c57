/*
 * Contract: run a loop in a given working directory and report its outcome.
 */
package ch.abacus.lib.print;

import java.io.File;

import javax.annotation.Nonnull;

public interface PoolPrinterRunLoopInterface {

   @Nonnull
   PoolPrinterResult doRunLoop(@Nonnull File workingDirectory);

}
