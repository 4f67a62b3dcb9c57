/*
 * Provides the in-place text editor that floats over a report field or line panel in the designer.
 * setPanel(panel, x, y, bNewField) attaches it to a display object, sizes it from the zoomed pane
 * font and, through setupTextLimit, installs a fixed-size document holding the designer's pending
 * text. getSize, getPreferredSize and getMinimumSize return dimSizeRequired, and the setSize
 * overloads ignore their arguments and apply it, so a new size needs setSizeRequired first. The
 * key handlers measure the text as it changes, grow the field and its line through autoResize,
 * readjustField and guaranteeSize, and decide when editing ends. Ending goes through the
 * designer's exitField with text, size, sibling dimensions, line count, a code and a target id.
 */
package ch.abacus.ulc.client.pandora.floater;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAVFireDisplayObjectList;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.focus.UIAVFireFocusCaret;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.misc.UIAVFireFont;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.shared.pandora.actions.ULCFireActionMatch;
import ch.abacus.ulc.shared.pandora.actions.ULCFireActionMatches;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.View;

/**
 * Extends JTextArea so multi-line text is edited in place; getUIComponent hands back the
 * UIAFireTextAreaFloater passed to the constructor.
 */
public class UIAVFireTextAreaFloater extends JTextArea implements IValidationSourceCheck, IUIABasicComponent {
    
    /**
     * Display object being edited; null before setPanel and after shutDown, and many methods
     * dereference it without a check, so they only work while a panel is attached.
     */
    UIAVFireDisplayObject panel;
    /**
     * getSize, getPreferredSize and getMinimumSize return this very object, not a copy, so a
     * caller that changes it changes the floater's size as well.
     */
    public Dimension dimSizeRequired = new Dimension(0, 0);
    int xCharSize;              // the floater text size approximation
    int caretValue = 0;
    Point ptValue = new Point(0, 0);
    boolean bAutoExpand = false;
    
    /**
     * Set in setPanel right after the UI is reinstalled; getRowHeight reads its root view, so that
     * call needs setPanel to have run.
     */
    UIAVFireTextAreaUI theUI;
    /**
     * Pane font cached by setPanel and setupTextLimit; getSizeRequired zooms this cached font, not
     * the pane's current one.
     */
    UIAVFireFont fontField;
    /**
     * Built from the zoomed font in setPanel; renderingContext is taken from it.
     */
    UIAVFireFontMetrics designMetrics;
    FontRenderContext renderingContext;
    /**
     * Replaced by setupTextLimit and by the trailing-backspace case in keyPressed;
     * setCaretPosition reads its length, so one must be installed before the caret is moved.
     */
    UIAVFireFloaterFixedSizePlainDocument document;
    
    /**
     * endEditing sends text only while this is set; setPanel(null) clears it and setEditing writes
     * the new flag.
     */
    private boolean bEditing = false;
    
    /**
     * Action table fetched from the designer the first time getMatches runs with a designer
     * present.
     */
    public ULCFireActionMatches matchesList; //list of possible actions
    /**
     * Cached initial matches of the table; getMatches hands out copies, never this array.
     */
    private ULCFireActionMatch[] matches;
    
    // fields
    private UIAVFireDesigner designer;
    /**
     * Client component returned by getUIComponent; fixed at construction.
     */
    private final UIAFireTextAreaFloater textAreaFloater;
    
       //constructor
    public UIAVFireTextAreaFloater(UIAFireTextAreaFloater textAreaFloater)
    {
        // Keeps the client component, then attaches key, mouse and focus listeners and an input
        // verifier, each constructed with this floater.
        this.textAreaFloater = textAreaFloater;
        
        // add listeners
        addKeyListener(new UIAVFireFloaterKeyListener(this));
        addMouseListener(new UIAVFireFloaterMouseListener(this));
        addFocusListener(new UIAVFireFloaterFocusListener(this));
        setInputVerifier(new UIAVFireFloaterInputVerifier(this));
                
    }

    @Override
    public UIComponent getUIComponent() {
        return textAreaFloater;
    }
    
    /**
     * Links both ways: a non-null designer is told about this floater; a null designer is stored
     * without notifying anything.
     */
    public void setDesigner(UIAVFireDesigner designer){
        this.designer = designer;
        if (designer != null){
            designer.setFloater(this);
        }
    }
    
    /**
     * Border colour is the data bank's floater border colour when the designer, its data bank and
     * that entry all exist, otherwise white; setPanel later swaps this for an empty border.
     */
    public void initColors(){
        Color clr = Color.white;
        if (designer != null && designer.getClientDataBank() != null)
        {
            Color clrTest = designer.getClientDataBank().getColor(ULCFireColorConstants.FLOATER_BORDER_COLOR);
            if (clrTest != null)
            {
                clr = clrTest;
            }
        }
        setBorder(new LineBorder(clr, 1));
        
    }
    
    public boolean isEditing(){
        return bEditing;
    }
    //puts the floater into an editing state
    public void setEditing(boolean bFlag){
        // Nothing happens unless a panel with a pane is attached. When already editing, the
        // current text is sent first through endEditing(0, -1), even if bFlag is true again; then
        // the flag goes to the pane and to the designer, which must be set.
        UIAVFireDisplayObject panelActive = panel;
        if (panelActive != null && panelActive.getPane() != null) {
            if (bEditing) {
                endEditing(0, -1);
            }
            bEditing = bFlag;
            if (panelActive.getPane() != null) {
                panelActive.getPane().setEditing(bFlag);
            }
            getDesigner().setEditing(bFlag);
        }
    }
    
