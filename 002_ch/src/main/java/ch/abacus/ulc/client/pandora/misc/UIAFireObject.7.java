package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.border.UIAVFireFieldPanelBorder;
import ch.abacus.ulc.client.pandora.border.UIAVFireLinePanelBorder;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportMainObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireBandPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireCompactContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireModelPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.stream.Collectors;

/**
 * One report entity that can be shown under several model and band contexts. It keeps per-context
 * lists of visual objects, visual locations and parent relations. The all-null context is a
 * default entry that is dropped once a real context exists.
 */
public class UIAFireObject implements UIAFireClientServerLinkage1 {

	ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<>(0); //This is the list of UI objects associated with this entity.
	ArrayList<VisualLocation> locations = new ArrayList<>(0);
	/**
	 * Visual (converted, zoomed) coordinates of this object for one model and band pair.
	 */
	static class VisualLocation {
		UIAFireObject model;
		UIAFireObject band;
		int x;
		int y ;

		public VisualLocation(UIAFireObject model, UIAFireObject band, int x, int y) {
			this.model = model;
			this.band = band;
			this.x = x;
			this.y = y;
		}
	};

	int uniqueIdentifier = 0;  //Used in the design mode - will only exist on the client


	/**
	 * The parent of this object within one model, band and section context.
	 */
	public static class ParentRelation{

		public UIAFireObject model;
		public UIAFireObject band;
		public UIAFireObject section; //We need this when we detach ourselves from the section to the model so that we can attach again
		public UIAFireObject parent;
	}

	private Color clrForeground;
	private Color clrBackground;
	private UIAVFireFont font;
	private UIAFireReportView reportView;

	/**
	 * The returned x coordinate will be the PHYSICAL x location of the object.
	 * - it doesn't take into account any zooming factors.
	 * @param model
	 * @param band
	 * @param section
	 * @param x
	 * @return
	 */
	public int getTotalHorizontalPhysicalOffset(UIAFireObject model,UIAFireObject band,UIAFireObject section,int x) {
		UIAFireObject parent;
		if ((model==null)&&(band==null)&&(section==null)){
			//I'm trying to get the physical coordinate within the context of the default parent. Its
			//definitely not this.parent
			parent = getDefaultParentRelation().parent;
		} else {
			parent = getParent(model, band, section);
		}
		if (parent==null) return x;
		if (parent.isSection()) return x; //If my parent is a section, I won't add any more to the current distance
		return parent.getParentTotalHorizontalPhysicalOffset(model, band, section, x);
	}

	/** Gets the absolute offset from the left hand margin to its parent.
	 * - The values returned will take into account any aligners
	 * - It ignores any zooming.
	 *
	 * @param model	In the context of, or NULL if it doesn't matter.
	 * @param band	In the context of, or NULL if it doesn't matter.
	 * @param x		The current offset relative to THIS object.
	 * @return	parent	The sum of all absolute offset from this object to the parent - inclusive.
     */
	public int getParentTotalHorizontalPhysicalOffset(UIAFireObject model,UIAFireObject band,UIAFireObject section,int x) {
		UIAFireObject parent = getParent(model, band, section);
		if (parent==null) {
			String modelName = "";
			if (model != null)
				modelName = model.getName();
			String bandName = "";
			if (band != null)
				bandName = band.getName();
			UIAFireDesigner.getLogger().warning("UIAFireObject: Object " + getName() + " has no parent for model " + modelName + " and band " + bandName);
			return 0; //zero seems like the safest value so that line will be inserted to the very left of the report
		}
		if (parent.isSection()) return x;
		if (parent.hasAligner()){
			//If a parent has an aligner, and the child is justified to the parent, then any adjustments to that child will not affect
			//its physical location. It will be hardcoded to the parent.

			UIAClientMiscDataRepository clientDataBank = getClientDataBank();
			if (clientDataBank != null) {
				UIAFireAlignerInfo parentAlignerInfo = getClientDataBank().getAlignerInfo(parent.getAligner());
				if (parentAlignerInfo != null) {
					// When the parent's aligner has alignment 1, the walk stops here and no
					// further ancestor offsets are added. Example: aligner physical position 200
					// and x 15 give 215.
					if (parentAlignerInfo.getAlignment() == 1) {
						return parentAlignerInfo.getPhysicalPos() + x;
					}
				}
			}
		}
		// The walk adds this object's physical x and moves up, but the object sitting directly in
		// a section adds nothing. Example: a line at x 10 in a container at x 40, inside a field
		// at x 100 that sits in a section, gives 10 + 40 = 50.
		Point pt = getPhysicalLocation(); //If physical doesn't exist, then we should create it now.
		if (pt!=null){
			//We will want to add our input x (the line x location) with our own horizontal location
			x=x+pt.x;
		}
		return parent.getParentTotalHorizontalPhysicalOffset(model,band, section, x);
	}


