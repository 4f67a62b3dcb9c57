package ch.abacus.ulc.client;

import ch.abacus.lib.swing.BasePoint;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.client.util.IGradientAware;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UILayeredPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Implementation of a layered pane.
 */
public class UIALayeredPane extends com.ulcjava.base.client.UILayeredPane {

    /**
     * Pairs the point on the aligned component with the point on its anchor component. One Anchor
     * is kept per aligned component so the alignment can be reapplied on every resize.
     */
    private static class Anchor {
        /**
         * Creates an Anchor.
         *
         * @param targetPoint where the component should be anchored
         * @param anchorPoint where the component should be anchored to (see {@link #Anchor})
         * @param anchor the component to be used as the anchor for this anchor
         */
        private Anchor(BasePoint targetPoint, BasePoint anchorPoint,
                UIComponent anchor) {
            super();
            TargetPoint = targetPoint;
            AnchorPoint = anchorPoint;
            Anchor = anchor;
        }

        /**
         * Point of the component this anchor belongs to that should align to the anchor point of it's anchor.
         */
        public BasePoint TargetPoint;

        /**
         * Point of the anchor component to that the target point of this anchor should be aligned with.
         */
        public BasePoint AnchorPoint;

        /**
         * The anchor component that this anchor should follow concerning changes in location and size.
         */
        public UIComponent Anchor;

    }

    /**
     * Null until the first addFillingComponent call. Its creation is what installs the single
     * resize listener for all filling components.
     */
    private List<UIComponent> fillingComponents;

    private boolean m_GradientEnabled = false;
    private Color m_GradientStart = null;
    private Color m_GradientEnd = null;

    private GradientType m_GradientType;

    /**
     * Registry for adding anchors (if necessary).
     */
    private HashMap<UIComponent, Anchor> mAlignedComponents;


      /**
       * Adds a component that fills the whole layered pane.
       *
       * @param comp the component that fills the layered pane
       * @param layer The integer specifying layering order (z-order). Lower numbers put the component closer to the bottom; higher numbers put the component closer to the top.
       * @param position the position of the component within its layer
       */
      public void addFillingComponent(final UIComponent comp, final Integer layer, final int position) {
          // Only the first call registers the resize listener, so filling components added later
          // are still stretched on resize without stacking listeners.
          if(fillingComponents == null) {
              fillingComponents = new ArrayList<UIComponent>();
              getBasicLayeredPane().addComponentListener(new ComponentAdapter() {
                  @Override
                  public void componentResized(ComponentEvent e) {
                      for (UIComponent fillingComp : fillingComponents) {
                          // stretch pane
                          Component fillingComponent = fillingComp.getBasicComponent();
                          // Filling components are sized from the layered pane's own bounds and
                          // always placed at the origin (0, 0).
                          java.awt.Rectangle parentBounds = getBasicLayeredPane().getBounds();
                          boolean takeMax = true;
                          // The preferred size acts as a lower bound, so a component never shrinks
                          // below it when the pane gets smaller.
                          Dimension minimumSize = fillingComp.getBasicComponent().getPreferredSize();

                          if (fillingComp.getBasicComponent() instanceof Container) {
                              Container container = (Container) fillingComp.getBasicComponent();
                              // The scroll pane itself always takes exactly the pane's bounds. Its
                              // viewport is made non-opaque so the pane background, including a
                              // gradient, shows through.
                              if (container instanceof JScrollPane) {
                                  final JScrollPane scrollPane = (JScrollPane) container;
                                  scrollPane.setBounds(parentBounds);
                                  scrollPane.getViewport().setOpaque(false);

                                  // Only the first child of the viewport is considered, and only
                                  // if it is a Container.
                                  if (scrollPane.getViewport().getComponents().length > 0
                                          && scrollPane.getViewport().getComponents()[0] instanceof Container) {
                                      // use the preferred size of the scrollpane's view if
                                      // that view has a layout manager
                                      container = (Container) scrollPane.getViewport().getComponent(0);
                                  }
                              }

                              // With a layout manager, its preferred layout size replaces the
                              // preferred size, and the container receives the bounds. For a
                              // scroll pane, that container is the scroll pane's view.
                              if (container.getLayout() != null) {
                                  minimumSize = container.getLayout().preferredLayoutSize(container);
                                  fillingComponent = container;
                              } else {
                                  // Without a layout manager, the size is not capped by the
                                  // maximum size below.
                                  takeMax = false;
                              }
                          }
                          // Example: pane 400x300, minimum 500x200 gives 500x300.
                          int width = Math.max((int) parentBounds.getWidth(), (int) minimumSize
                                  .getWidth());
                          int height = Math.max((int) parentBounds.getHeight(), (int) minimumSize
                                  .getHeight());
                          // limit to getMaximumSize() unless the container has no layout manager
                          if (takeMax) {
                              // The cap comes from the filling component's own maximum size, even
                              // when its scroll pane view is the component being resized. Example:
                              // a maximum width of 450 turns width 500 into 450.
                              Dimension maximumSize = fillingComp.getBasicComponent().getMaximumSize();
                              width = Math.min(width, (int) maximumSize.getWidth());
                              height = Math.min(height, (int) maximumSize.getHeight());
                          }
                          // set bounds
                          fillingComponent.setBounds(new java.awt.Rectangle(0, 0, width, height));
                      }
                      // The root is validated once, after every filling component has new bounds.
                      SwingUtilities.getRoot(getBasicLayeredPane()).validate();
                  }
              });
          }
          // The initial bounds are set here because the listener only reacts to later resizes.
          fillingComponents.add(comp);
          comp.getBasicComponent().setBounds(getBasicLayeredPane().getBounds());
          getBasicLayeredPane().add(comp.getBasicComponent(), layer, position);
      }


