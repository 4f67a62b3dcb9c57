package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.misc.DisplayNames;
import ch.abacus.ulc.shared.pandora.misc.ULCFireFieldType;
import ch.abacus.ulc.shared.pandora.misc.ULCFireVerticalAlignment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

/**
 * Client-side node of the report tree that holds type, flag bits and physical geometry, and keeps
 * at most one visual object per model and band pair.
 */
public class UIAFireObject implements UIAFireClientServerLinkage1 {

  /**
   * Keys are held weakly, so an entry stays only while its name string is still reachable
   * elsewhere.
   */
  WeakHashMap<String, Object> properties = new WeakHashMap<>(32);
  private LinkedList<UIAFireObject> children = new LinkedList<>();
  ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<>(0);
  ArrayList<VisualLocation> locations = new ArrayList<>(0);
  private String sCheckType = "";
  public boolean bCanResize = true;
  private boolean bCanDrag = true;
  private String source = "";
  int uniqueIdentifier;

  /**
   * One object can sit under several parents, and each relation records the model, band and
   * section context of one placement.
   */
  public static class ParentRelation{
      public UIAFireObject model;
      public UIAFireObject band;
      public UIAFireObject section;
      public UIAFireObject parent; 
  }
  
  boolean bExpandState = true;
  boolean bMightNeedResizing = false;
  boolean bMightNeedRelocating = false;

  int type;
  int subtype;

  byte genericObjectFlags;
  int specificObjectFlags;

  boolean bIsEditing = false;

  private String name;
  private int borderWidth;
  private Color clrForeground;
  private Color clrBorder;
  private Color clrBackground;
  private DisplayNames multiLanguageText;
  private FireAlignment fireAlignment = new FireAlignment(1);
  private int maxLines;
  private int minLines;
  private String widthAligner;
  private String aligner;
  private boolean fixed = false;
  public LinkedList<ParentRelation> parents = new LinkedList<>();
  private Dimension dimPhysicalSize = new Dimension(0, 0);
  private Point ptPhysicalLocation = new Point(0, 0);
  private boolean bFontChanged = false;
  private boolean bSelected = false;

  public void setFontChanging(Boolean fonting) {
      // Font adjustment runs when the change ends, that is on false; a null argument throws on
      // unboxing.
      if (!fonting) {
          adjustForFontChange();
      }
  }
  
  /**
   * Marks the object as fixed; the argument is ignored.
   */
  public void setFixed(Boolean b) {
      this.fixed = true;
  }

  public boolean isFixed() {
      return fixed;
  }
  
  /**
   * Stores the check type and refreshes the object when a previously set type changes.
   */
  public void setCheckType(String s) {
      String sOldCheckType = sCheckType;
      sCheckType = s;
      // The first assignment over the initial empty value, and reassigning the same type, do not
      // trigger a refresh.
      if (!sOldCheckType.equals("")) {
          if (!sOldCheckType.equals(s)) {
              refreshObject();
          }
      }
  }

  public String getCheckType() {
      return sCheckType;
  }

  /**
   * Maps the alignment code: 1 baseline, 4 top, 3 bottom, 2 middle.
   */
  public void setVerticalAlignment(String value) {
      int verticalAlignment = ULCFireVerticalAlignment.getAlignment(value);      
      // Codes other than 1 to 4 change nothing, and the current vertical alignment flags stay.
      if(verticalAlignment==1)
          setBaseLineAlignment(true);
      else if(verticalAlignment==4)
        setTopAlignment(true);
        else if(verticalAlignment==3)
            setBottomAlignment(true);
        else if(verticalAlignment==2)
            setMiddleAlignment(true);
  
  }

  public void setHorizontalAlignment(String value) {
      FireAlignment alignment=new  FireAlignment(value);
      setAlignment(alignment); 
  }

