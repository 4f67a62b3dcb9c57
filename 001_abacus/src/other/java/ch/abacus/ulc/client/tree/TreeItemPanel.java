/*
 * Renders one tree node as a horizontal row (icon, up to two three-state checkboxes, a text label)
 * and carries its attribute set to and from the node. applyAttributes reads an
 * ExtendedTreeNodeAttributes and shows, hides, enables and fills each child from it, keeping that
 * object as mAttributes. getAttributes writes the visible checkbox and text state back into the
 * same object, and getEditorValue serialises it, reporting a change of the first checkbox to the
 * script capturer. Key events and tooltip lookups are routed through the owning tree.
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.icons.IconID;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.ButtonModelProxy;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeItemPanel extends JPanel implements IUIABasicComponent
{
   public final JLabel lblIcon = new JLabel();
   public final ThreeStateCheckbox checkBox = new ThreeStateCheckbox();
   public final ThreeStateCheckbox checkBox2 = new ThreeStateCheckbox();
   public final JLabel lblText = new JLabel();

   private final UISession mSession;
   private final UIATree   mOwnerTree;

   /**
    * Last attribute set applied; getAttributes mutates this same object rather than a copy.
    */
   private ExtendedTreeNodeAttributes mAttributes;

   /**
    * Model wrapper that lets a checkbox look disabled when grayed while staying enabled outside
    * painting.
    */
   class CheckboxModel extends ButtonModelProxy
   {
      private boolean mGrayed;
      
      CheckboxModel( ThreeStateCheckbox aCheckbox )
      {
         super( aCheckbox.getModel(), aCheckbox );
      }

      @Override
      public boolean isEnabled()
      {
         // Reports disabled only while grayed and while the checkbox is painting, so a grayed box
         // is drawn disabled yet still reacts to clicks.
         return super.isEnabled() && ( !mGrayed || ! ( (ThreeStateCheckbox) getComponent() ).isPainting() );
      }

      public void setGrayed( boolean aGrayed )
      {
         mGrayed = aGrayed;
      }
   }

   public TreeItemPanel( final UISession aSession, final UIATree aOwnerTree )
   {
      mSession = aSession;
      mOwnerTree = aOwnerTree;

      // Children are laid out left to right in the order added below, with a 3-pixel gap before
      // the text.
      BoxLayout layout = new BoxLayout( this, BoxLayout.X_AXIS );
      setLayout( layout );

      setRequestFocusEnabled( false );
      setFocusable( false );

      lblIcon.setFocusable( false );
      lblIcon.setOpaque( false );
      lblIcon.setRequestFocusEnabled( false );
      checkBox2.setHorizontalAlignment( JLabel.CENTER );
      
      checkBox.setModel( new CheckboxModel( checkBox ) );
      checkBox.setFocusable( false );
      checkBox.setOpaque( false );
      checkBox.setRequestFocusEnabled( false );
      checkBox.setFocusable( false );
      checkBox.setVisible( false );

      checkBox2.setModel( new CheckboxModel( checkBox2 ) );
      checkBox2.setFocusable( false );
      checkBox2.setOpaque( false );
      checkBox2.setText( " " );
      checkBox2.setHorizontalAlignment( JLabel.CENTER );
      checkBox2.setRequestFocusEnabled( false );
      checkBox2.setFocusable( false );
      checkBox2.setVisible( false );
            
      lblText.setFocusable( false );
      lblText.setOpaque( false );
      lblText.setRequestFocusEnabled( false );

      add(  lblIcon );
      add( checkBox );
      add( checkBox2 );
      add( Box.createHorizontalStrut( 3 ) );
      add( lblText );
  }

   @Override
   protected void processKeyEvent( KeyEvent aEvent )
   {
      ( (UIATree.ABasicTree) mOwnerTree.getBasicTree() ).friendProcessKeyEvent( aEvent );
   }

   @Override
   public UIComponent getUIComponent()
   {
      return mOwnerTree;
   }

   public void applyAttributes( ExtendedTreeNodeAttributes aAttributes )
   {
      mAttributes = aAttributes;

      // Enabled unless the attribute is exactly "false"; a missing attribute means enabled.
      boolean lEnabled = ! "false".equals( aAttributes.getAttribute( "enabled" ) );

      String lValue = aAttributes.getAttribute(  "iconID" );

      // A numeric "iconID" wins over "icon"; "icon" is a registry id resolved through the session.
      if ( lValue != null )
      {
         short lIID = Short.parseShort( lValue );

         IconID lIconID = IconID.fromID( lIID );

         lblIcon.setIcon( Utilities.getIconByID( lIconID ) );
         lblIcon.setVisible( true );
      }
      else
      {
         lValue = aAttributes.getAttribute( "icon" );

         lblIcon.setVisible( lValue != null );

         if ( lblIcon.isVisible() )
         {
            UIIcon lIcon = (UIIcon) mSession.getRegistry().find( Integer.parseInt( lValue ) );

            lblIcon.setIcon( lIcon.getBasicIcon() );
         }
         else
         {
            lblIcon.setIcon( null );
         }
      }

      lblIcon.setEnabled( lEnabled );

      // Each checkbox is shown only when its attribute is present; its selection is set only then,
      // so a hidden box keeps its previous state.
      checkBox.setVisible( aAttributes.containsAttribute( "selected" ) );

      if ( checkBox.isVisible() )
      {
         checkBox.setSelected( aAttributes.getBooleanAttribute( "selected" ) );
      }
      
      checkBox.setEnabled( lEnabled );
      ( (CheckboxModel) checkBox.getModel() ).setGrayed( "true".equals( aAttributes.getAttribute( "grayed" ) ) );
      checkBox.setToolTipText( aAttributes.getAttribute( "selectedToolTip" ) );

      checkBox2.setVisible( aAttributes.containsAttribute( "selected2" ) );

      if ( checkBox2.isVisible() )
      {
         checkBox2.setSelected( aAttributes.getBooleanAttribute( "selected2" ) );
      }
            
      checkBox2.setEnabled( lEnabled );
      ( (CheckboxModel) checkBox2.getModel() ).setGrayed(  "true".equals( aAttributes.getAttribute( "grayed2" ) ) );
      checkBox2.setToolTipText( aAttributes.getAttribute( "selected2ToolTip" ) );

      String lText = aAttributes.getAttribute( "text" );
      // When "text" is absent the label is hidden but its old text is not cleared.
      lblText.setVisible( lText != null );

      if ( lblText.isVisible() )
      {
         lblText.setText( lText );
      }

      lblText.setEnabled( lEnabled );
      
      String lColorStr = aAttributes.getAttribute( "textColor" );
      // Only an integer string changes the colour; otherwise the previous foreground stays.
      if ( StringUtil.isInt( lColorStr ) )
      {
         int lIrgb = StringUtil.parseInt( lColorStr, 0 );
         // The top byte is stored inverted as alpha: 0x00FF0000 gives opaque red (alpha 255),
         // 0x80FF0000 gives red with alpha 127.
         Color lColor = new Color( ( ( lIrgb >> 16 ) & 0xFF ), ( ( lIrgb >> 8 ) & 0xFF ), ( lIrgb & 0xFF ), 255 - ( ( lIrgb >> 24 ) & 0xFF ) );
         lblText.setForeground( lColor );
      }

      setToolTipText( aAttributes.getAttribute( "toolTip" ) );

      invalidate();
   }

   public ExtendedTreeNodeAttributes getAttributes()
   {
      if ( mAttributes == null )
      {
         mAttributes = new ExtendedTreeNodeAttributes();
      }

      // Only visible parts are written back, so absent attributes stay absent.
      if ( checkBox.isVisible() )
      {
         mAttributes.setAttribute( "selected", checkBox.isSelected() );
      }
      if ( checkBox2.isVisible() )
      {
         mAttributes.setAttribute( "selected2", checkBox2.isSelected() );
      }
      
      if ( lblText.isVisible() )
      {
         mAttributes.setAttribute( "text", lblText.getText() );
      }

      return mAttributes;
   }

   @Override
   public void setForeground( Color aColor )
   {
      super.setForeground( aColor );

      // Guard needed because JPanel's constructor can call setForeground before the field
      // initialisers have run.
      if ( lblText != null )
      {
         lblText.setForeground( aColor );
      }
   }

   /**
    * A node counts as editable when it carries either checkbox attribute.
    */
   public static boolean isEditable( ExtendedTreeNodeAttributes aAttributes )
   {
      return aAttributes.containsAttribute( "selected" ) || aAttributes.containsAttribute( "selected2" );
   }

   @Override
   public String getToolTipText( final MouseEvent aEvent )
   {
      Point lPos = aEvent.getPoint();

      JTree lJTree = mOwnerTree.getBasicTree();
      TreePath lPath = lJTree.getPathForLocation( lPos.x, lPos.y );
      Rectangle lPathRect = lJTree.getPathBounds( lPath );

      if ( lPathRect != null )
      {
         // The panel is sized to the row under the mouse, from the row's left edge to the tree's
         // width, so the layout places children before asking which one is at the point.
         setBounds( lPathRect.x, 0, ( lJTree.getWidth() - lPathRect.x ), lPathRect.height );

         Component lDrillIn = getComponentAt( lPos.x, lPos.y );

         // A child's own tooltip takes precedence; otherwise the panel falls back to the tooltip
         // set from "toolTip".
         if ( lDrillIn instanceof JComponent && ! ( lDrillIn instanceof TreeItemPanel ) )
         {
            JComponent lCmp = (JComponent) lDrillIn;

            String lResult = lCmp.getToolTipText( aEvent );

            if ( lResult != null )
            {
               return lResult;
            }
         }
      }    

      return super.getToolTipText( aEvent );
   }

   public Object getEditorValue()
   {
      if ( null != mAttributes )
      {
         ExtendedTreeNodeAttributes lOldAtts = mAttributes;
         // Read before getAttributes runs, because that call overwrites "selected" in this same
         // object.
         boolean lOldSel = lOldAtts.getBooleanAttribute( "selected" );
         ExtendedTreeNodeAttributes lNewAtts = getAttributes();
         boolean lNewSel = lNewAtts.getBooleanAttribute( "selected" );
         if ( lOldSel != lNewSel )
         {
            // Only a change of the first checkbox is reported; the second checkbox is not
            // compared.
            changing( mOwnerTree, lNewSel );
         }

         return lNewAtts.toString();
      }

      return getAttributes().toString();
   }

   /**
    * Records a checkbox value change for the tree in the session's script capturer.
    */
   public static void changing( UITree aTree, boolean aValue )
   {
      AbaScriptCapturer.capturer( aTree.getSession() )
         .changeable( aTree )
         .changing( aValue );
   }
}