    //sets the panel but does nothing else
    public void setPanel(UIAVFireDisplayObject panel){
        // Only a null panel resets the editing flag; a new panel leaves it as it was.
        this.panel = panel;
        if (panel == null){
            bEditing = false;
        }
    }
    
    
     //readies the floater for usage.
    public void setPanel(UIAVFireDisplayObject panel, int x, int y, boolean bNewField)
    {
        // The panel is stored first because getDesignerCaret, setupTextLimit and the size setters
        // all read it; the report view's caret is then hidden while the floater edits.
        setPanel(panel);
        UIAVFireFocusCaret caret =getDesignerCaret();
        caret.setVisible(false);
        setOpaque(true);
        
        setBorder(new EmptyBorder(0, 0, 0, 0));    
        UIAFireObject pane = panel.getPane();
        // A pane without a font is made to rebuild one, so fontField below is not null.
        if (pane.getFont() == null)
        {
            pane.setFontChanged(true);
            pane.adjustForFontChange();
        }
        fontField = pane.getFont();
        // The font is zoomed by the data bank's current zoom so the editor text matches the
        // displayed field.
        Font fnt = fontField.getZoomedFont(pane.getClientDataBank().getZoomed());
        designMetrics = new UIAVFireFontMetrics(fnt, panel);
        renderingContext = designMetrics.getFontRenderContext();
        
        // Passing the current UI back in makes the overridden setUI install a fresh
        // UIAVFireTextAreaUI, which the cast below relies on.
        TextUI theOldUI = getUI();
        setUI((ComponentUI)theOldUI);      
        theUI = (UIAVFireTextAreaUI)getUI();
        
      
        // layout
        setFont(fnt);
        int height = panel.getSize().height;
        int width = panel.getSize().width;
        pane.setEditing(true);
        if (bNewField) 
        { //then we must calculate the correct width for the existing string
            // For a new field the width grows to fit the designer's pending text plus one space,
            // rounded up: bounds of 57.2 give (int)58.19 = 58; a panel already wider keeps its
            // width.
            String sFloaterText= getDesigner().getFloaterText()+" ";
            Rectangle2D rectSpaceNeeded = fnt.getStringBounds(sFloaterText, new FontRenderContext(new AffineTransform(), false, true));
            int widthNeeded = (int)(rectSpaceNeeded.getWidth()+.99);
            if (width < widthNeeded)
            {
                width = widthNeeded;
                setSize(width, height);
                panel.setSize(width, height);
            }
            
        }
        // A line panel gets an editor one font size high with a 15-pixel width, whatever the
        // line's own size.
        if (panel instanceof UIAVFireLinePanel)   
        {
            height = fnt.getSize();
            width = 15; //min width for edit floater
        }
        // setSizeRequired must come before setSize, because setSize ignores its arguments and
        // applies dimSizeRequired.
        setSizeRequired(new Dimension(width, height));
        setSize(width, height);
        UIAVFireDisplayObject pnlLine = panel;
        // A field's text limit is set up against its parent line and a line panel is used
        // directly; any other panel skips setupTextLimit.
        if (panel instanceof UIAVFireFieldPanel)    
        {
            pnlLine = (UIAVFireDisplayObject) panel.getParent();
        }
        if (pnlLine instanceof UIAVFireLinePanel)
        {
            setupTextLimit((UIAVFireLinePanel) pnlLine, getDesignerCaret().getLocation().x);
        }
        
        // position
        Container container = getParent();
        // Re-entering the same panel stops here, so the floater is not added twice and focus is
        // not requested again.
        if (container != null && container.equals(panel))
        {
            //if already here don't continue
            return;
        }
        //add and position floater
        panel.add("floater", this, panel.getLayer()+1);        
        setFocusable(true);
        setVisible(true);
        requestFocus();
        y = 0;
        setLocation(x, y);
    }
    
    /**
     * Null when no panel or no report view is attached.
     */
    public UIAVFireFocusCaret getDesignerCaret(){
        UIAVFireReportView reportView = getReportDisplayerVisualObject(); 
        if(reportView == null){
            return null;
        }
        return reportView.getFireCaret(); 
    }
    
    //We must act as a viewer for the UIAVFloaterTextAreaUI
    @Override
    protected void setUI(ComponentUI newUI) {
        // Whatever UI is passed in is discarded and a UIAVFireTextAreaUI built for this component
        // is installed instead, which is what lets setPanel cast getUI().
        UIAVFireTextAreaUI newerUI = UIAVFireTextAreaUI.createUI(this);
        super.setUI(newerUI);
    }
    
    public boolean isValidationIndependent() {
        return true;  //returns that validation of this entity is "independent"
    }

    
    public UIAVFireDisplayObject getVisualObject() {
        return panel;
    }
    
    /**
     * Null without a panel; otherwise the panel's own report view.
     */
    public UIAVFireReportView getReportDisplayerVisualObject() {
        if (panel == null)
        {
            return null;
        }
        return panel.getReportDisplayerVisualObject();
    }
    
    //Set sizes
    @Override
    public void setPreferredSize(Dimension dim) {
        // The requested dimension is ignored; the preferred size is set to dimSizeRequired.
        super.setPreferredSize(dimSizeRequired);
    }
   
    @Override
    public void setSize(int cx, int cy){
        // Arguments are ignored; the floater and, for a field panel, the panel both take
        // dimSizeRequired.
        super.setSize(dimSizeRequired.width, dimSizeRequired.height);
        if (panel instanceof UIAVFireFieldPanel)
        {
            panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
        }
    }
    
    @Override
    public void setSize(Dimension dimSize) {
        super.setSize(dimSizeRequired);
        if (panel instanceof UIAVFireFieldPanel)
        {
            panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
        }
    }
     
    @Override
    public void setBounds(int x, int y, int cx, int cy) {
        // Position and width are kept, height is forced to dimSizeRequired.height, and a field
        // panel takes the full required size.
        super.setBounds(x, y, cx, dimSizeRequired.height);
        if (panel instanceof UIAVFireFieldPanel)
        {
            panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
        }
    }
    
    //Get Sizes
    @Override
    public Dimension getPreferredSize(){
        return dimSizeRequired;
    }

    @Override
    public Dimension getMinimumSize(){
        return dimSizeRequired;
    }
    
    @Override
    public Dimension getSize(){
        return dimSizeRequired;
    }
    
