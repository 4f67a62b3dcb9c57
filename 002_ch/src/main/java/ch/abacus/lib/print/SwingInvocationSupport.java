/*
 * Forwards print preview hooks to two client methods that are found by class and method name
 * through reflection instead of being called directly. Both method handles are looked up once,
 * when this class is initialised, and are shared by every instance.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ReflectionUtil;
import ch.abacus.lib.preview.SoftLink;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jpedal.PdfDecoder;
import org.jpedal.PdfDecoderInt;
import org.jpedal.render.SwingDisplay;

/**
 * Provides methods to support the print preview.
 */
public class SwingInvocationSupport implements InvocationSupportInterface {
  private static final Method METHOD_registerFontMapping = ReflectionUtil.getAccessibleMethod( "ch.abacus.ulc.client.preview.AdobeFontMapper", "registerFontMapping", PdfDecoderInt.class );
  /**
   * The listed parameter types must match the target's signature exactly in order and kind,
   * including the primitive int, int and boolean.
   */
  private static final Method METHOD_addNumberedIconsToPage = ReflectionUtil.getAccessibleMethod( "ch.abacus.ulc.client.preview.JPedalPanel", "addNumberedIconsToPage", PdfDecoder.class, Map.class, SwingDisplay[].class,  ArrayList.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE );

  @Override
  public void registerFontMapping( PdfDecoderInt jpedalDecoder ) {
    // No target object is passed, so the call goes to the looked-up method as a static one.
    ReflectionUtil.invoke( METHOD_registerFontMapping, null, jpedalDecoder );
  }

  @Override
  public void addPageDecoration(
      PdfDecoder pdfDecoder,
      Map<String, List<PdfPrimitive>> decorationList,
      SwingDisplay[] decorationDisplay,
      int zoomFactor,
      List<SoftLink> softLinks,
      int pageNumber,
      boolean printMode
  ) {
    // The array holds the decoder's dynamic renderer in both slots; the casts throw
    // ClassCastException if that renderer is not a SwingDisplay. The ints go page number first,
    // then zoom factor.
    ReflectionUtil.invoke(
        METHOD_addNumberedIconsToPage,
        null,
        pdfDecoder, decorationList, new SwingDisplay[]{ (SwingDisplay) pdfDecoder.getDynamicRenderer(), (SwingDisplay) pdfDecoder.getDynamicRenderer() }, softLinks,  pageNumber, zoomFactor, printMode );
  }
}
