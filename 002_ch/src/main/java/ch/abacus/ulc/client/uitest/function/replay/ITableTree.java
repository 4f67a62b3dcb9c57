package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Table-tree has editable cells, can choose rows and expand or collapse them.
 * 
 * Use {@link TCP#cast(Object)} on ego or {@link IContainer#by(int, int)} sync to get
 * an instance of ITableTree.
 */
public interface ITableTree extends ITable {

    /**
     * Redeclared so focus returns ITableTree, keeping expand, collapse and moveTo available in a
     * chain.
     */
    @Override
    /** Sets the focus into the tree at the current selection. */
    ITableTree focus(IInteraction _reason);

    /**
     * Same narrowing for type; the ITable result would lose the tree operations.
     */
    @Override
    ITableTree type(IInteraction _typeSrc);

    /** Expands the row at the given table-tree-path-chooser. */
    ITableTree expand(ITableTreePathChooser _ptc);

    /** Collapses the row at the given table-tree-path-chooser. */
    ITableTree collapse(ITableTreePathChooser _ptc);

    /**
     * Sets the selection and focus at the row at the given table-tree-path-chooser and column.
     * 
     * @param _columnChooser
     */
    ITableTree moveTo(ITableTreePathChooser _ptc, ITableColumnChooser _columnChooser);

}