    public Dimension getSizeRequired(){
        // For no panel or a line panel the stored size is returned unchanged; otherwise the size
        // is measured from the text.
        if(panel == null || panel instanceof UIAVFireLinePanel) {
            Dimension dimSize = getSize();
            return dimSize;
        }
        int cxVisual = 0, cyVisual = 0;
        Insets insets = new Insets(0, 0, 0, 0);
        UIAVFireFont fireFont = panel.getPane().getFont();
        // Measuring needs fontField from setPanel or setupTextLimit; when the pane has no font,
        // the stored size is returned at the end.
        if(fireFont != null){
            Font fnt = fontField.getZoomedFont(panel.getPane().getClientDataBank().getZoomed());
            if(panel.getSize() != null){
                cxVisual = panel.getSize().width;
                cyVisual = panel.getSize().height;
                insets = panel.getInsets();
                cxVisual -= (insets.left + insets.right);
                cyVisual -= (insets.top + insets.bottom);
            }
            int cxVisualAll = 0;
            int cyLineHeight = fnt.getSize();
            int iLineCount = getLineCount();
            // Width is the widest line measured with a trailing space and rounded up, plus one
            // pixel for a one-character line: a line measuring 30.4 gives 31, or 32 when that line
            // is one character long.
            for (int i = 0; i < iLineCount; i++) {
                String sLineText = getLineText(i);
                Rectangle2D rectSpaceNeeded = fnt.getStringBounds(sLineText+" ", new FontRenderContext(new AffineTransform(), false, true));
                int widthNeeded = (int)(rectSpaceNeeded.getWidth()+.99);
                if (sLineText.length()==1)
                {
                    ++widthNeeded;
                }
                if (cxVisualAll < widthNeeded) {
                    cxVisualAll = widthNeeded;
                }                
            }
            // Height is font size times line count: size 12 and 3 lines give 36, with the top and
            // bottom insets added below.
            cyVisual = cyLineHeight * iLineCount;
            // Together the two comparisons set the width to exactly the measured text width,
            // whatever the panel width was; a zero result becomes 1 so the floater keeps some
            // width.
            if (cxVisual < cxVisualAll)
            { //if our width is less than what it should be then grow it
                cxVisual = cxVisualAll;
            }
            if (cxVisual > cxVisualAll)
            { //if our width is more than what it should be then set it to what is needed
                cxVisual = cxVisualAll;
            }
            if (cxVisual==0)
            {
                cxVisual = 1;
            }
            cyVisual += (insets.top + insets.bottom);
            return new Dimension(cxVisual, cyVisual);
        }
        return getSize();
    }
    
    private String getLineText(int iLine)
    {
        // Returns text from the line's start to its end offset, which for JTextArea includes the
        // line's newline; a bad line index is logged and yields an empty string.
        String sText = getText();
        try {
            int iPos = getLineStartOffset(iLine);
            int iEndPos = getLineEndOffset(iLine);
            return sText.substring(iPos, iEndPos);
        }
        catch (BadLocationException e)
        {
            UIAFireDesigner.getLogger().info(getClass().getSimpleName()+" has BadLocationException for text "+sText+" and line: "+iLine+" e:"+e);
            return "";
        }
    }
    
    
    protected int getRowHeight() {
      // Row height follows the panel font size and is pushed into the floater plain view when that
      // is the root view's first child; with no panel the floater's height is used.
      if (panel == null)
      {
          return getSize().height;
      }
      int rowHeight = panel.getFont().getSize();
      View v = theUI.getRootView(this).getView(0);
      if (v instanceof UIAVFireFloaterPlainView) {
          UIAVFireFloaterPlainView pv = (UIAVFireFloaterPlainView) v;
          pv.setRowHeight(rowHeight);
      }
      return rowHeight;
    }
    
    
    public void setupTextLimit(UIAVFireLinePanel theLine, int x)
    {



        // The pane's font is refreshed the same way as in setPanel, since the caret placement and
        // xCharSize below both depend on it.
        UIAFireObject pane = panel.getPane();
        if (pane.getFont() == null)
        {
            pane.setFontChanged(true);
            pane.adjustForFontChange();
        }
        fontField = pane.getFont();
        Font fnt = fontField.getZoomedFont(pane.getClientDataBank().getZoomed());
        FontMetrics metrics = getFontMetrics(fnt);                
        // Average width of three sample characters: widths 12, 14 and 6 give (12 + 14 + 6) / 3 =
        // 10.
        xCharSize = (metrics.charWidth('m') + metrics.charWidth('W') + metrics.charWidth('1')) / 3;

        // Pending designer text wins; when the designer has none, the floater's current text is
        // kept.
        String sText= getDesigner().getFloaterText();
        if (sText == null)
        {
            sText = getText();
        }
        setText(sText);
       
        // setText runs again after setDocument so the text ends up in the newly installed
        // document; the designer's pending text is then cleared so it is not applied a second
        // time.
        document= new UIAVFireFloaterFixedSizePlainDocument(this, sText, 4096);
        setDocument(document);
        setText(sText);        
        getDesigner().setFloaterText("");

       
        // The caret goes to the text end, limited to the document's maximum size, and one back
        // when the text spans several lines: "ab\ncd" has length 5 and two lines, so the caret
        // lands at 4.
        int iMaxSize = document.getMaxSize();
        int iTextLength = sText.length();
        if (iTextLength > iMaxSize)
        {
            iTextLength = iMaxSize;
        }
        if (getLineCount() > 1)
            if (iTextLength>0)
        {
                iTextLength--;
        }
        setCaretPosition(iTextLength);
        
    }
    

    
    public void setCaretPosition(int position){
        // Positions past the document length are logged and ignored rather than passed to
        // JTextArea, which rejects them with an exception.
        int iDocumentLength =document.getLength();
        if (position <= iDocumentLength)
        {
            super.setCaretPosition(position);
        }
        else
        {
            UIAFireDesigner.getLogger().warning("Attempt to set caret position "+position+" in document of length "+iDocumentLength);
        }
    }
    
    public void setText(String sText){
        super.setText(sText);
    }

  
    
    
    
    public int getCaretValue(){
        return caretValue;
    }

     
    public void paintComponent(Graphics g){
        // When opaque, the background is filled from (1,1) before the normal text painting runs on
        // top of it.
        if (isOpaque()) { //paint background
            g.setColor(getBackground());
            g.fillRect(1, 1, getWidth() - 1, getHeight() - 1);
        }
        super.paintComponent(g);
    }
    