	/**
	 * Using NON-ZOOMED coordinates only, gets the absolute offset from the master model/band/section to this object
	 * @param model
	 * @param band
	 * @param section
	 * @param x
	 * @return
	 */
	public int getTotalHorizontalVisualOffset(UIAFireObject model,UIAFireObject band, UIAFireObject section,int x){
		UIAFireObject parent = getParent(model, band, section);
		if (parent==null) return x;
		if (parent.isSection()) return x;
		return parent.getParentTotalHorizontalVisualOffset(model, band, section, x);
	}

	/** This should not be used for text, since the start offsets of the test doesn't depend on the
	 * starting physical coordinate of the field, but rather its starting physical x location *
	 *  DO NOT USE FOR TEXT NOODNIET
	 * @param model
	 * @param band
	 * @param section
	 * @param x
	 * @return
	 */
	public int getParentTotalHorizontalVisualOffset(UIAFireObject model,UIAFireObject band, UIAFireObject section,int x){
		UIAFireObject parent = getParent(model, band, section);
		// The visual variant reports a missing parent as Integer.MIN_VALUE rather than 0, so
		// callers must check for it before using the result as a coordinate.
		if (parent==null) return Integer.MIN_VALUE; //If our parent is null, then something is wrong here
		if (parent.isSection()){
			return x; //So at this point, we have the absolute value
		}
		//So now, our actual location is dependent upon our parent's actual location
		Point pt = getLocation(null, null, null); //If physical doesn't exist, then we should create it now.
		if (pt!=null){
			//We will want to add our input x (the line x location) with our own horizontal location
			x=x+pt.x;
		}
		return parent.getParentTotalHorizontalVisualOffset(model,band,section,x);
	}

	//This should be used for scenarios where we know that the model and the
	//band is correct.

