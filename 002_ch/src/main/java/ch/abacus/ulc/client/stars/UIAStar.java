/*
 * A label shows one rating star as full, half or empty and takes part in a row of sibling star
 * labels. Moving the mouse over a star previews it as full or empty. Entering it previews earlier
 * StarLabel siblings as full and later ones as empty, and leaving restores every sibling's saved
 * value. A left click does not change the star locally: if the optional "Value" event is enabled,
 * it sends the numeric value for the click position to the server. The current value lives in the
 * outer field and is shared with the inner StarLabel, which also saves the pre-preview value.
 */
package ch.abacus.ulc.client.stars;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIALabel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

/**
 * {@link UIAStar} displays a single star whose value can be changed by clicking.
 */
public class UIAStar extends UIALabel
{
	/**
	 * The int code (0, 1 or 2) is the number passed to setV and sent in the "Value" event.
	 */
	public static enum Value{
		Full(2,Icons.STAR_FULL),
		Half(1,Icons.STAR_HALF_FULL),
		Empty(0,IconsOther.STAR_EMPTY_LIGHT)
		;
		private final int v;
		private final IconID icon;
		private Value(int v,IconID icon){
			this.v=v;
			this.icon = icon;
		}
		/**
		 * Scans the constants in a linear search; any code other than 0, 1 or 2 throws
		 * IllegalStateException, e.g. of(3).
		 */
		public static Value of(int v){
			for (Value value : values()) {
				if(v==value.v) {
					return value;
				}
			}
			throw new IllegalStateException(""+v);
		}
	}
	
	/**
	 * Read and written by the inner StarLabel, so it holds both the confirmed value and any hover
	 * preview.
	 */
	@Nonnull
	private Value value = Value.Empty;
	
	/**
	 * When true, a click on the left half of the star gives Empty instead of Full.
	 */
	private boolean allowEmptySelection = false;
	
	public void setAllowEmptySelection(boolean allowEmptySelection)
	{
		this.allowEmptySelection = allowEmptySelection;
	}

	/**
	 * The basic component is always a StarLabel, which is what the cast in getBasicComponent
	 * relies on.
	 */
	@Override
	protected Object createBasicObject(Object arguments[])
	{
		return new StarLabel();
	}

	public class StarLabel extends UIALabel.ABasicLabel
	{
		private Value originalV=null;
		public StarLabel(){
			super();
		}
		/**
		 * Only the first preview call saves the value, so a chain of previews still restores the
		 * value from before hovering began.
		 */
		public void setTempV(int v){
			if(originalV==null){
				originalV=value; // remember original value so that it can be restored on mouse exit
			}
			setV(v);
		}
		/**
		 * Does nothing when no preview is pending, so calling it on stars that were never
		 * previewed is harmless.
		 */
		public void resetTempV(){
			if(originalV!=null){
				setV(originalV.v);
				originalV=null;
			}
		}
		/**
		 * Updates the shared value first, then the icon; an invalid code throws before either
		 * changes.
		 */
		public void setV(int v){
			
			value=Value.of(v);
			update();
		}
		
		private void update(){
			
			((UIALabel.ABasicLabel) getBasicLabel()).setIconID(value.icon);
		}
	}

	@Override
	public StarLabel getBasicComponent(){
		return (StarLabel)super.getBasicComponent();
	}
	
	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		// Brings the icon in line with the initial Empty value before any listener runs.
		getBasicComponent().update();
		
		getBasicComponent().addMouseListener(new MouseAdapter()
		{
			@Override public void mousePressed(final MouseEvent e){
				if(getBasicLabel().isEnabled() && SwingUtilities.isLeftMouseButton(e)){
					// The server gets the clicked value only when it enabled this optional event;
					// the local star keeps showing the preview until the mouse leaves.
					if (isOptionalEventEnabled("Value")){
						fireEventULC("Value", "valueChanged", new Object[] {valueForPosition(e.getX()).v});
					}
				}
			}
		});
		
		getBasicComponent().addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override public void mouseMoved(final MouseEvent e) {
				// Each move over the star previews it with the value for that x position.
				getBasicComponent().setTempV(valueForPosition(e.getX()).v);
			}
		});
		
		getBasicComponent().addMouseListener(new MouseAdapter() {

			Value originalV=Value.Empty;
			@Override
			public void mouseEntered(MouseEvent e) {
				// Siblings before this star in the parent are previewed as full (2) and those
				// after it as empty (0). With five stars and the third hovered, stars 1 and 2 show
				// full and stars 4 and 5 show empty.
				Component[] components = getBasicComponent().getParent().getComponents();
				boolean off=false;
				for (Component component : components) {
					if(component==getBasicComponent()){
						off=true;
					} else if(component instanceof StarLabel) {
						((StarLabel)component).setTempV(off?0:2);
					}
				}
			}
			@Override
			public void mouseExited(MouseEvent e) {
				// Every StarLabel in the parent is restored, including this one.
				Component[] components = getBasicComponent().getParent().getComponents();
				for (Component component : components) {
					if(component instanceof StarLabel) {
						((StarLabel)component).resetTempV();
					}
				}
			}
		});
		
	}
	
	
	/**
	 * The left half means x below half the width: with width 20, x 9 gives Empty when
	 * allowEmptySelection is set and x 10 gives Full.
	 */
	public Value valueForPosition(int position){
		boolean allowHalfSelection = false;
		if(allowHalfSelection && position < getBasicComponent().getWidth()/2){
			return Value.Half;
		}else if(allowEmptySelection && position < getBasicComponent().getWidth()/2){
			return Value.Empty;
		} else {
			return Value.Full;
		}
	}
	
}
