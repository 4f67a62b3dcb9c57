/*
 * Swing panel that builds the property table and its model and then forwards editing, update and
 * selection calls to them. Its renderer and editor registries come from the client table component
 * given to the constructor, and server-bound selection changes go back through that component. The
 * selection is kept as a private copy. releaseEverything releases table, model and registries and
 * nulls every reference, after which no other method can be used.
 */
package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.client.pi.core.Clazzes;
import ch.abacus.ulc.client.pi.core.ClientPropertyRendererRegistry;
import ch.abacus.ulc.client.pi.core.ClientPropertyValueEditorRegistry;
import ch.abacus.ulc.client.pi.core.ObjectInstance;
import ch.abacus.ulc.client.pi.core.PropertyRendererInterface;
import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

@SuppressWarnings("all")
public class DisplayPropertyInspector extends JPanel {

	private static final long serialVersionUID = -5554733477579944910L;

	private DisplayPropertyTable table;
	private DisplayPropertyModel model;
	/**
	 * Created empty here and exposed as the same mutable map through getLanguageStrings.
	 */
	private HashMap<String, String> languageStrings = new HashMap<String, String>();
	private ClientPropertyRendererRegistry rendererRegistry;
	private ClientPropertyValueEditorRegistry valueEditorRegistry;

	/**
	 * Starts empty so getSelection works before any setSelection call.
	 */
	private ObjectInstance[] selection = new ObjectInstance[0];
	private UIAClientServerPropertyTableComponent ulcClientTableObject;

	/**
	 * Row whose editor and renderer are returned by getEditor and getRenderer; row 0 until
	 * setCurrentEditRow changes it.
	 */
	private int editRow = 0;

	public DisplayPropertyInspector(UIAClientServerPropertyTableComponent ulcClientTableObject) {
		this.ulcClientTableObject = ulcClientTableObject;
		rendererRegistry = ulcClientTableObject.getRendererRegistry();
		valueEditorRegistry = ulcClientTableObject.getValueEditorRegistry();

		init(true);
	}

	/**
	 * The constructor always passes true, so the table is placed inside a scroll pane.
	 */
	private void init(boolean useInternalScrollPane) {
		setBorder(BorderFactory.createEmptyBorder());

		// The model is built while the table field is still null, which is why setTable must run
		// once the table exists below.
		model = new DisplayPropertyModel(this, table, ulcClientTableObject);
		table = new DisplayPropertyTable(this);
		table.setModel(model);
		Dimension nullSize = new Dimension(0, 0);
		// Preferred, minimum and maximum sizes of zero plus hiding keep the header from taking any
		// space.
		table.getTableHeader().setPreferredSize(nullSize);
		table.getTableHeader().setMinimumSize(nullSize);
		table.getTableHeader().setMaximumSize(nullSize);
		table.getTableHeader().setVisible(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setGridColor(UIManager.getColor("Panel.background"));
		// The resizer instance is not kept, so any effect it has on the table comes from its
		// constructor.
		new HeaderlessColumnResizer(table);

		model.setTable(table);

		model.initialize();

		// create the scroll pane and add the table to it

		setLayout(new BorderLayout(0, 0));
		if (useInternalScrollPane) {
			JScrollPane scrollPane = new JScrollPane(table);
			scrollPane.getViewport().setBackground(table.getBackground());
			add(scrollPane, BorderLayout.CENTER);
		} else {
			add(table, BorderLayout.CENTER);
		}
	}

	/**
	 * Notifies every registered value editor in registry order; it relies on the registry set in
	 * the constructor.
	 */
	public void initialize() {
		PropertyValueEditorInterface[] editors = valueEditorRegistry.getEditors();
		for (PropertyValueEditorInterface editor : editors) {
			editor.initialized();
		}
	}

	/**
	 * Each part is released before its reference is nulled, and null checks let a second call pass
	 * without error.
	 */
	public void releaseEverything() {
		if (table != null) {
			table.releaseEverything();
		}
		table = null;
		if (model != null) {
			model.releaseEverything();
		}
		model = null;
		if (rendererRegistry != null) {
			rendererRegistry.releaseEverything();
		}
		rendererRegistry = null;
		if (valueEditorRegistry != null) {
			valueEditorRegistry.releaseEverything();
		}
		valueEditorRegistry = null;

		selection = null;

		ulcClientTableObject = null;
	}

	public UIAClientServerPropertyTableComponent getUlcClientTableObject() {
		return ulcClientTableObject;
	}

	public HashMap<String, String> getLanguageStrings() {
		return languageStrings;
	}

	public ClientPropertyRendererRegistry getRendererRegistry() {
		return rendererRegistry;
	}

	public ClientPropertyValueEditorRegistry getValueEditorRegistry() {
		return valueEditorRegistry;
	}

	public DisplayPropertyModel getModel() {
		return model;
	}

	public DisplayPropertyTable getTable() {
		return table;
	}

	public void endEditing() {
		table.endEditing();
	}

	public void beginEditing() {
		model.editCurrentRow();
	}

	public void beginUpdate() {
		model.beginUpdate();
	}

	public void endUpdate() {
		model.endUpdate();
	}

	public void changeSelection() {
		model.changeSelection();
	}

	public void addSelection(String sObjectName, String sClassName) {
		model.addSelection(sObjectName, sClassName);
	}

	/**
	 * Stores a copy for getSelection, then loads the objects into the model between beginUpdate
	 * and resetUpdate.
	 */
	public void setSelection(ObjectInstance[] objects) {
		selection = new ObjectInstance[objects.length];
		System.arraycopy(objects, 0, selection, 0, objects.length);

		model.beginUpdate();
		model.addSelection(objects);
		model.resetUpdate();
	}

	/**
	 * Returns a fresh copy so callers cannot alter the stored selection array.
	 */
	public ObjectInstance[] getSelection() {
		ObjectInstance[] returnValue = new ObjectInstance[selection.length];

		System.arraycopy(selection, 0, returnValue, 0, selection.length);

		return returnValue;
	}

	public boolean isEditing() {
		return table.isEditing();
	}

	public Clazzes getClazzes() {
		return ulcClientTableObject.getClazzes();
	}

	public void repaintTable() {
		table.invalidate();
		table.repaint();
	}

	/**
	 * Cancels any open cell edit first, so no editor stays active over values the model resets.
	 */
	public void resetValues() {
		if (isEditing())
			getTable().getCellEditor().cancelCellEditing();

		model.resetValues();
	}

	public void setCurrentEditRow(int row) {
		editRow = row;
	}

	public PropertyValueEditorInterface getEditor() {
		return model.getEditor(editRow);
	}

	public PropertyRendererInterface getRenderer() {
		return model.getRenderer(editRow);
	}

	/**
	 * Both panel and table get the cursor, since the table shows its own cursor over its area.
	 */
	public void showReady(boolean bReady) {
		if (!bReady) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Forwards row, column and id to the client table component without touching the local model.
	 */
	public void changeSelection(String sName, int rowIndex, int columnIndex, int id) {
		ulcClientTableObject.changeSelection(sName, rowIndex, columnIndex, id);
	}

}
