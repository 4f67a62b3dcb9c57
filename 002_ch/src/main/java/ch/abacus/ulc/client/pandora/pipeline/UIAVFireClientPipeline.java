/*
 * Decodes a byte stream sent by the server into client report objects, fonts, aligner settings,
 * property updates and update instructions. The top-level readers open with readUniversalHeader,
 * which checks the opening marker and optional version and stores the packet code; most of them
 * end with readUniversalTail, which compares the closing code against it. Object blocks are read
 * recursively by readObjectBlock, which fills the shared object repository and hands off to the
 * visual, section, field and line readers, while fonts go through the font repository. Values are
 * pulled one after another from the inherited input, so each reader must consume fields in exactly
 * the order the server wrote them, or every later read shifts. setReportDisplayer is needed before
 * field fonts, aligner lists or property values are read, since those paths use the report view.
 */
package ch.abacus.ulc.client.pandora.pipeline;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.misc.UIAVFireFont;
import ch.abacus.ulc.client.pandora.misc.UIAVFireFontRepository;
import ch.abacus.ulc.client.pandora.misc.UIAVFireObjectRepository;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.aligner.ULCFireAlignerSettings;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateCode;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateInstruction;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateInstructions;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateParameter;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateParameterType;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyDescriptor;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireObjectPipeline;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireObjectPipelineReadError;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireVersionNumberError;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * <code>UIAVFireClientPipeline</code> reads a report.
 */
public class UIAVFireClientPipeline extends ULCFireObjectPipeline {

  /**
   * Number of non-absent object blocks read since the last setObjectCount; readObjectBlock adds
   * one per block, nested children and already known IDs included.
   */
  public int getObjectCount() {
    return objectCount;
  }

  /**
   * Sets the block counter and also clears the private tally of newly created objects, so a caller
   * can start a fresh count before a read.
   */
  public void setObjectCount(int objectCount) {
    this.objectCount = objectCount;
    newObjects = 0;
  }

  /**
   * Incremented in readObjectBlock; package-visible, so it can be read or set without the
   * accessors.
   */
  int objectCount = 0;

  /**
   * The base pipeline keeps the bytes and the read position; the repositories are shared with the
   * caller, so objects read here land in, and may overwrite, the caller's existing objects. The
   * report view is supplied separately through setReportDisplayer.
   */
  public UIAVFireClientPipeline(byte[] sInput,
                                    UIAVFireObjectRepository objectRepository, UIAVFireFontRepository fontRepository) {
    super(sInput);
    this.objectRepository = objectRepository;
    this.fontRepository = fontRepository;
  }

  public UIAVFireObjectRepository getObjectRepository() {
    return objectRepository;
  }

  /**
   * Read a Color from the byte input stream as indicated by the PipelineHint.
   *
   * @return a Color built from the parameter values read from the input stream.
   */
  public Color readColor() throws ULCFireObjectPipelineReadError {
    // get color values, without regard for sign
    int red = getInt(ULCFireObjectPipelineHint.COLOR_RED) & 0x000000FF;
    // Each component keeps only its low byte, so a sent -1 (0xFFFFFFFF) becomes 255 and any
    // out-of-range value wraps into 0..255.
    int green = getInt(ULCFireObjectPipelineHint.COLOR_GREEN) &  0x000000FF;
    int blue = getInt(ULCFireObjectPipelineHint.COLOR_BLUE) & 0x000000FF;
    // Alpha stays unmasked for the marker test, so both 0xFE and its sign-extended form 0xFFFFFFFE
    // (-2) are recognized; since the masked RGB values are non-negative, a sum of zero means all
    // three are 0, e.g. (0,0,0,-2) gives null but (0,1,0,-2) gives Color(0,1,0,254).
    int alpha = getInt(ULCFireObjectPipelineHint.COLOR_ALPHA);
    // check for null color special code (all RGB = 0, alpha = 0xFE or alpha = 0xFFFFFFFE)
    if ((alpha == 0x000000FE || alpha == 0xFFFFFFFE) && (red+green+blue) == 0) { return null; }
    // create and return a Color from the given values.
    alpha &= 0x000000FF;
    // Any other combination becomes a real color; e.g. alpha 0xFFFFFF80 masks to 128, a
    // half-transparent color.
    return new Color(red, green, blue, alpha);
  }

  /**
   * Read a Color from the byte input stream as indicated by the PropId.
   *
   * @return a Color built from the parameter values read from the input stream.
   */
  public Color readColor(int iPropId) throws ULCFireObjectPipelineReadError {
    // get color values, without regard for sign
    int red = getInt(iPropId) & 0x000000FF;
    int green = getInt(iPropId) &  0x000000FF;
    int blue = getInt(iPropId) & 0x000000FF;
    // Same decoding as readColor(), but all four components are read with the property ID as hint;
    // zero RGB with alpha 0xFE or -2 again yields null.
    int alpha = getInt(iPropId);
    // check for null color special code (all RGB = 0, alpha = 0xFE or alpha = 0xFFFFFFFE)
    if ((alpha == 0x000000FE || alpha == 0xFFFFFFFE) && (red+green+blue) == 0) { return null; }
    // create and return a Color from the given values.
    alpha &= 0x000000FF;
    return new Color(red, green, blue, alpha);
  }

  // /////////////////////////////////////////////////
  // readAll
  //
  // starts the repository build from the pipeline data.
  // This is very simple in terms of highest level. This
  // is because we start from zero objects, so that all
  // are new. Simply add them all back to the repository
  // and then save off the top object that arrives here
  // from readObject block. All other objects will be
  // encapsulated hierarchically.
  // //////////////////////////////////////////////
  int code=0;
  /**
   * Reads one whole report: header, then a single object block at depth 0 without hierarchy IDs,
   * where parents are linked through the recursion, then the tail. It returns topObject rather
   * than the block's return value, i.e. the first object this pipeline instance ever read. Null
   * results when the header marker or tail check fails, or when the root block is marked absent; a
   * version mismatch throws.
   */
  public UIAFireObject readAll() throws ULCFireObjectPipelineReadError, ULCFireVersionNumberError {
    // Universal Header
      boolean bTest = readUniversalHeader();
      if (bTest) {
    // Repository Loader
      readObjectBlock(0, null, null, null, false);
    // Universal Tail
      bTest = readUniversalTail();
      if (bTest) { return topObject; }
      }
    return null;
  }

