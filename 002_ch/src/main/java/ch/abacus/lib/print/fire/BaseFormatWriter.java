/*
 * Turns a layout field's format properties into a formula expression, a semicolon-delimited meta
 * string, a spreadsheet cell format and a short internal type tag, all held in fields.
 * convertToMetaNonDestructive reads "format.type" and branches by data type, and the private
 * helpers turn single properties into meta segments or formula fragments. The getters only return
 * what the last conversion left behind, so a conversion must run first. meta and internalType are
 * reset on each conversion, but exportFormat is not reset in every branch and can keep an earlier
 * value. convertToMeta runs the conversion and then returns whatever writeExportFormat gives.
 */
package ch.abacus.lib.print.fire;

import ch.abacus.java.StringUtil;

public class BaseFormatWriter {

    /**
     * The array index is the case number in the type switch, so reordering these entries changes
     * which branch each type takes; for example "date" is index 2.
     */
    private static final String[] dataTypes = new String[]{
        "string", "number", "date", "time", "datetime", "bool"
    };

    private static final int NORMAL = 0;
    private static final int UPPERCASE = 1;
    private static final int LOWERCASE = 2;
    private static final int CAPITALCASE = 3;
    private static final int WORDCASE = 4;

    // int-Properties
    private static final int INDIVIDUAL = 0;
    /**
     * INDIVIDUAL shares 0 with NORMAL, and SYSTEM_NUMBER shares 1 with SYSTEM_DATE, so a
     * transformation code only means something inside the branch of its data type.
     */
    private static final int SYSTEM_NUMBER = 1;
    private static final int SYSTEM_CURRENCY = 2;
    private static final int SYSTEM_DATE = 1;
    private static final int SYSTEM_TIME = 2;
    private static final int SYSTEM_DATE_AND_TIME = 3;
    /**
     * Serves as the rounding default and as the "no rounding" marker that createFormatExpression
     * compares against with equals.
     */
    private static final Double zeroDouble = new Double(0.0);
    
    // FORMAT META
    protected String meta;
    /**
     * Formula text that uses $ as its operand; a complex field gets back its own "expr" property,
     * or plain "$" when that property is empty.
     */
    protected String expr;
    /**
     * Stays empty when "format.type" is missing or is not one of the six known names.
     */
    protected String internalType;
    /**
     * Written by the type branches and, as a side effect, by displayFormatToFormula; a conversion
     * does not clear it up front.
     */
    protected String exportFormat;
    
    /**
     * Yields "name:value;"; for example with no "format.currency" set and default "" it gives
     * "U:;", and a null default gives "U:null;".
     */
    private String writeValue(BaseLayoutObjectInterface field, String validPropertyName, String metaName, String defaultvalue){
        String prop = getStringProperty(field, validPropertyName, defaultvalue);
        if(prop == null) prop = defaultvalue;
        return metaName+":"+prop+";";
    }

    /**
     * Example: "format.length" unset with default -1 gives "L:-1;".
     */
    private String writeValue(BaseLayoutObjectInterface field, String validPropertyName, String metaName, int defaultvalue){
        Integer prop = getIntegerProperty(field, validPropertyName, defaultvalue);
        if(prop == null) prop = new Integer(defaultvalue);
        return metaName+":"+prop+";";
    }

    /**
     * Example: "format.roundingvalue" unset with default 0.0 gives "R:0.0;", because Double prints
     * zero as "0.0".
     */
    public String writeValue(BaseLayoutObjectInterface field, String validPropertyName, String metaName, double defaultvalue){
        Double prop = getDoubleProperty(field, validPropertyName, defaultvalue);
        if(prop == null) prop = new Double(defaultvalue);
        return metaName+":"+prop+";";
    }
    
    /**
     * Flags are written as a bare name when true and leave nothing when false, so "B;" appears
     * only if the currency goes before the number. The default is unboxed for the getter call, so
     * it must not be null.
     */
    private String writeValue(BaseLayoutObjectInterface field, String validPropertyName, String metaName, Boolean defaultvalue){
        Boolean prop = getBooleanProperty(field, validPropertyName, defaultvalue);
        if(prop == null) prop = defaultvalue;
        return prop ? metaName+";" : "";
    }

