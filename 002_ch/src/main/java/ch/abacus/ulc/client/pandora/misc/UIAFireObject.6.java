package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizeboxes;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.misc.DisplayNames;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;

public class UIAFireObject implements UIAFireClientServerLinkage1 {

  private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();
  private DisplayNames multiLanguageText;
  private FireAlignment fireAlignment = new FireAlignment(1);
  ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<UIAVFireDisplayObject>(0);
  private int maxLines;
  private int minLines;
  private String formOrDefinitionType;
  private String widthAligner;
  private String aligner;
  private int subFieldType;
  private UIAVFireFont font;
  private Dimension dimPhysicalSize = new Dimension(0, 0);
  private Point ptPhysicalLocation = new Point(0, 0);
  private int leftPad;
  private int rightPad;
  private int topPad;
  private int bottomPad;
  public boolean bCanResize = true;
  private UIAFireReportView reportView;
  private int bottomMargin;
  private int topMargin;
  private int rightMargin;
  private int leftMargin;
  private String nlsKey = "";
  private String path = "";

  /**
   * Returns "" when there is no text, no report view or no data bank. Field text is rejoined line
   * by line with "\n" and no trailing newline, so lines "a" and "b" give "a\nb".
   */
  public String getText() {
    if (multiLanguageText == null) {
      return "";
    }
    if (reportView == null) {
      return "";
    }
    if (reportView.getClientDataBank() == null) {
      return "";
    }
    String text = multiLanguageText.get(reportView.getClientDataBank().getLanguage(), "de");
    if (this.isField()) {
      // A data field with blank text shows its name instead.
      if (getSubFieldType() == 3 && (text == null || text.trim().length() == 0)) {
        text = getName();
      } else {
        ArrayList<String> contents = DisplayNames.getTextLines(text);
        StringBuilder textBuilder = new StringBuilder();
        int i = 0;
        for (String content : contents) {
          textBuilder.append(content);
          if (i < contents.size() - 1) {
            textBuilder.append("\n");
          }
          i++;
        }
        text = textBuilder.toString();
      }
    }
    return text;
  }

  public FireAlignment getFireAlignment() {
    return fireAlignment;
  }

  public int getMaxLines() {
    return maxLines;
  }

  public int getMinLines() {
    return minLines;
  }

  public String getFormOrDefinitionType() {
    return formOrDefinitionType;
  }

  public String getWidthAligner() {
    return widthAligner;
  }

  public String getAligner() {
    return aligner;
  }


  public int getWidth() {
    return dimPhysicalSize.width;
  }

  public int getHeight() {
    return dimPhysicalSize.height;
  }


  public int getSubFieldType() {
    return subFieldType;
  }

  public boolean isDataField() {
    return subFieldType == 3;
  }
  public boolean isAddressLabelField() {
    return subFieldType == 8;
  }
  public boolean isAbaViewChartField() {
    return subFieldType == 11;
  }

  public boolean isChartField() {
    return subFieldType == 2;
  }

  public boolean isBarCodeField() {
    return subFieldType == 1;
  }

  public boolean isLabelField() {
    return subFieldType == 4;
  }

  public boolean isNLSTextField() {
    return subFieldType == 13;
  }

  public boolean isPictureField() {
    return subFieldType == 5;
  }


  public boolean isShapeField() {
    return subFieldType == 6;
  }

  public boolean isContainerField() {
    return subFieldType == 7;
  }

  /**
   * Resizable only while bCanResize is set and this object is in the report view's sizebox list.
   */
  public boolean canResize() {
    if (!bCanResize) {
      return false;
    }
    UIAFireReportView reportView = getReportView();
    if (reportView != null) {

      ArrayList<UIAFireObject> sizeBoxList = reportView.getSizeBoxList();
      if (sizeBoxList.contains(this)) {
        return true;
      }
    }
    return false;
  }

  public UIAVFireSizeboxes getSizeboxes() {
    UIAFireReportView reportView = getReportView();
    if (reportView != null) {
      return reportView.getSizeboxes(this);
    }
    return null;
  }

