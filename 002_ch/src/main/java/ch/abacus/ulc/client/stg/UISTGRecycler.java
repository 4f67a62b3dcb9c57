/*
 * Keeps per-session pools of released Swing objects so panels and other components can be handed
 * out again instead of being rebuilt. The static factory methods fetch the session's recycler and
 * call claim with a layout class as key. They either build a fresh JPanel with that layout or
 * reconfigure the existing layout of a reused panel. release strips a component of its size hints,
 * parent and children and files it in a pool, where claim can later find it, so a factory only
 * reuses a panel after one has been released.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import com.ulcjava.base.client.UISession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * UISTGRecycler is a tool that allows to claim and reuse UI Components.
 */
public class UISTGRecycler {

	/**
	 * Upper bound on objects held across all pools together; once the count reaches it, release
	 * drops objects instead of pooling them.
	 */
	private final static int MAX_COMPONENT_COUNT = 250000;

	/**
	 * Number of pooled objects summed over every pool: release adds one per object it files, and
	 * claim subtracts one per object it hands out.
	 */
	private int componentCount = 0;

	/**
	 * Pools keyed by class; release files each object under its runtime class, and plain panels
	 * under the class of their layout.
	 */
	private Map<Class, List<Object>> unusedComponents = new HashMap<>();

	public static UISTGRecycler getRecycler(UISession session) {
		// One recycler per session, stored in the session's user parameters under this class's
		// name, so every caller on the same session shares the same pools.
		UISTGRecycler recycler = (UISTGRecycler) session.getUserParameters().get(UISTGRecycler.class.getName());
		if (recycler == null) {
			recycler = new UISTGRecycler();
			session.getUserParameters().put(UISTGRecycler.class.getName(), recycler);
		}
		return recycler;
	}

	public static JPanel getVerticalFlowLayoutPane(UISession session, HAlignment halignment, VAlignment valignment, int hgap, int vgap, boolean hfill, boolean vfill) {
		// Plain panels released with a VerticalFlowLayout are pooled under
		// VerticalFlowLayout.class, so this key finds them; null means none is pooled and a new
		// panel is built.
		JPanel pane = (JPanel) getRecycler(session).claim(VerticalFlowLayout.class);
		if (pane == null) {
			pane = new JPanel();
			pane.setLayout(new VerticalFlowLayout(halignment, valignment));
		} else {
			((VerticalFlowLayout)pane.getLayout()).setVAlignment(valignment);
			((VerticalFlowLayout)pane.getLayout()).setHAlignment(halignment);
		}
		// Fill flags and gaps are set here for both new and reused panels, because the constructor
		// above only takes the alignments.
		VerticalFlowLayout layout = (VerticalFlowLayout)pane.getLayout();
		layout.setHfill(hfill);
		layout.setVfill(vfill);
		layout.setHgap(hgap);
		layout.setVgap(vgap);
		return pane;
	}

	public static JPanel getFlowLayoutPane(UISession session, int alignment, int hgap, int vgap) {
		JPanel pane = (JPanel)getRecycler(session).claim(FlowLayout.class);
		if (pane == null) {
			pane = new JPanel();
			pane.setLayout(new FlowLayout(alignment, hgap, vgap));
		} else {
			// A reused panel keeps its layout instance, so alignment and gaps are overwritten to
			// replace the settings from its previous use.
			FlowLayout layout = (FlowLayout) pane.getLayout();
			layout.setAlignment(alignment);
			layout.setHgap(hgap);
			layout.setVgap(vgap);
		}
		return pane;
	}

	public static JPanel getBorderLayoutPane(UISession session, int hgap, int vgap) {
		JPanel pane = (JPanel)getRecycler(session).claim(BorderLayout.class);
		if (pane == null) {
			pane = new JPanel();
			pane.setLayout(new BorderLayout(hgap, vgap));
		} else {
			BorderLayout layout = (BorderLayout) pane.getLayout();
			layout.setHgap(hgap);
			layout.setVgap(vgap);
		}
		return pane;
	}

	public static JPanel getGridLayoutPane(UISession session, int rows, int columns, int hgap, int vgap) {
		JPanel pane = (JPanel)getRecycler(session).claim(GridLayout.class);
		if (pane == null) {
			pane = new JPanel();
			pane.setLayout(new GridLayout(rows, columns, hgap, vgap));
		} else {
			GridLayout layout = (GridLayout) pane.getLayout();
			layout.setRows(rows);
			layout.setColumns(columns);
			layout.setHgap(hgap);
			layout.setVgap(vgap);
		}
		return pane;
	}

	/**
	 * claim an unused component.
	 *
	 * @param clazz
	 *            Class of Component
	 * @return Component instance or null
	 */
	public Object claim(Class clazz) {
		// Taking index 0 hands out the oldest released object first; a missing or empty pool gives
		// null and leaves the count unchanged.
		List<Object> components = unusedComponents.get(clazz);
		Object result = null;
		if (components != null && components.size() > 0) {
			result = components.remove(0);
			componentCount--;
		}
		return result;
	}

	/**
	 * Release an unused component, so it can be reused.
	 *
	 * @param object Component
	 */
	public void release(Object object) {
		if (object != null && componentCount < MAX_COMPONENT_COUNT) {
			Class key = object.getClass();
			// A plain JPanel is keyed by its layout's class so the factory methods can ask for a
			// panel with a given layout; JPanel subclasses and panels without a layout stay under
			// their own class.
			if (key == JPanel.class && ((JPanel) object).getLayout() != null) {
				key = ((JPanel) object).getLayout().getClass();
			}
			List<Object> components = unusedComponents.get(key);
			if (components == null) {
				components = new ArrayList<>();
				unusedComponents.put(key, components);
			}
			// The contains check stops the same object being pooled twice, which would let two
			// callers claim one instance; it is a linear scan of that pool.
			if (!components.contains(object)) {
				if (object instanceof Component) {
					Component component = (Component) object;
					// Clearing size hints, detaching from the parent and emptying panels means a
					// claimed component starts without leftover sizing or children.
					component.setPreferredSize(null);
					component.setMinimumSize(null);
					component.setMaximumSize(null);
					if (component.getParent() != null) {
						component.getParent().remove(component);
					}
					if (component instanceof JPanel) {
						((JPanel) component).removeAll();
					}
				}
				componentCount++;
				components.add(object);
			}
		} else {
			// Null objects are ignored silently; only a full recycler logs, and the object is then
			// not pooled.
			if (object != null) {
				System.out.println("UASTGRecycler.release(): UASTGRecycler is full. componentCount = " + componentCount);
			}
		}
	}
}
