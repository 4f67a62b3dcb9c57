package ch.abacus.lib.print;

import javax.annotation.Nonnull;

/**
 * Printer list for the Swing client, using the system pool.
 */
public class SwingPrinterList extends BasePrinterList {
  private AbaMovieSupportInterface abaMovieSupport;

  @Override
  @Nonnull
  public AbaMovieSupportInterface getAbaMovieSupport() {
    // Created on first call and reused afterwards.
    if (this.abaMovieSupport == null) {
      this.abaMovieSupport = new AbaMovieSupport();
    }
    return this.abaMovieSupport;
  }

  
  /**
   * @return pool id, always the system pool
   */
  @Override
  @Nonnull
  public String getPoolName( boolean invokedByClientVM ) {
    // The flag is ignored; every caller gets the system pool.
    return "$SYSTEM";
  }

}