  /**
   * Grows the first visual object by one unit. Returns false when there is no report view or no
   * sizeboxes.
   */
  public boolean incrementSize(int theOrientation) {
    UIAVFireSizeboxes boxes = getSizeboxes();
    if (boxes != null) {
      boxes.resizeAction(theOrientation, getVisualObject(0), 1, false);
      return true;
    }

    return false;
  }

  public boolean decrementSize(int theOrientation) {
    UIAVFireSizeboxes boxes = getSizeboxes();
    if (boxes != null) {
      boxes.resizeAction(theOrientation, getVisualObject(0), -1, false);
      return true;
    }
    return false;
  }

  public int getBottomMargin() {
    return bottomMargin;
  }

  public int getTopMargin() {
    return topMargin;
  }

  public int getRightMargin() {
    return rightMargin;
  }

  public int getLeftMargin() {
    return leftMargin;
  }

  public int getTopPad() {
    return topPad;
  }

  public int getBottomPad() {
    return bottomPad;
  }

  public int getRightPad() {
    return rightPad;
  }

  public int getLeftPad() {
    return leftPad;
  }

  /**
   * This setter and the margin and padding setters unbox their argument, so passing null throws a
   * NullPointerException.
   */
  public void setSubFieldType(Integer subFieldType) {
    this.subFieldType = subFieldType;
  }

