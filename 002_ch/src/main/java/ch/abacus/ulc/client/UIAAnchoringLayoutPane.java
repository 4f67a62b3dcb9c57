/*
 * Lays out child components in a panel driven by an anchoring layout manager, placing each child
 * at the position and size from its ULCSharedAnchoring constraints and registering its anchoring
 * with that manager. Constraints arrive as strings, Anything values or ready objects and are
 * converted to ULCSharedAnchoring. Anchoring and in-use dimensions are cached in fields and passed
 * to the panel once both axes are known. The panel paints an optional gradient and background
 * image, and children are named after their constraints so recursiveDoLayout can find them.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.ULCSharedAnchoring;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class UIAAnchoringLayoutPane extends UIContainer {
  /**
   * Shared with the panel built in createBasicObject, so anchoring registered through
   * getAnchoringLayoutManager applies to that panel's layout.
   */
  ULCAnchoringLayoutManager lmULCAnchoring = new ULCAnchoringLayoutManager();

  /**
   * Zero means the dimension is not set yet; the setters below pass a pair to the panel only when
   * both values are nonzero.
   */
  private int anchoringCX;
  private int anchoringCY;
  private int inUseCX;
  private int inUseCY;
  private boolean bInitialSizeSet;
  private UIIcon mBackgroundImage;

  private boolean m_GradientEnabled = false;
  private Color m_GradientStart = null;
  private Color m_GradientEnd = null;
  private GradientType m_GradientType;

  /**
   * Constraints of any type other than String or ULCSharedAnchoring are ignored, and the component
   * is then not added at all.
   */
  protected void addComponent(UIComponent component, Object sConstraints, int index) {
    ULCSharedAnchoring constraints = null;
    if (sConstraints instanceof String) {
      constraints = (ULCSharedAnchoring)convertConstraints((String)sConstraints);
    }
    else if (sConstraints instanceof ULCSharedAnchoring) {
      constraints = (ULCSharedAnchoring)sConstraints;
    }
    else {
      return;
    }
    if(null != constraints){
      // This name is what findComponentByName in recursiveDoLayout matches against.
      component.getBasicComponent().setName(constraints.componentName);
      final AnchoringLayoutPanel anchoringLayoutPanel = (AnchoringLayoutPanel) getBasicContainer();
      anchoringLayoutPanel.add(component, component.getBasicComponent(), constraints.componentName);
      component.getBasicComponent().setLocation(constraints.x, constraints.y);
      component.getBasicComponent().setSize(constraints.cx, constraints.cy);
      getAnchoringLayoutManager().setAnchoring(component.getBasicComponent(), constraints.anchoring);
    }
  }

  protected Object convertConstraints(Anything constraints) {
    if (constraints != null) {
      // A null Anything yields null; otherwise its string form, with an empty string as default,
      // is parsed.
      ULCSharedAnchoring anchoring = new ULCSharedAnchoring(constraints.asString(""));
      return anchoring;
    }
    return null;
  }

  protected Object createBasicObject(final Anything constraints) {
    // Paints the gradient first, then the normal panel content, then the background image unscaled
    // at the top left corner.
    final AnchoringLayoutPanel retObj = new AnchoringLayoutPanel(lmULCAnchoring) {
      @Override
      protected void paintComponent(Graphics g) {
        if (m_GradientEnabled) {
          GradientPainter.fillWithGradient(this, g, m_GradientStart, m_GradientEnd, m_GradientType);
        }
        super.paintComponent(g);
        // Jetzt noch BackgroundImage
        if (mBackgroundImage != null) {
          g.drawImage(mBackgroundImage.getBasicIcon().getImage(), 0, 0, null, null);
        }
       }
    };
    // Re-applies the cached anchoring sizes; zero values are skipped by setAnchoringConstraints.
    int cx = anchoringCX, cy = anchoringCY;
    setAnchoringConstraints( cx, cy );
    return retObj;
  }

  protected void postInitializeState() {
    super.postInitializeState();
  }

  protected Object convertConstraints(String sConstraints) {
    if (sConstraints != null) {
      ULCSharedAnchoring anchoring = new ULCSharedAnchoring(sConstraints);
      return anchoring;
    }
    return null;
  }

  protected void setConstraints(Component basicComponent, Object constraints) {
    ULCSharedAnchoring sharedAnchoring = null;
    // Unlike addComponent, a String is not accepted here; unsupported types leave the component
    // unchanged.
    if (constraints instanceof Anything) {
      sharedAnchoring = (ULCSharedAnchoring) convertConstraints((Anything) constraints);
    } else if (constraints instanceof ULCSharedAnchoring) {
      sharedAnchoring = (ULCSharedAnchoring) constraints;
    } else {
      return;
    }
    if (null != sharedAnchoring) {
      basicComponent.setLocation(sharedAnchoring.x, sharedAnchoring.y);
      basicComponent.setSize(sharedAnchoring.cx, sharedAnchoring.cy);
      getAnchoringLayoutManager().setAnchoring(basicComponent, sharedAnchoring.anchoring);
    }
  }

  public void setAnchoringConstraintsX(int cx) {
    anchoringCX = cx;
    // Example: after setAnchoringConstraintsX(800) with anchoringCY still 0, only the field
    // changes; a later setAnchoringConstraintsY(600) then sends 800 by 600 to the panel.
    Object panel = getBasicObject();
    if ((panel != null) && (anchoringCY != 0))
      ((AnchoringLayoutPanel) panel).setAnchoringConstraints(cx, anchoringCY);
  }
  public void setAnchoringConstraintsY(int cy) {
    anchoringCY = cy;
    Object panel = getBasicObject();
    if ((panel != null) && (anchoringCX != 0))
      ((AnchoringLayoutPanel) panel).setAnchoringConstraints(anchoringCX, cy);
  }
  public void setAnchoringConstraints(int cx, int cy) {
    // Zero arguments keep the current cached value instead of overwriting it.
    if (cx != 0) setAnchoringConstraintsX(cx);
    if (cy != 0) setAnchoringConstraintsY(cy);
  }
  
  public void setAreaInUseX(int cx) {
    // Same pairing rule as the anchoring setters: the panel receives the area only once both
    // in-use values are nonzero.
    inUseCX = cx;
    final Object panel = getBasicObject();
    if ((panel != null) && (inUseCY != 0))
      ((AnchoringLayoutPanel) panel).setAreaInUse(cx, inUseCY);
  }
  public void setAreaInUseY(int cy) {
    inUseCY = cy;
    final Object panel = getBasicObject();
    if ((panel != null) && (inUseCX != 0))
      ((AnchoringLayoutPanel) panel).setAreaInUse(inUseCX, cy);
  }
  public void setAreaInUse(int cx, int cy) {
    if (cx != 0) setAreaInUseX(cx);
    if (cy != 0) setAreaInUseY(cy);
  }

  public ULCAnchoringLayoutManager getAnchoringLayoutManager() { return lmULCAnchoring; }
  
  public void setBackgroundImage(final UIIcon icon) {
    mBackgroundImage = icon;
    getBasicComponent().invalidate();
  }

  // Mit der folgenden rekursiven Anpassung erkennen die Komponenten in den Subpanels
  // Position- und Groessen-Updates der Parent Panels.
  private void doRecursiveLayout(AnchoringLayoutPanel container) {
    // Every nested AnchoringLayoutPanel must use ULCAnchoringLayoutManager for this cast; the
    // parent is laid out before its children so they see its new bounds.
    ULCAnchoringLayoutManager lm = (ULCAnchoringLayoutManager)container.getLayout();
    lm.layoutContainer(container);
    Component comps[] = container.getComponents();
    for (int i=0; i<comps.length; i++) {
      if (comps[i] instanceof AnchoringLayoutPanel)
        doRecursiveLayout((AnchoringLayoutPanel) comps[i]);
    }
  }
  public void recursiveDoLayout(String sObjectName) {
    AnchoringLayoutPanel panel = (AnchoringLayoutPanel)getBasicObject();
    // Does nothing when no child has that name or the child is not an anchoring panel.
    Component comp = panel.findComponentByName(sObjectName);
    if ((comp != null) && (comp instanceof AnchoringLayoutPanel)) {
      doRecursiveLayout((AnchoringLayoutPanel)comp);
    }
  }
  
  public void setGradientEnabled(boolean _Enabled){
    // Gradient settings are read at the next paint; these setters do not trigger a repaint
    // themselves.
    m_GradientEnabled = _Enabled;
  }
  public void setGradientStart(Color start) {
    m_GradientStart = start;
  }
  public void setGradientEnd(Color end) {
    m_GradientEnd = end;
  }
  public void setGradientType(final String _gradientType) {
    // The string is resolved through GradientType.valueOf, so it has to name one of its values.
    m_GradientType = GradientType.valueOf(_gradientType);
  }
}
