/*
 * A JPanel that keeps a registry of component information entries in step with its AWT children,
 * so components can later be looked up by name. It also stores the anchoring constraint size that
 * LocalAnchoringLayoutManager reads in resizeComponent, plus an area-in-use size. The bounded add
 * method registers a component with the manager, sets its anchor flags and adds it to the panel.
 * It then gives the component its starting bounds, from which the manager measures edge offsets on
 * the first layout.
 */
package ch.abacus.ulc.client.vnc.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class LocalAnchoringLayoutPanel extends JPanel {
	
	/**
	 * Replaced entirely by removeAll, so its entries are dropped together with the children.
	 */
	LocalAnchoringComponentInformationRegistry m_ComponentRegistry;

	/**
	 * The size the manager measures edge offsets against; while it is null, no offsets are
	 * recorded for this panel's children and they keep their current bounds.
	 */
	private Dimension dimAnchoringConstraints= null;
	private Dimension dimAreaInUse= new Dimension(0,0);

	//Constructors
	public LocalAnchoringLayoutPanel(LayoutManager mgr) {
		super(mgr);
		m_ComponentRegistry = new LocalAnchoringComponentInformationRegistry();
		// Every panel gets the listener that prints size details on a mouse press.
		addMouseListener(new LocalAnchoringLayoutPanel.DebugAnchoringLayoutPanelMouseListener(this));
	}
	
    public void setSize(int cx, int cy) {
		super.setSize(cx, cy);
    }
    
    public void setSize(Dimension dim) {
		super.setSize(dim);
    }
    
	// Component Overrides
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}
	public void setPreferredSize(Dimension dim) {
		super.setPreferredSize(dim);
	}
	
	
	//Anchoring specific
	public Dimension getAnchoringConstraints() {
		return dimAnchoringConstraints;
		}
	/**
	 * Should be set before the first layout, so that offsets are recorded against this size rather
	 * than skipped.
	 */
	public void setAnchoringConstraints(int cx, int cy) {
		dimAnchoringConstraints = new Dimension(cx, cy);
		}
	
	// Component overrides
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		}
		
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		}
	
	public void setAreaInUse(int cx, int cy) {
		dimAreaInUse = new Dimension(cx,cy);
	}
	
	public Dimension getAreaInUse() {
		return dimAreaInUse;
	}
	
	// Container overrides
	public void add(Component comp, String componentName) {
	
	   	// The component is added to the container first and then recorded in the registry only if
	   	// no entry exists yet, so adding it twice still leaves one entry.
	   	super.add(comp, componentName);
	   	
		LocalAnchoringComponentInformation compInfo = m_ComponentRegistry.getComponentInformation(comp);
		if (compInfo == null)
			createComponent(comp,componentName);

	}
	
	public void createComponent(Component comp, String componentName) {
		m_ComponentRegistry.addComponent(comp);
	}
	
	
	/**
	 * Returns null when no registered component has that name.
	 */
	public Component findComponentByName(String sName){
		if (m_ComponentRegistry != null) {
			LocalAnchoringComponentInformation info = m_ComponentRegistry.getComponentInformationByName(sName);
			if (info != null) {
				return (info.getComponent());
				}
			else {
				;
				}
			}
		else {
			;
			}
		return null;
	}
		
 	public void removeAll() {
		super.removeAll();
		m_ComponentRegistry = new LocalAnchoringComponentInformationRegistry();
		}

	/**
	 * Removes the child, then its registry entry if one exists.
	 */
	public void remove(Component comp) {
		super.remove(comp);
		LocalAnchoringComponentInformation compInfo = m_ComponentRegistry.getComponentInformation(comp);
		if (compInfo != null) {
			m_ComponentRegistry.removeComponent(comp);
			}
		else
			;	
		}
		
	public LocalAnchoringComponentInformation getComponentInformation(Component theComponent) {
		return m_ComponentRegistry.getComponentInformation(theComponent);
		}
	
	// There is a little bit of magic here:  create scrollbars automatically for any visual components which are tables
	public void add(JComponent comp, int x, int y, int width, int height, boolean left, boolean right, boolean top, boolean bottom) {
		// The layout must be a LocalAnchoringLayoutManager, or this cast throws
		// ClassCastException. A table is wrapped in a JScrollPane named after the table plus
		// "_Scroll", and both the table and the pane get the requested bounds.
		LocalAnchoringLayoutManager mgr = (LocalAnchoringLayoutManager) getLayout();
		String name = comp.getName();
		
		if (comp instanceof JTable) {
			JScrollPane scrollPane = new JScrollPane(comp);
			name = comp.getName() + "_Scroll";
			mgr.addLayoutComponent(name, scrollPane);
			mgr.setAnchoring (scrollPane, left, right, top, bottom);
			add(scrollPane, name);
			comp.setLocation(x, y);
			comp.setSize(width, height);
			scrollPane.setLocation(x, y);
			scrollPane.setSize(width, height);
			}
		else {
			mgr.addLayoutComponent(name, comp);
			mgr.setAnchoring (comp, left, right, top, bottom);
			add(comp, name);
			// Bounds are set after adding, because the manager takes its first offsets from the
			// component's current location and size.
			comp.setLocation(x, y);
			comp.setSize(width, height);
			}
		}


	/**
	 * On a mouse press, prints the class, name and current, preferred, minimum and maximum sizes
	 * of the panel and of its parent; all other mouse events do nothing.
	 */
	class DebugAnchoringLayoutPanelMouseListener implements MouseListener {
		
		private LocalAnchoringLayoutPanel panel;
		
		public DebugAnchoringLayoutPanelMouseListener (LocalAnchoringLayoutPanel panel) {
			this.panel = panel;
			}

		public void mouseClicked (MouseEvent e) {
			return;
			}
		
		public void report(Container comp) {
			System.out.println("Its class is " + comp.getClass().getName());

			System.out.println(comp.getName() + " size is " + comp.getSize().toString());
			if (comp.getPreferredSize() != null)
				System.out.println(comp.getName() + " preferred size is " + comp.getPreferredSize().toString());
			else
				;
			if (comp.getMinimumSize() != null)
				System.out.println(comp.getName() + " minimum size is " + comp.getMinimumSize().toString());
			else
				;
			if (comp.getMaximumSize() != null)
				System.out.println(comp.getName() + " maximum size is " + comp.getMaximumSize().toString());
			else
				;
			}
		
		public void mousePressed (MouseEvent e) {
			System.out.println("Hello.  You pressed on " + this.panel.getName());
			report(this.panel);
			if (this.panel.getParent() != null) {
				System.out.println("The parent is " + this.panel.getParent().getName());
				report(this.panel.getParent());
				}
			else
				;
			return;
			}
		
		public void mouseReleased (MouseEvent e) {
			return;
			}
		
		public void mouseEntered (MouseEvent e) {
			return;
			}
		
		public void mouseExited (MouseEvent e) {
			return;
			}
		
	}

}