  /**
   * Flags this object and all its ancestors for resizing and their children for relocating.
   */
  public void setAncestorsForUpdate(){
      setMightNeedResizing(true);
      ArrayList<ParentRelation> parentRelations= new ArrayList<>(0);
      // The loop runs over a copy, so changes to parents made during the recursive walk do not
      // disturb it. The parent graph must be acyclic or the recursion never ends.
      parentRelations.addAll(parents.stream().collect(Collectors.toList()));
      for(ParentRelation parentRelation : parentRelations){
          if(parentRelation.parent!=null){
              // Going up the chain flags each ancestor for resizing, and the children of each
              // parent, this object included, for relocating.
              parentRelation.parent.setAncestorsForUpdate();
              LinkedList<UIAFireObject> children = parentRelation.parent.getChildren();
              for (UIAFireObject child : children) {
                  child.setMightNeedRelocating(true);
            }
          }
      }
  }

  public void resetLocationsRecursive() {
      // A new list is assigned rather than the old one cleared, so any other holder of the old
      // list keeps its entries.
      locations= new ArrayList<>(0);
      LinkedList<UIAFireObject> children = getChildren();
      for (UIAFireObject child : children) {
          child.resetLocationsRecursive();
        }
  }

  /**
   * Only descendants are flagged; this object's own flags are left as they are.
   */
  public void setChildrenRecursiveForUpdate() {
      LinkedList<UIAFireObject> children = getChildren();
      for (UIAFireObject child : children) {
          child.setMightNeedRelocating(true);
          child.setMightNeedResizing(true);
          child.setChildrenRecursiveForUpdate();
        }
  }
  boolean bPreventRecursion = false;
  private UIAFireReportView reportView;

  /**
   * Repaints all visual objects and gives the focus once to the first one selected for the first time.
   */
  public void showSelected(boolean b) {
      bSelected = b;
      UIAVFireDisplayObject objectToGiveFocus= null;
          for (UIAVFireDisplayObject visualObject : visualObjects) {
              // If several visual objects are marked first time selected, all flags are cleared
              // but only the last one receives the focus.
              if(visualObject.getReportDisplayer().isFirstTimeSelected()){
                  objectToGiveFocus = visualObject;
                  visualObject.getReportDisplayer().setFirstTimeSelected(false);
              }
              visualObject.repaint();
          }
      // The guard is set before setFocus, so a nested showSelected call during focus handling
      // skips this block and does not set the focus again.
      if(objectToGiveFocus != null && !bPreventRecursion){
          bPreventRecursion = true;
          getReportView().getFocusControl().setFocus(objectToGiveFocus);
      }
  }

  public Dimension makeVisualSize() {
      // Converts the stored universal size into visual units, one axis at a time.
      int cx= convertHorizontalUniversalToVisual(dimPhysicalSize.width);
      int cy= convertVerticalUniversalToVisual(dimPhysicalSize.height);
      return new Dimension(cx, cy);
  }

  public boolean isEditing(){
      return bIsEditing;
  }

  public void setEditing(boolean bEditing){
      bIsEditing = bEditing;
  }

  public UIAFireObject(final UIAFireReportView reportDisplayer) {
      this.reportView = reportDisplayer;
  }

  public byte getGenericObjectFlags() {
      return genericObjectFlags;
  }

  /**
   * Bit 2 sets the expand state, bit 4 the resize permission and bit 8 the drag permission.
   */
  public void setGenericObjectFlags(byte i) {
      this.genericObjectFlags = i;
      // For example, flags 0x0C give no expand state but allow resizing and dragging. Other bits
      // are stored but not decoded here.
      bExpandState = ((i & 2) != 0);
      bCanResize = ((i & 4) != 0);
      bCanDrag = ((i & 8) != 0);
  }

  public int getSpecificObjectFlags() {
      return specificObjectFlags;
  }

  public void setSpecificObjectFlags(int i) {
      this.specificObjectFlags = i;
  }

  public void setProperty(String name, Object o) {
      properties.put(name, o);
  }

  public Object getProperty(String name) {
      return properties.get(name);
  }

  public int getUniqueIdentifier() {
      return uniqueIdentifier;
  }

  public void setUniqueIdentifier(int identifier) {
      this.uniqueIdentifier = identifier;
  }

  public int getType() {
      return type;
  }