    //ACTION SUPPORT
    //Basic Actions
    public void setAutoExpand(boolean bAutoExpand){
        this.bAutoExpand = bAutoExpand;
    }
    
    public void shutDown(){
        // Drops the panel, font, document and metrics references; setPanel has to run again before
        // the floater is reused, since setCaretPosition and the sizing methods read them.
        panel = null;
        fontField = null;
        document = null;
        designMetrics = null;
    }
    
    public boolean getAutoExpand(){
        return bAutoExpand;
    }
   
    public boolean autoResize()
    {
        // Only field panels are resized; any other panel returns true untouched. The required
        // width is converted to universal units and the pane's right margin is added before the
        // pane's bounds check.
        if (panel instanceof UIAVFireFieldPanel){ 
            Dimension dim=getSizeRequired();
            int iTestCx = dim.width;
            iTestCx = panel.getPane().convertHorizontalVisualToUniversal(iTestCx);
            iTestCx += panel.getPane().getRightMargin();
            int amountToGrow=panel.getPane().checkBounds(null, panel, iTestCx);
            // When the bounds check reports -1, the size is measured and the check run once more.
            if ((amountToGrow == -1)) {
                dim=getSizeRequired();
                amountToGrow=panel.getPane().checkBounds(null, panel, iTestCx);
            }
            // we know this is a field panel so cast to the linePanel that it belongs to
            UIAVFireLinePanel panelLine = (UIAVFireLinePanel)panel.getParent();  
            UIAVFireDisplayObject field=  panel;
            UIAVFireDisplayObjectList sortedFields=panelLine.sortChildren();
            UIAVFireDisplayObject nextObject=sortedFields.getNext(field);
            
            // With -1 still reported and a field to the right, the following fields are pushed by
            // the overlap: width 500 at x 1000, right margin 50 and a next field at 1400 with left
            // margin 20 give 1500 - 50 - 1380 = 70.
            if (nextObject!=null && amountToGrow == -1)
            { //if we are inside a line and are trying to grow then do an editor push
                int iUniversalUnitsToPush = (iTestCx + 
                        panel.getPane().getPhysicalLocation().x) - //physical position of right edge of field
                        panel.getPane().getRightMargin() -
                        (nextObject.getPane().getPhysicalLocation().x - nextObject.getPane().getLeftMargin()); 
                 panelLine.setupEditorPushing();
                 panelLine.pushFieldsRightOnEditorInput(field, nextObject, iUniversalUnitsToPush, sortedFields.getList(), false,true,false);
                // The first push passes false as its fifth argument and is followed by isOKToPush;
                // only when that allows it does the second call, with true, run, otherwise
                // autoResize returns false and nothing is resized.
                boolean bTest = panelLine.isOKToPush();
                if (bTest==false)
                {
                    return false;
                }
                panelLine.pushFieldsRightOnEditorInput(field, nextObject, iUniversalUnitsToPush, sortedFields.getList(), true,true,false);
            }
            else
            {
                // Without a push, a line inside a line container may not pass a limit: the
                // repository's micron width, or the container's physical width when the container
                // is itself a line container.
                int limit=panelLine.getReportDisplayer().getObjectRepository().getMicronsNeeded();
               
                if (panelLine.isInLineContainer ())//outside lines can go beyond the settings of the line panel if needed
                {
                    UIAVFireDisplayObject lineContainer = (UIAVFireDisplayObject)panelLine.getParent();
                    if (lineContainer.getPane().isLineContainer())
                    {//limit will be the container not the page margins
                        limit=lineContainer.getPane().getPhysicalSize().width;
                    }
                    //we are in a container and it's not allowed to grow  
                    if (limit<iTestCx+panel.getPane().getPhysicalLocation().x){
                        return false;
                    }
                }
            }
            // Outside the grandparent section, the line's container has its visual size set again
            // to its current value.
            if (!panelLine.getPane().isGrandParentSection(panelLine.getModel(), panelLine.getBand(), panelLine.getSection()))
            {//the line wil grow, then we need to increase the container size
                UIAVFireDisplayObject testContainer = panelLine;
                testContainer = (UIAVFireDisplayObject)testContainer.getParent();
                Dimension dimContainer= testContainer.getPane().getVisualSize();
                testContainer.getPane().setVisualSize(dimContainer.width, dimContainer.height);
            }            
            // The panel takes the measured size; the floater's setSize ignores the values and
            // applies dimSizeRequired.
            panel.setSize(dim.width, dim.height);
                setSize(dim.width, dim.height);
        }
        return true;
    }

    //return next field in the line sorted from left to right, null if none
    private UIAVFireDisplayObject getNextField(UIAVFireDisplayObject field,
            ArrayList<UIAVFireDisplayObject> sortedFields){
        // Returns the first field in list order whose x exceeds the given field's, so the list has
        // to be sorted left to right for this to be the nearest neighbour.
        for (UIAVFireDisplayObject testField : sortedFields) {
            if (testField.getLocation().x > field.getLocation().x) {
                return testField;
            }
        }
        return null;
    }
    
    /**
     * Unit conversions delegate to the panel and need one attached.
     */
    public int convertHorizontalVisualToUniversal(int i) {
        return panel.convertHorizontalVisualToUniversal(i);
    }
    
    public int convertVerticalVisualToUniversal(int i) {
        return panel.convertVerticalVisualToUniversal(i);
    }
    
    public int convertHorizontalUniversalToVisual(int i) {
        return panel.convertHorizontalUniversalToVisual(i);
    }
    
    public int convertVerticalUniversalToVisual(int i) {
        return panel.convertVerticalUniversalToVisual(i);
    }
    
