/*
 * Client-side proxy that captures typed characters as a voucher reader. start installs it as a
 * global KeyEventDispatcher that claims every key event and buffers defined KEY_TYPED characters.
 * stop removes it and sends the buffered text to the server as an action event; start sends one
 * with a null value. A static set, guarded by synchronizing on itself, holds active readers, and
 * getActiveVoucherKeyDispatcher picks the one whose component is in the active window.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.SwingUtilities;

public class UIAVoucherReader extends UIProxy implements KeyEventDispatcher
{
   /**
    * Runs once when the class loads, before any reader exists.
    */
   static
   {
      VoucherActivationKeyDispatcher.register();
   }

   private static final HashSet<UIAVoucherReader> mAllVoucherReaders = new HashSet<UIAVoucherReader>();

   private boolean mActive;
   /**
    * 4000 ms until the server supplies a value in createBasicObject.
    */
   private int mActiveTimeMS = 4000;
   private UIComponent mComponent;
   private StringBuilder mCharBuffer;
   private boolean mStarted;
   private boolean mStopOnStart;

   public UIAVoucherReader()
   {
   }

   @Override
   protected Object createBasicObject( Object[] arguments )
   {
      // Server arguments are the active flag and the active time in ms; a plain Object is returned
      // because there is no Swing widget.
      setActive( (Boolean)arguments[0] );
      setActiveTimeMS( (Integer)arguments[1] );
      return new Object();
   }

   @Override
   protected void postInitializeState()
   {
      super.postInitializeState();
      // Readers leave the static set when their session ends or fails, so the set does not keep
      // readers of finished sessions.
      getSession().addSessionStateListener( new ISessionStateListener()
      {
         @Override
         public void sessionStarted( UISession session ) throws Exception
         {
         }

         @Override
         public void sessionEnded( UISession session ) throws Exception
         {
            synchronized( mAllVoucherReaders )
            {
               mAllVoucherReaders.remove( UIAVoucherReader.this );
            }
         }

         @Override
         public void sessionError( UISession session, Throwable reason )
         {
            synchronized( mAllVoucherReaders )
            {
               mAllVoucherReaders.remove( UIAVoucherReader.this );
            }
         }
      } );
   }

   public void setActiveTimeMS( int activeTimeMS )
   {
      mActiveTimeMS = activeTimeMS;
   }

   public long getActiveTimeMS()
   {
      return mActiveTimeMS;
   }

   public boolean isActive()
   {
      return mActive;
   }

   public void setActive( boolean active )
   {
      mActive = active;
      if( mActive )
      {
         synchronized( mAllVoucherReaders )
         {
            mAllVoucherReaders.add( this );
         }
      }
      else
      {
         synchronized( mAllVoucherReaders )
         {
            mAllVoucherReaders.remove( this );
         }
      }
   }

   public void setStopOnStart( boolean stopOnStart )
   {
      mStopOnStart = stopOnStart;
   }

   public boolean isStopOnStart()
   {
      return mStopOnStart;
   }

   @Override
   public boolean dispatchKeyEvent( KeyEvent e )
   {
      // Only KEY_TYPED carries a character, but returning true for every event tells the focus
      // manager to stop dispatching, so no component sees keys while the reader is started.
      if( e.getID() == KeyEvent.KEY_TYPED )
      {
         char c = e.getKeyChar();
         // Skips characters that are not assigned, such as KeyEvent.CHAR_UNDEFINED.
         if( Character.isDefined( c ) )
         {
            mCharBuffer.append( c );
         }
         e.consume();
      }
      return true;
   }

   public void start()
   {
      // A second start first stops, which sends the earlier buffer to the server.
      if( mStarted )
      {
         stop();
      }
      mStarted = true;
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( this );
      // The buffer is created before fireStarted, and dispatchKeyEvent appends to it.
      mCharBuffer = new StringBuilder();                    
      fireStarted();
   }

   public void stop()
   {
      if( mStarted )
      {
         KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher( this );
         // Sends an empty string when there is no buffer.
         fireReceived( (mCharBuffer != null ? mCharBuffer.toString() : "") );
         mCharBuffer = null;
         mStarted = false;
      }
   }

   private void fireStarted()
   {
      fireActionPerformedULC( null, 0 );
   }

   private void fireReceived( String value )
   {
      fireActionPerformedULC( value, 0 );
   }

   public void setComponent( UIComponent component )
   {
      mComponent = component;
   }

   public UIComponent getComponent()
   {
      return mComponent;
   }

   /**
    * Returns the first reader in HashSet iteration order, which is unspecified, whose component is
    * an active window or lies inside one; returns null if there is none.
    */
   public static UIAVoucherReader getActiveVoucherKeyDispatcher()
   {
      synchronized( mAllVoucherReaders )
      {
         for( UIAVoucherReader vr : mAllVoucherReaders )
         {
            UIComponent uc = vr.getComponent();
            if( uc != null )
            {
               Component c = uc.getBasicComponent();
               if( c != null )
               {
                  Window w = ( c instanceof Window )?( Window )c:SwingUtilities.getWindowAncestor(c);
                  if (w != null && w.isActive()){
                     return vr;
                  }
               }
            }
         }
         return null;
      }
   }

   public boolean isStarted()
   {
      return mStarted;
   }
}