  // /////////////////////////////////////////////////
  // readUniversalHeader
  //
  // reads universal header data about report + if an error
  // occurred in report generation. This is the same for all
  // uses of the Fire Report protocol, and is populated the
  // same way by the server. The info is read in the same order
  // that it was given by the server.
  // //////////////////////////////////////////////
  public boolean readUniversalHeader() throws ULCFireObjectPipelineReadError, ULCFireVersionNumberError {
    // parameters
    String sHeader = getString(ULCFireObjectPipeline.ULCFireObjectPipelineHint.UNIVERSAL_HEADER);
    // Only this exact opening marker is accepted; any other string returns false after consuming
    // just that string, and the stored packet code is left unchanged.
    if (sHeader.equals("|uf101")) {
      // general packet code:
      code = getInt(ULCFireObjectPipelineHint.PACKET_CODE1);
      // The packet code read just above is kept in the field code for readUniversalTail, so the
      // header must be read on this instance before the tail. All four version parts are read even
      // when they are not compared, which keeps the stream aligned.
      int version = getInt(ULCFireObjectPipelineHint.VERSION_NUMBER);
      int revision = getInt(ULCFireObjectPipelineHint.REVISION_NUMBER);
      int sub_revision = getInt(ULCFireObjectPipelineHint.SUBREVISION_NUMBER);
      int build = getInt(ULCFireObjectPipelineHint.BUILD_NUMBER);
      byte test = getByte(ULCFireObjectPipelineHint.TEST_MESSAGE);
      // Versions are compared only when the test byte is 1; any other value accepts whatever
      // version was sent.
      if (test == 1) {
    	  // A difference in any one of the four parts throws, passing the received parts first and
    	  // the expected parts second.
    	  if ((version != 2023 || revision != 0 || sub_revision != 1 || build != 9)) {
    	        throw new ULCFireVersionNumberError(version, revision, sub_revision,
    	            build, 2023, 0, 1, 9);
    	      }
      }
      return true;
    }
    return false;
  }

  // /////////////////////////////////////////////////
  // readUniversalTail
  //
  // reads the last info specified in the Fire Report protocol.
  // Here we simply check to see that the packet code read in the
  // header matches the one in the tail.
  // //////////////////////////////////////////////
  public boolean readUniversalTail() throws ULCFireObjectPipelineReadError {
    // get the code from tail. If it matches, okay!
    int test = getInt(ULCFireObjectPipelineHint.UNIVERSAL_TAIL);
    // When the tail code differs from the header's, false is returned without reading the closing
    // string.
    if (test == code) {
      String sMatch = getString(ULCFireObjectPipelineHint.PACKET_CODE2);
      // Both the code and this exact closing marker must match for the frame to count as complete.
      if (sMatch.equals("uf102|")) { return true; }
    }
    return false;
  }

