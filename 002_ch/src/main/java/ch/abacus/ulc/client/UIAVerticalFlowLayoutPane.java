/*
 * Client proxy for a container whose panel is laid out by VerticalFlowLayout, with alignment, gap,
 * fill and reverse settings from the server forwarded to that layout. The inner panel paints an
 * optional gradient from the proxy's gradient fields, then its normal content, then an image from
 * the chosen icon in its top-right corner.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.EnumUtil;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.client.util.IGradientAware;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class UIAVerticalFlowLayoutPane extends UIContainer
{
   private boolean m_GradientEnabled = false;
   private Color m_GradientStart = null;
   private Color m_GradientEnd = null;
   private GradientType m_GradientType;
   private IconID mIconID;
   private Image m_Image;

   @Override
   protected void addComponent( UIComponent component, Object constraints, int index )
   {
      // Children are inserted by index only; constraints are dropped, matching convertConstraints
      // returning null.
      getBasicContainer().add( component.getBasicComponent(), index );
   }

   @Override
   protected Object createBasicObject( Object[] arguments )
   {
      // Arguments: [0] and [1] are horizontal and vertical alignment names, [2] an Integer and
      // [3], [4] Booleans passed on in that order; the third layout argument is fixed at 0.
      BasicPanel bp = new BasicVerticalFlowLayoutPane();
      bp.setLayout( new VerticalFlowLayout( 
            EnumUtil.stringToEnum(HAlignment.class, (String)arguments[0]), 
            EnumUtil.stringToEnum(VAlignment.class, (String)arguments[1]),
            0,
            ((Integer)arguments[2]).intValue(),
            ((Boolean)arguments[3]).booleanValue(),
            ((Boolean)arguments[4]).booleanValue()
          ) );
      return bp;
   }

   public class BasicVerticalFlowLayoutPane extends BasicPanel implements
      IGradientAware{
   
      public BasicVerticalFlowLayoutPane(){
         super(UIAVerticalFlowLayoutPane.this);
      }
      @Override
      protected void paintComponent(Graphics g){
         // Order matters: gradient first, then the normal panel painting, then the image over
         // both.
         GradientPainter.applyGradient(this, g);
         super.paintComponent(g);
         if (m_Image != null){
            // Right-aligned at the top: a 200 px wide panel and a 32 px image give x = 168.
            g.drawImage(m_Image, this.getWidth()-m_Image.getWidth(null), 0, null);
         }
      }
      @Override
      public boolean isGradientEnabled(){
         return m_GradientEnabled;
      }
      @Override
      public Color getGradientStart(){
         return m_GradientStart;
      }
      @Override
      public Color getGradientEnd(){
         return m_GradientEnd;
      }
      @Override
      public GradientType getGradientType(){
         return m_GradientType;
      }
   }
   /**
    * The gradient setters only store values; the panel reads them through IGradientAware on its
    * next paint, and these setters do not request a repaint.
    */
   public void setGradientEnabled(boolean _Enabled) {
      m_GradientEnabled = _Enabled;
   }

   public void setGradientStart(Color start) {
      m_GradientStart = start;
   }

   public void setGradientEnd(Color end) {
      m_GradientEnd = end;
   }
   public void setGradientType(String _gradientType) {
      // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
      // null.
      m_GradientType = GradientType.valueOf(_gradientType);
   }

   private VerticalFlowLayout getLayout()
   {
      // Only valid after createBasicObject has installed the VerticalFlowLayout.
      return (VerticalFlowLayout)getBasicContainer().getLayout();
   }

   protected Object convertConstraints( Anything anything )
   {
      return null;
   }

   public void setHfill( boolean hfill )
   {
      getLayout().setHfill( hfill );
   }

   public void setVfill( boolean vfill )
   {
      getLayout().setVfill( vfill );
   }

   public void setVgap( int vgap )
   {
      getLayout().setVgap( vgap );
   }

   public void setFillComponent( int fillComponent )
   {
      getLayout().setFillComponent( fillComponent );
   }

   public void setReverse( boolean reverse )
   {
      getLayout().setReverse( reverse );
   }

   public void setHAlignment( String halignment )
   {
      getLayout().setHAlignment( EnumUtil.stringToEnum( HAlignment.class, halignment ) );
   }

   public void setVAlignment( String valignment )
   {
      getLayout().setVAlignment( EnumUtil.stringToEnum( VAlignment.class, valignment ) );
   }

   public IconID getIconID(){
      return mIconID;
   }

   public void setIconID(IconID _mIconID){
      mIconID = _mIconID;
      // A null ID keeps the previous image; the cast requires the looked-up icon to be an
      // ImageIcon.
      if (mIconID != null){
         m_Image = ((ImageIcon)UIUtilities.getIconByID(mIconID)).getImage();
      }
   }
}
