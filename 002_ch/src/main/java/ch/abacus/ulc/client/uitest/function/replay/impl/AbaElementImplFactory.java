/*
 * Chooses the replay element class for a component operator. Checks run in a fixed order: first by
 * operator type (entry, HTML editor, table, tree, list, text), then by the "type" baggage
 * attribute of a plain panel, then by the Swing source component's class. Anything unmatched goes
 * to the base factory. Grids reached through a table-tree panel or a grid border pane share one
 * path, which wraps the grid's basic table in a dedicated table operator. For modal dialogs, only
 * prompt-list operators get a special element.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.DatePickerPanel;
import ch.abacus.ulc.client.UIACheckList;
import ch.abacus.ulc.client.UIAFontStylePane;
import ch.abacus.ulc.client.browser.BasicBrowser;
import ch.abacus.ulc.client.grid.UIAAbstractGrid;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.renderer.util.FixableMultilineTableCellComponent;
import ch.abacus.ulc.client.grid.renderer.util.MultilineTableCellComponent;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.preview.Viewer;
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

	@Reviewed("CR-ATK-183")
	protected static ElementImplFactory instance = new AbaElementImplFactory();

	@Override
	protected ElementImpl createTesterFor(ModalDialogImpl.ModalOperator operator) {
		// Prompt-list operators get their own element; every other modal operator takes the base
		// behaviour.
		if (operator instanceof AbaPromptListImpl.AbaPromptListOperator) {
			return new AbaPromptListImpl(operator);
		}
		return super.createTesterFor(operator);
	}

	@Override
	protected ElementImpl createTesterFor(ULCComponentOperator operator) {
		if (operator instanceof AbaEntryOperator) {
			// Entry operators are dispatched by editor kind before any other check.
			return createTesterFor((AbaEntryOperator) operator);
		} else if (operator instanceof AbaHtmlEditorOperator) {
			return new AbaHtmlEditorImpl((AbaHtmlEditorOperator) operator);
		} else if (operator instanceof ULCTableOperator) {
			UIComponent uiComp = operator.getUIComponent();
			// ClientBasicTableTree is tested before UIATable. Any other table UI component falls
			// through to the source checks below.
			if (uiComp instanceof ClientBasicTableTree) {
				return new AbaTableTreeImpl(operator, (ULCTableOperator) operator);
			} else if (uiComp instanceof UIATable) {
				return new AbaTableImpl(operator, (ULCTableOperator) operator);
			}
		} else if ((operator instanceof ULCTreeOperator)) {
			UIComponent uiComp = operator.getUIComponent();
			if (uiComp instanceof UIATree) {
				// A new tree operator is built on the UIATree's basic tree rather than reusing the
				// given operator.
				AbaTreeOperator jOp = new AbaTreeOperator(((UIATree) uiComp).getBasicTree());
				return new AbaTreeImpl(new ULCTreeOperator(jOp));
			}
		} else if (operator instanceof ULCListOperator) {
			UIComponent uiComp = operator.getUIComponent();
			if (uiComp instanceof UIACheckList) {
				return new AbaCheckListImpl((ULCListOperator) operator);
			}
		} else if ((operator instanceof ULCTextComponentOperator)) {
			// Only the text area and text pane used in multiline table cells get their own
			// element; other text components fall through.
			Component uiBasic = operator.getJemmyOperator().getSource();
			if (uiBasic instanceof MultilineTableCellComponent.AbaBasicTextArea
					|| uiBasic instanceof FixableMultilineTableCellComponent.AbaBasicTextPane) {
				return new AbaMultilineTableCellImpl((ULCTextComponentOperator) operator);
			}
		}
		// Also reached when an operator-type branch above matched no specific UI component.
		Component source = operator.getJemmyComponentOperator().getSource();
		if (source instanceof UIContainer.BasicPanel) {
			// Panels identify their kind through baggage; an unknown or missing type continues to
			// the source-class checks.
			Object baggageType = CallableResolver.baggageOf(operator.getUIComponent()).getBaggageAttribute("type");
			if ("UASelectionPanel".equals(baggageType)) {
				return new AbaSelectionPanelImpl(operator);
			} else if ("UAPulldownButton".equals(baggageType)) {
				return new PulldownButtonImpl(operator);
			} else if ("UAExpressionViewerPane".equals(baggageType)) {
				return new AbaExpressionViewerPaneImpl(operator);
			} else if ("UAExpressionDesignerPane".equals(baggageType)) {
				return new AbaExpressionPaneImpl(operator);
			} else if ("UATableTree".equals(baggageType)) {
				UIComponent comp = operator.getUIComponent();
				UIContainer cont = (UIContainer) comp;
				// The grid is expected as the first child of the panel's basic container, and its
				// callable yields the UIAAbstractGrid.
				Component basicAbstractGrid = cont.getBasicContainer().getComponent(0);
				UIAAbstractGrid grid = (UIAAbstractGrid) CallableResolver.callableOf(basicAbstractGrid);
				return createTesterFor(grid, operator);
			} else if ("UALanguageInputTable".equals(baggageType)) {
				return new AbaLanguageInputTableImpl(operator);
			} else if ("UALanguageInputEdits".equals(baggageType)) {
				return new AbaLanguageInputEditsImpl(operator);
			} else if ("UACatalog".equals(baggageType)) {
				return new AbaCatalogImpl(operator);
			} else if ("UAStgContainer".equals(baggageType)) {
				return new AbaStgContainerImpl(operator);
			} else if ("UAHtmlEditorCK".equals(baggageType)) {
				return new AbaHtmlEditorCKImpl(operator);
			}
		}
		if (source instanceof JColorChooser) {
			return new AbaColorChooserImpl(operator);
		} else if (source instanceof UIAAbstractGrid.AbaBasicBorderLayoutPane) {
			return createTesterFor((UIAAbstractGrid) operator.getUIComponent(), operator);
		} else if (source instanceof UIAFontStylePane.BasicFontStylePane) {
			return new AbaFontStylePaneImpl(operator);
		} else if (source instanceof BasicBrowser) {
			return new AbaBrowserImpl(operator);
		} else if (source instanceof DatePickerPanel) {
			return new AbaDatePickerImpl(operator);
		} else if (source instanceof Viewer) {
			return new AbaPdfViewerImpl(operator);
		}
		// No Aba-specific match, so the base factory decides.
		return super.createTesterFor(operator);
	}

	/**
	 * The element keeps the original operator, while table access goes through a new
	 * ULCTableOperator on the grid's basic table. Tree tables get the table-tree element.
	 */
	protected ElementImpl createTesterFor(UIAAbstractGrid grid, ULCComponentOperator operator) {
		UIATable table = grid.getTable();
		UITable.BasicTable basicTable = table.getBasicTable();
		ExtendedJTableOperator jOp = new AbstractAbaGridTableOperator(basicTable);
		ULCTableOperator ulcOp = new ULCTableOperator(jOp);
		if (table instanceof ClientBasicTableTree) {
			return new AbaTableTreeImpl(operator, ulcOp);
		} else {
			return new AbaTableImpl(operator, ulcOp);
		}
	}

	private ElementImpl createTesterFor(AbaEntryOperator operator) {
		IUAEditorComponent editor = operator.asEditorComponent();
		// Text field editors get text-entry replay, and boolean and list editors get a
		// value-chooser entry. Any other editor gets the base entry element.
		if (editor instanceof AbstractTextFieldEditorComponent) {
			return new AbaTextEntryImpl(operator);
		} else if (editor instanceof BooleanEditorComponent || editor instanceof ListEditorComponent) {
			return new AbaValueChooserEntryImpl(operator);
		} else {
			return super.createTesterFor(operator);
		}
	}
}