  /**
   * As with the other Integer and Boolean setters, a null argument throws NullPointerException on
   * unboxing.
   */
  public void setType(Integer i) {
      this.type = i.intValue();
  }

  public int getSubtype() {
      return subtype;
  }

  public void setSubtype(Integer i) {
      this.subtype = i.intValue();
  }

  /**
   * Returns the visual object belonging to the given model and band; the section is not compared.
   */
  public UIAVFireDisplayObject getVisualObject(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
      // Returns null when there are no visual objects or none matches.
      if(visualObjects != null && visualObjects.size()!=0){
          // When this object is itself a model or band, the argument for that level is replaced by
          // this, so whatever the caller passed is ignored.
          if(isModel()){
              model = this;
          }
          if(isBand()){
              band = this;
          }
          for(UIAVFireDisplayObject visualObject : visualObjects){
              UIAFireObject testBand= visualObject.getBand();
              UIAFireObject testModel= visualObject.getModel();
              boolean bOk = false;
              // A visual object with no model matches only a null model, and its band is not
              // checked then; the band is compared only after the models are equal.
              if(testModel==null){
                  if(model==null){
                      bOk = true;
                  }
              }else if(model != null && testModel.equals(model)){
                  if(testBand==null){
                      if(band==null){
                          bOk = true;
                      }
                  }else if(band != null && testBand.equals(band)){
                          bOk = true;
                  }
              }
              if(bOk){
                  return visualObject;
              }
              
          }
      }
      return null;
  }

  /**
   * Adds the visual object, replacing and releasing any other one for the same model and band.
   */
  public void addVisualObject(UIAVFireDisplayObject visualObject) {
      UIAVFireDisplayObject testObject= getVisualObject(visualObject.getModel(), visualObject.getBand(), visualObject.getSection());
      // The same instance already present is kept and not released; only a different object for
      // the same model and band is replaced.
      if(testObject!=null && !testObject.equals(visualObject)){
          visualObjects.remove(testObject);
          testObject.releaseEverything();
      }
      if(!visualObjects.contains(visualObject)){
          visualObjects.add(visualObject);
      }
  }

  public void setName(String name) {
      this.name = name;
  }

  public String getName() {
      return name;
  }

  public boolean isReport() {
      return type == 1;
  }

  public boolean isModel() {
      return type == 12;
  }

  public boolean isBand() {
      return type == 4;
  }

  public boolean isSection() {
       return (type == 3) 
              || (type == 2);
  }

  public boolean isLine() {
      return (type == 5);
  }

  public boolean isField() {
      return (type == 6);
  }

  /**
   * The layout bits 4, 8 and 0x10 are the same bits as vertical grow, vertical shrink and bold, so
   * they mean layout only on a section and are read with isSection().
   */
  public boolean isNormalLayout() {
      return isSection() && ((specificObjectFlags & 4) != 0); 
  }

  public boolean isZLayout() {
      return isSection() && ((specificObjectFlags & 8) != 0); 
  }

  public boolean isNLayout() {
      return isSection() && ((specificObjectFlags & 0x10) != 0); 
  }

  /**
   * A section holding a single compact container is not an XY section; its XY flag is cleared.
   */
  public boolean isXYSection() {
      if(!isSection()){
          return false;
      }
      boolean bXYSection = true;
      if(getChildren().size()==1){
          UIAFireObject container = getChildren().getFirst();
          
          if(container.isCompactContainer()){
              bXYSection = false;
              specificObjectFlags &= ~1;
          }
      }
      
      // Any section that is not the single compact container case returns true whatever bit 1
      // holds; for example a section with two children always counts as XY.
      return ((specificObjectFlags & 1) != 0)
              || bXYSection;
  }

