/*
 * Client-side label that extends the ULC label with reflective property setting, icon
 * auto-scaling, HTML link detection and image loading. setValue takes a map of property names and
 * sends each entry to a matching setter on either this object or its Swing label. The lookups are
 * cached in a static map shared by all instances. The inner Swing label wraps its icon in a scaled
 * image whenever auto-scaling is on, and the setters for the scaling flags call updateUI so the
 * change shows. Mouse presses and clicks become server events and script-capture calls, and the
 * label can also drag its enclosing window.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.ComponentMover;

import com.ulcjava.base.client.UILabel;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

@SuppressWarnings("MismatchedReadAndWriteOfArray")
public class UIALabel extends UILabel {
  private final static Logger LOG = Logger.getLogger(UIALabel.class.getSimpleName());


  /**
   * Cached result of a setter lookup: the reflective method, and whether it is invoked on the
   * Swing label (true) rather than on this object (false).
   */
  static class MethodInfo {
    final Method mMethod;
    final boolean mBasicComponent;

    public MethodInfo(boolean basicComponent, Method method) {
      mBasicComponent = basicComponent;
      mMethod = method;
    }
  }

  /**
   * Keyed by setter name only, not by argument type, and static. The first lookup for a name
   * therefore decides which method and target every later call with that name uses, across all
   * instances.
   */
  private static final HashMap<String, MethodInfo> mFunctionMap = new HashMap<>();
  private boolean mAutoScaleIcon;
  private boolean mRemainProportions;
  /**
   * Stored by createDragGestureRecognizer and null until the superclass asks for a recognizer;
   * isDragGesturePlaybackRunning needs it to be set.
   */
  private DefaultDragGestureRecognizer mDragGestureRecognizer;
  /**
   * Non-null only while moving the parent is enabled; setParentMoveEnabled replaces or clears it.
   */
  private ComponentMover mover;

  @Override
  protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener listener) {
    // The cast expects the superclass to build a DefaultDragGestureRecognizer; the field keeps it
    // for playback queries from the inner label.
    mDragGestureRecognizer = (DefaultDragGestureRecognizer) super.createDragGestureRecognizer(listener);
    return mDragGestureRecognizer;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public void setValue(Object aObject) {

    // A HashMap is treated as a batch of property updates; any other value, including another kind
    // of Map, goes to the default ULC handling.
    if (aObject instanceof HashMap) {
      for (Object o : ((HashMap) aObject).entrySet()) {
        Map.Entry entry = (Map.Entry) o;

        // The key becomes a setter name with a "set" prefix; that name is also the cache key.
        final String methodName = StringUtil.addPrefixCamelCase("set", entry.getKey().toString());

        MethodInfo methodInfo = mFunctionMap.get(methodName);
        if (entry.getValue() != null) {

          Object instance = null;
          Method method = null;
          // getMethod matches parameter types exactly, so the value's runtime class must equal the
          // declared parameter type; a Boolean value does not match a boolean parameter.
          if (methodInfo == null) {
            // Check if the JComponent offers this method
            try {
              method = getClass().getMethod(methodName, entry.getValue().getClass());
              instance = this;
            }
            catch (final NoSuchMethodException e1) {
              // Check if the JBasicComponent offers this method, too
              try {
                method = getBasicObject().getClass().getMethod(methodName, entry.getValue().getClass());
                instance = getBasicObject();
              }
              catch (final NoSuchMethodException e) {
                /* eat */
              }
            }

            if (method == null) {
              LOG.warning("Method '" + methodName + "(" + entry.getValue().getClass().getName() +
                  ")' not found on client object!");
              // Only this entry is skipped; the remaining map entries are still applied.
              continue;
            }
            // instance != this marks a method found on the Swing label, so later cached calls are
            // sent to getBasicObject() of whichever instance uses the entry.
            mFunctionMap.put(methodName, new MethodInfo(instance != this, method));
          }
          else {
            method = methodInfo.mMethod;
            // Cached entries skip the reflective lookup; the target is resolved against this
            // instance's own objects.
            instance = methodInfo.mBasicComponent ? getBasicObject() : this;
          }

          try {
            // Exceptions thrown inside the setter arrive wrapped in InvocationTargetException and
            // are only logged at INFO, so one bad entry does not stop the others.
            method.invoke(instance, entry.getValue());
          }
          catch (final IllegalAccessException | InvocationTargetException e) {
            LOG.log(Level.INFO, methodName, e);
          }
        }
        else {
          // A null value can only be applied once the setter name is cached, because without a
          // value there is no class to look the method up by; uncached null entries are ignored.
          if (methodInfo != null) {
            try {
              methodInfo.mMethod.invoke(methodInfo.mBasicComponent ? getBasicObject() : this, entry.getValue());
            }
            catch (final IllegalAccessException | InvocationTargetException e) {
              LOG.log(Level.INFO, methodName, e);
            }
          }
        }
      }
    }
    else {
      super.setValue(aObject);
    }
  }

  /**
   * Text goes straight to the Swing label; loadImage uses this to show its error message.
   */
  public void setText(String text) {
    getBasicLabel().setText(text);
  }

  /**
   * current image width of the Label
   *
   * @return image width, at least 1
   */
  protected int getIconWidth() {
    // Clamping to 1 keeps a label that has no size yet from asking AutoScaleProxyIcon for a
    // zero-sized BufferedImage, which its constructor would reject.
    final int w = getBasicLabel().getWidth();
    return ((w < 1) ? 1 : w);
  }

  /**
   * current image height of the Label
   *
   * @return image height, at least 1
   */
  protected int getIconHeight() {
    final int h = getBasicLabel().getHeight();
    return ((h < 1) ? 1 : h);
  }

  /**
   * Icon rendered once, at construction, into an ARGB image of the target size; painting then only
   * draws that image. The label's getIcon builds a new one on each call.
   */
  public static class AutoScaleProxyIcon extends BufferedImage implements Icon {
    public final double mScaleX, mScaleY;
    public final boolean mRemainProportions;
    private final int mNewWidth;
    private final int mNewHeight;
    private final BufferedImage mBufferedIcon;

    AutoScaleProxyIcon(final Icon icon, final int newWidth, final int newHeight,
                              final boolean remainProportions) {
      super(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

      mRemainProportions = remainProportions;

      // The source icon is first painted into an offscreen image of its own size, so any Icon
      // implementation can be scaled with drawRenderedImage. A source with zero width or height
      // makes this throw, since BufferedImage needs positive sizes.
      mBufferedIcon = new BufferedImage(
          icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      icon.paintIcon(null, mBufferedIcon.getGraphics(), 0, 0);

      final Graphics2D g = createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

      mNewWidth = newWidth;
      mNewHeight = newHeight;
      // Example: a 32x16 icon into a 64x64 label gives mScaleX = 2.0 and mScaleY = 4.0.
      mScaleX = (double) newWidth / icon.getIconWidth();
      mScaleY = (double) newHeight / icon.getIconHeight();

      final AffineTransform at;
      // With proportions kept, both axes use the smaller factor, 2.0 in the example, giving a
      // 64x32 drawing at the top of the 64x64 image; otherwise the icon is stretched to fill it.
      if (remainProportions) {
        // A good approach to remain proportions is taking min(scaleX, scaleY) for both
        final double s = getProportionalScale();
        at = AffineTransform.getScaleInstance(s, s);
      }
      else {
        at = AffineTransform.getScaleInstance(mScaleX, mScaleY);
      }

      g.drawRenderedImage(mBufferedIcon, at);
    }

    public double getProportionalScale() {
      return Math.min(mScaleX, mScaleY);
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
      if (mRemainProportions) {
        // Default behavior is scaling to the top-left edge. Shift icon to remain centered.
        final double s = getProportionalScale();
        // Centering offsets in the example: (64 - 32*2) / 2 = 0 horizontally and (64 - 16*2) / 2 =
        // 16 vertically, so the 64x32 content is drawn in the middle of the label. Integer
        // division can leave a one-pixel bias.
        final int dx = (mNewWidth - (int) (mBufferedIcon.getWidth() * s)) / 2;
        final int dy = (mNewHeight - (int) (mBufferedIcon.getHeight() * s)) / 2;

        g.drawImage(this, x + dx, y + dy, c);
      }
      else {
        g.drawImage(this, x, y, c);
      }
    }

    @Override
    public int getIconHeight() {
      // Reports the target size, not the source icon size, so label layout treats the icon as
      // filling the label.
      return getHeight();
    }

    @Override
    public int getIconWidth() {
      return getWidth();
    }
  }

  /**
   * Swing label created for this ULC proxy. It reads the outer class's scaling flags on every icon
   * request and reports HTML links under the mouse to the server.
   */
  public class ABasicLabel extends UILabel.BasicLabel {
    private IconID mIconID;
    private IconID mDisabledIconID;
    private Cursor cursorBackup;
    private String mActionLink;

    public ABasicLabel() {
      super(UIALabel.this);
    }

    public IconID getIconID() {
      return (mIconID);
    }

    public boolean isDragGesturePlaybackRunning() {
      return mDragGestureRecognizer.isPlayBackEvents();
    }

    @Override
    protected void paintComponent(final Graphics g) {
      try {
        // Very large icons can exhaust memory while painting; the paint pass is then abandoned
        // with a log entry instead of the error propagating.
        super.paintComponent(g);
      }
      catch (OutOfMemoryError oome) {
        LOG.log(Level.WARNING, "Image is too big", oome);
      }
    }

    @SuppressWarnings("unused")
    public void setIconID(final IconID _mIconID) {
      mIconID = _mIconID;
      // A null ID clears the icon only if one is set, so repeated nulls cause no repaint.
      if (mIconID != null) {
        setIcon(UIUtilities.getIconByID(mIconID));
      }
      else {
        if (getIcon() != null) {
          setIcon(null);
          repaint();
        }
      }
    }

    @SuppressWarnings("unused")
    public IconID getDisabledIconID() {
      return mDisabledIconID;
    }

    @SuppressWarnings("unused")
    public void setDisabledIconID(final IconID _mDisabledIconID) {
      mDisabledIconID = _mDisabledIconID;
      // Unlike setIconID, a null ID is passed straight to UIUtilities.getIconByID.
      setDisabledIcon(UIUtilities.getIconByID(mDisabledIconID));
    }

    @Override
    public Icon getIcon() {
      final Icon result = super.getIcon();

      // With auto-scaling on, each call wraps the stored icon in a fresh AutoScaleProxyIcon sized
      // to the current label. The stored icon stays unscaled, so after a resize it is rescaled
      // from the original; if memory runs out, the unscaled icon is returned.
      if (mAutoScaleIcon && result != null) {
        try {
          return new AutoScaleProxyIcon(result, getIconWidth(), getIconHeight(),
              mRemainProportions);
        }
        catch (OutOfMemoryError oome) {
          LOG.log(Level.WARNING, "Image is too big", oome);
        }
      }
      return result;
    }

    @Override
    public Icon getDisabledIcon() {
      final Icon result = super.getDisabledIcon();
      // The disabled icon is scaled the same way as in getIcon.
      if (mAutoScaleIcon && result != null) {
        return new AutoScaleProxyIcon(result, getIconWidth(), getIconHeight(),
            mRemainProportions);
      }

      return result;
    }

    /**
     * bounding rectangle of the text
     *
     * @return if neither text nor icon exist then null is returned
     */
    private Rectangle getTextRectangle() {
      final String text = getText();
      // The text bounds are recomputed with the standard Swing compound-label layout, so the hit
      // test in getLink sees the text where it is painted.
      final Icon icon = (isEnabled()) ? getIcon() : getDisabledIcon();

      if (icon == null && text == null) {
        return null;
      }

      final Rectangle paintIconR = new Rectangle();
      final Rectangle paintTextR = new Rectangle();
      final Rectangle paintViewR = new Rectangle();
      Insets paintViewInsets = new Insets(0, 0, 0, 0);

      paintViewInsets = getInsets(paintViewInsets);
      paintViewR.x = paintViewInsets.left;
      paintViewR.y = paintViewInsets.top;
      // The view rectangle is the label area inside its insets; layoutCompoundLabel fills in the
      // icon and text rectangles as outputs.
      paintViewR.width = getWidth() - (paintViewInsets.left + paintViewInsets.right);
      paintViewR.height = getHeight() - (paintViewInsets.top + paintViewInsets.bottom);

      SwingUtilities.layoutCompoundLabel(this, getFontMetrics(getFont()), text, icon, getVerticalAlignment(),
          getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), paintViewR, paintIconR,
          paintTextR, getIconTextGap());
      return paintTextR;
    }

    private String getLink(final Point p) {
      // Swing keeps a rendered HTML view under the "html" client property only when the text is
      // HTML, so plain text never yields a link.
      final View view = (View) getClientProperty("html");
      if (view != null) {
        final Rectangle r = getTextRectangle();
        if (r == null) {
          return null;
        }

        final Rectangle2D.Float shape = new Rectangle2D.Float(r.x, r.y, r.width, r.height);
        final Position.Bias[] bias = new Position.Bias[1];
        // viewToModel maps the mouse point to a character offset within the text rectangle; that
        // character's attributes then hold any anchor tag and its href.
        final int index = view.viewToModel(p.x, p.y, shape, bias);
        final Document d = view.getDocument();
        if (d instanceof StyledDocument) {
          final StyledDocument doc = (StyledDocument) d;
          final Element e = doc.getCharacterElement(index);
          // Only an anchor whose attributes form a SimpleAttributeSet is read; other anchors give
          // null.
          if (e.getAttributes().isDefined(HTML.Tag.A)) {
            Object o = e.getAttributes().getAttribute(HTML.Tag.A);
            if (o instanceof SimpleAttributeSet) {
              final SimpleAttributeSet sas = (SimpleAttributeSet) o;
              o = sas.getAttribute(HTML.Attribute.HREF);
              return o != null ? o.toString() : null;
            }
          }
        }
      }
      return null;
    }

    @Override
    protected void processMouseEvent(final MouseEvent e) {
      switch (e.getID()) {

        case MouseEvent.MOUSE_PRESSED: {
          // Popup-trigger presses leave the link alone. The server is only called when the link
          // differs from the last one sent, including a change to null when pressing outside any
          // link.
          if (!e.isPopupTrigger()) {
            // report the link under the mouse to the server when it changed
            final String link = getLink(e.getPoint());

            if (!ObjectUtil.equals(link, mActionLink)) {
              invokeULC("setActionLink", new Object[]{link});
            }
            mActionLink = link;
          }
          break;
        }
      }


      // The link is reported before the event reaches the listeners added in createBasicObject.
      super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
      super.processMouseMotionEvent(e);

      switch (e.getID()) {
        case MouseEvent.MOUSE_MOVED: {
          final String link = getLink(e.getPoint());
          if (link != null) {
            // The hand cursor is set without being backed up, so cursorBackup keeps the last
            // cursor set from outside and is restored when the mouse leaves the link.
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), false);
          }
          else {
            setCursor(cursorBackup);
          }
          break;
        }
      }
    }

    @Override
    public void setCursor(Cursor cursor) {
      // Every external cursor change is remembered as the cursor to restore after hovering a link.
      setCursor(cursor, true);
    }

    private void setCursor(Cursor cursor, boolean backup) {
      if (backup) {
        cursorBackup = cursor;
      }

      super.setCursor(cursor);
    }

    @Override
    public Dimension getMinimumSize() {
      // With auto-scaling the label may shrink to 1x1, because its icon follows the label size
      // rather than setting it.
      return mAutoScaleIcon ? new Dimension(1, 1) : super.getMinimumSize();
    }
  }

  @Override
  protected Object createBasicObject(Object[] aArguments) {
    final ABasicLabel basicLabel = new ABasicLabel();

    basicLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Action events fire on press, not on click, and only for an enabled label, the left
        // button and a server-enabled "action" event; the script capturer records the action
        // before the event is sent.
        if (getBasicLabel().isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
          if (isOptionalEventEnabled("action")) {
            AbaScriptCapturer.capturer(getSession()).actionPerformer(UIALabel.this).actionPerformed(null);
            UIALabel.this.fireActionPerformedULC(basicLabel.getName(), e.getModifiers());
          }
        }
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // Clicks are forwarded for any button with point, click count and button number; capture
        // comes first and only for clicks that recordMouseClicked accepts.
        if (isOptionalEventEnabled("LabelMouse")) {
          if (recordMouseClicked(e)){
            AbaScriptCapturer.capturer(getSession()).abaLabel(UIALabel.this).clicked(e,
                isOptionalEventEnabled("action"));
          }

          UIALabel.this.fireEventULC(
              "LabelMouse", "mouseClicked", new Object[]{e.getPoint(), e.getClickCount(), e.getButton()});
        }
        super.mouseClicked(e);
      }
      
      private boolean recordMouseClicked(MouseEvent e){
        // Left clicks are recorded, and right clicks only when the label has no component popup
        // menu; popup-trigger clicks never are.
        if (!e.isPopupTrigger()) {
          if (SwingUtilities.isLeftMouseButton(e)
              ||  (SwingUtilities.isRightMouseButton(e)
              && null == getComponentPopupMenu())){
            return true;
          }
        }
        return false;
      }
    });

    return (basicLabel);
  }

  public boolean isAutoScaleIcon() {
    return mAutoScaleIcon;
  }

  public void setAutoScaleIcon(final boolean autoScaleIcon) {
    // A change re-installs the label UI so layout and painting pick up the new icon wrapping;
    // setting the same value does nothing.
    if (mAutoScaleIcon != autoScaleIcon) {
      mAutoScaleIcon = autoScaleIcon;
      getBasicLabel().updateUI();
    }
  }

  public boolean isRemainProportions() {
    return mRemainProportions;
  }

  public void setRemainProportions(boolean remainProportions) {
    if (mRemainProportions != remainProportions) {
      mRemainProportions = remainProportions;
      getBasicLabel().updateUI();
    }
  }

  /**
   * checks if java itself supports the image type
   *
   * @param name file name
   * @return supported
   */
  public static boolean isJavaSupportedImage(String name) {
    // Matched by the end of the lower-cased name; these types load through the AWT Toolkit,
    // everything else through ImageIO.
    name = name.toLowerCase();

    return name.endsWith(".jpg") ||
        name.endsWith(".jpeg") ||
        name.endsWith("png") ||
        name.endsWith(".gif");
  }

  /**
   * load image from file
   */
  public void setIconClientFile(final ClientFileContainer cfc) {
    if (cfc != null) {
      final File imageFile = cfc.getFile();

      Image loadingImage = null;
      // Toolkit.createImage loads lazily and reports no error here; a failure shows up later as an
      // ERRORED status in loadImage. ImageIO reads at once and returns null when no reader fits.
      if (isJavaSupportedImage(imageFile.getName())) {
        loadingImage = Toolkit.getDefaultToolkit().createImage(imageFile.getPath());
      }
      else {
        try {
          loadingImage = ImageIO.read(imageFile);
        }
        catch (IOException e) {
          LOG.log(Level.WARNING, imageFile.getPath(), e);
        }
      }
      if (loadingImage == null) {
        LOG.warning("Could not load: " + cfc.getFile().getPath());
      }
      // A null image still goes to loadImage, which clears the icon.
      loadImage(loadingImage);
    }
    else {
      // A null container clears the icon.
      getBasicLabel().setIcon(null);
    }
  }


  private void loadImage(@Nullable final Image loadingImage) {
    if (loadingImage == null){
      getBasicLabel().setIcon(null);
      return;
    }

    // ImageIcon waits for loading to finish through a MediaTracker, so the status checked next is
    // final.
    final ImageIcon image = new ImageIcon(loadingImage);
    if (image.getImageLoadStatus() == MediaTracker.ERRORED) {
      // An image that failed to load would otherwise show nothing, so show a message instead.
      getBasicLabel().setTextVisible(true);
      setText("Could not load image");
      getBasicLabel().setIcon(null);
    }
    else {
      getBasicLabel().setIcon(image);
    }
  }

  public void setIconRelativeServerFile(final String relativeAbacPath) {
    // Inside the IDE the image is read from the local scope directory; otherwise the relative path
    // becomes a server document URL. Without a scope directory the method returns and the current
    // icon stays.
    if (IDEUtil.isInIdeaRunning()) {
      final File scopeDir = UIAClientConnectionProperties.INSTANCE.getScopeDir();
      if (scopeDir == null) {
        return;
      }

      Image loadingImage = Toolkit.getDefaultToolkit().createImage(new File(scopeDir, relativeAbacPath).getPath());
      if (loadingImage == null) {
        LOG.warning("Could not load: " + new File(scopeDir, relativeAbacPath).getPath());
      }
      loadImage(loadingImage);
    }
    else {
      final String urlString = UIAClientConnectionProperties.INSTANCE.getSeverDocumentURL(relativeAbacPath);
      try {
        URL url = new URL((urlString));
        Image loadingImage = Toolkit.getDefaultToolkit().createImage(url);
        if (loadingImage == null) {
          LOG.warning("Could not load: " + url);
        }
        loadImage(loadingImage);
      }
      catch (MalformedURLException e) {
        LOG.warning("MalformedURLException: " + urlString);
        // A malformed URL clears the icon.
        loadImage(null);
      }
    }
  }

  public void setParentMoveEnabled(boolean enabled) {
    // Enabling again replaces the mover after deregistering the old one. If the label is not
    // inside a window yet, nothing happens and the request is not kept, so this has to be called
    // after the label is in a window.
    if (enabled) {
      Window window = findWindow();
      if (window != null) {
        if (mover != null) {
          mover.deregisterComponent(getBasicComponent());
        }
        mover = new ComponentMover(window, getBasicLabel());
      }
    }
    else if (mover != null) {
      mover.deregisterComponent(getBasicComponent());
      mover = null;
    }
  }

  @Nullable
  private Window findWindow() {
    // Walks up the AWT parent chain from the Swing label to the first Window; null if there is
    // none.
    for (Component parent = getBasicComponent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof Window) {
        return (Window) parent;
      }
    }
    return null;
  }
}
