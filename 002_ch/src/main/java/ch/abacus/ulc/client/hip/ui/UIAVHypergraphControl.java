/*
 * A Swing panel that draws the shared graph in a hyperbolic view and turns mouse input into
 * selection, popup menus and view dragging. Its model, projector and renderers are created
 * reflectively from class names in a PropertyManager, so refreshProperties must run before they
 * are used. The model notifies the panel of changes and the panel repaints. Drawing and coordinate
 * work such as projecting, unprojecting, centering and moving are forwarded to a ModelPanelUI
 * installed through UIManager under the "ModelPanelUI" ID. Popup requests are passed to the owning
 * UIAHypergraphControl.
 */
package ch.abacus.ulc.client.hip.ui;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.hip.UIAHypergraphControl;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Element;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Graph;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.Node;
import ch.abacus.ulc.client.hip.hypergraph.graphApi.io.CSSColourParser;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Isometry;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.LineRenderer;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Model;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPanelUI;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPoint;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Projector;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.PropertyManager;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.Renderer;
import ch.abacus.ulc.client.hip.hypergraph.hyperbolic.TextRenderer;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.ArrowLineRenderer;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphLayoutModel;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.GraphPanel;
import ch.abacus.ulc.client.hip.hypergraph.visualnet.NodeRenderer;
import ch.abacus.ulc.shared.hip.model.generic.HipRegistry;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIAVHypergraphControl extends GraphPanel  implements ChangeListener , MouseListener, MouseMotionListener
	{

	private Model model;
	/**
	 * Set on every single click, including null for a click on empty space; a double click acts on
	 * this node rather than on whatever lies under the pointer.
	 */
	private Node lastMouseClickNode;
	/**
	 * Screen point of the last popup request, set before the popup is shown.
	 */
	private Point point=new Point(0,0);
	private LineRenderer normalLineRenderer;
	private ArrowLineRenderer arrowLineRenderer;
	private TextRenderer textRenderer;
	private HipRegistry registry;

	/**
	 * The projector
	 */
	private Projector projector;

	/**
	 * Properties for all renderers and such
	 */
	private PropertyManager properties;

	/**
	 * Stores the last dragging starting point
	 */
	private ModelPoint draggingStartPoint;

	private UIAHypergraphControl ulcHypergraphControl;

	public UIAVHypergraphControl(UIAHypergraphControl ulcHypergraphControl)
		{
		// The order matters: properties and model must exist before updateUI, and the UI class
		// must be registered with UIManager before updateUI looks it up.
		super(ulcHypergraphControl.getGraph());
		this.ulcHypergraphControl = ulcHypergraphControl;
		refreshProperties();

		// Registers the default UI class only when none is set, so a ModelPanelUI installed
		// earlier is kept.
		if ( UIManager.get( "ModelPanelUI" ) == null)
			UIManager.put("ModelPanelUI", "ch.abacus.ulc.client.hip.hypergraph.hyperbolic.ModelPanelUI" );
		addMouseListener(this);
		addMouseMotionListener(this);
		updateUI();
		}

	public UIAVHypergraphControl(Graph graph)
		{
		// This constructor does not call refreshProperties or register mouse listeners, so
		// properties and model stay null until refreshProperties is called.
		super(graph);
		}

	public HipRegistry getRegistry()
		{
		return registry;
		}

	public void setRegistry(HipRegistry registry)
		{
		this.registry = registry;
		}

	public void loadProperties(InputStream is) throws IOException
		{
		// Loads into the existing manager, then rebuilds the model and background from the new
		// values.
		properties.load(is);
		refreshProperties();
		}



	public void refreshProperties()
		{
		// The property manager is created only once; later calls reuse it.
		if (properties == null)
			{
			properties = new PropertyManager();
			}

		// Each call builds a fresh model from the "model.class" property and adds this panel as
		// its change listener. If instantiation fails, the stack trace is printed and null is set
		// as the model.
		Model m = null;
		try
			{
			m = (Model) properties.getClass("model.class").newInstance();
			}
			catch (Exception e)
				{
				e.printStackTrace();
				}
		setModel(m);
		getModel().addChangeListener(this);

		String colorString = getPropertyManager().getString("hypergraph.hyperbolic.background.color");
		// A configured background color makes the panel opaque; without one it is transparent so
		// the parent shows through.
		if (colorString != null) {
		    Color color = CSSColourParser.stringToColor(colorString);
			setBackground(color);
			setOpaque(true);
		} else {
		    setOpaque(false);
		}
		}

	public PropertyManager getPropertyManager()
		{
		return properties;
		}

	/**
	 * Paints if the model has changed
	 */
	public void stateChanged( ChangeEvent e )
		{
		// Called by the model's change listener, registered in refreshProperties.
		repaint();
		}

	/**
	 * Nailed through a call to the Model
	 */
	public Isometry getInversViewMatrix()
		{
		// Without a model there is no view, so null is returned.
		if (getModel() == null)
			return null;
		return getModel().getInversViewMatrix();
		}

	/**
	 * Nailed through a call to the Model
	 */
	public Isometry getViewMatrix()
		{
		if (getModel() == null)
			return null;
		return getModel().getViewMatrix();
		}

	/**
	 * Nailed through a call to the Model
	 */
	public void setViewMatrix( Isometry vm )
		{
		// Ignored when no model is set.
		if (getModel() == null)
			return;
		getModel().setViewMatrix(vm);
		}

	public void setProjector( Projector p )
		{
		Projector old = projector;
		projector = p;
		// Fires a "Projector" property change so listeners such as the UI can react.
		firePropertyChange("Projector", old, projector);
		}

	/**
	 * getter for the current projector
	 */
	public Projector getProjector()
		{
		// Created lazily from "projector.class". On failure the field stays null, so the next call
		// tries again.
		if (projector != null)
			return projector;
		try
			{
			projector = (Projector) properties.getClass("projector.class").newInstance();
			}
			catch ( Exception e )
				{
				System.out.println("Couldn't load projector");
				System.out.println("Classname for projector is : " + properties.getString("projector.class"));
				e.printStackTrace();
				return null;
				}
		return projector;
		}

	/**
	 * Nailed through a call to the UI
	 */
	public void paintRenderer( Graphics g, Renderer r )
		{
		getUI().paintRenderer(g,this,r);
		}

	/**
	 * Nailed through a call to the UI
	 */
	public void paintLine( Graphics g, ModelPoint from, ModelPoint to )
		{
		getUI().paintLine(g,this,from,to);
		}

	/**
	 * Nailed through a call to the UI
	 */
	public void paintText( Graphics g, ModelPoint at, String text )
		{
		getUI().paintText(g,this,at,text);
		}

	public void setModel( Model m )
		{
		Model old = getModel();
		model = m;
		// Fires a "Model" property change with the old and new model.
		firePropertyChange("Model", old, m);
		}

	public Model getModel()
		{
		return model;
		}

	public ModelPanelUI getUI()
		{
		// Casts the UI installed by updateUI; another UI type would fail here.
		return (ModelPanelUI) ui;
		}

	public void setUI(ModelPanelUI ui)
		{
		super.setUI(ui);
		}

	public void updateUI()
		{
        // UIManager picks the UI class through getUIClassID, which is the "ModelPanelUI" entry
        // registered in the constructor.
        setUI((ModelPanelUI) UIManager.getUI(this));
		invalidate();
		}

	public String getUIClassID()
		{
		return "ModelPanelUI";
		}

	/**
	 * Forwards to UI
	 */
	public Point2D getScale( ModelPoint mp )
		{
		return getUI().getScale(mp,this);
		}

	/**
	 * Forwards to UI
	 */
	public Point project( ModelPoint mp )
		{
		return getUI().project(mp,this);
		}

	/**
	 * Forwards to UI
	 */
	public ModelPoint unProject( Point p )
		{
		return getUI().unProject(p,this);
		}

	/**
	 * Forwards to UI
	 */
	public void center( Point p )
		{
		getUI().center(p,this);
		}

	/**
	 * Tries to load the NormalLineRenderer
	 */
	public LineRenderer getNormalLineRenderer()
		{
		// Created lazily from "linerenderer.class"; returns null on any failure and leaves the
		// field empty, so later calls retry.
		if (normalLineRenderer == null)
			{
			try
				{
				normalLineRenderer = (LineRenderer) properties.getClass("linerenderer.class").newInstance();
				}
				catch ( Exception e )
					{
					return null;
					}
			}
		return normalLineRenderer;
		}

	/**
	 * Tries to load the ArrowLineRenderer
	 */
	public LineRenderer getArrowLineRenderer()
		{
		// The class named by "arrowlinerenderer.class" must be an ArrowLineRenderer; otherwise the
		// cast fails and null is returned.
		if (arrowLineRenderer == null)
			{
			try
				{
				arrowLineRenderer = (ArrowLineRenderer) properties.getClass("arrowlinerenderer.class").newInstance();
				}
				catch ( Exception e )
					{
					return null;
					}
			}
		return arrowLineRenderer;
		}

	/**
	 * tries to load the TextRenderer
	 */
	public TextRenderer getTextRenderer()
		{
		if (textRenderer == null)
			{
			try
				{
				textRenderer = (TextRenderer) properties.getClass("textrenderer.class").newInstance();
				}
				catch ( Exception e )
					{
					return null;
					}
			}
		return textRenderer;
		}

	/**
	 * Sets a new line renderer
	 */
	public void setLineRenderer( LineRenderer renderer )
		{
		// Replaces only the normal line renderer; the arrow renderer is unaffected.
		normalLineRenderer = renderer;
		}

	/**
	 * Sets a new textrenderer
	 */
	public void setTextRenderer( TextRenderer renderer )
		{
		textRenderer = renderer;
		}

	public void nodeClicked(int clickCount, Node node, boolean bShiftDown, boolean bCenter)
		{
		// Only a single click records the node and may center it; a double click keeps the node
		// remembered before.
		if (clickCount == 1)
			{
			lastMouseClickNode = node;
			if (lastMouseClickNode != null && bCenter)
				centerNode(lastMouseClickNode);
			}

		if (node != null)
			{
			// Without Shift the selection is cleared first, so the click then selects just this
			// node. With Shift the node is toggled; for example, Shift-clicking an already
			// selected node removes only that node.
			if (!bShiftDown)
				getSelectionModel().clearSelection();

			if (getSelectionModel().isElementSelected( node ))
				getSelectionModel().removeSelectionElement( node );
			else
				getSelectionModel().addSelectionElement( node );
			}
		else
			{
			// A click on empty space always clears the whole selection.
			getSelectionModel().clearSelection();
			}
		}

	public void showPopupMenu(Point pt, Node node)
		{
		getUlcHypergraphControl().showPopupMenu(pt, node);
		}

	public boolean showPopup(MouseEvent evt, Node node)
		{
		// On Mac a popup is shown for Ctrl-click or any non-primary button; elsewhere for the
		// platform popup trigger or any non-primary button. The result tells whether a menu was
		// shown.
		if (ClientUtilities.isMac())
			{
			if (evt.isControlDown() || evt.getButton() != MouseEvent.BUTTON1)
				{
				showPopupMenu(evt.getPoint(), node);
				return true;
				}
			}
		else
			{
			if (evt.isPopupTrigger() || evt.getButton() != MouseEvent.BUTTON1)
				{
				showPopupMenu(evt.getPoint(), node);
				return true;
				}
			}
		return false;
		}

	public void setMenuPoint(Point point)
		{
		this.point = point;
		}

	public Point getMenuPoint()
		{
		return point;
		}


	//############ < MouseListener > #################
	public void mouseClicked( MouseEvent e )
		{
		// The logo takes precedence and consumes the click before any hover or element handling.
		if (isOnLogo(e.getPoint()))
			{
			logoClicked(e);
			return;
			}

		// Hover highlighting is cleared so it does not stay over a popup or selection change.
		setHoverElement( null, false );
		Element element = getElement( e.getPoint() );

		// Popupmenu
			if (ClientUtilities.isMac())
			{
			if (e.isPopupTrigger() || e.isControlDown() || e.getButton() == MouseEvent.BUTTON2)
				{
				// Element type 1 is handled as a node; a popup request on anything else falls
				// through to the normal click handling below.
				if (element != null && element.getElementType() == 1)
					{
					setMenuPoint(e.getPoint());
					showPopup(e, (Node) element);
					// The node under the popup is also selected, without centering, so the menu
					// acts on a selected node.
					nodeClicked(1, (Node) element, e.isShiftDown(), false);
					return;
					}
				}
			}
		else if (e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON1)
			{
			if (element != null && element.getElementType() == 1)
				{
				setMenuPoint(e.getPoint());
				showPopup(e, (Node) element);
				nodeClicked(1, (Node) element, e.isShiftDown(), false);
				return;
				}
			}

		if (element != null && element.getElementType() == 1)
			{
			if(e.getClickCount()==1)
				{
				// A plain single click selects the node and centers the view on it.
				nodeClicked(1, (Node) element,e.isShiftDown(),true);
				return;
				}
			else if(e.getClickCount()==2 && lastMouseClickNode!=null)
				{
				// A double click acts on the node remembered from the preceding single click.
				nodeClicked(2, lastMouseClickNode,e.isShiftDown(),false);
				return;
				}

			// Reached only for click counts above two, or for a double click with no remembered
			// node.
			NodeRenderer nr = getNodeRenderer();
			GraphLayoutModel glm = getGraphLayout().getGraphLayoutModel();
			nr.configure( this, glm.getNodePosition( (Node) element ), (Node) element );

			if ( e.getClickCount() == 1 && ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 )
				{
				center(e.getPoint());
				}
			}
		}

	public void mouseMoved( MouseEvent e )
		{
		// Hover follows the pointer; null clears the highlight when no element is under it.
		Element element = getElement( e.getPoint() );
		setHoverElement( element, true );
		}

	public void mousePressed( MouseEvent e )
		{
		// Records the drag start as a model point and switches the UI to draft mode without
		// animation, so dragging redraws quickly.
		if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 )
			{
			draggingStartPoint = getUI().unProject( e.getPoint(), (JComponent) e.getSource() );
			getUI().setAnimation( false );
			getUI().setDraft( true );
			}
		}

	public void mouseReleased( MouseEvent e )
		{
		JComponent c=(JComponent)e.getSource();
		// Restores the default cursor, animation and full-quality drawing, and forgets the drag
		// start so a later drag needs a new press.
		if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 )
			{
			c.setCursor(Cursor.getDefaultCursor());
			draggingStartPoint = null;
			getUI().setAnimation( true );
			getUI().setDraft( false );
			}
		}

	public void mouseEntered( MouseEvent e )
		{
		}

	public void mouseExited( MouseEvent e )
		{
		}

	public void mouseDragged( MouseEvent e )
		{

		JComponent c=(JComponent)e.getSource();
		// Moves the view only while the primary button is held and a press recorded a start point;
		// the view is moved from that model point to the current screen point.
		if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 && draggingStartPoint != null)
			{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			getUI().move( draggingStartPoint, e.getPoint(), c );
			}
		}

	public UIAHypergraphControl getUlcHypergraphControl()
		{
		return ulcHypergraphControl;
		}

	public void setUlcHypergraphControl(UIAHypergraphControl ulcHypergraphControl)
		{
		this.ulcHypergraphControl = ulcHypergraphControl;
		}
   }
