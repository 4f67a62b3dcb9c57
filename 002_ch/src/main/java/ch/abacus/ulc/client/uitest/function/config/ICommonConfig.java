/*
 * Config type for the settings shared by all tests.
 */
package ch.abacus.ulc.client.uitest.function.config;

public interface ICommonConfig extends IConfig {
}
