package ch.abacus.ulc.client.uitest.function.replay;

import javax.swing.tree.TreePath;

/**
 * Adds path lookup to the model info, giving the current view row for a TreePath.
 */
public interface ITableTreeInfo extends ITableModelInfo {

    /**
     * @param _path
     * @return The view index of the (last) path-chosen node in the table-tree-model at the moment.
     */
    public int getRowForPath(TreePath _path);

}
