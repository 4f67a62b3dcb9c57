/*
 * Feeds a two-column Swing table in a property inspector with rows built from the currently
 * selected object instances. changeSelection does the main work. It collects the properties of
 * each selected instance's class chain and filters them by visibility, impact level and
 * multi-selection compatibility. It then arranges them in a tree of DisplayGroup nodes, sorts that
 * tree and flattens it into displayProperties, which getValueAt and the cell methods read by row
 * index. The listeners installed by initialize fold groups, call group helpers and start editing,
 * while setValueAt writes edits through the accessor and reruns dependency checks.
 */
package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.client.pi.core.AccessorInterface;
import ch.abacus.ulc.client.pi.core.Clazz;
import ch.abacus.ulc.client.pi.core.Clazzes;
import ch.abacus.ulc.client.pi.core.Group;
import ch.abacus.ulc.client.pi.core.ObjectInstance;
import ch.abacus.ulc.client.pi.core.Property;
import ch.abacus.ulc.client.pi.core.PropertyDefinitionInterface;
import ch.abacus.ulc.client.pi.core.PropertyRendererInterface;
import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;
import ch.abacus.ulc.client.pi.core.SelectionList;
import ch.abacus.ulc.client.pi.display.editor.PropertyInspectorCellEditor;
import ch.abacus.ulc.client.pi.display.renderer.PropertyInspectorCellRenderer;
import ch.abacus.ulc.shared.pi.provider.structure.LightMetaClass;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DisplayPropertyModel extends AbstractTableModel {
    /**
     * Flat list of table rows in display order, mixing DisplayGroup headers and DisplayProperty
     * entries; rebuilt by changeSelection.
     */
    private ArrayList                displayProperties = new ArrayList();
    /**
     * changeSelection rebuilds only while this is false; beginUpdate and resetUpdate clear it,
     * endUpdate sets it again.
     */
    private boolean                  updating          = true;
    private DisplayPropertyInspector displayPropertyInspector;
    private Clazzes                  clazzes;
    private SelectionList            selection         = new SelectionList();

    private AccessorInterface            accessor;
    private DependenciesInterface        dependencyChecker;
    private PropertyDefinitionInterface  propertyDefinition;
    /**
     * Every property that passed filtering, including ones hidden under folded groups, unlike
     * displayProperties which holds only the rows currently shown.
     */
    private DisplayProperties            visibleProperties;
    private DisplayPropertyTable         table;
    private boolean                      sortAlphabetically;
    private boolean                      grouped;
    private Property                     defaultProperty;
    public DisplayPropertyColumnModel    columnModel;
    private TableEventInterface          tableEvent;
    private UIAClientServerPropertyTableComponent ulcClientTableObject;
    
    /**
     * When the table is not editing, Enter is consumed and starts editing the selected row. While
     * the table is editing, any key press reaching this listener ends the edit.
     */
    private transient KeyAdapter tableKeyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (!table.isEditing()) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        e.consume();
                        editCurrentRow();
                        break;
                }
            } else {
                table.endEditing();
            }
        }
    };
    /**
     * Clicks on a group header either call the server helper or toggle folding. Every click, even
     * one outside any row, then reports the selected row to tableEvent.
     */
    private transient MouseAdapter mouseAdapter = new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            if(row != -1){
                Object value = getValueAt(row, 0);
                if(value instanceof DisplayGroup){
                    TableColumn column = table.getColumnModel().getColumn(0);
                    int width = column.getWidth();
                    column = table.getColumnModel().getColumn(1);
                    width += column.getWidth();
                    DisplayGroup group = (DisplayGroup) value;
                    // Columns 0 and 1 together give the right edge of the header, and the last
                    // square of row-height width before it is the helper zone. Example: widths 100
                    // and 150 with row height 20 give 250, so a click with x between 230 and 250
                    // calls the helper, and a click further left folds or unfolds the group.
                    if(p.x > width - table.getRowHeight() && p.x < width){
                        table.inspector.getUlcClientTableObject().invokeHelper(group.getGroup().getName());
                    }else {
                        group.getGroup().setFolded(!group.getGroup().isFolded());
                        changeSelection();
                    }
                }
            }
            if (tableEvent != null) {
                tableEvent.propertySelectionChanged(table.getSelectedRow());
            }
        }
    };

    /**
     * Grouping and alphabetic sorting are on by default, and the class catalogue is taken from the
     * inspector once here.
     */
    DisplayPropertyModel(DisplayPropertyInspector displayPropertyInspector, DisplayPropertyTable table, UIAClientServerPropertyTableComponent ulcClientTableObject) {
        this.table = table;
        grouped = true;
        sortAlphabetically = true;

        this.displayPropertyInspector = displayPropertyInspector;
        this.ulcClientTableObject = ulcClientTableObject;
        
        clazzes = displayPropertyInspector.getClazzes();
    }

    public TableEventInterface getTableEvent() {
        return tableEvent;
    }

    public void setTableEvent(TableEventInterface tableEvent) {
        this.tableEvent = tableEvent;
    }

    public HashMap<String, String> getLanguageStrings() {
        return displayPropertyInspector.getLanguageStrings();
    }

    public boolean isSortAlphabetically() {
        return sortAlphabetically;
    }

    /**
     * Releases the owned class catalogue, accessor and column model, then drops every reference.
     * After this, any method that touches displayProperties, selection or table fails, so this
     * must be the last call made on the model.
     */
    public void releaseEverything() {
        displayProperties = null;
        displayPropertyInspector = null;

        if (clazzes != null) {
            clazzes.releaseEverything();
        }
        clazzes = null;

        selection = null;
        if (accessor != null) {
            accessor.releaseEverything();
        }
        accessor = null;
        dependencyChecker = null;
        propertyDefinition = null;
        visibleProperties = null;
        table = null;

        defaultProperty = null;
        if (columnModel != null) {
            columnModel.releaseEverything();
        }
        columnModel = null;

        tableEvent = null;

        ulcClientTableObject = null;
    }

    /**
     * Does nothing when the value is unchanged; otherwise it rebuilds the rows so the new order
     * shows at once.
     */
    public void setSortAlphabetically(boolean sortAlphabetically) {
        if (sortAlphabetically == this.sortAlphabetically)
            return;
        this.sortAlphabetically = sortAlphabetically;
        changeSelection();
    }

    public boolean isGrouped() {
        return grouped;
    }

    /**
     * Same pattern as setSortAlphabetically: a rebuild happens only on a real change.
     */
    public void setGrouped(boolean grouped) {
        if (grouped == this.grouped)
            return;
        this.grouped = grouped;
        changeSelection();
    }

    public Property getDefaultProperty() {
        return defaultProperty;
    }

    public void setDefaultProperty(Property defaultProperty) {
        this.defaultProperty = defaultProperty;
    }

    /**
     * Reloads the values for the first row whose property equals the given one, one value per
     * selected instance in selection order. Only that row's value cell in column 1 is repainted,
     * so other rows keep their cached values.
     */
    public void refreshProperty(Property property) {
        for (int i = 0; i < displayProperties.size(); i++) {
            Object object = displayProperties.get(i);
            if ((object instanceof DisplayProperty) && (((DisplayProperty) object).getProperty().equals(property))) {
                ((DisplayProperty) object).getValues().clear();
                Iterator lIterator = selection.iterator();
                while (lIterator.hasNext()) {
                    ObjectInstance lObjectNext = (ObjectInstance) lIterator.next();
                    ((DisplayProperty) object).getValues().add(accessor.getValue(property, lObjectNext));
                }
                Rectangle rect = table.getCellRect(i, 1, true);
                table.repaint(rect);
                break;
            }
        }
    }

    /**
     * One renderer serves both columns, but only the value column gets an editor. Disabling focus
     * traversal keys lets Tab reach the table's key listeners instead of moving focus away.
     */
    public void initialize() {
        final PropertyInspectorCellRenderer properyInspectorRenderer = new PropertyInspectorCellRenderer(table);
        final PropertyInspectorCellEditor propertyInspectorCellEditor = new PropertyInspectorCellEditor();

        final TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(0).setCellRenderer(properyInspectorRenderer);
        columnModel.getColumn(1).setCellRenderer(properyInspectorRenderer);
        columnModel.getColumn(1).setCellEditor(propertyInspectorCellEditor);
        table.addMouseListener(mouseAdapter);
        table.addKeyListener(tableKeyAdapter);
        table.setFocusCycleRoot(true);
        table.setFocusTraversalKeysEnabled(false);
    }

    public Class<?> getColumnClass(int columnIndex) {
    	Class<?> c = super.getColumnClass(columnIndex);
        return c;
    }

    public int getColumnCount() {
        return 2;
    }

    /**
     * Returns the number of flattened rows, or 1 when the row list is null.
     */
    public int getRowCount() {
        if (displayProperties != null) {
            return displayProperties.size();
        } else {
            return 1;
        }
    }

    public AccessorInterface getAccessor() {
        return accessor;
    }

    public void setAccessor(AccessorInterface accessor) {
        this.accessor = accessor;
    }

    public PropertyDefinitionInterface getPropertyDefinition() {
        return propertyDefinition;
    }

    public void setPropertyDefinition(PropertyDefinitionInterface propertyDefinition) {
        this.propertyDefinition = propertyDefinition;
    }

    public DependenciesInterface getDependencyChecker() {
        return dependencyChecker;
    }

    public void setDependencyChecker(DependenciesInterface dependencyChecker) {
        this.dependencyChecker = dependencyChecker;
    }

    /**
     * Both columns return the same row object, and the renderer decides what each column shows.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return displayProperties.get(rowIndex);
    }

    /**
     * Group headers and column 0 are never editable. A property row needs all of these: not
     * read-only or needing a helper, a single-selection property with at most one selected object,
     * a non-null editor, and enabled. Rows of any other type are editable in column 1.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Object object = displayProperties.get(rowIndex);
        if (object instanceof DisplayGroup) {
            return false;
        }

        boolean ok = columnIndex > 0;

        if (object instanceof DisplayProperty) {
            DisplayProperty p = (DisplayProperty) object;
            boolean bTest =!p.getProperty().isReadOnly() || p.getProperty().isNeedsHelper();
            ok = ok && bTest;
            ok = ok && (!p.getProperty().isSingleSelection() || selection.size() <= 1);
            ok = ok && (p.getProperty().getEditor() != null);
            ok = ok && p.isEnabled();
        }

        return ok;
    }

    /**
     * Applies the same checks as isCellEditable, without the column test, and returns the editor
     * only when they all pass.
     */
    public PropertyValueEditorInterface getEditor(int rowIndex) {
        Object object = displayProperties.get(rowIndex);
        if (object instanceof DisplayGroup) {
            return null;
        }

        if (object instanceof DisplayProperty) {
            DisplayProperty p = (DisplayProperty) object;
            boolean ok = (!p.getProperty().isReadOnly() || p.getProperty().isNeedsHelper());
            ok = ok && (!p.getProperty().isSingleSelection() || selection.size() <= 1);
            ok = ok && (p.getProperty().getEditor() != null);
            ok = ok && p.isEnabled();
            if (ok)
                return p.getProperty().getEditor();
            else
                return null;
        } else {
            return null;
        }
    }

    public PropertyRendererInterface getRenderer(int rowIndex) {
        Object object = displayProperties.get(rowIndex);
        if (object instanceof DisplayGroup) {
            return null;
        }

        if (object instanceof DisplayProperty) {
            DisplayProperty p = (DisplayProperty) object;
            return p.getProperty().getRenderer();
        } else {
            return null;
        }
    }

    public void editCurrentRow() {
        int row = table.getSelectedRow();
        if (row != -1) {
            editRow(row);
        }
    }

    /**
     * Prefers the selected row. With no selection it looks for the default property, compared by
     * identity, and otherwise falls back to row 0. It returns -1 only when there are no rows.
     */
    private int getNearestRow() {

        int row = table.getSelectedRow();

        if (row == -1) {
            for (int i = 0; i < displayProperties.size(); i++) {
                if ((displayProperties.get(i) instanceof DisplayProperty) && (((DisplayProperty) displayProperties.get(i)).getProperty() == defaultProperty)) {
                    row = i;
                    return row;
                }
            }
        }

        if (row == -1 && displayProperties.size() > 0)
            row = 0;

        return row;
    }

    public void editAnyRow() {
        int row = getNearestRow();
        if (row != -1) {
            editRow(row);
        }
    }

    /**
     * If the property's group is folded, the group is unfolded and the rows are rebuilt before the
     * property's row is searched for and edited.
     */
    public void editRow(DisplayProperty property) {
        if (property.getProperty().getGroup().isFolded()) {
            property.getProperty().getGroup().setFolded(false);
            changeSelection();
            editRow(property);
        }
        for (Object object : displayProperties) {
            if (object.equals(property)) {
                int index = displayProperties.indexOf(object);
                editRow(index);
                break;
            }
        }
    }
    
    /**
     * Maps a flattened table row to its position in the filtered property list, which also counts
     * properties hidden under folded groups.
     */
    public int rowIndexToDisplayIndex(int index) {
       return this.getPossibleProperties().indexOf(this.displayProperties.get(index)); 
    }
    
    /**
     * Walks from the given group up through its parents and unfolds each folded one. If anything
     * changed, the rows are rebuilt and selectRow is called again; at that point no group is
     * folded, so the second call selects the row. The return value tells the first caller to stop.
     */
    private boolean unFold(DisplayProperty property, Group group) {
       boolean changed = false;
       while(group != null) {
          if(group.isFolded()) {
             group.setFolded(false);
             changed = true;
          }
          group = group.getParent();
       }
       if(changed) {
          this.changeSelection();
          this.selectRow(property);
       }
       return changed;
    }
    
    /**
     * When unFold has already rebuilt the rows and selected the row, this returns early instead of
     * searching the outdated list.
     */
    public void selectRow(DisplayProperty property) {
       if(unFold(property, property.getProperty().getGroup())) {
          return;
       }
       for (Object object : displayProperties) {
          if (object.equals(property)) {
             int index = displayProperties.indexOf(object);
             selectRow(index);
             break;
          }
       }
    }

    /**
     * Selects exactly one row, replacing any previous selection.
     */
    public void selectRow(int index) {
       table.setRowSelectionInterval(index, index);
    }    

    /**
     * Records the row on the inspector, then starts editing the value column. The focus request
     * goes through invokeLater, so it runs after the current event and gives focus to whatever
     * editor the inspector returns at that time.
     */
    public void editRow(int row) {
        displayPropertyInspector.setCurrentEditRow(row);
        table.editCellAt(row, 1);

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                PropertyValueEditorInterface editorInterface = displayPropertyInspector.getEditor();
                if (editorInterface != null) {
                    Component editor = editorInterface.getMainEditableComponent();
                    if (editor != null) {
                        editor.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Any open edit is ended first, so it does not outlive the rows it belongs to. The try/finally
     * makes sure endUpdate runs even if adding the objects throws.
     */
    public void setSelection(ObjectInstance[] objects) {
        if (table.isEditing()) {
            table.endEditing();
        }
        selection.clear();
        beginUpdate();
        try {
            addSelection(objects);
        } finally {
            endUpdate();
        }
    }

    /**
     * The selection parameter here is the display property list being built, not the field of the
     * same name.
     */
    private void addPropertiesToSelection(DisplayProperties selection, ObjectInstance instance, Clazz clazz) {
        for (int i = 0; i < clazz.getProperties().size(); i++) {
            Property prop = clazz.getProperties().get(i);
            DisplayProperty displayProp = selection.findByProperty(prop, true);
            // This instance's value is added to the entry, so it holds one value per selected
            // object.
            displayProp.getValues().add(accessor.getValue(prop, instance));
        }
    }

    /**
     * Returns null when the instance has no class name, and changeSelection then skips its class
     * chain.
     */
    protected Clazz findClazzFromInstance(Clazzes clazzes, ObjectInstance instance) {
        Clazz clazz = null;
        if (instance.getClassName() != null) {
            clazz = clazzes.findByInstance(instance.getClassName());
        }
        return clazz;
    }

    /**
     * Change the Selection of the property Inspector and rebuild most of the table.
     *
     */
    public void changeSelection() {        
        // Returns at once while updating is true or nothing is selected, leaving the current rows
        // as they are.
        if (updating || (selection.size()==0)) {
            return;
        }

        // this is the array of all the actual properties
        // this array needs to be filtered to remove properties that are not supposed to be there for the various reasons.
        visibleProperties = new DisplayProperties();

        // the classes of the selected objects
        ArrayList<Clazz> clazzList = new ArrayList<Clazz>(0);

        //Loop for each objectInstance in the selection.
        for (ObjectInstance aSelection : selection) {            
            // Each distinct class is kept once in clazzList for the compatibility check below.
            // Properties, however, are collected once for every instance and every ancestor class,
            // so each entry gathers one value per instance.
            Clazz clazz = findClazzFromInstance(clazzes, aSelection);
            if (clazz != null && clazzList.indexOf(clazz) == -1)
                clazzList.add(clazz);

            //Loop for each clazz
            for(; clazz!=null; clazz = clazz.getParent()) {
                //Loop for each Property into the clazz in the current objectInstance and merge it with the one in this file DisplayProperties visibleProperties;
                addPropertiesToSelection(visibleProperties, aSelection, clazz);
            }
        }

        // drop invisible properties and those below the component's impact level
        for (int i = visibleProperties.size() - 1; i >= 0; i--) {
            // Iterates backwards so removing the current entry does not shift entries still to be
            // visited.
            DisplayProperty p = visibleProperties.get(i);
            if (!p.isVisible()) {
                visibleProperties.remove(p);
            }
            // Impact levels are compared by enum ordinal, so a property whose impact comes earlier
            // in LightPropertyImpact than the component's impact is dropped.
            if(p.getImpact().ordinal() < this.ulcClientTableObject.getImpact().ordinal()){
                visibleProperties.remove(p);
            }
        }

        // This section needs to check to be sure that if this is a multiselection than the compatible properties are shown only.
        if (selection.size() > 0) {            
            // Entries to drop are collected here and removed after the loop, so the index-based
            // loop over visibleProperties stays valid.
            DisplayProperty propsToRemove[] = new DisplayProperty[visibleProperties.size()];
            int iPropsToRemove = 0;
            for(int i=0; i<visibleProperties.size(); i++){ //Loop for visibleProperties
                DisplayProperty disp = visibleProperties.get(i);
                boolean bFound = true;

                // A property survives only if every distinct selected class accepts it. For each
                // class the metadata chain is walked upwards, and the first class that defines the
                // field by name and id decides the outcome.
                for(Clazz thisClazz : clazzList) {


                   boolean bFoundHere = false;
                   boolean bVisible = true;
                    {
                        Clazz testClazz = thisClazz;
                        LightMetaClass clazzMeta = ulcClientTableObject.getClassStructure().getClassMetadata(testClazz.getClassName());
                        while (clazzMeta != null) {
                            LightPropertyDefinition metaPropertyInformation = clazzMeta.getField(disp.getProperty().getName(), disp.getProperty().getId());
                            if (metaPropertyInformation==null) {
                                testClazz = testClazz.getParent();
                                if (testClazz != null) {
                                    clazzMeta = ulcClientTableObject.getClassStructure().getClassMetadata(testClazz.getClassName());
                                } else {
                                    clazzMeta = null;
                                }
                                continue;
                            } else {

                                // A visible field is accepted when its impact is high enough and
                                // there is either no accessor or the accessor knows a row for
                                // "name|id" or plain "name". For example, a property named width
                                // with id 7 is looked up as "width|7" and then as "width".
                                bVisible = metaPropertyInformation.isVisible();
                                if (bVisible) {
                                    LightPropertyImpact propertyImpact = metaPropertyInformation.getImpact();
                                    if (propertyImpact.ordinal() < this.ulcClientTableObject.getImpact().ordinal()){
                                        UIAClientServerPropertyTableComponent.logInfoMessage(getClass(), "Skipping " + metaPropertyInformation.getLongName());
                                    }
                                    else if (accessor == null || accessor.getRowForName( disp.getProperty().getName() + "|" + disp.getProperty().getId()) != -1 ||
                                             accessor.getRowForName( disp.getProperty().getName() ) != -1) {
                                        bFoundHere = true;
                                    }
                                }
                                break;
                            }
                        }
                        // A field that is invisible, or not defined anywhere in a class's chain,
                        // rejects the property. An invisible field also stops checking the
                        // remaining classes, because the result can no longer change.
                        if (!(bFoundHere && bVisible)) {
                            bFound = false;
                            if (!bVisible) {
                                break;
                            }
                        }
                    }
                }
                if (!bFound) {
                    propsToRemove[iPropsToRemove++] = disp;
                }
            }
            for(int i=0; i<iPropsToRemove; i++) {
                visibleProperties.remove(propsToRemove[i]);
            }
        }

        //Loop for each Property into visibleProperty and add it into new groups to can sort it after.
        DisplayGroup root = new DisplayGroup(null);
        // Builds a tree under a root with no group. When grouped, the property's group chain is
        // listed root-first and walked, creating any missing DisplayGroup nodes, and the property
        // is attached to the deepest one. Example: a group Layout whose parent is Appearance gives
        // the list [Appearance, Layout], so the path is root, Appearance, Layout, and the property
        // lands in Layout.
        for (int i = 0; i < visibleProperties.size(); i++) {
            DisplayProperty p = visibleProperties.get(i);
            if(grouped) {
                Group group = p.getProperty().getGroup();

                int gg;

                if (group != null) {
                   ArrayList<Group> list = new ArrayList<Group>();
                   do {
                       list.add(0, group);
                       group = group.getParent();
                   } while(group != null);

                   DisplayGroup parent = root;
                   DisplayGroup displayGroup = parent;

                   for(gg=0; gg<list.size(); gg++) {
                       group = list.get(gg);
                       displayGroup = displayGroup.findByGroup(group);
                       if (displayGroup == null) {
                           displayGroup = new DisplayGroup(group);
                           parent.getChildren().add(displayGroup);
                       }
                       if(gg==(list.size()-1))
                           displayGroup.getProperties().add(p);
                       parent = displayGroup;
                   }
                } else if (p.getProperty().getDependencies() == null || p.getProperty().getDependencies().size() == 0) {
                    root.getProperties().add(p);
                }
            } else {
                root.getProperties().add(p);
            }
        }

        // In grouped mode the top-level groups are sorted here, and sortGroups then orders the
        // properties inside each node. In flat mode only the root's property list is sorted.
        if(grouped) {
            root.getChildren().sort(sortAlphabetically);
            sortGroups(root);
        } else {
            root.getProperties().sort(sortAlphabetically);
        }

        // flatten out the Jtable structure
        displayProperties.clear();
        // The tree is flattened in pre-order: a group header comes first, then its own properties,
        // then its subgroups.
        flattenDisplayGroups(root);

        // Each visible property is checked against its dependencies using its current value, which
        // may enable or disable the dependent entries.
        if (dependencyChecker != null) {
            for (int i = 0; i < visibleProperties.size(); i++) {
                DisplayProperty p = visibleProperties.get(i);
                DisplayProperties dependencies = createDependencyListFor(p.getProperty());
                dependencyChecker.checkDependencies(p, p.getValues().getCurrentValue(), dependencies);
            }
        }

        // JTable clears its row selection on a full data change, so callers that need a selection
        // have to set it again.
        fireTableDataChanged();

    }

    public DisplayProperties getPossibleProperties() {
        return visibleProperties;
    }

    public ArrayList getDisplayedItems() {
        return displayProperties;
    }

    /**
     * Returns true only if the group and all its ancestors are unfolded. A null group counts as
     * visible, so top-level headers and properties without a group always show.
     */
    private boolean isGroupVisible(Group group) {
        boolean ok = true;
        while (group != null) {
            ok &= !group.isFolded();
            group = group.getParent();
        }
        return ok;
    }

    /**
     * At the root, sorting follows sortAlphabetically. Inside a real group, the group's own
     * skip-sort flag decides, whatever sortAlphabetically says.
     */
    private void sortGroups(DisplayGroup root) {
        boolean bSkipSort = !sortAlphabetically;
        if (root.getGroup() != null)
            bSkipSort = root.getGroup().isSkipSort();
        root.getProperties().sort(!bSkipSort);
        for (int i = 0; i < root.getChildren().size(); i++) {
            sortGroups(root.getChildren().get(i));
        }
    }

    /**
     * A header is shown when its parent chain is unfolded, so a folded group still shows its own
     * header but hides its contents. Example: with Appearance folded, its header stays but the
     * Layout header and the properties of both are omitted. In flat mode every property is added.
     */
    private void flattenDisplayGroups(DisplayGroup root) {
        if (root.getGroup() != null && isGroupVisible(root.getGroup().getParent())) {
            displayProperties.add(root);
        }

        for (int i = 0; i < root.getProperties().size(); i++) {
            DisplayProperty property = root.getProperties().get(i);
            if (grouped && isGroupVisible(property.getProperty().getGroup())) {
                displayProperties.add(root.getProperties().get(i));
            } else if (!grouped) {
                displayProperties.add(root.getProperties().get(i));
            }
        }

        for (int i = 0; i < root.getChildren().size(); i++) {
            flattenDisplayGroups(root.getChildren().get(i));
        }

    }

    public void beginUpdate() {
        updating = false;
    }

    /**
     * Turn updating back on.
     *
     */
    public void endUpdate() {
        updating = true;
        changeSelection();
    }

    /**
     * Looks up the class by name, wraps the object in an ObjectInstance and rebuilds the rows.
     */
    public void addSelection(String sObjectName, String sClassName) {
        Clazz clazz = clazzes.getClazz(sClassName);
        selection.add(new ObjectInstance(sObjectName, sClassName, clazz));
        changeSelection();
    }

    public void addSelection(ObjectInstance[] objects) {
        for (ObjectInstance object : objects)
            selection.add(object);
        changeSelection();
    }
    
    public Clazzes getClazzes() {
        return clazzes;
    }

    public ArrayList<ObjectInstance> getSelection() {
        return selection;
    }

    /**
     * Reuses the DisplayProperty from the visible list where there is one, so enabling or
     * disabling it changes the row shown. Otherwise a standalone entry is made. Each entry is
     * re-enabled first, so the checker starts from an enabled state.
     */
    private DisplayProperties createDependencyListFor(Property property) {
        DisplayProperties dependencies = new DisplayProperties();        
        for (int a = 0; a < property.getDependencies().size(); a++) {
            Property dependency = property.getDependencies().get(a);
            DisplayProperty dp = visibleProperties.findByProperty(dependency, false);
            if (dp == null) {
                dp = new DisplayProperty(dependency);
            }
            dp.setEnabled(true);
            dependencies.add(dp);
        }
        return dependencies;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Returns without writing when the active editor reports no modification, so merely ending
        // an edit does not push an unchanged value.
        if (!((PropertyInspectorCellEditor)table.getCellEditor()).getCurrentEditor().isModified()) {
            return;
        }
        DisplayProperty displayProperty = (DisplayProperty) displayProperties.get(rowIndex);

        // The cached values are replaced by the single new value, so after an edit the row holds
        // one value even when several objects are selected.
        displayProperty.getValues().clear();
        Property property = displayProperty.getProperty();
        accessor.beginUpdate();
        int currentRow = table.getSelectedRow();
        try {
            accessor.setValue(property, aValue);
            displayProperty.getValues().add(aValue);
            // Only properties that have dependencies trigger the dependency check, using the newly
            // written value.
            if (dependencyChecker != null && property.getDependencies().size() > 0) {
                DisplayProperties dependencies = createDependencyListFor(property);
                dependencyChecker.checkDependencies(displayProperty, aValue, dependencies);
            }
            fireTableDataChanged();
        }
        finally {
            // accessor.endUpdate runs even if the write fails. The row selection saved before the
            // write is restored because fireTableDataChanged clears it.
            accessor.endUpdate();
            if(currentRow!=-1)
                table.setRowSelectionInterval(currentRow, currentRow);
        }
    }

    /**
     * @param table
     *            The table to set.
     */
    public void setTable(DisplayPropertyTable table) {
        this.table = table;
    }
    /**
     * Reset Values
     */
    public void resetValues() {
        // Empties the selection and both property lists without firing a table event, so the table
        // keeps showing old rows until the next change notification.
        selection.clear();
        displayProperties = new ArrayList(0);
        visibleProperties = new DisplayProperties();  
    }
    /**
     * Reset update status
     */
    public void resetUpdate() {
        // Clears the flag so that later changeSelection calls rebuild the rows again.
        this.updating = false;
    }
}