  /**
   * Reads one object block and, recursively, its children; returns the object, or null when the
   * leading byte marks the block absent. model, band and section carry the hierarchy down the
   * recursion, and with bEnhanced each block sends its own depth and hierarchy IDs, which replace
   * the passed values. Per block the order is: flag byte, ID as text and int, type, parent type,
   * generic flags, report data for type 1, name, optional hierarchy, visual definition, text,
   * type-specific parts, child count, children.
   */
  public UIAFireObject readObjectBlock(int depth, UIAFireObject model, UIAFireObject band,
                                       UIAFireObject section, boolean bEnhanced)
    throws ULCFireObjectPipelineReadError {
    // parameters
    int check, childCount=0;
    boolean bAlreadyDefined = false;
    // create a new Object
    if (bDebugCSInterface) { showCSDebugging("Reading Object"); }
    // Any value other than 1 ends the block here: nothing more is read for it and null is
    // returned, so callers skip it.
    check = getByte(ULCFireObjectPipelineHint.DELETE_CHECK);
    if (check == 1) {
      // get the ID of this object:
      String sId = getString(ULCFireObjectPipelineHint.OBJECT_ID);
      // The ID arrives twice, as text and as an int, and both must agree, e.g. "42" and 42;
      // otherwise a warning is logged and a read error thrown.
      int objID = getInt(ULCFireObjectPipelineHint.OBJECT_ID);
      if (!sId.equals(String.valueOf(objID))) {
        String sMessage = "*** Error! String ID does not match Integer Obj ID! " + sId + " != " + objID;
        UIAFireDesigner.getLogger().warning(sMessage);
        throw new ULCFireObjectPipelineReadError("readObjectBlock", 0, sMessage, 0);
      }
      // debug output
      if (bDebugCSInterface) { showCSDebugging("Object ID: " + objID); }
      // Counted before the repository lookup, so reused objects are counted as well as new ones.
      objectCount++;
      // have an object ready to read into and retreive the referenced object 
      UIAFireObject obj = objectRepository.getObject(objID);
      // An unknown ID creates a new object bound to the current report view and stores it; a known
      // ID reuses the stored object, and the values read below overwrite its previous ones.
      if (obj == null) {
        obj = new UIAFireObject(reportDisplayer);
        newObjects++;
        if (bDebugCSInterface) { showCSDebugging("New Object: " + objID); }
        obj.setUniqueIdentifier(objID);
        objectRepository.storeObject(obj);
      }
      else {
          bAlreadyDefined = true;
          if (bDebugCSInterface) { showCSDebugging("Object Already Defined!"); }
      }

      // check for top object
      if (topObject == null) { topObject = obj; }

      // now read in other data fields
        obj.setUniqueIdentifier(objID);
        // The object's own type comes first and its parent's type second, both with the same hint;
        // topObject, set just above only while still null, keeps the first object read on this
        // pipeline.
        obj.setType(getInt(ULCFireObjectPipelineHint.OBJECT_TYPE));
        int iParentType = getInt(ULCFireObjectPipelineHint.OBJECT_TYPE);
        // The parent type serves only this remap: a type 13 object under a type 5 parent is stored
        // as type 16, e.g. (13, 5) gives 16 while (13, 4) stays 13.
        if(obj.getType() == 13 && iParentType == 5) {
          // type 13 below a type 5 parent becomes type 16
          obj.setType(16);
        }
        byte genericObjectFlags = getByte(ULCFireObjectPipelineHint.OBJECT_GENERIC_FLAGS);
        obj.setGenericObjectFlags(genericObjectFlags);
        // Only type 1 objects carry these extras, in the order authorization byte, report name,
        // background color; authorization is true only for the byte value 1. The background color
        // is set again from the visual definition read later in this block.
        if (obj.getType() == 1) {
          //check  if a report needs autorization
          byte needsAuthorization = getByte(ULCFireObjectPipelineHint.NEEDS_AUTHORIZATION);
          String reportName = getString(ULCFireObjectPipelineHint.REPORT_NAME);
          obj.setReportName(reportName);
          Color clrBackground = readColor();
          obj.setBackgroundColor(clrBackground);
          obj.setNeedsAuthorization(needsAuthorization == 1);
        }
        // The name is read for every type, after any type 1 extras.
        obj.setName(getString(ULCFireObjectPipelineHint.OBJECT_NAME));
      if (bDebugCSInterface) { showCSDebugging("Generic Flags: " + obj.getGenericObjectFlags()); }
      if (bDebugCSInterface) { showCSDebugging("Name: " + obj.getName()); }
      
      // add in Object's depth
      obj.setGroupDepth(depth);
    // enhanced transfer: hierarchy and depth are sent with the object
        if(bEnhanced) {
              // In enhanced mode the sent depth replaces the recursion depth set above, and model,
              // band, section and parent are looked up by ID in the repository. IDs arrive as text
              // and are parsed, so a non-numeric one throws NumberFormatException. The lookups run
              // before this object's children are read, so only objects already stored can be
              // found.
              int iDepth = getInt(ULCFireObjectPipelineHint.DEPTH);
        // get hierarchical structure
              String sModel = getString(ULCFireObjectPipelineHint.MODEL_ID);
              String sBand = getString(ULCFireObjectPipelineHint.BAND_ID);
              String sSection = getString(ULCFireObjectPipelineHint.SECTION_ID);
              String sParent = getString(ULCFireObjectPipelineHint.PARENT_ID);
              // fill in those that are present
              model = objectRepository.getObject(Integer.parseInt(sModel));
              band = objectRepository.getObject(Integer.parseInt(sBand));
              // A section is its own section reference; every other object takes the section named
              // by the sent ID.
              if (obj.isSection()) { // sections are put in own
                section = obj;
                sSection = sId;
              }
              else {
                section = objectRepository.getObject(Integer.parseInt(sSection));
              }
        // set UIAFireObject's Parent info
              UIAFireObject parent = objectRepository.getObject(Integer.parseInt(sParent));
              obj.setParent(model, band, section, parent);
        // Object depth info as sent
              obj.setGroupDepth(iDepth);
            if (bDebugCSInterface) { showCSDebugging("Name: " + obj.getName() +", Depth: " + iDepth + ", Model: " + sModel + 
        		", Band: " + sBand + ", Parent: " + sParent); }
        	}
     // With syntactic sugar on (it starts true), fixed delimiter strings bracket the visual
     // definition and the children. A wrong delimiter is only logged and reading continues.
     if (bSyntacticSugarUsed)
      {
      String delim = getString(ULCFireObjectPipelineHint.SS_BEGIN_VISUAL_OBJECT);
      if (!delim.equals("|**|")) { UIAFireDesigner.getLogger().warning("Broken before visual obj defn!!!"); }
      }  
      // read in basic object definition: ...visual properties
      readGenericVisualObjectDefinition(obj);
      if (bSyntacticSugarUsed)
      {
      String delim = getString(ULCFireObjectPipelineHint.SS_END_VISUAL_OBJECT);
      if (!delim.equals("|&&|")) { UIAFireDesigner.getLogger().warning("Broken after visual obj defn"); }
      }    
         // Default language and text are read for every object, language first, before the
         // type-specific parts.
         String defaultLanguage = getString(ULCFireObjectPipelineHint
          .DEFAULT_LANGUAGE);
          String text = getString(ULCFireObjectPipelineHint.TEXT);
          obj.setMultiLanguageText(text, defaultLanguage);
          // At most one type-specific reader runs, and the section test comes first, so a section
          // never reads field or line parts; objects matching none of the tests read nothing here.
          if (obj.isSection()) { readSectionParts(obj); }
      else if (obj.isField() || obj.isFieldContainer()) { readFieldParts(obj); }
      else if (obj.isLine()) { readLineParts(obj); }
      // read in the number of children for recursive call
      childCount = getShort(ULCFireObjectPipelineHint.CHILD_COUNT);
      // The child count is read as a short; zero or a negative count reads no children.
      if (bDebugCSInterface) { showCSDebugging("Children: " + childCount); }
      if (bSyntacticSugarUsed)
      {
      String delim = getString(ULCFireObjectPipelineHint.SS_BEGIN_CHILDREN);
      if (!delim.equals("|##|")) { UIAFireDesigner.getLogger().warning("Broken before children"); }
      }

      // capture heirarchical structure
          if(obj.getType() == 12) { model = obj; }
          // Type 12 and type 4 objects become the model and band passed to their descendants; this
          // runs after the object's own fields are read, so only the descendants receive them.
          if(obj.getType() == 4) { band = obj; }
      // Line children are renumbered 0, 1, 2... in arrival order, replacing the number
      // readLineParts read for them; absent blocks and non-line children don't advance the
      // counter, e.g. children line, field, line get numbers 0 and 1.
      int lineNumber = 0;
      for (int i = 0; i < childCount; i++) {
        // Depth-first with no depth limit: each child's whole subtree is consumed before its next
        // sibling is read, one level deeper per nesting.
        UIAFireObject child = readObjectBlock(depth + 1, model, band, section, bEnhanced);
        if(child != null) {
          if(child.isLine()) {
            child.setLineNumber(lineNumber++); }
          obj.addChild(child); }
      }
      if (bSyntacticSugarUsed)
      {
      String delim = getString(ULCFireObjectPipelineHint.SS_END_CHILDREN);
      if (!delim.equals("|@@|")) { UIAFireDesigner.getLogger().warning("broken tag!"); }
      }
      // return the object to display code.
      return obj;
    } // If check

    // Absent block: only the flag byte was consumed.
    return null;
  }

  /**
   * Debug output goes to the designer logger at warning level with a fixed prefix; each caller
   * checks bDebugCSInterface first.
   */
  private void showCSDebugging(String s) {
    UIAFireDesigner.getLogger().warning("CS Debug: " + s);
  }

