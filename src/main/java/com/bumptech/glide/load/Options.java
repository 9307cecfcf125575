package com.bumptech.glide.load;

import java.security.MessageDigest;

import k.a_2;
import l2.b_2;

public final class Options implements Key {
    private final a_2<Option<?>, Object> values = new b_2<>();

    public void d(Options other) {
        this.values.j(other.values);
    }

    public <T> T c(Option<T> option) {
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
    }

    public <T> Options e(Option<T> option, T value) {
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
        for (int i = 0; i < this.values.size(); i++) {
            f(this.values.i(i), this.values.m(i), messageDigest);
        }
    }

    private static <T> void f(Option<T> option, Object obj, MessageDigest messageDigest) {
        option.update((T) obj, messageDigest);
    }
}