	public VisualLocation getVisualLocationEntry(UIAFireObject model, UIAFireObject band){
		// A model or band is its own context key, so the passed value is replaced.
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		}
		for (VisualLocation loc:locations){
			// An all-null key matches only the all-null entry. A model with a null band matches
			// only an entry whose band is also null. A band is never matched without its model.
			if ((model==null)&&(band==null)&&(loc.model==null)&&(loc.band==null)){
				return loc;
			}
			if (model != null && model.equals(loc.model)){
				if (band == null && loc.band == null){
					return loc;
				}
				if (band != null && loc.band != null){
					if (loc.band.equals(band)){
						return loc;
					}
				}
			}
		}
		return null;
	}
	
	//Used when we want to reset our visual locations to our physical locations
	public void updateVisualLocationsFromPhysicalLocations(boolean grandChildOfSection, int x, int y){
		// Physical location is stored before the left margin is added; only the visual value
		// includes it. Example: margin 20 and x 100 store physical 100 and convert 120.
		setPhysicalLocation(x, y);
		if (grandChildOfSection) x+=getClientDataBank().getLeftMargin();
		x = convertHorizontalUniversalToVisual(x);
		y = convertVerticalUniversalToVisual(y);
		// The same visual location is written for every context that has a visual object.
		doLocations(x,y);
	}

	public void doLocations(int x, int y) {
		for (UIAVFireDisplayObject visualObject : visualObjects) {
			doLocation(visualObject.getModel(), visualObject.getBand(), x, y);
		}
	}

	public void doLocation(UIAFireObject model, UIAFireObject band, int x, int y){
		if (isModel()) {
			model = this;
		} else if (isBand()) {
			band = this;
		}
		// Updates the entry in place when one exists, so there is at most one entry per model and
		// band pair.
		VisualLocation loc = getVisualLocationEntry(model, band);
		if (loc==null){
			locations.add(new VisualLocation(model,band,x,y));
		} else {
			loc.x=x;
			loc.y=y;
		}
	}

	public LinkedList<ParentRelation> parents = new LinkedList<>();

	/**
	 * Prefers the first relation with both model and band set. Otherwise it falls back to the
	 * empty-key lookup, which may create and store an empty relation.
	 */
	ParentRelation getDefaultParentRelation(){
		//We will return the first one we hit that has both a model and a band
		ParentRelation nullRelation = null;
		for (ParentRelation test : parents){
			if (test.model != null && test.band != null){
				return test;
			}
		}
		return getParentRelation(null,null,null);
	}

	/**
	 * Looks up the relation for a context or creates and stores one, so it never returns null and
	 * every unmatched key grows the list.
	 */
	ParentRelation getParentRelation(UIAFireObject model,UIAFireObject band, UIAFireObject section){
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		// parents is public, so it is reinitialised here before iterating if it was set to null.
		if (parents == null){
			resetLocations();
		}
		ParentRelation nullRelation = null;
		ParentRelation returnValue = null;
		for (ParentRelation test : parents){
			if (test.model == null && test.band == null && test.section == null){
				nullRelation = test;
				continue; //We must continue because we might have an actual match later on.
			}
			// A relation matches only when both its model and its band are equal to the key;
			// section is ignored. A key with a model and a null band never matches here, so each
			// such call adds a new relation.
			if  (test.model != null && test.model.equals(model)){
				if (test.band != null){
					if (test.band.equals(band)){
						returnValue = test; //We might have to keep looking for a nulled object
					}
				}
			}
		}
		if (returnValue != null) return returnValue;
		// The empty relation is reused only when both model and band are null, whatever section
		// was passed.
		if ((model == null) && (band == null) && nullRelation != null) return nullRelation;
		//If we get to here, it means we have to create a parentRelation
		ParentRelation newRelation = new ParentRelation();
		newRelation.band = band;
		newRelation.model = model;
		newRelation.section = section; //This should be null and used only when we need to detach ourselves from the relevant section
		parents.add(newRelation);
		//We should check for the null object and see if we should delete it.
		if (nullRelation != null){
			if (!newRelation.equals(nullRelation)){
				//So we have a match - the null band and the newRelation shouldn't be the same
				cleanupTablesWhenWeHaveValidEntry();
			}
		}
		return newRelation;
	}

	public void cleanupTablesWhenWeHaveValidEntry(){
		// The report keeps its empty parent relation.
		if (isReport()) return; //We will always have a report with a parent relation that is empty
		//So that means that we have a model, and hopefully a band.
		//Check if we have a half null object
		ParentRelation nullRelation = getParentRelation(null,null,null);
		if (nullRelation!=null){
			parents.remove(nullRelation);
			//And make sure we delete all the entries from the other tables
			UIAVFireDisplayObject visualObject = getVisualObject(null, null, null);
			VisualLocation location = getVisualLocationEntry(null, null);

			if (location != null){
				locations.remove(location);
			}
			if (visualObject != null){
				visualObjects.remove(visualObject);
			}
		}
	}

	/** Trashes the list of parent relations and the list of locations.
	 * This is called when we want to totally reset ourselves, since we probably reloaded the report.
	 *
	 */
	public void resetLocations(){
		// Visual objects are not cleared, only relations and locations.
		parents = new LinkedList<>();
		locations = new ArrayList<>(0);
	}

	/**  NOW HAS A LOCATION CONTEXT
	 * @param model
	 * @param band
	 * @param section
	 */
	public void setLocation(int x, int y,UIAFireObject model, UIAFireObject band, UIAFireObject section, boolean bSetPhysical){
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		// The visual location is always stored. The physical one is stored only for fields, line
		// containers and field containers when bSetPhysical is true, converted back to universal
		// units.
		setVisualLocation(x, y, model, band, section);
		if (bSetPhysical){
			if (isField() || isLineContainer() || isFieldContainer()){
				x = convertHorizontalVisualToUniversal(x);
				y = convertVerticalVisualToUniversal(y);
				setPhysicalLocation(x, y);
			}
		}
	}

	public int convertHorizontalUniversalToVisual(int x){
		int convertedValue = getReportView().getClientDataBank().convertHorizontalUniversalToVisual(x);
		return convertedValue;
	}

	public int convertVerticalUniversalToVisual(int y){
		return getReportView().getClientDataBank().convertVerticalUniversalToVisual(y);
	}

	public int convertHorizontalVisualToUniversal(int x){
		return getReportView().getClientDataBank().convertHorizontalVisualToUniversal(x);
	}

	public int convertVerticalVisualToUniversal(int y){
		return getReportView().getClientDataBank().convertVerticalVisualToUniversal(y);
	}


	//The locations should not extend their x and y by the margin. These should be used to reconstruct the physical symbol files ;

	/** NOW HAS A LOCATION CONTEXT
	 * @param model
	 * @param band
	 * @return
	 */
	public Point getLocation(UIAFireObject model, UIAFireObject band, UIAFireObject section){
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		UIAFireObject parent = getParent(model, band, section);
		if (parent==null) return new Point(0,0);
		// These objects derive their location from the physical location rather than from the
		// stored visual list; the context only selects the parent.
		if ( !isSection() && !isBand() && !isModel()){
			//ok, the current object is either a line, field, field container, or a line container
			//What we want now is the true location of the x-y coordinate of our point.
			//The problem with the above (getting the absolute distance from the source to the section) is that we remove
			//our aligner information if our parent does not have an aligner. For fields, it is not necessary to remove
			//that information. If the client wanted to extend a line to the right margin (or somewhere implied by using an
			//aligner), how would the server deal with it? It must know to always start the line at the left margin and end
			//it wherever specified.
			//We will use absolute coordinates for fields, since the client will stretch coordinates
			//with reliance on -1 to imply right//the end of the section.
			//When sending back to the client, a field (and textfield and all that related business might have a -1 and it will imply right hand justification doesn't it?
			//Suppose we have an object that is a child of a linecontainer? Doesn't matter, it will still be a reference value, and not something set in stone.
			//Note that since we are the ones implementing the aligner, the surrounding control panels will have reference coordinates and not physical
			//coordinates. And as such, they will use (-1 & -1) to describe the coordinates spanning the full length of the parent. This last part will be implemented
			//on expand and our expectation is that on collapse, the coordinate of -1 will be translated into an absolute number. And when the resize occurs, some one will
			//specify a -1 for a LINE object. Really, if you want to stay at a fixed distance, you could specify the distance in the x-coord itself.
			int diffX = getPhysicalLocation().x; //THIS IS FUNDAMENTALLY FLAWED - IF WE ARE NOT A CHILD OF A SECTION, AND A GRANDCHILD OF A SECTION, WE WILL POSSIBLY TAKE A DISTANCE OF THE EXCESS
			// The left margin is added only when the parent's grandparent is a section, before
			// conversion. Example: physical x 30 and margin 20 convert 50.
			if (parent.isGrandParentSection(model,band,section)) diffX+=getClientDataBank().getLeftMargin();
			///We should always take into account the left margin
			diffX = convertHorizontalUniversalToVisual(diffX);
			int y = convertVerticalUniversalToVisual(getPhysicalLocation().y);
			return new Point(diffX, y);
		}
		Point pt = getVisualLocation(model, band);
		if (pt==null) return new Point(0,0);
		return pt;
	}

	/** NOW HAS A LOCATION CONTEXT
	 * @param model
	 * @param band
	 * @return
	 */
	public Point getVisualLocation(UIAFireObject model, UIAFireObject band) {
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		}
		for (VisualLocation v : locations){
			if ((v.model==null)&&(v.band==null)&&(model==null)&&(band==null)) return new Point(v.x, v.y);
			if (model != null){
				if (v.band == null && band == null){
					if (model.equals(v.model)) return new Point(v.x, v.y);
				} else if (v.model != null && v.band != null && v.model.equals(model) && v.band.equals(band)){
					return new Point(v.x, v.y);
				}
			}
		}
		// With no context and no match, falls back to the first stored location from any context,
		// then the first display object's location. A context with no match returns null, which
		// getLocation turns into (0,0).
		if ((model==null)&&(band==null)){

			//If we ask for the default location, and we have absolutely nothing, we might
			//as well return something. In this case, it should be the first location in the list
			//not a NULL model and a NULL band


		if (locations.size()>0) {
			VisualLocation vDefault = locations.get(0);
			return new Point(vDefault.x, vDefault.y);
		} else {
			if (visualObjects!=null){
				if (visualObjects.size()>0){
					//We will return the very first display object on the array list.
					UIAVFireDisplayObject objDefault = visualObjects.get(0);
					if (objDefault != null){
						return objDefault.getLocation();
					}
				}
			}
		}
	}
		return null;
	}

	public UIAVFireSectionRuler createSectionRuler(UIAVFireSectionPanel visualObject){
		UIAVFireSectionRuler ruler = new UIAVFireSectionRuler(this,visualObject);
		return ruler;
	}

	/*When in design mode, each element will have a model and a band for which it displays itself -
	 * 	there might be multiple models and bands for which each object should be displaying and hence there
	 *  might be multiple visual objects. of the same type. Some method of disposing of a visual object
	 *  when an object is deleted, must be implemented.
	 *
	 *  As a user creates a new parent (model or band) and creates objects within that parent,
	 *  he assumes that the objects within the new parent will be the same as the objects within the old parent.
	 */
	/**
	 * This method uses the current client and model settings
	 */
	public UIAVFireDisplayObject createUserInterfaceObject(UIAFireObject model,UIAFireObject band,UIAFireObject section,UIAFireObject parent) {
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		UIAVFireDisplayObject visualObject;
		// Each type code selects a panel class; unknown codes get a report main object. Both
		// section panel kinds get a ruler.
		switch (getType()){
		case 4:
			visualObject = new UIAVFireBandPanel(this);
			break;
		case 2:
			visualObject = new UIAVFireSectionPanel(this,true);
			((UIAVFireSectionPanel) visualObject).setRuler(createSectionRuler((UIAVFireSectionPanel) visualObject));
			break;
		case 3:
			visualObject = new UIAVFireSectionPanel(this,false);
			((UIAVFireSectionPanel) visualObject).setRuler(createSectionRuler((UIAVFireSectionPanel) visualObject));
			break;
		case 13:
			visualObject = new UIAVFireCompactContainerPanel(this);
			break;
		case 18:
			visualObject= new UIAVFireFieldContainerPanel(this);
			break;
		case 6:
			// A field with children is retyped permanently, so later isFieldContainer checks treat
			// it as a container.
			if (getChildren().size() == 0){
				visualObject = new UIAVFireFieldPanel(this);
			} else {
				//A field with children becomes a field container
				setType(18);
				visualObject = new UIAVFireFieldContainerPanel(this);
			}
			break;
		case 5:
			visualObject = new UIAVFireLinePanel(this);
			break;
		case 16:
			visualObject = new UIAVFireLineContainerPanel(this);
			break;
		case 12:
			visualObject = new UIAVFireModelPanel(this);
			break;
		case 1:
			visualObject = new UIAVFireReportMainObject(this);
			break;
		default: //For now
			visualObject = new UIAVFireReportMainObject(this); //For now
		}

		//New name and new location in the naked object panel.

		visualObject.setLayout(null);
		// The panel name is the unique identifier, which stays 0 until something assigns it.
		visualObject.setName(String.valueOf(uniqueIdentifier));
		visualObject.setBand(band);
		visualObject.setSection(section);
		visualObject.setModel(model);
		addVisualObject(visualObject);
		setParent(model, band, section, parent);

		if (isField() || isLineContainer() || isFieldContainer()){
			Dimension dimSize  = getVisualSize();
			int newY = 0;
			// Only in an XY section or under a field container is y taken from the physical
			// location. Line and field containers are then pinned to y 1; otherwise newY stays 0.
			if (isInXYSection() || parent.isFieldContainer()) {
				newY = getPhysicalLocation().y;
				newY = convertVerticalUniversalToVisual(newY);
				if (isLineContainer() || isFieldContainer()){
						newY = 1;
				}
			} else {
				parent.getBaseYForField(this);
			}
			if (newY<0){
				//Never place the object above the top of its parent
				newY=0;
			}
			int newX = 0;
			int childX = getPhysicalLocation().x;

			Point ptLocation;
			int diffX = childX; //If we are part of a line container, we will either add or subtract this offset.
			newX = getVisualXOffset(diffX, true, parent.isGrandParentSection(model, band, section));
			ptLocation = new Point(newX,newY);
			visualObject.setBounds(ptLocation.x,ptLocation.y, dimSize.width, dimSize.height);
		}
		if (visualObject instanceof UIAVFireFieldPanel || visualObject instanceof UIAVFireFieldContainerPanel || visualObject instanceof UIAVFireLineContainerPanel){
			visualObject.setBorder(new UIAVFireFieldPanelBorder());
		} else if (visualObject instanceof UIAVFireLinePanel && getClientDataBank().isPaintLineBorders()){
			visualObject.setBorder(new UIAVFireLinePanelBorder());
		}
		return visualObject;
	}

	public UIAVFireDisplayObject createUserInterface(UIAFireReportView reportView,UIAVFireObjectRepository objectRepository, UIAVFireFontRepository fontRepository, UIAFireObject model,UIAFireObject band, UIAFireObject section, boolean bRemove,UIAFireObject parent) {
		this.reportView = reportView;

		//We will always specify the location to the most general object specifier.
		if (isModel()){
			model = this;
		}
		if (isBand()) {
			band = this;
		}
		if (isSection()) {
			section = this;
		}
		// The report never gets a parent relation.
		if (!isReport()){
			addParentRelation(model, band, section, parent);
		}
		UIAVFireDisplayObject visualObject;

		// An existing panel for this context is reused; the creation steps below run only when
		// none exists.
		visualObject = getVisualObject(model,band,section);
		if (visualObject==null){
			visualObject = createUserInterfaceObject(model,band,section,parent);
			visualObject.setBand(band);
			visualObject.setSection(section);
			visualObject.setModel(model);

			//TODO: Would it be possible for us to determine the band and the section first????? There might be
			//  some clever optimization to implement here
			if (!isBand() && !isModel() && !isReport()){
				if (model!=null){
					//we need to remove any visual/physical objects that have the NULL band in the
					//	arraylist (of visual interfaces)
					UIAVFireDisplayObject nullVisualObject = getVisualObject(null, null,null);
					if (nullVisualObject!=null){
						visualObject.releaseEverything();
						visualObjects.remove(nullVisualObject);
					}
				}
			}
			//So, we now have a particular NON-NULL band and model and
			//the fields and lines were created with the NULL band and model
			if (visualObject instanceof UIAVFireFieldPanel || visualObject instanceof UIAVFireFieldContainerPanel || visualObject instanceof UIAVFireLineContainerPanel){
				visualObject.setBorder(new UIAVFireFieldPanelBorder());
			} else if (visualObject instanceof UIAVFireLinePanel && getClientDataBank().isPaintLineBorders()){
				visualObject.setBorder(new UIAVFireLinePanelBorder());
			}

			if (isLine() || isField() || isLineContainer() || isFieldContainer()){
				Point pt = getLocation(model, band, section);
				// Lines always start at x 1, and their y comes from the panel's own line offset.
				if (isLine()){
					pt.x = 1;
					pt.y = visualObject.getLineVerticalOffset();
				}
				visualObject.setVisualLocation(pt.x,pt.y);
			}
		} //End of creating a new panel.
		//If there are ANY children bound to me, then I will need to synchronize the child count if this was not
		//spawned by me.
		if (bRemove || mightNeedRelocating() || mightNeedResizing()){
			//Update my properties
			visualObject.setForeground(clrForeground);
			visualObject.setBackground(clrBackground);
			if (font!=null) {
				// The font is applied at the current zoom level.
				visualObject.setFont(getFont().getZoomedFont(getClientDataBank().getZoomed()));
				getFont().setMetricsSet(visualObject, getClientDataBank().getZoomed());
			}
			if (bRemove) {
				visualObject.removeAll();
			}

			//Get all my properties and set them accordingly
			//Where do we draw the method that draws the object if it is selected????
			//Where do we draw the method that will show the user object if it is to be shown only in the reference window?????
			if (isReport()){
		        visualObject.setLayer(6);  //Bringing up the base layer of the object to the highest level
			}

			// Sections always get a title; bands and models get one only when the screen is not
			// compressed. The title goes one layer above its panel.
			if (isSection() || ((isBand() || isModel()) && !getClientDataBank().isCompressedScreen())) {
				UIAVFireNewTitlePanel titleVisualObject = visualObject.getTitle();
				if (titleVisualObject==null){
					titleVisualObject = new UIAVFireNewTitlePanel(this);
					visualObject.setTitle(titleVisualObject);
					visualObject.add(titleVisualObject,visualObject.getLayer()+1);
				} else if (titleVisualObject.getParent()==null){
					visualObject.add(titleVisualObject,visualObject.getLayer()+1);
				}
				reportView.registerTitle(titleVisualObject);
				titleVisualObject.setBounds(0, 0, getDefaultLineWidth(), reportView.getPanelTitleHeight());
			}
			if (isXYSection()){
				((UIAVFireSectionPanel) visualObject).addXYSectionProxyContainer();
			}
			if (isCompactSection()) {
				((UIAVFireSectionPanel) visualObject).resetXYContainer();
			}
			int yAccum = 0;
			if (isModel()) model = this;
			if (isBand()) band = this;
			if (isSection()) section = this;
			// Children are rebuilt only on bRemove or resizing; relocation alone does not rebuild
			// them.
			if (bRemove || mightNeedResizing()) {
				visualObject.addChildren(reportView,objectRepository, fontRepository, model, band, section, bRemove);
			}
			return visualObject;
		} else {
			return visualObject; //The case that there are no children, this would come from somewhere else.
		}
	}

	public void addParentRelation(UIAFireObject model,UIAFireObject band,UIAFireObject section,UIAFireObject parent){
		if (isReport()) return;  //THe report must have a default, null implied parents
		if (isModel()){//Just added this for model because I got parentless field objects. this removes the ambiguity.
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		//If one band has NULL parent, but other band has populated parent, we might get AlBetswana if we don't check the entire list
		if (!containsParent(parent)){
			ParentRelation match = getParentRelation(model,band,section);
			match.parent = parent;

		}
	}

	/**
	 * A null testParent matches any relation whose parent is null.
	 */
	private boolean containsParent(UIAFireObject testParent){
		for (ParentRelation parent:parents){
			if (parent.parent!=null){
				if (parent.parent.equals(testParent)) return true;
			} else {
				if (testParent==null) return true;
			}
		}
		return false;
	}
	private boolean removeParent(UIAFireObject oldParent){
		boolean bResult = false;
		ArrayList<ParentRelation> objsToRemove = new ArrayList<>();
		ArrayList<ParentRelation> parentRelations = new ArrayList<>(0);
		// Iterates a copy so that removing from parents does not throw
		// ConcurrentModificationException.
		parentRelations.addAll(parents.stream().collect(Collectors.toList()));
		for (ParentRelation parent:parentRelations){
			if (parent.parent!=null && parent.parent.equals(oldParent)){
				objsToRemove.add(parent);
				bResult = true;
			}
			//We will do nothing to null parents.
		}
		if (bResult){
			for (ParentRelation objToRemove:objsToRemove){
				parents.remove(objToRemove);
			}
		}
		return bResult;
	}

	/**
	 * Uses the default relation at both levels; returns false when either parent is missing.
	 */
	public boolean isDefaultGrandParentSection(){
		ParentRelation parentRelation = getDefaultParentRelation();
		if (parentRelation.parent != null){
			ParentRelation grandParentRelation = parentRelation.parent.getDefaultParentRelation();
			if (grandParentRelation != null){
				if (grandParentRelation.parent != null){
					return grandParentRelation.parent.isSection();
				}
			}
		}
		return false;
	}

}
