/*
 * The client-side ULC toolbar's Swing widget is a BorderLayout panel with an AbacusToolBar in the
 * centre and a ToolBarMoreButton on the east edge, optionally painted with a gradient.
 * createBasicObject builds that structure. getBasicComponent returns the panel, while
 * getBasicToolBar returns the inner toolbar, so most calls act on the inner one. Menus and menu
 * items added to the toolbar become flat JButtons that copy the item and follow its later property
 * changes. setTransferHandler installs a drop target whose listener frames the toolbar in grey
 * during a drag and clears the frame afterwards.
 */
package ch.abacus.ulc.client.menu;

import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UIToolBar;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.AbstractResetableIterator;
import com.ulcjava.base.client.dnd.DnDData;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputAdapter;

public class UIAToolBar extends UIToolBar {

	/**
	 * Drop data that reports the id of the toolbar it was created for.
	 */
	public static class DnDTooolbarData extends DnDData {
		private UIAToolBar mToolbar;

		public DnDTooolbarData(UIAToolBar toolbar, String text) {
			super(text);
			this.mToolbar = toolbar;
		}

		public int getComponentId() {
			return mToolbar.getId();
		}
	}

	public class ButtonRendererIterator extends AbstractResetableIterator {
		public ButtonRendererIterator() {
			super(getBasicToolBar());
		}

		/**
		 * Each result is a new non-floatable JToolBar copying the basic toolbar's colours, opacity
		 * and size. Its bounds are converted from the parent's coordinates into the toolbar's own.
		 */
		protected Object calculateResult(Object parameter) {
			BasicToolBar toolBar = (BasicToolBar) parameter;
			JToolBar bar = new JToolBar();
			bar.setFloatable(false);
			bar.setBackground(toolBar.getBackground());
			bar.setForeground(toolBar.getForeground());
			bar.setOpaque(toolBar.isOpaque());
			bar.setSize(toolBar.getSize());
			bar.setBounds(SwingUtilities.convertRectangle(toolBar.getParent(), toolBar.getBounds(), toolBar));
			return bar;
		}
	}

	private class AbacusToolBar extends BasicToolBar {

		private AbacusToolBar() {
			super(UIAToolBar.this);
		}

		/**
		 * Every component is made non-opaque, and the cast means only JComponents can be added.
		 * JMenus are replaced by buttons that open their popup and other JMenuItems by plain
		 * button copies. Panels and everything else go in unchanged.
		 */
		@Override
		public void add(Component comp, Object constraints, int index) {
			//content pane of toolbar is transparent
			((JComponent)comp).setOpaque(false);
			//make sure, the single menu and item buttons have the same style
			if (comp instanceof JMenu) {
				JMenu menu = (JMenu) comp;
				super.add(getMenuButton(menu), constraints, index);
			} else if (comp instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) comp;
				super.add(getMenuItemButton(menuItem), constraints, index);
            } else if (comp instanceof JPanel) {
                super.add(comp, constraints, index);
			} else {
				super.add(comp, constraints, index);
			}
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// The rect is set by the drop listener and drawn after the normal paint so it sits on
			// top.
			if (mDragUnderFeedbackRect != null) {
				g.setColor(Color.gray);
				g.drawRect(mDragUnderFeedbackRect.x, mDragUnderFeedbackRect.y, mDragUnderFeedbackRect.width, mDragUnderFeedbackRect.height);
			}
		}

