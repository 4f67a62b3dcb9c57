package ch.abacus.ulc.client.uitest.function.replay;

import javax.swing.tree.TreePath;

/**
 * Chooses a table-tree row level by level, with one ITableRowChooser per tree level as returned by
 * rowChoosers.
 */
public interface ITableTreePathChooser extends IRowChooser {

    /**
     * @param _treeInfo
     * @param _lastCheckedPath
     * @return Whether the given path is chosen by this chooser.
     */
    boolean checkPath(ITableTreeInfo _treeInfo, TreePath _lastCheckedPath);

    /**
     * @param _treeInfo
     * @param _lastCheckedPath
     * @return Whether the given path contains an ancestor that's chosen by this chooser.
     */
    boolean hasAsParent(ITableTreeInfo _treeInfo, TreePath _lastCheckedPath);

    /**
     * @return The row choosers of this chooser, one per (tree-)level.
     */
    ITableRowChooser[] rowChoosers();

}
