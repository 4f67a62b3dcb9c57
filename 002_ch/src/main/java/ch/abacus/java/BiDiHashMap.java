/*
 * Keeps a one-to-one mapping as two HashMaps, mMapA from key to value and mMapB from value to key,
 * and every mutating method updates both together. put() evicts any pair that already uses the key
 * or the value, so each value belongs to at most one key. The "Other" methods work in the reverse
 * direction. All returned views are unmodifiable, so changes must pass through put() and remove().
 */
package ch.abacus.java;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * BiDirectional HashMap based on HashMap
 *
 * @param <A> key type
 * @param <B> value type
 */
public class BiDiHashMap<A, B> implements java.util.Map<A, B> {

    private final HashMap<A, B> mMapA;
    private final HashMap<B, A> mMapB;

    public BiDiHashMap() {
        mMapA = new HashMap<>();
        mMapB = new HashMap<>();
    }

    @Nullable
    public A getOther(B value) {
        return mMapB.get(value);
    }

    /**
     * Removes by value: the reverse entry goes first, and the key it held is then removed from the
     * forward map.
     */
    @Nullable
    public A removeOther(B key) {
        final A value = mMapB.remove(key);
        mMapA.remove(value);
        return value;
    }

    public boolean containsOther(B value) {
        return mMapB.containsKey(value);
    }

    /**
     * Each entry's key is stored as a value and its value as a key.
     */
    public void putAllOther(@Nonnull Map<? extends B, ? extends A> m) {
        for (Entry<? extends B, ? extends A> e : m.entrySet()) {
            this.put(e.getValue(), e.getKey());
        }
    }

    public Map<B, A> getMapOther() {
        return Collections.unmodifiableMap(mMapB);
    }

    @Override
    public int size() {
        return mMapA.size();
    }

    @Override
    public boolean isEmpty() {
        return mMapA.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return mMapA.containsKey(key);
    }

    /**
     * Answered from the reverse map as a hash lookup instead of a scan over values.
     */
    @Override
    public boolean containsValue(Object value) {
        return mMapB.containsKey(value);
    }

    @Override
    public B get(Object key) {
        return mMapA.get(key);
    }

    @Override
    public B put(A key, B value) {
        // Example: with {1→"a"}, put(2, "a") first drops key 1 and leaves {2→"a"}, while put(1,
        // "b") on {1→"a"} drops "a" from the reverse map. The return value is only the key's
        // previous value, never a key evicted through the value.
        if (mMapA.containsKey(key)) {
            mMapB.remove(mMapA.get(key));
        }
        if (mMapB.containsKey(value)) {
            mMapA.remove(mMapB.get(value));
        }
        final B result = mMapA.put(key, value);
        mMapB.put(value, key);
        return result;
    }

    @Override
    public B remove(Object key) {
        final B value;
        value = mMapA.remove(key);
        mMapB.remove(value);
        return value;
    }

    @Override
    public void putAll(@Nonnull Map<? extends A, ? extends B> m) {
        for (Entry<? extends A, ? extends B> e : m.entrySet()) {
            this.put(e.getKey(), e.getValue());
        }
    }

    @Override
    public void clear() {
        mMapA.clear();
        mMapB.clear();
    }

    @Nonnull
    @Override
    public Set<A> keySet() {
        return Collections.unmodifiableSet(mMapA.keySet());

    }

    @Nonnull
    @Override
    public Collection<B> values() {
        return Collections.unmodifiableCollection(mMapA.values());
    }

    @Nonnull
    @Override
    public Set<Entry<A, B>> entrySet() {
        return Collections.unmodifiableMap(mMapA).entrySet();
    }

}
