/*
 * Keeps replay settings on a static stack of configs whose bottom entry is a ReplayConfig with
 * default values. current() reads the top entry and casts it to ReplayConfig, so any config pushed
 * onto the stack must be a ReplayConfig, or the cast throws ClassCastException. Setters return the
 * same instance so calls can be chained, and file path rewrites are handed to the inherited
 * CommonConfig.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.config.CommonConfig;
import ch.abacus.ulc.client.uitest.function.config.ConfigStack;
import ch.abacus.ulc.client.uitest.function.config.ICommonConfig;

import javax.annotation.Nonnull;

public class UIScriptReplayingConfig {
  /**
   * Created once when the class initializes and shared by all callers of stack() and current().
   */
  @Reviewed("CR-ATK-183")
  final private static ConfigStack<IReplayConfig> stack = new ConfigStack<>(new ReplayConfig());

  public static ConfigStack<IReplayConfig> stack() {
    return stack;
  }

  public static ReplayConfig current() {
    // The cast relies on every entry on the stack being a ReplayConfig.
    return (ReplayConfig)stack().peek();
  }

  /**
   * Each setter returns the config itself, so a script can chain calls, for example
   * setSupportQuickSearch(true).setSupportResizing(false).
   */
  public static interface IReplayConfig extends ICommonConfig {
    IReplayConfig setUseContainerScopes(boolean _value);
    IReplayConfig setSupportQuickSearch(boolean _value);
    IReplayConfig setSupportAbaMoviePrinter(boolean _value);
    IReplayConfig setSupportPreferences(boolean _value);
    @Nonnull
    IReplayConfig setSupportResizing(boolean _value);
    @Nonnull
    IReplayConfig setTableTreeColumnsByViewIndex(boolean _value);

    IReplayConfig rewriteFilePath(String _placeholder, String _realPath);
  }

  public static class ReplayConfig extends CommonConfig implements IReplayConfig {

    private boolean useContainerScopes = true;
    private boolean supportQuickSearch = false;
    private boolean supportAbaMoviePrinter = true;
    private boolean supportPreferences = false;
    /**
     * Read from the system property each time a ReplayConfig is constructed. Boolean.valueOf gives
     * true only for "true" in any letter case and false for anything else, including the absent
     * default.
     */
    private boolean supportResizing = Boolean.valueOf(System.getProperty("ch.abacus.movie.supportResizing", "false"));
    private boolean tableTreeColumnsByViewIndex = true;

    public boolean useContainerScopes() {
      return this.useContainerScopes;
    }

    @Override
    public IReplayConfig setUseContainerScopes(final boolean _value) {
      this.useContainerScopes = _value;
      return this;
    }

    public boolean supportQuickSearch() {
      return this.supportQuickSearch;
    }

    @Override
    public IReplayConfig setSupportQuickSearch(final boolean _value) {
      this.supportQuickSearch = _value;
      return this;
    }

    public boolean supportAbaMoviePrinter() {
      return this.supportAbaMoviePrinter;
    }

    @Override
    public IReplayConfig setSupportAbaMoviePrinter(final boolean _value) {
      this.supportAbaMoviePrinter = _value;
      return this;
    }

    public boolean supportPreferences() {
      return this.supportPreferences;
    }

    @Override
    public IReplayConfig setSupportPreferences(final boolean _value) {
      this.supportPreferences = _value;
      return this;
    }

    @Override
    @Nonnull
    public IReplayConfig setSupportResizing(final boolean value) {
      this.supportResizing = value;
      return this;
    }

    public boolean supportResizing() {
      return this.supportResizing;
    }

    @Override
    @Nonnull
    public IReplayConfig setTableTreeColumnsByViewIndex(final boolean value) {
      this.tableTreeColumnsByViewIndex = value;
      return this;
    }

    public boolean tableTreeColumnsByViewIndex() {
      return this.tableTreeColumnsByViewIndex;
    }

    @Override
    public IReplayConfig rewriteFilePath(final String _placeholder, final String _realPath) {
      // Stores the mapping through the inherited addPathRewrite, so placeholder paths map to real
      // paths.
      this.addPathRewrite(_placeholder, _realPath);
      return this;
    }

  }

}
