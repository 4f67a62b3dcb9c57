/*
 * Holds the settings for one print spool (copy counts and order, page fitting and selection,
 * default printer, output file and a set of boolean flags) and converts them to and from a flat
 * JSON string. serialize writes each field under a fixed key. deserialize reads the same keys back
 * through the inherited safeInt, safeBoolean and safeString helpers, supplying a default for each
 * absent key. The copy constructor derives a child from a parent, resetting tray, page-mode and
 * page-selection settings. A new field has to be added to the copy constructor, isSame, serialize
 * and deserialize alike.
 */
package ch.abacus.lib.print;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SpoolData extends ULCSerializable<SpoolData>
{
  private int copies;
  /**
   * Starts at -1 until setCopies, setOriginalCopies or deserialize assigns it; deserialize uses 1,
   * not -1, when the key is absent.
   */
  private int originalCopies = -1;
  private int copyStart;
  private boolean collated;
  private boolean reverse;
  private boolean ignoreLastPageTray;
  private boolean fitToPage;
  private boolean autoRotate;
  private boolean usePdfSize;
  private boolean suppressAnnotationMarks;
  private boolean suppressSubreports;
  private boolean barcode;
  private boolean indent;
  private boolean ignorePageMargins;
  private PageMode pageMode = PageMode.Normal;
  private Printer defaultPrinter;
  private boolean forceBlackAndWhite;
  private String outputFile;
  private PageSelectionMode pageSelectionMode = PageSelectionMode.All;
  /**
   * Starts as the range parsed from the empty string, the same value setPageRange falls back to
   * when parsing fails.
   */
  private PageRange pageRange = new PageRange("");

  public SpoolData()
  {
  }

  /**
   * Takes most settings from parent but always sets ignoreLastPageTray to false, pageMode to
   * Normal, pageSelectionMode to All and pageRange to an empty range, so these never pass from
   * parent to child. defaultPrinter is shared by reference. parent must not be null.
   */
  public SpoolData(SpoolData parent)
  {
    copies = parent.copies;
    originalCopies = parent.originalCopies;
    collated = parent.collated;
    reverse = parent.reverse;
    fitToPage = parent.fitToPage;
    autoRotate = parent.autoRotate;
    suppressAnnotationMarks = parent.suppressAnnotationMarks;
    usePdfSize = parent.usePdfSize;
    copyStart = parent.copyStart;
    suppressSubreports = parent.suppressSubreports;
    barcode = parent.barcode;
    indent = parent.indent;
    ignoreLastPageTray = false;
    ignorePageMargins = parent.ignorePageMargins;
    pageMode = PageMode.Normal;
    defaultPrinter = parent.defaultPrinter;
    forceBlackAndWhite = parent.forceBlackAndWhite;
    outputFile = parent.outputFile;
    pageSelectionMode = PageSelectionMode.All;
    pageRange = new PageRange("");
  }

  /**
   * Compares every field and returns true only if all match. other must be non-null, and this
   * object's pageMode, pageSelectionMode and pageRange must be non-null for their equals calls.
   * Two null printers count as equal; otherwise Printer.isSame decides.
   */
  public boolean isSame(SpoolData other)
  {
    boolean ok = true;

    ok = ok && copies == other.copies;
    ok = ok && originalCopies == other.originalCopies;
    ok = ok && collated == other.collated;
    ok = ok && reverse == other.reverse;
    ok = ok && fitToPage == other.fitToPage;
    ok = ok && autoRotate == other.autoRotate;
    ok = ok && usePdfSize == other.usePdfSize;
    ok = ok && suppressSubreports == other.suppressSubreports;
    ok = ok && suppressAnnotationMarks == other.suppressAnnotationMarks;
    ok = ok && barcode == other.barcode;
    ok = ok && indent == other.indent;
    ok = ok && ignoreLastPageTray == other.ignoreLastPageTray;
    ok = ok && ignorePageMargins == other.ignorePageMargins;
    ok = ok && pageMode.equals(other.pageMode);
    ok = ok && (defaultPrinter == null ? other.defaultPrinter == null : defaultPrinter.isSame(other.defaultPrinter));
    ok = ok && forceBlackAndWhite == other.forceBlackAndWhite;
    ok = ok && isSameObject(outputFile, other.outputFile);
    ok = ok && pageSelectionMode.equals(other.pageSelectionMode);
    ok = ok && pageRange.equals(other.pageRange);
    ok = ok && copyStart == other.copyStart;

    return ok;
  }

  /**
   * The subreport flag is written as "supressSubreports" and forceBlackAndWhite as
   * "blackAndWhite"; deserialize reads exactly these spellings, so renaming a key on one side only
   * loses the value. A JSONException is logged, and whatever was put so far is still returned.
   */
  public String serialize()
  {
    JSONObject ob = new JSONObject();
    try
    {
      ob.put("copies", copies);
      ob.put("originalCopies", originalCopies);
      ob.put("collated", collated);
      ob.put("reverse", reverse);
      ob.put("ignoreLastPageTray", ignoreLastPageTray);
      ob.put("fitToPage", fitToPage);
      ob.put("autoRotate", autoRotate);
      ob.put("usePdfSize", usePdfSize);
      ob.put("copyStart", copyStart);
      ob.put("supressSubreports", suppressSubreports);
      ob.put("barcode", barcode);
      ob.put("indent", indent);
      ob.put("ignorePageMargins", ignorePageMargins);
      ob.put("suppressAnnotationMarks", suppressAnnotationMarks);
      ob.put("pageMode", pageMode);
      // The printer is nested as its own serialized string, not as a JSON object; org.json drops
      // the key when the value is null.
      ob.put("defaultPrinter", defaultPrinter == null ? null : defaultPrinter.serialize());
      ob.put("blackAndWhite", forceBlackAndWhite);
      ob.put("outputFile", outputFile);
      ob.put("pageSelectionMode", pageSelectionMode == null ? null : pageSelectionMode.name());
      ob.put("pageRange", pageRange == null ? null : pageRange.toString());
    }
    catch (JSONException e)
    {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not serialize SpoolData", e);
    }
    return ob.toString();
  }

  /**
   * Overwrites this object's fields and returns this for chaining, as in new
   * SpoolData().deserialize(s). Defaults for absent keys are not always the field initialisers:
   * autoRotate and suppressAnnotationMarks default to true, originalCopies to 1 and pageRange to
   * "1-9999999". A JSONException is logged rather than thrown, so fields assigned before the
   * failure keep their new values and the rest stay as they were.
   */
  public SpoolData deserialize(String serializedForm)
  {
    try
    {
      JSONObject ob = new JSONObject(serializedForm);
      copies = safeInt(ob, "copies", 1);
      originalCopies = safeInt(ob, "originalCopies", 1);
      collated = safeBoolean(ob, "collated", false);
      reverse = safeBoolean(ob, "reverse", false);
      fitToPage = safeBoolean(ob, "fitToPage", false);
      autoRotate = safeBoolean(ob, "autoRotate", true);
      usePdfSize = safeBoolean(ob, "usePdfSize", false);
      suppressSubreports = safeBoolean(ob, "supressSubreports", false);
      barcode = safeBoolean(ob, "barcode", false);
      ignoreLastPageTray = safeBoolean(ob, "ignoreLastPageTray", false);
      indent = safeBoolean(ob, "indent", false);
      ignorePageMargins = safeBoolean(ob, "ignorePageMargins", false);
      pageMode = PageMode.fromString(safeString(ob, "pageMode", PageMode.Normal.name()));
      // An absent printer key passes the empty string to Printer.deserialize, so defaultPrinter
      // takes whatever that call returns instead of staying null.
      defaultPrinter = new Printer().deserialize(safeString(ob, "defaultPrinter", ""));
      forceBlackAndWhite = safeBoolean(ob, "blackAndWhite", false);
      copyStart = safeInt(ob, "copyStart", 0);
      suppressAnnotationMarks = safeBoolean(ob, "suppressAnnotationMarks", true);
      outputFile = safeString(ob, "outputFile", null);
      pageSelectionMode = PageSelectionMode.fromString(safeString(ob, "pageSelectionMode", PageSelectionMode.All.name()));
      pageRange = new PageRange(safeString(ob, "pageRange", "1-9999999"));
    }
    catch (JSONException e)
    {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not deserialize SpoolData '" + serializedForm + "'", e);
    }
    return this;
  }

  public int getCopies()
  {
    return copies;
  }

  /**
   * Also sets originalCopies, e.g. setCopies(3) makes both 3; setOriginalCopies changes only the
   * second.
   */
  public void setCopies(int copies)
  {
    this.copies = copies;
    this.originalCopies = copies;
  }

  public int getOriginalCopies()
  {
    return originalCopies;
  }

  public void setOriginalCopies(int copies)
  {
    this.originalCopies = copies;
  }


  public Printer getDefaultPrinter()
  {
    return defaultPrinter;
  }

  public void setDefaultPrinter(Printer defaultPrinter)
  {
    this.defaultPrinter = defaultPrinter;
  }

  public boolean isCollated()
  {
    return collated;
  }

  public void setCollated(boolean collated)
  {
    this.collated = collated;
  }

  public PageSelectionMode getPageSelectionMode()
  {
    return pageSelectionMode;
  }

  public void setPageSelectionMode(PageSelectionMode pageSelectionMode)
  {
    this.pageSelectionMode = pageSelectionMode;
  }

  public PageRange getPageRange()
  {
    return pageRange;
  }

  /**
   * If the PageRange constructor rejects the text with IllegalArgumentException, the empty range
   * is stored instead, so the previous range is replaced in both cases.
   */
  public void setPageRange(String pageRange)
  {
    try
    {
      this.pageRange = new PageRange(pageRange);
    }
    catch (IllegalArgumentException e)
    {
      this.pageRange = new PageRange("");
    }
  }

  public boolean isReverse()
  {
    return reverse;
  }

  public void setReverse(boolean reverse)
  {
    this.reverse = reverse;
  }

  public PageMode getPageMode()
  {
    return pageMode;
  }

  /**
   * The mode arrives as text and is converted through PageMode.fromString.
   */
  public void setPageMode(String mode)
  {
    this.pageMode = PageMode.fromString(mode);
  }

  public boolean isForceBlackAndWhite()
  {
    return forceBlackAndWhite;
  }

  public void setForceBlackAndWhite(boolean forceBlackAndWhite)
  {
    this.forceBlackAndWhite = forceBlackAndWhite;
  }

  public boolean getIgnoreLastPageTray()
  {
    return ignoreLastPageTray;
  }

  public void setIgnoreLastPageTray(boolean ignoreLastPageTray)
  {
    this.ignoreLastPageTray = ignoreLastPageTray;
  }

  public String getOutputFile()
  {
    return outputFile;
  }

  public void setOutputFile(String outputFile)
  {
    this.outputFile = outputFile;
  }

  public boolean isFitToPage()
  {
    return fitToPage;
  }

  public void setFitToPage(boolean fitToPage)
  {
    this.fitToPage = fitToPage;
  }

  public boolean isSuppressSubreports()
  {
    return suppressSubreports;
  }

  public void setSuppressSubreports(boolean suppressSubreports)
  {
    this.suppressSubreports = suppressSubreports;
  }

  public boolean isAutoRotate()
  {
    return autoRotate;
  }

  public void setAutoRotate(boolean autoRotate)
  {
    this.autoRotate = autoRotate;
  }

  public boolean isUsePdfSize()
  {
    return usePdfSize;
  }

  public void setUsePdfSize(boolean usePdfSize)
  {
    this.usePdfSize = usePdfSize;
  }

  public boolean isBarcode()
  {
    return barcode;
  }

  public void setBarcode(boolean barcode)
  {
    this.barcode = barcode;
  }

  public boolean isIndent()
  {
    return indent;
  }

  public void setIndent(boolean indent)
  {
    this.indent = indent;
  }

  public int getCopyStart()
  {
    return copyStart;
  }

  public void setCopyStart(int copyStart)
  {
    this.copyStart = copyStart;
  }

  public boolean isSuppressAnnotationMarks()
  {
    return suppressAnnotationMarks;
  }

  public void setSuppressAnnotationMarks(boolean suppressAnnotationMarks)
  {
    this.suppressAnnotationMarks = suppressAnnotationMarks;
  }

  public boolean hasIgnorePageMargins()
  {
    return ignorePageMargins;
  }

  public void setIgnorePageMargins(boolean ignorePageMargins)
  {
    this.ignorePageMargins = ignorePageMargins;
  }
}
