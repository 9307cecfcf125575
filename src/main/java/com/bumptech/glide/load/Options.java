/*
 * Holds typed option values keyed by Option and hands back each option's default when no value is
 * set. It also writes every set value into a disk-cache key digest. Equality and hashing come from
 * the backing map, so two instances with the same entries compare equal.
 */
package com.bumptech.glide.load;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    /**
     * Only set and putAll write to this map; get, equals, hashCode and the digest loop all read
     * it.
     */
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    public void putAll(Options other) {
        // Copies every entry of other into this map, and an option present in both takes other's
        // value.
        this.values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
    }

    public <T> T get(Option<T> option) {
        // Uses containsKey rather than a null check, so an option that was set to null returns
        // null instead of its default.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
    }

    public <T> Options set(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    public boolean equals(Object o) {
        if (o instanceof Options) {
            return this.values.equals(((Options) o).values);
        }
        return false;
    }

    public int hashCode() {
        return this.values.hashCode();
    }

    public String toString() {
        return "Options{values=" + this.values + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Walks the entries by index in map order and hands each pair to its option, so the digest
        // depends on the entries held and their order.
        for (int i = 0; i < this.values.size(); i++) {
            updateDiskCacheKey(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    /**
     * The type parameter ties the stored Object to the option's T, so the unchecked cast lets
     * option.update receive its own value type.
     */
    private static <T> void updateDiskCacheKey(Option<T> option, Object obj, MessageDigest messageDigest) {
        option.update((T) obj, messageDigest);
    }
}
