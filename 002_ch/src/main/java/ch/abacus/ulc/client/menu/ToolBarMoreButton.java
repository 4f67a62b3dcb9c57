/*
 * A toggle button sits at the edge of a toolbar, shows itself when the toolbar's last item no
 * longer fits in the visible area, and on click lists the cut-off items in a popup menu. Resize
 * events from the toolbar (through the inner listener) and from ancestors drive showOrHideButton.
 * That logic runs only while setShowable(true) has registered those listeners. In footer mode a
 * second toolbar child panel is shrunk to zero size when space runs out. Its sizes are kept in
 * hidden, hiddenSize and hiddenPreferredSize and restored once the button is invisible again.
 */
package ch.abacus.ulc.client.menu;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.ulc.client.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ToolBarMoreButton extends JToggleButton implements ActionListener, HierarchyBoundsListener {
	
	private JComponent mToolBar;
	
	private ToolBarListener mToolBarListener;
	
	/**
	 * When true, showOrHideButton also collapses the toolbar's second child if it is a JPanel.
	 */
	private boolean footerMode;
	
	/**
	 * The collapsed panel, or null when none is collapsed; a non-null value also blocks a second
	 * collapse.
	 */
	Container hidden;
	/**
	 * Size and preferred size of hidden taken just before collapsing, put back when it is
	 * restored.
	 */
	Dimension hiddenSize, hiddenPreferredSize;
	
	public ToolBarMoreButton(JComponent toolbar) {
		super();
		mToolBar = toolbar;
		mToolBarListener = new ToolBarListener();
		
		this.setBorder(new EmptyBorder(2, 2, 2, 2));
		setBackground(UIManager.getColor("ToolBar.background"));
		setIcon(Utilities.getIconByID(Icons.ARROW_RIGHT_BLACK));
		addActionListener(this);
		setFocusPainted(false);
		setFocusable(false);
	}
	
	public void setFooterMode(boolean mode){
		this.footerMode = mode;
	}
	
	  @Override
    public void ancestorResized(HierarchyEvent e) {
        // Skips while the toolbar has no visible width, since fitsIntoToolBar would then report
        // that nothing fits.
        if (mToolBar.getVisibleRect().width > 0) {
            showOrHideButton();
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent e) {
    }    

	/**
	 * Turning on only when not already on keeps the listeners from being added twice; isShowable
	 * tests whether mToolBarListener is registered on the toolbar.
	 */
	public void setShowable(boolean show) {
		if (show && !isShowable()) {
			Component[] comps = mToolBar.getComponents();
			mToolBar.removeAll();
			for (Component comp : comps) {
				mToolBar.add(comp);
			}
			mToolBar.addComponentListener(mToolBarListener);
			this.addHierarchyBoundsListener(this);
			// Sets visibility right away instead of waiting for the next resize.
			showOrHideButton();
		} else if (!show) {
			mToolBar.removeComponentListener(mToolBarListener);
			this.removeHierarchyBoundsListener(this);
			setVisible(false);
		}
	}
	
	public boolean isShowable() {
		for (ComponentListener cl : mToolBar.getComponentListeners()) {
			if (cl == mToolBarListener) return true; 
		}
		return false;
	}
	
	public void actionPerformed(ActionEvent e) {
		// The popup is rebuilt on every click, so it reflects the current widths.
		final JPopupMenu popup = new JPopupMenu();
		popup.setFocusable(false);
				
		Component[] comp = calcComponents();
		Rectangle visibleRect = mToolBar.getVisibleRect();
		for (Component c : comp) {
			// The visible rect is read once and reused for every component.
			if (!fitsIntoToolBar(c, visibleRect)) {
				addToPopUp(c, popup);
			}
		}
		
		// Every child of a collapsed footer panel is listed, since none of them is on screen.
		if (hidden  != null){
			for (int i = 0; i < hidden.getComponentCount(); i++){
				addToPopUp(hidden.getComponent(i), popup);				
			}
		}

		// deselect button afterwards
		popup.addPopupMenuListener(new PopupMenuListener() {
		
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Unpresses the toggle when the popup closes.
				setSelected(false);
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The popup is new per click, so Escape is bound afresh each time it opens.
				popup.registerKeyboardAction(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						popup.setVisible(false);
					}
					
				}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),  JComponent.WHEN_IN_FOCUSED_WINDOW);
			}	
		});
		
		popup.show(this, 0, getHeight());
		
	}
	
	
	/**
	 * Buttons with a "popup" client property become submenus copied from that popup, with the
	 * button's text and icon. Other buttons become menu-item copies and separators become popup
	 * separators. Any other component is left out.
	 */
	private void addToPopUp(Component comp, JPopupMenu popup) {
		if (comp instanceof AbstractButton) {
			AbstractButton btn = (AbstractButton) comp;
			if (((JComponent) comp).getClientProperty("popup") != null) {
				JPopupMenu p = (JPopupMenu) ((JComponent) comp).getClientProperty("popup");
				JMenu menu = ToolBarMoreButton.cloneMenu(p);
				menu.setText(btn.getText());
				menu.setIcon(btn.getIcon());
				popup.add(menu);
			} else {
				popup.add(cloneButton(btn));
			}
		} else if (comp instanceof JSeparator) {
			popup.addSeparator();
		}
	}
	
	
	/**
	 * berechnet die Komponenten, welche im ToolBar enthalten sind
	 * 
	 * @return Eine Liste der Komponenten
	 */
	private JComponent[] calcComponents() {
		// Looks first inside the toolbar's first child and falls back to the toolbar itself if
		// that yields nothing. It needs at least one child, and that child must be a JComponent.
		ArrayList<JComponent> comps = getChildComponents((JComponent) mToolBar.getComponent(0));
		if (comps.size() == 0) {
			comps = getChildComponents(mToolBar);
		}
		return comps.toArray(new JComponent[comps.size()]);
	}
	
	
	private ArrayList<JComponent> getChildComponents(JComponent component) {
		ArrayList<JComponent> childComponents = New.arrayList();
		// Depth-first: each JPanel is replaced by its own flattened children, other JComponents
		// are kept, and non-Swing components are dropped.
		for (int i = 0; i < component.getComponentCount(); i++) {
			Component comp = component.getComponent(i);
			if (comp instanceof JComponent) {
				if (comp instanceof JPanel) {
					childComponents.addAll(getChildComponents((JComponent) comp));
				} else {
					childComponents.add((JComponent) comp);
				}
			}		
		}
		return childComponents;
	}
	
	/**
	 * eigenständig kalkuliert, ob die Komponente angezeigt werden muss
	 * 
	 */
	public void showOrHideButton() {
		

		if (isShowable()) {
			
			
			if (mToolBar.getComponentCount() > 0) {
				JComponent[] comps = calcComponents();
				if (comps.length > 0) {
					// Only the last flattened component is tested; if it fits, all are taken to
					// fit and the button is hidden.
					Component comp = comps[comps.length-1];					
					boolean visible = fitsIntoToolBar(comp, null);
					setVisible(!visible);
							
					if (footerMode) {
						// compress right panel if not all components fit in
						if ((!visible && hidden == null) && mToolBar.getComponentCount() > 1 && mToolBar.getComponent(1) instanceof JPanel){
							removeRightAligned();
						}
					}
				}
			} else {
				setVisible(false);
			}
		}

		

		// Runs even when not showable: once the button is invisible, the collapsed panel gets its
		// saved sizes back.
		if (footerMode && !isVisible() && hidden != null) {
			hidden.setPreferredSize(hiddenPreferredSize);
			hidden.setSize(hiddenSize);
			hidden = null;
		}	
		

		if (footerMode && hidden == null && mToolBar.getComponentCount() > 1 && mToolBar.getComponent(1) instanceof JPanel) {
			// Example: toolbar 300 wide, children 200 and 150 wide gives 300 < 350, so the right
			// panel collapses. This test uses current widths, not the visible rect.
			if (mToolBar.getWidth() < mToolBar.getComponent(0).getWidth() + mToolBar.getComponent(1).getWidth()) {
				// compress right panel if not all components fit in
				removeRightAligned();
			}
		} 

		
	}
	
	private void removeRightAligned(){
		// Sizes are saved before being zeroed so a later restore can put them back. The button is
		// shown because its popup now lists this panel's children.
		hidden = (Container) mToolBar.getComponent(1);
		hiddenSize = hidden.getSize();
		hiddenPreferredSize = hidden.getPreferredSize();
		hidden.setPreferredSize(new Dimension(0, 0));
		hidden.setSize(0, 0);
		setVisible(true);
	}
	
	
	/**
	 * A component fits when its right edge (x plus width, in its parent's coordinates) lies within
	 * the visible width. For example, x=250 and width 60 against 300 gives 310 > 300, so it does
	 * not fit. Zero visible width counts as nothing fitting.
	 */
	private boolean fitsIntoToolBar(Component comp, Rectangle rect) {
		if (rect == null) {
			rect = mToolBar.getVisibleRect();
		}
	
		if (rect.width == 0)
			return false;
		
		return (comp.getLocation().x + comp.getWidth() <= rect.getWidth());
	}
	
	public static JMenu cloneMenu(JPopupMenu menu) {
		// Components that are neither buttons nor separators are added as they are, which moves
		// them out of the source popup, since a Swing component has only one parent.
		JMenu res = new JMenu();
		for (Component comp : menu.getComponents()) {
			if (comp instanceof AbstractButton) {
				res.add(cloneButton((AbstractButton) comp));
			} else if (comp instanceof JSeparator) {
				res.addSeparator();
			} else {
				res.add(comp);
			}
		}
		return res;
	}

	@Nonnull
	private static JMenuItem cloneButton(@Nonnull final AbstractButton toClone) {
		final JMenuItem res;
		if (toClone instanceof JCheckBox) {
			final JCheckBox chk = (JCheckBox)toClone;
			final JCheckBoxMenuItem chkBox = new JCheckBoxMenuItem();
			chkBox.setSelected(chk.isSelected());			
			chkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					chk.setSelected(chkBox.isSelected());					
				}
			});
			res = chkBox;
		} else {
			res = new JMenuItem();
		}
		res.setRolloverEnabled(false);
		res.setRolloverIcon(toClone.getRolloverIcon());
		res.setRolloverSelectedIcon(toClone.getRolloverSelectedIcon());
		res.setAction(toClone.getAction());
		res.setActionCommand(toClone.getActionCommand());
		res.setFocusable(toClone.isFocusable());
		res.setText(toClone.getText());
		res.setIcon(toClone.getIcon());
		res.setBackground(toClone.getBackground());		
		// A white foreground is not copied, leaving the menu item's default colour.
		if (!Color.white.equals(toClone.getForeground())) {
			res.setForeground(toClone.getForeground());
		}
		res.setEnabled(toClone.isEnabled());
		res.setBorder(toClone.getBorder());
		for (ActionListener l : toClone.getActionListeners()) {
			// The action itself is skipped because setAction already registered it as a listener.
			if (l != toClone.getAction()) {
				res.addActionListener(l);
			}
		}
		return res;
	}
	
	/**
	 * extra Listener, um die Aenderungen beobachten zu koennen
	 * 
	 */
	private class ToolBarListener extends ComponentAdapter {
		/**
		 * Re-runs the fit check on every toolbar resize while showable.
		 */
		@Override
		public void componentResized(ComponentEvent e) {
			showOrHideButton();
		}
	}
}
