// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.Operator;

/**
 * The facade of a Jemmy operator. {@link #toFacadeObject(Object)} wraps a component into the operator
 * mapped to its class (or nearest superclass): first the custom mappings the project registers, then
 * the standard ones. An operator class is built with its one-argument constructor whose parameter is a
 * Jemmy operator type; that Jemmy operator is built on the component.
 */
public abstract class AWTOperator {
    private static final Map<String, String> CUSTOM_MAPPINGS = new LinkedHashMap<>();
    private static final Map<Class<?>, Class<? extends AWTOperator>> STANDARD_MAPPINGS = new LinkedHashMap<>();

    static {
        STANDARD_MAPPINGS.put(JTable.class, ULCTableOperator.class);
        STANDARD_MAPPINGS.put(JTree.class, ULCTreeOperator.class);
        STANDARD_MAPPINGS.put(JList.class, ULCListOperator.class);
        STANDARD_MAPPINGS.put(JComboBox.class, ULCComboBoxOperator.class);
        STANDARD_MAPPINGS.put(JCheckBox.class, ULCCheckBoxOperator.class);
        STANDARD_MAPPINGS.put(JToggleButton.class, ULCToggleButtonOperator.class);
        STANDARD_MAPPINGS.put(JMenuItem.class, ULCMenuItemOperator.class);
        STANDARD_MAPPINGS.put(AbstractButton.class, ULCAbstractButtonOperator.class);
        STANDARD_MAPPINGS.put(JTextField.class, ULCTextFieldOperator.class);
        STANDARD_MAPPINGS.put(JTextArea.class, ULCTextAreaOperator.class);
        STANDARD_MAPPINGS.put(JEditorPane.class, ULCEditorPaneOperator.class);
        STANDARD_MAPPINGS.put(JTextComponent.class, ULCTextComponentOperator.class);
        STANDARD_MAPPINGS.put(JLabel.class, ULCLabelOperator.class);
        STANDARD_MAPPINGS.put(JTabbedPane.class, ULCTabbedPaneOperator.class);
        STANDARD_MAPPINGS.put(JScrollPane.class, ULCScrollPaneOperator.class);
        STANDARD_MAPPINGS.put(JSplitPane.class, ULCSplitPaneOperator.class);
        STANDARD_MAPPINGS.put(JPopupMenu.class, ULCPopupMenuOperator.class);
        STANDARD_MAPPINGS.put(JMenuBar.class, ULCMenuBarOperator.class);
        STANDARD_MAPPINGS.put(JComponent.class, ULCComponentOperator.class);
        STANDARD_MAPPINGS.put(javax.swing.JFrame.class, ULCFrameOperator.class);
        STANDARD_MAPPINGS.put(Frame.class, AWTFrameOperator.class);
        STANDARD_MAPPINGS.put(Window.class, AWTWindowOperator.class);
        STANDARD_MAPPINGS.put(Container.class, AWTContainerOperator.class);
        STANDARD_MAPPINGS.put(Component.class, AWTComponentOperator.class);
    }

    private final Operator jemmyOperator;

    protected AWTOperator(Operator jemmyOperator) {
        this.jemmyOperator = jemmyOperator;
    }

    public Operator getJemmyOperator() {
        return jemmyOperator;
    }

    /** Component class name -> operator class name; the project adds its own operators here. */
    public static Map<String, String> getCustomOperatorMappings() {
        return CUSTOM_MAPPINGS;
    }

    /** The operator of a component (other objects are returned as they are). */
    public static Object toFacadeObject(Object object) {
        if (!(object instanceof Component)) {
            return object;
        }
        Component component = (Component) object;
        for (Class<?> c = component.getClass(); c != null; c = c.getSuperclass()) {
            String custom = CUSTOM_MAPPINGS.get(c.getName());
            if (custom != null) {
                try {
                    return create(Class.forName(custom, true, c.getClassLoader() != null ? c.getClassLoader()
                            : AWTOperator.class.getClassLoader()), component);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Class<? extends AWTOperator> standard = STANDARD_MAPPINGS.get(c);
            if (standard != null) {
                return create(standard, component);
            }
        }
        throw new IllegalStateException("No operator for " + component);
    }

    private static Object create(Class<?> operatorClass, Component component) {
        for (Constructor<?> constructor : operatorClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != 1 || !ComponentOperator.class.isAssignableFrom(types[0])) {
                continue;
            }
            Object jemmy = newJemmyOperator(types[0], component);
            if (jemmy == null) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(jemmy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + operatorClass.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        throw new IllegalStateException(operatorClass.getName() + " has no constructor for " + component);
    }

    private static Object newJemmyOperator(Class<?> jemmyClass, Component component) {
        for (Constructor<?> constructor : jemmyClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 1 && types[0] != Object.class && types[0].isInstance(component)) {
                try {
                    return constructor.newInstance(component);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + jemmyOperator + "]";
    }
}