  public void setBottomMargin(Integer bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  public void setTopMargin(Integer topMargin) {
    this.topMargin = topMargin;
  }

  public void setRightMargin(Integer rightMargin) {
    this.rightMargin = rightMargin;
  }

  public void setLeftMargin(Integer leftMargin) {
    this.leftMargin = leftMargin;
  }

  public void setRightPad(Integer rightPad) {
    this.rightPad = rightPad;
  }

  public void setLeftPad(Integer leftPad) {
    this.leftPad = leftPad;
  }

  public void setTopPad(Integer topPad) {
    this.topPad = topPad;
  }

  public void setBottomPad(Integer bottomPad) {
    this.bottomPad = bottomPad;
  }

  public void setNlsKey(String value) {
    nlsKey = value;
  }

  public String getNlsKey() {
    return nlsKey;
  }

  /**
   * Repaints every visual object so that the new path shows.
   */
  public void setPath(String path) {
    this.path = path;
    for (UIAVFireDisplayObject visualObject : getVisualObjects()) {
      visualObject.repaint();
    }
  }


  public String getPath() {
    return path;
  }


  /**
   * getFont() must already return the new font inside the loop, so the assignment comes first. A
   * null font throws as soon as there is a visual object.
   */
  public void setFont(UIAVFireFont uiavFireFont) {
    font = uiavFireFont;
    for (UIAVFireDisplayObject visualObject : getVisualObjects()) {
      visualObject.setFont(uiavFireFont.getZoomedFont(getClientDataBank().getZoomed()));
      getFont().setMetricsSet(visualObject, getClientDataBank().getZoomed());
    }
  }

  public UIAVFireFont getFont() {
    return font;
  }

  public void setPhysicalSize(int width, int height) {
    // Checked against the requested width, before a section's width is replaced.
    checkPageWidth(ptPhysicalLocation.x, width);
    if (isSection() && isNormalLayout()) {
      // Sections in normal layout store a negative width of -1000. getVisualSize turns a negative
      // width into 5000, and the section and container sizing use the default line width instead.
      dimPhysicalSize = new Dimension(-1000, height);
    } else {
      dimPhysicalSize = new Dimension(width, height);
    }
  }


  /**
   * The first matching kind decides the size, so the order of the checks matters. A data or label
   * field that also matches isField() takes the data/label path.
   */
  public Dimension getVisualSize() {
    int height = getDesigner().getClientDataBank().convertVerticalUniversalToVisual(dimPhysicalSize.height);
    int width = 0;
    if (dimPhysicalSize.width < 0) {
      width = 5000;
    } else {
      width = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(dimPhysicalSize.width);
    }

    // shapes get their border width added
    if (isShapeField()) {
      height += getBorderWidth();
      width += getBorderWidth();
    }

    UIAFireAlignerInfo alignerInfo = null;
    if (hasAligner()) {
      alignerInfo = getDesigner().getClientDataBank().getAlignerInfo(getAligner());
      // A right-aligned aligner stretches the width from this object's physical x up to the
      // aligner's physical position.
      if (alignerInfo != null && alignerInfo.isRightAligned()) {
        int xPhysOffset = alignerInfo.getPhysicalPos();
        int xLocation = getPhysicalLocation().x;
        int xOffset = getTotalHorizontalPhysicalOffset(null, null, null, xLocation);
        if (xOffset != Integer.MIN_VALUE) {
          int physWidth = xPhysOffset - xLocation;
          width = convertHorizontalUniversalToVisual(physWidth);
        }
      }
    }

    if (isSection()) {
      return getRequiredSizeForSection(width, height);
    }

    if (isBand() || isModel() || isReport()) {
      return getRequiredSizeForBandOrModel(width, height);
    }
    if (isDataField() || isLabelField() || isNLSTextField()) {
      return getRequiredSizeForDataOrLabelField();
    }
    if (isField() || isFieldContainer()) {
      return new Dimension(width, height);
    }
    if (isLineContainer()) {
      return getSizeRequiredForLineContainer(width, height);
    }
    if (isLine()) {
      return getSizeRequiredForLine(width);
    }
    if (isContainerType()) {
      return getSizeRequiredForContainer(width, height);
    }
    return new Dimension(width, height);
  }

  public UIAFireProjectRegistryEntry getProject() {
    if (reportView != null) {
      return reportView.getProject();
    }
    return null;
  }

  /**
   * These methods need a report view with a project. Unlike getProject(), they do not check for
   * null.
   */
  public int getDefaultLineWidth() {
    UIAFireProjectRegistryEntry project = reportView.getProject();
    String projId = project.getProjectName();
    return getClientDataBank().getDefaultLineWidth(projId);
  }

  public void updateProjectWidth(int newWidth) {
    UIAFireProjectRegistryEntry project = reportView.getProject();
    project.updateProjectWidth(newWidth);
  }

  public void updateWidthOnServer() {
    UIAFireProjectRegistryEntry project = reportView.getProject();
    project.updateWidthOnServer();
  }

  public void resetProjectWidth() {
    UIAFireProjectRegistryEntry project = reportView.getProject();
    project.resetProjectWidth();
  }

  /**
   * Collapsed bands and models take the default line width plus 1 and only the title height, which
   * is 0 on a compressed screen. Expanded ones stack all children's visual heights below the
   * title.
   */
  public Dimension getRequiredSizeForBandOrModel(int visualWidth, int visualHeight) {
    if (!isExpandState()) {
      if (getClientDataBank().isCompressedScreen()) {
        return new Dimension(getDefaultLineWidth() + 1, 0);
      } else {
        return new Dimension(getDefaultLineWidth() + 1, getPanelTitleHeight());
      }
    }
    int newHeight = getPanelTitleHeight();
    if (getClientDataBank().isCompressedScreen()) {
      newHeight = 0;
    }

    for (UIAFireObject child : children) {
      int childHeight = child.getVisualSize().height;
      newHeight += childHeight;
    }
    return new Dimension(visualWidth, newHeight);
  }

  /**
   * Collapsed sections show only their title. XY sections add the title to their own height. Other
   * sections take the first child's size plus the title, and use the default line width when their
   * physical width is negative.
   */
  public Dimension getRequiredSizeForSection(int visualWidth, int visualHeight) {
    if (!isExpandState()) {
      return new Dimension(getDefaultLineWidth() + 1, getPanelTitleHeight());
    }
    if (isXYSection()) {
      visualHeight += getPanelTitleHeight();
      return new Dimension(visualWidth, visualHeight);
    }
    if (children.size() > 0) {
      UIAFireObject child = children.get(0);
      int physicalWidth = getPhysicalSize().width;
      if (physicalWidth < 0) {
        if (child != null) {
          Dimension dimVisualSizeChildContainer = children.get(0).getVisualSize();
          return new Dimension(getDefaultLineWidth(), dimVisualSizeChildContainer.height + getPanelTitleHeight());
        }
      } else {
        if (child != null) {
          Dimension dimVisualSizeChildContainer = children.get(0).getVisualSize();
          return new Dimension(dimVisualSizeChildContainer.width, dimVisualSizeChildContainer.height + getPanelTitleHeight());
        }
      }
    }
    return new Dimension(visualWidth, visualHeight);
  }


  /**
   * A zero height falls back to the default visual line height. Two pixels are always added.
   */
  public Dimension getSizeRequiredForLineContainer(int visualWidth, int visualHeight) {
    if (visualHeight == 0) {
      visualHeight = getClientDataBank().getDefaultLineVisualHeight();
    }
    visualHeight += 2;
    return new Dimension(visualWidth, visualHeight);
  }

  public Dimension getSizeRequiredForContainer(int visualWidth, int visualHeight) {
    int newHeight = 0;
    for (UIAFireObject child : children) {
      int childHeight = child.getVisualSize().height;
      newHeight += childHeight;
    }
    // Line and field containers get 2 extra pixels of height, as in
    // getSizeRequiredForLineContainer.
    if (isLineContainer() || isFieldContainer()) {
      newHeight += 2;
    }

    if (isLineContainer()) {
      int xExtent = 0;
      int xFirst = 0;

      // The width is taken from the last child whose right edge is positive, converted to visual
      // units.
      for (UIAFireObject child : children) {
        if (child.getPhysicalLocation().x + child.getPhysicalSize().width > 0) {
          xExtent = child.getPhysicalLocation().x + child.getPhysicalSize().width;
        }
        if (child.getPhysicalLocation().x > xFirst) {
          xFirst = child.getPhysicalLocation().x;
        }
      }
      return new Dimension(convertHorizontalUniversalToVisual(xExtent), newHeight);
    }

    if (getPhysicalSize().width < 0) {
      visualWidth = getDefaultLineWidth();
    } else {
      visualWidth = getClientDataBank().convertHorizontalUniversalToVisual(getPhysicalSize().width);
    }

    return new Dimension(visualWidth, newHeight);
  }


  public Dimension getSizeRequiredForLine(int visualWidth) {
    int zoom = getDesigner().getClientDataBank().getZoomed();
    int iMaximumDescent = 0;

    // Every child adds exactly one entry, so index i in the second loop refers to the same child.
    ArrayList<Integer> fieldDescent = new ArrayList<Integer>(children.size());
    // iterate all children and find maximum descent
    for (UIAFireObject child : children) {
      if (child.isDataField() || child.isLabelField() || child.isNLSTextField()) {
        if (child.getFont() != null) {
          if (child.isBaseLineAlignment()) {
            int iFieldDescent = child.getFont().getDescent(zoom);
            if (iMaximumDescent < iFieldDescent) {
              iMaximumDescent = iFieldDescent;
            }
            fieldDescent.add(iFieldDescent);
          } else {
            fieldDescent.add(0);
          }
        } else {
          fieldDescent.add(0);
        }
      } else {
        fieldDescent.add(0);
      }

    }

    int newHeight = 0;
    int i = 0;
    for (UIAFireObject child : children) {
      int childHeight = child.getVisualSize().height;


      if (child.isDataField() || child.isLabelField() || child.isNLSTextField()) {
        Dimension dimChildSize = child.getRequiredSizeForDataOrLabelField();

        childHeight = dimChildSize.height;
        int yOffset = 0;

        // baseline-aligned fields are shifted down to the line's maximum descent
        if (!isInXYSection() && !isFieldContainer() && child.isBaseLineAlignment()) {
          // Lowers a baseline-aligned field so that its baseline meets the lowest one on the line.
          // A maximum descent of 4 and a field descent of 3 gives an offset of 1.
          yOffset = iMaximumDescent - fieldDescent.get(i);
        }
        childHeight += yOffset;
      }
      if (childHeight > newHeight) {
        newHeight = childHeight;
      }
      i++;
    }


    // Empty lines, and lines whose children all measure zero, fall back to the default visual line
    // height.
    if (children.size() == 0 || newHeight == 0) {
      newHeight = getDesigner().getClientDataBank().getDefaultLineVisualHeight();
    }

    visualWidth = getDefaultLineWidth();
    if (isSection() && getPhysicalSize().getWidth() > 0) {
      visualWidth = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(getPhysicalSize().width);
    }

    // Inside a line or field container, the line is 2 pixels narrower than the container's
    // converted physical width. This overrides both widths chosen above.
    if (getParent(null, null, null) != null) {
      UIAFireObject parent = getParent(null, null, null);
      if (parent.isLineContainer() || parent.isFieldContainer()) {
        Dimension dimParent = parent.getPhysicalSize();
        int parentUniversalWidth = dimParent.width;
        int parentVisualWidth = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(parentUniversalWidth);
        visualWidth = parentVisualWidth - 2;
      }
    }
    return new Dimension(visualWidth, newHeight);
  }

  /**
   * The universal height is the lowest bottom edge (y + height) of any child. When there are no
   * children, or all reach 0, the default universal line height is used.
   */
  public Dimension getPhysicalSizeRequiredForLine(int physicalWidth) {
    int universalHeight = 0;

    for (UIAFireObject child : children) {
      Dimension size = child.getPhysicalSize();
      Point location = child.getPhysicalLocation();
      int testHeight = size.height + location.y;
      if (testHeight > universalHeight) {
        universalHeight = testHeight;
      }
    }
    if (universalHeight == 0) {
      universalHeight = getDesigner().getClientDataBank().getDefaultLineUniversalHeight();
    }
    return new Dimension(physicalWidth, universalHeight);
  }

  /**
   * Height in visual units for a data, label or NLS text field. A zero font size falls back to 13
   * and a zero border width to 1. Top and bottom padding are converted from universal to visual
   * units and added last.
   */
  public int getVisualHeightOfDataOrLabelField(int heightPropertyValue) {
    int fntHeight = getFont().getZoomedFont(getClientDataBank().getZoomed()).getSize();
    if (fntHeight == 0) {
      fntHeight = 13;
    }

    int minLines = getMinLines();
    int maxLines = getMaxLines();

    // never less than one line
    int actualLines = (heightPropertyValue + (fntHeight - 1) / 2) / fntHeight;
    int baseLines = 1;
    if (minLines > 1) {
      baseLines = minLines;
    }
    if (actualLines < baseLines) {
      actualLines = baseLines;
    }
    if (maxLines > 1 && !isVertShrink()) {
      actualLines = maxLines;
    }

    int borderWidth = getBorderWidth();
    if (borderWidth == 0) {
      borderWidth = 1;
    }
    long fieldHeight;
    if (minLines <= 0) {
      long testMinimumSize = heightPropertyValue;
      if ((!isVertShrink()) && (!isNLSTextField())) {
        if (isVertGrow() || maxLines != -1) {
          fieldHeight = Math.max(fntHeight + 2 * borderWidth, testMinimumSize);
        } else {
          fieldHeight = heightPropertyValue;
        }
      } else {
        fieldHeight = fntHeight + 2 * borderWidth;
      }
    } else {
      if (minLines == 1) {           // single line
        fieldHeight = fntHeight + 2 * borderWidth;
      } else {
        // With minLines 3, font 13 and border 1 the height is 3 * 13 + 2 = 41.
        fieldHeight = actualLines * fntHeight + 2 * borderWidth;
      }
    }


    // Overrides every branch above, and the border is not added here. With maxLines 3 and font 13
    // the height is 39 before padding.
    if (!isVertShrink() && maxLines > 1) {
      fieldHeight = maxLines * fntHeight;
    }

    int iPadding = getTopPad() + getBottomPad();
    if (iPadding != 0) {
      iPadding = convertVerticalUniversalToVisual(iPadding);
      fieldHeight += iPadding;
    }

    return (int) fieldHeight + 0;
  }

  /**
   * Without a font, the unadjusted visual size is returned.
   */
  public Dimension getRequiredSizeForDataOrLabelField() {
    Dimension dimSize = makeVisualSize();
    if (getFont() == null) {
      return dimSize;
    }

    int iVisualHeightOfField = getVisualHeightOfDataOrLabelField(dimSize.height);
    return new Dimension(dimSize.width, iVisualHeightOfField);
  }

  public void setVisualSize(int width, int height) {
    for (UIAVFireDisplayObject visualObject : visualObjects) {
      if (visualObject != null) {
        visualObject.setSize(width, height);
      }
    }


  }

  public void setVisualLocation(int x, int y, UIAFireObject model, UIAFireObject band, UIAFireObject section) {
    if (isModel()) {
      model = this;
    } else if (isBand()) {
      band = this;
    } else if (isSection()) {
      section = this;
    }
    for (UIAVFireDisplayObject visualObject : visualObjects) {
      if (visualObject != null) {
        boolean bOK = false;
        if (model == null) {
          if (band == null && visualObject.getBand() == null) {
            bOK = true;
          } else if (band != null && band.equals(visualObject.getBand())) {
            bOK = true;
          }
        } else if (model.equals(visualObject.getModel())) {
          if (band == null && visualObject.getBand() == null) {
            bOK = true;
          } else if (band != null && band.equals(visualObject.getBand())) {
            bOK = true;
          }
        }
        if (bOK || isField() || isLineContainer() || isFieldContainer()) {
          String alignerName = getAligner();
          if (hasAligner()) {
            UIAFireAlignerInfo aligner = getClientDataBank().getAlignerInfo(alignerName);
            if (aligner != null) {
              // The aligner's x replaces the passed x. It is then shifted left by the offsets of
              // the parent containers.
              x = aligner.getVisualX(this);
              x = adjustForParentContainers(model, band, section, x);
              UIAFireObject parent = getParent(model, band, section);
              // a section as matching parent needs no adjustment, a container does
              if (parent != null && !parent.isGrandParentSection(model, band, section)) {
                x -= getClientDataBank().getVisualLeftMargin();
              }
            }
            doLocation(model, band, x, y);
          }

          visualObject.setVisualLocation(x, y);
        } else if (isLine()) {
          // Lines are always placed at x = 1 at their own vertical offset. The passed coordinates
          // are ignored.
          visualObject.setVisualLocation(1, visualObject.getLineVerticalOffset());
        }
        if (isSection() || isBand() || isModel()) {
          doLocation(model, band, x, y);
        }
      }
    }
    // Runs even when there are no visual objects.
    if (isSection() || isBand() || isModel()) {
      doLocation(model, band, x, y);
    }

  }

  /**
   * Subtracts the visual offset of all parent containers from the visual x coordinate.
   */
  public int adjustForParentContainers(int x) {
    int parentOffsetPhysical = getTotalHorizontalPhysicalOffset(null, null, null, 0);
    int parentOffsetVisual = convertHorizontalUniversalToVisual(parentOffsetPhysical);
    return x - parentOffsetVisual;
  }

  public int adjustForParentContainers(UIAFireObject model, UIAFireObject band, UIAFireObject section, int x) {
    int parentOffsetPhysical = getTotalHorizontalPhysicalOffset(model, band, section, 0);
    int parentOffsetVisual = convertHorizontalUniversalToVisual(parentOffsetPhysical);
    return x - parentOffsetVisual;
  }
}