    /**
     * @see com.ulcjava.base.client.UILayeredPane#createBasicObject(Object[])
     */
    protected Object createBasicObject(Object[] args) {
        // Returns the gradient-aware pane so that paintComponent can apply the gradient settings
        // of this object.
        return new UIABasicLayeredPane();
    }

    /**
     * As an extension of {@link BasicLayeredPane} this pane may have a gradient
     * color as a background.
     *
     * @bbl.DP
     * category: 160-UIALayeredPane
     *
     * @param _Enabled new state for gradient at background
     */
    public void setGradientEnabled(final boolean _Enabled) {
        // Only stores the flag; nothing here triggers a repaint, so the change shows on the next
        // paint.
        m_GradientEnabled = _Enabled;
    }

    /**
     * Starting color of gradiant - it's direction is defined by {@link #setGradientType(String)}.
     *
     * @bbl.DP
     * category: 160-UIALayeredPane
     *
     * @param start start color of gradiant
     */
    public void setGradientStart(Color start) {
        m_GradientStart = start;
    }

    /**
     * Ending color of gradiant - it's direction is defined by {@link #setGradientType(String)}.
     *
     * @bbl.DP
     * category: 160-UIALayeredPane
     *
     * @param end end color of gradiant
     */
    public void setGradientEnd(Color end) {
        m_GradientEnd = end;
    }

    /**
     * Defines the type of gradient
     *
     * @bbl.DP
     * category: 160-UIALayeredPane
     *
     * @param _gradientType gradient Type written as String
     */
    public void setGradientType(String _gradientType){
        // The string must name a GradientType value; it is resolved when set, not when painting.
        m_GradientType = GradientType.valueOf(_gradientType);
    }

    /**
     * Basic implementation of a layered pane.
     */
    public class UIABasicLayeredPane extends UILayeredPane.BasicLayeredPane implements IGradientAware {

        /**
         * Creates an UIABasicLayeredPane.
         */
        public UIABasicLayeredPane() {
            super(UIALayeredPane.this);
        }

