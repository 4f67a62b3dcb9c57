/*
 * Callbacks for native drag moves, drops with file paths, and drag exit.
 */
package ch.abacus.mac.dd;

import java.awt.Point;
import java.awt.Rectangle;

public interface MacDDCallback {

  void onMove(Point screenPt, Rectangle sourceBounds);

  void onDrop(String[] paths, Point screenPt, Rectangle sourceBounds);

  void onExit();

}
