/*
 * An HTML pane that fills its text either from a deflate-compressed download or from a byte array
 * in a named encoding. It then enlarges the style-sheet font sizes of body and h1 to h6 for the
 * current scaling factor. Each text change through setText runs the scaling right after the
 * superclass sets the text. The inner Swing pane runs validation of this pane before any focus
 * request and grants focus only if validation passes; the public focus methods all forward to it.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIHtmlPane;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.UAScalingFactor;

import com.ulcjava.base.client.UIHtmlPane;
import com.ulcjava.base.client.UISession;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterOutputStream;

import javax.annotation.Nonnull;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

// @formatter:off (avoid formatting problems with eclipse)
/**
 * HTML pane whose content can be loaded from a compressed URL or a byte array. The font sizes of the
 * style sheet are scaled to the current scaling factor.
 */
public final class UIAHtmlPane extends CapturingUIHtmlPane implements IUIStandardEvents
{
  @Override
  protected Object createBasicObject(final Object[] arguments)
  {
    return new AbaBasicHtmlPane();
  }

  @Nonnull
  private AbaBasicHtmlPane getAbaBasicHtmlPane()
  {
    return (AbaBasicHtmlPane) getBasicHtmlPane();
  }

  public void loadTextFromURL(final String _TicketURL)
  {
    try
    {
      // The downloaded stream is inflated and decoded as UTF-8; any IOException from opening,
      // reading or inflating is rethrown unchecked.
      final String text = ClientUtilities.downloadFromURL(new URL(_TicketURL), new DownloadHandlerInterface<String>()
      {
        @Override
        public String process(final InputStream is) throws IOException
        {
          final ByteArrayOutputStream out = new ByteArrayOutputStream();
          // InflaterOutputStream expects zlib-format data; an uncompressed body fails with a
          // ZipException, which is an IOException.
          final InflaterOutputStream iout = new InflaterOutputStream(out);
          try
          {
            StreamUtil.copyStream(is, iout);
          }
          finally
          {
            // Closing the inflater writes its remaining decompressed bytes into out, so out is
            // complete before it is converted.
            StreamUtil.close(iout);
          }
          return out.toString("UTF-8"); //$NON-NLS-1$
        }
      });
      setText(text);
    }
    catch (final IOException e)
    {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  public void loadFromByteArray(final byte[] data, final String encoding)
  {
    // Goes straight to the Swing pane rather than this class's setText, so no scaling runs for
    // empty data.
    if (data == null || data.length == 0)
    {
      //Always set text to "null" if there's no data available
      getAbaBasicHtmlPane().setText(null);
    }
    else
    {
      try
      {
        // An unknown encoding name raises UnsupportedEncodingException, which is rethrown
        // unchecked.
        setText(new String(data, encoding));
      }
      catch (final UnsupportedEncodingException e)
      {
        throw ExceptionUtil.toUnchecked(e);
      }
    }
  }
  
  private class AbaBasicHtmlPane extends BasicHtmlPane
  {
    private AbaBasicHtmlPane()
    {
      super(UIAHtmlPane.this);
    }

    @Override
    public void requestFocus()
    {
      // If validation fails, the request is dropped and focus stays where it was.
      if (Utilities.runValidation(UIAHtmlPane.this))
      {
        super.requestFocus();
      }
    }

    @Override
    public boolean requestFocus(final boolean temporary)
    {
      // Short-circuit: when validation fails, super is not called and the result is false.
      return Utilities.runValidation(UIAHtmlPane.this) && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow()
    {
      return Utilities.runValidation(UIAHtmlPane.this) && super.requestFocusInWindow();
    }

    @Override
    public boolean requestFocusInWindow(final boolean temporary)
    {
      return Utilities.runValidation(UIAHtmlPane.this) && super.requestFocusInWindow(temporary);
    }

    @Override
    public void setFont(final Font font)
    {
      // This property makes the editor use the component's font where the document gives none; it
      // is set before super.setFont so that the new font takes effect.
      putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE); //$NON-NLS-1$
      super.setFont(font);
    }
    
  }

  @Override
  public UISession getUISession()
  {
    return super.getSession();
  }

  @Override
  public boolean isVisible()
  {
    return getBasicComponent().isVisible();
  }
  
  @Override
  public boolean isFocusable()
  {
    return getBasicComponent().isFocusable();
  }
  
  @Override
  public boolean isInValidationContext()
  {
    // Always true, so the focus overrides always consult validation for this pane.
    return true;
  }
  
  public void requestFocus()
  {
    getAbaBasicHtmlPane().requestFocus();
  }
  
  public boolean requestFocus(final boolean temporary)
  {
    return getAbaBasicHtmlPane().requestFocus(temporary);
  }
  
  public boolean requestFocusInWindow()
  {
    return getAbaBasicHtmlPane().requestFocusInWindow();
  }
  
  public boolean requestFocusInWindow(final boolean temporary)
  {
    return getAbaBasicHtmlPane().requestFocusInWindow(temporary);
  }
  
  @Override
  public void setText(final String text)
  {
    super.setText(text);
    // Scaling runs after setText; a size this pane wrote itself is not scaled again.
    scale();
  }

  /**
   * Maps each rule name to the size last written for it; it starts empty, so the first setText
   * scales each rule once.
   */
  private final Map<String, Integer> mScaledFontSizes = new HashMap<>();

  private void scale()
  {
    final UAScalingFactor sf = UIALookAndFeelHelper.getScalingFactor();
    // Nothing is scaled without a factor, or at 1x with the normal font size.
    if (sf != null && (sf.getPPIScaleFactor() != 1 || sf.getFontSize() != UAFontSize.Normal))
    {
      final Document document = getBasicHtmlPane().getDocument();
      if (document instanceof HTMLDocument)
      {
        final HTMLDocument htmlDocument = (HTMLDocument) document;
        final StyleSheet css = htmlDocument.getStyleSheet();
        if (css != null)
        {
          // Only these seven selectors are adjusted; the sizes of other rules in the style sheet
          // stay as loaded.
          scaleFontSize(css, sf, "body"); //$NON-NLS-1$
          scaleFontSize(css, sf, "h1"); //$NON-NLS-1$
          scaleFontSize(css, sf, "h2"); //$NON-NLS-1$
          scaleFontSize(css, sf, "h3"); //$NON-NLS-1$
          scaleFontSize(css, sf, "h4"); //$NON-NLS-1$
          scaleFontSize(css, sf, "h5"); //$NON-NLS-1$
          scaleFontSize(css, sf, "h6"); //$NON-NLS-1$
        }
      }
    }
  }

  private void scaleFontSize(@Nonnull final StyleSheet css, @Nonnull final UAScalingFactor sf, @Nonnull final String rule)
  {
    final Style style = css.getRule(rule);
    if (style == null)
    {
      return;
    }
    final Object fontSizeObject = style.getAttribute(StyleConstants.FontSize);
    // Only integer sizes are scaled. For example, body 12 with factor 1.5 and increment 2 gives
    // 20, which is stored. The next setText finds 20 stored and skips it; a size other than the
    // stored one is scaled afresh.
    if (fontSizeObject instanceof Integer && !fontSizeObject.equals(mScaledFontSizes.get(rule)))
    {
      final int fontSize = ((Integer)fontSizeObject).intValue();
      // Adding 0.5 before the int cast rounds positive results to the nearest whole size.
      final int newFontSize = (int)(fontSize * sf.getPPIScaleFactor() + sf.getFontIncrement() + 0.5);
      // A rule carrying only font-size overrides that selector's size in the document's style
      // sheet.
      css.addRule(rule+" {font-size: "+newFontSize+"}"); //$NON-NLS-1$//$NON-NLS-2$
      mScaledFontSizes.put(rule, newFontSize);
    }
  }
}
// @formatter:on
