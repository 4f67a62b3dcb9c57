/*
 * Holds the settings of one print job and converts them to and from a JSON string. These settings
 * are the target printer, tray, copies, page range, page format, page order and parity, passwords
 * and printer capabilities. Callers fill the fields through the setters, and serialize() writes
 * them into one JSON object with nested objects for the indention, page format and capabilities.
 * deserialize() reads that form back into this same instance and fills absent keys with defaults.
 * The indention point, page format and capabilities map are handed out live by the getters, so
 * changes made on them show up in the next serialize().
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;

import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ULCPrintTask extends ULCSerializable<ULCPrintTask> {

    /**
     * Selects whether only odd pages, only even pages or both are printed; it is stored by
     * constant name, so renaming a constant stops stored forms from being read.
     */
    public enum OddEvenMode {   
        Odd, Even, Both
    }


    private PageRange pageRange;
    private boolean usePdfSize;
    private boolean autoRotate;
    private PrintjobPageDefinition styleDefinition = new PrintjobPageDefinition();
    private PrintjobPageDefinition documentDefinition = new PrintjobPageDefinition();
    private PageFormat pageFormat = new PageFormat();
    private String tray;
    private String printer;
    private String password;
    /**
     * Raw bytes, written as Base64 text and only when non-null.
     */
    private byte[] streamPassword;
    /**
     * Flat string pairs copied one to one into a JSON object; deserialize adds to this map and
     * does not clear it.
     */
    private Map<String, String> capabilities = new HashMap<>();
    private int mediaSizeValue;
    private boolean subjob;
    private String outputFile;

    private int copies;
    private boolean isBarcode;
    private boolean reverseOrder;
    private OddEvenMode oddEvenMode = OddEvenMode.Both;
    private boolean alwaysEvenCountOfPages;
    private boolean indent;
    private int subreportNumber;

    /**
     * deserialize overwrites x and y in place, so a Point obtained earlier from getIndention sees
     * the read values, while setIndention swaps the reference.
     */
    private Point indention = new Point(0, 0);

    public Point getIndention() {
        return indention;
    }

    public boolean isReverseOrder() {
        return reverseOrder;
    }

    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public boolean isSubjob() {
        return subjob;
    }

    public void setSubjob(boolean subjob) {
        this.subjob = subjob;
    }

    public int getSubreportNumber() {
        return subreportNumber;
    }

    public void setSubreportNumber(int subreport) {
        this.subreportNumber = subreport;
    }

    public boolean isUsePdfSize() {
        return usePdfSize;
    }

    /**
     * Returns the live map, so entries a caller adds are written by the next serialize.
     */
    public Map<String, String> getPrinterCapabilities() {
        return capabilities;
    }

    public byte[] getStreamPassword() {
        return streamPassword;
    }

    public void setStreamPassword(byte[] streamPassword) {
        this.streamPassword = streamPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public boolean isBarcode() {
        return isBarcode;
    }

    public OddEvenMode getOddEvenMode() {
        return oddEvenMode;
    }

    public void setOddEvenMode(OddEvenMode oddEvenMode) {
        this.oddEvenMode = oddEvenMode;
    }

    public boolean isAlwaysEvenCountOfPages() {
        return alwaysEvenCountOfPages;
    }

    public void setAlwaysEvenCountOfPages(boolean alwaysEvenCountOfPages) {
        this.alwaysEvenCountOfPages = alwaysEvenCountOfPages;
    }

    public void setBarcode(boolean isBarcode) {
        this.isBarcode = isBarcode;
    }

    public boolean isIndent() {
        return indent;
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
    }

    public int getMediaSizeValue() {
        return mediaSizeValue;
    }

    public void setMediaSizeValue(int mediaSizeValue) {
        this.mediaSizeValue = mediaSizeValue;
    }

    public void setUsePdfSize(boolean usePdfSize) {
        this.usePdfSize = usePdfSize;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setIndention(Point indention) {
        this.indention = indention;
    }

    public PageRange getPageRange() {
        return pageRange;
    }

    public void setPageRange(PageRange pageRange) {
        this.pageRange = pageRange;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public String getTray() {
        return tray;
    }

    public void setTray(String tray) {
        this.tray = tray;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public PrintjobPageDefinition getStyleDefinition() {
        return styleDefinition;
    }

    public void setStyleDefinition(PrintjobPageDefinition styleDefinition) {
        this.styleDefinition = styleDefinition;
    }

    public PrintjobPageDefinition getDocumentDefinition() {
        return documentDefinition;
    }

    public void setDocumentDefinition(PrintjobPageDefinition documentDefinition) {
        this.documentDefinition = documentDefinition;
    }

    public String toString() {
        // A null range is shown as "all"; neither password appears here.
        return getPrinter() + ", " + copies + " copies of pages " + (pageRange == null ? "all" : pageRange.toString()) + " on tray " + tray;
    }

    public String getOutputFile() {
        return this.outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public String serialize() {
        JSONObject ob = new JSONObject();
        try {
            ob.put("usePdfSize", usePdfSize);
            ob.put("barcode", isBarcode);
            ob.put("indent", indent);
            ob.put("autoRotate", autoRotate);
            // With a null range the key is left out, because org.json removes a key that is put
            // with null; deserialize then builds the range from an empty string. Null tray,
            // printer, password and outputFile are dropped the same way.
            ob.put("pageRange", pageRange == null ? null : pageRange.toString());
            // Each definition is stored as its own serialized string, so it appears as an escaped
            // string rather than a nested object and is read back with safeString.
            ob.put("documentDefinition", documentDefinition.serialize());
            ob.put("styleDefinition", styleDefinition.serialize());
            ob.put("tray", tray);
            ob.put("printer", printer);
            ob.put("password", password);

            ob.put("mediaSizeValue", mediaSizeValue);
            ob.put("outputFile", outputFile);
            // When the key is absent, deserialize leaves the current streamPassword unchanged,
            // because it checks ob.has first.
            if (streamPassword != null) {
                ob.putOpt("streamPassword", Base64.getEncoder().encodeToString(streamPassword));
            }

            ob.put("reverse", reverseOrder);
            ob.put("oddEvenMode", oddEvenMode.name());
            ob.put("alwaysEvenCountOfPages", alwaysEvenCountOfPages);
            ob.put("copies", copies);
            ob.put("subreport", subreportNumber);
            ob.put("subjob", subjob);

            JSONObject id = new JSONObject();
            id.put("x", indention.x);
            id.put("y", indention.y);
            ob.put("indention", id);

            JSONObject pf = new JSONObject();
            // Only LANDSCAPE is written as "landscape"; every other orientation, REVERSE_LANDSCAPE
            // included, is written as "portrait".
            pf.put("orientation", pageFormat.getOrientation() == PageFormat.LANDSCAPE ? "landscape" : "portrait");
            // Paper size and imageable area are in the units of java.awt.print.Paper, which are
            // 1/72 inch.
            pf.put("width", pageFormat.getPaper().getWidth());
            pf.put("height", pageFormat.getPaper().getHeight());
            pf.put("iX", pageFormat.getPaper().getImageableX());
            pf.put("iY", pageFormat.getPaper().getImageableY());
            pf.put("iW", pageFormat.getPaper().getImageableWidth());
            pf.put("iH", pageFormat.getPaper().getImageableHeight());
            ob.put("pageFormat", pf);

            JSONObject cp = new JSONObject();
            for (Iterator<Map.Entry<String, String>> iterator = this.capabilities.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                cp.put(entry.getKey(), entry.getValue());
            }
            ob.put("capabilities", cp);

        }
        catch (JSONException e) {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Cannot serialize ULCPrintTask", e);
            // The failure is logged and then rethrown through ExceptionUtil.toUnchecked, so
            // serialize declares no checked exception.
            throw ExceptionUtil.toUnchecked(e);
        }
        return ob.toString();
    }

    @Override
    public ULCPrintTask deserialize(String serializedForm) {
        try {
            // Fills this instance rather than a new one; each safe call supplies the default that
            // is used when its key is missing.
            JSONObject ob = new JSONObject(serializedForm);
            usePdfSize = safeBoolean(ob, "usePdfSize", false);
            reverseOrder = safeBoolean(ob,"reverse",false);
            isBarcode = safeBoolean(ob,"barcode",false);
            indent = safeBoolean(ob,"indent",false);
            subjob = safeBoolean(ob,"subjob",false);

            // Unlike the other flags, autoRotate defaults to true; copies below defaults to 1, so
            // a form without counts prints once.
            autoRotate = safeBoolean(ob,"autoRotate", true);
            alwaysEvenCountOfPages = safeBoolean(ob,"alwaysEvenCountOfPages", false);
            // valueOf throws IllegalArgumentException for an unknown name, and the JSONException
            // handler below does not catch it.
            oddEvenMode = OddEvenMode.valueOf(safeString(ob,"oddEvenMode", OddEvenMode.Both.name()));

            pageRange = new PageRange(safeString(ob,"pageRange", ""));
            String theTray = safeString(ob,"tray",null);
            // The literal string "null" is read as no tray; outputFile gets the same mapping,
            // while printer and password are taken as read.
            tray = "null".equals(theTray) ? null : theTray;
            printer = safeString(ob,"printer", null);
            password = safeString(ob,"password",null);
            if (ob.has("streamPassword")) {
                streamPassword = Base64.getDecoder().decode(safeString(ob, "streamPassword", ""));
            }

            mediaSizeValue = safeInt(ob, "mediaSizeValue", 0);
            String theOutputFile = safeString(ob,"outputFile", null);
            outputFile = "null".equals(theOutputFile) ? null : theOutputFile;


            copies = safeInt(ob,"copies",1);
            subreportNumber = safeInt(ob,"subreport",0);

            // Missing coordinates become 0, giving an indention of (0, 0).
            JSONObject idOb = safeObject(ob,"indention");
            indention.x = safeInt(idOb, "x", 0);
            indention.y = safeInt(idOb, "y", 0);

            JSONObject pf = safeObject(ob,"pageFormat");
            // Only the exact text "landscape" yields LANDSCAPE; any other or missing value gives
            // PORTRAIT.
            pageFormat.setOrientation("landscape".equals(safeString(pf, "orientation", "protrait")) ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
            documentDefinition = new PrintjobPageDefinition().deserialize(safeString(ob, "documentDefinition", ""));
            styleDefinition = new PrintjobPageDefinition().deserialize(safeString(ob, "styleDefinition", ""));

            // A new Paper replaces the current one, so no earlier size survives. Missing values
            // give a 210 by 297 sheet whose imageable area starts at (0, 0) and covers the whole
            // sheet.
            Paper paper = new Paper();
            paper.setSize(safeDouble(pf,"width", 210d), safeDouble(pf,"height", 297d));
            paper.setImageableArea(safeDouble(pf,"iX",0d), safeDouble(pf,"iY",0d), safeDouble(pf,"iW",210d), safeDouble(pf,"iH",297d));
            pageFormat.setPaper(paper);

            JSONObject cp = safeObject(ob, "capabilities");
            // Keys are merged into the existing map, so entries already present and absent from
            // the JSON remain, and equal keys take the read value.
            for(Iterator<String> keys = cp.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = cp.getString(key);
                this.capabilities.put(key, value);
            }

        }
        catch (JSONException e) {
            // the serialized form holds passwords, so it is not logged
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not deserialize ULCPrintTask", e);
            throw ExceptionUtil.toUnchecked(e);
        }
        // Returns this instance, or null when no printer was read, so callers must check the
        // result before using it.
        return printer != null && pageRange!=null ? this: null;

    }

}