    /**
     * The raw property is cast, so a value stored under this name as anything other than a String
     * throws ClassCastException; null falls back to the default.
     */
    protected String getStringProperty(BaseLayoutObjectInterface field, String validPropertyName, String defaultValue) {
        String prop = (String)field.getProperty(validPropertyName);
        if(prop == null) prop = defaultValue;
        return prop;
    }

    /**
     * Null falls back to the default; a value of another type fails the Boolean cast.
     */
    protected boolean getBooleanProperty(BaseLayoutObjectInterface field, String validPropertyName, boolean defaultValue) {
        Boolean prop = (Boolean)field.getProperty(validPropertyName);
        if(prop == null) return defaultValue;
        return prop.booleanValue();
    }

    /**
     * Null falls back to the default; a value of another type fails the Integer cast.
     */
    protected int getIntegerProperty(BaseLayoutObjectInterface field, String validPropertyName, int defaultValue) {
        Integer prop = (Integer)field.getProperty(validPropertyName);
        if(prop == null) return defaultValue;
        return prop.intValue();
    }

    /**
     * Null falls back to the default; a value of another type fails the Double cast.
     */
    protected double getDoubleProperty(BaseLayoutObjectInterface field, String validPropertyName, double defaultValue) {
        Double prop = (Double)field.getProperty(validPropertyName);
        if(prop == null) return defaultValue;
        return prop.doubleValue();
    }

