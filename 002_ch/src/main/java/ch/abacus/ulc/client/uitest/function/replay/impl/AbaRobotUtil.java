/*
 * Drags with the left mouse button from one screen rectangle to another using java.awt.Robot. It
 * presses at the drag point, moves the pointer step by step toward the drop point, and releases
 * there. Both speed and step size depend on whether IDEUtil reports an AbaTesting run.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.IDEUtil;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.annotation.Nonnull;

final class AbaRobotUtil {

    private AbaRobotUtil() {}

    static void dragAndDrop(@Nonnull Rectangle dragArea, @Nonnull Rectangle dropArea) {

        // Grab and drop points lie 5 pixels inside the right edge at the vertical middle, e.g.
        // x=100, width=50, y=20, height=10 gives (145, 25).
        final int fromX = ((int) dragArea.getX()) + ((int) dragArea.getWidth()) - 5;
        final int fromY = ((int) dragArea.getY()) + ((int) dragArea.getHeight()) / 2;
        final int toX = ((int) dropArea.getX()) + ((int) dropArea.getWidth()) - 5;
        final int toY = ((int) dropArea.getY()) + ((int) dropArea.getHeight()) / 2;

        final Robot robot;
        try {
            robot = new Robot();
        } catch (AWTException e) {
            // Robot construction fails in headless or restricted environments; the checked
            // AWTException is rethrown unchecked.
            throw ExceptionUtil.toUnchecked(e);
        }

        robot.setAutoDelay(IDEUtil.isInAbaTesting() ? 10 : 1);
        robot.mouseMove(fromX, fromY);
        robot.mousePress(InputEvent.BUTTON1_MASK);

        // The same step is used for both axes; under AbaTesting it is 1 pixel with a 10 ms delay
        // per event, otherwise 5 pixels with 1 ms.
        int xSteps = IDEUtil.isInAbaTesting() ? 1 : 5;
        int x, y;
        // Each pass moves toward the target by the step, falling back to 1 pixel when a full step
        // would pass it. For example x=143, toX=140 with step 5 goes 142, 141, 140, so the loop
        // ends exactly on (toX, toY).
        for (x = fromX, y = fromY; x != toX || y != toY;) {
            if (x != toX) {
                if (x > toX)
                    if (x - xSteps >= toX) x -= xSteps;
                    else x--;
                else if (x + xSteps > toX) x++;
                else x += xSteps;
            }
            if (y != toY) {
                if (y > toY)
                    if (y - xSteps >= toY) y -= xSteps;
                    else y--;
                else if (y + xSteps > toY) y++;
                else y += xSteps;
            }
            robot.mouseMove(x, y);
        }
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
    }
}
