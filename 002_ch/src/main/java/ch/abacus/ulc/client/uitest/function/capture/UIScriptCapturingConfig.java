package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.uitest.function.config.CommonConfig;
import ch.abacus.ulc.client.uitest.function.config.ConfigStack;
import ch.abacus.ulc.client.uitest.function.config.ICommonConfig;

import javax.annotation.Nonnull;

/**
 * Capture settings kept on a shared stack; current() reads the top entry.
 */
public class UIScriptCapturingConfig {

  @Reviewed("CR-ATK-183")
  private static final ConfigStack<ICaptureConfig> stack = new ConfigStack<ICaptureConfig>(new CaptureConfig());

  public static ConfigStack<ICaptureConfig> stack() {
    return stack;
  }

  /**
   * The cast requires every pushed entry to be a CaptureConfig; the initial entry is one.
   */
  public static CaptureConfig current() {
    return (CaptureConfig) stack().peek();
  }

  /**
   * Setters return the config so calls can be chained.
   */
  public interface ICaptureConfig extends ICommonConfig {

    /**
     * Configure whether key navigation should be captured or not.
     *
     * @param _value if set to {@code true}, the keyboard events are recorded.
     */
    ICaptureConfig setCaptureKeyboardNavigation(boolean _value);

    /**
     * Configure whether scopes created by UIContainer policies (e.g. JSplitPane)
     * should be captured or not.
     *
     * @param _value if set to {@code true}, the container scopes are recorded.
     */
    ICaptureConfig setCaptureContainerScopes(boolean _value);
    
    /**
     * Defaults to false.
     */
    ICaptureConfig setSupportQuickSearch(boolean _value);
    
    @TestOnly
    ICaptureConfig setTestOnlyForceQuickSearchCapture(boolean _value);
    
    /**
     * Configure whether resizing by the user needs to be recorded.
     * @param value if {@code true} then resizing is recorded else not.
     */
    @Nonnull
    ICaptureConfig setSupportResizing(boolean value);

      /**
       * Configures whether table and tree columns are recorded by their view index or by their model index.
       * 
       * @param value if value is {@code true} then viewIndex is used else modelIndex.
       * 
       * Default is {@code true}.
       */
      @Nonnull
      ICaptureConfig setTableTreeColumnsByViewIndex(boolean value);
      
    /**
     * Configure rewriting paths for recording.
     *
     * @param _path        path of the file added to the testpath
     * @param _placeholder placeholder in the testpath that will replace this path, e.g. "INPUT" for "c:\\input"
     */
    ICaptureConfig rewriteFilePath(String _path, String _placeholder);
  }

  public static class CaptureConfig extends CommonConfig implements ICaptureConfig {
    /**
     * Container scopes, keyboard navigation and view-index columns default to true; quick search
     * and forced quick search capture default to false.
     */
    private boolean captureContainerScopes = true;
    private boolean captureKeyboardNavigation = true;
    private boolean supportQuickSearch;
    private boolean testOnlyForceQuickSearchCapture;
    /**
     * Read when each instance is built. Only the text "true", in any letter case, in system
     * property ch.abacus.movie.supportResizing turns it on; a missing property means false.
     */
    private boolean supportResizing = Boolean.valueOf(System.getProperty("ch.abacus.movie.supportResizing", "false")).booleanValue();
    private boolean tableTreeColumnsByViewIndex = true;

    public boolean captureKeyboardNavigation() {
      return captureKeyboardNavigation;
    }

    @Override
    public ICaptureConfig setCaptureKeyboardNavigation(boolean _value) {
      captureKeyboardNavigation = _value;
      return this;
    }

    public boolean captureContainerScopes() {
      return captureContainerScopes;
    }

    @Override
    public ICaptureConfig setCaptureContainerScopes(boolean _value) {
      captureContainerScopes = _value;
      return this;
    }

    public boolean supportQuickSearch() {
      return supportQuickSearch;
    }

    @Override
    public ICaptureConfig setSupportQuickSearch(boolean _value) {
      supportQuickSearch = _value;
      return this;
    }

    public boolean testOnlyForceQuickSearchCapture() {
      return testOnlyForceQuickSearchCapture;
    }

    @Override
    public ICaptureConfig setTestOnlyForceQuickSearchCapture(boolean _value) {
      testOnlyForceQuickSearchCapture = _value;
      return this;
    }

      public boolean supportResizing() {
          return supportResizing;
      }
      
      @Nonnull
      @Override
      public ICaptureConfig setSupportResizing(boolean value) {
          supportResizing = value;
          return this;
      }
      
      public boolean tableTreeColumnsByViewIndex() {
          return this.tableTreeColumnsByViewIndex;
      }

      @Nonnull
      @Override
      public ICaptureConfig setTableTreeColumnsByViewIndex(boolean value) {
          this.tableTreeColumnsByViewIndex = value; 
          return this;
      }

      @Override
    public ICaptureConfig rewriteFilePath(String _path, String _placeholder) {
      // The rewrite is stored by the CommonConfig base.
      addPathRewrite(_path, _placeholder);
      return this;
    }
  }
}
