package ch.abacus.ulc.client.uitest.function.replay;

/**
 * To specify a path in a tree.
 */
public interface ITreePathChooser {

    /**
     * @param _lastCheckedPath
     *            The path to check.
     * @param _lastCheckedLevel
     *            The level of the path the chooser has to check.
     * @return Whether the given path is chosen by this chooser.
     */
    boolean checkPath(Object[] _lastCheckedPath, int _lastCheckedLevel);

    /**
     * @param _lastCheckedPath
     * @param _lastCheckedLevel
     * @return Whether the given path contains an ancestor that's chosen by this chooser.
     */
    boolean hasAsParent(Object[] _lastCheckedPath, int _lastCheckedLevel);

    /**
     * @return An English description of the choice in target language.
     */
    String getDescription();

}