    public int getLineForPosition(int pos)
    {
        // Returns the line before the first one whose start offset exceeds pos: in "ab\ncd"
        // (starts 0 and 3), pos 2 gives 0, while pos 3 runs off the loop and gives the last line,
        // 1. A negative pos or a bad offset gives -1.
        int iLineCount = getLineCount();
        for (int i=0; i<iLineCount; i++)
        {
            try {
                int begPos = getLineStartOffset(i);
                if (pos < begPos)
                {
                    return i-1;
                }
            }
            catch (BadLocationException e)
            {
                UIAFireDesigner.getLogger().info(getClass().getSimpleName()+" has BadLocationException pos: "+pos+" e:"+e);
                return -1;
            }
        }
        return iLineCount-1;
    }
    
    
    public int getCurrentLineOffset() {
        // Caret offset inside its line: caret 4 in "ab\ncd" gives 4 - 3 = 1; -1 when the line
        // cannot be found.
        int currentLine = getLineForPosition(getCaretPosition());
        if (currentLine != -1)
        {
            int iBegPos = 0;
            try {
                iBegPos = getLineStartOffset(currentLine);
            }
            catch (BadLocationException e)
            {
                UIAFireDesigner.getLogger().info(getClass().getSimpleName()+" has BadLocationException line: "+currentLine+" e:"+e);
                return -1;
            }
            return (getCaretPosition()-iBegPos);
        }
        return -1;
    }
    
    public int getCurrentLine(){
        return getLineForPosition(getCaretPosition());
    }
    
    public int getMinLineCount() {
        // Panels that are not fields count as one line, and a field's stored minimum below 1 is
        // raised to 1.
        if (!(panel instanceof UIAVFireFieldPanel))
        {
            return 1;
        }
        int iMinLines = ((UIAVFireFieldPanel) panel).getMinLines();
        if (iMinLines < 1)
        {
            iMinLines = 1;
        }
        return iMinLines;
    }
    
    //REPORT BASED METHODS
    public UIAVFireLinePanel getContainingLine(){
        // Walks up from the panel, the panel included, to the nearest line panel; null when no
        // ancestor is one or no panel is attached.
        UIAVFireDisplayObject parent = panel;
        while (parent != null && !(parent instanceof UIAVFireLinePanel))
        {
            parent = (UIAVFireDisplayObject) parent.getParent();
        }
        return (UIAVFireLinePanel) parent;
        
    }
    
    public boolean isHGrow() {
        // Panels other than fields are treated as free to grow and shrink in both directions.
        if (!(panel instanceof UIAVFireFieldPanel))
        {
            return true;
        }
        return ((UIAVFireFieldPanel) panel).isHGrow();
    }
    
    public boolean isVGrow() {
        if (!(panel instanceof UIAVFireFieldPanel))
        {
            return true;
        }
        return ((UIAVFireFieldPanel) panel).isVGrow();
    }
    
    public boolean isHShrink() {
        if (!(panel instanceof UIAVFireFieldPanel))
        {
            return true;
        }
        return ((UIAVFireFieldPanel) panel).isHShrink();
    }
    
    public boolean isVShrink() {
        if (!(panel instanceof  UIAVFireFieldPanel))
        {
            return true;
        }
        return ((UIAVFireFieldPanel) panel).isVShrink();
    }
    
    
    public ULCFireActionMatch[] getMatches()
    {
        
        // The action table is read once; while no designer is set, each call returns an empty
        // array and the lookup is tried again next time.
        if ((matches == null) && (getDesigner() != null))
        {
            matchesList=getDesigner().getActions();
            matches = matchesList.getInitialMatches();
        }
        if (matches != null)
        {
            ULCFireActionMatch[] retValue = new ULCFireActionMatch[matches.length];
            System.arraycopy(matches, 0, retValue, 0, matches.length);
            return retValue;
        }
        return new ULCFireActionMatch[0];
    }
    
    public int getNonEditorKeyDefinedAction(int iCode, boolean bShift, boolean bControl, boolean bAlt)
    {
        // Same lookup as getKeyDefinedAction, which already maps 1 to 4 and 47 to 49 to 0; here
        // action 19 is also mapped to 0.
        int iAction = getKeyDefinedAction(iCode, bShift, bControl, bAlt);
        // actions that the editor itself does not pass on
        if (iAction != 1 && iAction != 2 && iAction != 3 && iAction != 4 && iAction != 19
                && iAction != 48 && iAction != 49 && iAction != 47)
        {
            return iAction;
        }
        return 0;
    }
    
