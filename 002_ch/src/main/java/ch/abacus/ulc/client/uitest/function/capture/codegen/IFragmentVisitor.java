package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * vistor pattern visitor for fragments. A fragment is
 * - any object that is no array or iterable OR
 * - an array with visitable fragments OR
 * - an iterable with visitable fragments
 */
public interface IFragmentVisitor {
  /**
   * Visits a single fragment and indicates whether iteration should be continued.
   * @param _fragment visited fragment
   * @return false to stop iteration, true to continue iteration
   */
  boolean visitFragment(Object _fragment);
}
