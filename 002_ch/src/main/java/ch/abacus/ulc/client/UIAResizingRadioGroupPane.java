/*
 * Border layout pane that, after each layout, sets its own height to the summed preferred heights
 * of the radio buttons inside it and enlarges its parent if the pane no longer fits. The parent is
 * changed only when it is an AnchoringLayoutPanel whose ULCAnchoringLayoutManager knows this pane.
 * The needed parent size is the pane's new size plus either its anchor distances or its current
 * position, depending on the anchoring bits. The parent only ever grows, and only then are its
 * preferred size, size and anchoring constraints updated and its layout re-run.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.layout.ULCAnchoringComponent;
import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.util.IGradientAware;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JRadioButton;

public class UIAResizingRadioGroupPane extends UIABorderLayoutPane {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // With any creation arguments the plain UIABorderLayoutPane object is built, so the
        // resizing below applies only to creation without arguments.
        if (arguments != null && arguments.length > 0) {
            // Analog zu UIABorderLayoutPane
            return super.createBasicObject(arguments);
        }

        return new ResizingRadioGroupPane(this);
    }

    public class ResizingRadioGroupPane extends BasicBorderLayoutPane implements IGradientAware {

        @SuppressWarnings("unused")
        private final UIAResizingRadioGroupPane uiObject;

        public ResizingRadioGroupPane(final UIAResizingRadioGroupPane uiaResizingRadioGroupPane) {
            super();
            uiObject = uiaResizingRadioGroupPane;
        }

        @Override
        public void doLayout() {
            // The superclass lays out the children first; the fix-up then replaces this pane's
            // height, so it runs after every layout.
            super.doLayout();
            fixupContainerAfterScaling();
        }

        /**
         * Radio buttons count with their preferred height and other containers are searched
         * recursively; other components add nothing. JRadioButton is tested first, so a button is
         * not also searched. Example: two buttons of height 20 plus a nested panel holding one of
         * height 22 gives 62.
         */
        int calculateTotalHeight(Container cont) {
            Component [] components = cont.getComponents();
            int totalHeight = 0;

            for (Component component: components) {
                if (component instanceof JRadioButton) { 
                    Dimension dimension = component.getPreferredSize();
                    if (dimension != null) {
                        totalHeight += dimension.getHeight();
                    }
                } else if (component instanceof Container) { 
                    // Rekursiver Abstieg
                    totalHeight += calculateTotalHeight((Container)component);
                }
            }
            return totalHeight;
        }

        public void fixupContainerAfterScaling(){

            Container container = getParent();
            if (container != null && container instanceof AnchoringLayoutPanel) {
                AnchoringLayoutPanel parentContainer = (AnchoringLayoutPanel)container;
                Dimension dimension = getSize();
                if (dimension != null) {
                    // The width is kept and only the height is replaced; with no radio buttons
                    // inside, the height becomes 0.
                    Dimension newSize = new Dimension(dimension.width, calculateTotalHeight(this));
                    setSize(newSize);
                    Point ptRegistered = getLocation();
                    Dimension parentContainerSize = parentContainer.getSize();
                    LayoutManager mgr = parentContainer.getLayout();
                    if (mgr != null && mgr instanceof ULCAnchoringLayoutManager) { 
                        ULCAnchoringLayoutManager layoutManager = (ULCAnchoringLayoutManager)mgr;
                        ULCAnchoringComponent anchoringInfo = layoutManager.findAnchoringComponent(this);
                        if (anchoringInfo != null) { 
                            Dimension necessaryContainerSize = new Dimension(newSize.width, newSize.height);
                            // anchoring bits: 1 top, 2 bottom, 4 left, 8 right
                            if ((anchoringInfo.anchoring.getAnchoring() & 4) == 4) {
                                // Anchored left: the left anchor distance counts; otherwise the
                                // pane's current x position does.
                                necessaryContainerSize.width += anchoringInfo.anchoring.anchorLeft;
                            } else {
                                necessaryContainerSize.width += ptRegistered.x;
                            }
                            if ((anchoringInfo.anchoring.getAnchoring() & 8) == 8) {
                                // A right anchor adds its margin beyond the pane's right edge.
                                // Example: pane 120x60 at (10,5) with top and left anchors of 5
                                // and 10 needs 130x65.
                                necessaryContainerSize.width += anchoringInfo.anchoring.anchorRight;
                            } 
                            if ((anchoringInfo.anchoring.getAnchoring() & 1) == 1) {
                                necessaryContainerSize.height += anchoringInfo.anchoring.anchorTop;
                            } else {
                                necessaryContainerSize.height += ptRegistered.y;
                            }
                            if ((anchoringInfo.anchoring.getAnchoring() & 2)==2){
                                necessaryContainerSize.height += anchoringInfo.anchoring.anchorBottom;
                            }
                            // Takes the larger of the parent's size and the needed size in each
                            // dimension separately, so the parent never shrinks.
                            Dimension newParentSize = new Dimension((parentContainerSize.width > necessaryContainerSize.width) ? parentContainerSize.width : necessaryContainerSize.width,
                                    (parentContainerSize.height > necessaryContainerSize.height) ? parentContainerSize.height : necessaryContainerSize.height);
                            // Once the parent is already big enough the sizes are equal and
                            // nothing is changed, so later layouts do no further work here.
                            if (!newParentSize.equals(parentContainerSize)){
                                parentContainer.setPreferredSize(newParentSize);
                                parentContainer.setSize(newParentSize);
                                parentContainer.setAnchoringConstraints(newParentSize.width, newParentSize.height);
                                // The parent is laid out again at once, so its children, this pane
                                // included, are placed against the enlarged bounds.
                                mgr.layoutContainer(parentContainer);
                            }
                        }
                    }
                }
            }
        }

    } // ResizingRadioGroupPane
}// UIAResizingRadioGroupPane