    public int getKeyDefinedAction(int iCode, boolean bShift, boolean bControl, boolean bAlt){
        int iAction = 0;
        // Entries with the same key code and identical Shift, Control and Alt states match; a
        // later match overwrites an earlier one, so the last matching entry wins. Each getMatches
        // call here builds a fresh copy.
        for (int i = 0; i < getMatches().length; i++) {
            ULCFireActionMatch match = getMatches()[i];
            if (iCode == match.iCode) {
                if ((match.bControl == bControl) &&
                        (match.bShift == bShift) &&
                        (match.bAlt == bAlt)) {
                    iAction = match.iAction;
                }
            }
        }
        // these are handled as long as the field is opened
        if (iAction != 1 && iAction != 2 && iAction != 3 && iAction != 4
                && iAction != 48 && iAction != 49 && iAction != 47)
        {
            return iAction;
        }
        return 0;
    }
    
    
    /**
     * Edge keys are swallowed: Left at position 0, Right with the caret one before the end, Up on
     * the first line and Down on the last; any key bound to a remaining action is consumed so only
     * that action's own listener handles it.
     */
    public void keyTyped(KeyEvent e) {
        // if we are at the left margin or the either direction then don't let the left arrow act on the caret
        int currentLine = getLineForPosition(getCaretPosition());
        boolean bEndEditing = false;
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            int pos = getCaretPosition();
            if (pos == 0){
                e.consume();
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            int pos = getCaretPosition();
            int totalTextLength = getText().length();
            if (pos == (totalTextLength-1)) {
                e.consume();
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_UP
                && currentLine == 0) {
            e.consume();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_DOWN
                && currentLine == getLineCount() - 1) {
            e.consume();
            return;
        }
        //Consume any actions handled through actions
        if (getKeyDefinedAction(e.getKeyCode(), e.isShiftDown(),
                UIAFireDesigner.isControlKeyDown(e), e.isAltDown()) != 0)
        {
            e.consume(); //actions have their own listeners and we don't want to duplicate this behavior
        }
    }
    
    
    public void keyPressed(KeyEvent e){
        // Two separate if-chains run: Alt+Enter or plain Enter in the first, then Tab, Backspace,
        // Escape or the arrow checks in the second, and last the action check, so a key handled
        // early still reaches the later checks.
        if (e.isAltDown())
        {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                //end caret jump
                int mods=e.getModifiersEx();
                // Alt is cleared from the event's modifiers, then the field is resized to
                // dimSizeRequired, re-aligned in its line, grown and fitted into the line.
                mods &= ~KeyEvent.ALT_DOWN_MASK;
                e.setModifiers(mods);
                setSize(dimSizeRequired.width, dimSizeRequired.height);
                if (panel instanceof UIAVFireFieldPanel) {
                    readjustField(dimSizeRequired, e.getKeyCode());
                    panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
                    autoResize();
                    guaranteeSize();        
                    setSize(dimSizeRequired.width, dimSizeRequired.height);
                }
            }
            
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            //end editing
            String sText = getText();
            Dimension dimSizeRequired = getSizeRequired();
            setSizeRequired(dimSizeRequired);
            String sFieldDimensionsOnExit = getFieldDimensionsOnExit(); 
            int objectId = panel.getPane().getUniqueIdentifier();
            // The panel is held locally before exitField and made the focus target again
            // afterwards; consuming the event keeps the text area's own Enter handling from
            // running.
            UIAVFireDisplayObject savePanel=panel;
            getDesigner().exitField(this, objectId,
                    dimSizeRequired.width, dimSizeRequired.height,
                    sText, sFieldDimensionsOnExit, getLineCount(), 0, -1); 

            savePanel.getReportDisplayer().getFocusControl().activateTarget(savePanel, true);
            e.consume();
        }
        if (e.getKeyCode() == KeyEvent.VK_TAB) { //exit
            //end editing
            String sText = getText();
            Dimension dimSizeRequired = getSizeRequired();
            setSizeRequired(dimSizeRequired);
            String sFieldDimensionsOnExit = getFieldDimensionsOnExit(); 
            int objectId = panel.getPane().getUniqueIdentifier();
            UIAVFireDisplayObject savePanel=panel;
            getDesigner().exitField(this, objectId, 
                    dimSizeRequired.width, dimSizeRequired.height,
                    sText, sFieldDimensionsOnExit, getLineCount(), 0, -1); 
            // After exiting, a field panel moves focus to the previous field with Shift held,
            // otherwise to the next one.
            if (savePanel instanceof UIAVFireFieldPanel) {
                UIAVFireFieldPanel target = (UIAVFireFieldPanel)savePanel;
                if (e.isShiftDown()) {
                    target.getReportDisplayer().getFocusControl().navigatePrevious(target);
                }
                else {
                    target.getReportDisplayer().getFocusControl().navigateNext(target);
                }
            }
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            int pos = getCurrentLineOffset();
            // At a line start, with the caret at or one before the end of a text longer than one
            // character, the last character is cut and the document rebuilt: "ab\n" with caret 3
            // becomes "ab". Consuming stops the text area from deleting a further character.
            if (pos == 0) {
                int caretPosition = getCaretPosition();
                int totalTextLength = getText().length();
                if((caretPosition+1)>= totalTextLength && totalTextLength > 1)
                {                  
                    String text = getText().substring(0,totalTextLength-1);
                    
                    setText(text);
                    Dimension dimSizeRequired = getSizeRequired();
                    setSizeRequired(dimSizeRequired);
                    setSize(dimSizeRequired.width, dimSizeRequired.height);
                    if (panel instanceof UIAVFireFieldPanel)  
                    {
                        readjustField(dimSizeRequired, e.getKeyCode()); 
                        panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
                        autoResize();
                        guaranteeSize();
                    }
                    document = new UIAVFireFloaterFixedSizePlainDocument(this, text, 4096);
                    setDocument(document);
                    setText(text);
                    e.consume();
                    
                }
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) { //immediate validation
            String sText = getText();
            Dimension dimSizeRequired = getSizeRequired();
            setSizeRequired(dimSizeRequired);
            String sFieldDimensionsOnExit = getFieldDimensionsOnExit(); 
            int objectId = panel.getPane().getUniqueIdentifier();
            UIAVFireDisplayObject savePanel=panel;
            // Exits and, for a field, moves one micro-step left with Shift held, otherwise right.
            getDesigner().exitField(this, objectId, 
                    dimSizeRequired.width, dimSizeRequired.height, 
                    sText, sFieldDimensionsOnExit, getLineCount(), 0, -1); 
            if (savePanel.getPane().isField()){
                UIAVFireFieldPanel target = (UIAVFireFieldPanel)savePanel;
                if (e.isShiftDown()) {
                    target.getReportDisplayer().getFocusControl().navigateMicrostepsLeft(target); 
                }
                else {
                    target.getReportDisplayer().getFocusControl().navigateMicrostepsRight(target); 
                }
            }
            
            e.consume();
        } else {    
            //end of editing jump  
            int currentLine = getLineForPosition(getCaretPosition());
            // Up on the first line and Down on the last are consumed here; the focus move for them
            // happens on key release.
            if (e.getKeyCode() == KeyEvent.VK_UP
                    && currentLine == 0) {
                e.consume();
                return;
            }
            if (e.getKeyCode() == KeyEvent.VK_DOWN
                    && currentLine == getLineCount() - 1) {
                e.consume();
                return;
            }
            // Left at position 0 and Right at the text end leave the field and move focus one
            // micro-step that way; Right in "ab\ncd" exits only with the caret at 5.
            if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                int pos = getCaretPosition();
                if (pos == 0) {
                    String sText = getText();
                    Dimension dimSizeRequired = getSizeRequired();
                    setSizeRequired(dimSizeRequired);
                    String sFieldDimensionsOnExit = getFieldDimensionsOnExit(); 
                    int objectId = panel.getPane().getUniqueIdentifier();
                    UIAVFireDisplayObject savePanel=panel;
                    getDesigner().exitField(this, objectId, 
                            dimSizeRequired.width, dimSizeRequired.height, 
                            sText, sFieldDimensionsOnExit, getLineCount(), 0, -1); 
                    if (savePanel.getPane().isField()){
                        UIAVFireFieldPanel target = (UIAVFireFieldPanel)savePanel;
                        target.getReportDisplayer().getFocusControl().navigateMicrostepsLeft(target); 
                    }
                    e.consume();
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                int pos = getCaretPosition();
                int totalTextLength = getText().length();
                if (pos == totalTextLength) {
                    String sText = getText();
                    Dimension dimSizeRequired = getSizeRequired();
                    setSizeRequired(dimSizeRequired);
                    String sFieldDimensionsOnExit = getFieldDimensionsOnExit(); 
                    int objectId = panel.getPane().getUniqueIdentifier();
                    UIAVFireDisplayObject savePanel=panel;
                    getDesigner().exitField(this, objectId, 
                            dimSizeRequired.width, dimSizeRequired.height,
                            sText, sFieldDimensionsOnExit, getLineCount(), 0, -1); 
                    if (savePanel.getPane().isField()){
                        UIAVFireFieldPanel target  = (UIAVFireFieldPanel)savePanel;
                        target.getReportDisplayer().getFocusControl().navigateMicrostepsRight(target); 
                    }
                    e.consume();
                }
            }
        }
        // A key bound to an action is consumed when the floater sits inside a line, except Delete
        // and Backspace, which still reach the text.
        if (getNonEditorKeyDefinedAction(e.getKeyCode(), e.isShiftDown(), 
                UIAFireDesigner.isControlKeyDown(e), e.isAltDown())!=0)
        {
            UIAVFireDisplayObject target = getContainingLine();
           
            if ((target != null) &&
                    (e.getKeyCode() != KeyEvent.VK_DELETE) && 
                    (e.getKeyCode() != KeyEvent.VK_BACK_SPACE)
                    )
            {
                 e.consume();
            }
        }
        
    }
    
    public void keyReleased(KeyEvent e){
        boolean bBackUpOneLine = false;
        // The required size is refreshed on every release before the key is interpreted.
        Dimension dimSizeRequired = getSizeRequired();
        setSizeRequired(dimSizeRequired);
        boolean bEndEditing = false;
        // Left at 0, Right at the end and plain Enter end editing, as do Tab and Escape, through
        // endEditing(0, -1), which sends the text only while bEditing is set.
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            int pos = getCaretPosition();
            if (pos == 0) {
                bEndEditing = true;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            int pos = getCaretPosition();
            int totalTextLength = getText().length();
            if (pos == totalTextLength) {
                bEndEditing = true;
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isAltDown())
        {
            bEndEditing = true;
        }
        if (bBackUpOneLine){
            setSize(dimSizeRequired.width, dimSizeRequired.height);
            if (panel instanceof UIAVFireFieldPanel) {
                readjustField(dimSizeRequired, e.getKeyCode());
                panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
                autoResize();
                guaranteeSize();                
            }
            
        }
        else if (bEndEditing || e.getKeyCode()==KeyEvent.VK_TAB || e.getKeyCode()==KeyEvent.VK_ESCAPE) {
            endEditing(0, -1);
            e.consume();
        } else {   //end of editing jump
            int currentLine = getLineForPosition(getCaretPosition());
            // Up on the first line asks the focus control for the object above the panel's parent
            // and ends with code 1 and its id; Down on the last line asks for the object below the
            // panel and uses code 2; with no display object found, code 0 and target -1 are sent.
            if (e.getKeyCode() == KeyEvent.VK_UP
                    && currentLine == 0) {
                UIAVFireDisplayObject currentPanel= panel;
                Object objectAbove=getDesigner().getCurrentReportView().getFocusControl().moveUp((UIAVFireDisplayObject) currentPanel.getParent(), false);
                if (objectAbove instanceof UIAVFireDisplayObject) {
                    UIAVFireDisplayObject displayObject = (UIAVFireDisplayObject) objectAbove;
                    int theTarget = displayObject.getPane().getUniqueIdentifier();
                    endEditing(1, theTarget);
                } else {
                    endEditing(0, -1);
                }
                e.consume();
                return;
            }
            if (e.getKeyCode() == KeyEvent.VK_DOWN
                    && currentLine == getLineCount() - 1) {
                UIAVFireDisplayObject currentPanel= panel;
                Object objectBelow=getDesigner().getCurrentReportView().getFocusControl().moveDown(currentPanel, false);
                if (objectBelow instanceof UIAVFireDisplayObject) {
                    UIAVFireDisplayObject displayObject = (UIAVFireDisplayObject) objectBelow;
                    int theTarget = displayObject.getPane().getUniqueIdentifier();
                    endEditing(2, theTarget);
                } else {
                    endEditing(0, -1);
                }
                e.consume();
                return;
            }
            
            int iAction = getNonEditorKeyDefinedAction(e.getKeyCode(), e.isShiftDown(), 
                    UIAFireDesigner.isControlKeyDown(e), e.isAltDown());
            // Delete is not consumed; the floater resizes to the new text, grows the field and
            // refits the line.
            if (e.getKeyCode()==KeyEvent.VK_DELETE) {
                setSize(dimSizeRequired.width, dimSizeRequired.height);
                autoResize();

                if (panel instanceof UIAVFireFieldPanel) {

                    panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
                }
                
                guaranteeSize();
            }
            else {
                e.consume();
                // Actions other than 41, 62, 34 and 38 go to the designer's doAction with the
                // measured size, the text and the sibling field dimensions.
                if (iAction!=0 && iAction != 41 
                        && iAction != 62
                        && iAction != 34
                        && iAction != 38)
                {
                    String sText= getText(); //order is important here so that the size of the label can be set up in the database after the button action
                    
                    String sFieldDimensionsOnExit = getFieldDimensionsOnExit(); 
                    getDesigner().doAction(iAction, dimSizeRequired.width, dimSizeRequired.height,sText,sFieldDimensionsOnExit);                    
                }
                else
                {   //resize to fit the text
                    // Otherwise the floater resizes to fit the text, and the panel and line are
                    // adjusted only when autoResize accepts the growth.
                    setSize(dimSizeRequired.width, dimSizeRequired.height);
                    boolean bRetVal = autoResize();
                    if (bRetVal) {
                        if (panel instanceof UIAVFireFieldPanel) {
                            panel.setSize(dimSizeRequired.width, dimSizeRequired.height);
                        }
                        guaranteeSize();
                    }
                }
            }
        }
    }
    
          
    public void setSizeRequired(Dimension dimSizeRequired){
        // Stores the given object itself; later getSize calls return it.
        this.dimSizeRequired = dimSizeRequired;
    }
    
//Reports required if a field needs to change
    public void readjustField(Dimension dimSizeRequired, int code) {
        
        Container parent = panel.getParent();
        if (parent instanceof UIAVFireLinePanel) {
            UIAVFireLinePanel parentLine = (UIAVFireLinePanel) parent;
            int iNewLineVisualHeight = parentLine.getFieldHeight(code==KeyEvent.VK_BACK_SPACE ? (UIAVFireFieldPanel)panel: null);
            Dimension dimLineSize = parentLine.getSize();
            parentLine.setSize(dimLineSize);
            parentLine.getPane().setVisualSize(dimLineSize.width, dimLineSize.height);
            panel.setSize(getSizeRequired().width, getSizeRequired().height);

            int y= iNewLineVisualHeight - dimSizeRequired.height - 2;
            if (y<0){
                y=0;
            }
            int x= panel.getLocation().x;
            panel.setVisualLocation(x, y);
        }
    }        

    
    public void guaranteeSize() { 
        // Assumes a field panel inside a line panel, as both casts depend on it. The line becomes
        // as tall as the greater of the other fields' height and this floater's required height.
        int iOldLineCount = panel.getPane().getMinLines();
        UIAVFireLinePanel parentLine = (UIAVFireLinePanel) panel.getParent();
        int iHeightOfOtherFields = parentLine.getFieldHeight((UIAVFireFieldPanel)panel);
        int iWidth = getSize().width;
            
        Dimension dimParent = parentLine.getSize();
        dimParent.height = iHeightOfOtherFields;

        Dimension dimLabel = getSizeRequired();
        if (dimLabel.height > dimParent.height)
        {
            dimParent.height = dimLabel.height;
        }

        parentLine.setSize(dimParent.width, dimParent.height);
        Point ptPanelField = panel.getLocation();

        if (getLineCount()==1){ // this floater is only one line
            int cyParent = dimParent.height;
            cyParent -= 2;
            int y = cyParent - dimLabel.height - 4;
            panel.setVisualLocation(ptPanelField.x, y);
            // Only this branch writes the new y into ptPanelField, which feeds the physical Y
            // below.
            ptPanelField.y = y;
        }
        else
        {
            panel.setVisualLocation(ptPanelField.x, dimParent.height - dimLabel.height);
        }
            
        int physY=  panel.getPane().convertVerticalVisualToUniversal(ptPanelField.y);        
        panel.getPane().setY(physY);
        int iNewLineCount = getLineCount();        
        // The floater's current line count becomes the pane's minimum line count.
        panel.getPane().setMinLines(iNewLineCount);
        int physWidth  = panel.getPane().convertHorizontalVisualToUniversal(iWidth);
        int physHeight = panel.getPane().convertVerticalVisualToUniversal(dimLabel.height);        
        // Unless horizontal shrinking is allowed, the physical width never drops below its
        // previous value.
        if (!panel.getPane().isHorzShrink())
        {//make sure our width normally remains (we can still grow)
            int oldPhysWidth =  panel.getPane().getPhysicalSize().width; 
            if (oldPhysWidth>physWidth)
            {
                physWidth=oldPhysWidth;
            }
        }

        panel.getPane().setPhysicalSize(physWidth,physHeight);
        // The displayer is told whether the line count is unchanged or was unset (-1).
        panel.getReportDisplayer().guaranteeSize(panel.getPane(), (iOldLineCount == -1) || (iNewLineCount == iOldLineCount ));
  
    } 
    
    public void sendText(int code, String text, int destinationObject) {
        // The measured size is stored first so the width and height sent match the floater; the
        // exit only happens when a panel with a pane is attached.
        Dimension dimSizeRequired = getSizeRequired();
        setSizeRequired(dimSizeRequired);
        if (panel!=null && panel.getPane() != null)
        {
            int objectId = panel.getPane().getUniqueIdentifier();
            getDesigner().exitField(this, objectId, 
                dimSizeRequired.width, dimSizeRequired.height,
                text, getFieldDimensionsOnExit(), getLineCount(), code, destinationObject); 
        }
    }
    
    
    public Component getPanel(){
        return panel;
    }

    public void endEditing(int code, int targetObj) {
        // Code and target pass through to exitField unchanged, and nothing is sent once editing is
        // off.
        if (bEditing) {
            sendText(code, getText(), targetObj); 
        }
    }
    

    
    public String getFieldDimensionsOnExit() {
        String sFieldDimensions = "";
        // Concatenates getFieldDimensions of every display object in the panel's parent, this
        // panel included; an empty string when there are none and null when the panel has no
        // parent.
        Container container = panel.getParent();
        if (container != null) {
            StringBuilder stringBuilder = new StringBuilder();
            Component[] components = container.getComponents();
            for (Component component : components) {
                if (component instanceof UIAVFireDisplayObject) {
                    stringBuilder.append(((UIAVFireDisplayObject) component).getFieldDimensions());
                }
            }
            return stringBuilder.toString();
        }
        return null;
    }

    public UIAVFireDesigner getDesigner() {
        return designer;
    }

    public void exitField(int width, int height, String sText, String sFieldDimensionsOnExit, int targetObjectID) {
        // Code 0 when the target is this panel's own id and 2 for any other target; the designer's
        // exitField then gets this floater's line count.
        if (panel!=null && panel.getPane() != null)
        {
            int objectId = panel.getPane().getUniqueIdentifier();
            int code = 0;
            if (targetObjectID != objectId)
            {
                code = 2;
            }
            designer.exitField(this, objectId, width, height, 
                sText, sFieldDimensionsOnExit, getLineCount(), code, targetObjectID);
        }
    }
    @Override
    public boolean validationCheck(UIComponent target) {
        System.out.println("Inside Validation Check of Floater!");
        return false;
    }
}
