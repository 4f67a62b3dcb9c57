/*
 * Extends generic reference identification with application-specific baggage attributes, so
 * generated scripts can locate components by stable keys. identifyByAtts tries catalogId,
 * buttonType, buttonActionId, the data column and table, and settingName in that order before
 * falling back to the base rules. menuId is used only as a less preferred fallback. The class also
 * adjusts container lookup for grid footer buttons and for compounds tied through "containsOid" or
 * "editorOids". It supplies the table-tree and catalog menu-bar type names, and it inspects table
 * editors and the last edit event to tell how cell editing began.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.KeyPressUtil;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IConstantFormatter;
import ch.abacus.ulc.client.util.BooleanEditorComponent;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIButton;
import com.ulcjava.base.client.UICardPane;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Aba specific class for identification.
 */
public class AbaReferenceIdentifier extends ReferenceIdentifier {

  public AbaReferenceIdentifier(IConstantFormatter _formatter, IUnknownReporter _unknownReporter) {
    super(_formatter, _unknownReporter);
  }

  @Override
  public Container findContainerFor(ICallable _callable) {
  	IBaggage _baggage = resolver().baggageOf(_callable);
  	Object type = _baggage.getBaggageAttribute("type");
  	// A grid footer button is not a child of its grid, so the code walks up to the ancestor that
  	// carries "gridFooterOf", resolves the grid that attribute points to, and uses the grid's
  	// container.
  	if (null != type && "UAGridFooterButton".equals(type)) {
  		// special case, not really a child of the container
  		UIContainer grid = (UIContainer) findPointedTo(findParentWithBaggage((UIComponent) _callable, "gridFooterOf"), "gridFooterOf");
  		return grid.getBasicContainer();
  	} else {
  		return super.findContainerFor(_callable);
  	}
  }
  
  @Override
  public UIContainer findCompoundFor(UIComponent _proxy) {
    // The base detection wins; otherwise "containsOid" is tried before "editorOids".
    UIContainer def = super.findCompoundFor(_proxy);
    if (null != def) {
      return def;
    }

    // Only an id above 0 counts as a found compound; 0 or a negative value falls through to the
    // next attribute.
    int containerId = resolver().pointing(_proxy, _proxy.getId(), "containsOid");
    if (0 < containerId) {
    	return (UIContainer) resolver().callableOf(_proxy, containerId);
    }
    
    int containerId1 = resolver().pointing(_proxy, _proxy.getId(), "editorOids");
    if (0 < containerId1) {
    	return (UIContainer) resolver().callableOf(_proxy, containerId1);
    }

    return null;
  }

  @Override
  protected IReferenceIdentifier.Identity identifyByAtts(ICallable _callable,
      IReferenceIdentifier.ContainerRef _container, IBaggage _b) {
    // The checks run in a fixed order, so a component that has both catalogId and buttonType is
    // identified by catalogId.
    Object catalogId = _b.getBaggageAttribute("catalogId");
    if (null != catalogId) {
      return newIdentity(_callable, new Object[] { "withCatalogId(\"", catalogId, "\")" },
          improveVarNameFor(_callable, catalogId.toString()));
    }

    Object buttonType = _b.getBaggageAttribute("buttonType");
    if (null != buttonType) {
      // The buttonType value is used directly as the variable name, unlike the other attributes,
      // which go through improveVarNameFor.
      return newIdentity(_callable, new Object[] { "withButtonType(\"", buttonType, "\")" }, buttonType.toString());
    }

    Object buttonActionId = _b.getBaggageAttribute("buttonActionId");
    if (null != buttonActionId) {
      return newIdentity(_callable, new Object[] { "withButtonActionId(\"", buttonActionId, "\")" },
          improveVarNameFor(_callable, buttonActionId.toString()));
    }

    Object abaDataCol = _b.getBaggageAttribute("dataColumnName");
    // For example, table "T" with column "C" gives withData("T", "C") and the name T_C; without a
    // table it gives withData("C") and the name C.
    if(null != abaDataCol) {
      Object abaDataTbl = _b.getBaggageAttribute("dataTableName");
      if (null == abaDataTbl) {
        return newIdentity(_callable, new Object[] { "withData(\"", abaDataCol, "\")" }, abaDataCol.toString());
      }
      else {
        return newIdentity(_callable, new Object[] { "withData(\"", abaDataTbl, "\", \"", 
                                                     abaDataCol, "\")" }, abaDataTbl + "_" + abaDataCol);
      }
    }
    
    Object settingName = _b.getBaggageAttribute("settingName");
    if (null != settingName) {
      return newIdentity(_callable, new Object[] { "withSetting(\"", settingName, "\")" },
                         improveVarNameFor(_callable, settingName.toString()));
    }

    return super.identifyByAtts(_callable, _container, _b);
  }

  @Override
  protected IReferenceIdentifier.Identity identifyByNotPreferableAtts(ICallable _callable,
      IReferenceIdentifier.ContainerRef _container, IBaggage _b) {
    Object abaMenuId = _b.getBaggageAttribute("menuId");
    if (null != abaMenuId) {
        // The id is written unquoted; for example, menuId 12 gives withMenuId(12) and a name built
        // from menuId_12.
        return newIdentity(_callable, new Object[] { "withMenuId(", abaMenuId, ")" },
            improveVarNameFor(_callable, "menuId_" + abaMenuId));
    }

    return super.identifyByNotPreferableAtts(_callable, _container, _b);
  }

