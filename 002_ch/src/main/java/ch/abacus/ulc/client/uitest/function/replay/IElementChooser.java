/*
 * Component chooser from the ULC test framework, extended with type hints, a uniqueness flag and
 * conversion to Anything.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.testframework.operator.IComponentChooser;

import java.awt.Component;

public interface IElementChooser extends IComponentChooser {

    void addTypeHint(Class<? extends Component> _Type);

    IElementChooser withType(Class<? extends Component> _Type);

    boolean unique();

    Anything toAnything();
}