    /**
     * Puts a backslash before each double or single quote so the text can sit inside a quoted
     * formula literal; for example It's becomes It\'s. Empty input returns "", and null input
     * throws on length().
     */
    private String escape(String s){
        if (s.length() > 0) {
            StringBuilder sb = new StringBuilder(s);
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < sb.length(); i++) {
                char c = sb.charAt(i);
                switch (c) {
                case ('"'):
                    out.append("\\\"");
                    break;
                case ('\''):
                    out.append("\\'");
                    break;
                default:
                    out.append(c);
                }
            }
            return out.toString();
        }
        return "";
    }
    
    /**
     * Always writes all nine date and time parts in a fixed order, whatever the display format
     * uses, each defaulting to 0; for example "Y:1;M:0;D:0;w:0;d:0;h:0;m:0;s:0;a:0;".
     */
    private String writeMetaDataFormat(BaseLayoutObjectInterface field){
        StringBuilder sb = new StringBuilder();
        sb.append("Y:"+getIntegerProperty(field, "format.year", 0)+";");
        sb.append("M:"+getIntegerProperty(field, "format.month", 0)+";");
        sb.append("D:"+getIntegerProperty(field, "format.day", 0)+";");
        sb.append("w:"+getIntegerProperty(field, "format.weekofyear", 0)+";");
        sb.append("d:"+getIntegerProperty(field, "format.dayofweek", 0)+";");
        sb.append("h:"+getIntegerProperty(field, "format.hour", 0)+";");
        sb.append("m:"+getIntegerProperty(field, "format.minute", 0)+";");
        sb.append("s:"+getIntegerProperty(field, "format.second", 0)+";");
        sb.append("a:"+getIntegerProperty(field, "format.am", 0)+";");        
        return sb.toString();
    }
    
    /**
     * Walks the display format one character at a time and builds two patterns side by side: the
     * returned formula pattern and a spreadsheet pattern that ends up in exportFormat. Each
     * letter's width comes from its property. Example: "D.M.Y" with day 1, month 1, year 1 and
     * date separator "/" returns "DD/MM/YYYY" and sets exportFormat to "dd/mm/yyyy". A width value
     * with no case, such as year 2, adds nothing for that letter.
     */
    private String displayFormatToFormula(BaseLayoutObjectInterface field){
        String displayFormat = getStringProperty(field, "format.displayformat", "");
        StringBuilder sb = new StringBuilder(displayFormat);
        StringBuilder out = new StringBuilder();
        StringBuilder exportList = new StringBuilder();
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            switch (c) {
            // Separator characters are replaced by the configured separators, and each separator
            // defaults to the same character.
            case (':'):
                String timeSep = getStringProperty(field, "format.timeseparator", ":");
                out.append(timeSep);
                exportList.append(timeSep);
                break;
            case ('.'):
                String dateSep = getStringProperty(field, "format.dateseparator", ".");
                out.append(dateSep);
                exportList.append(dateSep);
                break;
                
            case ('Y'):
                int p = getIntegerProperty(field, "format.year", 0);
                switch(p){
                case(0):
                    out.append("YY");
                    exportList.append("yy");
                    break;
                case(1):
                    out.append("YYYY");
                    exportList.append("yyyy");
                    break;
                }
                break;
            case ('M'):
                p = getIntegerProperty(field, "format.month", 0);
                switch(p){
                case(0):
                    out.append("M");
                    exportList.append("m");
                    break;
                case(1):
                    out.append("MM");
                    exportList.append("mm");
                    break;
                case(2):
                    out.append("MMM");
                    exportList.append("mmm");
                    break;
                case(3):
                    out.append("MMMM");
                    exportList.append("mmmm");
                    break;
                }
                break;
            case ('D'):
                p = getIntegerProperty(field, "format.day", 0);
                switch(p){
                case(0):
                    out.append("D");
                    exportList.append("d");
                    break;
                case(1):
                    out.append("DD");
                    exportList.append("dd");
                    break;
                }
                break;
            // Week of year adds nothing to the spreadsheet pattern, so the exported cell format
            // leaves the week out.
            case ('w'):
                p = getIntegerProperty(field, "format.weekofyear", 0);
                switch(p){
                case(0):
                    out.append("W");
                    break;
                case(1):
                    out.append("WW");
                    break;
                }
                break;
            // Widths 0 to 2 all export as the short weekday "ddd"; only widths 3 and 4 export the
            // full "dddd".
            case ('d'):
                p = getIntegerProperty(field, "format.dayofweek", 0);
                switch(p){
                case(0):
                    out.append("w");
                    exportList.append("ddd");
                    break;
                case(1):
                    out.append("ww");
                    exportList.append("ddd");
                    break;
                case(2):
                    out.append("www");
                    exportList.append("ddd");
                    break;
                case(3):
                case(4):
                    out.append("wwww");
                    exportList.append("dddd");
                    break;
                }
                break;
            // Width 0 exports as "H" and width 1 exports as "hh", even though the formula side
            // uses "h" and "hh".
            case ('h'):
                p = getIntegerProperty(field, "format.hour", 0);
                switch(p){
                case(0):
                    out.append("h");
                    exportList.append("H");
                    break;
                case(1):
                    out.append("hh");
                    exportList.append("hh");
                    break;
                }
                break;
            case ('m'):
                p = getIntegerProperty(field, "format.minute", 0);
                switch(p){
                case(0):
                    out.append("m");
                    exportList.append("m");
                    break;
                case(1):
                    out.append("mm");
                    exportList.append("mm");
                    break;
                }
                break;
            case ('s'):
                p = getIntegerProperty(field, "format.second", 0);
                switch(p){
                case(0):
                    out.append("s");
                    exportList.append("s");
                    break;
                case(1):
                    out.append("ss");
                    exportList.append("ss");
                    break;
                }
                break;
            // The spreadsheet side is "A" for both widths.
            case ('a'):
                p = getIntegerProperty(field, "format.am", 0);
                switch(p){
                case(0):
                    out.append("a");
                    exportList.append("A");
                    break;
                case(1):
                    out.append("am");
                    exportList.append("A");
                    break;
                }
                break;
            // Any other character, including text that is not a format letter, goes into both
            // patterns unchanged.
            default:
                out.append(c);
                exportList.append(c);
            };
        }
        // This assignment is how a NORMAL date, time or datetime transformation gets its
        // spreadsheet format.
        exportFormat = exportList.toString();
        return out.toString();
    }

    /**
     * Separators come in already quoted, or as bare os.* names. Example: thousandSep
     * os.thousandseparator, comma "." quoted, rounding 0.05, length 0, precision 2, leadingZeroes
     * 0, currency CHF placed after gives formatnumber(roundex($,0.05),0,2,os.thousandseparator,
     * ".", 0) + "CHF".
     */
    private String createFormatExpression(String thousandSep, String comma, Double roundingValue, int length, int leadingZeroes, int precision, String currency, boolean currencyBeforeNumber){
        String sRoundingName = getRoundingName(roundingValue);
        String result = "";
        // Only an exact 0.0 skips the roundex wrapper; any other value is rounded to the step
        // written by getRoundingName.
        if (!roundingValue.equals(zeroDouble)) {
            result = "roundex($,"+sRoundingName+")";
        }else{
            result = "$";
        }
        result = "formatnumber("+result+","+length+","+precision+","+thousandSep+", "+comma+", "+leadingZeroes+")";
        // With an empty currency no text is concatenated, and currencyBeforeNumber has no effect.
        if(currency.length() > 0){
            currency = "\""+escape(currency)+"\"";
            if(currencyBeforeNumber){
                result = currency + " + " + result;
            }else{
                result = result + " + " + currency;
            }
        }
        return result;
    }

    /**
     * Linear search that returns the index of the first element equal to value, or defaultValue if
     * none matches; a null value matches nothing. Elements must not be null.
     */
    public static int stringOf(String[] strings, String value, int defaultValue){
        for (int i=0; i < strings.length; i++) {
            if(strings[i].equals(value)){
                return i;
            }
        }
        return defaultValue;
    }
    
    /**
    Sets the FORMAT meta instructions for this field. Does not overwrite the formula or the format type.
    @param field the document field whose format meta to write
    */
    public void convertToMetaNonDestructive(BaseLayoutObjectInterface field){
        // Both are cleared first so that an unknown type leaves them empty; exportFormat is
        // deliberately not reset here.
        meta="";
        internalType = "";
        
        // The field's own expression is saved so that the complex case at the end can put it back
        // after a branch has overwritten expr.
        expr = (String)field.getProperty("expr");
        String originalExpr = expr;
        // A missing "format.complex" counts as complex at the end, so only an explicit FALSE keeps
        // the generated expression.
        Boolean complex         = (Boolean)field.getProperty("format.complex");
        String type             = (String)field.getProperty("format.type");
        
        // A null or unknown type maps to -1 and takes the empty default branch, which leaves meta
        // empty and expr as the field's own expression.
        switch(stringOf(dataTypes, type, -1)){
        case 0: // string
            internalType = "Str"; // Fire Internal Type "string"
            // With no transformation, or an unknown code, expr stays the field's own expression
            // before the length wrap below.
            Integer transformation   = (Integer)field.getProperty("format.transformation");
            if(transformation != null){
                 switch(transformation){
                 case(NORMAL):
                     expr = "$"; break;
                 case(UPPERCASE):
                     expr = "uppercase($)"; break;
                 case(LOWERCASE):
                     expr = "lowercase($)"; break;
                 case(CAPITALCASE):
                     expr = "string.capitalcase($)"; break;
                 case(WORDCASE):
                     expr = "string.wordcase($)"; break;
                 }
            }
            // A positive length truncates the result; for example UPPERCASE with length 10 gives
            // "left(uppercase($), 10)".
            Integer value = getIntegerProperty(field, "format.length", -1);
            if(value.intValue() > 0){
               expr = "left("+expr+", "+value+")";
            }            
            // Format
            meta += writeValue(field, "format.transformation", "T", 0);
            meta += writeValue(field, "format.length", "L", -1);
            
            // Excel
            exportFormat = "@";
            break;
        case 1: // number
            internalType = "Num"; // Fire Internal Type "number"
            
            // Format
            meta    += writeValue(field, "format.currency", "U", "");
            meta    += writeValue(field, "format.comma", "C", ".");
            meta    += writeValue(field, "format.currencybeforenumber", "B", Boolean.FALSE);
            meta    += writeValue(field, "format.leadingzeroes", "L", 0);
            meta    += writeValue(field, "format.supresszero", "S", Boolean.FALSE);
            meta    += writeValue(field, "format.fixedinteger", "!", Boolean.FALSE);
            meta    += writeValue(field, "format.precision", "P", 2);
            meta    += writeValue(field, "format.transformation", "T", 0);
            meta    += writeValue(field, "format.length", "N", 0);
            meta    += writeValue(field, "format.thousandseparator", "E", "");
            meta    += writeValue(field, "format.roundingvalue", "R", 0.0);
            
            transformation   = (Integer)field.getProperty("format.transformation");
            
            // Cleared for numbers, so a null or unknown transformation leaves an empty spreadsheet
            // format.
            exportFormat = "";
            
            String thousandSep      = getStringProperty(field, "format.thousandseparator", "");
            String comma            = getStringProperty(field, "format.comma", ".");
            // os.* names pass through unquoted as symbolic names, and any other text becomes a
            // quoted, escaped literal; an empty separator becomes two quote characters, which is
            // what the INDIVIDUAL case checks to choose "0" over "#,##0".
            thousandSep             = "os.thousandseparator".equals(thousandSep) ?
                                      thousandSep : "\""+escape(thousandSep)+"\"";
            comma                   = "os.comma".equals(comma) ?
                                      comma : "\""+escape(comma)+"\"";
            Double roundingValue    = getDoubleProperty(field, "format.roundingvalue", zeroDouble);
            int precision           = getIntegerProperty(field, "format.precision", 2);
            String currency         = getStringProperty(field, "format.currency", "");
            int leadingZeroes       = getIntegerProperty(field, "format.leadingzeroes", 0);
            int length              = getIntegerProperty(field, "format.length", 0);
            boolean currencyBeforeNumber = getBooleanProperty(field, "format.currencybeforenumber", false);
            
            if(transformation != null){
                switch(transformation){
                case(SYSTEM_NUMBER):
                    expr = "system.formatnumber($)";
                    exportFormat = "#,##0.00";
                    break;
                case(SYSTEM_CURRENCY):
                    expr = "system.formatcurrency($)";
                    exportFormat = "#,##0.00";
                    break;
                case(INDIVIDUAL):
                    // Example: a thousand separator set and precision 2 give exportFormat
                    // "#,##0.00"; no separator and precision 0 give just "0".
                    expr = createFormatExpression(thousandSep, comma, roundingValue, length, leadingZeroes, precision, currency, currencyBeforeNumber);
                    // Format Excel
                    // set Cellstyle to display: thousand separator, precision
                    if (!"\"\"".equals(thousandSep)) exportFormat += "#,##0";
                    else exportFormat += "0";
                    if (precision > 0) {
                        exportFormat += ".";
                        exportFormat += new String(StringUtil.createCharArray('0', precision));
                    }
                    break;
                }
            }
            
            // Values with no fractional digits are formatted with precision 0, no rounding and
            // length 0, and all other values keep the expression built above.
            if(getBooleanProperty(field, "format.fixedinteger", false)){
                expr = "if(number.fractionaldigits($)=0, "+createFormatExpression(thousandSep, comma, 0.0, 0, leadingZeroes, 0, currency, currencyBeforeNumber)+", "+expr+")";
            }
            // This wraps last, so the zero check sits outside everything else; the result is
            // if($=0, '', ...) around the fixed-integer and format logic.
            if(getBooleanProperty(field, "format.supresszero", false)){
                expr = "if($=0, \'\', "+expr+")";
            }
        break;
        case 2: // Date
            // Date meta is T, F and DS followed by the nine parts from writeMetaDataFormat.
            internalType = "Date"; // Fire Internal Type "date"
            // Format
            meta    += writeValue(field, "format.transformation", "T", 0);
            meta    += writeValue(field, "format.displayformat", "F", "");
            meta    += writeValue(field, "format.dateseparator", "DS", ".");
            meta    += writeMetaDataFormat(field);
            
            transformation   = (Integer)field.getProperty("format.transformation");
            
            // With no transformation, expr stays the field's own expression and exportFormat keeps
            // whatever the previous conversion left.
            if(transformation != null){
               switch(transformation){
                  case(NORMAL):
                      // Example: display format "D.M.Y" with every width at 0 gives formatdate($,
                      // 'D.M.YY') and exportFormat "d.m.yy".
                      expr = "formatdate($, \'"+escape(displayFormatToFormula(field))+"\')"; break;
                  case(SYSTEM_DATE):
                      expr = "system.formatdate($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "dd.mm.yyyy";
                      break;
                  case(SYSTEM_TIME):
                      expr = "system.formattime($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "hh:mm";
                      break;
                  case(SYSTEM_DATE_AND_TIME):
                      expr = "system.formatdatetime($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "dd.mm.yyyy hh:mm";
                  }
            }
        break;
        case 3: // Time
            // Same transformation handling as the date branch; the meta records the time separator
            // (TS) instead of the date separator.
            internalType = "Time"; // Fire Internal Type "time"
            // Format
            meta    += writeValue(field, "format.transformation", "T", 0);
            meta    += writeValue(field, "format.displayformat", "F", "");
            meta    += writeValue(field, "format.timeseparator", "TS", ".");
            meta    += writeMetaDataFormat(field);
            
            transformation   = (Integer)field.getProperty("format.transformation");
            
            if(transformation != null){
               switch(transformation){
                  case(NORMAL):
                      expr = "formatdate($, \'"+escape(displayFormatToFormula(field))+"\')"; break;
                  case(SYSTEM_DATE):
                      expr = "system.formatdate($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "dd.mm.yyyy";
                      break;
                  case(SYSTEM_TIME):
                      expr = "system.formattime($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "hh:mm";
                      break;
                  case(SYSTEM_DATE_AND_TIME):
                      expr = "system.formatdatetime($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "dd.mm.yyyy hh:mm";
                  }
            }
            break;
        case 4: // DateTime
            // Same transformation handling as the date branch, and the meta records both
            // separators.
            internalType = "DT"; // Fire Internal Type "datetime"
            // Format
            meta    += writeValue(field, "format.transformation", "T", 0);
            meta    += writeValue(field, "format.displayformat", "F", "");
            meta    += writeValue(field, "format.dateseparator", "DS", ".");
            meta    += writeValue(field, "format.timeseparator", "TS", ".");
            meta    += writeMetaDataFormat(field);
        
            transformation   = (Integer)field.getProperty("format.transformation");
            
            if(transformation != null){
               switch(transformation){
                  case(NORMAL):
                      expr = "formatdate($, \'"+escape(displayFormatToFormula(field))+"\')"; break;
                  case(SYSTEM_DATE):
                      expr = "system.formatdate($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "dd.mm.yyyy";
                      break;
                  case(SYSTEM_TIME):
                      expr = "system.formattime($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "hh:mm";
                      break;
                  case(SYSTEM_DATE_AND_TIME):
                      expr = "system.formatdatetime($)";
                      // Format Excel: set Cellstyle
                      exportFormat = "dd.mm.yyyy hh:mm";
                  }
            }
        break;
        case 5: // Bool
            // The meta defaults are the system.getstring calls, but the formula below reads both
            // texts with an empty default, so with neither set expr is if($, '', '').
            internalType = "Bool"; // Fire Internal Type "bool"
            // Format
            meta    += writeValue(field, "format.true", "T", "system.getstring(\"true\")");
            meta    += writeValue(field, "format.false", "F", "system.getstring(\"false\")");
            
            String trueText     = getStringProperty(field, "format.true", "");
            String falseText    = getStringProperty(field, "format.false", "");
            
            // The four system.getstring forms, matched without regard to case, are inserted as
            // formula code; any other text is quoted and escaped as a literal, so "Ja" becomes
            // if($, 'Ja', ....
            if("system.getstring(\"true\")".equalsIgnoreCase(trueText) || "system.getstring(\"yes\")".equalsIgnoreCase(trueText)){
                expr = "if($, "+trueText+", ";
            }else{
                expr = "if($, \'"+escape(trueText)+"\', ";
            }
            if("system.getstring(\"false\")".equalsIgnoreCase(falseText) || "system.getstring(\"no\")".equalsIgnoreCase(falseText)){
                expr += falseText+")";
            }else{
                expr += "\'"+escape(falseText)+"\')";
            }
            // Format Excel: set Cellstyle
            exportFormat = "@";
            break;
        default:
        }
        // For complex fields the generated expression is thrown away and the field's own
        // expression is restored, or "$" if it is empty; internalType and exportFormat still keep
        // the branch's values. Example: a number field with no complex flag and expr "a+b" ends
        // with expr "a+b" and meta "complex:1;U:;C:.;...".
        if(complex == null || complex.booleanValue()){
            expr = originalExpr;
            if(expr == null || expr.length() == 0){
                expr = "$";
            }
            meta = "complex:1;"+meta;
        }
    }
    
    /**
     * Returns null here, so convertToMeta returns null unless a subclass overrides this.
     */
    protected String writeExportFormat(BaseLayoutObjectInterface field){
        return null;
    }

    /**
     * The state that the getters read is set by the conversion; the return value comes only from
     * writeExportFormat.
     */
    public String convertToMeta(BaseLayoutObjectInterface field){
        convertToMetaNonDestructive(field);
        String result = writeExportFormat(field);
        return result;
    }
    
    /**
     * This and the three getters below return null before the first conversion, since none of the
     * fields has an initializer.
     */
    public String getInternalType() {
        return internalType;
    }
    
    public String getExpr() {
        return expr;
    }
    
    public String getMeta() {
        return meta;
    }
    
    public String getExportFormat(){
        return exportFormat;
    }
    
    /**
     * The rounding step is written as Double text, so 0.05 becomes "0.05" inside roundex.
     */
    public String getRoundingName(double roundingValue) {
        return String.valueOf(roundingValue);
    }
    
}
