package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SourceCodeNamer;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UITableColumn;
import com.ulcjava.base.client.UITableTreeColumn;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Container;

/**
 * Maps ICallables to Refs for generated script code. The reference methods and
 * referenceContainerOf create a Ref when none is known, while knownRef never creates one and
 * returns null instead. learnRef binds a Ref without informing the code generator, so later
 * lookups find a Ref whose expression does not contain the callable.
 */
public interface IReferenceIdentifier {

    /**
     * Result of identify: the object that chose the name, the variable name itself, and any
     * context the Ref cannot express.
     */
    public static final class Identity {

        /**
         * The identifier is normalised once here through SourceCodeNamer.makeIdentifier. Holders
         * therefore always see the processed name and never the raw string passed in.
         */
        public Identity(Object _chooser, String _identifier, Object _unknownContext ) {
            chooser = _chooser;
            identifier = SourceCodeNamer.makeIdentifier(_identifier);
            unknownContext = _unknownContext;
        }

        /** object choosing the identifier */
        public final Object chooser;
        /** identifier helping to find the variable */
        public final String identifier;
        /** context which is not known in the reference */
        public final Object unknownContext;
    }

    /**
     * Pairs a callable with the Ref already known for it. identify expects the container to be
     * known in this form before the contained callable is identified.
     */
    public static final class ContainerRef {
        public ContainerRef( ICallable _callable, Ref _ref ) {
            callable = _callable;
            ref = _ref;
        }

        /** what we have a {@link Ref} for */
        public final ICallable callable;
        /** {@link Ref} for {@link #callable} */
        public final Ref ref;
    }

    /**
     * Retrieve an identifier describing the {@link ICallable}. How to do depends
     * on its type, {@link Class#getSimpleName() its class}, and the {@link ICallable}'s
     * container (which has to be already known).
     *
     * @param _callable
     *            what to determine an identifying variable name for
     * @param _container
     *            the container of the {@link ICallable}
     * @return identifier for _callable or null
     */
    Identity identify(ICallable _callable, ContainerRef _container);

    /**
     * Access {@link Ref} for an {@link ICallable}. Creates a new
     * {@link Ref} if one is not yet known.
     *
     * @param _callable
     * @return {@link Ref} for the callable
     */
    Ref reference(ICallable _callable);

    /**
     * Access {@link Ref} for an {@link ICallable} within a {@link ContainerRef}. Creates a new
     * {@link Ref} if one is not yet known.
     * <p/>
     * Called during capture. The _container may not actually contain any references
     * and need not be involved in the reference generation at all.
     *
     * @param _callable
     *            what to find a {@link Ref} for
     * @param _container
     *            {@link ICallable} whose identifition is requested and its
     *            container
     * @return {@link Ref} for _callable.
     */
    Ref reference(ICallable _callable, ContainerRef _container);

    /**
     * Access {@link Ref} of the table column renderer for an {@link ICallable}.
     *
     * @param _callable
     *            what to find a {@link Ref} for
     * @param _uiTableColumn
     *            the column where the renderer is set
     * @return {@link Ref} for _callable.
     */
    Ref referenceTableColumn(ICallable _callable, final UITableColumn _uiTableColumn);

    /**
     * Access {@link Ref} of the table tree column renderer for an {@link ICallable}.
     *
     * @param _callable
     *            what to find a {@link Ref} for
     * @param _uiTableTreeColumn
     *            the column where the renderer is set
     * @return {@link Ref} for _callable.
     */
    Ref referenceTableColumn(ICallable _callable, final UITableTreeColumn _uiTableTreeColumn);

    /**
     * <p>
     * Acquire a {@link ContainerRef} of a {@link Container}. This causes
     * variables e.g. for the content pane to be created because of their possible use.
     * </p>
     * <p>
     * Does <emph>not</emph> create variables for containers already in this {@link IReferenceIdentifier}
     * </p>
     * @param _container
     *            of which the {@link ContainerRef}is requested
     * @return {@link ContainerRef} for _container.
     */
    ContainerRef reference(Container _container);

    /**
     * <p>
     * Acquire a {@link ContainerRef} of a {@link Container}.
     * </p>
     * <p>
     * Does create a ref for the callable itself, if none is known yet.
     * Does <emph>not</emph> create variables for containers already in this {@link IReferenceIdentifier}
     * </p>
     * <p>
     * Does <emph>not</emph> see the parent container: There is
     * {@link #reference(Container)} to search and - if necessary - learn a ref for
     * the {@link ICallable}'s container, or there are
     * {@link #learnRef(ICallable, Ref) the learnRef methods}. For
     * {@link #reference(Container)}, the callable's parent has to have
     * an associated ref or must be UIProxy.
     *
     * @param _callable
     *            of which the {@link ContainerRef} is requested
     * @return {@link ContainerRef} for _callable.
     */
    ContainerRef referenceContainerOf(ICallable _callable);

    /**
     * {@link Container} which is the one to hold _component for the script.
     *
     * @param _component
     *            the component whose holding container is requested
     * @return {@link Container}, either _component itself or a parent.
     */
    Container findContainerFor(Component _component);

    /**
     * {@link Container} which is the one to hold _component for the script. Finds the component for
     * the callable and returns the one to hold it.
     *
     * <p>
     * See {@link #findContainerFor(Component)} for caveats of the logic
     * Returns UIContainer for the callable, which is a Container as-is.
     *
     * @param _callable
     *            the callable what is logically held in the most appropriate container
     * @return {@link Container}, either _callable itself or a parent.
     */
    Container findContainerFor(ICallable _callable);

    /**
     * {@link UIContainer} which is the one to hold _component for the script. Finds the component for
     * the callable and returns the one to hold it.
     *
     * <p>
     * See {@link #findContainerFor(Component)} for caveats of the logic
     *
     * @param _component
     *          the component whose holding in UIContainers is requested
     * @return {@link UIContainer}, either _component itself or a parent
     *         which is a compound or a {@link java.lang.RuntimeException} is thrown.
     */
    UIContainer findCompoundFor(UIComponent _component);

    /**
     * Associate a {@link Ref} with an {@link ICallable}.
     * Should not be used lightly: It creates a fake ref for a callable which is not actually in the expression for the ref
     * without transmitting this fact to the ICodeGeneratingObject.
     *
     * @param _callable
     *            what does not create a {@link Ref}
     * @param _ref
     *            what to associate with _callable
     */
    void learnRef(ICallable _callable, Ref _ref);

    /**
     * @return A {@link Ref} for the {@link UIComponent} or {@code null}.
     *         Does not create a new {@link Ref}.
     */
    Ref knownRef(ICallable _callable);

    /**
     * Announce use of _ref in generated expression in particular
     * outside of the regular {@link #reference(ICallable, ContainerRef)}.
     */
    void useRef(Ref _ref);
}
