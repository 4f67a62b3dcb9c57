/*
 * Client-side proxy for a three-state check box. The Swing widget steps through a configurable
 * list of TristateState values on mouse press or on its "pressed" key action, and the server can
 * set the state or the list by enum name. TristateButtonModel holds the state; setSelected and the
 * cycling both go through its setState, which queues a dirty-data flush that sends the state name
 * back through invokeULC("updateState"). It then maps the state onto the toggle model's selected
 * flag and the button icons. The widget's focusability follows the model's enabled flag, and
 * outside mouse listeners are discarded so only the internal press handler reacts.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.EnumUtil;
import ch.abacus.ulc.shared.TristateState;
import ch.abacus.ulc.shared.UAScalingFactor;

import com.ulcjava.base.client.IDirtyDataOwner;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;

public class UIATristateCheckBox extends UIACheckBox
{

   public class TristateBasicCheckBox extends UiaJCheckBox
   {

      /**
       * Takes the box out of keyboard focus while the model is disabled; setModel attaches it to
       * each TristateButtonModel.
       */
      private final ChangeListener enableListener = new ChangeListener()
      {
         @Override
         public void stateChanged( ChangeEvent e )
         {
            setFocusable( getModel().isEnabled() );
         }
      };

      /**
       * Shared by the mouse press and the "pressed" action. When disabled it does nothing;
       * otherwise it takes focus, advances the model, then fires an ActionEvent whose modifiers
       * come from the event being dispatched if that is an InputEvent or ActionEvent, else 0.
       */
      private void iterateState() {
         if( !getModel().isEnabled() )
         {
            return;
         }
         grabFocus();
         getTristateModel().iterateState();

         int modifiers = 0;
         AWTEvent currentEvent = EventQueue.getCurrentEvent();
         if( currentEvent instanceof InputEvent ) {
            modifiers = ((InputEvent)currentEvent).getModifiers();
         } else if( currentEvent instanceof ActionEvent ) {
            modifiers = ((ActionEvent)currentEvent).getModifiers();
         }
         fireActionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, getText(), System.currentTimeMillis(), modifiers ) );
      }

      // The class has overridden addMouseListener() so that users cannot add
      // mouse-listeners.

      public TristateBasicCheckBox()
      {
         this( TristateState.DESELECTED );
      }

      public TristateBasicCheckBox( @Nonnull TristateState initial )
      {
         super();
         // Installed through the overridden setModel, so enableListener is attached right away.
         setModel( new TristateButtonModel( this, initial ) );

         // eat mouse-click
         super.addMouseListener( new MouseAdapter()
         {
            @Override
            public void mousePressed( MouseEvent e )
            {
               iterateState();
            }
         } );

         ActionMap actions = new ActionMapUIResource();
         actions.put( "pressed", new AbstractAction()
         { // mousePressed on SPACE-key
               @Override
               public void actionPerformed( ActionEvent e )
               {
                  iterateState();
               }
         } );
         // Putting null removes the key, so no action runs on key release and the plain
         // toggle-on-release is not triggered as well.
         actions.put( "released", null );
         SwingUtilities.replaceUIActionMap( this, actions );
      }

      @Nonnull
      public TristateState getState()
      {
         return getTristateModel().getState();
      }

      public void setState( @Nonnull TristateState state )
      {
         getTristateModel().setState( state );
      }

      @Nonnull
      public TristateState[] getIterableStates()
      {
         return getTristateModel().getIterableStates();
      }

      public void setIterableStates( @Nonnull TristateState[] tristateStates )
      {
         getTristateModel().setIterableStates( tristateStates );
      }

      @Override
      public void setModel( ButtonModel newModel )
      {
         super.setModel( newModel );
         // Reads the protected field set by super.setModel; getTristateModel relies on the model
         // being a TristateButtonModel.
         if( model instanceof TristateButtonModel )
         {
            model.addChangeListener( enableListener );
         }
      }

      /**
       * Overridden so that nobody hears the mouse.
       */
      @Override
      public void addMouseListener( MouseListener l )
      {
      }

      public TristateButtonModel getTristateModel()
      {
         return (TristateButtonModel)super.getModel();
      }
   }

   /**
    * Draws the indeterminate look: the look-and-feel check box icon, falling back to
    * "CheckBox.unselected.icon" or to nothing, with a filled square inset by margin on top. Its
    * size follows the base icon, or 16x16 when none is found.
    */
   public static class IndeterminateIcon implements Icon
   {

      private final int margin;
      private final Color foregroundColor;
      private Icon icon;

      public IndeterminateIcon( Color foregroundColor )
      {
         final UAScalingFactor factor = UIALookAndFeelHelper.getScalingFactor() ;
         // Unscaled margin is 2 px; a factor that doubles sizes gives 4.
         this.margin = (factor != null ? factor.scale(2) : 2);
         this.foregroundColor = foregroundColor;

         icon = UIManager.getIcon( "CheckBox.icon" );
         if( icon == null )
         {
            icon = UIManager.getIcon( "CheckBox.unselected.icon" );
         }
      }

      @Override
      public void paintIcon( Component c, Graphics g, int x, int y )
      {
         // A copy of the Graphics is used so the translate and paint do not leak to the caller; it
         // is disposed at the end.
         Graphics2D g2 = (Graphics2D)g.create();
         g2.translate( x, y );
         if( icon != null )
         {
            icon.paintIcon( c, g2, 0, 0 );
         }
         g2.setPaint( foregroundColor );
         // With a 16x16 icon and margin 2 this is fillRect(2, 2, 11, 11), covering pixels 2 to 12
         // on each axis.
         g2.fillRect( margin, margin, getIconWidth() - 2 * margin - 1, getIconHeight() - 2 * margin - 1 );
         g2.dispose();
      }

      @Override
      public int getIconWidth()
      {
         return icon != null ? icon.getIconWidth() : 16;
      }

      @Override
      public int getIconHeight()
      {
         return icon != null ? icon.getIconHeight() : 16;
      }

      public static IndeterminateIcon create()
      {
         return new IndeterminateIcon( new Color( 0x78838D ) );
      }

      public static IndeterminateIcon createDisabled()
      {
         return new IndeterminateIcon( new Color( 0xC8CBD0 ) );
      }
   }

   /**
    * Toggle model whose selected flag is derived from a TristateState field rather than set
    * directly.
    */
   public class TristateButtonModel extends JToggleButton.ToggleButtonModel
   {

      private TristateState state;

      /**
       * Default cycle; setIterableStates replaces the array reference as given.
       */
      private TristateState[] iterableStates = TristateState.ITERATENEXTSTATES_TRISTATE;

      @Nonnull
      private final AbstractButton button;

      private final IndeterminateIcon indeterminateIcon;

      private final IndeterminateIcon indeterminateDisabledIcon;

      public TristateButtonModel( @Nonnull AbstractButton button )
      {
         this( button, TristateState.DESELECTED );
      }

      public TristateButtonModel( @Nonnull AbstractButton button, @Nonnull TristateState state )
      {
         super();
         this.button = button;
         this.state = state;
         this.indeterminateIcon = IndeterminateIcon.create();
         this.indeterminateDisabledIcon = IndeterminateIcon.createDisabled();
         // Applies the initial state at once so the selected flag and icons match before the first
         // change.
         displayState();
      }

      @Override
      public void setEnabled( boolean enabled )
      {
         super.setEnabled( enabled );
         // Re-applies the selected flag and icons for the current state after the enabled change.
         displayState();
      }

      @Override
      public void setSelected( boolean selected )
      {
         // Routed through setState so the tristate state stays authoritative.
         setState( selected ? TristateState.SELECTED : TristateState.DESELECTED );
      }

      /**
       * SELECTED and DESELECTED set the flag to true or false and clear both icons, so the look
       * and feel draws its own box. INDETERMINATE sets the flag to false and installs the drawn
       * icons. A null state leaves everything as it is.
       */
      private void displayState()
      {
         if( state != null )
         {
            switch( state )
            {
            case SELECTED :
               // Calls super to bypass the override, which would recurse into setState; the toggle
               // model fires its own change and item events when the flag actually flips.
               super.setSelected( true );
               button.setIcon( null );
               button.setDisabledIcon( null );
               break;
            case DESELECTED :
               super.setSelected( false );
               button.setIcon( null );
               button.setDisabledIcon( null );
               break;
            case INDETERMINATE :
               super.setSelected( false );
               button.setIcon( indeterminateIcon );
               button.setDisabledIcon( indeterminateDisabledIcon );
               break;
            default :
               break;
            }
         }
      }

      void iterateState()
      {
         // The next state is whatever EnumUtil.next picks from iterableStates after the current
         // one.
         setState( EnumUtil.next( iterableStates, state ));
      }

      void setState( @Nonnull TristateState state )
      {
         // Setting the same state again queues no flush and fires no events.
         if( this.state != state )
         {
            this.state = state;
            // One owner is queued per change, but the flush reads the field when it runs, so it
            // sends the latest state name.
            getSession().addDirtyDataOwner( new IDirtyDataOwner()
            {
               @Override
               public void flushDirtyData()
               {
                  invokeULC( "updateState", new Object[] { TristateButtonModel.this.state.name() } );
               }
            } );
            displayState();
            // Going to INDETERMINATE may leave the selected flag unchanged, for example from
            // DESELECTED, so no toggle event would fire; change and item events are fired here
            // explicitly, but only while enabled.
            if( state == TristateState.INDETERMINATE && isEnabled() )
            {
               fireStateChanged();
               fireItemStateChanged( new ItemEvent( this, ItemEvent.ITEM_STATE_CHANGED, this, TristateState.INDETERMINATE.getItemEventState() ) );
            }
         }
      }

      void setIterableStates( TristateState[] iterableStates )
      {
         this.iterableStates = iterableStates;
      }

      @Nonnull
      public TristateState getState()
      {
         return state;
      }

      @Nonnull
      public TristateState[] getIterableStates()
      {
         return iterableStates;
      }
   }

   @Override
   protected Object createBasicObject( Object[] arguments )
   {
      // Arguments are ignored; the box starts DESELECTED until the server calls setState.
      return new TristateBasicCheckBox();
   }

   protected TristateBasicCheckBox getTristateBasicCheckBox()
   {
      return (TristateBasicCheckBox)getBasicComponent();
   }

   public void setState( @Nonnull String state )
   {
      getTristateBasicCheckBox().setState( EnumUtil.stringToEnum( TristateState.class, state ) );
   }

   public void setIterableStates( @Nonnull String[] iterableStates )
   {
      getTristateBasicCheckBox().setIterableStates( EnumUtil.stringArrayToEnumArray( TristateState.class, iterableStates ) );
   }
}