  public void setXYSection(Boolean bSectionFlag) {
      // Bit 1 is shared with the horizontal grow flag, so on a section this also changes what
      // isHorzGrow reports.
      setSpecificObjectFlag(1, bSectionFlag.booleanValue());
      if(bSectionFlag){
          // Type 2 marks an XY section and type 3 a non-XY one, and isSection accepts both.
          type= 2;
      }else{
          type= 3;
      }
      // Every visual object of a section must be a UIAVFireSectionPanel, otherwise the cast throws
      // ClassCastException.
      for(UIAVFireDisplayObject pnl : visualObjects){
          if(bSectionFlag){
              ((UIAVFireSectionPanel)pnl).addXYSectionProxyContainer();
              ((UIAVFireSectionPanel)pnl).setXY(true);
          }else{
              ((UIAVFireSectionPanel)pnl).resetXYContainer();
              ((UIAVFireSectionPanel)pnl).setXY(false);
          }
      }

  }

  public void setSpecificObjectFlag(int i, boolean bSetting) {
      if(bSetting){
          specificObjectFlags |= i;
      }else{
          specificObjectFlags &= ~i;
      }
  }

  public boolean isRecursiveCompressState() {
      if(!bExpandState){
          return true;
      }
      UIAVFireDisplayObject displayObject= getVisualObject(0);
      if(displayObject.isRecursiveCompressState()){
          return true;
      }
      return false;
  }

  public boolean isExpandState() {
      return bExpandState;
  }

  public boolean isHorzGrow() {
      return ((specificObjectFlags & 1) != 0);
   }

  public void setHorzGrow(Boolean bFlag) {
      setSpecificObjectFlag(1, bFlag.booleanValue());
  }

  public boolean isHorzShrink() {
      return ((specificObjectFlags & 2) != 0);
  }

  public void setHorzShrink(Boolean bFlag) {
      setSpecificObjectFlag(2, bFlag.booleanValue());
  }

  public boolean isVertGrow() {
      return ((specificObjectFlags & 4) != 0);
  }

  public void setVertGrow(Boolean bFlag) {
      setSpecificObjectFlag(4, bFlag.booleanValue());      
  }

  public boolean isVertShrink() {
      return ((specificObjectFlags & 8) != 0);
  }

  public void setVertShrink(Boolean bFlag) {
      setSpecificObjectFlag(8, bFlag.booleanValue());
  }

  public boolean isFontBold() {
      return ((specificObjectFlags & 0x10) != 0);
  }