        /**
         * The JMenu's popup opens below the button on click. It is also stored as the "popup"
         * client property, which ToolBarMoreButton reads to rebuild it as a submenu.
         */
        private JButton getMenuButton(JMenu toClone) {
            final JButton res = getMenuItemButton(toClone);
            for (MenuElement e : toClone.getSubElements()) {
                if (e instanceof JPopupMenu) {
                    final JPopupMenu popup = (JPopupMenu) e;
                    res.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            popup.show(res, 0, AbacusToolBar.this.getHeight());
                        }

                    });
                    res.putClientProperty("popup", popup);
                }
            }
            return res;
        }

        private JButton getMenuItemButton(JMenuItem toClone) {
            final JButton res = new JButton();
            res.setText(toClone.getText());
            res.setComponentPopupMenu(toClone.getComponentPopupMenu());
            res.setIcon(toClone.getIcon());
            res.setBorder(new EmptyBorder(2, 2, 2, 2));
            res.setRolloverEnabled(toClone.isRolloverEnabled());
            res.setMnemonic(toClone.getMnemonic());
            res.setFocusable(toClone.isFocusable());
            res.setIconTextGap(toClone.getIconTextGap());
            res.setBackground(toClone.getBackground());
            res.setBorderPainted(toClone.isBorderPainted());
            // setAction takes text and icon from the action, replacing the values copied above;
            // the enabled state is copied again after it.
            if (toClone.getAction() != null) {
                res.setAction(toClone.getAction());
            }
            res.setForeground(toClone.getForeground());
            res.setEnabled(toClone.isEnabled());
            res.setOpaque(toClone.isOpaque());
            res.setContentAreaFilled(toClone.isContentAreaFilled());
            for (ActionListener l : toClone.getActionListeners()) {
                // The action is skipped because setAction already registered it as a listener.
                if (l != toClone.getAction()) {
                    res.addActionListener(l);
                }
            }
            // mirror property changes of the menu item onto the button via its bean setters
            toClone.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Example: a "text" change becomes "Text", so setText is looked up among
                    // JButton's bean write methods and called with the new value. Properties with
                    // no matching setter are ignored, as are calls that throw access or invocation
                    // errors.
                    String propName = capitalize(evt.getPropertyName());
                    String methodName = "set" + propName;
                    try {
                        // JButton's bean info is looked up again on every property change.
                        BeanInfo bi = Introspector.getBeanInfo(JButton.class);
                        for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
                            try {
                                if (pd.getWriteMethod() != null && pd.getWriteMethod().getName().equals(methodName)) {
                                    Method m = pd.getWriteMethod();
                                    m.invoke(res, evt.getNewValue());
                                }
                            } catch (IllegalAccessException e) {
                                // Do Nothing
                            } catch (InvocationTargetException e) {
                                // Do Nothing
                            }
                        }
                    } catch (IntrospectionException e) {
                        // Do Nothing
                    }
                }
            });

            return res;

        }

        /**
         * Locale.ENGLISH keeps upper-casing independent of the default locale, so a name starting
         * with "i" still maps to the ASCII setter.
         */
        private String capitalize(String name) {
            if (name == null || name.length() == 0) {
                return name;
            }
            return name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
        }
	}

	public class ToolbarDropTargetListener extends AbstractDropTargetListener {

		public ToolbarDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
			super(transferHandlerAdapter);
		}

		protected void saveComponentState(Component component) {
			// no state to save
		}

		/**
		 * Clears the feedback frame and repaints. Drops use this too, through
		 * restoreComponentStateForDrop.
		 */
		protected void restoreComponentState(Component component) {
			mDragUnderFeedbackRect = null;
			getBasicToolBar().repaint();
		}

		protected void restoreComponentStateForDrop(Component component) {
			restoreComponentState(component);
		}

		protected void updateInsertionLocation(Component component, Point location) {
			// Recomputes only when the pointer moved. The frame always spans the whole toolbar
			// minus one pixel each way, because drawRect covers width plus one pixel.
			if (!location.equals(mLastLocation)) {
				mDragUnderFeedbackRect = new Rectangle(0, 0, getBasicToolBar().getWidth() - 1, getBasicToolBar().getHeight() - 1);
				getBasicToolBar().repaint();
			}
			mLastLocation = location;
		}

		protected IDnDData createDropData(DropTargetDropEvent event) {
			// Carries this toolbar's id with empty text.
			return new DnDTooolbarData(UIAToolBar.this, "");
		}
	}

	/**
	 * Overrides nothing, so its mouse handlers do nothing.
	 */
	private static class DnDMouseInputAdapter extends MouseInputAdapter {}

	private AbacusToolBar mToolbar;

	private JPanel mToolBarPanel;

	private ToolBarMoreButton mToolBarMoreButton;

	private boolean mDragEnabled;

	private UITransferHandlerAdapter mTransferHandlerAdapter;

	private Point mLastLocation;

	private Rectangle mDragUnderFeedbackRect;

	private DnDMouseInputAdapter mDnDMouseInputAdapter;

	/**
	 * The gradient fields are read by the panel's paintComponent; changing them does not repaint
	 * by itself.
	 */
	private boolean m_GradientEnabled = false;

	private Color m_GradientStart = null;

	private Color m_GradientEnd = null;

	private GradientType m_GradientType;

	public void setShowMoreButton(boolean showMoreButton) {
		mToolBarMoreButton.setShowable(showMoreButton);
	}

	public void setGradientEnabled(boolean _Enabled) {
		m_GradientEnabled = _Enabled;
	}

	public void setGradientStart(Color start) {
		m_GradientStart = start;
	}

	public void setGradientEnd(Color end) {
		m_GradientEnd = end;
	}

	/**
	 * Enum.valueOf throws for a null or unknown name.
	 */
	public void setGradientType(String _gradientType) {
		m_GradientType = GradientType.valueOf(_gradientType);
	}
	
	public void setComponentName(String name) {	
		mToolbar.setName(name);	
		mToolBarPanel.setName(name);		
	}

	@Override
	public void setComponentPopupMenu(final UIPopupMenu componentPopupMenu) {
		super.setComponentPopupMenu(componentPopupMenu);
		// A null argument leaves the inner toolbar's popup as it was.
		if (componentPopupMenu != null) {
			getBasicToolBar().setComponentPopupMenu(componentPopupMenu.getBasicPopupMenu());
		}
	}

	/**
	 * Must run before the other methods here, since they dereference the fields created here.
	 */
	protected Object createBasicObject(Object[] arguments) {
		this.mToolbar = new AbacusToolBar();
		this.mToolBarPanel = new JPanel(new BorderLayout()) {
			@Override
			protected void paintComponent(Graphics g) {

				// The gradient is drawn first, then the normal panel painting runs.
				if (m_GradientEnabled) {
					GradientPainter.fillWithGradient(this, g, m_GradientStart, m_GradientEnd, m_GradientType);
				}

				super.paintComponent(g);
			}

		};
		mToolBarPanel.add(mToolbar, BorderLayout.CENTER);
		this.mToolBarMoreButton = new ToolBarMoreButton(mToolbar);
		// The more button starts hidden, with no listeners, until setShowMoreButton(true).
		this.mToolBarMoreButton.setShowable(false);
		mToolBarPanel.add(mToolBarMoreButton, BorderLayout.EAST);
		
		// allow background color to show through
		mToolbar.setOpaque(false);
		
		// The inner toolbar is the basic object, while getBasicComponent hands out the enclosing
		// panel.
		return mToolbar;
	}

	public Component getBasicComponent() {
		return mToolBarPanel;
	}

	public BasicToolBar getBasicToolBar() {
		return mToolbar;
	}

	public void removeAll() {
		// Clears only the inner toolbar; the panel and the more button stay.
		getBasicToolBar().removeAll();
	}

	public void setDragEnabled(boolean dragEnabled) {
		mDragEnabled = dragEnabled;
	}
	
	public boolean getDragEnabled() {
		return mDragEnabled;
	}

	public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {

		// Removes the previous adapter so repeated calls don't stack listeners.
		if (mDnDMouseInputAdapter != null) {
			getBasicToolBar().removeMouseListener(mDnDMouseInputAdapter);
			getBasicToolBar().removeMouseMotionListener(mDnDMouseInputAdapter);
		}

		mDnDMouseInputAdapter = new DnDMouseInputAdapter();

		getBasicToolBar().addMouseListener(mDnDMouseInputAdapter);
		getBasicToolBar().addMouseMotionListener(mDnDMouseInputAdapter);

		// Assigned before createDropTargetListener, which reads this field; the adapter must be
		// non-null, since its target actions are read below.
		this.mTransferHandlerAdapter = transferHandlerAdapter;
		AbstractDropTargetListener dropTargetListener = createDropTargetListener();

		getBasicToolBar().setDropTarget(new DropTarget(getBasicToolBar(), mTransferHandlerAdapter.getTargetActions(), dropTargetListener));
	}

	public UITransferHandlerAdapter getTransferHandlerAdapter() {
		return mTransferHandlerAdapter;
	}

	protected AbstractDropTargetListener createDropTargetListener() {
		return new ToolbarDropTargetListener(mTransferHandlerAdapter);
	}
}