  /**
   * Reads the visual part shared by all object types, in fixed order: border width, border style
   * bits, border line style, border, background and foreground colors, logical width and height,
   * physical size and position, aligner and width-aligner names. Any of the three colors may come
   * back null through the null-color marker and is passed on as such.
   */
  public void readGenericVisualObjectDefinition(UIAFireObject obj)
    throws ULCFireObjectPipelineReadError {
        if (bDebugCSInterface) { showCSDebugging("Starting VO Defn Read for " + obj.getUniqueIdentifier()); }
      int borderWidth, borderStyle, width, height, physWidth, physHeight,
        physX, physY;
      String aligner, widthAligner, borderLineStyle;
      Color clrForeground, clrBackground, clrBorder;
      borderWidth = getInt(ULCFireObjectPipelineHint.BORDER_WIDTH);
      borderStyle = getInt(ULCFireObjectPipelineHint.BORDER_STYLE);
    borderLineStyle = getString(ULCFireObjectPipelineHint.BORDER_LINE_STYLE);
      clrBorder = readColor();
      clrBackground = readColor();
      clrForeground = readColor();
      width = getInt(ULCFireObjectPipelineHint.WIDTH);
      height = getInt(ULCFireObjectPipelineHint.HEIGHT);
      physWidth = getInt(ULCFireObjectPipelineHint.PHYSICAL_WIDTH);
      physHeight = getInt(ULCFireObjectPipelineHint.PHYSICAL_HEIGHT);
      physX = getInt(ULCFireObjectPipelineHint.PHYSICAL_X);
      physY = getInt(ULCFireObjectPipelineHint.PHYSICAL_Y);
      // Only fields, line containers and field containers receive a physical position; the size
      // and the page-width check apply to every object.
      if (obj.isField() || obj.isLineContainer() || obj.isFieldContainer()) { obj.setPhysicalLocation(physX, physY); }
      obj.setPhysicalSize(physWidth, physHeight);
      obj.checkPageWidth(physX, physWidth);
      obj.setBorderWidth(borderWidth);
      obj.setColor(clrForeground);
      obj.setBorderColor(clrBorder);
      obj.setBackgroundColor(clrBackground);
      aligner = getString(ULCFireObjectPipelineHint.ALIGNER_NAME);
      obj.setAligner(aligner, false);
      widthAligner = getString(ULCFireObjectPipelineHint.WIDTH_ALIGNER_NAME);
      obj.setWidthAligner(widthAligner);
      // decompose border info
      obj.setBorderLeft((borderStyle & 1) != 0);
      // Border style is a bit mask, 1 left, 2 right, 4 top, 8 bottom: e.g. 5 turns on left and
      // top, 15 all four sides, 0 none.
      obj.setBorderRight((borderStyle & 2) != 0);
      obj.setBorderTop((borderStyle & 4) != 0);
      obj.setBorderBottom((borderStyle & 8) != 0);
    obj.setBorderStyle(borderLineStyle);
      if (bDebugCSInterface) { showCSDebugging("Ending VO Defn Read for " + obj.getUniqueIdentifier()); }
  }

  /**
   * Reads font name, height and flags, registers them in the font repository and sets their
   * metrics against the designer's floater component at the current zoom. All three values are
   * consumed even without a repository, in which case null is returned. The report view must be
   * set, as it is dereferenced before the repository check.
   */
  public UIAVFireFont readFont(ULCFireObjectPipelineHint hint)
    throws ULCFireObjectPipelineReadError {
      String sFontName = getString(ULCFireObjectPipelineHint.FONT_NAME);
      int height = getInt(ULCFireObjectPipelineHint.FONT_HEIGHT);
      int flags = getInt(ULCFireObjectPipelineHint.FONT_FLAGS);
        UIAFireDesigner designer =  reportDisplayer.getDesigner();
        Component comp = designer.getFloater();
      if (fontRepository != null) {
            UIAVFireFont font = fontRepository.registerFont(sFontName, height, flags);
            font.setMetricsSet(comp, designer.getClientDataBank().getZoomed());
            return font;
      }
      return null;
  }

  /**
   * Property-update variant: name, height and flags are all read with the property ID as hint and
   * registered without setting metrics.
   */
  public UIAVFireFont readFont(int iPropId)
    throws ULCFireObjectPipelineReadError {
      String sFontName = getString(iPropId);
      int height = getInt(iPropId);
      int flags = getInt(iPropId);
      return fontRepository.registerFont(sFontName, height, flags);
  }

  /**
   * Reads line number, previous-line ID and next-line ID in that order; when the line arrives as a
   * child in readObjectBlock, its number is then replaced by its position among the line siblings.
   */
  public void readLineParts(UIAFireObject line) throws ULCFireObjectPipelineReadError {
     if (bDebugCSInterface) { showCSDebugging("Starting line Defn Read for " + line.getUniqueIdentifier()); }
      int lineNumber = getInt(ULCFireObjectPipelineHint.LINE_NUMBER);
    line.setLineNumber(lineNumber);
      int prevLine = getInt(ULCFireObjectPipelineHint.PREVIOUS_LINE_ID);
    line.setPreviousLine(prevLine);
      int nextLine = getInt(ULCFireObjectPipelineHint.NEXT_LINE_ID);
    line.setNextLine(nextLine);
  }

