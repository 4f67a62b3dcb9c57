/*
 * Warms font metrics for every font of the local graphics environment: for each font it gets a
 * FontMetrics from an off-screen Canvas and measures one character. load starts this work on a new
 * thread named after the class and returns at once. Any Throwable is logged as a warning instead
 * of propagating, and the elapsed time is logged in seconds with two decimals, for example 1 500
 * 000 000 ns as "1.50".
 */
package ch.abacus.ulc.client;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Preloads the metrics of all fonts in its own thread. */
final class FontPreLoader {
  private static final Logger LOG = Logger.getLogger(FontPreLoader.class.getName());

  private FontPreLoader() {
    super();
  }

  static void load() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          loadImpl();
        } catch (Throwable e) {
          LOG.log(Level.WARNING, "Error while pre loading fonts", e);
        }
      }
    }, FontPreLoader.class.getName()).start();
  }

  private static void loadImpl() {
    long startTimeNs = System.nanoTime();
    final Canvas c = new Canvas();
    final Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    for (Font font : fonts) {
      final FontMetrics fm = c.getFontMetrics(font);
      // The measured width is discarded; the call is made only to force the metrics to be
      // computed.
      fm.charWidth('A');
    }
    final long diffNs = System.nanoTime() - startTimeNs;
    DecimalFormat df = new DecimalFormat("0.00");
    LOG.info(String.format("Pre load %s font's took %s seconds", fonts.length, df.format(diffNs / (double) TimeUnit.SECONDS.toNanos(1))));
  }
}