  @Override
  protected void identifyTableColumn(ReferenceIdentifier.IColumnInfo _column, IBaggage _b,
      ReferenceIdentifier.ColumnRefInfo _i) {
    // Uses the same table/column naming rule as withData, but emits a colData(...) column
    // expression.
    Object abaDataCol = _b.getBaggageAttribute("dataColumnName");
    if (null != abaDataCol) {
      Object abaDataTbl = _b.getBaggageAttribute("dataTableName");
      if (null == abaDataTbl) {
        _i.name = abaDataCol.toString();
        _i.expr = new Object[] { "colData(\"", abaDataCol, "\")" };
      }
      else {
        _i.name = abaDataTbl + "_" + abaDataCol;
        _i.expr = new Object[] { "colData(\"", abaDataTbl, "\", \"", abaDataCol, "\")" };
      }
    } else {
    	super.identifyTableColumn(_column, _b, _i);
    }
  }

  /**
   * Walks up the AWT parent chain, returning the first ancestor whose baggage has the key, or null
   * once a component has no parent; each parent must resolve to a UIContainer.
   */
  private UIContainer findParentWithBaggage(UIComponent _child, Object _baggageKey) {
    UIComponent curr = _child;
    while (true) {
      Container basicParent = curr.getBasicComponent().getParent();
      if (null == basicParent) {
        return null;
      }
      UIContainer parent = (UIContainer) resolver().callableOf(basicParent);
      IBaggage baggage = resolver().baggageOf(parent);
      Object value = baggage.getBaggageAttribute(_baggageKey);
      if (null != value) {
        return parent;
      } else {
        curr = parent;
      }
    }
  }

  private ICallable findPointedTo(ICallable _callable, Object _baggageKey) {
    IBaggage baggage = resolver().baggageOf(_callable);
    // The attribute's string form must parse as an int id; a missing attribute throws on toString
    // and a non-numeric value throws NumberFormatException.
    String pointsToId = baggage.getBaggageAttribute(_baggageKey).toString();
    ICallable pointsTo = resolver().callableOf(_callable, Integer.parseInt(pointsToId));
    return pointsTo;
}

  @Override
  protected String typeOfTable(ICallable _container) {
  	IBaggage baggage = CallableResolver.baggageOf(_container);
  	Object type = baggage.getBaggageAttribute("type");
  	// A table whose baggage type is UATableTree is declared as ITableTree; any other table uses
  	// the base type.
  	if ("UATableTree".equals(type)) {
  		return "ITableTree";
  	} else {
  		return super.typeOfTable(_container);
  	}
  }
  
  @Override
  protected String containerTypeFor(IReferenceIdentifier.ContainerRef _container, ICallable _contained) {
  	// For a card pane whose type is UACatalog, a contained UIButton is reached through IMenuBar.
  	if (_container.callable instanceof UICardPane) {
  		// UACatalog containers always give menuBar for UIButton
  		IBaggage baggage = resolver().baggageOf(_container.callable);
  		if ("UACatalog".equals(baggage.getBaggageAttribute("type")) && (_contained instanceof UIButton)) {
				return "IMenuBar";
  		}
  	}
  	return super.containerTypeFor(_container, _contained);
  }
  
  @Override
  protected boolean isCheckboxTableEditor(UITable _table) {
  	// A table counts as having a checkbox editor when the editor is an EntryPanel wrapping a
  	// BooleanEditorComponent, or a plain JCheckBox.
  	Component comp = _table.getBasicTable().getEditorComponent();
  	if (comp instanceof EntryPanel) {
  		EntryPanel panel = (EntryPanel) comp;
  		return panel.getEditorComponent() instanceof BooleanEditorComponent;
  	} else if (comp instanceof JCheckBox) {
  		return true;
  	} else {
  		return false;
  	}
  }
  
  @Override
  protected boolean isButtonTableEditor(UITable _table) {
  	Component comp = _table.getBasicTable().getEditorComponent();
  	return (comp instanceof JButton);
  }
  
  @Override
  protected Object howWasEditStarted(UITable _table) {
  	// Only UIATable keeps the last edit event. Exact class matches are used, so subclasses of
  	// KeyEvent or MouseEvent, single clicks and null events all fall back to the base detection.
  	if (_table instanceof UIATable) {
  		EventObject event = ((UIATable) _table).getTableEditHandler().lastEditEvent;
  		if (null != event) {
  			Class clazz = event.getClass();
  			if (clazz == KeyEvent.class) {
  				KeyEvent keyEvent = (KeyEvent) event;
  				// The key code and modifiers are turned into a "key" interaction expression.
  				return KeyPressUtil.keyToInteraction(keyEvent.getKeyCode(), keyEvent.getModifiers(), "key", true);
  			} else if (clazz == MouseEvent.class) {
  				if (((MouseEvent) event).getClickCount() > 1) {
  					return "DOUBLECLICK";
  				}
  			}
  		}
  	}
  	
  	// otherwise fall back to the default detection
  	return super.howWasEditStarted(_table);
  }
}