  /**
   * Reads field layout in fixed order: source, text alignment, four margins, four paddings,
   * sub-field type, definition, check and size-mode strings, min and max lines, flags, font,
   * window block, NLS key and path. Each value is applied right after it is read, so a failure
   * partway leaves the field partly updated.
   */
  public void readFieldParts(UIAFireObject field)
    throws ULCFireObjectPipelineReadError {
        if (bDebugCSInterface) { showCSDebugging("Starting Field Defn Read for " + field.getUniqueIdentifier()); }
      int leftMargin, rightMargin, topMargin, bottomMargin, leftPadding,
        rightPadding, topPadding, bottomPadding, iWindowSourceX,
        iWindowSourceY, iWindowSourceWidth, iWindowSourceHeight,
        iWindowLayerIncrement;
      int subFieldType, minLines, maxLines, fieldFlags;
      String source, nlsKey, textAlignment, definitionType, sizeMode, checkType;
    String path;
      source = getString(ULCFireObjectPipelineHint.SOURCE);
    field.setSource(source);
      textAlignment = getString(ULCFireObjectPipelineHint.TEXT_ALIGNMENT);
    field.setAlignment(new FireAlignment(textAlignment));
      leftMargin = getInt(ULCFireObjectPipelineHint.LEFT_MARGIN);
    field.setLeftMargin(leftMargin);
      rightMargin = getInt(ULCFireObjectPipelineHint.RIGHT_MARGIN);
    field.setRightMargin(rightMargin);
      topMargin = getInt(ULCFireObjectPipelineHint.TOP_MARGIN);
    field.setTopMargin(topMargin);
      bottomMargin = getInt(ULCFireObjectPipelineHint.BOTTOM_MARGIN);
    field.setBottomMargin(bottomMargin);
      leftPadding = getInt(ULCFireObjectPipelineHint.LEFT_PADDING);
    field.setLeftPad(leftPadding);
      rightPadding = getInt(ULCFireObjectPipelineHint.RIGHT_PADDING);
    field.setRightPad(rightPadding);
      topPadding = getInt(ULCFireObjectPipelineHint.TOP_PADDING);
    field.setTopPad(topPadding);
      bottomPadding = getInt(ULCFireObjectPipelineHint.BOTTOM_PADDING);
    field.setBottomPad(bottomPadding);
      subFieldType = getInt(ULCFireObjectPipelineHint.SUB_FIELD_TYPE);
    field.setSubFieldType(subFieldType);
      definitionType = getString(ULCFireObjectPipelineHint.DEFINITION_TYPE);
    field.setFormOrDefinitionType(definitionType);
      checkType = getString(ULCFireObjectPipelineHint.CHECK_TYPE);
    field.setCheckType(checkType);
      sizeMode = getString(ULCFireObjectPipelineHint.SIZE_MODE);
    field.setSizeMode(sizeMode);
      minLines = getInt(ULCFireObjectPipelineHint.MIN_LINES);
    field.setMinLines(minLines);
      maxLines = getInt(ULCFireObjectPipelineHint.MAX_LINES);
    field.setMaxLines(maxLines);
      fieldFlags = getInt(ULCFireObjectPipelineHint.FIELD_FLAGS);
    field.setSpecificObjectFlags(fieldFlags);

      // if needed, read font
      UIAVFireFont font = readFont(ULCFireObjectPipelineHint.FIELD_FONT);
      // A null font means there is no font repository; this is a read error, thrown after the
      // font's values were consumed but before the window block, NLS key and path are read.
      if (font != null) {
    		field.setFont(font);
    		field.setFontSize(field.getFont().getFontSize());
    	    field.setFontTypeface(field.getFont().getFontName());
    	}
    	else {
          throw new ULCFireObjectPipelineReadError("getFont", 0,
              "Font: No font repository.", 0);
    	}

    	// check for use in window
    	boolean bIsWindow = getByte(ULCFireObjectPipelineHint.IS_WINDOW) == 1;
        // The five window values are present only when the flag byte is 1; for any other value
        // none are read and the field's window state is left as it was.
        if (bIsWindow) {

        	iWindowSourceX = getInt(ULCFireObjectPipelineHint.WINDOW_X);
        	iWindowSourceY = getInt(ULCFireObjectPipelineHint.WINDOW_Y);
        	iWindowSourceWidth = getInt(ULCFireObjectPipelineHint.WINDOW_WIDTH);
        	iWindowSourceHeight = getInt(ULCFireObjectPipelineHint.WINDOW_HEIGHT);
        	iWindowLayerIncrement = getInt(ULCFireObjectPipelineHint.WINDOW_LAYER);
        	// set up and return 
        	field.setWindow(bIsWindow);
        	field.setWindowOrigin(iWindowSourceX, iWindowSourceY);
        	field.setWindowExtent(iWindowSourceWidth, iWindowSourceHeight);
        	field.setLayerIncrement(iWindowLayerIncrement); 
        }
        // get the possble NLS key for this field
        nlsKey = getString(ULCFireObjectPipelineHint.NLS_KEY);
        field.setNlsKey(nlsKey);
        // get the path for the field
        path = getString(ULCFireObjectPipelineHint.PATH);
        field.setPath(path);
        if (bDebugCSInterface) { showCSDebugging("Ending Field Defn Read for " + field.getUniqueIdentifier()); }
  }

  /**
   * A section carries a single byte of specific flags after its text.
   */
  public void readSectionParts(UIAFireObject section)
    throws ULCFireObjectPipelineReadError {
    // Section Flag Read
    byte outerContainerFlags = getByte(ULCFireObjectPipelineHint.OBJECT_SPECIFIC_FLAGS);
    section.setSpecificObjectFlags(outerContainerFlags);
  }

  public UIAVFireFontRepository getFontRepository() {
    return fontRepository;
  }

  /**
   * First object read by any readObjectBlock call on this instance; set once and never cleared in
   * this class.
   */
  public UIAFireObject getTopObject() {  return topObject;  }
  /**
   * Shared with the caller; objects are looked up, created and stored here by ID.
   */
  private UIAVFireObjectRepository objectRepository;

  /**
   * May be null, in which case readFont(hint) returns null and readFieldParts throws.
   */
  private UIAVFireFontRepository fontRepository;

  private UIAFireObject topObject;

  /**
   * Set only through setReportDisplayer; new objects are bound to it, and font reading, aligner
   * lists and property lookups use it.
   */
  private UIAFireReportView reportDisplayer;

  public void setReportDisplayer(UIAFireReportView uiaFireReportView) {
    reportDisplayer = uiaFireReportView;
    // The debug flag is copied once here; later changes on the view don't reach this pipeline.
    bDebugCSInterface =  reportDisplayer.isDebugCSInterface();
  }

  // /////////////////////////////////////////////////
  // Transfer settings and counters.
  // /////////////////////////////////////////////////
  boolean bSyntacticSugarUsed = true;
  /**
   * Starts true, so every debug message is logged until setReportDisplayer copies the view's
   * setting; bSyntacticSugarUsed above also starts true and is package-visible.
   */
  boolean bDebugCSInterface = true;
/**
 * Cleared by setObjectCount and incremented for each object readObjectBlock creates.
 */
private int newObjects;

  /**
   * Reads global aligners, the selected section name, then section aligners, each group as a count
   * followed by that many externalized settings. Every setting is both passed to the report view
   * and collected. Returns null when the header marker fails, when no report view is set (nothing
   * past the header is then read), or when the tail fails; in that last case the view already
   * holds the settings.
   */
  public ArrayList<ULCFireAlignerSettings> readListOfAligners()
      throws ULCFireObjectPipelineReadError, IOException, ClassNotFoundException, ULCFireVersionNumberError {
    ArrayList<ULCFireAlignerSettings> returnValue = new ArrayList(0);
    boolean bTest = readUniversalHeader();
    if (bTest && reportDisplayer != null) {
      // global aligners:
      int globalAlignerCount = getInt();
      for(int i=0; i<globalAlignerCount; i++) {
        ULCFireAlignerSettings alignerSettings = readAlignerBlock();
        reportDisplayer.addAlignerInfo(alignerSettings);
        returnValue.add(alignerSettings);
      }
      // curent section:
      String selectedSection = getString(ULCFireObjectPipelineHint.SELECTED_SECTION);
      reportDisplayer.setSelectedSection(selectedSection);
      // section aligners:
      int sectionAlignerCount = getInt();
      for(int i=0; i<sectionAlignerCount; i++) {
        ULCFireAlignerSettings alignerSettings = readAlignerBlock();
        reportDisplayer.addAlignerInfo(alignerSettings);
        returnValue.add(alignerSettings);
      }
      // verify that everything is okay
      bTest = readUniversalTail();
      if (bTest) { return returnValue; }
    }
    return null;
  }

