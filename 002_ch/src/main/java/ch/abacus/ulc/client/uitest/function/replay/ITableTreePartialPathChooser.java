package ch.abacus.ulc.client.uitest.function.replay;

/**
 * A table-tree path chooser that knows only a part of the path.
 */
public interface ITableTreePartialPathChooser extends ITableTreePathChooser {

    /**
     * @return The first level of the path that is known to this chooser.
     */
    int getFirstKnownLevel();

}
