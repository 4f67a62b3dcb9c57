/*
 * Chooses which tester wraps a given component operator during script replay, falling back to the
 * base factory when nothing here matches. It checks in turn the operator's class, the class of its
 * ULC UI component or Swing source, and, for plain panels, the baggage attribute "type". Grids and
 * trees get fresh Jemmy operators on their inner Swing components, so their testers work on the
 * real table or tree rather than the outer component. The static instance is the factory that
 * entry testers use to build testers for their editors.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.UIACheckList;
import ch.abacus.ulc.client.UIAFontStylePane;
import ch.abacus.ulc.client.browser.BasicBrowser;
import ch.abacus.ulc.client.browser.BasicBrowserV7;
import ch.abacus.ulc.client.grid.UIAAbstractGrid;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.renderer.util.FixableMultilineTableCellComponent;
import ch.abacus.ulc.client.grid.renderer.util.MultilineTableCellComponent;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.tree.UIATree;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.BooleanEditorComponent;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.ListEditorComponent;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UITable;
import com.ulcjava.testframework.jemmy.ExtendedJTableOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCListOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;
import com.ulcjava.testframework.operator.ULCTextComponentOperator;
import com.ulcjava.testframework.operator.ULCTreeOperator;

import java.awt.Component;

import javax.swing.JColorChooser;

class AbaElementImplFactory extends ElementImplFactory {

  /**
   * Shared factory instance; AbaEntryImpl.editor() creates its editor testers through it.
   */
  @Reviewed("CR-ATK-183")
  protected static ElementImplFactory instance = new AbaElementImplFactory();

  @Override
  protected ElementImpl createTesterFor(final ModalDialogImpl.ModalOperator _operator) {
    // Only the prompt-list modal operator gets a special tester; every other modal operator goes
    // to the base factory.
    if (_operator instanceof AbaPromptListImpl.AbaPromptListOperator) {
      return new AbaPromptListImpl(_operator);
    }
    return super.createTesterFor(_operator);
  }

  @Override
  protected ElementImpl createTesterFor(ULCComponentOperator _operator) {
    // Entry operators are dispatched by the class of their editor component in the private
    // overload below.
    if (_operator instanceof AbaEntryOperator) {
      return createTesterFor((AbaEntryOperator) _operator);
    }
    if (_operator instanceof AbaHtmlEditorOperator) {
      return new AbaHtmlEditorImpl((AbaHtmlEditorOperator) _operator);
    }
    // A table operator whose UI component is neither a table tree nor an Aba table falls through
    // to the source checks further down.
    if (_operator instanceof ULCTableOperator) {
      UIComponent uiComp = _operator.getUIComponent();
      if (uiComp instanceof ClientBasicTableTree) {
        return new AbaTableTreeImpl(_operator, (ULCTableOperator) _operator);
      } else if (uiComp instanceof UIATable) {
        return new AbaTableImpl(_operator, (ULCTableOperator) _operator);
      }
    } else if (_operator instanceof ULCTreeOperator) {
      UIComponent uiComp = _operator.getUIComponent();
      if (uiComp instanceof UIATree) {
        // The tester is built on a new operator around the tree's inner basic tree, not on the
        // operator that was passed in.
        final AbaTreeOperator jOp = new AbaTreeOperator(((UIATree) uiComp).getBasicTree());
        return new AbaTreeImpl(new ULCTreeOperator(jOp));
      }
    } else if (_operator instanceof ULCListOperator) {
      UIComponent uiComp = _operator.getUIComponent();
      if (uiComp instanceof UIACheckList) {
        return new AbaCheckListImpl((ULCListOperator) _operator);
      }
    } else if (_operator instanceof ULCTextComponentOperator) {
      // Text components are recognized by their Swing source, which covers the multiline cell
      // editors used inside tables.
      Component uiBasic = _operator.getJemmyOperator().getSource();
      if ((uiBasic instanceof MultilineTableCellComponent.AbaBasicTextArea) || (uiBasic instanceof FixableMultilineTableCellComponent.AbaBasicTextPane)) {
        return new AbaMultilineTableCellImpl((ULCTextComponentOperator) _operator);
      }
    }
    // All checks from here on test the Swing source component, so operators whose branch above did
    // not match are examined here too.
    final Component source = _operator.getJemmyComponentOperator().getSource();
    if (source instanceof UIContainer.BasicPanel) {
      // Panels carry their logical component kind in the baggage attribute "type"; an unknown or
      // missing value falls through to the checks below.
      Object baggageType = CallableResolver.baggageOf(_operator.getUIComponent()).getBaggageAttribute("type");
      if ("UASelectionPanel".equals(baggageType)) {
        return new AbaSelectionPanelImpl(_operator);
      } else if ("UAPulldownButton".equals(baggageType)) {
        return new PulldownButtonImpl(_operator);
      } else if ("UAExpressionViewerPane".equals(baggageType)) {
        return new AbaExpressionViewerPaneImpl(_operator);
      } else if ("UAExpressionDesignerPane".equals(baggageType)) {
        return new AbaExpressionPaneImpl(_operator);
      } else if ("UATableTree".equals(baggageType)) {
        UIComponent comp = _operator.getUIComponent();
        UIContainer cont = (UIContainer) comp;
        // The grid's basic component is taken to be the first child of the container, and the
        // callable resolved from it is cast to UIAAbstractGrid.
        Component basicAbstractGrid = cont.getBasicContainer().getComponent(0);
        UIAAbstractGrid grid = (UIAAbstractGrid) CallableResolver.callableOf(basicAbstractGrid);
        return createTesterFor(grid, _operator);
      } else if ("UALanguageInputTable".equals(baggageType)) {
        return new AbaLanguageInputTableImpl(_operator);
      } else if ("UALanguageInputEdits".equals(baggageType)) {
        return new AbaLanguageInputEditsImpl(_operator);
      } else if ("UACatalog".equals(baggageType)) {
        return new AbaCatalogImpl(_operator);
      } else if ("UAStgContainer".equals(baggageType)) {
        return new AbaStgContainerImpl(_operator);
      } else if ("UAHtmlEditorCK".equals(baggageType)) {
        return new AbaHtmlEditorCKImpl(_operator);
      }
    }
    if (source instanceof JColorChooser) {
      return new AbaColorChooserImpl(_operator);
    }
    if (source instanceof UIAAbstractGrid.AbaBasicBorderLayoutPane) {
      return createTesterFor((UIAAbstractGrid) _operator.getUIComponent(), _operator);
    }
    if (source instanceof UIAFontStylePane.BasicFontStylePane) {
      return new AbaFontStylePaneImpl(_operator);
    }
    // The V7 check comes first, so a source that matches both browser classes gets the V7 tester.
    if (source instanceof BasicBrowserV7) {
      return new AbaBrowserImplV7(_operator);
    }
    if (source instanceof BasicBrowser) {
      return new AbaBrowserImpl(_operator);
    }
    return super.createTesterFor(_operator);
  }

  /**
   * Wraps the grid's inner basic table in its own table operator; the table class then decides
   * between a table-tree tester and a plain table tester. The outer operator is kept alongside, so
   * the tester has both the outer component and the table.
   */
  protected ElementImpl createTesterFor(final UIAAbstractGrid _grid, ULCComponentOperator _operator) {
    UIATable table = _grid.getTable();
    UITable.BasicTable basicTable = table.getBasicTable();
    ExtendedJTableOperator jOp = new AbstractAbaGridTableOperator(basicTable);
    ULCTableOperator ulcOp = new ULCTableOperator(jOp);
    if (table instanceof ClientBasicTableTree) {
      return new AbaTableTreeImpl(_operator, ulcOp);
    } else {
      return new AbaTableImpl(_operator, ulcOp);
    }
  }

  /**
   * Text-field editors get a text-entry tester, boolean and list editors a value-chooser tester,
   * and any other editor, including null, goes to the base factory.
   */
  private ElementImpl createTesterFor(AbaEntryOperator _operator) {
    IUAEditorComponent editor = _operator.getIUAEditorComponent();
    if (editor instanceof AbstractTextFieldEditorComponent) {
      return new AbaTextEntryImpl(_operator);
    }
    if ((editor instanceof BooleanEditorComponent) || (editor instanceof ListEditorComponent)) {
      return new AbaValueChooserEntryImpl(_operator);
    }
    return super.createTesterFor(_operator);
  }

}