  // /////////////////////////////////////////////////
// readAlignerBlock
//
// reads an ULC Fire Aligner Settings Object from the input stream
// and returns it.
// //////////////////////////////////////////////
  public ULCFireAlignerSettings readAlignerBlock() throws ClassNotFoundException, IOException {
    // The settings read themselves through readExternal on the base pipeline's input, so they
    // decide how many bytes they take; hint-based reading is bypassed for this block.
    ULCFireAlignerSettings settings = new ULCFireAlignerSettings();
    settings.readExternal(getInput());
    return settings;
    }

  // /////////////////////////////////////////////////
  // readListOfObjects
  //
  // reads a list of objects from the input stream into the
  // client's repository and reports whether the tail matched.
  // //////////////////////////////////////////////
  public boolean readListOfObjects() throws ULCFireObjectPipelineReadError, ULCFireVersionNumberError {
       // Reads a counted list of top-level object blocks in enhanced mode, so each block sends its
       // own hierarchy IDs and objects with known IDs are overwritten in place. The blocks aren't
       // returned; the result is false if the header marker or the tail fails.
       boolean bTest = readUniversalHeader();
	    if (bTest) {
	      // get the number of Objects and iterate reading the transferred data into
	      // the client's object structure - possibly overwriting existing objects.
	      int iObjectCount = getInt(ULCFireObjectPipelineHint.OBJECT_COUNT);
	      for(int i=0; i<iObjectCount; i++) {
	        readObjectBlock(0, null, null, null, true);
	      }
	      bTest = readUniversalTail();
	    }
	    return bTest;
  }

  public UIAFireObject readOneObject() throws ULCFireObjectPipelineReadError, 
  		ULCFireVersionNumberError {
	UIAFireObject theObject = null;  
    boolean bTest = readUniversalHeader();
     if (bTest) {
      // get the number of Objects and iterate reading the transferred data into
      // the client's object structure - possibly overwriting existing objects.
      int iObjectCount = getInt(ULCFireObjectPipelineHint.OBJECT_COUNT);
      // Any count other than exactly one returns null and leaves the rest of the payload and the
      // tail unread.
      if(iObjectCount != 1) { return null; }
      else {
        	// Read in enhanced mode; null also results when the block is marked absent.
        	theObject = readObjectBlock(0, null, null, null, true); 
        	readUniversalTail();  
      } 
     } 
     return theObject;
  }
  
  /**
   * Reads only object IDs and returns the repository's objects for them in order, without reading
   * object data; an empty list results when the header marker fails.
   */
  public ArrayList<UIAFireObject> readObjectList() throws ULCFireObjectPipelineReadError, ULCFireVersionNumberError {
       ArrayList<UIAFireObject> returnValue = new ArrayList(0);
       boolean bTest = readUniversalHeader();
	    if (bTest) {
	      // get the number of Objects and look up each referenced object
	      // in the client's repository.
	      int iObjectCount = getInt(ULCFireObjectPipelineHint.OBJECT_COUNT);
	      for(int i=0; i<iObjectCount; i++) {
	    	int iObjectId = getInt(ULCFireObjectPipelineHint.OBJECT_ID);
	    	UIAFireObject obj = objectRepository.getObject(iObjectId);
	        returnValue.add(obj);
	      }
	      readUniversalTail();
	    }
	    return returnValue;
}

// /////////////////////////////////////////////////
// readInsertList
//
// reads a Object Insert List - interleaved with appropriate sub objects
// where the subsequent Object blocks contain the definitions for the
// object being inserted.
// //////////////////////////////////////////////
public ArrayList<UIAVFireClientInsertObjectEntry> readInsertList() throws ULCFireObjectPipelineReadError, ULCFireVersionNumberError {
  // Each entry is three IDs, the parent, the previous and the next neighbour, followed by a full
  // object block in enhanced mode. Entries whose block is marked absent are dropped after their
  // IDs are consumed. An empty list results when the header marker fails.
  ArrayList<UIAVFireClientInsertObjectEntry> returnValue = new ArrayList(0);
  if(bDebugCSInterface) showCSDebugging("Insert List Reading");
  boolean bTest = readUniversalHeader();
  if (bTest) {
    // insert list information
    int iObjectCount = getInt(ULCFireObjectPipelineHint.OBJECT_COUNT);
    if(bDebugCSInterface) showCSDebugging("Object Count: " + iObjectCount);
    for(int i=0; i<iObjectCount; i++) {
        if(bDebugCSInterface) showCSDebugging("Object Iteration: " + i);
        int iObjectId = getInt(ULCFireObjectPipelineHint.OBJECT_ID);
        int prevObjectId = getInt(ULCFireObjectPipelineHint.INSERT_PREVIOUS_OBJECT);
        int nextObjectId = getInt(ULCFireObjectPipelineHint.INSERT_NEXT_OBJECT);
        if(bDebugCSInterface) showCSDebugging("Object Id: " + iObjectId);
        if(bDebugCSInterface) showCSDebugging("Prev Obj: " + prevObjectId);
        if(bDebugCSInterface) showCSDebugging("Next Obj: " + nextObjectId);
        // build parameter lists
        UIAFireObject parentObject = objectRepository.getObject(iObjectId);
        UIAFireObject objectToInsert = readObjectBlock(0, null, null, null, true);
        if (objectToInsert != null) {
          // when objects are inserted in a particular location, use previous/next object ids. 
          UIAVFireClientInsertObjectEntry entry;
          // Both neighbour IDs 0 means no position was given; otherwise both are looked up, so a 0
          // on only one side is still passed to the repository as an ID.
          if ((prevObjectId == 0) && (nextObjectId == 0)) {
            entry = new UIAVFireClientInsertObjectEntry(parentObject, objectToInsert);
            }
          else
            {
            UIAFireObject prevObject = objectRepository.getObject(prevObjectId);
            UIAFireObject nextObject = objectRepository.getObject(nextObjectId);
            entry = new UIAVFireClientInsertObjectEntry(parentObject, objectToInsert, prevObject, nextObject);
            }
          returnValue.add(entry);
        }
    }
      readUniversalTail();
    }
  return returnValue;
}

/**
 * Reads one property value, its encoding chosen by the data type registered for iPropId in the
 * client data bank; an unknown property ID returns null without consuming anything. Types: 0
 * string, 1 byte with any nonzero value true, 2 and 3 numbers, 4 int, 5 color, 7 font; any other
 * type is logged and returns null.
 */
public Object getPropertyValue(int iPropId, int iDefault)
throws ULCFireObjectPipelineReadError {
  FirePropertyRegister register = reportDisplayer.getClientDataBank().getFireProperties();
  FirePropertyDescriptor prop = register.getProperty(iPropId);
  if(prop == null) { return null; }
  int iType = prop.getDataType();
  switch(iType) {
  case 0: {
    // The String Type
    String sReturnValue = getString(iPropId);
    return sReturnValue; }
  // Boolean Type
  case 1: {
    Boolean bValue = getByte(iPropId) != 0;
    return bValue; }
  // Integer/Float Types - some need to read as ints
  case 2:
  case 3: {
    // Types 2 and 3 normally arrive as text parsed to an Integer, e.g. "12" gives 12, and
    // non-numeric text throws NumberFormatException; the left and right margin, border width, and
    // top and bottom margin IDs arrive as plain ints instead.
    if(!isFieldMarginProperty(iPropId) && !isBorderWidthProperty(iPropId) &&
    		!isVerticalPaddingProperty(iPropId)) {
      String sValue = getString(iPropId);
      return Integer.valueOf(sValue); }
    else { return getInt(iPropId); }
  }
  case 4: {
    return getInt(iPropId); }
  // Color Types
  case 5: {
    return readColor(iPropId);  }
  // Fonts
  case 7: {
    return readFont(iPropId);
  } default: {
    UIAFireDesigner.getLogger().warning("bad property " + iPropId);
    return null; }
  }
}

// /////////////////////////////////////////////////
// readObjectUpdateList
//
// returns an arraylist of changes to be made to the local repository
// and client.
// //////////////////////////////////////////////
  public ArrayList<UIAVFireClientObjectUpdateToDo> readObjectUpdateList()
      throws ULCFireObjectPipelineReadError, ULCFireVersionNumberError {
    // Reads an object count, then per object its ID and a property count, then per property an ID
    // and its value, all counts and IDs with hint 0. An empty list results when the header marker
    // fails. Any exception, a version mismatch or bad number included, is printed and logged and
    // turns the whole result into null.
    ArrayList<UIAVFireClientObjectUpdateToDo> returnValue = new ArrayList(0);
    try {
        boolean bTest = readUniversalHeader();
        if (bTest) {
          // get the number of Objects and iterate reading ...
          int iObjectCount = getInt(0);
          for(int i=0; i<iObjectCount; i++) {
            // arraylist entry is object to be updated
            int iObjectId = getInt(0);
            UIAFireObject obj = objectRepository.getObject(iObjectId);
            // An unknown object ID is only logged; the entry is still created with a null object
            // and its properties are still read, keeping the stream aligned.
            if (obj == null) { UIAFireDesigner.getLogger().warning("bad obj ref");}
            UIAVFireClientObjectUpdateToDo entry =
                new UIAVFireClientObjectUpdateToDo(obj, reportDisplayer.getClientDataBank());
            // counter loop for each of the properties being updated
            int iPropCount = getInt(0);
            for(int j=0; j<iPropCount; j++) {
              // get pointer to the property record
              int iPropId = getInt(0);
              // An ID of -1 carries no value and is skipped without reading anything more.
              if(iPropId != -1) {
              Object oValue = getPropertyValue(iPropId, 0);
              // add the property
              entry.addProperty(iPropId, oValue); }
            }
            returnValue.add(entry);
          }
        }
      return returnValue;
      
    } catch (Exception e) {
      e.printStackTrace();
      UIAFireDesigner.getLogger().info(getClass().getSimpleName() + " has exception " + e);
      return null;
    }
  } // readObjectUpdateList()

