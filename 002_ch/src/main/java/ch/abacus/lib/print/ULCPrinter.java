/*
 * Describes one printer for JSON transfer: its name, type, optional pool, trays, location, info,
 * default flag and a list of capabilities. For Standard printers backed by a PrintService,
 * fetchPrinterCapabilities asks the service once for duplex, print quality, media trays, location
 * and info, and labels the options through translate and its lazily built language tables. When
 * the service reports no trays, an lpoptions query on macOS supplies driver-specific slots; if
 * that also finds none, a single MAIN pseudo tray is added. serialize and deserialize carry the
 * name, flags and tray names, but not the service, pool or capabilities.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.lib.print.airprint.AbaAirprintJobController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.Sides;

import org.json.JSONException;
import org.json.JSONObject;

public class ULCPrinter
    extends ULCSerializable<ULCPrinter> {
  
  public enum PrinterType {
    Standard,
    ePos,
    Airprint
  };

  /**
   * Language code to a table from key to display text; it stays empty until the first translate
   * call fills it through readNlsMap.
   */
  final Map<String, Map<String, String>> nls = New.hashMap();

  private String printerName;
  /**
   * Tray name to tray; after deserialize the values are null, because only the names are
   * serialized.
   */
  private Map<String, MediaTray> trays = new HashMap();
  private List<ULCPrinterCapability> capabilities = new ArrayList();
  /**
   * Set at the start of a fetch, or by hadPrinterCapabilities, so the service is queried at most
   * once, even when that query throws.
   */
  private boolean hasPrinterCapabilities;
  private boolean pseudoTray;
  private boolean mediaTraysFailed;
  private boolean isDefault;

  private String location;
  private String info;
  /**
   * Null for printers built from a name only, which fetchPrinterCapabilities cannot query.
   */
  private javax.print.PrintService service;
  private PrinterType printerType = PrinterType.Standard;
  private String poolName;

  public ULCPrinter(@Nonnull String printerName) {
    this.printerName = printerName;
  }

  public ULCPrinter(@Nonnull PrintService service) {
    this.service = service;
    this.printerName = service.getName();
  }

  public ULCPrinter(@Nonnull String printerName, @Nonnull PrinterType printerType) {
    this.printerType = printerType;
    // For Airprint the given name is stored as converted by getAirprintName; other types keep it
    // as given.
    if (printerType == PrinterType.Airprint) {
      this.printerName = AbaAirprintJobController.getAirprintName(printerName);
    }
    else {
      this.printerName = printerName;
    }
  }

  public ULCPrinter(@Nonnull PrintService service, @Nonnull PrinterType printerType) {
    this.service = service;
    this.printerName = service.getName();
    // The type is assigned before the check below, and the name taken from the service is then
    // converted for Airprint printers.
    this.printerType = printerType;
    if (printerType == PrinterType.Airprint) {
      this.printerName = AbaAirprintJobController.getAirprintName(printerName);
    }
  }

  /**
   * A printer of the pool of a printer list (see BasePrinterList).
   */
  public ULCPrinter(@Nonnull String poolName, @Nonnull PrintService service) {
    // Delegates so the service and its name are set first; the pool is added afterwards and stays
    // null in the other constructors.
    this(service);
    this.poolName = poolName;
  }

  public ULCPrinter(@Nonnull String poolName, @Nonnull String printerName, @Nonnull PrinterType printerType) {
    this(printerName, printerType);
    this.poolName = poolName;
  }

  /**
   * Returns the pool of the printer list that created this printer, null if none was given.
   */
  @Nullable
  public String getPoolName() {
    return poolName;
  }

  /**
   * Gibt den Text für einen Key in der entsprechenden Sprache zurück.
   */
  private String translate(String key, String language) {
    // Filled lazily on first use; later calls reuse the same tables.
    if (nls.isEmpty()) {
      readNlsMap();
    }

    // A null language falls back to "de", and so does an unknown code: translate("Duplex", "en")
    // gives "Duplex printing", while "es" finds no table and gives "Duplex Druck".
    Map<String, String> map = nls.get(language == null ? "de" : language);
    if (map == null) {
      map = nls.get("de");
    }
    String result = map.get(key);
    // Keys with no entry are returned unchanged, e.g. "Foo" stays "Foo".
    if (result == null) {
      result = key;
    }

    return result;

  }

  /**
   * Returns the PrinterType.
   */
  @Nonnull
  public PrinterType getPrinterType() {
    return printerType;
  }

  /**
   * Liest die Einstellungen des Druckers.
   */
  public void fetchPrinterCapabilities(String language) {
    // Wenn die Capabilities schon geladen wurden, werden diese nicht noch einmal geladen.
    if (!hasPrinterCapabilities && PrinterType.Standard.equals(getPrinterType())) {
      // Marked before any query, so a RuntimeException caught below still counts as loaded and is
      // not retried; only Standard printers are queried at all.
      hasPrinterCapabilities = true;
      // Requires a service, i.e. a printer created from a PrintService; each category the service
      // supports is checked against the two handled here.
      Class<?>[] categories = service.getSupportedAttributeCategories();
      for (Class<?> category : categories) {
        // isAlreadyPresent keeps a second entry from being added when the list already holds one
        // with this exact name.
        if (category == javax.print.attribute.standard.Sides.class && !isAlreadyPresent("duplex")) {
          HashMap<String, String> values = new HashMap<String, String>();
          values.put("true", translate("Ja", language));
          values.put("false", translate("Nein", language));
          // The default is "true" only when the service's default Sides is TWO_SIDED_LONG_EDGE;
          // one-sided, short-edge or no default all give "false".
          capabilities.add(new ULCPrinterCapability("duplex", translate("Duplex", language), "checkbox", values, Boolean.valueOf(service.getDefaultAttributeValue(javax.print.attribute.standard.Sides.class) == javax.print.attribute.standard.Sides.TWO_SIDED_LONG_EDGE).toString()));
          values = new HashMap<String, String>();
          values.put("true", translate("Ja", language));
          values.put("false", translate("Nein", language));
          // Offered together with duplex, always with default "false".
          capabilities.add(new ULCPrinterCapability("duplex_indent", translate("Duplex Indent", language), "checkbox", values, "false"));
        }
        if (category == PrintQuality.class && !isAlreadyPresent("printquality")) {
          HashMap<String, String> values = new HashMap<String, String>();
          values.put("draft", translate("Draft Mode", language));
          values.put("high", translate("High Quality Mode", language));
          values.put("normal", translate("Normal Quality Mode", language));
          PrintQuality quality = (PrintQuality) service.getDefaultAttributeValue(PrintQuality.class);
          // A null default quality gives "normal"; otherwise the quality's toString is used as the
          // selected value.
          capabilities.add(new ULCPrinterCapability("printquality", translate("Printer Quality", language), "radiobutton", values, (quality == null ? "normal" : quality.toString())));
        }
      }
      try {
        /**
         * Fragt die Trays des Druckers ab. Führt die Abfrage zu einer ArrayIndexOutOfBoundsException, wird ein zweites
         * Mal versucht die Trays des Druckers zu erfragen und das Flag mediaTraysFailed gesetzt.
         */
        Object attributes;
        try {
          // Media of the PAGEABLE flavor include both paper sizes and trays; only MediaTray
          // instances are kept below.
          attributes = service.getSupportedAttributeValues(Media.class, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
        }
        catch (ArrayIndexOutOfBoundsException iob) {
          System.out.print(", first try failed, trying second time.. ");
          // One retry only; if it throws again, the exception reaches the RuntimeException handler
          // below and the trays stay empty before the fallbacks.
          attributes = service.getSupportedAttributeValues(Media.class, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
          this.setMediaTraysFailed(true);
        }
        if (attributes != null && attributes.getClass().isArray()) {
          Media[] media = (Media[]) attributes;
          for (Media aMedia : media) {
            if (aMedia instanceof MediaTray) {
              // Keys are the trimmed toString of each tray, so a name with surrounding spaces maps
              // to the trimmed key.
              getTrays().put(aMedia.toString().trim(), (MediaTray) aMedia);
            }
          }
        }
        //Falls current Drucker nicht-standardkonforme Trays zurück liefert
        if (!hasTrays()) {
          // Fallback for drivers whose trays are not reported as MediaTray; it only adds entries
          // on macOS.
          handleIncompatibleCUPSTraysForPrinterCompaniesWhoDoShitToMakeSureTheirDriversWorkAccordingToTheStandardAndYesFuckThemAllAndForever(getName());
        }

        // Wenn keine Trays gefunden wurden, wird ein Dummy hinzugefügt.
        if (!hasTrays()) {
          // Only reached when neither source gave a tray, so isPseudoTray marks a tray list that
          // does not come from the printer.
          setPseudoTray(true);
          getTrays().put(MediaTray.MAIN.toString().trim(), MediaTray.MAIN);
        }
        /**
         * Location
         *
         */
        PrinterLocation printerLocation = service.getAttribute(PrinterLocation.class);
        if (printerLocation != null) {
          location = printerLocation.getName();
        }

        /**
         * PrinterInfo
         *
         */
        PrinterInfo printerInfo = service.getAttribute(PrinterInfo.class);
        if (printerInfo != null) {
          info = printerInfo.getName();
        }

      }
      catch (RuntimeException re) {
        // Any runtime failure is printed and swallowed; capabilities and trays gathered before it
        // remain.
        System.err.println("PrinterCapabilities for " + service.getName() + " [ failed! ]");
        re.printStackTrace();
      }
    }
  }

  /**
   * Runs the command and returns its standard output as text in the platform charset, or null when
   * the exit code is not zero.
   */
  private String lpOptions(String[] cmd)
      throws IOException, InterruptedException {
    ProcessBuilder processBuilder = new ProcessBuilder(cmd);
    Process process = processBuilder.start();

    // read the stdout and stderr:
    ByteArrayOutputStream std = new ByteArrayOutputStream();
    // Both output streams are copied concurrently and fully drained before waitFor, so the process
    // cannot stall on a full pipe.
    AsynchronousStreamCopy stdin = new AsynchronousStreamCopy<>(process.getInputStream(), false, std, false);
    stdin.start();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    AsynchronousStreamCopy stderr = new AsynchronousStreamCopy<>(process.getErrorStream(), false, err, false);
    stderr.start();
    stdin.waitFor();
    stderr.waitFor();

    if (process.waitFor() == 0) {
      // OK
      return new String(std.toByteArray());
    }
    return null;
  }

  /**
   * Matched as substrings of lowercased lpoptions lines; "brinputslot/" also contains
   * "inputslot/", so one line can match twice, and the second pass just replaces the same keys.
   */
  private static final String[] incompatibleCupsPrinterSlots = { "brinputslot/", "hppapersource/", "KMinputslot/", "inputslot/" };


  /**
   * Parses lpoptions -l output for input slot options and adds each choice as a tray; I/O errors
   * and interruption are printed and ignored.
   */
  private void handleIncompatibleCUPSTraysForPrinterCompaniesWhoDoShitToMakeSureTheirDriversWorkAccordingToTheStandardAndYesFuckThemAllAndForever(String name) {
    if (OSUtil.isMac()) {
      String[] command = { "/usr/bin/lpoptions", "-p", name, "-l" };
      try {
        String options = lpOptions(command);
        if (options != null) {
          String[] pairs = options.split("\n");
          if (pairs != null) {
            for (String pair : pairs) {
              if (pair != null) {
                // Lowercased before matching, so tray names added below are lowercase as well.
                pair = pair.toLowerCase();
                for (String combination : incompatibleCupsPrinterSlots) {
                  if (pair.contains(combination)) {
                    int index = pair.indexOf(":");
                    // For "BRInputSlot/Paper Source: *Auto Tray1 Manual" the colon is found, the
                    // rest "*auto tray1 manual" is split on spaces into "auto", "tray1" and
                    // "manual".
                    if (index != -1 && index + 1 < pair.length()) {
                      String rest = pair.substring(index + 1);
                      if (rest != null) {
                        String[] trays = rest.trim().split(" ");
                        for (String tray : trays) {
                          if (tray != null) {
                            tray = tray.trim();
                            // The leading star lpoptions puts on the current choice is removed, so
                            // "*auto" becomes "auto".
                            if (tray.startsWith("*")) {
                              tray = tray.substring(1);
                            }
                            // The tray key and the tray's toString are the same string.
                            getTrays().put(tray, new IncompatibleDriverMediaTray(1025, tray));
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      catch (IOException e1) {
        e1.printStackTrace();
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Inner tray whose toString returns the given name instead of a standard tray name.
   */
  public class IncompatibleDriverMediaTray
      extends MediaTray {

    private String name;

    protected IncompatibleDriverMediaTray(int value, String name) {
      super(value);
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }

  }

  /**
   * Exact, case-sensitive name match over the capabilities gathered so far.
   */
  private boolean isAlreadyPresent(String name) {
    for (ULCPrinterCapability capability : capabilities) {
      if (capability.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the service.
   */
  @Nullable
  public javax.print.PrintService getService() {
    return service;
  }

  /**
   * Returns the printerName.
   */
  @Nonnull
  public String getName() {
    return printerName;
  }

  /**
   * Returns the size.
   */
  public final int size() {
    // Number of trays, including a pseudo tray or name-only trays from deserialize.
    return trays.size();
  }

  /**
   * Returns the trays.
   */
  @Nonnull
  public Map<String, MediaTray> getTrays() {
    // The live map: entries added through it change hasTrays, size and serialize.
    return trays;
  }

  /**
   * Returns the hasTrays.
   */
  public final boolean hasTrays() {
    return trays.size() > 0;
  }

  /**
   * Returns the pseudoTray.
   */
  public final boolean isPseudoTray() {
    return pseudoTray;
  }

  /**
   * Sets the pseudoTray.
   */
  public void setPseudoTray(boolean pseudoTray) {
    this.pseudoTray = pseudoTray;
  }

  /**
   * Returns the hasPrinterCapabilities.
   */
  public final boolean hasPrinterCapabilities() {
    return hasPrinterCapabilities;
  }

  /**
   * Marks capabilities as loaded, so later fetchPrinterCapabilities calls skip the service
   * queries.
   */
  public void hadPrinterCapabilities() {
    this.hasPrinterCapabilities = true;
  }

  /**
   * Returns the mediaTraysFailed.
   */
  public boolean isMediaTraysFailed() {
    return mediaTraysFailed;
  }

  /**
   * Returns the location.
   */
  @Nullable
  public String getLocation() {
    return location;
  }

  /**
   * Returns the info.
   */
  @Nullable
  public String getInfo() {
    return info;
  }

  /**
   * Sets the mediaTraysFailed.
   */
  public void setMediaTraysFailed(boolean mediaTraysFailed) {
    this.mediaTraysFailed = mediaTraysFailed;
  }

  @Override
  @Nullable
  public ULCPrinter deserialize(String serializedForm) {
    // Overwrites this object's fields and returns this, or null when the printer name is missing
    // or empty.
    try {
      JSONObject ob = new JSONObject(serializedForm);
      this.printerName = safeString(ob, "printer", null);
      this.pseudoTray = safeBoolean(ob, "pseudoTray", false);
      this.mediaTraysFailed = safeBoolean(ob, "mediaTraysFailed", false);
      // Missing location or info become "", not null.
      this.location = safeString(ob, "location", "");
      this.info = safeString(ob, "info", "");
      this.isDefault = safeBoolean(ob, "default", false);
      // A missing type gives Standard; a name that matches no constant makes valueOf throw
      // IllegalArgumentException, which the JSONException handler does not catch.
      this.printerType = PrinterType.valueOf(safeString(ob, "printerType", PrinterType.Standard.name()));
      JSONObject tr = safeObject(ob, "trays");
      Iterator<String> i = tr.keys();
      while (i.hasNext()) {
        String key = i.next();
        // Trays are added to the existing map, not replaced, and only their names are known, so
        // values are null.
        trays.put(key, null);
      }
    }
    catch (JSONException e) {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not deserialize ULCPrinter '" + serializedForm + "'", e);
      throw ExceptionUtil.toUnchecked(e);
    }
    if (this.printerName == null || this.printerName.length() <= 0) {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.WARNING, "Incorrect ULCPrinter '" + serializedForm + "'");
      return null;
    }
    return this;
  }

  @Override
  @Nonnull
  public String serialize() {
    JSONObject ob = new JSONObject();
    try {
      // With org.json, putting a null value leaves the key out, so a null info or location is read
      // back by deserialize as "".
      ob.put("printer", getName());
      ob.put("pseudoTray", isPseudoTray());
      ob.put("mediaTraysFailed", isMediaTraysFailed());
      ob.put("default", isDefault());
      ob.put("info", getInfo());
      ob.put("location", getLocation());
      ob.put("printerType", getPrinterType().name());
      JSONObject tr = new JSONObject();
      Iterator<String> i = getTrays().keySet().iterator();
      while (i.hasNext()) {
        // Only tray names are written, each with an empty string as value.
        tr.put(i.next(), "");
      }
      ob.put("trays", tr);
    }
    catch (JSONException e) {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not serialize ULCPrinter", e);
      throw ExceptionUtil.toUnchecked(e);
    }
    return ob.toString();
  }

  /**
   * Returns the printerCapabilites.
   */
  @Nonnull
  public List<ULCPrinterCapability> getPrinterCapabilites() {
    // The live list: additions here are seen by isAlreadyPresent and getCapability.
    return capabilities;
  }

  /**
   * Returns the isDefault.
   */
  public final boolean isDefault() {
    return isDefault;
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Sets the default.
   */
  public final void setDefault(boolean aDefault) {
    isDefault = aDefault;
  }

  /**
   * Gibt ein Capability zurück.
   */
  @Nullable
  public ULCPrinterCapability getCapability(String name) {
    // Case-insensitive, unlike isAlreadyPresent; the first match in list order wins.
    for (ULCPrinterCapability capability : capabilities) {
      if (capability.getName().equalsIgnoreCase(name)) {
        return capability;
      }
    }
    return null;
  }

  /**
   * Map mit den NLS-Daten füllen
   */
  private void readNlsMap() {
    // Four tables keyed "de", "en", "fr" and "it", each mapping the same German or English source
    // keys to display text.
    Map<String, String> german = New.hashMap();
    german.put("Ja", "Ja");
    german.put("Nein", "Nein");
    german.put("Duplex", "Duplex Druck");
    german.put("Duplex Indent", "Duplex Druck Einrücken");
    german.put("Printer Quality", "Druckqualität");
    german.put("Draft Mode", "Entwurf");
    german.put("High Quality Mode", "Hoch");
    german.put("Normal Quality Mode", "Normal");
    nls.put("de", german);

    Map<String, String> english = New.hashMap();
    english.put("Ja", "Yes");
    english.put("Nein", "No");
    english.put("Duplex", "Duplex printing");
    english.put("Duplex Indent", "Duplex print indenting");
    english.put("Printer Quality", "Print quality");
    english.put("Draft Mode", "Draft");
    english.put("High Quality Mode", "High");
    english.put("Normal Quality Mode", "Normal");
    nls.put("en", english);

    Map<String, String> french = New.hashMap();
    french.put("Ja", "Oui");
    french.put("Nein", "Non");
    french.put("Duplex", "Duplex");
    french.put("Duplex Indent", "Duplex Indent");
    french.put("Printer Quality", "Qualité d'impression");
    french.put("Draft Mode", "Profonde");
    french.put("High Quality Mode", "Haute");
    french.put("Normal Quality Mode", "Normale");
    nls.put("fr", french);

    Map<String, String> italian = New.hashMap();
    italian.put("Ja", "Si");
    italian.put("Nein", "No");
    italian.put("Duplex", "Duplex");
    italian.put("Duplex Indent", "Duplex Indent");
    italian.put("Printer Quality", "Qualità di stampa");
    italian.put("Draft Mode", "Profonda");
    italian.put("High Quality Mode", "Alta");
    italian.put("Normal Quality Mode", "Normale");
    nls.put("it", italian);

  }

}