        /**
         * {@inheritDoc}
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        @Override
        protected void paintComponent(Graphics g) {
            // The gradient is painted first so the regular component painting happens on top of
            // it.
            GradientPainter.applyGradient(this, g);
            super.paintComponent(g);
        }

        /**
         * {@inheritDoc}
         * @see ch.abacus.ulc.client.util.IGradientAware#isGradientEnabled()
         */
        @Override
        public boolean isGradientEnabled() {
            // These getters read the outer pane's fields on every call, so the gradient setters
            // take effect without further wiring.
            return m_GradientEnabled;
        }

        /**
         * {@inheritDoc}
         * @see ch.abacus.ulc.client.util.IGradientAware#getGradientStart()
         */
        @Override
        public java.awt.Color getGradientStart() {
            return m_GradientStart;
        }

        /**
         * {@inheritDoc}
         * @see ch.abacus.ulc.client.util.IGradientAware#getGradientEnd()
         */
        @Override
        public java.awt.Color getGradientEnd() {
            return m_GradientEnd;
        }

        /**
         * {@inheritDoc}
         * @see ch.abacus.ulc.client.util.IGradientAware#getGradientType()
         */
        @Override
        public GradientType getGradientType() {
            return m_GradientType;
        }

    }


    /**
     * Fit bounds of one component to those of another component.
     *
     * @param target the one to arrange bounds for
     * @param targetBase point of the target component (where it should be anchored)
     * @param anchor the component the target is aligned to
     * @param anchorBase point of the anchor component the target point is aligned to
     */
    private void applyBounds(UIComponent target, BasePoint targetBase, UIComponent anchor, BasePoint anchorBase) {
        // work in coordinates relative to the root pane
        final java.awt.Point anchorOnScreen = anchor.getBasicComponent().getLocationOnScreen();
        // Positions are computed relative to the root pane: the anchor's screen location minus the
        // root pane's screen location. getLocationOnScreen requires both components to be showing.
        final java.awt.Point rootOnScreen = SwingUtilities.getRootPane(anchor.getBasicComponent()).getLocationOnScreen();
        final java.awt.Rectangle anchorRect = new java.awt.Rectangle(
                new java.awt.Point(anchorOnScreen.x - rootOnScreen.x, anchorOnScreen.y - rootOnScreen.y), anchor.getBasicComponent().getSize());
        // The target keeps its preferred size, not its current size. Only its location depends on
        // the anchor.
        final java.awt.Rectangle targetRect = new java.awt.Rectangle(new java.awt.Point(0, 0), target.getBasicComponent().getPreferredSize());

        // Example: anchor at (10,20) with size 100x30, and target preferred size 80x40. topLeft to
        // bottomLeft gives bounds (10,50,80,40), directly below with the left edges flush.
        // bottomRight to topRight gives (30,-20,80,40).
        switch (targetBase) {
        case bottomLeft:
            switch (anchorBase) {
            case bottomLeft:
                // Bottom edges align: y = anchor.y + anchor.height - target.height.
                target.getBasicComponent().setBounds(anchorRect.x, anchorRect.y + anchorRect.height - targetRect.height, targetRect.width, targetRect.height);
                break;
            case topLeft:
                target.getBasicComponent().setBounds(anchorRect.x, anchorRect.y - targetRect.height, targetRect.width, targetRect.height);
                break;
            case bottomRight:
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width, anchorRect.y + anchorRect.height - targetRect.height, targetRect.width, targetRect.height);
                break;
            case topRight:
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width, anchorRect.y - targetRect.height, targetRect.width, targetRect.height);
                break;
            }
            break;
        case topLeft:
            switch (anchorBase) {
            case bottomLeft:
                target.getBasicComponent().setBounds(anchorRect.x, anchorRect.y + anchorRect.height, targetRect.width, targetRect.height);
                break;
            case topLeft:
                target.getBasicComponent().setBounds(anchorRect.x, anchorRect.y, targetRect.width, targetRect.height);
                break;
            case bottomRight:
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width, anchorRect.y + anchorRect.height, targetRect.width, targetRect.height);
                break;
            case topRight:
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width, anchorRect.y, targetRect.width, targetRect.height);
                break;
            }
            break;
        case bottomRight:
            switch (anchorBase) {
            case bottomLeft:
                target.getBasicComponent().setBounds(anchorRect.x - targetRect.width, anchorRect.y + anchorRect.height - targetRect.height, targetRect.width, targetRect.height);
                break;
            case topLeft:
                target.getBasicComponent().setBounds(anchorRect.x - targetRect.width, anchorRect.y - targetRect.height, targetRect.width, targetRect.height);
                break;
            case bottomRight:
                // Bottom-right corners coincide, so the target sits inside the anchor's lower
                // right corner.
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width - targetRect.width, anchorRect.y + anchorRect.height - targetRect.height, targetRect.width, targetRect.height);
                break;
            case topRight:
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width - targetRect.width, anchorRect.y - targetRect.height, targetRect.width, targetRect.height);
                break;
            }
            break;
        case topRight:
            switch (anchorBase) {
            case bottomLeft:
                target.getBasicComponent().setBounds(anchorRect.x - targetRect.width, anchorRect.y + anchorRect.height, targetRect.width, targetRect.height);
                break;
            case topLeft:
                target.getBasicComponent().setBounds(anchorRect.x - targetRect.width, anchorRect.y, targetRect.width, targetRect.height);
                break;
            case bottomRight:
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width - targetRect.width, anchorRect.y + anchorRect.height, targetRect.width, targetRect.height);
                break;
            case topRight:
                target.getBasicComponent().setBounds(anchorRect.x + anchorRect.width - targetRect.width, anchorRect.y, targetRect.width, targetRect.height);
                break;
            }
            break;
        }
    }

    /**
     * invoke applyBounds for all aligned components.
     */
    private void updateAlignedComponents() {
        // Nothing is aligned before the first addAlignedComponent call, so this is a no-op until
        // then.
        if( mAlignedComponents != null ) {
            for( final Map.Entry<UIComponent, Anchor> me: mAlignedComponents.entrySet() ) {
                // Each component is invalidated before its bounds change. The root is validated
                // once after all components are placed.
                me.getKey().getBasicComponent().invalidate();
                applyBounds(me.getKey(), me.getValue().TargetPoint, me.getValue().Anchor, me.getValue().AnchorPoint);
            }
            SwingUtilities.getRoot(getBasicLayeredPane()).validate();
        }
    }

    /**
     * Adds an aligned component to this layered pane.
     *
     * @param component the component
     * @param sSourcePoint the source point on the component (where it should anchor to)
     * @param anchor the anchor component
     * @param sAnchoringPoint the anchoring point (where the source point should anchor to)
     * @param layer the layer on which the component should be put
     * @param position the position in the layer
     */
    public void addAlignedComponent(final UIComponent component, final String sSourcePoint, final UIComponent anchor,
            final String sAnchoringPoint, int layer, int position) {

        // BasePoint is an enum. Names must match a constant exactly, otherwise valueOf throws
        // before anything is registered.
        final BasePoint sourcePoint = BasePoint.valueOf(sSourcePoint);
        final BasePoint anchoringPoint = BasePoint.valueOf(sAnchoringPoint);

        // As with filling components, the realigning listener is installed only once, when the
        // registry is created.
        if( mAlignedComponents == null) {
            mAlignedComponents = new HashMap<UIComponent, Anchor>();
            // realign the components whenever the layered pane is resized
            getBasicLayeredPane().addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // This is the only trigger for realignment. Moving or resizing an anchor alone
                    // does not reposition its aligned components.
                    updateAlignedComponents();
                }
            });
        }

        // register the component as aligned and add to layered pane
        mAlignedComponents.put(component, new Anchor(sourcePoint, anchoringPoint, anchor));
        // No bounds are applied here. The component is first positioned by the next resize of the
        // layered pane. Adding the same component again replaces its Anchor entry in the map.
        getBasicLayeredPane().add(component.getBasicComponent(), Integer.valueOf(layer), position);
    }

}