  /**
   * Property IDs on the wire are ordinals of TransportedPropertyIds, so reordering that enum
   * changes which IDs these checks match.
   */
  private boolean isFieldMarginProperty(final int id) {
    if(id == FirePropertyRegister.TransportedPropertyIds.TP_LEFT_MARGIN.ordinal() ||
       id == FirePropertyRegister.TransportedPropertyIds.TP_RIGHT_MARGIN.ordinal()) return true; 
    return false;
  }

  /**
   * Matches the top and bottom margin property IDs.
   */
  private boolean isVerticalPaddingProperty(final int id) {
    if(id == FirePropertyRegister.TransportedPropertyIds.TP_TOP_MARGIN.ordinal() ||
       id == FirePropertyRegister.TransportedPropertyIds.TP_BOTTOM_MARGIN.ordinal()) return true; 
    return false;
  }

  private boolean isBorderWidthProperty(final int id) {
    return id == FirePropertyRegister.TransportedPropertyIds.TP_BORDER_WIDTH.ordinal();
  }
  
/**
 * Reads a count of instruction groups, each through readFireUpdateInstructions. Any exception,
 * such as an out-of-range instruction or parameter type, is logged and yields null; a failed
 * header marker yields an empty list.
 */
public ArrayList<FireUpdateInstructions> readClientUpdates() throws ULCFireObjectPipelineReadError, ULCFireVersionNumberError {
  ArrayList<FireUpdateInstructions> returnValue = new ArrayList(0);
  try {
      boolean bTest = readUniversalHeader();
      if (bTest) {
        // get the number of instruction groups and iterate reading ...
        int instructionGroupCount = getInt();
        for(int i=0; i<instructionGroupCount; i++) {
        	FireUpdateInstructions instructions = readFireUpdateInstructions();
            returnValue.add(instructions);
          }
        }
    } catch (Exception e) {
      UIAFireDesigner.getLogger().info(getClass().getSimpleName() + " has exception " + e);
      return null;
    }
  return returnValue;
}

/**
 * A group is a count followed by that many instructions.
 */
public FireUpdateInstructions readFireUpdateInstructions() throws ULCFireObjectPipelineReadError {
	// counter loop for each of the instructions in the group
	FireUpdateInstructions returnValue = new FireUpdateInstructions();
	  int instructionCount = getInt();
	  for(int i=0; i<instructionCount; i++) {
	    FireUpdateInstruction instruction = readFireUpdateInstruction();
	    returnValue.add(instruction); 
	  }
	return returnValue;
} // readFireUpdateInstructions()


/**
 * An instruction is its code's ordinal, a parameter count and the parameters; the local code hides
 * the packet-code field, so the header and tail comparison is unaffected.
 */
public FireUpdateInstruction readFireUpdateInstruction() throws ULCFireObjectPipelineReadError {
	int code = getInt();
	// The code indexes FireUpdateCode by ordinal; a value outside 0 to values().length-1 throws
	// ArrayIndexOutOfBoundsException.
	FireUpdateInstruction returnValue = new FireUpdateInstruction(FireUpdateCode.values()[code]);
	int paramCount = getInt();
	  for(int i=0; i<paramCount; i++) {
		  FireUpdateParameter param = readFireUpdateParameter();
	      returnValue.addParam(param); 
	  }
	return returnValue;
} // readFireUpdateInstruction()

/**
 * A parameter is its name, its type ordinal and a value encoded per type; a type with no case here
 * keeps a null value and reads nothing more.
 */
public FireUpdateParameter readFireUpdateParameter() throws ULCFireObjectPipelineReadError {
	// read the parameter name and type, then its value
	String paramName = getString(ULCFireObjectPipelineHint.PARAM_NAME);
	FireUpdateParameterType type = getFireUpdateParameterType();
    Object value = null;
    switch (type) {
    case INTEGER:
		  value = getInt(ULCFireObjectPipelineHint.PARAM_VALUE);
		break;
    case STRING:
		  value = getString(ULCFireObjectPipelineHint.PARAM_VALUE);
    	break;
    case BOOLEAN:
		  value = getByte(ULCFireObjectPipelineHint.PARAM_VALUE);
		  // A boolean arrives as one byte and only 1 is true, so 2 or -1 read as false.
		  if((Byte) value == 1) { value = Boolean.TRUE; }
		  else {  value = Boolean.FALSE; }
    	break;
    case INTEGER_ARRAY_LIST:
    	value = readIntegerArrayList(ULCFireObjectPipelineHint.PARAM_VALUE);
    	break;
    case STRING_ARRAY_LIST:
        value = readStringArrayList(ULCFireObjectPipelineHint.PARAM_VALUE);
        break;
    case BOOOLEAN_ARRAY_LIST:
        value = readBooleanArrayList(ULCFireObjectPipelineHint.PARAM_VALUE);
        break;
    case BYTE_ARRAY:
    	 value = readByteArray(ULCFireObjectPipelineHint.PARAM_VALUE);
    	 break;
    default:
    	break;
    }
	return new FireUpdateParameter(paramName, type, value);
} // readFireUpdateParameter()

