package ch.abacus.ulc.client.filechooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * <p>Basisklasse für alle Table's</p>
 */

public class UICTable
	extends JTable
{
	static final long serialVersionUID = 2787087836860118720L;

	private Hashtable mLocalDefaultRenderersByColumnClass;
  private Hashtable mLocalTooltipTexts= new Hashtable();

	/**
	 * Constructs a default <code>UICTable</code> that is initialized with a default
	 * data model, a default column model, and a default selection
	 * model.
	 *
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public UICTable() {
		super();
	}
	/**
	 * Constructs a <code>UICTable</code> that is initialized with the given
	 * data model. If the model is a <code>TableRowSorter</code>, it is hooked
	 * to the table's header and keys.
	 */

	public UICTable(TableModel tm) {
		super(tm);
		InputMap map = getInputMap();
		// Binds Enter to a no-op action, replacing the default Enter behaviour of the table.
		map.put(KeyStroke.getKeyStroke("ENTER"), "emptyAction");
		getActionMap().put("emptyAction", new AbstractAction() {
		  public void actionPerformed(ActionEvent e) {
			;
		  }
		});
		setRowSelectionAllowed(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		setIntercellSpacing(new Dimension(0, 0));
		setShowVerticalLines(false);
		getTableHeader().setReorderingAllowed(false);
        // With no editor for Object, cells of column classes without their own default editor
        // cannot be edited.
        setDefaultEditor(Object.class, null);
        try {
            // The cast serves as a type test; a ClassCastException just means the model is not a
            // TableRowSorter and no listeners are added.
            TableRowSorter ts = (TableRowSorter) tm;
            ts.addMouseListenerToHeaderInTable(this);
            ts.addKeyListenerToTable(this);
        } catch (ClassCastException e) { /* no sorter instance */
        }
	}

	/**
	 * @return Map from each default TableCellRenderer instance used in this table to its own
   * TwoColorCellRenderer wrapper. The comparison of the renderers is done on an "object-by-object" base.
	 */
	private Hashtable getLocalDefaultRenderersByColumnClass() {
		if (mLocalDefaultRenderersByColumnClass == null) {
			mLocalDefaultRenderersByColumnClass = new Hashtable();
		}
		return mLocalDefaultRenderersByColumnClass;
	}


	/**
	 * Each default renderer is wrapped once in a TwoColorCellRenderer and the wrapper is cached by
	 * renderer instance, so repeated calls return the same wrapper.
	 */
	public TableCellRenderer getDefaultRenderer(Class columnClass) {
		if (columnClass == null) {
			return null;
		} else {
			Object renderer = defaultRenderersByColumnClass.get(columnClass);
			if (renderer != null) {
				Hashtable localDefaultRenderersByColumnClass = getLocalDefaultRenderersByColumnClass();
				if (!localDefaultRenderersByColumnClass.containsKey(renderer)) {
					TwoColorCellRenderer tccr;
					if (renderer instanceof TwoColorCellRenderer) {
						tccr = (TwoColorCellRenderer)renderer;
					} else {
                        // Neu mit dem TwoColorCellRenderer umwickeln
						tccr = new TwoColorCellRenderer((TableCellRenderer)renderer);
					}
					localDefaultRenderersByColumnClass.put(renderer, tccr);
				}
				return (TableCellRenderer)mLocalDefaultRenderersByColumnClass.get(renderer);
			} else {
				// Walks up the class hierarchy; this ends with null once the superclass of Object
				// is reached.
				return getDefaultRenderer(columnClass.getSuperclass());
			}
		}
	}

	public String getToolTipText(MouseEvent evt) {
	    if (getRowCount() == 0) {
	        return null;
    	}
    	int rowAtPoint = rowAtPoint(evt.getPoint());
    	if (rowAtPoint < 0) {
    	    // A point below the last row yields an empty tooltip rather than null.
    	    return "";  // no tooltip in this case (but also not a null pointer exception ..)
	    }
		try {
    	    // With a sorter, tooltips are keyed by the original model row, so they stay with their
    	    // row after sorting; otherwise the view row is the key.
    	    Integer row= new Integer(((TableRowSorter) getModel()).getOriginalIndex(rowAtPoint));
    	    if (mLocalTooltipTexts.containsKey(row)) {
	            return (String) mLocalTooltipTexts.get(row);
	        }
        } catch (ClassCastException e) {  /* no sorter instance */
            Integer row= new Integer(rowAtPoint(evt.getPoint()));
    	    if (mLocalTooltipTexts.containsKey(row)) {
	            return (String) mLocalTooltipTexts.get(row);
    	    }
        }
        return super.getToolTipText(evt);
    }

	public void setToolTipText(String text, int row) {
	    // A non-null component tooltip registers the table with the ToolTipManager, so per-row
	    // texts only show once some text is set here.
	    if (super.getToolTipText() == null) {
	        super.setToolTipText(text);
	    }
	    mLocalTooltipTexts.put(new Integer(row), text);
	}
	
	public void clearToolTipTexts() {
		mLocalTooltipTexts.clear();
	}

	/**
	 * Unwraps nested TableViewInterface models until the cast fails; returns null if the innermost
	 * model is not a DefaultTableModel.
	 */
	public DefaultTableModel getDataModel() {
		TableModel model= getModel();
		try {
			for (;;) {
				TableViewInterface viewModel= (TableViewInterface) model;
				model= viewModel.getModel();
			}
		} catch (ClassCastException cce) {
			/* expected
			 */
		}
		
		try {
			return (DefaultTableModel) model;
		} catch (ClassCastException e) {
			return null;
		}
	}
	
	public TableViewInterface getViewModel() {
		try {
			return (TableViewInterface) getModel();
		} catch (ClassCastException cce) {
			return null;
		}
	}

	public TableViewInterface getViewModel(final Class modelClass) {
		TableModel model= getModel();
		try {
			for (;;) {
				final TableViewInterface viewModel= (TableViewInterface) model;
				// Matches by class name along the superclass chain only, so an interface given as
				// modelClass never matches.
				if (isInstanceOf(viewModel.getClass(), modelClass.getName()))
					return viewModel;
				model= viewModel.getModel();
				if (null == model)
					return null;
			}
		} catch (ClassCastException cce) {
			return null;
		}
	}
	
	private boolean isInstanceOf(Class cl, String className) {
		if (cl.getName().equals(className))
			return true;
		while (cl.getSuperclass() != null) {
			cl= cl.getSuperclass();
			if (cl.getName().equals(className))
				return true;
		}
		return false;
	}
	
    /**
     * If the table is in AUTO_RESIZE_OFF mode, sets the preferred width of the given column
     * so that its header fits.
     *
     * @param resizingColumn the column to resize
     */
    public void sizeColumnsToFit(int resizingColumn) {
        // Column -1 or any auto-resize mode other than AUTO_RESIZE_OFF defers to JTable.
        if (resizingColumn == -1 || autoResizeMode != AUTO_RESIZE_OFF) {
            super.sizeColumnsToFit(resizingColumn);
        } else {
            TableColumn aColumn= getColumnModel().getColumn(resizingColumn);
            int colWidth= getWidthAsComponent(aColumn.getHeaderValue(), getTableHeader().getFont());
            // Width is header width plus font size plus 5, e.g. 40 px text with a 12 pt font gives
            // 57.
            colWidth+= getTableHeader().getFont().getSize();
            colWidth+= 5;
            aColumn.setPreferredWidth(colWidth);
        }
    }
    
    /**
     * Calculates the uncut width in pixels of the String theObject which are used as Header of the Column.
     * @param theObject
     * @param useFont
     * @return the icon width for an icon, otherwise the pixel width of the text plus one character
     */
    public int getWidthAsComponent(Object theObject, java.awt.Font useFont) {
        if (theObject instanceof Icon) {
            return ((Icon)theObject).getIconWidth();
        }
        else {
            FontMetrics fm;
            if (useFont == null) {
                JLabel l = new JLabel();
                fm =  l.getFontMetrics(l.getFont());
            }
            else {
                fm = Toolkit.getDefaultToolkit().getFontMetrics(useFont);
            }
            // The appended character leaves one character of spare room.
            return fm.stringWidth(theObject.toString() + "2");
        }
    }

    public void setFont(Font f) {
        super.setFont(f);
        // Row height is 1.5 times the font size, truncated: size 13 gives 19.
        setRowHeight((int) (f.getSize() * 1.5));
    }

}
