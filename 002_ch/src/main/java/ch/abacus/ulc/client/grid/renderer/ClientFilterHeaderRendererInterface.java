/*
 * Lets header renderers of different columns pass filter editing between them and answer header
 * mouse hit tests.
 */
package ch.abacus.ulc.client.grid.renderer;

import java.awt.Rectangle;

public interface ClientFilterHeaderRendererInterface {

    boolean isOnFilterEditor(int x, int y, Rectangle rectangle);

    boolean startFilterEditMode(int col);

    boolean mouseMoving(int x, int y, Rectangle rectangle);

    boolean mouseExited();

    void endFilterEditMode();
}