   /**
    * Reads a count, then that many ints, all with the given hint; zero or a negative count gives
    * an empty list.
    */
   ArrayList<Integer> readIntegerArrayList(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
	   ArrayList<Integer> returnValue = new ArrayList<Integer>(0);
	   int itemCount = getInt(hint);
	   for (int i=0; i < itemCount; i++) {
		   int value = getInt(hint);
		   returnValue.add(value);
	   }
	   return returnValue;
   }
   
   /**
    * Same layout as the integer list: a count, then that many strings.
    */
   ArrayList<String> readStringArrayList(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
	   ArrayList<String> returnValue = new ArrayList<String>(0);
	   int itemCount = getInt(hint);
	   for (int i=0; i < itemCount; i++) {
		   String value = getString(hint);
		   returnValue.add(value);
	   }
	   return returnValue;
   }

   ArrayList<Boolean> readBooleanArrayList(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
	   ArrayList<Boolean> returnValue = new ArrayList<Boolean>(0);
	   int itemCount = getInt(hint);
	   for (int i=0; i < itemCount; i++) {
		   byte value = getByte(hint);
		   // Only a byte of 1 gives TRUE; every other value gives FALSE.
		   returnValue.add((value == 1) ? Boolean.TRUE : Boolean.FALSE);
	   }
	   return returnValue;
   }

   /**
    * Reads a count, then that many single bytes; a negative count throws
    * NegativeArraySizeException before any byte is read.
    */
   byte[] readByteArray(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
	   int itemCount = getInt(hint);
	   byte[] returnValue = new byte[itemCount];
	   for (int i=0; i < itemCount; i++) {
		   byte byt = getByte(ULCFireObjectPipelineHint.PARAM_VALUE);
		   returnValue[i] = byt;
	   }
	   return returnValue;
   }
   
public FireUpdateParameterType getFireUpdateParameterType() throws ULCFireObjectPipelineReadError {
	int paramType = getInt(ULCFireObjectPipelineHint.PARAM_TYPE);
	// Ordinal lookup; an out-of-range number throws ArrayIndexOutOfBoundsException.
	return FireUpdateParameterType.values()[paramType];
} // getFireUpdateParameterType

/**
 * Decodes a value written with Java object-stream primitives into the type named by clsDataType.
 * The bytes must begin with the object-stream header, since the ObjectInputStream constructor
 * reads it. Returns null for any other type and on IOException, which covers a bad header or too
 * few bytes.
 */
public static Object convertByteArrayToValue(byte[] valueData, Class clsDataType) {
	ByteArrayInputStream inputStream = new ByteArrayInputStream(valueData);
	try {
	 ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
	 if (clsDataType.equals(String.class)) {
		return objectInputStream.readUTF();
	 }
	 if (clsDataType.equals(Integer.class)) {
		return objectInputStream.readInt();
	 }
	 if (clsDataType.equals(Boolean.class)) {
		return objectInputStream.readBoolean();
	 }
	 if (clsDataType.equals(Byte.class)) {
		return objectInputStream.readByte();
	}
	 if (clsDataType.equals(Double.class)) {
			return objectInputStream.readDouble();
	}
	 if (clsDataType.equals(Character.class)) {
		return objectInputStream.readChar();
	}
	 // A color is four ints; only alpha is masked to its low byte, so red, green and blue must
	 // already lie within 0 to 255 or the Color constructor throws IllegalArgumentException.
	 if (clsDataType.equals(Color.class)) {
		int red = objectInputStream.readInt();
		int green = objectInputStream.readInt();
		int blue = objectInputStream.readInt();
		int alpha = objectInputStream.readInt();
		alpha = alpha & 0x000000FF;
		// Real color: Color with alphas 0-253 or 255 translates directly.
		if((alpha & 0x000000FF) != 0x000000FE) {
			// Alpha 254 is the null-color marker; here it gives a fully transparent color with the
			// sent RGB rather than null, e.g. alpha 0xFFFFFFFE masks to 254 and yields alpha 0,
			// while 0x1FF masks to 255 and stays opaque.
			return new Color(red, green, blue, alpha); }

		// Null color: Color with alpha 254 translates to always clear.
		else {
			return new Color(red, green, blue, 0); }
	}
	} catch (IOException e) {
	      UIAFireDesigner.defaultLogMessage("Cannot create input stream for parameter read");
	      return null;
	}
	// Reached for a data type with no branch above.
	return null;
} // convertByteArrayToValue()

}
