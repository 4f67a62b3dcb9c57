package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.listener.UIAVFireGeneralKeyListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireRulerMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireRulerMouseMotionListener;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;

import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.annotation.Nullable;

public class UIAFireRuler extends UIAFireAnchoringLayoutPane {
	ULCAnchoringLayoutManager lmULCAnchoring = new ULCAnchoringLayoutManager();
	UIAVFireRuler fireRuler;	

	private UIAVFireAlignerPanel activeAligner;
	private int magnification;
	/** Stores the last point where the ruler's popup menu was requested */
	public Point ptLastMousePoint = new Point(0,0);
	
	protected Object createBasicObject(Anything args){
		// fireRuler must be assigned before the two listener calls, because setMouseListener and
		// setMouseMotionListener attach to it directly.
		fireRuler = new UIAVFireRuler(this, lmULCAnchoring);
		addMouseListener();
		addMouseMotionListener();
		return fireRuler;
	}
	public boolean isShared(){
		return true;
	}	
	public ULCAnchoringLayoutManager getAnchoringLayoutManager(){
		return lmULCAnchoring;
	}	
	/** Gets the report preview 
	 * @return the {@link UIAFireReportView} object or <code>null</code> if there is no designer panel*/
	public UIAFireReportView getReportDisplayer() {
		UIAFireDesignerPanel designerPanel = getDesignerPanel();
		if (designerPanel != null) { 
			return designerPanel.getReportDisplayer();
		} 

		return null;
	}
	public void addMouseListener(){
		setMouseListener(new UIAVFireRulerMouseListener(this, (UIAVFireRuler)getBasicComponent()));
	}	
	public void addMouseMotionListener(){
		setMouseMotionListener(new UIAVFireRulerMouseMotionListener(this, getBasicComponent()));
	}	
	public void setMouseListener(MouseListener uiavMouseListener){
	 	mouseListener = uiavMouseListener;
	 	fireRuler.addMouseListener(mouseListener);
	}
	public void setMouseMotionListener(MouseMotionListener uiavMouseMotionListener){
	 	mouseMotionListener = uiavMouseMotionListener;
	 	fireRuler.addMouseMotionListener(mouseMotionListener);
	}	
	public void setKeyListener(KeyListener uiavKeyListener){
	 	// Any listener that is not a UIAVFireGeneralKeyListener throws ClassCastException. Unlike
	 	// the mouse listeners, it is only stored and not attached to fireRuler.
	 	keyListener = (UIAVFireGeneralKeyListener)uiavKeyListener;
	}	
	public void setComponentPopupMenu (UIPopupMenu uiPopupMenu){
		super.setComponentPopupMenu(uiPopupMenu);
	}
	public UIAClientMiscDataRepository getClientDataBank(){
		return fireRuler.getClientDataBank();
	}	
	public UIAFireAnchoringLayoutPane getFireDesigner(){
		return fireRuler.getFireDesigner();
	}
	/** sets the active {@link UIAVFireAlignerPanel} */
	public void setActiveAligner(@Nullable UIAVFireAlignerPanel activeAligner) {
		this.activeAligner = activeAligner;
	}
	/** gets the active {@link UIAVFireAlignerPanel} */
	public UIAVFireAlignerPanel getActiveAligner() {
		return activeAligner;
	}
	public void zoom(int magnification) {
		// The ruler is invalidated and repainted so it redraws at the new magnification.
		this.magnification = magnification; 
		fireRuler.invalidate();
		fireRuler.repaint();
	}
	public int getMagnification() {
		return magnification;
	}
	public void showPopup(Component component, Point point) {
		// The point is stored before the server call, so getLastMousePoint already returns it
		// while the popup is handled.
		setLastMousePoint(point.x, point.y);
		invokeULC("showRulerPopup", new Object[] { point.x, point.y });
	}
	/** gets the last Point where the rulers popup menu was called */
	public Point getLastMousePoint() {
		return ptLastMousePoint;
	}
	/** Sets the last point where the ruler's popup menu was requested
	 * @param x
	 * @param y
	 */
	private void setLastMousePoint(int x, int y) {
		this.ptLastMousePoint = new Point(x, y);
	}
	public Object getBasicObject() {
		return fireRuler;
	}
	
	public void releaseEverything() {
		if ( fireRuler != null ) {
			// The layout is detached before the ruler is released; afterwards fireRuler is null,
			// so methods that use it must not be called.
			fireRuler.setLayout(null);
			fireRuler.releaseEverything();
		}
		lmULCAnchoring = null;
		fireRuler = null;
		activeAligner = null;	
		super.releaseAll();
	}
	public void addNewAligner(int x) {
		// convert the visual position into universal units
		x = getClientDataBank().convertHorizontalVisualToUniversal(x);
		// make the position relative to the left margin
		x -= getClientDataBank().getLeftMargin();
		
		invokeULC("createNewAligner", new Object[]{x});  
	}
	public void removeAligner(String uniqueIdentifier) {
		invokeULC("removeAlignerByID", new Object[]{uniqueIdentifier});  
	}
	/** Sets the Name of a child component in the anchoring layout manager of the panel
	 * @param uiavFireAlignerPanel
	 * @param name
	 */
	public void setChildComponentName(UIAVFireAlignerPanel uiavFireAlignerPanel, String name) {
		// The layout manager keeps the component under its name, so it is removed and added again
		// to register it under the new name.
		lmULCAnchoring.removeLayoutComponent(uiavFireAlignerPanel);
		lmULCAnchoring.addLayoutComponent(name, uiavFireAlignerPanel);
	}
	public void showAlignerPopup(Object[] params) {
		invokeULC("showAlignerPopup", params);
	}
	public UIAVFireAlignerPanel getAlignerPanel(String sAlignerName) {
		return fireRuler.getAlignerPanel(sAlignerName);
	}
	public UIAVFireAlignerPanel getAlignerPanel(int id) {
		return fireRuler.getAlignerPanel(id);
	}
	/** Initializes the size of the ruler */
	public void initializeSize() {
		// fireRuler is null before createBasicObject and after releaseEverything.
		if (fireRuler != null)
			fireRuler.initializeSize();
	}


}
