/*
 * Root config type; ConfigStack.push relies on clone() to copy it.
 */
package ch.abacus.ulc.client.uitest.function.config;

public interface IConfig {
  IConfig clone();
}
