/*
 * Holds the designer's selected components and, separately, a current component. Each mutator
 * works out the actual difference from the stored set. Only if something changed does it notify
 * selection listeners, once, with read-only added and removed sets. Duplicates and components
 * already in the requested state are ignored. The current component is not tied to the selection:
 * setCurrent accepts any component or null and notifies its own listeners only on a real change.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class SelectionHandler {
    private final List<SelectionChangedListener> selectionChangedListeners = new ArrayList<>();
    private final List<CurrentChangedListener> currentChangedListeners = new ArrayList<>();
    private final Set<ACComponent<? extends StubNode>> selectedComponents = new HashSet<>();
    /**
     * Live read-only view returned by getSelected; callers see later changes and must copy it to
     * keep a snapshot.
     */
    private final Set<ACComponent<? extends StubNode>> unmodifiable = Collections.unmodifiableSet(selectedComponents);
    @Nullable
    private ACComponent<? extends StubNode> current;

    @Nonnull
    public Set<ACComponent<? extends StubNode>> getSelected() {
        return unmodifiable;
    }

    public void clear() {
        if (!selectedComponents.isEmpty()) {
            Set<ACComponent<? extends StubNode>> added = Collections.emptySet();
            // Copied before clearing, because the listeners would otherwise receive the emptied
            // set.
            Set<ACComponent<? extends StubNode>> removed = Collections.unmodifiableSet(new HashSet<>(selectedComponents));
            selectedComponents.clear();
            selectionChangedListeners.forEach(listener -> listener.changed(added, removed));
        }
    }

    public void add(@Nonnull ACComponent<? extends StubNode> component) {
        add(Collections.singleton(component));
    }

    public void add(@Nonnull Collection<ACComponent<? extends StubNode>> components) {
        if (!components.isEmpty()) {
            Set<ACComponent<? extends StubNode>> toAdd = new HashSet<>(components);
            // Only components not yet selected count as added.
            toAdd.removeAll(selectedComponents);
            if (!toAdd.isEmpty()) {
                selectedComponents.addAll(toAdd);
                Set<ACComponent<? extends StubNode>> added = Collections.unmodifiableSet(toAdd);
                Set<ACComponent<? extends StubNode>> removed = Collections.emptySet();
                selectionChangedListeners.forEach(listener -> listener.changed(added, removed));
            }
        }
    }

    public void remove(@Nonnull ACComponent<? extends StubNode> component) {
        remove(Collections.singleton(component));
    }

    public void remove(@Nonnull Collection<ACComponent<? extends StubNode>> components) {
        if (!components.isEmpty()) {
            Set<ACComponent<? extends StubNode>> toRemove = new HashSet<>(components);
            // Only components that are actually selected count as removed.
            toRemove.retainAll(selectedComponents);
            if (!toRemove.isEmpty()) {
                selectedComponents.removeAll(toRemove);
                Set<ACComponent<? extends StubNode>> added = Collections.emptySet();
                Set<ACComponent<? extends StubNode>> removed = Collections.unmodifiableSet(toRemove);
                selectionChangedListeners.forEach(listener -> listener.changed(added, removed));
            }
        }
    }

    public void set(@Nonnull ACComponent<? extends StubNode> component) {
        set(Collections.singleton(component));
    }

    public void set(@Nonnull Collection<ACComponent<? extends StubNode>> components) {
        // Replaces the selection: with {B, C} selected, set({A, B}) adds A and removes C in a
        // single notification. An empty collection clears the selection instead.
        if (!components.isEmpty()) {
            Set<ACComponent<? extends StubNode>> toAdd = new HashSet<>(components);
            toAdd.removeAll(selectedComponents);
            Set<ACComponent<? extends StubNode>> toRemove = new HashSet<>(selectedComponents);
            toRemove.removeAll(components);
            if (!toAdd.isEmpty() || !toRemove.isEmpty()) {
                selectedComponents.addAll(toAdd);
                selectedComponents.removeAll(toRemove);
                Set<ACComponent<? extends StubNode>> added = Collections.unmodifiableSet(toAdd);
                Set<ACComponent<? extends StubNode>> removed = Collections.unmodifiableSet(toRemove);
                selectionChangedListeners.forEach(listener -> listener.changed(added, removed));
            }
        } else {
            clear();
        }
    }

    @Nullable
    public ACComponent<? extends StubNode> getCurrent() {
        return current;
    }

    public void setCurrent(@Nullable ACComponent<? extends StubNode> component) {
        if (!Objects.equals(current, component)) {
            ACComponent<? extends StubNode> before = current;
            current = component;
            // Listeners receive the old value and the newly stored one; Objects.equals lets null
            // on either side compare correctly.
            currentChangedListeners.forEach(listener -> listener.changed(before, current));
        }
    }

    public void addSelectionChangedListener(@Nonnull SelectionChangedListener listener) {
        // Listeners are called in the order they were added.
        selectionChangedListeners.add(listener);
    }

    public void addCurrentChangedListener(@Nonnull CurrentChangedListener listener) {
        currentChangedListeners.add(listener);
    }

    interface SelectionChangedListener {
        /**
         * added and removed never overlap, and at least one of them is not empty.
         */
        void changed(@Nonnull Set<ACComponent<? extends StubNode>> added, @Nonnull Set<ACComponent<? extends StubNode>> removed);
    }

    interface CurrentChangedListener {
        void changed(@Nullable ACComponent<? extends StubNode> before, @Nullable ACComponent<? extends StubNode> after);
    }

}
