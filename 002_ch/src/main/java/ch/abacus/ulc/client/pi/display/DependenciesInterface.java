/*
 * Callback that receives a display property, a candidate value and a property list.
 */
package ch.abacus.ulc.client.pi.display;

@SuppressWarnings("all")
public interface DependenciesInterface {
    void checkDependencies(DisplayProperty property, Object value, DisplayProperties properties);
}
