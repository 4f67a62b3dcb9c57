/*
 * Mouse listener, shared by any number of handle components, that drags one destination component.
 * A press records the screen point and the destination's location, each drag offsets that location
 * by the distance the pointer has travelled, and a release ends the drag.
 */
package ch.abacus.ulc.client.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Dragging a component with the mouse moves another one (e.g. a label moves its undecorated
 * window).
 */
public class ComponentMover extends MouseAdapter {

  private final Component mDestination;
  private Point mPressed;
  private Point mLocation;

  /**
   * Dragging the handles moves the destination.
   */
  public ComponentMover(Component destination, Component... handles) {
    mDestination = destination;
    for (Component handle : handles) {
      registerComponent(handle);
    }
  }

  public void registerComponent(Component handle) {
    handle.addMouseListener(this);
    handle.addMouseMotionListener(this);
  }

  public void deregisterComponent(Component handle) {
    handle.removeMouseListener(this);
    handle.removeMouseMotionListener(this);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Screen coordinates keep the reference point fixed even when moving the destination also
    // moves the handle under the pointer.
    mPressed = e.getLocationOnScreen();
    mLocation = mDestination.getLocation();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (mPressed == null) {
      return;
    }
    Point now = e.getLocationOnScreen();
    // Example: pressed at (100,100) with the destination at (10,20), then dragged to (130,90),
    // gives the location (40,10).
    mDestination.setLocation(mLocation.x + now.x - mPressed.x, mLocation.y + now.y - mPressed.y);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    mPressed = null;
  }
}
