/*
 * Component type that the factory's choose overloads accept as a scope.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IContainer extends IComponent {
    
}