  public void setFontBold(Boolean bFlag) {
      setSpecificObjectFlag(16, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isFontItalic() {
      return ((specificObjectFlags & 0x20) != 0);
  }

  public void setFontItalic(Boolean bFlag) {
      setSpecificObjectFlag(32, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isFontUnderline() {
      return ((specificObjectFlags & 0x40) != 0);
  }

  public void setFontUnderline(Boolean bFlag) {
      setSpecificObjectFlag(64, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isFontStrikeout() {
      return ((specificObjectFlags & 0x80) != 0);
  }

  public void setFontStrikeout(Boolean bFlag) {
      setSpecificObjectFlag(128, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isBaseLineAlignment() {
      return ((specificObjectFlags & 0x100 ) != 0);
  }

  public boolean isNewLabelType() {
      return ((specificObjectFlags & 0x1000 ) != 0);
  }

  public void setNewLabelType(Boolean bFlag) {
      setSpecificObjectFlag(4096, bFlag.booleanValue());
  }

  public boolean wasVShrinkEverSet() {
      return ((specificObjectFlags & 0x2000 ) != 0);
  }

  public void setWasVShrinkEverSet(Boolean bFlag) {
      setSpecificObjectFlag(8192, bFlag.booleanValue());
  }

  /**
   * The vertical alignment flags are exclusive: setting one clears the others.
   */
  public void setBaseLineAlignment(Boolean bFlag) {
      // Passing false clears only this bit, so all four vertical alignment flags can end up
      // cleared.
      setSpecificObjectFlag(256, bFlag.booleanValue());  
      if(bFlag){
          setSpecificObjectFlag(512, false);
          setSpecificObjectFlag(1024, false);
          setSpecificObjectFlag(2048, false);
      }
  }

  public boolean isTopAlignment() {
      return ((specificObjectFlags & 0x200 ) != 0);
  }

  public void setTopAlignment(Boolean bFlag) {
      setSpecificObjectFlag(512, bFlag.booleanValue());
      if(bFlag){
          setSpecificObjectFlag(256, false);
          setSpecificObjectFlag(1024, false);
          setSpecificObjectFlag(2048, false);
      }
  }

  public boolean isMiddleAlignment() {
      return ((specificObjectFlags & 0x400 ) != 0);
  }

  public void setMiddleAlignment(Boolean bFlag) {
      setSpecificObjectFlag(1024, bFlag.booleanValue());
      if(bFlag){
          setSpecificObjectFlag(512, false);
          setSpecificObjectFlag(256, false);
          setSpecificObjectFlag(2048, false);
      }
  }

  public boolean isBottomAlignment() {
      return ((specificObjectFlags & 0x800 ) != 0);
  }

  public void setBottomAlignment(Boolean bFlag) {
      setSpecificObjectFlag(2048, bFlag.booleanValue());
      if(bFlag){
          setSpecificObjectFlag(512, false);
          setSpecificObjectFlag(1024, false);
          setSpecificObjectFlag(256, false);
      }
  }

  public void setBorderWidth(Integer i) {
      this.borderWidth = i.intValue();
  }

  /**
   * Shape fields without a frame show a border only while selected; framed shapes use at least width 1.
   */
  public int getBorderWidth() {
      if(getSubFieldType()==6){
          int shapeType= ULCFireFieldType.getShapeType(getFormOrDefinitionType());
          switch(shapeType){
          case 0:
          // For shape types 0 and 1 the stored width is ignored, and types outside 0 to 14 fall
          // through to the general rule.
          case 1:{
              if(isSelected()){
                  return 1;
              }else{
                  return 0;
              }
          }
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:{
              if(borderWidth==0){
                  return 1;
              } else {
                  return this.borderWidth;
              }
          }
          default: break;
          }
      }
      // A zero border still shows as width 1 while selected; unselected it stays 0.
      if(borderWidth==0 && isSelected()){
          return 1;
      }
      return this.borderWidth;
      
  }

  public Color getClrForeground() {
      return clrForeground;
  }

  public void setColor(Color clr) {
      this.clrForeground = clr;
  }

  public Color getClrBorder() {
      return clrBorder;
  }

  public void setBorderColor(Color clr) {
      this.clrBorder = clr;
  }

  public Color getClrBackground() {
      return clrBackground;
  }

  public void setBackgroundColor(Color clr) {
      this.clrBackground = clr;
  }

  public void setMultiLanguageText(String sText) {
      // The default language comes from the client data bank of the report view, so the view must
      // be set.
      String defaultLanguage= reportView.getClientDataBank().getLanguage();
      multiLanguageText= new DisplayNames(sText, defaultLanguage);
      // Section titles are repainted only while a property update is in progress.
      if(isUpdatingProperty() && isSection()){
          updateAllTitleWindows();
      }
  }

  public void setMultiLanguageText(String sText, String defaultLanguage) {
      multiLanguageText= new DisplayNames(sText, defaultLanguage);
      if(isUpdatingProperty() && isSection()){
          updateAllTitleWindows();
      }
  }

  private void updateAllTitleWindows() {
      for(UIAVFireDisplayObject visualObject : visualObjects){
          if((visualObject instanceof UIAVFireSectionPanel)){
              final UIAVFireSectionPanel sectionPanel = (UIAVFireSectionPanel) visualObject;
              UIAVFireNewTitlePanel title= sectionPanel.getTitle();
              if(title!=null){
                  title.repaint();
              }
          }
      }
  }

  public DisplayNames getMultiLanguageText() {
      return multiLanguageText;
  }

  public void setAlignment(FireAlignment fireAlignment) {
      this.fireAlignment = fireAlignment;
  }

  public void setMaxLines(Integer maxLines) {
      this.maxLines = maxLines.intValue();
  }

  public void setMinLines(Integer minLines) {
      this.minLines = minLines.intValue();
  }

  public void setSource(String source) {
      this.source = source;
  }

  public String getSource(){
      return source;
  }

  public void setWidthAligner(String widthAligner) {
      String oldWidthAligner = this.widthAligner;
      this.widthAligner = widthAligner;
      // The first assignment after construction never repaints; after resetWidthAligner, a later
      // value differing from the reset one does.
      if(oldWidthAligner!=null){
          if(!widthAligner.equals(oldWidthAligner)){
              for(UIAVFireDisplayObject displayObject : visualObjects){
                  displayObject.repaint();
              }
          }
      }
  }
  
  public void removeAligner() {
     if(aligner != null){
      UIAFireAlignerInfo oldAlignerInfo= getClientDataBank().getAlignerInfo(aligner);
      if(oldAlignerInfo!=null){
          oldAlignerInfo.removeAttachedObject(this);
      }
      for(UIAVFireDisplayObject displayObject : visualObjects){
          displayObject.repaint();
      }
     }
     // The name is cleared even when no aligner info was found.
     aligner = null;

 }
  
  /**
   * Unlike removeAligner, this keeps a non-null value and does not detach the object from its
   * aligner info.
   */
  public void resetAligner() {
      aligner = "";
  }

  
  public void resetWidthAligner() {
      widthAligner = "";
  }

  /**
   * Moves the object from its old aligner to the new one and, if requested, places it on the aligner position.
   */
  public void setAligner(String aligner, boolean recalculatePhysicalLocation) {
      String oldAligner = this.aligner;        
      this.aligner = aligner;
      // This is true whenever the old or the new aligner is non-null, and when both are null only
      // the repaint runs.
      if(oldAligner==null && this.aligner != null || oldAligner!=null){
          if(oldAligner==null || !aligner.equals(oldAligner)){
              UIAFireAlignerInfo oldAlignerInfo= null;
              if (oldAligner != null) {
                  oldAlignerInfo= getClientDataBank().getAlignerInfo(oldAligner);
              }
              if (oldAlignerInfo != null) {
                  oldAlignerInfo.removeAttachedObject(this);
              }
              UIAFireAlignerInfo newAlignerInfo= getClientDataBank().getAlignerInfo(aligner);
              if (newAlignerInfo != null) {
                  // For example, an aligner position of 300 and a width of 80 give x 300 when left
                  // aligned, 260 when centred and 220 when right aligned; y keeps its old value.
                  Point ptOldLocation= getPhysicalLocation();
                  int phyX= newAlignerInfo.getPhysicalPos();
                  phyX= adjustForParentContainers(phyX);
                  if (newAlignerInfo.isCenterAligned()) {
                      phyX -= getPhysicalSize().width / 2;
                  } else if (newAlignerInfo.isRightAligned()) {
                      phyX -= getPhysicalSize().width;
                  }
                  // When false, the object is still registered with the new aligner but keeps its
                  // current location.
                  if(recalculatePhysicalLocation){
                      setPhysicalLocation(phyX, ptOldLocation.y);
                  }
                  newAlignerInfo.addAlignedDisplayObject(this);
              }
          }
      }
      for(UIAVFireDisplayObject displayObject : visualObjects){
          displayObject.repaint();
      }
 
  }

  public void setAligner(String aligner) {
      setAligner(aligner, true);
  }

  public void setX(Integer i) {
      ptPhysicalLocation.x= i.intValue();
      // The page width check uses the current width; setY runs no such check.
      checkPageWidth(ptPhysicalLocation.x, dimPhysicalSize.width);
      bMightNeedRelocating = true;
  }

  public void setY(Integer i) {
      ptPhysicalLocation.y= i.intValue();
      bMightNeedRelocating = true;
  }

  public void setWidth(Integer i) {
      // Width and height changes flag both resizing and relocating, while x and y changes flag
      // relocating only.
      dimPhysicalSize.width= i.intValue();
      bMightNeedRelocating = true;
      bMightNeedResizing = true;
      checkPageWidth(ptPhysicalLocation.x, dimPhysicalSize.width);
  }

  public void setHeight(Integer i) {
      dimPhysicalSize.height= i.intValue();
      bMightNeedRelocating = true;
      bMightNeedResizing = true;

  }

}
