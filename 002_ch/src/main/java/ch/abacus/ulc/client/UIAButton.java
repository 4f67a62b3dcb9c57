/*
 * Client-side button that wraps a Swing button (UiaJButton) and adds focus validation, held-back
 * action events, hover underlining, icon lookup by IconID, gradient and look-and-feel switching,
 * keyboard actions sent to the server, and drag and drop. When the Swing button fires an action
 * without having focus, the event is stored in mLastActionEvent. validationCompletion later
 * delivers it if the result parses as true. Focus requests pass through validationCheck, and
 * abaRequestFocus* set mCalledByCode around a request so that check sees a code-driven call.
 * setTransferHandler wires the drop target, drag source listener, gesture listener and recognizer;
 * the recognizer can keep mouse events from the button, and the drop listener and paintComponent
 * share mDragUnderFeedbackRect.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.awt.SwingUtil;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.ButtonDragGestureRecognizer;
import ch.abacus.ulc.client.util.UIAKeyStrokeHelper;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UIButton;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.AbstractResetableIterator;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDData;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;

import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ButtonUI;

public class UIAButton extends UIButton implements IUIStandardEvents, IValidationCompletion
{
   private boolean mStandardEventsRegistered;

   public boolean isStandardEventRegistered()
   {
       return mStandardEventsRegistered;
   }

   public void setStandardEventsRegistered(boolean standardEventsRegistered)
   {
       mStandardEventsRegistered = standardEventsRegistered;
   }

    /**
     * When true, updateFocusTraversalKeys adds Right as a forward and Left as a backward traversal
     * key; the V flag does the same with Down and Up.
     */
    private boolean mFocusTraversalHArrowKeys;
    private boolean mFocusTraversalVArrowKeys;

   // DnD related fields
   private boolean mDragEnabled;
   /**
    * Set by setTransferHandler, and it must be set before the create* factories run, because they
    * read its source and target actions.
    */
   private UITransferHandlerAdapter mTransferHandlerAdapter;
   /**
    * Last pointer location reported during a drag over the button; the feedback frame is rebuilt
    * and repainted only when the location differs from this.
    */
   private Point mLastLocation;
   /**
    * Non-null while a drag hovers over the button; paintComponent draws it as a gray frame and
    * restoreComponentState clears it.
    */
   private Rectangle mDragUnderFeedbackRect;
   /**
    * Stays null until setTransferHandler runs; while null, processMouseEvent and
    * processMouseMotionEvent pass every event through.
    */
   private ButtonDragGestureRecognizer mDragGestureRecognizer;
   /**
    * Replaced on each setTransferHandler call after the old instance is removed, so only one
    * adapter stays attached as mouse and motion listener.
    */
   private DnDMouseInputAdapter mDnDMouseInputAdapter;

   /**
    * isInValidationContext returns the inverse of this flag.
    */
   private boolean mFocusGainWithoutValidation;

   /**
    * Action event held back because the button lacked focus; validationCompletion fires it on a
    * true result and clears it in either case.
    */
   private ActionEvent mLastActionEvent;
   /**
    * True only inside abaRequestFocus and abaRequestFocusInWindow; while set, validationCheck
    * passes false to the validation run.
    */
   private boolean mCalledByCode;

   /**
    * createBasicObject builds a UiaJButton, so this cast holds for buttons created through it.
    */
   public ch.abacus.ulc.client.UIAButton.UiaJButton getUIAButton()
   {
      return (UiaJButton) getBasicObject();
   }

   @Override
   public UISession getUISession()
   {
      return super.getSession();
   }

   @Override
   public boolean isVisible()
   {
      // Reports the live state of the Swing component, not state kept in this wrapper.
      return getBasicComponent().isVisible();
   }

   @Override
   public boolean isFocusable()
   {
      return getBasicComponent().isFocusable();
   }

   public void setUnderlined(boolean underlined)
   {
      getUIAButton().setUnderlined(underlined);
   }

   public void setRolloverable(boolean rolloverable)
   {
      getUIAButton().setAllowRollover(rolloverable);
   }
   
   /**
    * Non-null exactly while hover underlining is switched on; setRolloverUnderlined creates it at
    * most once.
    */
   private MouseListener mRolloverMouseListener;
   /**
    * Text to put back on mouse exit. setText keeps it current, so text changed during a hover is
    * what comes back.
    */
   private String originalText;
   /**
    * Cursor to put back on mouse exit; setCursor keeps it current in the same way.
    */
   private Cursor originalCursor;
   
   /**
    * Repeated true calls do not add a second listener. A false call first restores text and cursor
    * through the exit handler, then detaches and drops the listener.
    */
   public void setRolloverUnderlined(boolean rollover)
   {
      if(rollover)
      {
         if(mRolloverMouseListener == null)
         {
            mRolloverMouseListener = new MouseAdapter(){
               @Override
               public void mouseEntered(MouseEvent e)
               {
                  // The current text is saved and shown underlined via HTML. Spaces become &nbsp;
                  // so the HTML renderer keeps them as typed. A null text is shown as an empty
                  // underline.
                  originalText = getBasicButton().getText();
                  // Example: text "Save all" becomes "<html><u>Save&nbsp;all</u></html>" while the
                  // pointer is over the button.
                  getBasicButton().setText("<html><u>"+(getBasicButton().getText()!=null?getBasicButton().getText().replace(" ","&nbsp;"):"")+"</u></html>");
                  originalCursor = getBasicButton().getCursor();
                  // The hand cursor is shown only while hovering; the exit handler restores the
                  // saved cursor.
                  getBasicButton().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
               }

               @Override
               public void mouseExited(MouseEvent e)
               {
                  // The handler restores only when text is saved; clearing it afterwards makes a
                  // second exit a no-op until text is saved again.
                  if(originalText != null)
                  {
                     getBasicButton().setText(originalText);
                     getBasicButton().setCursor(originalCursor);
                     originalText = null;
                  }
               }
            };
            getBasicButton().addMouseListener(mRolloverMouseListener);
         }
      }
      else
      {
         if(mRolloverMouseListener != null)
         {
            // The exit handler never reads its event, so null is passed to reuse its restore
            // logic.
            mRolloverMouseListener.mouseExited(null);
            getBasicButton().removeMouseListener(mRolloverMouseListener);
            mRolloverMouseListener = null;
         }
      }
   }

   @Override
   public void setCursor(int i)
   {
      super.setCursor(i);
      // Keeps the restore target in step, so a mouse exit brings back this cursor rather than the
      // one saved on entry.
      originalCursor = Cursor.getPredefinedCursor(i);
   }

   @Override
   public void setText(String s)
   {
      super.setText(s);
      // A text set during a hover is what mouse exit restores, not the text saved on entry.
      originalText = s;
   }

   public void setBorderPainted(boolean paint)
   {
      getUIAButton().setBorderPainted(paint);
   }

   @Override
   protected void postInitializeState()
   {
      super.postInitializeState();
      // Lets mouse presses request focus, which the focus overrides then gate through
      // validationCheck.
      getBasicButton().setRequestFocusEnabled(true); 
      // Runs updateFocusTraversalKeys once after initialization, so the Enter and arrow traversal
      // keys match the current "action" event state from the start.
      setSpecialActionEventHandling("action");
   }

   @Override
   protected void preInitializeState()
   {
      super.preInitializeState();

      // Delete any DropTarget
      getBasicButton().setDropTarget(null);
   }

   /**
    * Swing button behind the wrapper. It swaps the foreground colour on enable and disable, can
    * paint its text underlined, resolves icons from IconIDs, gates focus requests on validation,
    * and holds back action events fired while it is unfocused.
    */
   public class UiaJButton extends BasicButton
   {
      /**
       * Reused by every paintUnderlined call, which resets them before each layout.
       */
      private Rectangle viewRect = new Rectangle();
      private Rectangle textRect = new Rectangle();
      private Rectangle iconRect = new Rectangle();
      /**
       * Read from UIManager once at construction; paintText uses it for disabled text.
       */
      private Color disabledTextColor = UIManager.getColor("Label.disabledForeground");

      private boolean mUnderlined;

      /**
       * The model reports rollover only while this is true.
       */
      private boolean mAllowRollover;

      // keep the original icon references
      private IconID mIconID;
      private IconID mDisabledIconID;
      private IconID mSelectedIconID;
      /**
       * Selects the toolbar lookup for mIconID only; the disabled and selected icons always use
       * getIconByID.
       */
      private boolean mUseToolbarIcon;
      private boolean mTapeButton;

      public UiaJButton(String text)
      {
         super(UIAButton.this);
         // An empty label is stored as null, which makes paintUnderlined lay out with an icon-text
         // gap of 0.
         setText("".equals(text) ? null : text);

         // Rollover painting is suppressed unless mAllowRollover is set, whatever the mouse does.
         setModel(new DefaultButtonModel()
         {
            @Override
            public boolean isRollover()
            {
               return super.isRollover() && mAllowRollover;
            }
         });
      }

      /**
       * Non-null only while disabled; it holds the colour to restore on enable.
       */
      private Color enabledForeground;

      @Override
      public void setEnabled(boolean b)
      {
         // Only real state changes swap colours, so a second setEnabled(false) does not overwrite
         // the saved colour with the disabled one.
         if(!b && isEnabled())
         {
            enabledForeground = getForeground();
            super.setForeground(UIManager.getColor("Button.disabledForeground"));
         }
         else if(b && !isEnabled())
         {
            super.setForeground(enabledForeground);
            enabledForeground = null;
         }
         super.setEnabled(b);
      }

      @Override
      public void setForeground(Color c)
      {
         // While disabled, a new colour is kept for re-enabling instead of shown, so the disabled
         // colour stays visible.
         if(enabledForeground != null)
         {
            enabledForeground = c;
         }
         else
         {
            super.setForeground(c);
         }
      }

      /**
       * Draws the string with no mnemonic underline (index -1), then a 1-pixel line across its
       * full width. Example: baseline 20 with descent 4 puts the line at y 23.
       */
      protected void paintText(Graphics g, String s, int textX, int textY)
      {
         g.setColor(isEnabled() ? getForeground() : disabledTextColor);

         SwingUtil.drawStringUnderlineCharAt(UiaJButton.this, g, s, -1, textX, textY);
         FontMetrics fm = g.getFontMetrics();

         // underline the whole text
         g.fillRect(textX, textY + fm.getDescent() - 1, fm.stringWidth(s), 1);
      }

      public boolean isUnderlined()
      {
         return mUnderlined;
      }

      public void setUnderlined(boolean underlined)
      {
         mUnderlined = underlined;
      }

      public boolean isAllowRollover()
      {
         return mAllowRollover;
      }

      public void setAllowRollover(boolean allowRollover)
      {
         mAllowRollover = allowRollover;
      }

      public IconID getIconID()
      {
         return mIconID;
      }

      public void setIconID(IconID _mIconID)
      {
         mIconID = _mIconID;

         // Resolves the icon through the lookup chosen by mUseToolbarIcon; setUseToolbarIcon
         // repeats this when the flag changes.
         if(mUseToolbarIcon)
            setIcon(UIUtilities.getToolbarIconById(mIconID));
         else
            setIcon(UIUtilities.getIconByID(mIconID));
      }

      public IconID getDisabledIconID()
      {
         return mDisabledIconID;
      }

      public boolean isTapeButton()
      {
         return mTapeButton;
      }

      public void setTapeButton(boolean _Value)
      {
         mTapeButton = _Value;
      }

      public void setUseToolbarIcon(boolean _mUseToolbarIcon)
      {
         mUseToolbarIcon = _mUseToolbarIcon;
         // The icon is resolved again only when an ID is set; otherwise only the flag is stored.
         if(mIconID != null)
         {
            if(mUseToolbarIcon)
               setIcon(UIUtilities.getToolbarIconById(mIconID));
            else
               setIcon(UIUtilities.getIconByID(mIconID));
         }
      }

      public boolean useToolbarIcon()
      {
         return mUseToolbarIcon;
      }

      public void setDisabledIconID(IconID _mIconID)
      {
         mDisabledIconID = _mIconID;
         // Always uses the normal icon lookup, whatever mUseToolbarIcon is.
         setDisabledIcon(UIUtilities.getIconByID(mDisabledIconID));
      }

      public IconID getSelectedIconID()
      {
         return mSelectedIconID;
      }

      public void setSelectedIconID(IconID _mIconID)
      {
         mSelectedIconID = _mIconID;
         setSelectedIcon(UIUtilities.getIconByID(mSelectedIconID));
      }

		/* Near the lower edge of the screen the tooltip is displayed
		 * above the default location, i.e. above the button */
      @Override
      public Point getToolTipLocation(MouseEvent event)
      {
         // Pixels reserved below the button for the tooltip.
         final int tooltipMargin = 60;
         int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
         int btnY = getLocationOnScreen().y;
         // Example: screen height 1080, button at y 1000 and 30 high gives 1000 + 30 + 60 = 1090 >
         // 1080, so the tooltip goes to (width / 2, -20), above the button; null keeps Swing's
         // default placement.
         if((btnY + getHeight() + tooltipMargin) > screenHeight) // is tooltip close to lower edge of screen?
         {
            // return location above default location
            return new Point(getWidth() / 2, -20);
         }
         return null; // o/w use the default location
      }

      @Override
      protected void paintComponent(Graphics g)
      {
         // The drop feedback frame is drawn after either painting path, so it lies on top of the
         // content.
         if(mUnderlined)
         {
            paintUnderlined(g);
         }
         else
         {
            super.paintComponent(g);
         }

         // Paint drop feedback frame
         if(mDragUnderFeedbackRect != null)
         {
            // The frame is built one pixel smaller than the button, so its right and bottom edges
            // stay visible.
            g.setColor(Color.gray);
            g.drawRect(mDragUnderFeedbackRect.x, mDragUnderFeedbackRect.y, mDragUnderFeedbackRect.width, mDragUnderFeedbackRect.height);
         }
      }

      /**
       * Lays out text and icon inside the insets with layoutCompoundLabel, lets the UI delegate
       * paint through update on a scratch copy, then draws the laid-out text with paintText.
       */
      private void paintUnderlined(Graphics g)
      {
         // superclass setups
         Insets i = getInsets();

         viewRect.x = i.left;
         viewRect.y = i.top;
         // Example: width 100 with left and right insets of 5 gives viewRect x 5 and width 90.
         viewRect.width = getWidth() - (i.right + viewRect.x);
         viewRect.height = getHeight() - (i.bottom + viewRect.y);

         // The previous paint's results are cleared so they cannot carry into this layout.
         textRect.x = textRect.y = textRect.width = textRect.height = 0;
         iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;

         // get Font & FontMetrics
         Font f = getFont();
         g.setFont(f);

         // layout the text and icon
         String text = SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), getText(), getIcon(), getVerticalAlignment(),
               getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), viewRect, iconRect, textRect,
               getText() == null ? 0 : getIconTextGap());

         // layoutCompoundLabel gives the top of the text box; adding the ascent turns it into the
         // baseline that paintText draws at.
         textRect.y += g.getFontMetrics().getAscent();
         if(ui != null)
         {
            // A copy keeps the delegate's colour, font or transform changes off g, which paintText
            // still uses; finally disposes it even if update throws.
            Graphics scratchGraphics = g.create();
            try
            {
               ui.update(scratchGraphics, this);
            }
            finally
            {
               scratchGraphics.dispose();
            }
         }
         // text is the string returned by layoutCompoundLabel, which may be clipped to fit
         // textRect.
         paintText(g, text, textRect.x, textRect.y);
      }

      @Override
      protected void processMouseEvent(MouseEvent event)
      {
         // if mouse event lies on DnD Mouse Adapter then do not dispatch
         if(mDragGestureRecognizer != null && mDragGestureRecognizer.isBlockingMouseEvent(event))
         {
            // Blocked events reach none of the button's mouse listeners.
            return;
         }
         super.processMouseEvent(event);
      }

      @Override
      protected void processMouseMotionEvent(MouseEvent event)
      {
         // if mouse event lies on DnD Mouse Adapter then do not dispatch
         if(mDragGestureRecognizer != null && mDragGestureRecognizer.isBlockingMouseEvent(event))
         {
            return;
         }
         super.processMouseMotionEvent(event);
      }
      
      /**
       * The parameter is true only for a real press: the model is pressed and no abaRequestFocus*
       * call is running. The result of runValidationBool decides whether focus may move here.
       */
      public boolean validationCheck()
      {  
         boolean validationParam = this.getModel().isPressed() && (!mCalledByCode);
         return Utilities.runValidationBool(UIAButton.this, validationParam);
      }

      @Override
      public void requestFocus()
      {
         // If validation fails, the request is dropped without calling super.
         if(validationCheck())
         {
            super.requestFocus();
         }
      }

      @Override
      public boolean requestFocus(boolean temporary)
      {
         // && short-circuits, so super runs only after validation passes; otherwise false is
         // returned.
         return validationCheck() && super.requestFocus(temporary);
      }

      @Override
      public boolean requestFocusInWindow()
      {
         return validationCheck() && super.requestFocusInWindow();
      }

      @Override
      protected boolean requestFocusInWindow(boolean temporary)
      {
         return validationCheck() && super.requestFocusInWindow(temporary);      
      }

      @Override
      protected void processFocusEvent(FocusEvent e)
      {
         super.processFocusEvent(e);
      }

      /**
       * Fires without the window and focus checks of fireActionPerformed; validationCompletion
       * uses it to deliver a held event.
       */
      public void superFireActionPerformed(ActionEvent event)
      {
         super.fireActionPerformed(event);
      }

      @Override
      protected void fireActionPerformed(ActionEvent event)
      {  
         Window parentWindow = SwingUtilities.getWindowAncestor(this);
         // In a disabled window the event is dropped, not stored.
         if (parentWindow != null && !parentWindow.isEnabled()) {
           return;
         }
         // A focused or non-focusable button fires at once. Otherwise the event is stored,
         // replacing any earlier one, until validationCompletion decides.
         if (hasFocus() || !isFocusable())
         {
            superFireActionPerformed(event);
         }
         else
         {
            mLastActionEvent = event;
         }
       }
   }

   /**
    * Drag-and-drop payload carrying the button text plus the source button, whose id
    * getComponentId reports.
    */
   public static class DnDButtonData extends DnDData
   {
      private UIAButton mButton;

      public DnDButtonData(UIAButton buttton, String text)
      {
         super(text);
         mButton = buttton;
      }

      public int getComponentId()
      {
         return mButton.getId();
      }
   }

   // inner class to create a decorated JButton
   public class ButtonRendererIterator extends AbstractResetableIterator
   {
      public ButtonRendererIterator()
      {
         super(UIAButton.this.getBasicButton());
      }

      /**
       * Builds a plain JButton copy with the same colours, opacity, text, icon and size for
       * DnDUtilities to render as the drag image. Bounds are converted into the button's own
       * coordinates, so parent bounds (10, 20, 80, 25) become (0, 0, 80, 25).
       */
      protected Object calculateResult(Object parameter)
      {
         BasicButton basicButton = (BasicButton) parameter;

         // TODO
         // correct render behavior: add radio button, checkbox icon
         // calculate label position
         // draw label
         // etc.
         JButton button = new JButton();
         button.setBackground(basicButton.getBackground());
         button.setForeground(basicButton.getForeground());
         button.setOpaque(basicButton.isOpaque());
         button.setText(basicButton.getText());
         button.setIcon(basicButton.getIcon());
         button.setSize(basicButton.getSize());
         button.setBounds(SwingUtilities.convertRectangle(basicButton.getParent(), basicButton.getBounds(), basicButton));
         return button;
      }
   }

   public class ButtonDragGestureListener extends AbstractDragGestureListener
   {
      public ButtonDragGestureListener(AbstractDragSourceListener dragSourceListener)
      {
         // Listener used by the recognizer from setTransferHandler; the payload is the button
         // text, and the image comes from ButtonRendererIterator.
         super(dragSourceListener, UIAButton.this.getSession());
      }

      protected IDnDData createDragData()
      {
         return new DnDButtonData(UIAButton.this, getBasicButton().getText());
      }

      protected DragImage createDragImage(Point dragOrigin)
      {
         return DnDUtilities.createDragImage(dragOrigin, new ButtonRendererIterator());
      }

      @Override
      public boolean isDragEnabled()
      {
         // Read at gesture time, so setDragEnabled takes effect even after setTransferHandler.
         return getDragEnabled();
      }

      @Override
      public boolean isDragPossibleAt(Point dragOrigin)
      {
         // Button dip not support dragging, therfore we will drag always even
         // when not pressed on the label
         return true;
      }

      @Override
      public boolean isInSelection(Point dragOrigin)
      {
         // TODO check why we must return true for moving button clicks, for
         // example when used in a TabLabelListCellRenderer
         return true;
      }
   }

   public class ButtonDropTargetListener extends AbstractDropTargetListener
   {
      public ButtonDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter)
      {
         super(transferHandlerAdapter);
      }

      protected void saveComponentState(Component component)
      {
         // NOP
      }

      /**
       * Clearing the rectangle and repainting removes the gray frame; the drop path does the same
       * through restoreComponentStateForDrop.
       */
      protected void restoreComponentState(Component component)
      {
         mDragUnderFeedbackRect = null;
         getBasicButton().repaint();
      }

      protected void restoreComponentStateForDrop(Component component)
      {
         restoreComponentState(component);
      }

      /**
       * The feedback always frames the whole button, so the location only decides whether a
       * repaint is needed.
       */
      protected void updateInsertionLocation(Component component, Point location)
      {
         if(!location.equals(mLastLocation))
         {
            // Draw feedback
            mDragUnderFeedbackRect = new Rectangle(0, 0, getBasicButton().getWidth() - 1, getBasicButton().getHeight() - 1);
            getBasicButton().repaint();
         }
         mLastLocation = location;
      }

      /**
       * The drop data describes this target button and its current text.
       */
      protected IDnDData createDropData(DropTargetDropEvent event)
      {
         return new DnDButtonData(UIAButton.this, getBasicButton().getText());
      }
   }

   @Override
   public boolean isInValidationContext()
   {
      return !mFocusGainWithoutValidation;
   }

   /**
    * mCalledByCode makes validationCheck pass false during this request; finally clears it even if
    * the request throws.
    */
   public void abaRequestFocusInWindow()
   {
      mCalledByCode = true;
      try
      {
         getBasicComponent().requestFocus();
      }
      finally
      {
         mCalledByCode = false;
      }
   }

   /**
    * Same pattern as abaRequestFocusInWindow, calling requestFocusInWindow on the Swing component.
    */
   public void abaRequestFocus()
   {
      mCalledByCode = true;
      try
      {
         getBasicComponent().requestFocusInWindow();
      }
      finally
      {
         mCalledByCode = false;
      }
   }

   @Override
   public void validationCompletion(String param)
   {
      // The held event is delivered only on a true result, bypassing the focus check; it is
      // cleared in every case, so a later result cannot replay it.
      if(StringUtil.parseBoolean(param))
         if (mLastActionEvent != null)
         {
            ((UiaJButton)getBasicButton()).superFireActionPerformed(mLastActionEvent);
         }
     mLastActionEvent = null;
   }

   /**
    * Requests, that the button get the focus without validation check
    */
   public void requestFocusWithoutValidation()
   {
      Utilities.requestFocusWithoutValidation(this);
   }

   /**
    * Adding or removing an event type re-runs setSpecialActionEventHandling, so the Enter
    * traversal key follows the "action" category; other categories change nothing there.
    */
   @Override
   public void addOptionalEventType(String eventCategory)
   {
       super.addOptionalEventType(eventCategory);
       setSpecialActionEventHandling(eventCategory);
   }

   @Override
   public void removeOptionalEventType(String eventCategory)
   {
       super.removeOptionalEventType(eventCategory);
       setSpecialActionEventHandling(eventCategory);
   }

   /**
    * Forward traversal key only while the "action" event is not enabled; updateFocusTraversalKeys
    * adds or removes it.
    */
   private static final AWTKeyStroke ENTER_PRESSED = AWTKeyStroke.getAWTKeyStroke("pressed ENTER");

   public void setSpecialActionEventHandling(String eventCatergory)
   {
    if ("action".equals(eventCatergory))
    {
      updateFocusTraversalKeys();
    }
   }

   public void setFocusTraversalHArrowKeys(boolean on)
   {
    mFocusTraversalHArrowKeys = on;
    updateFocusTraversalKeys();
   }

   public void setFocusTraversalVArrowKeys(boolean on)
   {
    mFocusTraversalVArrowKeys = on;
    updateFocusTraversalKeys();
   }

   /**
    * Each run starts from the KeyboardFocusManager defaults, so earlier changes never pile up.
    * Example: H on, V off, "action" enabled gives forward = defaults + Right without Enter, and
    * backward = defaults + Left.
    */
   private void updateFocusTraversalKeys()
   {
    KeyboardFocusManager k =
      KeyboardFocusManager.getCurrentKeyboardFocusManager();
    HashSet<AWTKeyStroke> hs = new HashSet<AWTKeyStroke>(k.getDefaultFocusTraversalKeys
        (KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    if (mFocusTraversalHArrowKeys)
      hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
    else hs.remove(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
    if (mFocusTraversalVArrowKeys)
      hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
    else hs.remove(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
    if (isOptionalEventEnabled("action"))
    {
      hs.remove(ENTER_PRESSED);
    }
    else
    {
      hs.add(ENTER_PRESSED);
    }
    getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, hs);
    hs = new HashSet<AWTKeyStroke>(k.getDefaultFocusTraversalKeys
      (KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
    if (mFocusTraversalHArrowKeys)
      hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
    else hs.remove(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
    if (mFocusTraversalVArrowKeys)
      hs.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
    else hs.remove(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
    getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, hs);
   }

   @Override
   protected Object createBasicObject(Object[] objects)
   {
      // objects[0] is the label text; UiaJButton stores "" as null.
      return new UiaJButton((String) objects[0]);
   }

   private boolean mOverrideLookAndFeel;

   public boolean isOverrideLookAndFeel()
   {
      return mOverrideLookAndFeel;
   }

   public void setOverrideLookAndFeel(boolean _OverrideLookAndFeel)
   {
      mOverrideLookAndFeel = _OverrideLookAndFeel;

      ch.abacus.ulc.client.UIAButton.UiaJButton button = getUIAButton();
      // A false flag is only stored; the current UI delegate stays installed.
      if(button != null && mOverrideLookAndFeel)
      {
         // Content-area filling follows opacity before the custom delegate takes over.
         button.setContentAreaFilled(button.isOpaque());
         initUIABasicButtonUI(button); 
      }
   }

   private void initUIABasicButtonUI(UiaJButton _button)
   {
      ButtonUI bui = _button.getUI();
      // The delegate is replaced only when it is not already a UIABasicButtonUI, so an existing
      // one keeps its gradient settings.
      if(!(bui instanceof UIABasicButtonUI))
      {
         UIABasicButtonUI ui = UIABasicButtonUI.createUI(_button);
         _button.setUI(ui);
      }
   }

   private boolean m_GradientEnabled = false;
   private Color m_GradientStart = null;
   private Color m_GradientEnd = null;
   private GradientType m_GradientType = GradientType.Vertical;
   
   public void setGradientEnabled(boolean _Enabled)
   {
      // Passes null type and colours: the last gradient type is kept and both colours are cleared.
      setGradientEnabled(_Enabled, null, null, null);
   }

   public void setGradientEnabled(boolean _Enabled, String _Type, Color _Start, Color _End)
   {
      m_GradientEnabled = _Enabled;
      // A null type keeps the previous one (Vertical at first); a non-null name must match a
      // GradientType constant, or valueOf throws IllegalArgumentException.
      if(_Type != null)
         m_GradientType = GradientType.valueOf(_Type);
      m_GradientStart = _Start;
      m_GradientEnd = _End;
      
      UiaJButton button = getUIAButton();
      if(button != null)
      {
         // Only enabling installs the custom delegate; disabling just forwards the settings to one
         // already installed.
         if(m_GradientEnabled)
            initUIABasicButtonUI(button);
         
         if(button.getUI() instanceof UIABasicButtonUI)
            ((UIABasicButtonUI)button.getUI()).setGradientEnabled(m_GradientEnabled, m_GradientType, m_GradientStart, m_GradientEnd);
      }
   }

   @Override
   public void addKeyboardAction(KeyStroke keyStroke, int condition)
   {
      // The stroke passed to registerKeyboardAction comes from UIAKeyStrokeHelper, while
      // ServerKeyboardAction keeps and reports the stroke given by the caller.
      if (getBasicComponent() instanceof JComponent)
      {
          ((JComponent)getBasicComponent()).registerKeyboardAction(
                   new ServerKeyboardAction(keyStroke),
                   UIAKeyStrokeHelper.getValidCommandKeyStroke(keyStroke),
                   condition);
      }
   }
   
 private class ServerKeyboardAction  implements ActionListener
 {
   private KeyStroke fKeyStroke; 
   public ServerKeyboardAction(KeyStroke keyStroke)
   {
     fKeyStroke = keyStroke; 
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {  
     // The keystroke is sent first, then the keyboard action is fired.
     invokeULC("lastKeyStroke", new Object[]{fKeyStroke});
     fireKeyboardActionPerformedULC();
   }
}


	@Override
	public void setOpaque(boolean opaque) {
		// content area filling follows the opacity
		getBasicButton().setOpaque(opaque); 
		getBasicButton().setContentAreaFilled(opaque);
	}
	

	@Override
	public void actionPerformed(ActionEvent _event)
	{  	
		// The action is recorded with the session's script capturer before normal handling.
		AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
		super.actionPerformed(_event);
	}
	
	@Override
	protected void fireKeyboardActionPerformedULC()
	{
		// Keyboard actions are recorded with a null event, since none is available on this path.
		AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
		super.fireKeyboardActionPerformedULC();
	}

	// *********** Drag and Drop support ***********

	private static class DnDMouseInputAdapter extends MouseInputAdapter
	{
	}

	public void setDragEnabled(boolean dragEnabled)
	{
		mDragEnabled = dragEnabled;
	}

	public boolean getDragEnabled()
	{
		return mDragEnabled;
	}

	public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter)
	{
		// The old adapter is removed before the new one is added, so listeners do not pile up
		// across calls.
		if (mDnDMouseInputAdapter != null)
		{
			getBasicButton().removeMouseListener(mDnDMouseInputAdapter);
			getBasicButton().removeMouseMotionListener(mDnDMouseInputAdapter);
		}
		mDnDMouseInputAdapter = new DnDMouseInputAdapter();
		getBasicButton().addMouseListener(mDnDMouseInputAdapter);
		getBasicButton().addMouseMotionListener(mDnDMouseInputAdapter);

		// Must be assigned before the factories below, which read its source and target actions; a
		// null adapter fails there.
		mTransferHandlerAdapter = transferHandlerAdapter;

		AbstractDropTargetListener dropTargetListener = createDropTargetListener();
		// The drag source listener is created first because the gesture listener wraps it.
		AbstractDragSourceListener dragSourceListener = createDragSourceListener();
		AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
		mDragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);
		// Each call installs a fresh DropTarget with the adapter's target actions.
		getBasicButton().setDropTarget(
				new DropTarget(getBasicButton(), mTransferHandlerAdapter.getTargetActions(), dropTargetListener));
	}

	public UITransferHandlerAdapter getTransferHandlerAdapter()
	{
		return mTransferHandlerAdapter;
	}

	/**
	 * This and the following factories are protected, so subclasses can swap in their own
	 * listeners; all of them read mTransferHandlerAdapter.
	 */
	protected ButtonDragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener)
	{
		return new ButtonDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicButton(), mTransferHandlerAdapter
				.getSourceActions(), dragGestureListener);
	}

	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener)
	{
		return new ButtonDragGestureListener(dragSourceListener);
	}

	protected AbstractDragSourceListener createDragSourceListener()
	{
		return new DefaultDragSourceListener(mTransferHandlerAdapter.getSourceActions());
	}

	protected AbstractDropTargetListener createDropTargetListener()
	{
		return new ButtonDropTargetListener(mTransferHandlerAdapter);
	}
	
		// when set, focus gain happens outside of the validation context
		public void setFocusGainWithoutValidation(boolean value)
		{
			mFocusGainWithoutValidation = value;
		}
}
